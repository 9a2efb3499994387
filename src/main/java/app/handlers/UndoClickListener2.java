/*
 * Undoes the last studio edit by moving the top (layer, EditAction) pair from
 * EditorState.undoStack onto MotionView.undoStack, which RedoClickListener pops from. A deleted
 * layer becomes visible again. Any other non-ADD edit moves one entry from the layer's undoHistory
 * to its redoHistory and reapplies the layer state, after which derived output may be rebuilt.
 */
package app.handlers;

import android.util.Pair;
import android.view.View;

import app.editor.LayerFragment;
import app.editor2.EditorState;
import types.EditAction;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

public final class UndoClickListener2 implements View.OnClickListener {
    public final NewStudioActivity activity;

    public UndoClickListener2(NewStudioActivity newStudioActivity) {
        this.activity = newStudioActivity;
    }

    @Override
    public final void onClick(View view) {
        // While the layer fragment instance exists, the activity's action 21 runs before the
        // stacks change.
        if (LayerFragment.instance != null) {
            this.activity.handleAction(21);
        }
        MotionView motionView = this.activity.motionView;

        // The selection is cleared first so that no layer stays selected while its state changes.
        if (motionView.selectedEntity != null) {
            motionView.selectEntity((Layer) null, true);
        }
        EditorState editorState = motionView.template;
        if (editorState != null) {
            // With nothing to undo, the method returns without changing either button.
            if (editorState.undoStack.size() > 0) {
                Pair pop = editorState.undoStack.pop();
                motionView.undoStack.push(pop);
                // Undoing a delete shows the layer again, the inverse of redo hiding it.
                if (pop.second == EditAction.DELETE) {
                    ((Layer) pop.first).visible = true;
                } else {
                    // An ADD entry moves only the stack pair; the layer's own history is
                    // untouched.
                    if (pop.second != EditAction.ADD) {
                        Layer layer = (Layer) pop.first;
                        if (layer.undoHistory.size() > 0) {
                            Pair pop2 = layer.undoHistory.pop();
                            layer.redoHistory.push(pop2);
                            layer.applyState();
                        }
                        // Every rebuild here needs the layer's undoHistory to be non-empty after
                        // the pop. For example, popping a layer's only entry reapplies its state
                        // without rebuilding. Text layers also skip MOVE entries.
                        if (!(layer.undoHistory.isEmpty() || !(pop.first instanceof StyledTextDrawable) || pop.second == EditAction.MOVE)) {
                            ((StyledTextDrawable) pop.first).recreateBitmap();
                        }
                        if (!(layer.undoHistory.isEmpty() || !(pop.first instanceof TextSticker) || pop.second == EditAction.MOVE)) {
                            ((TextSticker) pop.first).refresh();
                        }
                        if (!(layer.undoHistory.isEmpty() || !(pop.first instanceof FramedBitmapLayer))) {
                            ((FramedBitmapLayer) pop.first).renderLayers();
                        }
                        if (!(layer.undoHistory.isEmpty() || !(pop.first instanceof BitmapSticker))) {
                            ((BitmapSticker) pop.first).renderOutput();
                        }
                    }
                }
                // When the editor stack empties, there is nothing left to undo, so deleteButton is
                // disabled.
                if (editorState.undoStack.isEmpty()) {
                    motionView.deleteButton.setEnabled(false);
                }
                // editButton is enabled because the view's stack now holds at least one redo
                // entry.
                motionView.editButton.setEnabled(true);
                motionView.invalidate();
            }
        }
    }
}
