/*
 * Handles the billing library's reply to a purchase acknowledgement. When the reply code is 0, the
 * billing library's OK, it records every product as owned in BillingPrefs and switches the
 * features screen to its unlocked look.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class BillingCheckListener implements AcknowledgePurchaseResponseListener {
    public final FeaturesKarmousActivity activity;

    public BillingCheckListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Any other code leaves the stored grants and the screen unchanged, with no retry or
        // message here.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
            activity.showUnlockedState();
        }
    }
}
