/*
 * Shows a message dialog on the share screen with the title and message given at construction. A
 * click hides circleMsj and builds a full-width, borderless dialog from the rate-app layout using
 * the MessageStore's context and resources. It then applies the asset font to its texts and shows
 * it. The btn_try_pro button gets a ReminderDismissClickListener that holds the dialog and its
 * view in one-element arrays.
 */
package app.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShareActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;
import app.ui.MessageStore;
import app.ui.ReminderDismissClickListener;

public final class RateAppClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final String title;
    public final String message;

    public RateAppClickListener(ShareActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        activity.circleMsj.setVisibility(View.GONE);
        MessageStore messageStore = activity.msjManager;
        String title = this.title;
        String message = this.message;
        final Dialog dialog = new Dialog(messageStore.context, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView is
        // called.
        dialog.requestWindowFeature(1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and
        // wraps its content height. ColorDrawable(0) is fully transparent and replaces the default
        // window background.
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);
        final View dialogView = LayoutInflater.from(messageStore.context).inflate(R.layout.layout_rate_app, null);
        dialog.setContentView(dialogView);
        Typeface tf1 = Typeface.createFromAsset(messageStore.resources.getAssets(), "fonts/arabic/الجزيرة.ttf");
        FButton button = (FButton) dialogView.findViewById(R.id.btn_try_pro);
        button.setOnClickListener(new ReminderDismissClickListener(messageStore, new View[]{dialogView}, new Dialog[]{dialog}));
        ((TextView) dialogView.findViewById(R.id.btn_remander)).setVisibility(View.GONE);
        TextView view_title = (TextView) dialogView.findViewById(R.id.text_rate_app);
        view_title.setTextColor(-16384);
        TextView text_allah = (TextView) dialogView.findViewById(R.id.allah);
        text_allah.setVisibility(View.VISIBLE);
        TextView view_message = (TextView) dialogView.findViewById(R.id.adress);
        view_message.setVisibility(View.VISIBLE);
        if (tf1 != null) {
            view_message.setTypeface(tf1);
            view_title.setTypeface(tf1);
            text_allah.setTypeface(tf1);
            button.setTypeface(tf1);
        }

        view_title.setText(title);
        button.setText("تم");
        view_message.setText(message);
        dialog.show();
    }

}
