/*
 * Handles the confirm button of a color dialog in one of two modes chosen by the constructor. Mode
 * 0 passes the picker's color as a hex string to a solid-color callback, and mode 1 passes colors
 * read from the dialog view to a gradient callback. Both modes then save the adapter's selected
 * position into ColorDialogHelper's static fields and dismiss the dialog. They also clear the
 * static listener, view and adapter references that ColorDialogHelper holds for the open dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.ui.adapter.ColorAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final ColorDialogHelper.DialogCancelCallback callback;
    public final Dialog dialog;
    /**
     * 0 selects the solid path and 1 the gradient path; any value other than 0 takes the gradient
     * branch in onClick.
     */
    public final int mode;
    public final ColorPickerView picker;
    /**
     * One-slot holder shared with the code that built the dialog; slot 0 holds the inflated dialog
     * view.
     */
    public final View[] views;

    public ColorPickerClickListener(ColorDialogHelper.DialogCancelCallback dialogCancelCallback, ColorPickerView colorPickerView, Dialog dialog, View[] viewArr) {
        this.mode = 0;
        this.callback = dialogCancelCallback;
        this.picker = colorPickerView;
        this.dialog = dialog;
        this.views = viewArr;
    }

    public ColorPickerClickListener(ColorDialogHelper.GradientColorCallback colorCallback, View[] viewArr, Dialog dialog, ColorPickerView colorPickerView) {
        this.mode = 1;
        this.callback = colorCallback;
        this.views = viewArr;
        this.dialog = dialog;
        this.picker = colorPickerView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ((ColorDialogHelper.SolidColorCallback) this.callback).onSolidColorPicked(AppUtils.toHexString(this.picker.getColor()));
                // The position is saved before releaseAdapters is called, and only when an adapter
                // is present; with none, the previous solidPosition is kept.
                ColorAdapter adapter = ColorDialogHelper.solidAdapter;
                if (adapter != null) {
                    ColorDialogHelper.solidPosition = adapter.getSelected();
                }
                this.dialog.dismiss();
                // Clearing the shared slot and the static references drops every reference to the
                // closed dialog's views.
                this.views[0] = null;
                this.picker.removeColorListener(ColorDialogHelper.solidListener);
                ColorDialogHelper.solidListener = null;
                ColorDialogHelper.dialogView = null;
                ColorDialogHelper.releaseAdapters();
                return;
            }
            // Gradient colors are read from views[0] here, before the slot is cleared further
            // down; reversing that order would pass null to readGradientColors.
            default: {
                ((ColorDialogHelper.GradientColorCallback) this.callback).onGradientColorPicked(ColorDialogHelper.readGradientColors(this.views[0]));
                ColorAdapter adapter = ColorDialogHelper.gradientAdapter;
                if (adapter != null) {
                    ColorDialogHelper.gradientPosition = adapter.getSelected();
                }
                this.dialog.dismiss();
                this.views[0] = null;
                // Removes the gradient listener rather than the solid one, matching the static
                // field this branch clears.
                this.picker.removeColorListener(ColorDialogHelper.colorListener);
                ColorDialogHelper.colorListener = null;
                ColorDialogHelper.dialogView = null;
                ColorDialogHelper.releaseAdapters();
                return;
            }
        }
    }
}
