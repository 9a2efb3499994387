/*
 * Listener handed to acknowledgePurchase on the launcher. It only writes the granted flags through
 * BillingPrefs and does not touch the UI.
 */
package app.handlers;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.SlashScreenActivity;

/**
 * Reply to the launcher's acknowledgement of a verified purchase: only an OK result (0) grants all
 * products; any other result leaves the stored flags as they are.
 */
public final class SlashScreenBillingCallback implements AcknowledgePurchaseResponseListener {
    public final SlashScreenActivity activity;

    public SlashScreenBillingCallback(SlashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // 0 is BillingResponseCode.OK; the application context is used for the write.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
        }
    }
}
