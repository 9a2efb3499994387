/*
 * Handles a click on the create-background screen by showing the exit dialog, but only while no
 * custom background has been set; otherwise the click does nothing.
 */
package app.handlers;

import android.view.View;

import app.ui.DialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;

public final class CreateBgClickListener implements View.OnClickListener {
    public final CreateBgActivity activity;

    public CreateBgClickListener(CreateBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasCustomBg) {
            DialogHelper.showExitDialog(activity, activity.resources);
        }
    }
}
