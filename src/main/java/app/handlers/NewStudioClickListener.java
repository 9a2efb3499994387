/*
 * Shows the studio exit dialog on click; an exception thrown while building or showing it is
 * printed and swallowed rather than reaching the click dispatcher.
 */
package app.handlers;

import android.view.View;

import app.ui.DialogHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class NewStudioClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public NewStudioClickListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            DialogHelper.showStudioExitDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
