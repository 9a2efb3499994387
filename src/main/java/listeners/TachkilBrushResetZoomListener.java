/*
 * Animates the hand view back to its fitted zoom and position, but only once a picture is loaded.
 */
package listeners;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

/**
 * Brings the picture back to its fitted size and place.
 */
public final class TachkilBrushResetZoomListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushResetZoomListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a view or an original bitmap there is no fitted state to go back to, so the
        // click is ignored.
        if (activity.handView != null && activity.handView.originalBitmap != null) {
            activity.handView.animateReset();
        }
    }
}
