/*
 * Hides the progress view of the activity held by the given TachkilBrushColorAct.ColorCallback by
 * setting it to GONE.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

public final class HideViewRunnable implements Runnable {

    public final TachkilBrushColorAct.ColorCallback holder;

    public HideViewRunnable(TachkilBrushColorAct.ColorCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.progressView.setVisibility(View.GONE);
    }
}
