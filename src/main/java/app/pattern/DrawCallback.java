/*
 * Bitmap callback for drawPattern on image items. It makes a bitmap of the requested size, fills
 * it with the item's background, blends the loaded image over it, and always hands the result to
 * the sink.
 */
package app.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

/**
 * Finishes drawPattern for the pattern image (style 21): the item's background on a new bitmap of
 * the requested size, the loaded image blended over it as drawImageLayer does, then onBitmap.
 */
public final class DrawCallback implements BitmapLoader.BitmapCallback {
    public final int width;
    public final int height;
    public final Paint paint;
    public final PatternPainter.BitmapSink callback;
    public final BackgroundItem bgItem;

    public DrawCallback(int width, int height, Paint paint, PatternPainter.BitmapSink callback, BackgroundItem bgItem) {
        this.width = width;
        this.height = height;
        this.paint = paint;
        this.callback = callback;
        this.bgItem = bgItem;
    }

    @Override
    public void onBitmapReady(Bitmap image) {
        // A new bitmap is made on each call; unlike ImageLayerCallback, the loaded image is not
        // stored on the item here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppUtils.bitmapConfig());
        Canvas canvas = new Canvas(bitmap);
        PatternPainter.drawBackground(canvas, bgItem);
        // A failed load still delivers the background, so a caller waiting on onBitmap goes on.
        if (image != null) {
            // The item's alpha controls how strongly the image shows; at 255 the blend is at full
            // strength.
            paint.setAlpha(bgItem.alpha);
            // The shader is cleared so the image is drawn with its own pixels, not a shader the
            // passed Paint may still hold.
            paint.setShader(null);
            // OVERLAY lightens or darkens the background by the image's tones instead of covering
            // it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(image, 0.0f, 0.0f, paint);
            // Reset so later draws with this Paint blend normally.
            paint.setXfermode(null);
        }
        callback.onBitmap(bitmap);
    }
}
