/*
 * Click handler on the settings screen that opens the about screen, leaving settings on the back
 * stack.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.AboutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;

public final class SettingAboutClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingAboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No task flags are set, so the about screen opens in the current task on top of settings.
        Intent intent = new Intent(activity.getApplicationContext(), AboutActivity.class);
        activity.startActivity(intent);
    }
}
