/*
 * Second step of a preview started by PreviewExportCallback. It takes the loaded overlay image,
 * blends it through the MotionView onto the canvas that backs the already-drawn result, and then
 * passes that result, the parent's index and the vintage flag to the view's listener.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;

import app.ui.BitmapLoader;

public final class PreviewOverlayCallback implements BitmapLoader.BitmapCallback {
    public final PreviewExportCallback parent;
    public final Bitmap result;
    public final boolean vintage;
    public final Canvas canvas;

    public PreviewOverlayCallback(PreviewExportCallback wrapper, Bitmap bitmap, boolean vintage, Canvas canvas) {
        this.parent = wrapper;
        this.result = bitmap;
        this.vintage = vintage;
        this.canvas = canvas;
    }

    @Override
    public final void onBitmapReady(Bitmap overlay) {
        // A failed overlay load still delivers the preview, only without the overlay blended in.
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
