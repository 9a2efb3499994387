/*
 * Runnable that puts an image URI into the studio state as its thumbnail and stores that state
 * under a key that AppUtils.getRegionPart derives from the URI.
 */
package app.handlers;

import android.net.Uri;
import android.util.Log;

import app.editor2.CutOutState;
import app.ui.AppUtils;
import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioIdUriRunnable implements Runnable {
    public final NewStudioActivity activity;
    public final Uri uri;

    public StudioIdUriRunnable(NewStudioActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        CutOutState ls = activity.studioState;
        // An unnamed state first clears the draft entry by saving null under draftKey; a named
        // state leaves the draft in place.
        if (ls != null && ls.name == null) {
            StorageUtil.saveObject(activity.getApplicationContext(), null, activity.draftKey);
        }
        // With no studio state, nothing further is saved.
        if (ls == null) {
            return;
        }
        // thumbUri is set before saving, so the stored copy carries it.
        ls.thumbUri = uri.toString();
        Log.e("id2uri", "" + AppUtils.getRegionPart(uri.toString()));
        StorageUtil.saveObject(
                activity.getApplicationContext(),
                activity.studioState,
                AppUtils.getRegionPart(uri.toString())
        );
    }
}
