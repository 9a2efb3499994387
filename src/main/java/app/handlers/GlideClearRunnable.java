/*
 * Clears Glide's disk cache through the pro screen's application context. Glide rejects this call
 * on the main thread, so run this on a background thread.
 */
package app.handlers;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.ToProActivity;

public final class GlideClearRunnable implements Runnable {
    public final ToProActivity activity;


    public GlideClearRunnable(final ToProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}
