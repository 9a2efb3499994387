package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

public final class SubscribeFailedRunnable implements Runnable {
    public final SubscribeBillingAct activity;

    public SubscribeFailedRunnable(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.buyButton != null) activity.buyButton.setEnabled(true);
        if (activity.loadingView != null) activity.loadingView.setVisibility(View.GONE);
        // Restores the buy button and loading view as SubscribeViewRunnable does, then shows the
        // no-subscribe message.
        activity.showMessage(activity.resources.getString(R.string.no_subscribe), activity, activity.resources);
    }
}
