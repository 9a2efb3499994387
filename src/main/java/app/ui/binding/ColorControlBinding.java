/*
 * Builds bindings for two layouts, fragment_outline and fragment_gamma_effect. Each factory
 * inflates without attaching, verifies the required child views in a fixed order, and wraps the
 * LinearLayout root. The first lookup that returns null breaks out of the labeled block, and the
 * missing id's resource name is thrown in a NullPointerException. The two factories call different
 * constructors, so variant tells them apart: inflateOutline yields variant 1 and
 * inflateGammaEffect yields variant 0. Only the root is kept; the checked children are not stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import views.ViewLookup;

public final class ColorControlBinding {

    /**
     * Sets variant 0; inflateGammaEffect uses this overload.
     */
    public ColorControlBinding(LinearLayout layout) {
        this.variant = 0;
        this.layout = layout;
    }

    /**
     * Sets variant 1 regardless of flag; for example, inflateOutline passes 0 and the binding
     * still ends up with variant 1.
     */
    public ColorControlBinding(LinearLayout layout, int flag) {
        this.variant = 1;
        this.layout = layout;
    }

    /**
     * Inflates fragment_outline and throws NullPointerException naming the first required view it
     * cannot find; a root that is not a LinearLayout raises ClassCastException at the cast.
     */
    public static ColorControlBinding inflateOutline(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_outline, parent, false);
        // Updated before each lookup so that, after a break, it holds the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.checkbox_gradient;
            CheckBox checkbox_gradient = (CheckBox) ViewLookup.findChildViewById(root, id);
            if (checkbox_gradient == null) {
                break missingId;
            }

            id = R.id.hint_color_outline;
            RoundRectView hint_color_outline = (RoundRectView) ViewLookup.findChildViewById(root, id);
            if (hint_color_outline == null) {
                break missingId;
            }

            id = R.id.layout_color_bg_outline_text;
            LinearLayout layout_color_bg_outline_text = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layout_color_bg_outline_text == null) {
                break missingId;
            }

            id = R.id.layout_width_bg_outline_text;
            LinearLayout layout_width_bg_outline_text = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layout_width_bg_outline_text == null) {
                break missingId;
            }
            // line_2 is optional, so it is not checked
            LinearLayout line_2 = (LinearLayout) ViewLookup.findChildViewById(root, R.id.line_2);


            // Checking resumes here, so a layout lacking line_2 still inflates, while one lacking
            // ly_gradient throws.
            id = R.id.ly_gradient;
            LinearLayout ly_gradient = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (ly_gradient == null) {
                break missingId;
            }

            id = R.id.picker_color_outline;
            ImageButton picker_color_outline = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (picker_color_outline == null) {
                break missingId;
            }

            id = R.id.size_outline;
            SeekBar size_outline = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (size_outline == null) {
                break missingId;
            }

            id = R.id.status_size_outline;
            TextCustumFont status_size_outline = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (status_size_outline == null) {
                break missingId;
            }

            id = R.id.tv_color_outline;
            TextCustumFont tv_color_outline = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tv_color_outline == null) {
                break missingId;
            }
            id = R.id.tv_subscribe;
            TextCustumFont tv_subscribe = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tv_subscribe == null) {
                break missingId;
            }

            id = R.id.tv_width;
            TextCustumFont tv_width = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tv_width == null) {
                break missingId;
            }

            // Reached only when every checked child exists.
            LinearLayout linearLayout = (LinearLayout) root;
            return new ColorControlBinding(linearLayout, 0);
        }
        // Maps the failed id back to its resource name so the exception message says which view
        // the layout lacks.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    /**
     * Root view returned by every getLayout branch.
     */
    public final LinearLayout layout;

    /**
     * 0 when built by inflateGammaEffect or the one-argument constructor, 1 when built by
     * inflateOutline or the two-argument one.
     */
    public final int variant;

    /**
     * Every branch returns layout, so the result does not depend on variant.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

    /**
     * Inflates fragment_gamma_effect and checks its views in this order: the three reset views,
     * then the blue, green and red seekbars, status views and tv views. It wraps the LinearLayout
     * root through the one-argument constructor, giving variant 0.
     */
    public static ColorControlBinding inflateGammaEffect(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_gamma_effect, parent, false);
        // As in inflateOutline, this holds the id being looked up so the exception can name it.
        int id;
        missingId:
        {
            id = R.id.reset_seek_1;
            TextView resetSeek1 = (TextView) ViewLookup.findChildViewById(root, id);
            if (resetSeek1 == null) {
                break missingId;
            }

            id = R.id.reset_seek_2;
            TextView resetSeek2 = (TextView) ViewLookup.findChildViewById(root, id);
            if (resetSeek2 == null) {
                break missingId;
            }

            id = R.id.reset_seek_3;
            TextView resetSeek3 = (TextView) ViewLookup.findChildViewById(root, id);
            if (resetSeek3 == null) {
                break missingId;
            }

            id = R.id.seekbar_blue;
            SeekBar seekbarBlue = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbarBlue == null) {
                break missingId;
            }

            id = R.id.seekbar_green;
            SeekBar seekbarGreen = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbarGreen == null) {
                break missingId;
            }

            id = R.id.seekbar_red;
            SeekBar seekbarRed = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbarRed == null) {
                break missingId;
            }

            id = R.id.status_blue;
            TextView statusBlue = (TextView) ViewLookup.findChildViewById(root, id);
            if (statusBlue == null) {
                break missingId;
            }

            id = R.id.status_green;
            TextView statusGreen = (TextView) ViewLookup.findChildViewById(root, id);
            if (statusGreen == null) {
                break missingId;
            }

            id = R.id.status_red;
            TextView statusRed = (TextView) ViewLookup.findChildViewById(root, id);
            if (statusRed == null) {
                break missingId;
            }

            id = R.id.tv_blue;
            TextView tvBlue = (TextView) ViewLookup.findChildViewById(root, id);
            if (tvBlue == null) {
                break missingId;
            }

            id = R.id.tv_green;
            TextView tvGreen = (TextView) ViewLookup.findChildViewById(root, id);
            if (tvGreen == null) {
                break missingId;
            }

            id = R.id.tv_red;
            TextView tvRed = (TextView) ViewLookup.findChildViewById(root, id);
            if (tvRed == null) {
                break missingId;
            }

            LinearLayout linearLayout = (LinearLayout) root;
            return new ColorControlBinding(linearLayout);
        }
        // For example, if seekbar_green is absent, id still holds R.id.seekbar_green here and its
        // name ends the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
