/*
 * Lowers the selected text element's size by one step. The number in sizeLabel is read, decreased
 * by one and multiplied by 0.008: a label of 25 gives 24 and a size of 0.192. A result below 0
 * stops the click, so the label never goes under 0. The element is rebuilt and resized around its
 * previous center, then reported as a LAYER change.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import types.EditAction;
import app.drawable.MediaLayer;

public final class DecrementClickListener implements View.OnClickListener {
    public final TextEditFragment owner;

    public DecrementClickListener(TextEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View v) {
        TextEditFragment frag = owner;
        if (frag.studioCallbacks == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException if the label does not hold a whole number.
        int value = Integer.parseInt(frag.sizeLabel.getText().toString()) - 1;
        float f = value * 0.008F;
        if (value < 0) {
            return;
        }
        if (owner.selectedTextElement != null) {
            // The center is read before rebuilding, so updateSize keeps the element in place while
            // its bitmap size changes.
            PointF pt = owner.selectedTextElement.getCenterPoint();
            ((MediaLayer) owner.selectedTextElement.model).playing = true;
            owner.selectedTextElement.rewrapTextSafely();
            owner.selectedTextElement.setTextSize(f);
            owner.selectedTextElement.layoutText((MediaLayer) owner.selectedTextElement.model);
            owner.selectedTextElement.dirty = false;
            owner.selectedTextElement.recreateBitmap();
            owner.selectedTextElement.updateSize(
                owner.selectedTextElement.getBitmapWidth(),
                owner.selectedTextElement.getBitmapHeight(),
                pt);
            owner.studioCallbacks.notifyChanged(owner.selectedTextElement, EditAction.LAYER);
        }
        // The label is updated even when no element is selected.
        owner.sizeLabel.setText(String.valueOf(value));
    }
}
