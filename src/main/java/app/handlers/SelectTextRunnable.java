/*
 * Restores a text selection in the activity's textView from the current text entry. For the main
 * entry, it reuses the last stored LayerState range or selects the whole text. For the alternate
 * entry, it reuses the last span range or selects the label. When both entries exist, the
 * alternate entry's range is applied second and wins.
 */
package app.handlers;

import android.graphics.Point;
import android.util.Log;

import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.editor2.LayerState;
import zendenex.karmous.quran.islamicdesing.arabicfony.SelectTextActivity;

public final class SelectTextRunnable implements Runnable {
    public final SelectTextActivity activity;
    public final String text;

    public SelectTextRunnable(SelectTextActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (activity.textView != null) {
            // An empty text string skips selection entirely.
            if (text.length() < 1) {
                return;
            }
            Point restore;
            if (activity.textEntry != null) {
                // model must be a MediaLayer and each effects entry a LayerState, or the casts
                // throw ClassCastException.
                MediaLayer model = (MediaLayer) activity.textEntry.model;
                // The x and y of the last effect serve as the selection start and end.
                if (model.effects.size() > 0) {
                    restore = new Point(
                            ((LayerState) model.effects.get(model.effects.size() - 1)).x,
                            ((LayerState) model.effects.get(model.effects.size() - 1)).y);
                } else {
                    // With no saved range, the selection runs from 0 to the full length, for
                    // example 0..5 for a five-character text.
                    restore = new Point(0, model.text.length());
                }
                Log.e("point", restore.x + "//" + restore.y);
                activity.textView.selectRange(restore.x, restore.y);
            }
            if (activity.textEntryAlt != null) {
                if (activity.textEntryAlt.spans.size() > 0) {
                    restore = new Point(
                            activity.textEntryAlt.spans.get(activity.textEntryAlt.spans.size() - 1).x,
                            activity.textEntryAlt.spans.get(activity.textEntryAlt.spans.size() - 1).y);
                } else {
                    // Here the end is the label length minus one, so a five-character label
                    // selects 0..4.
                    restore = new Point(0, ((ShapeLayer) activity.textEntryAlt.model).label.length() - 1);
                }
                activity.textView.selectRange(restore.x, restore.y);
            }
        }
    }
}
