/*
 * Click handler that shows the exit dialog, passing the activity and its res value, only while the
 * shape-mask activity's canSave flag is false. When canSave is true, a click does nothing.
 */
package app.handlers;

import android.view.View;

import app.ui.DialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;

public final class ShapeMaskClickListener implements View.OnClickListener {
    public final ShapeMaskActivity activity;

    @Override
    public final void onClick(View view) {
        ShapeMaskActivity shapeMaskActivity = this.activity;
        if (!shapeMaskActivity.canSave) {
            DialogHelper.showExitDialog(shapeMaskActivity, shapeMaskActivity.res);
        }
    }

    public ShapeMaskClickListener(ShapeMaskActivity shapeMaskActivity) {
        this.activity = shapeMaskActivity;
    }
}
