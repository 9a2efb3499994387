/*
 * On each click, raises the owner's size step by one and rescales its element. The new step
 * divided by 130 gives a unit size, and the step is kept only when that reaches 0.05: step 12
 * becomes 13, and 13/130 = 0.1 passes, while 6/130 ≈ 0.046 is dropped.
 */
package app.editor;

import android.view.View;

import types.EditAction;

public final class OffsetClickListener implements View.OnClickListener {
    public final ScaleFragment owner;

    public OffsetClickListener(ScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null && owner.textElement != null) {
            int value = owner.sizeValue + 1;
            float unitSize = value / 130F;
            if (unitSize >= 0.05F) {
                owner.sizeValue = value;
                float w = owner.startWidth + (unitSize - owner.minSize);
                // sizeValue is already stored at this point, so an early return still advances the
                // step without rescaling.
                if (w < 0) return;
                float h = owner.startHeight + (unitSize - owner.minSize);
                if (h < 0) return;
                owner.element.getTransform().scaleX = w;
                owner.element.getTransform().scaleY = h;
                owner.sizeView.setText(String.valueOf(value));
                owner.callback.applyAnimation(owner.element, EditAction.LAYER);
            }
        }
    }
}
