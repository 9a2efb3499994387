/*
 * Empties Glide's disk cache using the preview screen's application context. Glide allows this
 * only off the main thread, so the runnable belongs on a background thread.
 */
package app.handlers;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.PreviewedActivity;

public final class PreviewClearRunnable implements Runnable {
    public final PreviewedActivity activity;

    public PreviewClearRunnable(PreviewedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}
