package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.editor2.Gradient;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

/**
 * Switches the dialog to gradient mode when the gradient swatch is picked.
 */
public final class ColorSaveClickListener implements View.OnClickListener {
    /**
     * This is a one-element holder. Index 0 is read at click time, so it always holds the swatch
     * view current when the user clicks.
     */
    public final View[] swatches;               // holder of the current swatch view
    public final Activity activity;             // host activity for the dialog
    public final Button firstButton;            // primary action button
    public final Button secondButton;           // secondary action button
    public final ColorPickerView colorPicker;   // the shared color picker view
    public final LinearLayout firstLayout;      // first color tab
    public final LinearLayout secondLayout;     // second color tab
    public final Gradient colorScheme;          // current color scheme
    public final Resources resources;           // app resources

    /**
     * @param swatches     holder of the current swatch view
     * @param activity     host activity for the dialog
     * @param firstButton  primary action button
     * @param secondButton secondary action button
     * @param colorPicker  the shared color picker
     * @param firstLayout  first color tab
     * @param secondLayout second color tab
     * @param colorScheme  current color scheme
     * @param resources    app resources
     */
    public ColorSaveClickListener(View[] swatches,
                                  FragmentActivity activity,
                                  Button firstButton,
                                  Button secondButton,
                                  ColorPickerView colorPicker,
                                  LinearLayout firstLayout,
                                  LinearLayout secondLayout,
                                  Gradient colorScheme,
                                  Resources resources) {
        this.swatches = swatches;
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.colorPicker = colorPicker;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.colorScheme = colorScheme;
        this.resources = resources;
    }

    /**
     * Switch to gradient-color mode unless it is already active.
     *
     * @param view the gradient swatch that was clicked
     */
    @Override
    public void onClick(View view) {
        // The clicked view is ignored. The mode comes from the solid swatch's state, as in
        // ColorPickerClickListener2.
        View solidSwatch = swatches[0];
        // This is the reverse of the solid listener's test. Gradient setup runs only while solid
        // is selected, so tapping the gradient swatch again while gradient mode is active does
        // nothing.
        if (ColorDialogHelper.isSolidSelected(solidSwatch)) {
            ColorDialogHelper.setupGradientLayout(activity, firstButton, secondButton, solidSwatch, colorPicker, firstLayout, secondLayout, colorScheme, resources);

        }
    }
}
