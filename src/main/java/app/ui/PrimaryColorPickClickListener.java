/*
 * Opens a hex entry dialog for the gradient's primary color after first selecting the primary tab
 * by performing a click on it, so whatever listener that tab has runs before the dialog shows. The
 * label passed in is found through the static ColorDialogHelper.dialogView, which must be set at
 * click time; CancelColorPickListener clears it when the picker is cancelled.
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

public final class PrimaryColorPickClickListener implements View.OnClickListener {
    public final Activity activity;
    public final LinearLayout tabLayout;
    public final ColorPickerView colorPicker;
    public final Resources resources;

    public PrimaryColorPickClickListener(LinearLayout linearLayout, FragmentActivity fragmentActivity, ColorPickerView colorPickerView, Resources resources) {
        this.tabLayout = linearLayout;
        this.activity = fragmentActivity;
        this.colorPicker = colorPickerView;
        this.resources = resources;
    }

    @Override
    public final void onClick(View view) {
        this.tabLayout.performClick();
        HexColorDialog.show(this.activity, colorPicker, (TextView) ColorDialogHelper.dialogView.findViewById(R.id.tv_gradient_primary_color), resources);
    }
}
