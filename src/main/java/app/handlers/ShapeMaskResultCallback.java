/*
 * Installs a loaded bitmap, together with its source Uri, as the image of the shape-mask view's
 * selected template. It then sizes the view to the bitmap, keeps a mutable copy of it on the view,
 * and redraws.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.net.Uri;

import app.ui.BitmapLoader;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;

public final class ShapeMaskResultCallback implements BitmapLoader.BitmapCallback {
    public final ShapeMaskActivity activity;
    public final Uri uri;

    public ShapeMaskResultCallback(ShapeMaskActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Without a view or a selected template the bitmap is dropped, so setImage is not reached
        // with a missing template.
        if (activity.motionView == null || activity.motionView.getSelectedTemplate() == null) {
            return;
        }

        activity.motionView.getSelectedTemplate().setImage(bitmap, uri);

        activity.motionView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        activity.motionView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
        activity.motionView.refreshImage();
        activity.motionView.invalidate();

    }
}
