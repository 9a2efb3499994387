/*
 * Routes the filter screen's back button to the activity's back-press callback, and does nothing
 * while that callback is not set.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;

public final class FilterBackClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public FilterBackClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backPressCallback != null) {
            activity.backPressCallback.handleOnBackPressed();
        }
    }
}
