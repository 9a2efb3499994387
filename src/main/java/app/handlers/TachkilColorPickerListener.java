/*
 * Holds the brush color activity as an MImageButton.HandCallback but adds no behavior of its own,
 * so calls get whatever the interface itself defines.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MImageButton;

public final class TachkilColorPickerListener implements MImageButton.HandCallback {
    public final TachkilBrushColorAct activity;

    public TachkilColorPickerListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}
