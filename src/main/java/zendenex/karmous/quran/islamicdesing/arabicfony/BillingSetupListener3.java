/*
 * Connects to the billing service and decides from the user's purchases whether every product is
 * unlocked. Once setup succeeds, onBillingSetupFinished starts an async subscription query, which
 * SubscriptionListener handles. If that listener verifies no subscription, it queries one-time
 * ("inapp") products, and PurchaseQueryListener handles the result. Each listener reaches the
 * activity and its billingClient through its chain of owner references. A verified purchase grants
 * all products, while a pending or unspecified one revokes them.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import security.PurchaseVerifier;
import app.handlers.FeaturesNetworkCheckRunnable;
import app.ui.BillingPrefs;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

public final class BillingSetupListener3 implements BillingClientStateListener {
    public final FeaturesKarmousActivity activity;

    public BillingSetupListener3(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is handed to FeaturesNetworkCheckRunnable on the UI thread. Nothing
        // here reconnects.
        activity.runOnUiThread(new FeaturesNetworkCheckRunnable(activity));
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is OK in the billing library. Any other setup result stops here with no
        // query, so the stored unlock state stays as it was.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder subQueryPurchaseParamsBuilder = QueryPurchasesParams.newBuilder();
            subQueryPurchaseParamsBuilder.setProductType("subs");
            QueryPurchasesParams subQueryPurchaseParams = subQueryPurchaseParamsBuilder.build();
            // The query is asynchronous, so the unlock decision happens later, inside
            // SubscriptionListener.
            activity.billingClient.queryPurchasesAsync(subQueryPurchaseParams, new SubscriptionListener(this));
        }
    }

    // Checks subscriptions first and falls back to one-time purchases when none is active.
    public static final class SubscriptionListener implements PurchasesResponseListener {
        public final BillingSetupListener3 owner;

        SubscriptionListener(BillingSetupListener3 owner) {
            this.owner = owner;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
            // go becomes true once any purchased subscription passes signature verification. It
            // decides both the grant after the loop and whether the one-time product query is
            // skipped.
            boolean go = false;
            if (purchases.size() > 0) {
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase2 = (Purchase) it.next();
                    // In the billing library, state 1 is purchased, 2 is pending and 0 is
                    // unspecified. A pending or unspecified item revokes all products even after
                    // an earlier grant in the same loop, but the grant after the loop runs again
                    // when go is set, so a verified purchase anywhere in the list wins.
                    if (purchase2.getPurchaseState() == 1) {
                        if (PurchaseVerifier.verifyPurchase(purchase2.getOriginalJson(), purchase2.getSignature())) {
                            go = true;
                            // An unacknowledged purchase is sent for acknowledgement with a
                            // PurchaseAckListener and is not shown as unlocked here. The grant
                            // after the loop still covers it. Only an already acknowledged
                            // purchase calls showUnlockedState at once.
                            if (!purchase2.isAcknowledged()) {
                                AcknowledgePurchaseParams.Builder builderAcknowledgePurchase = AcknowledgePurchaseParams.newBuilder();
                                builderAcknowledgePurchase.setPurchaseToken(purchase2.getPurchaseToken());
                                AcknowledgePurchaseParams billingAcknowledgePurchaseParams = builderAcknowledgePurchase.build();
                                owner.activity.billingClient.acknowledgePurchase(billingAcknowledgePurchaseParams, new PurchaseAckListener(this));
                            } else {
                                BillingPrefs.grantAllProducts(owner.activity.getApplicationContext());
                                owner.activity.showUnlockedState();
                            }
                        }
                    } else if (purchase2.getPurchaseState() == 2 || purchase2.getPurchaseState() == 0) {
                        BillingPrefs.revokeAllProducts(owner.activity.getApplicationContext());
                    }
                }
                if (go) {
                    BillingPrefs.grantAllProducts(owner.activity.getApplicationContext());
                }
            }
            // This is also reached when the list is empty, so having no subscriptions always leads
            // to the one-time product query.
            if (!go) {
                QueryPurchasesParams.Builder inQueryPurchaseParamsBuilder = QueryPurchasesParams.newBuilder();
                inQueryPurchaseParamsBuilder.setProductType("inapp");
                QueryPurchasesParams inQueryPurchaseParams = inQueryPurchaseParamsBuilder.build();
                owner.activity.billingClient.queryPurchasesAsync(inQueryPurchaseParams, new PurchaseQueryListener(this));
            }
        }
    }
}
