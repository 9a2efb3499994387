/*
 * Redo button handler. It asks the drawing view to redo, then sets both buttons from the view's
 * own history, so neither button stays enabled over an empty side.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;

/**
 * The redo button of the blur/mosaic screen: puts back the stroke undone last.
 */
public final class MosaicBlurStartClickListener implements View.OnClickListener {
    public final MosaicBlurAct activity;

    public MosaicBlurStartClickListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawingView != null) {
            activity.drawingView.redo();
            // Both buttons are read again after each step, since a redo can empty the redo side
            // and make undo possible.
            activity.undoButton.setEnabled(activity.drawingView.canUndo());
            activity.redoButton.setEnabled(activity.drawingView.canRedo());
        }
    }
}
