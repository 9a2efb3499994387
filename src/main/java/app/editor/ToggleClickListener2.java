/*
 * Flips OptionsFragment's addressEnabled flag on each click and restyles the stored button to
 * match: dark text on the orange rounded background when enabled, light grey text on the search
 * background when disabled. The styled button need not be the clicked view v.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ToggleClickListener2 implements View.OnClickListener
{
    public final OptionsFragment owner;
    public final TextView button;

    public ToggleClickListener2(OptionsFragment owner, TextView button)
    {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        owner.addressEnabled = !owner.addressEnabled;

        if (owner.addressEnabled)
        {
            button.setTextColor(0xff311e0e);
            this.button.setBackgroundResource(R.drawable.round_btn_orange);
        }
        else
        {
            button.setTextColor(0xffdadada);
            this.button.setBackgroundResource(R.drawable.round_btn_search);

        }
    }
};
