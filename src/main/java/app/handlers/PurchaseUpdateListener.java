/*
 * Processes the result of a purchase query for the subscription screen. Each purchased entry whose
 * signature verifies is sent for acknowledgement if it is not yet acknowledged; if it already is,
 * all products are unlocked and the subscribed state is shown. Pending and unspecified entries
 * revoke all products.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import security.PurchaseVerifier;
import app.ui.BillingPrefs;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

import java.util.List;

public final class PurchaseUpdateListener
    implements PurchasesResponseListener
{

    public final SubscribeBillingAct activity;

    public final void onQueryPurchasesResponse(BillingResult billingResult, List list)
    {
        // The size is read before anything else, so the list must not be null.
        int j = list.size();
        boolean flag = false;
        if(j > 0)
        {
            for(Purchase purchase : (List<Purchase>)list)
            {
                // In the billing library, state 1 is PURCHASED, 2 is PENDING and 0 is
                // UNSPECIFIED_STATE.
                if(purchase.getPurchaseState() == 1)
                {
                    // An entry that fails signature verification is skipped and does not set the
                    // flag.
                    if(!PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()))
                    {
                        continue;
                    }
                    if(!purchase.isAcknowledged())
                    {
                        AcknowledgePurchaseParams.Builder purchaserequestbuilder = AcknowledgePurchaseParams.newBuilder();
                        purchaserequestbuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams params = purchaserequestbuilder.build();
                        // The acknowledgement result goes to a task built on this listener.
                        activity.billingClient.acknowledgePurchase(params, new BillingPurchaseTask(this));
                    } else
                    {
                        BillingPrefs.grantAllProducts(activity.getApplicationContext());
                        activity.showSubscribedState();
                    }
                    // The flag is set for both acknowledged and not-yet-acknowledged entries.
                    flag = true;
                } else
                if(purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0)
                {
                    BillingPrefs.revokeAllProducts(activity.getApplicationContext());
                }
            }
            if(flag)
            {
                // Granting again after the loop means a pending entry later in the list cannot
                // leave products revoked when any verified purchase exists.
                BillingPrefs.grantAllProducts(activity.getApplicationContext());
            }
        }
        // Also reached when the list is empty.
        if(!flag)
        {
            // No verified purchase found: fall back to querying one-time products
            BillingClient client = activity.billingClient;
            QueryPurchasesParams.Builder querybuilder = QueryPurchasesParams.newBuilder();
            querybuilder.setProductType("inapp");
            client.queryPurchasesAsync(querybuilder.build(), new PurchaseQueryListener(this));
        }
    }

    public PurchaseUpdateListener(SubscribeBillingAct billingactivity)
    {
        activity = billingactivity;
    }
}
