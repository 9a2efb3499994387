/*
 * Starts applying the selected filter when the filter screen allows it and a template is selected,
 * clearing that template's history before the ApplyFilterTask runs.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;

public final class FilterApplyClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public FilterApplyClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canApply() || activity.filterView.getSelectedTemplate() == null) {
            return;
        }
        // The task is an inner class of the filter view, so it is created through that view
        // instance.
        activity.filterView.getSelectedTemplate().history.reset();
        (activity.filterView.new ApplyFilterTask(activity.filterView)).execute();
    }
}
