/*
 * Runnable that empties Glide's disk cache for the template-choice screen.
 */
package app.handlers;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.ChoiceTypeTemplateActivity;

public final class ChoiceGlideClearRunnable implements Runnable {
    public final ChoiceTypeTemplateActivity activity;

    public ChoiceGlideClearRunnable(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Glide allows clearDiskCache only off the main thread, so this has to run on a background
        // thread.
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}
