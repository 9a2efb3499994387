/*
 * Sets the background image of MosaicBlurAct's drawingView at the view's current on-screen size,
 * then hides the progress view. A stored imageUri is decoded with the retry loader when the studio
 * item has a cachedBitmap, and with the plain async loader otherwise. Without a URI, the activity
 * renders a background from the studio item synchronously.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.view.View;

import app.ui.BitmapLoader;

public final class MosaicBlurBackgroundLoader implements Runnable {

    public final MosaicBlurAct activity;

    public MosaicBlurBackgroundLoader(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning here skips hiding progressView, so a missing view leaves the progress
        // indicator showing.
        if (activity.drawingView == null) return;
        int w = activity.drawingView.getWidth();
        int h = activity.drawingView.getHeight();
        android.net.Uri uri = activity.studioItem.imageUri != null
                ? android.net.Uri.parse(activity.studioItem.imageUri) : null;

        if (activity.studioItem.cachedBitmap != null && uri != null) {
            BitmapLoader.loadUriBitmapWithRetry(activity, w, h, uri,
                    bitmap -> {
                        activity.drawingView.setBackgroundImage(bitmap);
                        activity.progressView.setVisibility(View.GONE);
                    });
        } else if (uri != null) {
            BitmapLoader.loadUriBitmapAsync(activity, w, h, uri,
                    bitmap -> {
                        activity.drawingView.setBackgroundImage(bitmap);
                        activity.progressView.setVisibility(View.GONE);
                    });
        } else {
            Bitmap background = activity.renderBackground(activity.studioItem);
            activity.drawingView.setBackgroundImage(background);
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
