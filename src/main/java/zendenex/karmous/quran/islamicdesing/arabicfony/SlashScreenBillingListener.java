/*
 * Restores purchase entitlements on the splash screen through Play Billing. After an OK setup, it
 * queries subscriptions. Each PURCHASED subscription that passes PurchaseVerifier is either
 * acknowledged through SlashScreenBillingCallback or, if already acknowledged, granted directly.
 * PENDING or unspecified entries revoke all products. If no subscription verifies, including when
 * the list is empty, it queries in-app purchases and hands them to SlashScreenInAppListener.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import app.handlers.SlashScreenBillingCallback;
import security.PurchaseVerifier;
import app.ui.BillingPrefs;

public final class SlashScreenBillingListener implements BillingClientStateListener {

    public final SlashScreenActivity activity;

    public SlashScreenBillingListener(SlashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingServiceDisconnected() {}

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // 0 is BillingResponseCode.OK. With any other setup result no query runs, and stored
        // entitlements stay as they were.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            // "subs" is the subscription product type. The "inapp" query follows only when this
            // one yields no verified purchase.
            queryBuilder.setProductType("subs");
            activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new SlashScreenBillingWrapper(this));
        }
    }

    // Checks the subscriptions; without a verified one the in-app purchases are queried next
    static final class SlashScreenBillingWrapper implements PurchasesResponseListener {

        /**
         * Gives access to the activity and its billingClient, and SlashScreenInAppListener also
         * reads it.
         */
        final SlashScreenBillingListener listener;

        SlashScreenBillingWrapper(SlashScreenBillingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            // An empty list skips verification and goes straight to the in-app query.
            if (list.size() > 0) {
                SlashScreenActivity activity = listener.activity;
                boolean subscriberFound = false;
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    Purchase purchase = (Purchase) iter.next();
                    // Purchase state 1 is PURCHASED. Such an entry counts only after its JSON and
                    // signature pass verification.
                    if (purchase.getPurchaseState() == 1) {
                        if (PurchaseVerifier.verifyPurchase(
                                purchase.getOriginalJson(), purchase.getSignature())) {
                            // An unacknowledged purchase is sent for acknowledgement first. An
                            // already acknowledged one is granted immediately.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams.Builder paramsBuilder =
                                        AcknowledgePurchaseParams.newBuilder();
                                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                                AcknowledgePurchaseParams params = paramsBuilder.build();
                                activity.billingClient.acknowledgePurchase(params,
                                        new SlashScreenBillingCallback(activity));
                            } else {
                                BillingPrefs.grantAllProducts(
                                        activity.getApplicationContext());
                            }
                            // found is set for verified purchases whether or not they were already
                            // acknowledged.
                            subscriberFound = true;
                        }
                    } else if (purchase.getPurchaseState() == 2
                            || purchase.getPurchaseState() == 0) {
                        // State 2 is PENDING and 0 is UNSPECIFIED_STATE. Either one revokes
                        // everything at that point in the loop.
                        BillingPrefs.revokeAllProducts(
                                activity.getApplicationContext());
                    }
                }
                // This grant runs after the loop, so it overrides any revoke made during it. For
                // example, the list [PENDING, verified PURCHASED] revokes, then grants, and ends
                // granted.
                if (subscriberFound) {
                    BillingPrefs.grantAllProducts(
                            activity.getApplicationContext());
                } else {
                    // With purchases but none verified, in-app purchases are checked through
                    // SlashScreenInAppListener, as for an empty list.
                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType("inapp");
                    activity.billingClient.queryPurchasesAsync(queryBuilder.build(),
                            new SlashScreenInAppListener(this));
                }
            } else {
                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                queryBuilder.setProductType("inapp");
                listener.activity.billingClient.queryPurchasesAsync(queryBuilder.build(),
                        new SlashScreenInAppListener(this));
            }
        }
    }
}
