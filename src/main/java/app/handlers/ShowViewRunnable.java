/*
 * Makes NewStudioActivity's loadingView visible when run. View changes belong on the UI thread, so
 * post it there.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class ShowViewRunnable implements Runnable {
    public final NewStudioActivity activity;

    public ShowViewRunnable(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
