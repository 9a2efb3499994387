/*
 * Asks for confirmation before restarting a cut-out. When there is work, it builds a borderless
 * dialog with localized title, subtitle and yes/no texts; yes goes to the reset listener and no to
 * the dismiss listener. With no work, the click does nothing.
 */
package app.handlers;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.CutOutResetListener;
import app.ui.DialogDismissListener;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ResetDialogClickListener
    implements View.OnClickListener
{

    public final CutOutActivity activity;

    public final void onClick(View view)
    {
        // Any kept manual cut, an edited saved state or an automatic (colour) cut counts as work worth
        // confirming.
        if(activity.cutView.getItemCutList().size() > 0 || activity.workspace.dirty || activity.cutView.getAuto_count() > 0)
        {
            CutOutActivity cutoutactivity = activity;
            // One-element arrays let both button listeners share the same dialog and view
            // references.
            Dialog dialogs[] = new Dialog[1];
            dialogs[0] = new Dialog(cutoutactivity, android.R.style.Theme_Dialog);
            // Feature 1 removes the title bar, -2 by -2 sizes the window to its content, and a
            // colour of 0 makes the window background transparent so only the inflated layout
            // shows.
            dialogs[0].requestWindowFeature(1);
            dialogs[0].getWindow().setLayout(-2, -2);
            dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View views[] = new View[1];
            views[0] = LayoutInflater.from(cutoutactivity).inflate(R.layout.layout_dialog_recet, null);
            dialogs[0].setContentView(views[0]);
            Resources resources = cutoutactivity.resources;
            View view2 = views[0];
            // The buttons are cast to AppCompatButton but used only as TextView to set their text.
            TextView textview = (AppCompatButton)view2.findViewById(R.id.btn_yes);
            TextView textview1 = (AppCompatButton)view2.findViewById(R.id.btn_no);
            textview.setText(resources.getString(R.string.delete_yes));
            textview1.setText(resources.getString(R.string.delete_no));
            ((TextView)view2.findViewById(R.id.tv_restart_work)).setText(resources.getString(R.string.restart_work));
            ((TextView)view2.findViewById(R.id.tv_sub_title_restart)).setText(resources.getString(R.string.are_you_sure_you_want_to_restart));
            // The listeners are attached before show, so the dialog is never visible without
            // working buttons.
            views[0].findViewById(R.id.btn_yes).setOnClickListener(new CutOutResetListener(views, dialogs, cutoutactivity));
            views[0].findViewById(R.id.btn_no).setOnClickListener(new DialogDismissListener(views, dialogs));
            dialogs[0].show();
        }
    }

    public ResetDialogClickListener(CutOutActivity cutoutactivity)
    {
        activity = cutoutactivity;
    }
}
