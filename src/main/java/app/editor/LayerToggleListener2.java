/*
 * Click handler that flips the horizontal mirror flag of the TextEditFragment's selected element
 * and reports a LAYER change for its selected text element, only while studioCallbacks is set.
 */
package app.editor;

import android.view.View;

import types.EditAction;

// ── Listener para LAYER ────────────────────────────────────────────────────
public final class LayerToggleListener2 implements View.OnClickListener {
    public final TextEditFragment target;

    public LayerToggleListener2(TextEditFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target.studioCallbacks != null) {
            // Each click toggles the flag, so two clicks restore the original orientation.
            target.selectedElement.getTransform().mirrorX = !target.selectedElement.getTransform().mirrorX;
            target.studioCallbacks.notifyChanged(target.selectedTextElement, EditAction.LAYER);
        }
    }
}
