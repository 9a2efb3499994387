/*
 * Click handler that leaves the settings screen. Unless settings was opened for sharing, it first
 * restarts StartWorkActivity as the only screen in a fresh task; it then always finishes settings.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class SettingFinishClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public void onClick(View view) {
        if (!activity.isShareAct) {
            Intent intent = new Intent(activity.getApplicationContext(), StartWorkActivity.class);
            // NEW_TASK with CLEAR_TASK removes every other activity in the task, so pressing back
            // on the start screen exits the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public SettingFinishClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
