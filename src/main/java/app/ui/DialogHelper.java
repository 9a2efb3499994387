/*
 * Builds the app's confirmation dialogs and toggles the soft keyboard. Both exit dialogs inflate
 * the same exit layout, fill its texts through setExitDialogTexts and give both buttons the
 * FontUtils typeface. Each dialog closes when either button is pressed; the two differ only in
 * what leaving does. The static input fields hold the width and height boxes that the canvas size
 * listener reads.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import base.BaseActivity;
import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.ChoiceTypeTemplateActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class DialogHelper {

    public static Dialog dialog;
    /**
     * Must reference the live size inputs whenever CanvasSizeClickListener handles a click,
     * because it reads both without a null check.
     */
    public static EditText widthInput;
    public static EditText heightInput;

    public static void showKeyboard(final NewStudioActivity activity)
    {
      // Toggles the soft keyboard, showing it when hidden and hiding it when shown. Any failure,
      // such as a missing service, is only logged.
      try
      {
        ((InputMethodManager)activity.getSystemService("input_method"))
          .toggleSoftInput(1, 0);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }

    public static void showExitDialog(final BaseActivity activity, final Resources resources) {

        // One-element arrays give the anonymous listeners a final reference through which they can
        // still null the dialog and the view.
        final Dialog[] dialogRef = new Dialog[1];
		dialogRef[0] = new Dialog(activity, android.R.style.Theme_Dialog);
        dialogRef[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRef[0].getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogRef[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View[] viewRef = new View[1];

        viewRef[0] = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_exit, null);
        dialogRef[0].setContentView(viewRef[0]);
        setExitDialogTexts(resources, viewRef[0]);
        Typeface typeface = FontUtils.getTypeface(activity, resources);
        final AppCompatButton leave = viewRef[0].findViewById(R.id.btn_leave);
        leave.setTypeface(typeface);
        AppCompatButton contin = viewRef[0].findViewById(R.id.btn_continue);
        contin.setTypeface(typeface);
        leave.setText(resources.getString(R.string.leave));
        contin.setText(resources.getString(R.string.continuee));
        leave.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                viewRef[0] = null;
                // The dialog is dismissed before onExitConfirmed runs, and the reference is nulled
                // last, after the activity has been notified.
                dialogRef[0].dismiss();
                activity.onExitConfirmed();
                dialogRef[0] = null;
            }
        });
        // Continue only closes the dialog and leaves the activity as it is.
        contin.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                viewRef[0] = null;
                dialogRef[0].dismiss();
                dialogRef[0] = null;
            }
        });
        dialogRef[0].show();
    }

    /**
     * Shows the same dialog as showExitDialog, but leaving ends the studio session. It resets the
     * FontUtils counters, drops the saved uri, clears the editor and starts a new screen before
     * finishing the activity.
     */
    public static void showStudioExitDialog(final NewStudioActivity activity) {
        final Dialog[] dialogRef = new Dialog[1];
        dialogRef[0] = new Dialog(activity, android.R.style.Theme_Dialog);
        dialogRef[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRef[0].getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogRef[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View[] viewRef = new View[1];

        viewRef[0] = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_exit, null);
        dialogRef[0].setContentView(viewRef[0]);
        setExitDialogTexts(activity.resources, viewRef[0]);
        Typeface typeface = FontUtils.getTypeface(activity, activity.resources);
        final AppCompatButton leave = viewRef[0].findViewById(R.id.btn_leave);
        leave.setTypeface(typeface);
        AppCompatButton contin = viewRef[0].findViewById(R.id.btn_continue);
        contin.setTypeface(typeface);
        contin.setText(activity.resources.getString(R.string.continuee));
        leave.setText(activity.resources.getString(R.string.leave));
        leave.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                FontUtils.startTime = 0L;
                FontUtils.actionCount = 0;
                FontUtils.lastActionTime = 0L;
                // Putting null for a key removes it from the preferences, so no uri is kept for
                // the next start.
                activity.getSharedPreferences("uri", 0).edit().putString("uri", null).apply();
                viewRef[0] = null;
                dialogRef[0].dismiss();
                // Editor state and the export source are cleared before the new activity starts
                // and this one finishes.
                activity.studioState = null;
                activity.clearEditor();
                activity.exportSource = null;
                Intent intent;
                // A missing intent or a missing EXTRA_ACT_ASPECT extra leads to StartWorkActivity.
                // An intent carrying that extra leads to ChoiceTypeTemplateActivity.
                if (activity.getIntent() == null || activity.getIntent().getStringExtra("EXTRA_ACT_ASPECT") == null) {
                    intent = new Intent(activity.getApplicationContext(), StartWorkActivity.class);
                } else {
                    intent = new Intent(activity.getApplicationContext(), ChoiceTypeTemplateActivity.class);
                }
                intent.setFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
                dialogRef[0] = null;
            }
        });
        contin.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                viewRef[0] = null;
                dialogRef[0].dismiss();
                dialogRef[0] = null;
            }
        });
        dialogRef[0].show();
    }

    /**
     * Fills the title and question of a delete-font dialog view, which must contain tv_delete_img
     * and tv_status_delete.
     */
    public static void setDeleteFontTexts(Resources resources, View view) {
        TextView tvDeleteImage = view.findViewById(R.id.tv_delete_img);
        tvDeleteImage.setText(resources.getString(R.string.delete_font));
        TextView tvStatusDelete = view.findViewById(R.id.tv_status_delete);
        tvStatusDelete.setText(resources.getString(R.string.are_you_sure_you_want_to_delete_font));
    }

    /**
     * Sets the exit title and question used by both exit dialogs. The view must contain
     * tv_title_dialog_exit and tv_status_dialog_exit.
     */
    public static void setExitDialogTexts(Resources resources, View view) {
        TextView textView = view.findViewById(R.id.tv_title_dialog_exit);
        textView.setText(resources.getString(R.string.exit_editor));
        TextView textViewStatus = (TextView) view.findViewById(R.id.tv_status_dialog_exit);
        textViewStatus.setText(resources.getString(R.string.are_you_sure_want_to_leave_this_page));
    }
}
