/*
 * Seeds the color picker from a gradient chosen in the color list, then rebinds the dialog to that
 * gradient. Which stop seeds the picker depends on which of the dialog's two color slots is
 * selected.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import app.ui.adapter.ColorAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;
import app.editor2.Gradient;

public final class ColorSelectListener implements ColorAdapter.OnColorSelectedListener {
    public final View view;
    public final ColorPickerView picker;

    public ColorSelectListener(View view, ColorPickerView picker) {
        this.view = view;
        this.picker = picker;
    }

    @Override
    public final void onColorSelected(Gradient gradient) {
        ColorPickerView colorPickerView;
        // A selected layout_color_1 slot means the first stop is being edited; any other state
        // falls through to the second stop.
        if (view.findViewById(R.id.layout_color_1).isSelected()) {

            // A stop equal to "#000000" leaves the picker's current color as it is, but the
            // binding below still runs.
            if (!gradient.getFirstColor().equals("#000000")) {
                colorPickerView = picker;
                colorPickerView.setInitialColor(Color.parseColor(gradient.getFirstColor()));
            }

        } else {

            if (!gradient.getSecondColor().equals("#000000")) {

                colorPickerView = picker;
                colorPickerView.setInitialColor(Color.parseColor(gradient.getSecondColor()));

            }

        }
        ColorDialogHelper.bindGradientColors(this.view, gradient);
    }
}
