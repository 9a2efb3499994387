/*
 * Completes a subscription acknowledgement. On response code 0 (OK), it grants all products
 * through BillingPrefs and shows the subscribed state on the activity, reached through the query
 * listener's owner and outer references. Other responses change nothing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

public final class SubscribeAckListener implements AcknowledgePurchaseResponseListener {

    public final PurchaseQueryListener2 wrapper;

    public SubscribeAckListener(PurchaseQueryListener2 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(wrapper.owner.outer.activity.getApplicationContext());
            wrapper.owner.outer.activity.showSubscribedState();
        }
    }
}
