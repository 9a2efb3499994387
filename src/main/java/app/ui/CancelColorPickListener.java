package app.ui;

import android.app.Dialog;
import android.view.View;

import app.host.ColorDialogHost;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Cancel button of the color picker: notifies the optional callback, closes the dialog and clears
 * ColorPickerDialog's static state.
 */
public final class CancelColorPickListener implements View.OnClickListener {
    public final ColorPickerDialog.DialogCancelCallback cancelListener;
    public final Dialog dialog;
    public final View[] views;
    public final ColorPickerView colorPicker;

    public CancelColorPickListener(ColorDialogHost.CancelHandler cancelHandler, ColorPickerView colorPickerView, Dialog dialog, View[] views) {
        this.cancelListener = cancelHandler;
        this.dialog = dialog;
        this.views = views;
        this.colorPicker = colorPickerView;
    }

    @Override
    public final void onClick(View view) {
        ColorPickerDialog.DialogCancelCallback dialogCancelCallback = this.cancelListener;
        if (dialogCancelCallback != null) {
            dialogCancelCallback.onCancel();
        }
        this.dialog.dismiss();
        this.views[0] = null;
        // The listener is detached before the static field is nulled, because detaching needs the
        // reference. Later listeners reading dialogView require a newly opened dialog.
        this.colorPicker.removeColorListener(ColorPickerDialog.colorListener);
        ColorPickerDialog.colorListener = null;
        ColorPickerDialog.dialogView = null;
        ColorPickerDialog.releaseAdapters();
    }
}
