package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Selects one gradient color tab, deselects the other and loads the second
 * gradient color into the picker.
 */
public final class GradientTabClickListener implements View.OnClickListener {
    /**
     * Both tabs are captured when the listener is built, so each tab needs its own instance with
     * the two layouts in the opposite order.
     */
    public final LinearLayout firstLayout;      // the tab being activated
    public final LinearLayout secondLayout;     // the tab being deactivated
    public final ColorPickerView colorPicker;   // the shared color picker view

    /**
     * @param firstLayout  the layout belonging to the tab to show
     * @param secondLayout the layout belonging to the tab to hide
     * @param colorPicker  the shared color picker
     */
    public GradientTabClickListener(LinearLayout firstLayout,
                                    LinearLayout secondLayout,
                                    ColorPickerView colorPicker) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.colorPicker = colorPicker;
    }

    /**
     * Swap the selected tab and load the second gradient color into the picker.
     *
     * @param view the tab view that was clicked
     */
    @Override
    public void onClick(View view) {
        // Only swap if the tab isn't already selected
        if (!firstLayout.isSelected()) {
            firstLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
            firstLayout.setSelected(true);
            secondLayout.setSelected(false);
            secondLayout.setBackground(null);

            // The color is read from the dialog's text field at click time, so
            // ColorDialogHelper.dialogView must still be set. The cancel listener clears it.
            TextView secondTextColor = ColorDialogHelper.dialogView.findViewById(R.id.text_gradient_second_color);
            String secondColor = secondTextColor.getText().toString();

            // Color.parseColor throws IllegalArgumentException unless the text is a form it
            // accepts, such as "#RRGGBB".
            colorPicker.setInitialColor(Color.parseColor(secondColor));

        }
    }
}
