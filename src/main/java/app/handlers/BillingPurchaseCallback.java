package app.handlers;

import com.android.billingclient.api.BillingResult;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

import billing.BillingListener;

/**
 * Launches a purchase of productId once the billing setup finishes.
 */
public final class BillingPurchaseCallback implements BillingListener {
    public final SubscribeBillingAct activity;

    public final String productId;

    public BillingPurchaseCallback(SubscribeBillingAct act, String prodId) {
        this.activity = act;
        this.productId = prodId;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        // Only an OK setup (0) launches the purchase. Any other code just ends loading.
        if (result.getResponseCode() == 0) {
            activity.launchPurchase(productId);
        } else {
            SubscribeBillingAct.finishLoading(activity);
        }

    }

    @Override
    public final void onDisconnected() {
        // When the activity is closing, a disconnect is ignored. Otherwise the network check runs
        // on the UI thread.
        if (!activity.closing) {
            activity.runOnUiThread(new NetworkCheckTask(activity));
            SubscribeBillingAct.finishLoading(activity);
        }

    }
}
