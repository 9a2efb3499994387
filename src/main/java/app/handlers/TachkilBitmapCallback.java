/*
 * Handles a decoded bitmap for the brush color screen. A bitmap smaller than the maximum in both
 * dimensions is scaled up to fill the maximum along one side, keeping its aspect ratio. Then the
 * view's auto-clear color, if set, is removed, the framed layer's keyframes are reset, and the
 * result goes to SaveBitmapTask2 to be written as PNG. A null bitmap is ignored.
 */
package app.handlers;

import android.graphics.Bitmap;

import app.util.FontUtils;
import app.ui.BitmapLoader;
import app.ui.SaveBitmapTask2;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class TachkilBitmapCallback implements BitmapLoader.BitmapCallback {
    public final TachkilBrushColorAct activity;
    public final int maxWidth;
    public final int maxHeight;
    public final int targetWidth;
    public final int targetHeight;

    public TachkilBitmapCallback(TachkilBrushColorAct activity, int maxWidth, int maxHeight, int targetWidth, int targetHeight) {
        this.activity = activity;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onBitmapReady(Bitmap decoded) {
        Bitmap bmpNew = decoded;
        if (bmpNew != null) {
            // A bitmap at or above either maximum is not scaled and keeps its size.
            if ((bmpNew.getWidth() < maxWidth) && (bmpNew.getHeight() < maxHeight)) {
                int largeWidth = bmpNew.getWidth();
                int largeHeight = bmpNew.getHeight();
                int scaledWidth, scaledHeight;
                // Fit to the height for a wider target, or a square target holding a portrait image
                if (targetWidth > targetHeight || targetHeight <= targetWidth && largeHeight > largeWidth) {
                    // Example: maxHeight 1000 and a 400x500 image give a ratio of 0.5, so the
                    // result is 800x1000.
                    float ratio = (float) largeHeight / maxHeight;
                    scaledWidth = (int) (largeWidth * 1.0F / ratio);
                    scaledHeight = maxHeight;
                } else {
                    // Example: maxWidth 1000 and a 500x300 image give a ratio of 0.5, so the
                    // result is 1000x600.
                    float ratio = (float) largeWidth / maxWidth;
                    scaledWidth = maxWidth;
                    scaledHeight = (int) (largeHeight * 1.0F / ratio);
                }
                bmpNew = Bitmap.createScaledBitmap(bmpNew, scaledWidth, scaledHeight, true);
            }
            if (activity.handView.getColorAutoClear() != null) {
                try {
                    // An OutOfMemoryError during color removal is swallowed, and the bitmap is
                    // saved with the color still in it.
                    bmpNew = activity.handView.removeColor(bmpNew, activity.handView.getColorAutoClear());
                } catch (OutOfMemoryError ignored) {
                }
            }
            // This resets keyframes on the static FontUtils.framedLayer, which is shared beyond
            // this activity.
            FontUtils.framedLayer.model.keyframes = null;
            // The task is kept on the activity, so the running save stays reachable from it.
            activity.saveTask = new SaveBitmapTask2(activity, bmpNew, "png");
            activity.saveTask.execute();
        }
    }
}
