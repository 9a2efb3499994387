package zendenex.karmous.quran.islamicdesing.arabicfony;

import java.util.List;

import billing.PurchasesListener;
import app.ui.BillingPrefs;

public final class SubscribeBillingPurchasesListener implements PurchasesListener {

    public final SubscribeBillingListener.SubscribeBillingWrapper wrapper;

    public SubscribeBillingPurchasesListener(SubscribeBillingListener.SubscribeBillingWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPurchasesResponse(List list) {
        // This is the in-app result after an empty subscription list. Either branch ends by
        // refreshing the subscription views.
        if (list.size() > 0) {
            SubscribeBillingAct.processPurchases(wrapper.listener.activity, list);
        } else {
            BillingPrefs.revokeAllProducts(wrapper.listener.activity.getApplicationContext());
        }
        // This runs on both paths, so the views show the revoke as well as a grant.
        SubscribeBillingAct.updateSubscriptionViews(wrapper.listener.activity);
    }
}
