/*
 * Marks every product as granted and switches the purchase screen to its subscribed look once
 * Google Play Billing reports a successful acknowledgement; any other response code changes
 * nothing.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public final class BillingPurchaseTask implements AcknowledgePurchaseResponseListener {
    /**
     * Holds the activity that supplies both the context for the stored grant and the screen that
     * gets updated.
     */
    public final PurchaseUpdateListener owner;

    public BillingPurchaseTask(PurchaseUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // 0: OK
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(owner.activity.getApplicationContext());
            owner.activity.showSubscribedState();
        }
    }
}
