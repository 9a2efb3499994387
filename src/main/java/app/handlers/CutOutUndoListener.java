/*
 * Click handler that re-applies the most recently reverted cut on the activity's CutView. It moves
 * entries from the redo stacks back onto the matching done stacks, then refreshes the undo and
 * redo buttons and redraws the view.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

public final class CutOutUndoListener implements View.OnClickListener {
    public final CutOutActivity activity;

    @Override
    public final void onClick(View view) {
        CutView cutView = this.activity.cutView;
        if (cutView != null && cutView.redoCuts.size() > 0) {
            Pair pair = (Pair) cutView.redoCuts.pop();
            // If the popped entry's inner pair holds a bitmap, the current bitmap is pushed onto
            // cuts together with the current stroke before it is replaced, so a later undo can
            // restore it; autoCount then grows by one.
            if (((Pair) pair.first).second != null) {
                cutView.cuts.push(new Pair(new Pair(null, cutView.imageBitmap), cutView.stroke));
                cutView.imageBitmap = (Bitmap) ((Pair) pair.first).second;
                cutView.autoCount++;
            } else {
                // Without a bitmap, the entry goes back onto cuts unchanged, and the top of
                // undoneItemCut moves to doneItemCut, so undoneItemCut must not be empty at this
                // point.
                cutView.cuts.push(pair);
                cutView.doneItemCut.push(cutView.undoneItemCut.pop());
            }
            if (cutView.undoneActionStack.size() > 0) {
                cutView.actionStack.push(cutView.undoneActionStack.pop());
            }
            // Redo is disabled once nothing is left to re-apply, while undo is always enabled
            // because cuts has just gained an entry.
            if (cutView.redoCuts.isEmpty()) {
                cutView.redoButton.setEnabled(false);
            }
            cutView.undoButton.setEnabled(true);
            cutView.invalidate();
        }
    }

    public CutOutUndoListener(CutOutActivity cutOutActivity) {
        this.activity = cutOutActivity;
    }
}
