package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

/**
 * Asks the user to rate the app once they've been using it for a while.
 *
 * <p>On every call the launch counter is bumped. Once the counter reaches
 * its threshold, a dialog is shown that links to the Play Store listing.
 * Choosing to rate writes the {@code dontShowAgain_new} flag, so the dialog
 * is not shown again afterwards.</p>
 */
public final class AppRater {

    // === Shared state ========================================================
    public Context context;
    public Resources resources;     // localized strings

    public AppRater(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    // === Entry point =========================================================

    /**
     * Bump the launch counter and show the rate dialog when the trigger
     * conditions are met. Does nothing if the user has already rated.
     */
    public void showRateDialog() {
        final SharedPreferences prefs = context.getSharedPreferences("appRater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontShowAgain_new", false)) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        // The counter is bumped before the check. The dialog first appears on the ninth call and
        // again on every call after, until the flag is set.
        final long launchCount = prefs.getLong("launchCount", 0) + 1;
        editor.putLong("launchCount", launchCount);

        // Zero marks "not yet recorded". The first call stores the current time once.
        Long dateFirstLaunch = prefs.getLong("dateFirstLaunch", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("dateFirstLaunch", dateFirstLaunch);
        }

        // With a zero offset, the time condition holds as soon as the first-launch time is stored.
        // Only the count gates the dialog.
        if (launchCount >= 9 && System.currentTimeMillis() >= dateFirstLaunch + 0) {
            buildDialog(editor);
        }
        // The incremented count is persisted whether or not the dialog was shown.
        editor.apply();
    }

    // === Dialog ===============================================================

    /** Inflate the rate dialog and wire up the rate action. */
    private void buildDialog(SharedPreferences.Editor editor) {
        final Dialog[] dialogs = {
                new Dialog(context, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating)
        };
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialogs[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs[0].getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the inflated layout draw its own shape.
        dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling with back or outside touch does not write the flag, so the dialog returns on
        // the next call.
        dialogs[0].setCancelable(true);

        // The view and dialog are kept in one-element arrays so the click listener can null them
        // after dismissing.
        final View[] content = {
                LayoutInflater.from(context).inflate(R.layout.layout_rate_app, null)
        };
        dialogs[0].setContentView(content[0]);

        final Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/arabic/المسيري.ttf");

        final FButton rateButton = content[0].findViewById(R.id.btn_try_pro);
        rateButton.setOnClickListener(new RateAppClickListener(this, editor, content, dialogs));
        rateButton.setText(resources.getString(R.string.rate_app));
        content[0].findViewById(R.id.btn_remander).setVisibility(View.GONE);
        content[0].findViewById(R.id.rate).setVisibility(View.VISIBLE);

        TextView textRateApp = content[0].findViewById(R.id.text_rate_app);
        textRateApp.setText(resources.getString(R.string.m_rate_msj));

        if (typeface != null) {
            textRateApp.setTypeface(typeface);
            rateButton.setTypeface(typeface);
        }
        dialogs[0].show();
    }
}
