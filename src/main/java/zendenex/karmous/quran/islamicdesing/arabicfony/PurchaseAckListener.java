package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import app.ui.BillingPrefs;

public final class PurchaseAckListener implements v1.b_2 {
    public final PurchaseFlowListener.AckCallback owner;

    public PurchaseAckListener(PurchaseFlowListener.AckCallback ackCallback) {
        this.owner = ackCallback;
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Only result code 0 grants all products and shows the unlocked state; any other result
        // leaves the stored products unchanged.
        if (billingResult.a == 0) {
            BillingPrefs.grantAllProducts(this.owner.listener.featuresKarmousAct.getApplicationContext());
            FeaturesKarmousActivity featuresKarmousActivity = this.owner.listener.featuresKarmousAct;
            String sku = FeaturesKarmousActivity.yearSku;
            featuresKarmousActivity.showUnlockedState();
        }
    }
}
