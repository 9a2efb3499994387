/*
 * Handles the colour dialog's confirm button. In solid mode it records the solid adapter's
 * selection and sends the picker colour as hex. Otherwise it records the gradient selection and
 * sends the gradient colours read from the dialog view. It then dismisses the dialog and clears
 * the dialog state kept in ColorDialogHelper's statics, so that state has to be set up again
 * before the dialog is used once more.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class ColorPickDoneListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ColorDialogHelper.ColorDialogCallback colorCallback;
    public final ColorPickerView colorPicker;

    /**
     * Element 0 holds the dialog view that decides solid or gradient mode. It is nulled after
     * confirming.
     */
    public final View[] views;

    public ColorPickDoneListener(Dialog dialog, ColorDialogHelper.ColorDialogCallback colorCallback, ColorPickerView colorPickerView, View[] array) {
        this.views = array;
        this.colorCallback = colorCallback;
        this.colorPicker = colorPickerView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        View[] array = this.views;
        ColorDialogHelper.ColorDialogCallback colorDialogCallback = this.colorCallback;
        ColorPickerView colorPickerView = this.colorPicker;
        Dialog dialog = this.dialog;

        if (ColorDialogHelper.isSolidSelected(array[0])) {
            if (ColorDialogHelper.solidAdapter != null) {
                ColorDialogHelper.solidPosition = ColorDialogHelper.solidAdapter.getSelected();
            }
            colorDialogCallback.onSolidColorPicked(AppUtils.toHexString(colorPickerView.getColor()));
        } else {
            if (ColorDialogHelper.gradientAdapter != null) {
                ColorDialogHelper.gradientPosition = ColorDialogHelper.gradientAdapter.getSelected();
            }
            colorDialogCallback.onGradientColorPicked(ColorDialogHelper.readGradientColors(array[0]));
        }
        dialog.dismiss();
        array[0] = null;
        // The listener is removed before its static reference is nulled, because removal needs
        // that reference.
        colorPickerView.removeColorListener(ColorDialogHelper.gradientListener);
        ColorDialogHelper.gradientListener = null;
        ColorDialogHelper.dialogView = null;
        ColorDialogHelper.releaseAdapters();
    }
}
