/*
 * Holds the RecyclerView root of a layout.
 */
package app.ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a layout whose root is a RecyclerView (fragment_layer).
 */
public final class RecyclerBinding {
    public final RecyclerView root;

    public RecyclerBinding(RecyclerView root) {
        this.root = root;
    }
}
