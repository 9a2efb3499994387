/*
 * Reloads MosaicBlurAct's base bitmap at drawingView's real dimensions instead of its on-screen
 * size, storing those dimensions as canvasWidth and canvasHeight first. Source selection matches
 * the background loader: the retry loader when a cachedBitmap exists, the plain async loader
 * otherwise, and a rendered background when there is no imageUri.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.BitmapLoader;

public final class MosaicBlurSizeLoader implements Runnable {

    public final MosaicBlurAct activity;

    public MosaicBlurSizeLoader(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.drawingView == null) return;
        int w = activity.drawingView.getDimensionReal().x;
        int h = activity.drawingView.getDimensionReal().y;
        // The canvas size is stored before any decode starts, so it is set even when the bitmap
        // arrives later or not at all.
        activity.canvasWidth = w;
        activity.canvasHeight = h;
        android.net.Uri uri = activity.studioItem.imageUri != null
                ? android.net.Uri.parse(activity.studioItem.imageUri) : null;

        if (activity.studioItem.cachedBitmap != null && uri != null) {
            BitmapLoader.loadUriBitmapWithRetry(activity, w, h, uri,
                    bitmap -> activity.drawingView.setBaseBitmap(bitmap));
        } else if (uri != null) {
            BitmapLoader.loadUriBitmapAsync(activity, w, h, uri,
                    bitmap -> activity.drawingView.setBaseBitmap(bitmap));
        } else {
            Bitmap background = activity.renderBackground(activity.studioItem);
            activity.drawingView.setBaseBitmap(background);
        }
    }
}
