/*
 * Click handler for the brush tool screen that opens an exit dialog through DialogHelper, unless
 * the activity has set its backBlocked flag.
 */
package app.handlers;

import android.view.View;

import app.ui.DialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;

public final class BrushToolClickListener2 implements View.OnClickListener {
    public final BrushToolAct activity;

    public BrushToolClickListener2(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // While backBlocked is true, the click is ignored.
        if (!activity.backBlocked) {
            DialogHelper.showExitDialog(activity, activity.resources);
        }
    }
}
