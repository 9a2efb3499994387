/*
 * Inflates fragment_edit_color_shape without attaching it and verifies that nine required child
 * views are present, then wraps the root and one of those children. The checks run in a fixed
 * order. The first null lookup breaks out of the labeled block, and the missing id's resource name
 * is thrown in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import views.ViewLookup;

/**
 * Binding for fragment_edit_color_shape. The inflated root, which its fragments show as their
 * view, is kept as gradientLayout, and the layout_edit_gradient child as container.
 */
public final class EditColorShapeBinding {
    /**
     * Typed ViewGroup so it can hold either the LinearLayout from the first constructor or the
     * RelativeLayout from the second.
     */
    public final ViewGroup container;
    public final LinearLayout gradientLayout;

    /**
     * Argument order matters: here the first argument is gradientLayout, while the RelativeLayout
     * overload takes container first.
     */
    public EditColorShapeBinding(LinearLayout gradientLayout, LinearLayout container) {
        this.gradientLayout = gradientLayout;
        this.container = container;
    }

    /**
     * Chosen when the container argument is a RelativeLayout; both fields are set, only in the
     * reverse parameter order.
     */
    public EditColorShapeBinding(RelativeLayout container, LinearLayout gradientLayout) {
        this.container = container;
        this.gradientLayout = gradientLayout;
    }

    /**
     * The layout_edit_gradient lookup does double duty: it is both a required-view check and the
     * value later stored in the binding. A root that is not a LinearLayout throws
     * ClassCastException at the cast.
     */
    public static EditColorShapeBinding inflateEditColorShape(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_edit_color_shape, parent, false);
        // Set before each lookup so that, after a break, it holds the id that was missing.
        int id;
        missingId:
        {
            id = R.id.btn_decrement;
            ImageButton btnDecrement = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (btnDecrement == null) {
                break missingId;
            }

            id = R.id.btn_increment;
            ImageButton btnIncrement = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (btnIncrement == null) {
                break missingId;
            }

            id = R.id.checkbox_gradient;
            CheckBox checkboxGradient = (CheckBox) ViewLookup.findChildViewById(root, id);
            if (checkboxGradient == null) {
                break missingId;
            }

            id = R.id.hint_color_fill;
            RoundRectView hintColorFill = (RoundRectView) ViewLookup.findChildViewById(root, id);
            if (hintColorFill == null) {
                break missingId;
            }

            id = R.id.layout_color;
            LinearLayout layoutColor = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layoutColor == null) {
                break missingId;
            }

            id = R.id.layout_edit_gradient;
            LinearLayout layoutEditGradient = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layoutEditGradient == null) {
                break missingId;
            }

            id = R.id.picker_color_fill;
            ImageButton pickerColorFill = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (pickerColorFill == null) {
                break missingId;
            }

            id = R.id.seekbar_edit_gradient;
            SeekBar seekbarEditGradient = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbarEditGradient == null) {
                break missingId;
            }

            id = R.id.status_size;
            TextCustumFont statusSize = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (statusSize == null) {
                break missingId;
            }

            LinearLayout linearLayout = (LinearLayout) root;
            // Both arguments are LinearLayouts, so the (LinearLayout, LinearLayout) overload is
            // chosen and root lands in gradientLayout.
            return new EditColorShapeBinding(linearLayout, layoutEditGradient);
        }
        String missingId = root.getResources().getResourceName(id);
        // If status_size were missing, for instance, the message would end with its resource name,
        // id/status_size.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
