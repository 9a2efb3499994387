package zendenex.karmous.quran.islamicdesing.arabicfony;

import billing.BillingAckCallback;
import app.ui.BillingPrefs;

/**
 * Grants all products and shows the unlocked state only when result code a is 0; any other code
 * changes nothing.
 */
public final class PurchaseAcknowledgeListener implements BillingAckCallback {
    public final PurchaseQueryListener owner;

    public PurchaseAcknowledgeListener(PurchaseQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAcknowledged(com.android.billingclient.api.c_2 billingResult) {
        if (billingResult.a == 0) {
            BillingPrefs.grantAllProducts(owner.parent.owner.activity.getApplicationContext());
            owner.parent.owner.activity.showUnlockedState();
        }
    }
}
