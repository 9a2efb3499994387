/*
 * Forwards seek-bar progress to the tachkil color view as its color tolerance. The touch-tracking
 * callbacks do nothing, so only progress changes matter.
 */
package app.handlers;

import android.widget.SeekBar;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class ColorToleranceSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TachkilBrushColorAct activity;

    public ColorToleranceSeekListener(TachkilBrushColorAct act) {
        this.activity = act;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TachkilColorHandView tachkilColorHandView = this.activity.colorHandView;
        // Progress changes are dropped while the view's updating flag is true, so a tolerance is
        // applied only when the view is not in the middle of an update.
        if (!tachkilColorHandView.updating) {
            tachkilColorHandView.setColor_tolerance(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
