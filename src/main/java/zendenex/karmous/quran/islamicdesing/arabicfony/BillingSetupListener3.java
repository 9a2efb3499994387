package zendenex.karmous.quran.islamicdesing.arabicfony;

import billing.BillingAcknowledgeParams;
import billing.BillingListener;
import billing.PurchasesListener;
import billing.QueryParams;
import security.SignatureVerifier;
import app.handlers.FeaturesNetworkCheckRunnable;
import app.ui.BillingPrefs;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

/**
 * Starts the purchase check once billing setup returns code 0; any other code does nothing.
 */
public final class BillingSetupListener3 implements BillingListener {
    public final FeaturesKarmousActivity activity;

    public BillingSetupListener3(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // After a disconnect, the network check runs on the UI thread.
        activity.runOnUiThread(new FeaturesNetworkCheckRunnable(activity));
    }

    @Override
    public void onSetupFinished(com.android.billingclient.api.c_2 billingResult) {
        if (billingResult.a == 0) {
            QueryParams.QueryRequestBuilder subQueryPurchaseParamsBuilder = new QueryParams.QueryRequestBuilder();
            subQueryPurchaseParamsBuilder.productType = "subs";
            QueryParams subQueryPurchaseParams = subQueryPurchaseParamsBuilder.build();
            activity.billingClient.s(subQueryPurchaseParams, new SubscriptionListener(this));
        }
    }

    // Checks subscriptions first and falls back to one-time purchases when none is active.
    static final class SubscriptionListener implements PurchasesListener {
        final BillingSetupListener3 owner;

        SubscriptionListener(BillingSetupListener3 owner) {
            this.owner = owner;
        }

        @Override
        public void onPurchasesUpdated(List purchases) {
            // go stays false for an empty list, so control falls straight through to the in-app
            // query.
            boolean go = false;
            if (purchases.size() > 0) {
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase2 = (Purchase) it.next();
                    // Only state 1 with a valid signature sets go. States 2 or 0 revoke all
                    // products while iterating.
                    if (purchase2.a() == 1) {
                        if (SignatureVerifier.isSignatureValid(purchase2.a, purchase2.b)) {
                            go = true;
                            // When c() returns false, an acknowledge request is sent through n()
                            // with b() as the token; otherwise products are granted at once.
                            if (!purchase2.c()) {
                                BillingAcknowledgeParams.PurchaseRequestBuilder builderAcknowledgePurchase = new BillingAcknowledgeParams.PurchaseRequestBuilder();
                                builderAcknowledgePurchase.purchaseToken = purchase2.b();
                                BillingAcknowledgeParams billingAcknowledgePurchaseParams = builderAcknowledgePurchase.build();
                                owner.activity.billingClient.n(billingAcknowledgePurchaseParams, new PurchaseAckListener(this));
                            } else {
                                BillingPrefs.grantAllProducts(owner.activity.getApplicationContext());
                                owner.activity.showUnlockedState();
                            }
                        }
                    } else if (purchase2.a() == 2 || purchase2.a() == 0) {
                        BillingPrefs.revokeAllProducts(owner.activity.getApplicationContext());
                    }
                }
                // The grant after the loop overrides revokes made by other entries.
                if (go) {
                    BillingPrefs.grantAllProducts(owner.activity.getApplicationContext());
                }
            }
            // The in-app query runs only when no subscription qualified; PurchaseQueryListener
            // then decides between granting and the retry dialog.
            if (!go) {
                QueryParams.QueryRequestBuilder inQueryPurchaseParamsBuilder = new QueryParams.QueryRequestBuilder();
                inQueryPurchaseParamsBuilder.productType = "inapp";
                QueryParams inQueryPurchaseParams = inQueryPurchaseParamsBuilder.build();
                owner.activity.billingClient.s(inQueryPurchaseParams, new PurchaseQueryListener(this));
            }
        }
    }
}
