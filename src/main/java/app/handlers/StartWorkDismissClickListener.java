/*
 * Click handler that closes the start screen's exit dialog.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class StartWorkDismissClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;

    public StartWorkDismissClickListener(StartWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When exitDialog is null, for example never created, the click does nothing.
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
        }
    }
}
