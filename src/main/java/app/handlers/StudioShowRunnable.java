/*
 * Runnable that shows the studio's loading view. Like any view change, it must run on the UI
 * thread.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioShowRunnable implements Runnable {
    public final NewStudioActivity activity;

    public StudioShowRunnable(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
