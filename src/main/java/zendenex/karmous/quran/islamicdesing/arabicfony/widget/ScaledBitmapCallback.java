/*
 * Handles a loaded bitmap for one framed entity during a MotionView resize. A bitmap smaller than
 * the maximum in both dimensions is rescaled to fit one maximum edge while its aspect ratio is
 * kept. The layer is then resized to the target size and takes the bitmap as its source. Whatever
 * the outcome, the view is then asked to apply the next entity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;

import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;

import app.ui.BitmapLoader;

public final class ScaledBitmapCallback implements BitmapLoader.BitmapCallback {
    public final MotionView view;
    public final int maxWidth;
    public final int maxHeight;
    public final int targetWidth;
    public final int targetHeight;
    public final Layer layer;
    public final FramedBitmapLayer framedLayer;
    public final int entityIndex;

    public ScaledBitmapCallback(int maxWidth, int maxHeight, int targetWidth, int targetHeight, int entityIndex, MotionView motionView, FramedBitmapLayer framedBitmapLayer, Layer layer) {
        view = motionView;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.layer = layer;
        framedLayer = framedBitmapLayer;
        this.entityIndex = entityIndex;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            // Only bitmaps below both limits are rescaled; one that reaches either limit is used
            // unchanged.
            if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int width2;
                int height2;
                // A landscape target, or a square target with a portrait bitmap, fits the height
                // and otherwise the width is fitted. For example, a 100×200 bitmap with max
                // 800×600 and a landscape target becomes 300×600.
                if (targetWidth > targetHeight || (targetHeight <= targetWidth && height > width)) {
                    float f = (float) height;
                    width2 = (int) ((1.0f * ((float) width)) / (f / ((float) maxHeight)));
                    height2 = maxHeight;
                } else {
                    float f2 = (float) width;
                    height2 = (int) ((1.0f * ((float) height)) / (f2 / ((float) maxWidth)));
                    width2 = maxWidth;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width2, height2, true);
            }
            layer.resizeTo(targetWidth, targetHeight);
            framedLayer.setSourceBitmap(bitmap);
        }
        // Called even for a null bitmap, so the view moves on to entityIndex + 1 with the same
        // target size.
        view.applyEntityAt(entityIndex + 1, targetWidth, targetHeight);
    }
}
