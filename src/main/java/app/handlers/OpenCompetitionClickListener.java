/*
 * Opens CompetitionActivity from the settings screen. The settings activity is not finished, so it
 * stays on the back stack.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CompetitionActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;

public final class OpenCompetitionClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public OpenCompetitionClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        // The application context only names the target component; the launch goes through the
        // activity.
        Intent intent = new Intent(this.activity.getApplicationContext(), CompetitionActivity.class);
        this.activity.startActivity(intent);
    }
}
