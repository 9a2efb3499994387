/*
 * Click handler that returns the filter screen to neutral in three steps: it resets the shared
 * colour adjustments, starts a redraw of the cut view, and swaps in a fresh panel for the current
 * tab. Nothing happens until the screen's adjustments and cut view exist.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Puts every colour adjustment and the filter back to neutral, redraws the picture and rebuilds
 * the open panel so its sliders show the neutral values.
 */
public final class FilterResetClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public FilterResetClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both are needed by the steps below; a click that comes before they exist does nothing.
        if (activity.colorAdjustments == null || activity.cutView == null) {
            return;
        }
        activity.colorAdjustments.reset();
        // BitmapTask is an inner class of the cut view, hence the qualified new. It runs after the
        // reset, so it draws with the neutral values.
        activity.cutView.new BitmapTask(activity.cutView).execute();
        // The panel is replaced rather than updated, so its sliders are built from the reset
        // values.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, FilterActivity.createFragment(activity, activity.selectedTab))
                .commit();
    }
}
