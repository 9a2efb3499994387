/*
 * Click handler that works directly on the fields of the activity's MotionView. It relies on
 * studioHandler being set before anything happens, and it finishes every handled tap by closing
 * the tools.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;
import app.sticker.Layer;

/**
 * Does nothing unless studioHandler exists. Otherwise it drops the rectangle selection, clears the
 * selection, then closes the open tool panel.
 */
public final class ClearStudioClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public ClearStudioClickListener(NewStudioActivity newStudioActivity) {
        this.activity = newStudioActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.studioHandler != null) {
            MotionView motionView = this.activity.motionView;
            // The selected layer is read before the rectangle is touched, so the branch below
            // reflects the selection as it was at tap time.
            Layer layer = motionView.selectedEntity;

            if (motionView.currentRectSelect != null) {
                // The rectangle reference is cleared only when the entity list exists; with a null
                // list, currentRectSelect stays set.
                if (motionView.entities != null) {
                    motionView.entities.remove(motionView.currentRectSelect);
                    motionView.currentRectSelect = null;
                }
            }
            // When no layer was selected, only a redraw is requested, so a removed rectangle still
            // disappears from the screen.
            if (layer != null) {
                motionView.selectEntity((Layer) null, false);
            } else {
                motionView.invalidate();
            }
            this.activity.closeTools();
        }
    }
}
