package zendenex.karmous.quran.islamicdesing.arabicfony;

import billing.BillingListener;
import billing.PurchasesListener;
import billing.QueryParams;
import app.handlers.NetworkErrorToastTask;
import app.ui.BillingPrefs;

import java.util.List;

/**
 * Queries subscription purchases once billing setup finishes, and shows a network error toast on
 * disconnect.
 */
public final class BillingSetupListener implements BillingListener {

    public final ToProActivity activity;
    public BillingSetupListener(ToProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(com.android.billingclient.api.c_2 st) {
        // The query runs only when st.a is 0; any other value does nothing.
        if (st.a == 0) {
            com.android.billingclient.api.a_2 client = activity.billingClient;
            QueryParams.QueryRequestBuilder builder = new QueryParams.QueryRequestBuilder();
            builder.productType = "subs";
            QueryParams params = builder.build();
            client.s(params, new PurchasesListener() {
                @Override
                public void onPurchases(List purchases) {
                    ToProActivity.showBillingError(activity);
                    // A null or empty result revokes all stored products locally; otherwise the
                    // purchases are handled.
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
    public void onDisconnected() {
        // runOnUiThread makes the toast task run on the main thread.
        activity.runOnUiThread(new NetworkErrorToastTask(activity));
    }
}
