package zendenex.karmous.quran.islamicdesing.arabicfony;

import billing.BillingAcknowledgeParams;
import billing.BillingListener;
import billing.PurchasesListener;
import billing.QueryParams;

import com.android.billingclient.api.Purchase;

import app.handlers.NetworkCheckTask;

import java.util.List;

import security.PurchaseVerifier;

import app.ui.BillingPrefs;

/**
 * Starts the purchase check once billing setup finishes: subscriptions first, then in-app
 * purchases, then the price layout.
 */
public final class BillingSetupListener4 implements BillingListener {

    public final SubscribeBillingAct activity;

    public BillingSetupListener4(SubscribeBillingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(com.android.billingclient.api.c_2 result) {
        // Any result.a other than 0 stops here, so no purchase query is built.
        if (result.a == 0) {
            QueryParams.Builder subsQuery = new QueryParams.Builder();
            subsQuery.productType = "subs";
            activity.billingClient.s(subsQuery.build(), new ListenerHolder());
        }
    }

    @Override
    public final void onDisconnected() {
        // The network check is posted to the UI thread rather than run on the calling thread.
        activity.runOnUiThread(new NetworkCheckTask(activity));
    }

    // Checks the subscriptions and falls back to the in-app purchases when none is active
    final class ListenerHolder implements PurchasesListener {

        final BillingSetupListener4 outer = BillingSetupListener4.this;

        @Override
        public final void onPurchasesLoaded(List list) {
            boolean purchased = false;
            // An empty list skips the loop and goes straight to the in-app query.
            if (list.size() > 0) {
                for (Purchase purchase : (List<Purchase>) list) {
                    // purchase state: 1 purchased, 2 pending, 0 unspecified
                    if (purchase.a() == 1) {
                        if (PurchaseVerifier.verifyPurchase(purchase.a, purchase.b)) {
                            if (!purchase.c()) {
                                BillingAcknowledgeParams.Builder paramsBuilder = new BillingAcknowledgeParams.Builder();
                                paramsBuilder.purchaseToken = purchase.b();
                                BillingAcknowledgeParams ackPurchaseParams = paramsBuilder.build();
                                activity.billingClient.n(ackPurchaseParams, new PurchaseAckListener2(this));
                            } else {
                                BillingPrefs.setPurchased(activity.getApplicationContext());
                                activity.onPremiumActivated();
                            }
                            purchased = true;
                        }
                    } else if (purchase.a() == 2 || purchase.a() == 0) {
                        BillingPrefs.setNotPurchased(activity.getApplicationContext());
                    }
                }

                // Written after the loop so a verified subscription wins over setNotPurchased from
                // a pending entry.
                if (purchased) {
                    BillingPrefs.setPurchased(activity.getApplicationContext());
                }
            }
            // Unverified subscriptions also fall through to the in-app check.
            if (!purchased) {
                QueryParams.Builder inappQuery = new QueryParams.Builder();
                inappQuery.productType = "inapp";
                activity.billingClient.s(inappQuery.build(), new PurchaseQueryListener2(this));
            }
        }
    }
}
