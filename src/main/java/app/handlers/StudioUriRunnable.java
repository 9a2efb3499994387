/*
 * Runnable that names the studio state with title and stores it under a key that
 * AppUtils.getRegionPart derives from the URI. If the state had no name yet, it first clears the
 * draft entry.
 */
package app.handlers;

import android.net.Uri;
import android.util.Log;

import app.editor2.CutOutState;
import app.ui.AppUtils;
import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioUriRunnable implements Runnable {
    public final NewStudioActivity activity;
    public final String title;
    public final Uri uri;

    public StudioUriRunnable(NewStudioActivity activity, String title, Uri uri) {
        this.activity = activity;
        this.title = title;
        this.uri = uri;
    }

    @Override
    public void run() {
        CutOutState ls = activity.studioState;
        // With no studio state, nothing is saved.
        if (ls == null) {
            return;
        }
        // The name is checked before the next step overwrites it, so the draft is cleared only
        // when a still-unnamed state gets its first name.
        if (ls != null && ls.name == null) {
            StorageUtil.saveObject(activity.getApplicationContext(), null, activity.draftKey);
        }
        // The title is set before saving, so the stored copy carries the new name.
        activity.studioState.name = title;
        Log.e("iduri", "" + AppUtils.getRegionPart(uri.toString()));
        StorageUtil.saveObject(
                activity.getApplicationContext(),
                activity.studioState,
                AppUtils.getRegionPart(uri.toString())
        );
    }
}
