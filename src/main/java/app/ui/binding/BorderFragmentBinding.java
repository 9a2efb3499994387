/*
 * Inflates the fragment_border layout without attaching it to the parent, then checks that each
 * required child view is present before wrapping the root. inflateBorder looks the children up one
 * by one in a fixed order. The first lookup that yields null leaves the labeled block, and the
 * resource name of that id goes into a NullPointerException. Only the root RelativeLayout is kept
 * in the binding.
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
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import views.ViewLookup;

/**
 * Holds the inflated root of fragment_border; the child lookups in inflateBorder act only as
 * presence checks and are not stored here.
 */
public final class BorderFragmentBinding {
    public final RelativeLayout root;

    /**
     * Wraps an already inflated root without checking its children; inflateBorder is the path that
     * verifies them.
     */
    public BorderFragmentBinding(RelativeLayout root) {
        this.root = root;
    }

    /**
     * Passing false for attachToRoot makes inflate return the layout's own root rather than
     * parent, so root is the top view of fragment_border; parent, if given, only supplies layout
     * parameters.
     */
    public static BorderFragmentBinding inflateBorder(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_border, parent, false);
        // Set before each lookup so that, after a break, it still holds the id of the view that
        // was missing.
        int id;
        // Any break skips the return at the end of this block and falls through to the exception
        // below; the block cannot end normally because its last statement returns.
        missingId:
        {
            // The order is fixed: if both b and tv_inner were missing, only b would be reported,
            // because the first null breaks out before later ids are tried.
            id = R.id.a;
            LinearLayout layoutA = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layoutA == null) {
                break missingId;
            }
            id = R.id.b;
            LinearLayout layoutB = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layoutB == null) {
                break missingId;
            }

            id = R.id.c;
            LinearLayout layoutC = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (layoutC == null) {
                break missingId;
            }

            id = R.id.checkbox_gradient;
            CheckBox checkbox_gradient = (CheckBox) ViewLookup.findChildViewById(root, id);
            if (checkbox_gradient == null) {
                break missingId;
            }
            id = R.id.hint_color_inner;
            RoundRectView roundRectView_inner = (RoundRectView) ViewLookup.findChildViewById(root, id);
            if (roundRectView_inner == null) {
                break missingId;
            }

            id = R.id.hint_color_outer;
            RoundRectView roundRectView_outer = (RoundRectView) ViewLookup.findChildViewById(root, id);
            if (roundRectView_outer == null) {
                break missingId;
            }
            id = R.id.ly_gradient;
            LinearLayout ly_gradient = (LinearLayout) ViewLookup.findChildViewById(root, id);
            if (ly_gradient == null) {
                break missingId;
            }

            id = R.id.picker_color_inner;
            ImageButton picker_color_inner = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (picker_color_inner == null) {
                break missingId;
            }
            id = R.id.picker_color_outer;
            ImageButton picker_color_outer = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (picker_color_outer == null) {
                break missingId;
            }
            id = R.id.seekbar_gradient;
            SeekBar seekbar_gradient = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbar_gradient == null) {
                break missingId;
            }
            id = R.id.seekbar_inner;
            SeekBar seekbar_inner = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbar_inner == null) {
                break missingId;
            }
            id = R.id.seekbar_opacity;
            SeekBar seekbar_opacity = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbar_opacity == null) {
                break missingId;
            }
            id = R.id.seekbar_outer;
            SeekBar seekbar_outer = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbar_outer == null) {
                break missingId;
            }
            id = R.id.status_gradient;
            TextView status_gradient = (TextView) ViewLookup.findChildViewById(root, id);
            if (status_gradient == null) {
                break missingId;
            }
            id = R.id.status_opacity;
            TextCustumFont status_opacity = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (status_opacity == null) {
                break missingId;
            }
            id = R.id.status_seekbar_inner;
            TextCustumFont status_seekbar_inner = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (status_seekbar_inner == null) {
                break missingId;
            }
            id = R.id.status_seekbar_outer;
            TextCustumFont status_seekbar_outer = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (status_seekbar_outer == null) {
                break missingId;
            }
            id = R.id.tv_inner;
            TextView tv_inner = (TextView) ViewLookup.findChildViewById(root, id);
            if (tv_inner == null) {
                break missingId;
            }
            id = R.id.tv_opacity;
            TextCustumFont tv_opacity = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tv_opacity == null) {
                break missingId;
            }
            id = R.id.tv_outer;
            TextView tv_outer = (TextView) ViewLookup.findChildViewById(root, id);
            if (tv_outer == null) {
                break missingId;
            }
            id = R.id.tv_subscribe;
            TextCustumFont tv_subscribe = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tv_subscribe == null) {
                break missingId;
            }

            // Reached only after every required child was found; the cast throws
            // ClassCastException if the layout's root is not a RelativeLayout.
            return new BorderFragmentBinding((RelativeLayout) root);
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // message, so a missing seekbar_opacity yields a name ending in id/seekbar_opacity.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
