/*
 * Runnable that reports a failed billing step on the subscription screen. Without a network it
 * shows the network error message; with a network it opens a retry dialog with the generic
 * try-again text. Nothing happens once the activity is destroyed.
 */
package app.handlers;

import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

public final class NetworkCheckTask
    implements Runnable
{

    public final SubscribeBillingAct activity;

    public final void run()
    {
        SubscribeBillingAct subscribebillingact = activity;
        // The destroyed check keeps a closed screen from showing a message or a dialog.
        if(!subscribebillingact.destroyed)
        {
            if(!FontUtils.isNetworkAvailable(subscribebillingact.getApplicationContext()))
            {
                subscribebillingact = activity;
                subscribebillingact.showMessage(subscribebillingact.resources.getString(R.string.error_network));
                return;
            } else
            {
                SubscribeBillingAct subscribebillingact1 = activity;
                String s = subscribebillingact1.resources.getString(R.string.error_try);
                // The activity and its resources are passed to the dialog together with the
                // message text.
                subscribebillingact1.showRetryDialog(s, subscribebillingact, subscribebillingact.resources);
                return;
            }
        } else
        {
            return;
        }
    }

    public NetworkCheckTask(SubscribeBillingAct subscribebillingact)
    {
        activity = subscribebillingact;
    }
}
