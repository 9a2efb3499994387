/*
 * Holds only the callback a category picker uses to report which category and at what position was
 * chosen.
 */
package app.ui.adapter;

import app.editor2.NamedItems;

/**
 * Category rows of the sticker pickers. ImageCategoryFragment reports its "show all" button
 * through CategoryListener.
 */
public final class CategoryAdapter {

    private CategoryAdapter() {
    }

    public interface CategoryListener {
        void onCategorySelected(NamedItems category, int position);
    }
}
