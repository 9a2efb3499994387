/*
 * Switches between brushing strokes and colouring the text itself; the on or off state lives only
 * in the button's selected flag.
 */
package listeners;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

/**
 * Toggles colouring the text itself (a box behind the letters) instead of brushing strokes.
 */
public final class TachkilBrushColorTextListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushColorTextListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reading and flipping the button's flag is the only toggle state, so the view and the
        // button always agree after a click.
        boolean selected = !activity.colorTextButton.isSelected();
        activity.colorTextButton.setSelected(selected);
        activity.handView.setColorForText(selected);
    }
}
