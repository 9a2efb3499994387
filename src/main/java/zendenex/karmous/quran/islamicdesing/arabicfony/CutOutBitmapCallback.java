package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.BitmapLoader;

/**
 * Sends the loaded bitmap through ApplyFiltersTask when template changes exist, and applies it
 * directly otherwise.
 */
public final class CutOutBitmapCallback implements BitmapLoader.BitmapCallback {
    public final CutOutActivity activity;

    public CutOutBitmapCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        if (this.activity.cutView.hasTemplateChanges()) {
            this.activity.new ApplyFiltersTask().execute(new Bitmap[]{bitmap});
        } else {
            this.activity.applyCutMask(bitmap);
        }
    }
}
