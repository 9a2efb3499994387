/*
 * Handles a tap on a solid palette entry by moving the color picker to that color and updating the
 * dialog's solid label and swatch.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import app.ui.adapter.ColorAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class SolidColorListener implements ColorAdapter.OnStringSelectedListener {
    public final ColorPickerView picker;
    public final View rootView;

    public SolidColorListener(View view, ColorPickerView colorPickerView) {
        picker = colorPickerView;
        rootView = view;
    }

    @Override
    public final void onStringSelected(String color) {
        // Color.parseColor throws IllegalArgumentException for a malformed entry, and in that case
        // the label is not updated either.
        picker.setInitialColor(Color.parseColor(color));
        ColorDialogHelper.setSolidLabel(rootView, color);
    }
}
