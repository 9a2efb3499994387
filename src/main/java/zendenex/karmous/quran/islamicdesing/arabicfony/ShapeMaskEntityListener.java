/*
 * Handles removal of the shape mask from ShapeMaskFragment: it clears the mask entity and its
 * stored config in both the activity's CutOutState and the view's selected template, and, when a
 * deleted entity is given, records the deletion for undo and clears the selection before
 * redrawing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.util.Pair;

import types.EditAction;
import app.editor.ShapeMaskFragment;
import app.sticker.GradientItem;
import app.sticker.Layer;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FilterCutView;

public final class ShapeMaskEntityListener implements ShapeMaskFragment.MaskListener {
    public final  ShapeMaskActivity owner;
    /** The same screen under the name the shape-mask fragment and tasks use. */
    public final ShapeMaskActivity activity;

    @Override
    public final void onShapeDeleted(GradientItem mbackgroundMaskEntity) {
        owner.filterCutView.setShapeMaskEntity(null);
        owner.cutOutState.shapeConfig = null;
        FilterCutView view = owner.filterCutView;
        if (mbackgroundMaskEntity != null) {
            mbackgroundMaskEntity.active = false;
            // The entity is marked inactive and recorded with DELETE on the selected template's
            // undo stack.
            view.getSelectedTemplate().undoStack.push(new Pair<>(mbackgroundMaskEntity, EditAction.DELETE));
            mbackgroundMaskEntity.selected = false;
            Layer selectedEntity = view.selectedEntity;
            if (selectedEntity != null) {
                selectedEntity.selected = false;
            }
            view.selectedEntity = null;
            view.invalidate();
        }
        // Runs even for a null entity, so both stored configs are always cleared.
        owner.filterCutView.getSelectedTemplate().shapeConfig = null;
        owner.filterCutView.invalidate();
    }

    public ShapeMaskEntityListener( ShapeMaskActivity activity2) {
        super();
        owner = activity2;
        activity = activity2;
    }
}
