/*
 * Restores the features screen after a wait by re-enabling the subscribe button and hiding the
 * progress layout.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class FeaturesHideViewRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;

    public FeaturesHideViewRunnable(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each view is null-checked, so a view that is not bound is skipped instead of throwing.
        if (activity.subscribeButton != null)
            activity.subscribeButton.setEnabled(true);
        if (activity.progressLayout != null)
            activity.progressLayout.setVisibility(View.GONE);
    }
}
