/*
 * Drives the purchase check once the billing client connects. Subscriptions are queried first.
 * When none of them yields a verified purchase, the check moves on to one-time products through
 * PurchaseQueryListener2. A verified purchase is acknowledged if needed or grants all products,
 * while a pending or unspecified one revokes them. A lost connection runs a NetworkCheckTask on
 * the UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.billingclient.api.Purchase;

import app.handlers.NetworkCheckTask;

import java.util.List;

import security.PurchaseVerifier;

import app.ui.BillingPrefs;

public final class BillingSetupListener4 implements BillingClientStateListener {

    public final SubscribeBillingAct activity;

    public BillingSetupListener4(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        // Response code 0 is BillingResponseCode.OK; any other result stops here with no query and
        // no change to the stored grants.
        if (result.getResponseCode() == 0) {
            QueryPurchasesParams.Builder subsQuery = QueryPurchasesParams.newBuilder();
            subsQuery.setProductType("subs");
            activity.billingClient.queryPurchasesAsync(subsQuery.build(), new ListenerHolder());
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // No reconnect is attempted here; the NetworkCheckTask is the only reaction to the
        // disconnect.
        activity.runOnUiThread(new NetworkCheckTask(activity));
    }

    // Checks the subscriptions and falls back to the in-app purchases when none is active
    final class ListenerHolder implements PurchasesResponseListener {

        /**
         * Lets PurchaseQueryListener2 reach the activity and billing client through owner.outer.
         */
        final BillingSetupListener4 outer = BillingSetupListener4.this;

        @Override
        public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            // Set only for purchased items whose signature check passes, so an empty list or an
            // unverified purchase leaves it false.
            boolean purchased = false;
            if (list.size() > 0) {
                for (Purchase purchase : (List<Purchase>) list) {
                    // purchase state: 1 purchased, 2 pending, 0 unspecified
                    if (purchase.getPurchaseState() == 1) {
                        if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                                AcknowledgePurchaseParams ackPurchaseParams = paramsBuilder.build();
                                // An unacknowledged purchase is handed to PurchaseAckListener2
                                // instead of being granted here, but it still counts as purchased
                                // below.
                                activity.billingClient.acknowledgePurchase(ackPurchaseParams, new PurchaseAckListener2(this));
                            } else {
                                BillingPrefs.grantAllProducts(activity.getApplicationContext());
                                activity.showSubscribedState();
                            }
                            purchased = true;
                        }
                    } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                        // A revoke can follow a grant made for an earlier item. For example, a
                        // verified purchase followed by a pending one grants, then revokes, then
                        // grants again after the loop.
                        BillingPrefs.revokeAllProducts(activity.getApplicationContext());
                    }
                }

                if (purchased) {
                    BillingPrefs.grantAllProducts(activity.getApplicationContext());
                }
            }
            // Reached on an empty list or when no item verified; only then are one-time products
            // checked.
            if (!purchased) {
                QueryPurchasesParams.Builder inappQuery = QueryPurchasesParams.newBuilder();
                inappQuery.setProductType("inapp");
                activity.billingClient.queryPurchasesAsync(inappQuery.build(), new PurchaseQueryListener2(this));
            }
        }
    }
}
