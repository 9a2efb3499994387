/*
 * Loads the banner drawable as a square bitmap at the full screen-width fraction and shows it in
 * proImage once it is ready.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

public final class LoadBannerRunnable implements Runnable {

    public final CompetitionActivity activity;

    public LoadBannerRunnable(CompetitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int w = AppUtils.getScreenWidthFraction(activity, 1f);
        BitmapLoader.loadResourceBitmapAsync(activity, w, w, R.drawable.karmous_banner, new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The bitmap is set only if loading produced one and both winContainer and
                // proImage still exist; otherwise it is dropped.
                if (bitmap != null && activity.winContainer != null && activity.proImage != null) {
                    activity.proImage.setImageBitmap(bitmap);
                }
            }
        });
    }
}
