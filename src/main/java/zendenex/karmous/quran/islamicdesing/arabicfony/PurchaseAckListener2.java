/*
 * Handles the reply to a purchase acknowledgement. On response code 0 (OK in Play Billing), it
 * grants every product through BillingPrefs and switches the activity, reached through the
 * holder's outer reference, to its subscribed state. Any other response changes nothing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

public final class PurchaseAckListener2 implements AcknowledgePurchaseResponseListener {

    public final BillingSetupListener4.ListenerHolder wrapper;

    public PurchaseAckListener2(BillingSetupListener4.ListenerHolder wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(wrapper.outer.activity.getApplicationContext());
            wrapper.outer.activity.showSubscribedState();
        }
    }
}
