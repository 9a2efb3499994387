/*
 * Hides the CircleView it was built with by setting it to GONE whenever the view it is attached to
 * is clicked.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CircleView;

public final class HintDismissListener implements View.OnClickListener {

    public final CircleView view;

    public HintDismissListener(CircleView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
