/*
 * Flips the owner's bismilahEnabled flag on each click and restyles the label to match: one text
 * colour with the orange rounded background when on, another with the search background when off.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ToggleTextClickListener implements View.OnClickListener {
    public final OptionsFragment owner;
    public final TextView label;

    public ToggleTextClickListener(OptionsFragment owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        boolean nextState = !owner.bismilahEnabled;
        owner.bismilahEnabled = nextState;
        if (nextState) {
            label.setTextColor(-13558258);
            label.setBackgroundResource(R.drawable.round_btn_orange);
        } else {
            label.setTextColor(-2434342);
            label.setBackgroundResource(R.drawable.round_btn_search);
        }
    }
}
