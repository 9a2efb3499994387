package zendenex.karmous.quran.islamicdesing.arabicfony;

import billing.BillingAcknowledgeParams;
import billing.PurchasesListener;

import com.android.billingclient.api.Purchase;

import zendenex.karmous.quran.islamicdesing.arabicfony.BillingSetupListener4.ListenerHolder;

import java.util.List;

import security.PurchaseVerifier;

import app.ui.BillingPrefs;

/**
 * Handles the in-app purchase list after no subscription was verified; without a verified purchase
 * it ends by showing onePriceLayout.
 */
public final class PurchaseQueryListener2 implements PurchasesListener {

    public final ListenerHolder owner;

    public PurchaseQueryListener2(ListenerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onPurchasesLoaded(List list) {
        if (list.size() > 0) {
            boolean purchased = false;

            for (Purchase purchase : (List<Purchase>) list) {
                // purchase state: 1 purchased, 2 pending, 0 unspecified
                if (purchase.a() == 1) {
                    // A purchase counts only when PurchaseVerifier accepts it; a rejected one
                    // changes no preference.
                    if (PurchaseVerifier.verifyPurchase(purchase.a, purchase.b)) {
                        if (!purchase.c()) {
                            BillingAcknowledgeParams.Builder paramsBuilder = new BillingAcknowledgeParams.Builder();
                            paramsBuilder.purchaseToken = purchase.b();
                            BillingAcknowledgeParams ackPurchaseParams = paramsBuilder.build();
                            owner.outer.activity.billingClient.n(ackPurchaseParams, new SubscribeAckListener(this));
                        } else {
                            BillingPrefs.setPurchased(owner.outer.activity.getApplicationContext());
                            owner.outer.activity.onPremiumActivated();
                        }
                        purchased = true;
                    }
                } else if (purchase.a() == 2 || purchase.a() == 0) {
                    BillingPrefs.setNotPurchased(owner.outer.activity.getApplicationContext());
                }
            }

            // This final setPurchased overrides any setNotPurchased written for a pending or
            // unspecified entry earlier in the loop.
            if (purchased) {
                BillingPrefs.setPurchased(owner.outer.activity.getApplicationContext());
                return;
            }
        } else {
            // An empty list marks the user as not purchased before the price layout is shown.
            BillingPrefs.setNotPurchased(owner.outer.activity.getApplicationContext());
        }
        SubscribeBillingAct.onePriceLayout(owner.outer.activity);
    }
}
