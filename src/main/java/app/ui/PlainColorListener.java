/*
 * Copies each colour change from the picker, as hex text, into the solid label or the gradient
 * label of the shared dialog view, depending on which mode is selected.
 */
package app.ui;

import app.picker.ColorChangeListener;

public final class PlainColorListener implements ColorChangeListener {

    @Override
    public void onColorChanged(int newColor, boolean fromUser, boolean isPreview) {
        if (ColorDialogHelper.isSolidSelected(ColorDialogHelper.dialogView)) {
            ColorDialogHelper.setSolidLabel(ColorDialogHelper.dialogView, AppUtils.toHexString(newColor));
        } else {
           ColorDialogHelper.setGradientLabel(ColorDialogHelper.dialogView, AppUtils.toHexString(newColor));
        }
    }
}
