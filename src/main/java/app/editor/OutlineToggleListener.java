/*
 * Click handler that flips the vertical mirror flag of the TextEditFragment's selected element and
 * reports a LAYER change for its selected text element, only while studioCallbacks is set.
 */
package app.editor;

import android.view.View;

import types.EditAction;

public final class OutlineToggleListener implements View.OnClickListener {
    public final TextEditFragment target;

    public OutlineToggleListener(TextEditFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target.studioCallbacks != null) {
            target.selectedElement.getTransform().mirrorY = !target.selectedElement.getTransform().mirrorY;
            target.studioCallbacks.notifyChanged(target.selectedTextElement, EditAction.LAYER);
        }
    }
}
