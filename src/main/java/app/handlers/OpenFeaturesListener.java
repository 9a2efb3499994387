/*
 * Opens FeaturesKarmousActivity from the brush-colour screen on click, using an explicit intent
 * that is started from the activity, so the new screen joins the activity's task.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class OpenFeaturesListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public OpenFeaturesListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
    }
}
