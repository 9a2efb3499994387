package zendenex.karmous.quran.islamicdesing.arabicfony;

import java.util.List;

import billing.PurchasesListener;
import app.ui.BillingPrefs;

public final class SlashScreenInAppListener implements PurchasesListener {

    public final SlashScreenBillingListener.SlashScreenBillingWrapper wrapper;

    public SlashScreenInAppListener(SlashScreenBillingListener.SlashScreenBillingWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPurchasesResponse(List list) {
        // This is the in-app result after the subscription query came back empty. Any purchases go
        // to processPurchases; none at all revokes every product.
        if (list.size() > 0) {
            SlashScreenActivity.processPurchases(wrapper.listener.activity, list);
        } else {
            BillingPrefs.revokeAllProducts(wrapper.listener.activity.getApplicationContext());
        }
    }
}
