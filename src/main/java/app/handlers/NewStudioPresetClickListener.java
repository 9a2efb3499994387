/*
 * Calls showTool(20) on the studio activity on every click, so the current tab has no effect on
 * what is shown.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class NewStudioPresetClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public NewStudioPresetClickListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // read but not used
        int tab = NewStudioActivity.currentTab;
        activity.showTool(20);
    }
}
