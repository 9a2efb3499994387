package app.ui;

import android.app.Dialog;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class ColorCancelClickListener implements View.OnClickListener {
    public final Dialog dialog;                                    // the color dialog being dismissed
    public final ColorDialogHelper.DialogCancelCallback callback;  // notified of the cancellation
    public final View[] views;                                     // holds the dialog's content view
    public final ColorPickerView colorPicker;                      // the shared color picker view

    /**
     * @param dialog      the color dialog being dismissed
     * @param callback    notified of the cancellation
     * @param colorPicker the shared color picker view
     * @param views       array holding the content view reference
     */
    public ColorCancelClickListener(Dialog dialog,
                                    ColorDialogHelper.DialogCancelCallback callback,
                                    ColorPickerView colorPicker,
                                    View[] views) {
        this.dialog = dialog;
        this.callback = callback;
        this.views = views;
        this.colorPicker = colorPicker;
    }

    /**
     * Notify the cancel callback, dismiss, and release all held references.
     *
     * @param view the cancel button that was clicked
     */
    @Override
    public void onClick(View view) {
        // The callback is optional and is notified before the dialog closes.
        if (callback != null) {
            callback.onCancel();
        }
        dialog.dismiss();
        views[0] = null;
        // The listener must be removed before the static field is nulled, or removal would receive
        // null.
        colorPicker.removeColorListener(ColorDialogHelper.gradientListener);
        ColorDialogHelper.gradientListener = null;
        // With dialogView null, GradientTabClickListener can no longer read the second color, so
        // no such click may follow.
        ColorDialogHelper.dialogView = null;
        ColorDialogHelper.releaseAdapters();
    }
}
