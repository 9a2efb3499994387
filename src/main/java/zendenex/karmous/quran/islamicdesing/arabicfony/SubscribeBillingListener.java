/*
 * Checks existing purchases when SubscribeBillingAct connects to Play Billing, and runs
 * NetworkCheckTask on the UI thread after a disconnect. After an OK setup, it queries
 * subscriptions. Verified PURCHASED entries are acknowledged through SubscribeCheckListener or, if
 * already acknowledged, granted with the subscribed state shown. PENDING or unspecified entries
 * revoke all products. With no verified subscription, or none at all, it queries in-app purchases
 * and hands them to SubscribeBillingPurchasesListener.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import app.handlers.NetworkCheckTask;
import app.handlers.SubscribeCheckListener;
import security.PurchaseVerifier;
import app.ui.BillingPrefs;

public final class SubscribeBillingListener implements BillingClientStateListener {

    public final SubscribeBillingAct activity;

    public SubscribeBillingListener(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingServiceDisconnected() {
        activity.runOnUiThread(new NetworkCheckTask(activity));
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is OK. With other setup results no query runs.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("subs");
            activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new SubscribeBillingWrapper(this));
        }

    }

    // Checks the subscriptions; without a verified one the in-app purchases are queried next
    static final class SubscribeBillingWrapper implements PurchasesResponseListener {

        final SubscribeBillingListener listener;

        SubscribeBillingWrapper(SubscribeBillingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            if (list.size() > 0) {
                SubscribeBillingAct activity = listener.activity;
                boolean found = false;
                // The raw List is cast to List<Purchase>, so each element is treated as a
                // Purchase.
                for (Purchase purchase : (List<Purchase>) list) {
                    if (purchase.getPurchaseState() == 1) {
                        // A purchased entry that fails verification is skipped without a revoke,
                        // and it neither grants nor sets found.
                        if (!PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                            continue;
                        }

                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams params = paramsBuilder.build();
                            activity.billingClient.acknowledgePurchase(params, new SubscribeCheckListener(activity));
                        } else {
                            BillingPrefs.grantAllProducts(activity.getApplicationContext());
                            // Only the already-acknowledged path shows the subscribed state here.
                            // The acknowledge path does not call it in this method.
                            activity.showSubscribedState();
                        }
                        found = true;
                    } else {
                        // The nested checks revoke for state 2 (PENDING) and state 0
                        // (UNSPECIFIED_STATE) alike. Any other state that is not PURCHASED is
                        // ignored.
                        if (purchase.getPurchaseState() != 2) {
                            if (purchase.getPurchaseState() == 0) {
                                BillingPrefs.revokeAllProducts(activity.getApplicationContext());
                            }
                        } else {
                            BillingPrefs.revokeAllProducts(activity.getApplicationContext());
                        }
                    }
                }
                // This grant runs after the loop, so a verified purchase anywhere in the list
                // overrides any revoke made inside it.
                if (found) {
                    BillingPrefs.grantAllProducts(activity.getApplicationContext());
                } else {
                    // With purchases but none verified, in-app purchases are checked through
                    // SubscribeBillingPurchasesListener.
                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType("inapp");
                    activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new SubscribeBillingPurchasesListener(this));
                }
            } else {
                // An empty subscription list goes to the same in-app query as a list with no
                // verified entry.
                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                queryBuilder.setProductType("inapp");
                listener.activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new SubscribeBillingPurchasesListener(this));
            }
        }
    }
}
