package app.handlers;

import com.android.billingclient.api.BillingResult;

import app.billing.BillingListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class PurchaseFlowListener implements BillingListener {
    public final FeaturesKarmousActivity activity;
    public final String productId;

    public PurchaseFlowListener(FeaturesKarmousActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        if (billingResult.a == 0) {
            activity.launchBillingFlow(productId);
        } else {
            FeaturesKarmousActivity.showPurchaseError(activity);
        }
    }

    @Override
    public void onServiceDisconnected() {
        if (!activity.destroyed) {
            activity.runOnUiThread(new FeaturesNetworkCheckRunnable(activity));
            FeaturesKarmousActivity.showPurchaseError(activity);
        }
    }
}
