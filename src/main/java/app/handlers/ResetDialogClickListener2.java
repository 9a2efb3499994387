/*
 * Asks for confirmation before clearing the brush drawing. When the hand view holds any touch
 * paths, a click builds a titleless, transparent-backed dialog from layout_dialog_recet and fills
 * in its texts and button fonts. The yes button is wired to ClearCanvasClickListener and the no
 * button to CloseDialogListener.
 */
package app.handlers;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.ClearCanvasClickListener;
import app.ui.CloseDialogListener;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class ResetDialogClickListener2 implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public ResetDialogClickListener2(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no touch paths there is nothing to reset, so the click is ignored and no dialog
        // appears.
        if (activity.handView.getmTouchPaths().size() > 0) {
            Resources resources = activity.resources;
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window wraps its content and gets a transparent background, so only the inflated
            // layout's own shape is visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_recet, null);
            dialog.setContentView(dialogView);
            // The regular typeface is applied only to the two buttons; the title and subtitle keep
            // the layout's font.
            Typeface typeface = FontUtils.getRegularTypeface(activity, resources);
            ((TextView) dialogView.findViewById(R.id.tv_restart_work)).setText(resources.getString(R.string.restart_work));
            ((TextView) dialogView.findViewById(R.id.tv_sub_title_restart)).setText(resources.getString(R.string.are_you_sure_you_want_to_restart));
            AppCompatButton noBtn = (AppCompatButton) dialogView.findViewById(R.id.btn_no);
            noBtn.setTypeface(typeface);
            AppCompatButton yesBtn = (AppCompatButton) dialogView.findViewById(R.id.btn_yes);
            yesBtn.setTypeface(typeface);
            yesBtn.setText(resources.getString(R.string.delete));
            noBtn.setText(resources.getString(R.string.no));
            // One-element arrays hand the same view and dialog to both listeners.
            View[] dialogViews = {dialogView};
            Dialog[] dialogs = {dialog};
            yesBtn.setOnClickListener(new ClearCanvasClickListener(dialogViews, dialogs, activity));
            noBtn.setOnClickListener(new CloseDialogListener(dialogViews, dialogs));
            dialog.show();
        }
    }
}
