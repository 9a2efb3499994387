package app.handlers;

import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;
import billing.BillingAckCallback;

public final class BillingPurchaseTask implements BillingAckCallback {
    public final PurchaseUpdateListener owner;

    public BillingPurchaseTask(PurchaseUpdateListener owner) {
        this.owner = owner;
    }

    /**
     * After a successful acknowledgement, the purchase is stored in prefs before the activity is
     * notified.
     */
    @Override
    public void onResult(BillingResult billingResult) {
        // 0: OK
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.markPurchased(owner.activity.getApplicationContext());
            owner.activity.onPurchaseCompleted();
        }
    }
}
