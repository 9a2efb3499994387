/*
 * Turns pinches reported by a ScaleGestureDetector into zoom state. It writes that state straight
 * into DrawingView's public scaleFactor and drawingTranslationX/Y fields, then invalidates the
 * view so it redraws with them.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.drawingview;

import android.view.ScaleGestureDetector;

/**
 * Two-finger zoom of the drawing view, about the fingers' focus point, between 1x and 5x;
 * inProgress is true while the fingers are on the view.
 */
public class ZoomGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final DrawingView view;
    public boolean inProgress;

    public ZoomGesture(DrawingView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture, so the detector goes on to call onScale and later
        // onScaleEnd.
        inProgress = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        inProgress = false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float newScale = Math.max(1f, Math.min(5f, view.scaleFactor * factor));
        // The factor is recomputed from the clamped scale so the translation moves only by the
        // step actually taken. At 4.5 a raw 1.5 gives 6.75, which clamps to 5, so 5 / 4.5 ≈ 1.11
        // is used.
        factor = newScale / view.scaleFactor;
        // Zooms about the focus point.
        view.drawingTranslationX = detector.getFocusX() - (detector.getFocusX() - view.drawingTranslationX) * factor;
        view.drawingTranslationY = detector.getFocusY() - (detector.getFocusY() - view.drawingTranslationY) * factor;
        view.scaleFactor = newScale;
        view.invalidate();
        return true;
    }
}
