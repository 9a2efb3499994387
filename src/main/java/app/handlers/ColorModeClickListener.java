/*
 * Switches the tachkil brush screen from picker mode back to color mode. It hides the tolerance
 * bar, the done button and the picker layout, shows the brush tools, the color list and the title,
 * and sets the color view's effect to COLOR.
 */
package app.handlers;

import android.view.View;

import app.sticker.Layer;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class ColorModeClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public ColorModeClickListener(TachkilBrushColorAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        // These visibility changes reverse what ResetViewClickListener sets when it enters picker
        // mode, apart from the hint and the picker button, which are left as they are.
        this.activity.toleranceSeekBar.setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.btn_done).setVisibility(View.INVISIBLE);
        this.activity.pickerLayout.setVisibility(View.INVISIBLE);
        this.activity.brushButton.setVisibility(View.VISIBLE);
        this.activity.eraseButton.setVisibility(View.VISIBLE);
        this.activity.fillButton.setVisibility(View.VISIBLE);
        this.activity.resetButton.setVisibility(View.VISIBLE);
        this.activity.colorsRecycler.setVisibility(View.VISIBLE);
        this.activity.toolsLayout.setVisibility(View.VISIBLE);
        this.activity.titleView.setVisibility(View.VISIBLE);
        this.activity.colorHandView.setEffect(TachkilColorHandView.Effect.COLOR);
        Layer layer = this.activity.colorHandView.pickerColorEntity;
        // The picker marker exists only after a picker tap has created it; when it is null there
        // is nothing to hide or redraw.
        if (layer != null) {
            layer.visible = false;
            // The redraw is needed so that the hidden marker actually leaves the screen.
            this.activity.colorHandView.invalidate();
        }
    }
}
