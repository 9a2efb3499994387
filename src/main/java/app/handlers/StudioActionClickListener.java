/*
 * Forwards a tap to NewStudioActivity.handleAction with code 27; the activity decides what that
 * code does.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioActionClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public StudioActionClickListener(NewStudioActivity newStudioActivity) {
        this.activity = newStudioActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleAction(27);
    }
}
