package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import billing.BillingAckCallback;
import app.ui.BillingPrefs;

public final class PurchaseAckListener2 implements BillingAckCallback {

    public final PurchaseAckWrapper wrapper;

    public PurchaseAckListener2(PurchaseAckWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK (0) acknowledgement grants products; a failed one leaves the stored state as
        // it was.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(wrapper.listener.activity.getApplicationContext());
            wrapper.listener.activity.onPurchaseAcknowledged();
        }
    }
}
