/*
 * Handles the one-time product query that follows a subscription check without a verified
 * purchase. A verified purchased item grants all products, after acknowledgement through
 * SubscribeAckListener when needed. Pending or unspecified items revoke them. An empty list
 * revokes all products, and any outcome without a verified purchase ends by showing the activity's
 * purchase error.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesResponseListener;

import com.android.billingclient.api.Purchase;

import zendenex.karmous.quran.islamicdesing.arabicfony.BillingSetupListener4.ListenerHolder;

import java.util.List;

import security.PurchaseVerifier;

import app.ui.BillingPrefs;

public final class PurchaseQueryListener2 implements PurchasesResponseListener {

    /**
     * Gives access to the activity and its billing client through owner.outer.
     */
    public final ListenerHolder owner;

    public PurchaseQueryListener2(ListenerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        if (list.size() > 0) {
            boolean purchased = false;

            for (Purchase purchase : (List<Purchase>) list) {
                // purchase state: 1 purchased, 2 pending, 0 unspecified
                if (purchase.getPurchaseState() == 1) {
                    if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams ackPurchaseParams = paramsBuilder.build();
                            // Acknowledgement is left to SubscribeAckListener, yet the purchase
                            // still counts as verified below.
                            owner.outer.activity.billingClient.acknowledgePurchase(ackPurchaseParams, new SubscribeAckListener(this));
                        } else {
                            BillingPrefs.grantAllProducts(owner.outer.activity.getApplicationContext());
                            owner.outer.activity.showSubscribedState();
                        }
                        purchased = true;
                    }
                } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                    BillingPrefs.revokeAllProducts(owner.outer.activity.getApplicationContext());
                }
            }

            if (purchased) {
                BillingPrefs.grantAllProducts(owner.outer.activity.getApplicationContext());
                // Returning here is the only way to skip the purchase error.
                return;
            }
        } else {
            // An empty list revokes before the error is shown; a non-empty list with no verified
            // item shows the error without this extra revoke.
            BillingPrefs.revokeAllProducts(owner.outer.activity.getApplicationContext());
        }
        SubscribeBillingAct.showPurchaseError(owner.outer.activity);
    }
}
