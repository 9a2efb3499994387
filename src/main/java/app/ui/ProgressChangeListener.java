/*
 * Mirrors every picker color change into the gradient label as a hex string, ignoring the editing
 * and touch-ended flags.
 */
package app.ui;

import app.picker.ColorChangeListener;

public final class ProgressChangeListener implements ColorChangeListener {
    @Override
    public final void onColorChanged(int color, boolean isEditing, boolean isTouchEnded) {
        ColorDialogHelper.setGradientLabel(ColorDialogHelper.dialogView, AppUtils.toHexString(color));
    }
}
