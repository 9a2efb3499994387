/*
 * Keeps a shared panel's root and the variant number the panel passes in.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binding shared by several panels (variant says which layout): it keeps the root, after the
 * panel has checked that its four child views exist.
 */
public final class ColorTachkilBinding {
    public final ViewGroup root;
    public final int variant;

    /**
     * The four child views are accepted but not stored; only the root and the variant are kept.
     */
    public ColorTachkilBinding(ViewGroup root, View first, View second, View third, View fourth, int variant) {
        this.root = root;
        this.variant = variant;
    }

    public final ViewGroup getRoot() {
        return root;
    }
}
