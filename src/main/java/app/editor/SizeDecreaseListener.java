/*
 * Click handler that lowers the ScaleFragment's sizeValue by one, rescales its element from the
 * start size plus the size offset, and then applies a LAYER animation through the callback.
 */
package app.editor;

import android.view.View;

import types.EditAction;

public final class SizeDecreaseListener implements View.OnClickListener {
    public final ScaleFragment target;

    public SizeDecreaseListener(ScaleFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target.callback == null || target.textElement == null) return;

        int newValue = target.sizeValue - 1;
        // Uses the value before the decrement: sizeValue 130 gives 1.0, and the sizes below become
        // startWidth and startHeight plus 1.0 minus minSize.
        float newSize = target.sizeValue / 130f;

        // sizeValue 0 gives 0 and stops here, while 1 gives about 0.0077 and steps down to 0.
        if (newSize >= 0.001f) {  // Tamaño mínimo
            target.sizeValue = newValue;

            float delta = newSize - target.minSize;
            float newWidth = target.startWidth + delta;

            float newHeight = target.startHeight + delta;

            if (newWidth >= 0f && newHeight >= 0f) {
                // The computed width goes to scaleY and the height to scaleX.
                target.element.getTransform().scaleY = newWidth;
                target.element.getTransform().scaleX = newHeight;
                target.sizeView.setText(String.valueOf(newValue));

                target.callback.applyAnimation(target.element, EditAction.LAYER);
            }
        }
    }
}
