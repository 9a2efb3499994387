/*
 * Opens a hex entry dialog for the gradient's second color after first selecting the second tab by
 * performing a click on it, so that tab's own listener runs before the dialog appears. The target
 * label is looked up through the static ColorDialogHelper.dialogView, which must be set when
 * clicked; CancelColorPickListener clears it when the picker is cancelled.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class SecondColorPickClickListener implements View.OnClickListener {
    public final Activity activity;
    public final LinearLayout tabLayout;
    public final ColorPickerView colorPicker;
    public final Resources resources;

    public SecondColorPickClickListener(LinearLayout linearLayout, FragmentActivity fragmentActivity, ColorPickerView colorPickerView, Resources resources) {
        this.tabLayout = linearLayout;
        this.activity = fragmentActivity;
        this.colorPicker = colorPickerView;
        this.resources = resources;
    }

    @Override
    public final void onClick(View view) {
        tabLayout.performClick();
        HexColorDialog.show(this.activity, this.colorPicker, (TextView) ColorDialogHelper.dialogView.findViewById(R.id.text_gradient_second_color), this.resources);
    }
}
