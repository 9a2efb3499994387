/*
 * Marks warningShown on the share screen and launches FeaturesKarmousActivity through the
 * application context. Nothing else changes, and each click issues a new startActivity call.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShareActivity;

public final class ShareOpenFeaturesListener
        implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareOpenFeaturesListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.warningShown = true;
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
    }
}
