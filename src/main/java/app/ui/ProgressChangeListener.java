package app.ui;

import app.colorpicker.ColorChangeListener;

/**
 * Mirrors every picker change into the gradient label as hex text, whatever the editing and touch
 * flags are.
 */
public final class ProgressChangeListener implements ColorChangeListener {
    @Override
    public final void onValueChanged(int color, boolean isEditing, boolean isTouchEnded) {
        ColorPickerDialog.setGradientLabel(ColorPickerDialog.dialogView, AppUtils.toHexString(color));
    }
}
