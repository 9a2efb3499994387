/*
 * Makes the back arrow call the same static back handler as the system back button, so both paths
 * behave alike.
 */
package listeners;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

/**
 * The back arrow: same as the system back (asks first when there are unsaved strokes).
 */
public final class TachkilBrushBackListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushBackListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Static helper that takes the activity explicitly, the same route the system back uses.
        TachkilBrushColorAct.onBackRequested(activity);
    }
}
