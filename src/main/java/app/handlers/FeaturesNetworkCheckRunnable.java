/*
 * Runnable that reports a failure. It first checks that the screen is still alive, then picks the
 * message by current connectivity. The same failure therefore reads as a network problem when
 * offline and as a generic retry when online.
 */
package app.handlers;

import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * NetworkCheckTask for the features screen: nothing once the screen is destroyed; otherwise the
 * network message when offline, or the retry dialog with the generic error.
 */
public final class FeaturesNetworkCheckRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;

    public FeaturesNetworkCheckRunnable(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity may be destroyed before this runs; returning early keeps a dialog off a
        // dead screen.
        if (activity.destroyed) {
            return;
        }
        // Connectivity is checked at run time, not when the task was made.
        if (!FontUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.showMessage(activity.resources.getString(R.string.error_network));
        } else {
            activity.showMessage(activity.resources.getString(R.string.error_try), activity, activity.resources);
        }
    }
}
