/*
 * Pairs a root view with the LinearLayout a panel fills. The two may be the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Binding that keeps a root view and one LinearLayout: the follow-background panel (a ScrollView
 * root around layout_bg) and the skew/spacing panels (fragment_skew, whose root is the layout).
 */
public final class BackgroundLayoutBinding {
    public final ViewGroup root;
    public final LinearLayout layout;

    /**
     * For fragment_skew, root and layout are the same object.
     */
    public BackgroundLayoutBinding(ViewGroup root, LinearLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    /** Inflates fragment_skew without attaching it to parent. */
    public static BackgroundLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The cast requires fragment_skew's root to be a LinearLayout. With attach set to false,
        // the caller adds the view itself, and parent is used only for layout params.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_skew, parent, false);
        return new BackgroundLayoutBinding(layout, layout);
    }
}
