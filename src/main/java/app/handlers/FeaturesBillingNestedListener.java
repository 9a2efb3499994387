package app.handlers;

import com.android.billingclient.api.BillingResult;

import billing.BillingAckCallback;
import app.ui.BillingPrefs;

/**
 * Reaches the features activity through holder.owner.
 */
public final class FeaturesBillingNestedListener implements BillingAckCallback {
    public final FeaturesPurchasesCallback holder;

    public FeaturesBillingNestedListener(FeaturesPurchasesCallback featuresPurchasesCallback) {
        this.holder = featuresPurchasesCallback;
    }

    @Override
    public final void onAcknowledged(BillingResult result) {
        // Only an OK result (0) grants all products and shows the unlocked state.
        if (result.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(holder.owner.featuresKarmousAct.getApplicationContext());
            holder.owner.featuresKarmousAct.showUnlockedState();
        }
    }
}
