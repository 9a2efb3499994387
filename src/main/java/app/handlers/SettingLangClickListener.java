/*
 * Click handler that moves from settings to the language choice screen, passing setting="true" as
 * an extra, then closes settings.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.ChoiceLangActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;

public final class SettingLangClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingLangClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), ChoiceLangActivity.class);
        intent.putExtra("setting", "true");
        // CLEAR_TASK with NEW_TASK wipes the current task, so the language screen becomes the only
        // activity in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
