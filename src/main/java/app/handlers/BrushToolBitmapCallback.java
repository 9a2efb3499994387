/*
 * Receives the loaded background bitmap for an export. With a bitmap and a live drawing view, it
 * passes both, with the canvas size, to setBitmap. Otherwise it unblocks back, turns save-on-pause
 * back on and hides the progress overlay.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;

import app.ui.BitmapLoader;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;

/**
 * The export's full-size background: the drawing view draws the strokes over it at the real
 * canvas size and hands the result on to be saved.
 */
public final class BrushToolBitmapCallback implements BitmapLoader.BitmapCallback {
    public final BrushToolAct activity;

    public BrushToolBitmapCallback(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null || activity.drawingView == null) {
            // Nothing to save: the screen is usable again.
            activity.backBlocked = false;
            activity.saveOnPause = true;
            activity.progressLayout.setVisibility(View.GONE);
            return;
        }
        // The progress overlay is not hidden on this path; the saving step that follows setBitmap
        // takes over from here.
        activity.drawingView.setBitmap(bitmap, activity.canvasWidth, activity.canvasHeight);
    }
}
