/*
 * Click handler for opening saved works. It sets navigation target 0 and opens the screen at once
 * only if the permission check passes.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SlashScreenActivity;

/**
 * Saved works: target 0 makes onPermissionGranted open WorkspaceAct, once the storage
 * permission gate lets it through.
 */
public final class SlashScreenWorkspaceClickListener implements View.OnClickListener {
    public final SlashScreenActivity activity;

    public SlashScreenWorkspaceClickListener(SlashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set first so that a later permission grant goes to the same screen.
        activity.navigationTarget = 0;
        if (activity.checkPermission(activity.getResources())) {
            activity.onPermissionGranted();
        }
    }
}
