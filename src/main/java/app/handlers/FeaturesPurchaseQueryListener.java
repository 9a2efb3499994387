/*
 * Goes through every returned subscription purchase. Depending on its state and signature, each
 * one is acknowledged, granted, revoked or skipped. A single flag then decides whether the screen
 * closes as restored or offers a retry. Grants and revokes all go through BillingPrefs with the
 * application context.
 */
package app.handlers;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.ui.BillingPrefs;
import security.PurchaseVerifier;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

/**
 * Restore on the features screen: the subscriptions query result. A verified active purchase is
 * acknowledged (FeaturesBillingListener grants on the reply) or, when already acknowledged, granted
 * with the unlocked state shown; states 2 and 0 revoke. Without any verified purchase the retry
 * dialog (no_subscribe) is shown.
 */
public final class FeaturesPurchaseQueryListener implements PurchasesResponseListener {
    public final FeaturesKarmousActivity featuresKarmousAct;

    public FeaturesPurchaseQueryListener(FeaturesKarmousActivity featuresKarmousAct) {
        this.featuresKarmousAct = featuresKarmousAct;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Becomes true when any purchase passed both the state check and the signature check; it
        // alone picks the closing dialog.
        boolean found = false;
        for (Purchase purchase : (List<Purchase>) list) {
            // State 1 is Purchase.PurchaseState.PURCHASED.
            if (purchase.getPurchaseState() == 1) {
                // The signature is checked over the purchase JSON. A purchased item that fails the
                // check is skipped without revoking anything.
                if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    found = true;
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                        builder.setPurchaseToken(purchase.getPurchaseToken());
                        // The acknowledgement reply goes to a FeaturesBillingListener built from
                        // this listener.
                        featuresKarmousAct.billingClient.acknowledgePurchase(builder.build(), new FeaturesBillingListener(this));
                    } else {
                        BillingPrefs.grantAllProducts(featuresKarmousAct.getApplicationContext());
                        featuresKarmousAct.showUnlockedState();
                    }
                }
            } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                BillingPrefs.revokeAllProducts(featuresKarmousAct.getApplicationContext());
            }
        }
        // This grant runs after the loop, even when the purchase was only just sent for
        // acknowledgement. So in a list holding one pending and one verified purchase, the revoke
        // from the pending one is overwritten and access stays granted.
        if (found) {
            BillingPrefs.grantAllProducts(featuresKarmousAct.getApplicationContext());
            FeaturesKarmousActivity.showPurchaseError(featuresKarmousAct);
        } else {
            FeaturesKarmousActivity.showRetryDialog(featuresKarmousAct);
        }
    }
}
