/*
 * Opens SettingActivity as the root of a fresh task, then finishes the start screen.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class OpenSettingsClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;

    public OpenSettingsClickListener(StartWorkActivity startWorkActivity) {
        this.activity = startWorkActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.getApplicationContext(), SettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.setFlags(268468224);
        // Because the old task is cleared, pressing back from settings does not return to this
        // screen.
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
