/*
 * Reset button handler. It clears the drawing view and disables undo and redo directly, instead of
 * asking the view for its history.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;

/**
 * The reset button of the blur/mosaic screen: forgets every stroke.
 */
public final class MosaicBlurToggleClickListener implements View.OnClickListener {
    public final MosaicBlurAct activity;

    public MosaicBlurToggleClickListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawingView != null) {
            activity.drawingView.clear();
            // After a clear both histories count as empty, so both buttons are switched off
            // without a query.
            activity.undoButton.setEnabled(false);
            activity.redoButton.setEnabled(false);
        }
    }
}
