/*
 * Clears the Glide disk cache for the activity's application context when run. Glide requires this
 * call off the main thread, so the runnable has to be run on a background thread.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

public final class ClearGlideCacheRunnable implements Runnable {
    public final SubscribeBillingAct activity;

    public ClearGlideCacheRunnable(SubscribeBillingAct subscribeBillingAct) {
        this.activity = subscribeBillingAct;
    }

    @Override
    public final void run() {
        com.bumptech.glide.Glide.get(this.activity.getApplicationContext()).clearDiskCache();
    }
}
