/*
 * Handles the one-time ("inapp") purchase query that SubscriptionListener issues when no
 * subscription was verified. It walks the list the same way as the subscription handler. Verified
 * purchased items grant all products, unacknowledged ones are first acknowledged through
 * PurchaseAcknowledgeListener, and pending or unspecified ones revoke. As the last step of the
 * chain, it shows the retry dialog when nothing verifies.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesResponseListener;
import security.PurchaseVerifier;
import app.ui.BillingPrefs;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingSetupListener3.SubscriptionListener parent;

    public PurchaseQueryListener(BillingSetupListener3.SubscriptionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        if (purchases.size() > 0) {
            // This is set by any purchased item whose signature verifies, even one still waiting
            // on acknowledgement. So the grant after the loop can come before that acknowledgement
            // finishes, while showUnlockedState waits for it.
            boolean go = false;
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                Purchase purchase2 = (Purchase) it.next();
                if (purchase2.getPurchaseState() == 1) {
                    if (PurchaseVerifier.verifyPurchase(purchase2.getOriginalJson(), purchase2.getSignature())) {
                        go = true;
                        if (!purchase2.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder builderAcknowledgePurchase = AcknowledgePurchaseParams.newBuilder();
                            builderAcknowledgePurchase.setPurchaseToken(purchase2.getPurchaseToken());
                            AcknowledgePurchaseParams billingAcknowledgePurchaseParams = builderAcknowledgePurchase.build();
                            parent.owner.activity.billingClient.acknowledgePurchase(billingAcknowledgePurchaseParams, new PurchaseAcknowledgeListener(this));
                        } else {
                            BillingPrefs.grantAllProducts(parent.owner.activity.getApplicationContext());
                            parent.owner.activity.showUnlockedState();
                        }
                    }
                } else if (purchase2.getPurchaseState() == 2 || purchase2.getPurchaseState() == 0) {
                    BillingPrefs.revokeAllProducts(parent.owner.activity.getApplicationContext());
                }
            }
            // When there are items but none verifies, the grants are left as the loop set them and
            // the retry dialog is shown.
            if (!go) {
                FeaturesKarmousActivity.showRetryDialog(parent.owner.activity);
                return;
            }
            BillingPrefs.grantAllProducts(parent.owner.activity.getApplicationContext());
            return;
        }
        // An empty list here means neither a subscription nor a one-time purchase was found, so
        // every product is revoked before the retry dialog appears.
        BillingPrefs.revokeAllProducts(parent.owner.activity.getApplicationContext());
        FeaturesKarmousActivity.showRetryDialog(parent.owner.activity);
    }
}
