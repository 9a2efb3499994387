/*
 * Checks subscriptions once billing setup is done. When the billing client reports response code 0
 * (OK), the code asks for the owned subscription purchases. A non-empty result goes to
 * ToProActivity.handlePurchases, and an empty or null result clears every stored product through
 * BillingPrefs. A lost connection posts a NetworkErrorToastTask to the UI thread instead.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import app.handlers.NetworkErrorToastTask;
import app.ui.BillingPrefs;

import java.util.List;

public final class BillingSetupListener implements BillingClientStateListener {

    public final ToProActivity activity;
    public BillingSetupListener(ToProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult st) {
        // Any other setup result does nothing: no query runs and the stored products stay as they
        // are.
        if (st.getResponseCode() == 0) {
            com.android.billingclient.api.BillingClient client = activity.billingClient;
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            // "subs" limits the query to subscriptions, so one-time products are never returned
            // here, and an empty subscription list still revokes everything saved.
            builder.setProductType("subs");
            QueryPurchasesParams params = builder.build();
            client.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                    ToProActivity.showBillingError(activity);
                    if (purchases != null && purchases.size() > 0) {
                        ToProActivity.handlePurchases(activity, purchases);
                    } else {
                        BillingPrefs.revokeAllProducts(activity.getApplicationContext());
                    }
                }

            });
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        activity.runOnUiThread(new NetworkErrorToastTask(activity));
    }
}
