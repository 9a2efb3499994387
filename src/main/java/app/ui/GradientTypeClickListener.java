/*
 * Switches the colour dialog into solid mode. When the solid layout is not already selected, it
 * moves the selection and background from the gradient layout to the solid one. It then seeds the
 * picker with the colour shown in the gradient primary label. A click while solid is already
 * selected does nothing.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class GradientTypeClickListener implements View.OnClickListener {

    public final LinearLayout solidLayout;
    public final LinearLayout gradientLayout;
    public final ColorPickerView colorPicker;

    public GradientTypeClickListener(LinearLayout solidLayout, LinearLayout gradientLayout, ColorPickerView colorPickerView) {
        this.solidLayout = solidLayout;
        this.gradientLayout = gradientLayout;
        this.colorPicker = colorPickerView;
    }

    @Override
    public void onClick(View v) {
        if (!solidLayout.isSelected()) {
            solidLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
            solidLayout.setSelected(true);
            gradientLayout.setSelected(false);
            gradientLayout.setBackground(null);
            TextView tvLabel = (TextView) ColorDialogHelper.dialogView.findViewById(R.id.tv_gradient_primary_color);
            // The label must hold text that Color.parseColor accepts, such as a #RRGGBB hex, or
            // this throws IllegalArgumentException. ColorDialogHelper.dialogView must also be set.
            colorPicker.setInitialColor(Color.parseColor(tvLabel.getText().toString()));
        }
    }
}
