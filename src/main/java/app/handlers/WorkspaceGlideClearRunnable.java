/*
 * Wipes Glide's disk cache through the workspace screen's application context. Glide refuses this
 * on the main thread, so execute the runnable on a background thread.
 */
package app.handlers;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.WorkspaceAct;

public final class WorkspaceGlideClearRunnable implements Runnable {
    public final WorkspaceAct activity;

    public WorkspaceGlideClearRunnable(final WorkspaceAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}
