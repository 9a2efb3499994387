/*
 * Opens this app's store listing. It first tries a market: URI handled by an installed store app,
 * and falls back to the http store page when no app handles that URI.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;

public final class RateAppClickListener2 implements View.OnClickListener {
    public final SettingActivity activity;

    public RateAppClickListener2(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The listing is keyed by getPackageName, so it follows whatever package the build is
            // installed as.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app installed: open the store page in a browser
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
        }
    }
}
