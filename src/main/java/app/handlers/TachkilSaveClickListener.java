/*
 * Click handler that opens the solid color dialog for the brush, starting from the current
 * brushColor and reporting to the activity's solidColorCallback.
 */
package app.handlers;

import android.view.View;

import app.ui.ColorDialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class TachkilSaveClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilSaveClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // colorPickerShowing blocks a second dialog from repeated taps. It is set here but never
        // cleared here, so whatever closes the dialog must reset it.
        if (!activity.colorPickerShowing) {
            activity.colorPickerShowing = true;
            ColorDialogHelper.showSolidColorDialog(
                    activity.resources, activity,
                    activity.solidColorCallback, activity.brushColor, false
            );
        }
    }
}
