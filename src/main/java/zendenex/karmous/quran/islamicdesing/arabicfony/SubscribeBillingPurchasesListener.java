/*
 * Receives the in-app purchase list that is queried once no verified subscription was found. A
 * non-empty list goes to SubscribeBillingAct.handlePurchases, and an empty one revokes all
 * products. showPurchaseError is then called on the activity in both cases.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;
import app.ui.BillingPrefs;

public final class SubscribeBillingPurchasesListener implements PurchasesResponseListener {

    public final SubscribeBillingListener.SubscribeBillingWrapper wrapper;

    public SubscribeBillingPurchasesListener(SubscribeBillingListener.SubscribeBillingWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        if (list.size() > 0) {
            SubscribeBillingAct.handlePurchases(wrapper.listener.activity, list);
        } else {
            BillingPrefs.revokeAllProducts(wrapper.listener.activity.getApplicationContext());
        }
        // This call runs after both branches, including right after handlePurchases.
        SubscribeBillingAct.showPurchaseError(wrapper.listener.activity);
    }
}
