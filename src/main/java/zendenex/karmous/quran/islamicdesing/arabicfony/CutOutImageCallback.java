package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.BitmapLoader;

/**
 * Routes a loaded photo bitmap: through the colour adjustments first when there are any.
 */
public final class CutOutImageCallback implements BitmapLoader.BitmapCallback {

    public final CutOutActivity activity;
    public CutOutImageCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // With colour adjustments the bitmap goes through ApplyFiltersTask (an inner class, so it
        // is created through activity.new), otherwise straight to the cut mask.
        if (activity.cutView.hasTemplateChanges()) {
            activity.new ApplyFiltersTask().execute(bitmap);
        } else {
            activity.applyCutMask(bitmap);
        }
    }
}
