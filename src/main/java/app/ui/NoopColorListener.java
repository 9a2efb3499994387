package app.ui;

import listener.ColorChangeListener;

/**
 * Despite its name, this writes the hex string of every new color into the solid label of the
 * shared dialog view.
 */
public final class NoopColorListener implements ColorChangeListener {
    @Override
    public final void onValueChanged(int newValue, boolean fromUser,
                               boolean isEndTracking) {
        ColorDialogHelper.setSolidLabel(
                ColorDialogHelper.dialogView,
                AppUtils.toHexString(newValue)
        );
    }
}
