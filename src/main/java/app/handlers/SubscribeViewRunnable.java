/*
 * Returns the subscribe screen to its idle state by re-enabling the subscribe button and hiding
 * the progress layout, skipping either view that is still null; no message is shown.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

public final class SubscribeViewRunnable implements Runnable {
    public final SubscribeBillingAct activity;

    public SubscribeViewRunnable(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.subscribeButton != null) activity.subscribeButton.setEnabled(true);
        if (activity.progressLayout != null) activity.progressLayout.setVisibility(View.GONE);
    }
}
