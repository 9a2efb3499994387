/*
 * Handles the colour check box of two panels, picking the panel by kind and casting owner to
 * match. For kind 1 it gives a shape layer's geometry a fill or removes it, then tells the panel
 * it changed. For kind 2 it shows the colour row, or hides it and clears the image layer's tint,
 * replaying the layer through the panel's callback.
 */
package listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.editor.ColorPickerFragment2;
import app.editor.GradientColorFragment3;
import app.editor2.GradientHolder;

/**
 * The colour check boxes of the colour panels. kind 1: a shape layer's fill (GradientColorFragment3),
 * kind 2: an image layer's tint (ColorPickerFragment2). Checking shows the colour row, unchecking
 * hides it and removes the colour from the layer.
 */
public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Only 1 and 2 act; any other value makes onCheckedChanged do nothing.
     */
    public final int kind;
    /**
     * Must be a GradientColorFragment3 when kind is 1 and a ColorPickerFragment2 when kind is 2,
     * or the cast throws ClassCastException.
     */
    public final Object owner;

    public CheckedChangeAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (kind == 1) {
            GradientColorFragment3 fragment = (GradientColorFragment3) owner;
            // With no target layer it returns before touching any view, so the box flips but the
            // row stays as it was and notifyChanged is skipped.
            if (fragment.target == null) {
                return;
            }
            if (isChecked) {
                if (fragment.target.geometry.fill == null) {
                    // A new fill starts white, the colour the picker opens at.
                    fragment.target.geometry.fill = fragment.gradient != null ? fragment.gradient : new GradientHolder("#ffffff");
                }
                // Reading the fill back means an existing fill is kept and shown rather than being
                // replaced by the panel's last gradient.
                fragment.gradient = fragment.target.geometry.fill;
                fragment.colorView.setColor(fragment.gradient.gradient);
                fragment.colorLayout.setVisibility(View.VISIBLE);
            } else {
                // Unchecking drops the fill itself, so the layer has no fill until the box is
                // checked again.
                fragment.target.geometry.fill = null;
                fragment.colorLayout.setVisibility(View.GONE);
            }
            // Runs for both check and uncheck, so listeners see the added or removed fill.
            fragment.notifyChanged();
        } else if (kind == 2) {
            ColorPickerFragment2 fragment = (ColorPickerFragment2) owner;
            if (isChecked) {
                fragment.colorLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.colorLayout.setVisibility(View.GONE);
                // The panel's colour is cleared even with no element, so a later check starts
                // without the old colour.
                fragment.color = null;
                if (fragment.element != null) {
                    fragment.element.colorAdjustments.tintColor = null;
                    if (fragment.callback != null) {
                        // Passing null hands the element back to the callback with the tint
                        // already cleared, so the view can redraw it.
                        fragment.callback.applyAnimation(fragment.element, null);
                    }
                }
            }
        }
    }
}
