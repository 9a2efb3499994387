/*
 * Billing client connection callback that starts the purchase flow for one product once setup
 * succeeds, and otherwise shows the purchase error.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.BillingClientStateListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class PurchaseFlowListener implements BillingClientStateListener {
    public final FeaturesKarmousActivity activity;
    public final String productId;

    public PurchaseFlowListener(FeaturesKarmousActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is the billing library's OK; any other code shows the error and never launches
        // the flow.
        if (billingResult.getResponseCode() == 0) {
            activity.launchBillingFlow(productId);
        } else {
            FeaturesKarmousActivity.showPurchaseError(activity);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect that arrives after the activity is destroyed is ignored, so no UI is
        // touched. Otherwise a network-check runnable is posted to the UI thread and the error is
        // shown.
        if (!activity.destroyed) {
            activity.runOnUiThread(new FeaturesNetworkCheckRunnable(activity));
            FeaturesKarmousActivity.showPurchaseError(activity);
        }
    }
}
