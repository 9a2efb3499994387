/*
 * One object answers two billing replies for the features screen: the result of an acknowledgement
 * and the result of a purchases query. Both replies update the stored product flags through
 * BillingPrefs before touching the UI.
 */
package app.handlers;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

/**
 * Two jobs for the features screen: the reply to an acknowledgement (an OK result grants all
 * products and shows the unlocked state), and the one-time product query made when no subscription
 * verified (purchases go to handlePurchases, none revokes every product; the progress overlay is
 * then hidden).
 */
public final class FeaturesBillingListener2 implements AcknowledgePurchaseResponseListener, PurchasesResponseListener {
    public final FeaturesKarmousActivity activity;

    public FeaturesBillingListener2(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Response code 0 is BillingResponseCode.OK. Any other result leaves the stored flags and
        // the screen unchanged.
        if (billingResult.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
            activity.showUnlockedState();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Every returned purchase goes to handlePurchases without a state check here. An empty
        // list clears every stored product flag.
        if (list.size() > 0) {
            FeaturesKarmousActivity.handlePurchases(activity, list);
        } else {
            BillingPrefs.revokeAllProducts(activity.getApplicationContext());
        }
        // Runs on both branches, after the flags were updated.
        FeaturesKarmousActivity.showPurchaseError(activity);
    }
}
