/*
 * Keeps a LinearLayout root and a variant number for the panels that use it. inflate builds one
 * for the solid colour strip.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Binding with a LinearLayout root: the solid-colour strip (fragment_color_solid, from inflate) and
 * the edit-type panel (built by the panel once its buttons are found).
 */
public final class FragmentBinding {
    public final LinearLayout root;
    public final int variant;

    /**
     * The three views are taken but not stored; only the root and the variant are kept.
     */
    public FragmentBinding(LinearLayout root, View first, View second, View third, int variant) {
        this.root = root;
        this.variant = variant;
    }

    /** Inflates fragment_color_solid without attaching it to parent. */
    public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The cast requires the layout's root to be a LinearLayout. With attach set to false, the
        // caller adds the view itself.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_color_solid, parent, false);
        // The three ids are looked up only to fill the constructor. inflate always passes variant
        // 0.
        return new FragmentBinding(root, root.findViewById(R.id.add_color_solid), root.findViewById(R.id.picker_color_solid), root.findViewById(R.id.rv_color), 0);
    }

    public final LinearLayout getRoot() {
        return root;
    }
}
