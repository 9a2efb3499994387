package listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import app.sticker.PlusButton;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/**
 * First click: shows the colour picker over the picture (drag it onto the colour to clear).
 * Second click: takes that colour and shows the tolerance bar and the done button; a transparent
 * pick ends at once through the done button.
 */
public final class TachkilBrushShowPickerListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    public final ImageButton doneButton;

    public TachkilBrushShowPickerListener(TachkilBrushColorAct activity, ImageButton doneButton) {
        this.activity = activity;
        this.doneButton = doneButton;
    }

    @Override
    public void onClick(View view) {
        TachkilColorHandView handView = activity.handView;
        if (!activity.pickerButton.isSelected()) {
            if (handView.originalBitmap != null) {
                handView.setEffect(TachkilColorHandView.Effect.PICKER);
                if (handView.pickerColorEntity == null) {
                    handView.pickerColorEntity = new PlusButton(new app.drawable.Layer(), handView.originalBitmap.getWidth(), handView.originalBitmap.getHeight());
                }
                PlusButton picker = handView.pickerColorEntity;
                picker.visible = true;
                if (picker.getX() >= 0 && picker.getX() < handView.originalBitmap.getWidth()
                        && picker.getY() >= 0 && picker.getY() < handView.originalBitmap.getHeight()) {
                    picker.setColor(handView.originalBitmap.getPixel(picker.getX(), picker.getY()));
                    activity.colorCallback.onColorPicked(picker.color);
                }
                handView.invalidate();
            }
            activity.pickerButton.setText(activity.resources.getString(R.string.done));
            activity.pickerButton.setSelected(true);
        } else if (handView.pickerColorEntity == null || Color.alpha(handView.pickerColorEntity.color) == 0) {
            doneButton.performClick();
        } else {
            activity.toleranceSeekBar.setVisibility(View.VISIBLE);
            activity.pickerButton.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            activity.pickerButton.setSelected(false);
            handView.setColor_tolerance_not_invalid(activity.toleranceSeekBar.getProgress());
            handView.setEffect(TachkilColorHandView.Effect.COLOR);
            handView.pickerColorEntity.visible = false;
            handView.invalidate();
        }
    }
}
