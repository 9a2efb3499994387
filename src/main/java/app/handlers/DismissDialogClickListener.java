/*
 * Sets the PREF_dorval flag through PrefsHelper, then dismisses the dialog held in a shared
 * one-element array.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import app.ui.PrefsHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;
    /**
     * These are one-element holders shared with the code that built the listener. Clearing slot 0
     * lets that code see that the view and the dialog are gone.
     */
    public final View[] views;
    public final Dialog[] dialogs;

    public DismissDialogClickListener(StartWorkActivity startWorkActivity, View[] viewArr, Dialog[] dialogArr) {
        this.activity = startWorkActivity;
        this.views = viewArr;
        this.dialogs = dialogArr;
    }

    @Override
    public final void onClick(View view) {
        PrefsHelper.setFlag(this.activity.getApplicationContext(), "PREF_dorval");
        this.views[0] = null;
        // The null check matters because an earlier tap may already have cleared slot 0; a repeat
        // tap then only sets the flag again.
        Dialog dialogs = this.dialogs[0];
        if (dialogs != null) {
            dialogs.dismiss();
        }
        this.dialogs[0] = null;
    }
}
