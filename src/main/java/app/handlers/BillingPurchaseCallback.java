/*
 * Connects billing for the subscription screen and then buys: setup finishing with response code 0
 * (OK in Play Billing) starts the purchase of the product id given at construction, and any other
 * code shows the purchase error.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

import com.android.billingclient.api.BillingClientStateListener;

public final class BillingPurchaseCallback implements BillingClientStateListener {
    public final SubscribeBillingAct activity;

    public final String productId;

    public BillingPurchaseCallback(SubscribeBillingAct act, String prodId) {
        this.activity = act;
        this.productId = prodId;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == 0) {
            activity.startPurchase(productId);
        } else {
            SubscribeBillingAct.showPurchaseError(activity);
        }

    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Once the activity's destroyed flag is set, a disconnect is ignored; otherwise a
        // NetworkCheckTask is posted to the UI thread and the error is shown.
        if (!activity.destroyed) {
            activity.runOnUiThread(new NetworkCheckTask(activity));
            SubscribeBillingAct.showPurchaseError(activity);
        }

    }
}
