package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;
import app.ui.BillingPrefs;

public final class SlashScreenInAppListener implements PurchasesResponseListener {

    public final SlashScreenBillingListener.SlashScreenBillingWrapper wrapper;

    public SlashScreenInAppListener(SlashScreenBillingListener.SlashScreenBillingWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // This is the in-app result after the subscription query found no verified purchase. Any purchases go
        // to processPurchases; none at all revokes every product.
        if (list.size() > 0) {
            SlashScreenActivity.processPurchases(wrapper.listener.activity, list);
        } else {
            BillingPrefs.revokeAllProducts(wrapper.listener.activity.getApplicationContext());
        }
    }
}
