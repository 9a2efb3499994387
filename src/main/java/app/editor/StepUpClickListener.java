/*
 * Raises the selected text element's font size by one step when clicked. It reads the current step
 * from the owner's size label, rebuilds the element's text and bitmap, keeps it on its previous
 * center, notifies the studio callbacks and writes the new step back to the label.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import app.drawable.MediaLayer;
import types.EditAction;

// PENJELASAN: Kelas ini menangani klik untuk menaikkan ukuran font sebesar 1 poin.
public final class StepUpClickListener implements View.OnClickListener {
    public final TextEditFragment owner;

    public StepUpClickListener(TextEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.studioCallbacks != null) {
            // A label that is not an integer makes parseInt throw. For example, "20" becomes 21,
            // and 21 × 0.008 gives a size of 0.168.
            int i = Integer.parseInt(this.owner.sizeLabel.getText().toString()) + 1;
            float f = i * 0.008F;
            if (this.owner.selectedTextElement != null) {
                // The center is captured before resizing so that updateSize can re-anchor the
                // resized bitmap at the same point.
                PointF center = this.owner.selectedTextElement.getCenterPoint();
                ((MediaLayer) this.owner.selectedTextElement.model).playing = true;
                this.owner.selectedTextElement.rewrapTextSafely();
                this.owner.selectedTextElement.setTextSize(f);
                this.owner.selectedTextElement.layoutText((MediaLayer) this.owner.selectedTextElement.model);
                this.owner.selectedTextElement.dirty = false;
                this.owner.selectedTextElement.recreateBitmap();
                this.owner.selectedTextElement.updateSize(this.owner.selectedTextElement.getBitmapWidth(), this.owner.selectedTextElement.getBitmapHeight(), center);
                this.owner.studioCallbacks.notifyChanged(this.owner.selectedTextElement, EditAction.LAYER);
            }
            // The label advances even when no element is selected.
            this.owner.sizeLabel.setText(String.valueOf(i));
        }
    }
}
