package app.handlers;

import com.android.billingclient.api.Purchase;

import app.ui.BillingPrefs;
import billing.BillingAcknowledgeParams;
import billing.PurchasesListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;
import java.util.List;
import security.PurchaseVerifier;

/**
 * Reconciles the stored product grants with the queried purchase list, then shows the price layout
 * if nothing counts as purchased.
 */
public final class PurchaseQueryListener implements PurchasesListener {
    public final PurchaseUpdateListener owner;

    @Override
    public final void onPurchasesResult(List list) {
        // An empty list revokes all products and shows the single-price layout.
        if (list.size() <= 0) {
            BillingPrefs.revokeAllProducts(this.owner.activity.getApplicationContext());
        } else {
            boolean purchased = false;
            for (Purchase purchase : (List<Purchase>) list) {
                if (purchase.a() == 1) {
                    int i = BillingPrefs.DEFAULT_INDEX;
                    // Only verified entries count; unverified ones neither grant nor revoke.
                    if (PurchaseVerifier.verifyPurchase(purchase.a, purchase.b)) {
                        if (purchase.c()) {
                            BillingPrefs.grantAllProducts(this.owner.activity.getApplicationContext());
                            this.owner.activity.onSubscribed();
                        } else {
                            BillingAcknowledgeParams.PurchaseRequestBuilder purchaseRequestBuilder = new BillingAcknowledgeParams.PurchaseRequestBuilder();
                            purchaseRequestBuilder.purchaseToken = purchase.b();
                            BillingAcknowledgeParams params = purchaseRequestBuilder.build();
                            this.owner.activity.billingClient.n(params, new BillingAcknowledgeListener(this));
                        }
                        purchased = true;
                    }
                } else if (purchase.a() == 2 || purchase.a() == 0) {
                    BillingPrefs.revokeAllProducts(this.owner.activity.getApplicationContext());
                }
            }
            if (purchased) {
                BillingPrefs.grantAllProducts(this.owner.activity.getApplicationContext());
                return;
            }
        }
        SubscribeBillingAct.onePriceLayout(this.owner.activity);
    }

    public PurchaseQueryListener(PurchaseUpdateListener purchaseUpdateListener) {
        this.owner = purchaseUpdateListener;
    }
}
