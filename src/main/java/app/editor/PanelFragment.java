/*
 * Holds the tab strip that the pickers sit in and selects tabs on it; picked fonts go out through
 * PanelListener.
 */
package app.editor;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.FontAdapter;

/**
 * Host of the sticker and shape pickers (ShapesFragment, ShapePickerFragment, PresetListFragment,
 * ImageListFragment). The pickers report through PanelListener.
 */
public class PanelFragment extends Fragment {
    public TabLayout tabLayout;

    /**
     * Selects tab in the panel's tab strip (UiHelper.setTabTitleAndSelect).
     */
    public void selectTab(TabLayout.Tab tab) {
        // Does nothing while tabLayout is still null.
        if (tabLayout != null) {
            tabLayout.selectTab(tab);
        }
    }

    /**
     * The studio's StickerCreatorListener: a picked preset font becomes a text layer.
     */
    public interface PanelListener {
        void onFontSelected(FontAdapter.FontItem fontItem);
    }
}
