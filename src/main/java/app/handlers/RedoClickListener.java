/*
 * Redoes the last undone studio edit. Undo and redo share two stacks of (layer, EditAction) pairs:
 * EditorState.undoStack holds applied edits, and MotionView.undoStack holds undone ones. This
 * listener moves the top pair from the view's stack back onto the editor state's stack. It then
 * moves one layer state from redoHistory to undoHistory, reapplies it and rebuilds derived output.
 * UndoClickListener2 does the reverse move.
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

public final class RedoClickListener implements View.OnClickListener {
    public final NewStudioActivity activity;

    public RedoClickListener(NewStudioActivity newStudioActivity) {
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
            // With nothing to redo, the method returns without touching either button.
            if (motionView.undoStack.size() > 0) {
                Pair pop = motionView.undoStack.pop();
                editorState.undoStack.push(pop);
                // Redoing a delete hides the layer again; undo makes it visible, so a delete is
                // recorded as a visibility change only.
                if (pop.second == EditAction.DELETE) {
                    ((Layer) pop.first).visible = false;
                } else {
                    // An ADD entry changes no layer state on redo; only the pair moves between
                    // stacks.
                    if (pop.second != EditAction.ADD) {
                        Layer layer = (Layer) pop.first;
                        // popped records whether a layer state was actually restored, and every
                        // rebuild below runs only then. Text layers also skip the rebuild for MOVE
                        // entries, while framed and bitmap layers rebuild for any action.
                        boolean popped = layer.redoHistory.size() > 0;
                        if (popped) {
                            Pair pop2 = layer.redoHistory.pop();
                            layer.undoHistory.push(pop2);
                            layer.applyState();
                        }
                        if (popped && pop.first instanceof StyledTextDrawable && pop.second != EditAction.MOVE) {
                            ((StyledTextDrawable) pop.first).recreateBitmap();
                        }
                        if (popped && pop.first instanceof TextSticker && pop.second != EditAction.MOVE) {
                            ((TextSticker) pop.first).refresh();
                        }
                        if (popped && pop.first instanceof FramedBitmapLayer) {
                            ((FramedBitmapLayer) pop.first).renderLayers();
                        }
                        if (popped && pop.first instanceof BitmapSticker) {
                            ((BitmapSticker) pop.first).renderOutput();
                        }
                    }
                }
                // deleteButton is enabled because the editor state's stack now holds at least one
                // entry; undo disables it when that stack empties.
                motionView.deleteButton.setEnabled(true);
                // editButton is disabled only when the view's stack has no redo left and the
                // redone layer has no redo state left. For example, redoing the single undone edit
                // empties both.
                if (motionView.undoStack.isEmpty() && ((Layer) pop.first).redoHistory.isEmpty()) {
                    motionView.editButton.setEnabled(false);
                }
                motionView.invalidate();
            }
        }
    }
}
