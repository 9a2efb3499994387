/*
 * Click handler that deletes the file at filePath through BitmapUtils, drops the matching entry
 * from the live FontUploadFragment, and closes the dialog it was shown from.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.editor.FontUploadFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

import java.io.File;

public final class DeleteFileClickListener implements View.OnClickListener {

    public final NewStudioActivity activity;
    public final String filePath;
    public final int position;
    public final View[] views;
    public final Dialog[] dialogs;

    public DeleteFileClickListener(
            NewStudioActivity activity,
            String filePath,
            int position,
            View[] views,
            Dialog[] dialogs) {
        this.activity = activity;
        this.filePath = filePath;
        this.position = position;
        this.views = views;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View v) {
        BitmapUtils.deleteFile(activity.getContentResolver(), new File(filePath));
        // The fragment is reached through its static instance and skipped when none is set, so the
        // file is still deleted.
        FontUploadFragment fragment = FontUploadFragment.instance;
        if (fragment != null) {
            fragment.removeFont(position);
        }

        // The one-slot arrays are shared with the code that built the dialog, so dialogs[0] must
        // still hold it here, because dismiss runs before the slot is cleared.
        views[0] = null;
        dialogs[0].dismiss();
        dialogs[0] = null;
    }
}
