/*
 * After a purchase acknowledgement returns, a success result unlocks all products in stored
 * preferences and switches the activity to its subscribed view. The activity is reached through
 * the PurchaseQueryListener that created this listener, and then through that listener's own
 * owner.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public final class BillingAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseQueryListener owner;

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Response code 0 is the billing library's OK. Any other code leaves the stored access and
        // the screen unchanged.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(this.owner.owner.activity.getApplicationContext());
            this.owner.owner.activity.showSubscribedState();
        }
    }

    public BillingAcknowledgeListener(PurchaseQueryListener purchaseQueryListener) {
        this.owner = purchaseQueryListener;
    }
}
