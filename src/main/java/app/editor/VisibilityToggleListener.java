/*
 * Click handler that flips the horizontal mirror flag of the ScaleFragment's element and applies a
 * LAYER animation through its callback; nothing happens while the callback is null.
 */
package app.editor;

import android.view.View;

import types.EditAction;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final ScaleFragment target;

    public VisibilityToggleListener(ScaleFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target.callback != null) {
            target.element.getTransform().mirrorX = !target.element.getTransform().mirrorX;
            target.callback.applyAnimation(target.element, EditAction.LAYER);
        }
    }
}
