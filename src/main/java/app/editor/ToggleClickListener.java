/*
 * Flips the host OptionsFragment's aodhEnabled flag on each click and restyles the label to show
 * the new value. It uses dark text on the orange rounded background when the flag is true, and
 * light grey text on the search background when false, so two clicks restore both flag and look.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ToggleClickListener implements View.OnClickListener
{
    public final TextView label;
    public final OptionsFragment host;

    public ToggleClickListener(OptionsFragment host, TextView label) {
        this.host = host;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        host.aodhEnabled = !host.aodhEnabled;
        if (host.aodhEnabled) {
            label.setTextColor(0xFF311E0E);
            label.setBackgroundResource(R.drawable.round_btn_orange);
        } else {
            label.setTextColor(0xFFDADADA);
            label.setBackgroundResource(R.drawable.round_btn_search);
        }
    }
}
