/*
 * Connects the billing client and restores what the user owns. When setup succeeds, subscriptions
 * are queried first. Each purchased subscription that passes the signature check is either
 * acknowledged or granted at once, while pending or unspecified ones revoke the stored
 * entitlements. If no valid subscription is found, one-time products are queried and handled by
 * FeaturesBillingListener2; if the subscription list is empty, the same query goes to
 * InAppQueryListener instead. A lost connection runs a network check on the UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.handlers.BillingCheckListener;
import app.handlers.FeaturesBillingListener2;
import app.handlers.FeaturesNetworkCheckRunnable;
import security.PurchaseVerifier;
import app.ui.BillingPrefs;

public final class BillingSetupListener2 implements com.android.billingclient.api.BillingClientStateListener {
    public final FeaturesKarmousActivity activity;

    public BillingSetupListener2(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is BillingResponseCode.OK; on any other setup result nothing is queried.
        if (billingResult.getResponseCode() == 0) {
            BillingClient billingClient = this.activity.billingClient;
            QueryPurchasesParams.Builder queryRequestBuilder = QueryPurchasesParams.newBuilder();
            queryRequestBuilder.setProductType("subs");
            billingClient.queryPurchasesAsync(queryRequestBuilder.build(), new SubsQueryListener());
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        String sku = FeaturesKarmousActivity.yearSku;
        featuresKarmousActivity.runOnUiThread(new FeaturesNetworkCheckRunnable(featuresKarmousActivity));
    }

    // Checks subscriptions first and falls back to one-time products when none are owned.
    public final class SubsQueryListener implements com.android.billingclient.api.PurchasesResponseListener {
        /**
         * Exposes the enclosing listener so InAppQueryListener can reach the activity through it.
         */
        final BillingSetupListener2 setupListener = BillingSetupListener2.this;

        @Override
        public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            if (list.size() > 0) {
                FeaturesKarmousActivity featuresKarmousActivity = BillingSetupListener2.this.activity;
                String sku = FeaturesKarmousActivity.yearSku;
                boolean found = false;
                for (Purchase purchase : (List<Purchase>) list) {
                    // State 1 is PurchaseState.PURCHASED; 2 is PENDING and 0 is UNSPECIFIED_STATE,
                    // and both of those are handled further down.
                    if (purchase.getPurchaseState() == 1) {
                        int defaultIndex = BillingPrefs.DEFAULT_INDEX;
                        // A purchase whose JSON fails the signature check is skipped entirely and
                        // does not count as found.
                        if (!PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                            continue;
                        }
                        // An unacknowledged purchase is acknowledged first, and
                        // BillingCheckListener handles that result. An already acknowledged
                        // purchase grants every product and shows the unlocked screen immediately.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams ackParams = ackParamsBuilder.build();
                            featuresKarmousActivity.billingClient.acknowledgePurchase(ackParams, new BillingCheckListener(featuresKarmousActivity));
                        } else {
                            BillingPrefs.grantAllProducts(featuresKarmousActivity.getApplicationContext());
                            featuresKarmousActivity.showUnlockedState();
                        }
                        found = true;
                        continue;
                    }
                    if (purchase.getPurchaseState() != 2 && purchase.getPurchaseState() != 0) {
                        continue;
                    }
                    // A pending or unspecified purchase revokes all products, even if an earlier
                    // purchase in the list granted them.
                    BillingPrefs.revokeAllProducts(featuresKarmousActivity.getApplicationContext());
                }
                // Granting again after the loop lets any verified purchase win over revocations,
                // so a list of one valid and one pending purchase still ends granted.
                if (found) {
                    BillingPrefs.grantAllProducts(featuresKarmousActivity.getApplicationContext());
                    return;
                }
                BillingClient billingClient = featuresKarmousActivity.billingClient;
                QueryPurchasesParams.Builder queryRequestBuilder = QueryPurchasesParams.newBuilder();
                queryRequestBuilder.setProductType("inapp");
                billingClient.queryPurchasesAsync(queryRequestBuilder.build(), new FeaturesBillingListener2(featuresKarmousActivity));
                return;
            }
            // An empty subscription list goes straight to the one-time product query, whose result
            // is reported to InAppQueryListener.
            BillingClient billingClient2 = BillingSetupListener2.this.activity.billingClient;
            QueryPurchasesParams.Builder queryRequestBuilder2 = QueryPurchasesParams.newBuilder();
            queryRequestBuilder2.setProductType("inapp");
            billingClient2.queryPurchasesAsync(queryRequestBuilder2.build(), new InAppQueryListener(this));
        }
    }
}
