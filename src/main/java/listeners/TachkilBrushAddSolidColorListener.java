package listeners;

import android.view.View;

import app.ui.ColorDialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

/**
 * Opens the solid colour dialog for the brush colour, once at a time; the activity's
 * solidColorCallback takes the choice and clears colorPickerShowing.
 */
public final class TachkilBrushAddSolidColorListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushAddSolidColorListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.colorPickerShowing) {
            activity.colorPickerShowing = true;
            ColorDialogHelper.showSolidColorDialog(activity.resources, activity, activity.solidColorCallback, activity.brushColor, false);
        }
    }
}
