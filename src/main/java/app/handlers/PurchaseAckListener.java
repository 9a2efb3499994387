/*
 * Handles the result of acknowledging a purchase. On success it records the activity's selected
 * product id as owned in the billing preferences and switches the screen to its subscribed state.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import app.ui.BillingPrefs;

import zendenex.karmous.quran.islamicdesing.arabicfony.ToProActivity;

public final class PurchaseAckListener
    implements AcknowledgePurchaseResponseListener
{

    public final ToProActivity activity;

    public final void onAcknowledgePurchaseResponse(BillingResult billingresult)
    {
        if(billingresult.getResponseCode() == 0)
        {
            ToProActivity toproactivity = activity;
            String s = toproactivity.selectedSku;
            // commit writes synchronously, so the flag is stored before the UI changes; a failed
            // acknowledgement leaves both untouched.
            BillingPrefs.getPrefsEditor(toproactivity.getApplicationContext()).putBoolean(s, true).commit();
            toproactivity.showSubscribedState();
        }
    }

    public PurchaseAckListener(ToProActivity toproactivity)
    {
        activity = toproactivity;
    }
}
