/*
 * Waits for the billing client to finish connecting, then starts the subscription flow for the
 * stored product id on the activity. A failed setup or a lost connection leads to the activity's
 * billing error handling instead.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.BillingClientStateListener;

import zendenex.karmous.quran.islamicdesing.arabicfony.ToProActivity;

public final class BillingCallback
    implements BillingClientStateListener
{

    public final ToProActivity activity;
    public final String sku;

    public final void onBillingSetupFinished(BillingResult billingresult)
    {
        // Response code 0 is the billing library's OK result; any other code counts as a failed
        // setup.
        if(billingresult.getResponseCode() == 0)
        {
            ToProActivity toproactivity = activity;
            String s = sku;
            toproactivity.launchSubscription(s);
        } else
        {
            ToProActivity.showBillingError(activity);
        }
    }

    public final void onBillingServiceDisconnected()
    {
        ToProActivity toproactivity = activity;
        // Skipped once the activity is destroyed, so a finished screen gets neither the toast nor
        // the error handling.
        if(!toproactivity.destroyed)
        {
            toproactivity.runOnUiThread(new NetworkErrorToastTask(toproactivity));
            ToProActivity.showBillingError(activity);
        }
    }

    public BillingCallback(ToProActivity toproactivity, String s)
    {
        activity = toproactivity;
        sku = s;
    }
}
