/*
 * Starts an image export from the studio screen when the required permissions are held. It
 * prepares the export source if absent, marks the activity as exporting and save-locked, shows a
 * dimmed progress overlay with a randomly picked message in Arabic or not, and disables the save
 * button. It then starts the loading work on a new thread. If starting that thread fails, the
 * progress is hidden and onImageSaved receives null.
 */
package app.handlers;

import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.LocaleHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import views.ViewFinder;

public final class StudioProgressClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    @Override
    public final void onClick(View view) {
        NewStudioActivity studioActivity = this.activity;
        // Without the permissions, a click does nothing, and no permission request is made here.
        if (studioActivity.hasPermissions(studioActivity.permissions)) {
            NewStudioActivity studio = this.activity;
            if (studio.exportSource == null) {
                studio.prepareExportSource();
            }
            // Failures while setting up the overlay are only logged, so the export thread below
            // still starts.
            try {
                studio.isExporting = true;
                studio.saveLocked = true;
                studio.progressLayout = (LinearLayout) studio.findViewById(R.id.mprogress);
                // #B3000000 is black at about 70% opacity, since 0xB3 is 179 of 255.
                studio.progressLayout.setBackgroundColor(Color.parseColor("#B3000000"));
                studio.progressLayout.post(new ShowViewRunnable(studio));
                TextView textView = (TextView) studio.findViewById(R.id.number_progress);
                TextView textView2 = (TextView) studio.findViewById(R.id.data_progress);
                textView.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                // nextInt(94) yields 0 to 93. The same index selects both progress texts and is
                // stored as data in the data_progress preferences.
                int nextInt = studio.random.nextInt(94);
                Pair texts = ViewFinder.getProgressMessage(nextInt, LocaleHelper.getLanguage(studio.getApplicationContext()).equals("ar"));
                textView.setText((CharSequence) texts.first);
                textView2.setText((CharSequence) texts.second);
                studio.getApplicationContext().getSharedPreferences("data_progress", 0).edit().putInt("data", nextInt).apply();
                studio.saveButton.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new Thread(new NewStudioLoadRunnable(studio)).start();
            } catch (OutOfMemoryError | Exception unused) {
                studio.hideProgress();
                studio.onImageSaved(null);
            }
        }
    }

    public StudioProgressClickListener(NewStudioActivity newStudioActivity) {
        this.activity = newStudioActivity;
    }
}
