/*
 * Handles the result of acknowledging a purchase on the features screen. Response code 0 grants
 * every product in BillingPrefs and switches the screen to its unlocked state. Any other code
 * leaves the prefs and the UI untouched.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

public final class FeaturesBillingListener
        implements AcknowledgePurchaseResponseListener {
    public final FeaturesPurchaseQueryListener holder;

    public FeaturesBillingListener(FeaturesPurchaseQueryListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(holder.featuresKarmousAct.getApplicationContext());
            holder.featuresKarmousAct.showUnlockedState();
        }
    }


}
