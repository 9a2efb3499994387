/*
 * Bitmap callback that completes drawImageLayer. It draws the loaded image at the canvas origin at
 * its own size, with the Paint already set for overlay and alpha. It then resets the Paint's blend
 * and tells the sink, whether or not an image arrived.
 */
package app.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.BitmapLoader;

/**
 * Finishes drawImageLayer once the item's image is loaded: the image is kept on the item for the
 * next draw, drawn at the origin with the Paint drawImageLayer prepared (OVERLAY, item alpha), and
 * the sink is told with onFinish.
 */
public final class ImageLayerCallback implements BitmapLoader.BitmapCallback {
    public final BackgroundItem bgItem;
    public final Canvas canvas;
    public final Paint paint;
    public final PatternPainter.BitmapSink callback;

    public ImageLayerCallback(BackgroundItem bgItem, Canvas canvas, Paint paint, PatternPainter.BitmapSink callback) {
        this.bgItem = bgItem;
        this.canvas = canvas;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onBitmapReady(Bitmap image) {
        if (image != null) {
            // Only a loaded image is stored; a failed load leaves any earlier bitmap on the item.
            bgItem.bitmap = image;
            canvas.drawBitmap(image, 0.0f, 0.0f, paint);
        }
        // Later draws with this Paint blend normally again.
        paint.setXfermode(null);
        // Called on both paths, so the sink is never left waiting.
        callback.onFinish();
    }
}
