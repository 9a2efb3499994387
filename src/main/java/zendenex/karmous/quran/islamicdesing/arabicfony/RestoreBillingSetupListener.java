package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import app.handlers.FeaturesNetworkCheckRunnable;
import app.handlers.FeaturesPurchaseQueryListener;

/**
 * Restore on the features screen when a new billing client had to be connected first: an OK setup
 * queries the subscriptions; any other setup result hides the progress overlay again. A disconnect
 * runs the network check.
 */
public final class RestoreBillingSetupListener implements BillingClientStateListener {
    public final FeaturesKarmousActivity featuresKarmousAct;

    public RestoreBillingSetupListener(FeaturesKarmousActivity featuresKarmousAct) {
        this.featuresKarmousAct = featuresKarmousAct;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("subs");
            featuresKarmousAct.billingClient.queryPurchasesAsync(queryBuilder.build(), new FeaturesPurchasesCallback(this));
        } else {
            FeaturesKarmousActivity.showPurchaseError(featuresKarmousAct);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (!featuresKarmousAct.destroyed) {
            featuresKarmousAct.runOnUiThread(new FeaturesNetworkCheckRunnable(featuresKarmousAct));
            FeaturesKarmousActivity.showPurchaseError(featuresKarmousAct);
        }
    }

    // The restore result is handled as on a ready client.
    public static final class FeaturesPurchasesCallback implements PurchasesResponseListener {
        public final RestoreBillingSetupListener owner;

        public FeaturesPurchasesCallback(RestoreBillingSetupListener owner) {
            this.owner = owner;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            new FeaturesPurchaseQueryListener(owner.featuresKarmousAct).onQueryPurchasesResponse(billingResult, list);
        }
    }
}
