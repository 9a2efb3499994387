package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.AddImageFragment;
import app.editor2.NamedItems;
import app.ui.adapter.NamedItemAdapter;

/**
 * Ignores the item and position; selecting a frame changes no state.
 */
public final class NoOpFrameListener implements NamedItemAdapter.OnItemSelected {
    @Override
    public void onItemSelected(NamedItems namedItems, int position) {
        int[] tabIcons = AddImageFragment.tabIcons;
    }
}
