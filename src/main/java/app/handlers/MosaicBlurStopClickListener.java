/*
 * Undo button handler. It asks the drawing view to undo, then sets both buttons from the view's
 * history. Nothing happens while the view is absent.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;

/**
 * The undo button of the blur/mosaic screen: takes back the newest stroke.
 */
public final class MosaicBlurStopClickListener implements View.OnClickListener {
    public final MosaicBlurAct activity;

    public MosaicBlurStopClickListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawingView != null) {
            activity.drawingView.undo();
            // Undoing the last stroke leaves undo disabled and redo enabled, as reported by the
            // view.
            activity.undoButton.setEnabled(activity.drawingView.canUndo());
            activity.redoButton.setEnabled(activity.drawingView.canRedo());
        }
    }
}
