/*
 * Handles a category selection by reading AddImageFragment.tabIcons into a local variable. The
 * selected items and position are left as they are, and no state is changed.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.AddImageFragment;
import app.editor2.NamedItems;
import app.ui.adapter.CategoryAdapter;

public final class NoOpFrameListener implements CategoryAdapter.CategoryListener {
    @Override
    public void onCategorySelected(NamedItems namedItems, int position) {
        int[] tabIcons = AddImageFragment.tabIcons;
    }
}
