/*
 * Toggles between eraser and brush, using the eraser button's selected flag as the current mode
 * and resetting the brush to the screen's colour on the way back.
 */
package listeners;

import android.graphics.Color;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/**
 * Switches between the eraser and the brush in the current colour.
 */
public final class TachkilBrushEraserListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushEraserListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A selected eraser button means erasing is on, so this click turns it off.
        if (activity.eraserButton.isSelected()) {
            TachkilBrushColorAct.resetEraserButton(activity);
            activity.handView.setEffect(TachkilColorHandView.Effect.COLOR);
            // brushColor is a colour string; Color.parseColor throws IllegalArgumentException if
            // it cannot be parsed.
            activity.handView.setColorBrush(Color.parseColor(activity.brushColor));
        } else {
            // The selected flag is what the next click reads to decide the direction.
            activity.eraserButton.setSelected(true);
            activity.eraserButton.setBackgroundResource(R.drawable.item_search);
            activity.handView.setEffect(TachkilColorHandView.Effect.ERASER);
        }
    }
}
