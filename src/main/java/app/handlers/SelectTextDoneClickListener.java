/*
 * Done handler for the selection screen. It reads the selected range from the text view, checks it
 * against the text, and appends it as a new LayerState to whichever text targets the screen holds.
 * The screen then finishes either way.
 */
package app.handlers;

import android.view.View;

import app.drawable.MediaLayer;
import app.editor2.LayerState;
import zendenex.karmous.quran.islamicdesing.arabicfony.SelectTextActivity;

/**
 * Stores the selected part of the text as the layer's newest range (x..y), the one SelectTextRunnable
 * selects again next time, and returns RESULT_OK. Nothing is stored when no part is selected.
 */
public final class SelectTextDoneClickListener implements View.OnClickListener {
    public final SelectTextActivity activity;
    public final String text;

    public SelectTextDoneClickListener(SelectTextActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (activity.textView != null) {
            int start = activity.textView.getSelectedStart();
            int end = activity.textView.getSelectedEnd();
            // The range must be non-empty and inside the text. For example, start 2 and end 5 on a
            // 10-character text pass; start equal to end fails, and so does an end past the text
            // length.
            if (start >= 0 && start < end && end <= text.length()) {
                if (activity.textEntry != null) {
                    ((MediaLayer) activity.textEntry.model).effects.add(new LayerState(0, start, end));
                }
                // Both targets may be present; each gets its own LayerState with the same range.
                if (activity.textEntryAlt != null) {
                    activity.textEntryAlt.spans.add(new LayerState(0, start, end));
                }
                activity.setResult(SelectTextActivity.RESULT_OK);
            }
        }
        // Runs on every path. Without a valid range no result is set, so the caller gets the
        // activity's default RESULT_CANCELED.
        activity.finish();
    }
}
