/*
 * Restores the subscribe screen after a failed subscription. It re-enables the subscribe button,
 * hides the progress layout and shows the no_subscribe message.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SubscribeFailureRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;

    public SubscribeFailureRunnable(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public final void run() {
        // The null checks let this run even when these views were never set up.
        if (this.activity.subscribeButton != null) {
            this.activity.subscribeButton.setEnabled(true);
        }
        if (this.activity.progressLayout != null) {
            // 8 is View.GONE, so the progress layout also stops taking up space in the layout.
            this.activity.progressLayout.setVisibility(8);
        }
        this.activity.showMessage(this.activity.resources.getString(R.string.no_subscribe), this.activity, this.activity.resources);
    }
}
