/*
 * Inflates either fragment_noice_effect or fragment_img_sticker_svg, checks the required children
 * in a fixed order, and wraps the root in a binding whose variant records how it was built. A
 * missing child breaks out of the labeled block and is reported by resource name in a
 * NullPointerException. The noise layout's LinearLayout root gives variant 3, and the sticker
 * layout's RelativeLayout root gives variant 1.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import views.ViewLookup;

public final class EffectFragmentBinding {
    /**
     * The single-argument LinearLayout form always sets variant 4.
     */
    public EffectFragmentBinding(LinearLayout container) {
        this.container = container;
        this.variant = 4;
    }

    /**
     * Checks reset_seek, seekbar, status and tv_intensity, then wraps the root through the
     * two-argument constructor with variant 3.
     */
    public static EffectFragmentBinding inflateNoiseEffect(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_noice_effect, parent, false);
        int id;
        missingId:
        {
            id = R.id.reset_seek;
            TextView resetSeek = (TextView) ViewLookup.findChildViewById(root, id);
            if (resetSeek == null) {
                break missingId;
            }

            id = R.id.seekbar;
            SeekBar seekbar = (SeekBar) ViewLookup.findChildViewById(root, id);
            if (seekbar == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = (TextView) ViewLookup.findChildViewById(root, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.tv_intensity;
            TextView tvIntensity = (TextView) ViewLookup.findChildViewById(root, id);
            if (tvIntensity == null) {
                break missingId;
            }

            LinearLayout linearLayout = (LinearLayout) root;
            return new EffectFragmentBinding(linearLayout, 3);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Checks layout_tittle, rv_images, show_fragment_image and tittle_image, then wraps the
     * RelativeLayout root as variant 1.
     */
    public static EffectFragmentBinding inflateImgSticker(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.fragment_img_sticker_svg, parent, false);
        int id;
        missingId:
        {
            id = R.id.layout_tittle;
            RelativeLayout layoutTittle = (RelativeLayout) ViewLookup.findChildViewById(root, id);
            if (layoutTittle == null) {
                break missingId;
            }

            id = R.id.rv_images;
            RecyclerView rvImages = (RecyclerView) ViewLookup.findChildViewById(root, id);
            if (rvImages == null) {
                break missingId;
            }

            id = R.id.show_fragment_image;
            ImageButton showFragmentImage = (ImageButton) ViewLookup.findChildViewById(root, id);
            if (showFragmentImage == null) {
                break missingId;
            }

            id = R.id.tittle_image;
            TextCustumFont tittleImage = (TextCustumFont) ViewLookup.findChildViewById(root, id);
            if (tittleImage == null) {
                break missingId;
            }

            RelativeLayout relativeLayout = (RelativeLayout) root;
            return new EffectFragmentBinding(relativeLayout);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Stores the given variant unchanged; inflateNoiseEffect passes 3.
     */
    public EffectFragmentBinding(LinearLayout layout, int variant) {
        this.variant = variant;
        container = (ViewGroup) layout;
    }

    /**
     * The only constructor that puts a RelativeLayout in container.
     */
    public EffectFragmentBinding(RelativeLayout layout) {
        variant = 1;
        container = layout;
    }

    /**
     * Every branch casts container to LinearLayout, so the call succeeds only when a LinearLayout
     * constructor built the binding. On one built by the RelativeLayout constructor, such as
     * inflateImgSticker's result, the cast throws ClassCastException.
     */
    public LinearLayout getContainer() {
        switch (variant) {
            case 0:
                return (LinearLayout) container;
            case 2:
                return (LinearLayout) container;
            case 3:
                return (LinearLayout) container;
            default:
                return (LinearLayout) container;
        }
    }

    /**
     * 3 from inflateNoiseEffect, 1 from inflateImgSticker, 4 from the single LinearLayout
     * constructor, or any value given to the two-argument one.
     */
    public final int variant;
    /**
     * Typed ViewGroup so it can hold either root kind.
     */
    public final ViewGroup container;

}
