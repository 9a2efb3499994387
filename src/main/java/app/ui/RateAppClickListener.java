package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    public final AppRater appRater;                           // the owning rater (for context)
    public final SharedPreferences.Editor editor;             // stores the dontShowAgain flag
    public final View[] buttonViews;                          // clears the held view
    public final Dialog[] dialogs;                            // clears the held dialog

    /**
     * @param appRater    the rater that launched the store
     * @param editor      preferences editor that marks the rate flag
     * @param buttonViews array holding the rate dialog view reference
     * @param dialogs     array holding the rate dialog reference
     */
    public RateAppClickListener(AppRater appRater,
                                SharedPreferences.Editor editor,
                                View[] buttonViews,
                                Dialog[] dialogs) {
        this.appRater = appRater;
        this.editor = editor;
        this.buttonViews = buttonViews;
        this.dialogs = dialogs;
    }

    /**
     * Open the store listing (native app first, browser as a fallback),
     * store the "don't show again" flag, and release the dialog references.
     *
     * @param view the rate button that was clicked
     */
    @Override
    public void onClick(View view) {
        // The market: scheme opens the store app. ActivityNotFoundException means nothing handles
        // it, so the web listing is tried instead.
        try {
            appRater.context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appRater.context.getPackageName())
                    )
            );
        } catch (ActivityNotFoundException e) {
            appRater.context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appRater.context.getPackageName())
                    )
            );
        }
        // User chose to rate the app: remember it so the dialog is never
        // shown again
        editor.putBoolean("dontShowAgain_new", true);
        editor.apply();

        // Nulling the shared holders drops the view and dialog references. dismiss must run before
        // dialogs[0] is cleared.
        buttonViews[0] = null;
        dialogs[0].dismiss();

        dialogs[0] = null;
    }
}
