/*
 * Finishes an export started by ExportCallback. It receives the template's overlay image, blends
 * it through the MotionView onto the canvas that already holds the rendered result, and then hands
 * that bitmap to the view's listener together with the parent's index and the vintage flag.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;

import app.ui.BitmapLoader;

public final class ExportOverlayCallback implements BitmapLoader.BitmapCallback {
    public final ExportCallback parent;
    public final Bitmap result;
    public final boolean vintage;
    public final Canvas canvas;

    public ExportOverlayCallback(ExportCallback wrapper, Bitmap bitmap, boolean vintage, Canvas canvas) {
        this.parent = wrapper;
        this.result = bitmap;
        this.vintage = vintage;
        this.canvas = canvas;
    }

    @Override
    public final void onBitmapReady(Bitmap overlay) {
        // If the overlay fails to load, the result is still delivered, only without the overlay
        // blend.
        if (overlay == null) {
            if (parent.motionView.listener != null) {
                ((SelectionListener2) parent.motionView.listener).onBitmapLoaded(result, parent.index, vintage);
            }
            return;
        }

        parent.motionView.drawBlendedBitmap(overlay, canvas);
        if (parent.motionView.listener != null) {
            ((SelectionListener2) parent.motionView.listener).onBitmapLoaded(result, parent.index, vintage);
        }
    }
}
