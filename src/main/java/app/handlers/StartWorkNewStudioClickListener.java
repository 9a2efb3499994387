/*
 * Click handler that replaces the start screen with NewStudioActivity in a fresh task.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class StartWorkNewStudioClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;

    public StartWorkNewStudioClickListener(StartWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), NewStudioActivity.class);
        // NEW_TASK plus CLEAR_TASK drops every existing activity from the task, so pressing back
        // in the studio leaves the app instead of returning here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
