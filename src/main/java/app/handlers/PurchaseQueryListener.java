/*
 * Handles the result of querying the user's existing purchases. Each completed purchase whose JSON
 * and signature pass PurchaseVerifier unlocks all products at once if it is already acknowledged.
 * Otherwise it is sent for acknowledgement, with a BillingAcknowledgeListener that unlocks on
 * success. Pending or unspecified purchases revoke the stored products. An empty list revokes
 * everything; an empty list, or one with no verified completed purchase, ends with the activity's
 * purchase error.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.Purchase;

import app.ui.BillingPrefs;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesResponseListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;
import java.util.List;
import security.PurchaseVerifier;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final PurchaseUpdateListener owner;

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        if (list.size() <= 0) {
            BillingPrefs.revokeAllProducts(this.owner.activity.getApplicationContext());
        } else {
            boolean purchased = false;
            for (Purchase purchase : (List<Purchase>) list) {
                // State 1 is the library's PURCHASED, while 2 (PENDING) and 0 (UNSPECIFIED) reach
                // the revoke branch below. For a list of one verified purchase and one pending
                // purchase, preferences go granted, then revoked, then granted again by the check
                // after the loop.
                if (purchase.getPurchaseState() == 1) {
                    int i = BillingPrefs.DEFAULT_INDEX;
                    if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                        if (purchase.isAcknowledged()) {
                            BillingPrefs.grantAllProducts(this.owner.activity.getApplicationContext());
                            this.owner.activity.showSubscribedState();
                        } else {
                            AcknowledgePurchaseParams.Builder purchaseRequestBuilder = AcknowledgePurchaseParams.newBuilder();
                            purchaseRequestBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams params = purchaseRequestBuilder.build();
                            this.owner.activity.billingClient.acknowledgePurchase(params, new BillingAcknowledgeListener(this));
                        }
                        // purchased is set even while an acknowledgement is still in flight, so
                        // preferences are granted below before the acknowledgement answers.
                        purchased = true;
                    }
                } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                    BillingPrefs.revokeAllProducts(this.owner.activity.getApplicationContext());
                }
            }
            if (purchased) {
                BillingPrefs.grantAllProducts(this.owner.activity.getApplicationContext());
                return;
            }
        }
        SubscribeBillingAct.showPurchaseError(this.owner.activity);
    }

    public PurchaseQueryListener(PurchaseUpdateListener purchaseUpdateListener) {
        this.owner = purchaseUpdateListener;
    }
}
