/*
 * Finishes a subscription acknowledgement for BillingSetupListener3's subscription listener,
 * reaching the activity through owner.owner.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;

public final class PurchaseAckListener implements com.android.billingclient.api.AcknowledgePurchaseResponseListener {
    public final BillingSetupListener3.SubscriptionListener owner;

    public PurchaseAckListener(BillingSetupListener3.SubscriptionListener ackCallback) {
        this.owner = ackCallback;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only response code 0, BillingResponseCode.OK, grants every stored product and shows the
        // unlocked state; any other result changes nothing.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(this.owner.owner.activity.getApplicationContext());
            FeaturesKarmousActivity featuresKarmousActivity = this.owner.owner.activity;
            String sku = FeaturesKarmousActivity.yearSku;
            featuresKarmousActivity.showUnlockedState();
        }
    }
}
