/*
 * Completes a purchase acknowledgement on the subscription screen. Response code 0 grants every
 * product through BillingPrefs and switches the screen to its subscribed state. Any other code
 * leaves both untouched and shows no error.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

public final class SubscribeCheckListener implements AcknowledgePurchaseResponseListener {
    public final SubscribeBillingAct activity;

    public SubscribeCheckListener(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
            activity.showSubscribedState();
        }

    }
}
