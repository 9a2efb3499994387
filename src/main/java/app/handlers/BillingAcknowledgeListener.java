package app.handlers;

import com.android.billingclient.api.c_2;

import app.ui.BillingPrefs;
import billing.BillingAckCallback;

/**
 * Callback after an acknowledge request; reaches the subscribe activity through the two owner
 * links.
 */
public final class BillingAcknowledgeListener implements BillingAckCallback {
    public final PurchaseQueryListener owner;

    @Override
    public final void onAcknowledged(c_2 billingResult) {
        // Products are granted and the subscription reported only when the result's a is 0.
        if (billingResult.a == 0) {
            BillingPrefs.grantAllProducts(this.owner.owner.activity.getApplicationContext());
            this.owner.owner.activity.onSubscribed();
        }
    }

    public BillingAcknowledgeListener(PurchaseQueryListener purchaseQueryListener) {
        this.owner = purchaseQueryListener;
    }
}
