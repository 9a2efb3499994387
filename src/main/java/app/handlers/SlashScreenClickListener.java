/*
 * Click handler that sets the splash activity's navigationTarget to 2, then opens the image picker
 * with request code 98 if checkPermission allows it.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SlashScreenActivity;

public final class SlashScreenClickListener implements View.OnClickListener {
    public final SlashScreenActivity activity;

    public SlashScreenClickListener(SlashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // navigationTarget is set before the check, so it stays at 2 even when permission is not
        // yet granted.
        activity.navigationTarget = 2;
        if (activity.checkPermission(activity.getResources())) {
            activity.openImagePicker(98);
        }
    }
}
