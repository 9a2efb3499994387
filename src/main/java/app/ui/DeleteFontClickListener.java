/*
 * Confirms a font deletion by removing the file at the stored path through BitmapUtils. If a
 * FontUploadFragment is open, it is told to drop the entry at the stored position. The shared view
 * slot is then cleared, and the shared dialog slot is dismissed and cleared.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.editor.FontUploadFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontRenderAct;

import java.io.File;

public final class DeleteFontClickListener implements View.OnClickListener {
    public final FontRenderAct activity;
    public final Dialog[] dialogs;
    public final int position;
    public final String path;
    public final View[] views;

    public DeleteFontClickListener(FontRenderAct activity, String str, int i, View[] viewArr, Dialog[] dialogArr) {
        this.activity = activity;
        this.path = str;
        this.position = i;
        this.views = viewArr;
        this.dialogs = dialogArr;
    }

    @Override
    public final void onClick(View view) {
        BitmapUtils.deleteFile(this.activity.getContentResolver(), new File(this.path));
        // The fragment is reached through a static field; when none is set, only the file is
        // deleted and no list is updated.
        FontUploadFragment fragment = FontUploadFragment.instance;
        if (fragment != null) {
            fragment.removeFont(this.position);
        }
        this.views[0] = null;
        this.dialogs[0].dismiss();
        this.dialogs[0] = null;
    }
}
