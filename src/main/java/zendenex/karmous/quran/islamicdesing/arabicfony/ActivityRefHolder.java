/*
 * Keeps the NewStudioActivity passed to its constructor so PictureCacheAdapter can reach it; no
 * listener methods are overridden here.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.ui.adapter.PictureCacheAdapter;

public final class ActivityRefHolder implements PictureCacheAdapter.PictureActionListener {
    public final NewStudioActivity activity;

    public ActivityRefHolder(NewStudioActivity activity) {
        this.activity = activity;
    }
}
