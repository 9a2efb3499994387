/*
 * Undoes one color picker dialog's setup when the user backs out, clearing both its own references
 * and the statics that ColorDialogHelper shares with the other picker listeners. Once it has run,
 * ColorDialogHelper.dialogView is null, so the tab and hex-entry listeners that look up labels
 * through it must not be clicked until a new dialog sets it again.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Cancel button of the color picker: notifies the optional callback, closes the dialog and clears
 * ColorDialogHelper's static state.
 */
public final class CancelColorPickListener implements View.OnClickListener {
    public final ColorDialogHelper.DialogCancelCallback cancelListener;
    public final Dialog dialog;
    public final View[] views;
    public final ColorPickerView colorPicker;

    public CancelColorPickListener(ColorDialogHelper.DialogCancelCallback cancelHandler, ColorPickerView colorPickerView, Dialog dialog, View[] views) {
        this.cancelListener = cancelHandler;
        this.dialog = dialog;
        this.views = views;
        this.colorPicker = colorPickerView;
    }

    @Override
    public final void onClick(View view) {
        ColorDialogHelper.DialogCancelCallback dialogCancelCallback = this.cancelListener;
        if (dialogCancelCallback != null) {
            dialogCancelCallback.onCancel();
        }
        this.dialog.dismiss();
        this.views[0] = null;
        // This removal must come before the static is cleared on the next line, because that
        // static is the only reference this code has to the listener being detached.
        this.colorPicker.removeColorListener(ColorDialogHelper.colorListener);
        ColorDialogHelper.colorListener = null;
        ColorDialogHelper.dialogView = null;
        ColorDialogHelper.releaseAdapters();
    }
}
