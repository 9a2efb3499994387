/*
 * Restores the subscribe screen after a failed subscription by re-enabling the button, hiding the
 * progress layout and showing the no_subscribe message.
 */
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
        // Each view is null-checked, so the runnable can run before those views exist; the message
        // is still shown in that case.
        if (activity.subscribeButton != null) activity.subscribeButton.setEnabled(true);
        if (activity.progressLayout != null) activity.progressLayout.setVisibility(View.GONE);
        activity.showMessage(activity.resources.getString(R.string.no_subscribe), activity, activity.resources);
    }
}
