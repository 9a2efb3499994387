/*
 * Undoes the last step on the brush view when it has something to undo, then sets the undo
 * button's background to btn_oval_undo; with nothing to undo, the click has no effect.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class UndoClickListener3 implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public UndoClickListener3(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.brushView.hasUndo()) {
            activity.brushView.undo();
            activity.undoButton.setBackgroundResource(R.drawable.btn_oval_undo);
        }
    }
}
