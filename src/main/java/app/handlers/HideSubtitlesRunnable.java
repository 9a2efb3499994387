/*
 * Hides the features screen's sub_tittle, layout_ar and layout_en views with GONE, so they give up
 * their layout space. Each id must exist in the current layout, or findViewById returns null and
 * the call throws.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class HideSubtitlesRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;

    public HideSubtitlesRunnable(FeaturesKarmousActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void run() {
        activity.findViewById(R.id.sub_tittle).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_ar).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_en).setVisibility(View.GONE);
    }
}
