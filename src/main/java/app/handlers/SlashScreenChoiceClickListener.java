/*
 * Click handler for starting a new project. It records which screen to open, then opens it at once
 * if the permission check passes.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SlashScreenActivity;

/**
 * New project: target 1 makes onPermissionGranted open ChoiceTypeTemplateActivity, once the storage
 * permission gate lets it through.
 */
public final class SlashScreenChoiceClickListener implements View.OnClickListener {
    public final SlashScreenActivity activity;

    public SlashScreenChoiceClickListener(SlashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The target is stored before the check. If checkPermission asks for permission instead,
        // the later grant still knows which screen to open.
        activity.navigationTarget = 1;
        // When this returns false nothing opens here; the permission flow must call
        // onPermissionGranted later.
        if (activity.checkPermission(activity.getResources())) {
            activity.onPermissionGranted();
        }
    }
}
