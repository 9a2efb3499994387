/*
 * Opens AboutActivity, then does the same cleanup as DismissDialogClickListener: it sets the
 * PREF_dorval flag, clears the shared view slot, and dismisses and clears the shared dialog slot.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.ui.PrefsHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.AboutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class OpenAboutClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;
    public final View[] views;
    public final Dialog[] dialogs;

    public OpenAboutClickListener(StartWorkActivity startWorkActivity, View[] viewArr, Dialog[] dialogArr) {
        this.activity = startWorkActivity;
        this.views = viewArr;
        this.dialogs = dialogArr;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.getApplicationContext(), AboutActivity.class);
        // If startActivity throws, none of the steps below run: the flag is not set and the dialog
        // stays open.
        this.activity.startActivity(intent);
        PrefsHelper.setFlag(this.activity.getApplicationContext(), "PREF_dorval");
        this.views[0] = null;
        // The null check covers a slot already cleared by an earlier tap.
        Dialog dialogs = this.dialogs[0];
        if (dialogs != null) {
            dialogs.dismiss();
        }
        this.dialogs[0] = null;
    }
}
