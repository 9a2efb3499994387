/*
 * Click handler that pops the newest path from the hand view's redo stack, pushes it back onto
 * touchPaths, and redraws, so it restores a path rather than removing one.
 */
package app.handlers;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class UndoClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public UndoClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TachkilColorHandView draw = activity.handView;
        // An empty redo stack makes the click do nothing.
        if (draw.mRedoPaths.size() > 0) {
            Pair<RectF, Paint> pair = draw.mRedoPaths.pop();
            draw.touchPaths.push(pair);
            // Redo is disabled once its stack empties. Undo is always enabled here, because a path
            // was just put back.
            if (draw.mRedoPaths.isEmpty()) {
                draw.mBtnRedo.setEnabled(false);
            }
            draw.mbtnUndo.setEnabled(true);
            draw.invalidate();
        }
    }
}
