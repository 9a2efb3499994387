package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.BitmapLoader;

/**
 * Routes a loaded bitmap by cut out mode.
 */
public final class CutOutImageCallback implements BitmapLoader.BitmapCallback {

    public final CutOutActivity activity;
    public CutOutImageCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Auto mode runs CutOutTask on the bitmap, and other modes show it directly. CutOutTask is
        // an inner class, so it is created through activity.new.
        if (activity.cutOutMode.isAuto()) {
            activity.new CutOutTask().execute(bitmap);
        } else {
            activity.showBitmap(bitmap);
        }
    }
}
