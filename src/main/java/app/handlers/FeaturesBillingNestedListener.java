/*
 * Handles the acknowledgement the same way as the features listener, but reaches the activity
 * through the SubscriptionListener's owner. Response code 0 grants all products in BillingPrefs
 * through the application context and shows the unlocked state. Other codes change nothing.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.BillingSetupListener3.SubscriptionListener;

public final class FeaturesBillingNestedListener implements AcknowledgePurchaseResponseListener {
    public final SubscriptionListener holder;

    public FeaturesBillingNestedListener(SubscriptionListener featuresPurchasesCallback) {
        this.holder = featuresPurchasesCallback;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(holder.owner.activity.getApplicationContext());
            holder.owner.activity.showUnlockedState();
        }
    }
}
