/*
 * Selects the second color tab of the two-tab gradient editor and loads that tab label's color
 * into the shared picker. A click on the tab while it is already selected does nothing, leaving
 * the picker's current color alone.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class SecondaryColorTabClickListener implements View.OnClickListener {
    /**
     * The sibling tab, which is deselected and stripped of its background whenever this tab is
     * chosen.
     */
    public final LinearLayout otherTabLayout;
    public final LinearLayout tabLayout;
    public final ColorPickerView colorPicker;

    public SecondaryColorTabClickListener(LinearLayout tabLayout, LinearLayout otherTabLayout, ColorPickerView colorPickerView) {
        this.tabLayout = tabLayout;
        this.otherTabLayout = otherTabLayout;
        this.colorPicker = colorPickerView;
    }

    @Override
    public final void onClick(View view) {
        if (!tabLayout.isSelected()) {
            // This tab takes the solid highlight background while the sibling's background is
            // cleared, so only one of the two looks active.
            tabLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
            tabLayout.setSelected(true);
            otherTabLayout.setSelected(false);
            otherTabLayout.setBackground(null);
            // Seeds the picker from the label's hex text. ColorDialogHelper.dialogView must be
            // set, and the text must parse as a color.
            colorPicker.setInitialColor(Color.parseColor(((TextView) ColorDialogHelper.dialogView.findViewById(R.id.text_gradient_second_color)).getText().toString()));
        }
    }
}
