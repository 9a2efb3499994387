/*
 * Finishes the unlock for a one-time purchase that PurchaseQueryListener had to acknowledge. Only
 * a result code of 0 (OK) grants all products and shows the unlocked state; any other result
 * changes nothing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseQueryListener owner;

    public PurchaseAcknowledgeListener(PurchaseQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(owner.parent.owner.activity.getApplicationContext());
            owner.parent.owner.activity.showUnlockedState();
        }
    }
}
