/*
 * Makes the progress view of the ColorCallback's activity visible. It reads that view through the
 * held callback each time it runs, so it always uses the activity's current view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

/**
 * Shows the progress view while the hand view works on the picture; HideViewRunnable hides it.
 */
public final class ShowViewRunnable implements Runnable {

    public final TachkilBrushColorAct.ColorCallback holder;

    public ShowViewRunnable(TachkilBrushColorAct.ColorCallback holder) {
        this.holder = holder;
    }

    /**
     * Touches a view, so it has to run on the UI thread.
     */
    @Override
    public void run() {
        holder.activity.progressView.setVisibility(View.VISIBLE);
    }
}
