/*
 * Opens hex colour entry from the solid colour dialog, passing along the picker and the label that
 * shows the solid colour.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Edit button of the solid-only color dialog: opens hex color entry on the solid label.
 */
public final class SolidColorClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ColorPickerView colorPicker;
    public final Dialog dialog;
    public final Resources resources;

    public SolidColorClickListener(Activity activity, ColorPickerView colorPicker, Dialog dialog, Resources resources) {
        this.activity = activity;
        this.colorPicker = colorPicker;
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public final void onClick(View view) {
        // The label is looked up in the dialog at click time, so the dialog's content must already
        // be set. HexColorDialog receives both the picker and the label it updates.
        HexColorDialog.show(activity, colorPicker, (TextView) dialog.findViewById(R.id.text_solid_color), resources);
    }
}
