/*
 * Click handler that flips the options fragment's translationEnabled flag and restyles the given
 * label to match. When the flag is on, the label gets one text color with the orange rounded
 * background; when it is off, it gets another color with the search background.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ToggleTextClickListener2 implements View.OnClickListener {
    public final TextView label;
    public final OptionsFragment frag;

    public ToggleTextClickListener2(OptionsFragment frag, TextView label) {
        super();

        this.frag = frag;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        frag.translationEnabled = !frag.translationEnabled;

        if (frag.translationEnabled) {
            label.setTextColor(0xFF311E0E);
            label.setBackgroundResource(R.drawable.round_btn_orange);
        } else {
            label.setTextColor(0xFFDADADA);
            label.setBackgroundResource(R.drawable.round_btn_search);
        }
    }
}
