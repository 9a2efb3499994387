/*
 * Handles the one-time product query that follows an empty subscription list. A non-empty list
 * goes to FeaturesKarmousActivity.handlePurchases, and an empty one revokes all stored products.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import app.ui.BillingPrefs;

public final class InAppQueryListener implements com.android.billingclient.api.PurchasesResponseListener {
    public final BillingSetupListener2.SubsQueryListener owner;

    public InAppQueryListener(BillingSetupListener2.SubsQueryListener subsQueryListener) {
        this.owner = subsQueryListener;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        if (list.size() > 0) {
            FeaturesKarmousActivity.handlePurchases(this.owner.setupListener.activity, list);
        } else {
            BillingPrefs.revokeAllProducts(this.owner.setupListener.activity.getApplicationContext());
        }
        // showPurchaseError runs after either branch, not only when nothing was found.
        FeaturesKarmousActivity.showPurchaseError(this.owner.setupListener.activity);
    }
}
