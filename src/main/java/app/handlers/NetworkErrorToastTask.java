/*
 * Runnable that the billing callback posts to the UI thread when the service disconnects. It shows
 * a long toast that says either that there is no network or that the user should try again, and it
 * shows nothing for a destroyed activity.
 */
package app.handlers;

import android.content.Context;
import android.widget.Toast;

import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ToProActivity;

public final class NetworkErrorToastTask
    implements Runnable
{

    public final ToProActivity activity;

    public final void run()
    {
        if(!activity.destroyed)
        {
            Context context;
            ToProActivity proactivity;
            int i;
            // The branches differ only in the message: error_network when offline, error_try when
            // online.
            if(!FontUtils.isNetworkAvailable(activity.getApplicationContext()))
            {
                context = activity.getApplicationContext();
                proactivity = activity;
                i = R.string.error_network;
            } else
            {
                context = activity.getApplicationContext();
                proactivity = activity;
                i = R.string.error_try;
            }
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, proactivity.getString(i), 1).show();
        }
    }

    public NetworkErrorToastTask(ToProActivity toproactivity)
    {
        activity = toproactivity;
    }
}
