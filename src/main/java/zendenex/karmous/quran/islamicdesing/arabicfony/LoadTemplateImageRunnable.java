/*
 * Loads an image URI at the motion view's size and installs it as the pending image of the
 * selected template. This happens only when the view, the template and the bitmap all exist. A
 * separate mutable copy of the image becomes the view's copy bitmap, which AddQuranTextRunnable
 * samples for text colour. The background is then rebuilt with its overlay before the view is
 * redrawn.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;
import android.graphics.Bitmap;
import android.net.Uri;

import app.ui.BitmapLoader;

public final class LoadTemplateImageRunnable implements Runnable {
    public final NewStudioActivity activity;
    public final Uri uri;

    public LoadTemplateImageRunnable(NewStudioActivity newStudioActivity, Uri uri) {
        this.activity = newStudioActivity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        BitmapLoader.loadUriBitmapWithRetry(this.activity, this.activity.motionView.getmWidth(), this.activity.motionView.getmHeight(), this.uri, new BitmapLoader.BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                if (!(LoadTemplateImageRunnable.this.activity.motionView == null || LoadTemplateImageRunnable.this.activity.motionView.getSelectedTemplate() == null || bitmap == null)) {
                    LoadTemplateImageRunnable.this.activity.motionView.getSelectedTemplate().setPendingImage(bitmap, LoadTemplateImageRunnable.this.uri);
                    LoadTemplateImageRunnable.this.activity.motionView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
                    LoadTemplateImageRunnable.this.activity.motionView.buildBackgroundWithOverlay();
                    LoadTemplateImageRunnable.this.activity.motionView.invalidate();
                }
                // The progress indicator is hidden whether or not the bitmap was installed,
                // including when loading yields null.
                LoadTemplateImageRunnable.this.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        });
    }
}
