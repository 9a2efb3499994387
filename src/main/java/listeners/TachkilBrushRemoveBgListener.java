package listeners;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/**
 * Enters background removal: the brush tools hide, the picker panel shows and a touch on the
 * picture picks the colour to clear.
 */
public final class TachkilBrushRemoveBgListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushRemoveBgListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.colorLayout.setVisibility(View.INVISIBLE);
        activity.undoButton.setVisibility(View.INVISIBLE);
        activity.redoButton.setVisibility(View.INVISIBLE);
        activity.eraserButton.setVisibility(View.INVISIBLE);
        activity.colorTextButton.setVisibility(View.INVISIBLE);
        activity.lastImageButton.setVisibility(View.INVISIBLE);
        activity.removeBgButton.setVisibility(View.INVISIBLE);
        activity.bgRemoveLayout.setVisibility(View.VISIBLE);
        activity.pickerButton.setText(activity.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.choice_color_bg));
        activity.pickerButton.setSelected(false);
        activity.pickerButton.setVisibility(View.VISIBLE);
        activity.handView.setEffect(TachkilColorHandView.Effect.PICKER);
    }
}
