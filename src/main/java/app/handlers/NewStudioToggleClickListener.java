/*
 * Flips the layer toggle's selected state, swaps its background to match, and reruns the studio
 * search, but only when the selected template has something on its undo stack.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class NewStudioToggleClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public NewStudioToggleClickListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.motionView.getSelectedTemplate().undoStack.size() <= 0) return;
        activity.layerToggle.setSelected(!activity.layerToggle.isSelected());
        // The background is picked after the flip, so it reflects the new state: round_btn_search
        // when selected, item_search otherwise.
        activity.layerToggle.setBackgroundResource(
                activity.layerToggle.isSelected() ? R.drawable.round_btn_search : R.drawable.item_search
        );
        NewStudioActivity.refreshSearch(activity);
    }
}
