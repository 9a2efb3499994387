/*
 * Handles a click by flipping the edited element's mirrorY transform flag and applying the change
 * through the owner's callback with EditAction.LAYER.
 */
package app.editor;

import android.view.View;

import types.EditAction;

public final class LayerVisibilityToggleListener implements View.OnClickListener
{
    public final ScaleFragment owner;

    @Override
    public final void onClick(View view) {
        // Without a callback, the flag is left unchanged.
        if (owner.callback != null) {
            owner.element.getTransform().mirrorY = !owner.element.getTransform().mirrorY;
            owner.callback.applyAnimation(owner.element, EditAction.LAYER);
        }
    }

    public LayerVisibilityToggleListener(final ScaleFragment owner) {
        this.owner = owner;
    }

}
