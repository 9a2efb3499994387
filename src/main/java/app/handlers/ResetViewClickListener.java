/*
 * Enters picker mode on the tachkil brush screen. It hides the tools, hint, brush controls, color
 * list and title, shows the picker layout and the picker button labelled with the
 * choose-background-color text, and sets the color view's effect to PICKER.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class ResetViewClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public ResetViewClickListener(TachkilBrushColorAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        this.activity.toolsLayout.setVisibility(View.INVISIBLE);
        this.activity.hintView.setVisibility(View.INVISIBLE);
        TachkilBrushColorAct brushAct = this.activity;
        brushAct.brushButton.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.eraseButton.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.fillButton.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.resetButton.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.colorsRecycler.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.pickerLayout.setVisibility(View.VISIBLE);
        brushAct = this.activity;
        brushAct.titleView.setVisibility(View.INVISIBLE);
        brushAct = this.activity;
        brushAct.pickerButton.setVisibility(View.VISIBLE);
        brushAct = this.activity;
        brushAct.pickerButton.setText(brushAct.resources.getString(R.string.choice_color_bg));
        // The unselected state makes the next tap on pickerButton take the enter-picker branch of
        // ColorPickerToggleClickListener, which creates and samples the marker.
        this.activity.pickerButton.setSelected(false);
        // Only the effect changes here; the marker itself is created later by the picker button's
        // first tap.
        this.activity.colorHandView.setEffect(TachkilColorHandView.Effect.PICKER);
    }
}
