/*
 * Handles a loaded bitmap for one framed entity during a MotionView resize. Instead of resampling
 * a small bitmap, it stretches the layer's transform so the bitmap covers the maximum size, and it
 * moves the layer's center to the matching point on the target canvas. Larger bitmaps only trigger
 * a resize of the layer. In both cases the bitmap becomes the layer's source, and the view is then
 * asked to apply the next entity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;

import app.ui.BitmapLoader;

public final class SizedBitmapCallback implements BitmapLoader.BitmapCallback {
    public final MotionView view;
    public final int maxWidth;
    public final int maxHeight;
    public final FramedBitmapLayer framedLayer;
    public final int targetWidth;
    public final int targetHeight;
    public final Layer layer;
    public final int entityIndex;

    public SizedBitmapCallback(int maxWidth, int maxHeight, int targetWidth, int targetHeight, int entityIndex, MotionView motionView, FramedBitmapLayer framedBitmapLayer, Layer layer) {
        view = motionView;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        framedLayer = framedBitmapLayer;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.layer = layer;
        this.entityIndex = entityIndex;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight) {
                // The new center keeps the same fraction of the canvas; for example, centerX 200
                // on a canvas 400 wide with target width 1000 gives 500. It is read before
                // resizeTo runs.
                PointF position = new PointF(framedLayer.centerX / framedLayer.canvasWidth * targetWidth,
                        framedLayer.centerY / framedLayer.canvasHeight * targetHeight);
                // The two axes are scaled separately, e.g. 800 / 200 = 4.0 and 600 / 100 = 6.0, so
                // the bitmap's aspect ratio is not kept.
                framedLayer.transform.scaleX = maxWidth * 1.0f / bitmap.getWidth();
                framedLayer.transform.scaleY = maxHeight * 1.0f / bitmap.getHeight();
                layer.resizeTo(targetWidth, targetHeight);
                // The pivot is placed at the current translation, so the scale above is applied
                // around the layer's own position.
                framedLayer.transform.pivotX = framedLayer.transform.translateX;
                framedLayer.transform.pivotY = framedLayer.transform.translateY;
                framedLayer.setBitmapBounds(bitmap.getWidth(), bitmap.getHeight(), position);
            } else {
                layer.resizeTo(targetWidth, targetHeight);
            }
            framedLayer.setSourceBitmap(bitmap);
        }
        // Called even for a null bitmap, so the view moves on to entityIndex + 1 with the same
        // target size.
        view.applyEntityAt(entityIndex + 1, targetWidth, targetHeight);
    }
}
