/*
 * Inflates fragment_font_arabic, whose root must itself be a RecyclerView, and wraps it with a
 * variant tag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class FontListBinding {
    public final RecyclerView recyclerView;
    public final int variant;

    /**
     * Returns recyclerView for every variant.
     */
    public final RecyclerView getRecyclerView() {
        switch (variant) {
            case 0:
                return recyclerView;
            default:
                return recyclerView;
        }
    }
    public FontListBinding(RecyclerView recyclerView, int variant) {
        this.variant = variant;
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates without attaching, so the returned view is the layout root. A null root throws
     * NullPointerException with the message rootView, and a non-RecyclerView root throws
     * ClassCastException. The result has variant 0.
     */
    public static FontListBinding inflateFontArabic(LayoutInflater layoutInflater, ViewGroup parent) {
        View rootView = layoutInflater.inflate(R.layout.fragment_font_arabic, parent, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView rv = (RecyclerView) rootView;
        return new FontListBinding(rv, 0);
    }
}
