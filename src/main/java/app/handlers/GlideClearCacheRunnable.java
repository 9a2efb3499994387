/*
 * Runnable that empties Glide's disk cache for the features screen.
 */
package app.handlers;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class GlideClearCacheRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;

    public GlideClearCacheRunnable(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Glide allows clearDiskCache only off the main thread, so this has to run on a background
        // thread.
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}
