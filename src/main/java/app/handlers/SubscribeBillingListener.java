/*
 * Handles two billing answers for the subscription screen. An acknowledgement with response code 0
 * grants all products and shows the subscribed state. A purchase query with one or more purchases
 * passes them to handlePurchases, an empty list revokes all products, and both branches then call
 * showPurchaseError.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import app.ui.BillingPrefs;

public final class SubscribeBillingListener implements AcknowledgePurchaseResponseListener, PurchasesResponseListener {
    public final SubscribeBillingAct activity;

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() == 0) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
            activity.showSubscribedState();
        }
    }

    public SubscribeBillingListener(SubscribeBillingAct act) {
        this.activity = act;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        // Only the list size decides the branch; the billing result's code is not read here, and
        // purchases must not be null.
        if (purchases.size() > 0) {
            SubscribeBillingAct.handlePurchases(activity, purchases);
        } else {
            BillingPrefs.revokeAllProducts(activity.getApplicationContext());
        }

        SubscribeBillingAct.showPurchaseError(activity);

    }
}
