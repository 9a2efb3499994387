/*
 * Drives a two-state picker button on the tachkil brush screen. When the button is not selected,
 * the tap enters picker mode: it creates a marker sized to the bitmap if there is none, shows it,
 * samples the pixel under it, reports that color through the view's callback and then marks the
 * button selected. When the button is already selected, the tap confirms the pick. A fully
 * transparent pick clicks the supplied button instead. Any other color shows the tolerance bar,
 * applies its value and returns the view to COLOR mode.
 */
package app.handlers;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import app.sticker.Layer;
import app.sticker.PlusButton;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class ColorPickerToggleClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    /**
     * This button is clicked in place of confirming when the picked color has zero alpha.
     */
    public final ImageButton button;

    public ColorPickerToggleClickListener(TachkilBrushColorAct act, ImageButton imageButton) {
        this.activity = act;
        this.button = imageButton;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.pickerButton.isSelected()) {
            TachkilColorHandView tachkilColorHandView = this.activity.colorHandView;
            // Without a loaded bitmap, no marker is created or sampled, but the picker button
            // below still switches to selected.
            if (tachkilColorHandView.originalBitmap != null) {
                tachkilColorHandView.setEffect(TachkilColorHandView.Effect.PICKER);
                PlusButton plusButton = tachkilColorHandView.pickerColorEntity;
                if (plusButton == null) {
                    tachkilColorHandView.pickerColorEntity = new PlusButton(new app.drawable.Layer(), tachkilColorHandView.originalBitmap.getWidth(), tachkilColorHandView.originalBitmap.getHeight());
                }
                plusButton = tachkilColorHandView.pickerColorEntity;
                plusButton.visible = true;
                if (tachkilColorHandView.originalBitmap != null) {
                    // Sample the bitmap color under the picker when it lies inside the bitmap
                    if (plusButton.getX() >= tachkilColorHandView.x && plusButton.getX() < tachkilColorHandView.x + tachkilColorHandView.originalBitmap.getWidth() && plusButton.getY() >= tachkilColorHandView.y && plusButton.getY() < tachkilColorHandView.y + tachkilColorHandView.originalBitmap.getHeight()) {
                        // Marker coordinates become bitmap coordinates by subtracting the view's
                        // bitmap origin. For example, a marker at (150, 90) with origin (50, 40)
                        // reads pixel (100, 50). The bounds check above keeps these values inside
                        // the bitmap, so getPixel does not throw.
                        int pixel = tachkilColorHandView.originalBitmap.getPixel((int) (plusButton.getX() - tachkilColorHandView.x), (int) (plusButton.getY() - tachkilColorHandView.y));
                        plusButton.setColor(pixel);
                        // The color is read back from the entity, so the reported value is
                        // whatever setColor stored.
                        pixel = tachkilColorHandView.pickerColorEntity.color;
                        if (tachkilColorHandView.mTachkilColorViewCallback != null) {
                            ((TachkilBrushColorAct.ColorPickHandler) tachkilColorHandView.mTachkilColorViewCallback).onColorPicked(pixel);
                        }
                    }
                } else {
                    plusButton.resetPosition();
                }
                tachkilColorHandView.invalidate();
            }
            this.activity.pickerButton.setVisibility(View.INVISIBLE);
            this.activity.pickerButton.setText(this.activity.resources.getString(R.string.done));
            this.activity.pickerButton.setSelected(true);
        } else if (Color.alpha(this.activity.colorHandView.getPickerColorEntity().color) == 0) {
            this.button.performClick();
        } else {
            this.activity.toleranceSeekBar.setVisibility(View.VISIBLE);
            this.activity.pickerButton.setVisibility(View.INVISIBLE);
            this.activity.findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
            this.activity.pickerButton.setSelected(false);
            // The tolerance is taken from the bar's current progress, so it matches what the bar
            // shows as it becomes visible.
            this.activity.colorHandView.setColor_tolerance_not_invalid(this.activity.toleranceSeekBar.getProgress());
            this.activity.colorHandView.setEffect(TachkilColorHandView.Effect.COLOR);
            Layer layer = this.activity.colorHandView.pickerColorEntity;
            if (layer != null) {
                layer.visible = false;
                this.activity.colorHandView.invalidate();
            }
        }
    }
}
