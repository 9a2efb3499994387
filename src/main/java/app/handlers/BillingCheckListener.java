package app.handlers;

import com.android.billingclient.api.BillingResult;

import app.billing.BillingAckCallback;
import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class BillingCheckListener implements BillingAckCallback {
    public final FeaturesKarmousActivity activity;

    public BillingCheckListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledged(BillingResult billingResult) {
        if (billingResult.a == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
            activity.showUnlockedState();
        }
    }
}
