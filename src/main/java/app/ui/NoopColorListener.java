/*
 * On every color change, including drags, writes the new color as a hex string into the
 * solid-color label of the dialog held in ColorDialogHelper.dialogView.
 */
package app.ui;

import app.picker.ColorChangeListener;

public final class NoopColorListener implements ColorChangeListener {
    @Override
    public final void onColorChanged(int newValue, boolean fromUser,
                               boolean isEndTracking) {
        ColorDialogHelper.setSolidLabel(
                ColorDialogHelper.dialogView,
                AppUtils.toHexString(newValue)
        );
    }
}
