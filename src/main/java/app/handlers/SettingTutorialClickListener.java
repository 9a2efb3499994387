/*
 * Click handler that opens IdeeDesignAct from settings with the extra slashscreen set to "true",
 * keeping settings underneath.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.IdeeDesignAct;

public final class SettingTutorialClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingTutorialClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), IdeeDesignAct.class);
        // The extra is the string "true", not a boolean, so the receiver has to read it with
        // getStringExtra.
        intent.putExtra("slashscreen", "true");
        activity.startActivity(intent);
    }
}
