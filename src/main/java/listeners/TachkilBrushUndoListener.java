package listeners;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/**
 * Takes back the newest stroke; the redo button (UndoClickListener) puts it again.
 */
public final class TachkilBrushUndoListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushUndoListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TachkilColorHandView draw = activity.handView;
        if (draw.touchPaths.size() > 0) {
            Pair<RectF, Paint> pair = draw.touchPaths.pop();
            draw.mRedoPaths.push(pair);
            if (draw.touchPaths.isEmpty()) {
                draw.mbtnUndo.setEnabled(false);
            }
            draw.mBtnRedo.setEnabled(true);
            draw.invalidate();
        }
    }
}
