package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Switches the dialog to solid-color mode when the solid swatch is picked.
 */
public final class ColorPickerClickListener2 implements View.OnClickListener {
    /**
     * This is a one-element holder. Index 0 is read at click time, so the swatch can be replaced
     * after construction.
     */
    public final View[] swatches;               // holder of the current swatch view
    public final Activity activity;             // host activity for the dialog
    public final Button firstButton;            // primary action button
    public final Button secondButton;           // secondary action button
    public final ColorPickerView colorPicker;   // the shared color picker view
    public final Resources resources;           // app resources

    /**
     * @param swatches     holder of the current swatch view
     * @param activity     host activity for the dialog
     * @param firstButton  primary action button
     * @param secondButton secondary action button
     * @param colorPicker  the shared color picker
     * @param resources    app resources
     */
    public ColorPickerClickListener2(View[] swatches,
                                     FragmentActivity activity,
                                     Button firstButton,
                                     Button secondButton,
                                     ColorPickerView colorPicker,
                                     Resources resources) {
        this.swatches = swatches;
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.colorPicker = colorPicker;
        this.resources = resources;
    }

    /**
     * Switch to solid-color mode unless it is already active.
     *
     * @param view the solid swatch that was clicked
     */
    @Override
    public void onClick(View view) {
        // The clicked view is ignored and the solid state is always judged from swatches[0].
        View solidSwatch = swatches[0];
        // Clicking while solid mode is already active does nothing, so the layout is not rebuilt
        // on repeated taps.
        if (!ColorDialogHelper.isSolidSelected(solidSwatch)) {
            ColorDialogHelper.setupSolidLayout(activity, firstButton, secondButton, solidSwatch, colorPicker, resources);
        }
    }
}
