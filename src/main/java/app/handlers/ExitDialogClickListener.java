/*
 * Handles the confirm button of a dialog: it opens the features activity, then dismisses the
 * dialog and clears the shared one-element arrays that hold the dialog and its view.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontRenderAct;

public final class ExitDialogClickListener
    implements View.OnClickListener
{

    public final FontRenderAct activity;
    public final Dialog dialogs[];
    public final View views[];

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
        // The arrays are shared with the code that built the dialog, so clearing slot 0 drops the
        // reference for every holder; dialogs[0] must still be set when this runs.
        views[0] = null;
        dialogs[0].dismiss();
        dialogs[0] = null;
    }

    public ExitDialogClickListener(FontRenderAct fontrenderact, View aview[], Dialog adialog[])
    {
        activity = fontrenderact;
        views = aview;
        dialogs = adialog;
    }
}
