/*
 * Undoes the latest cut on the cut-out screen: it pops the cut view's cut stack, moves that cut's
 * data onto the matching redo stacks, then updates the undo and redo buttons and redraws.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

public final class UndoCutClickListener
    implements View.OnClickListener
{

    public final CutOutActivity activity;

    public final void onClick(View view)
    {
        CutView cutview = activity.cutView;
        if(cutview != null && cutview.cuts.size() > 0)
        {
            android.util.Pair pair = cutview.cuts.pop();
            // An entry holding a bitmap undoes an automatic cut by restoring the previous image
            if(((android.util.Pair)pair.first).second != null)
            {
                // The redo entry saves the current image and stroke before the older bitmap
                // replaces it.
                cutview.redoCuts.push(new android.util.Pair(new android.util.Pair(null, cutview.imageBitmap), cutview.stroke));
                cutview.imageBitmap = (Bitmap)((android.util.Pair)pair.first).second;
                cutview.autoCount = cutview.autoCount - 1;
            } else
            {
                cutview.redoCuts.push(pair);
                // Manual cuts move from the done stack to the undone stack, so doneItemCut must
                // hold an entry for every manual cut in cuts.
                cutview.undoneItemCut.push(cutview.doneItemCut.pop());
            }
            // This pop is guarded because the action stack may be empty.
            if(cutview.actionStack.size() > 0)
            {
                cutview.undoneActionStack.push(cutview.actionStack.pop());
            }
            if(cutview.cuts.isEmpty())
            {
                cutview.undoButton.setEnabled(false);
                // Redo is enabled after any undo; undo is disabled once no cuts remain.
                cutview.redoButton.setEnabled(true);
            } else
            {
                cutview.redoButton.setEnabled(true);
            }
            cutview.invalidate();
        }
    }

    public UndoCutClickListener(CutOutActivity cutoutactivity)
    {
        activity = cutoutactivity;
    }
}
