/*
 * Shows the quran font names of a FontManager in a vertical RecyclerView and keeps a favourites
 * list across visits. onCreateView loads the stored ItemList and builds a FontAdapter2 over
 * FontManager.quranFontNames, passing the index of the current font. It hands the adapter the
 * favourites and scrolls near that font. A scroll listener then moves the adapter's selection as
 * the user scrolls. onPause writes the adapter's favourites back under the same storage key, and
 * onDestroyView drops the adapter, the list and the binding.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.ItemList;
import app.ui.FontManager;
import app.ui.StorageUtil;
import app.ui.adapter.FontAdapter2;
import app.ui.binding.FontListBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;

public class FontListFragment3 extends Fragment {

    private FontPickerFragment.FontPickerCallback listener;
    private FontManager fontSet;
    private String selectedFont;
    private FontListBinding binding;
    public FontAdapter2 adapter;
    private String category;
    private ItemList favorites;
    private RecyclerView recyclerView;

    public FontListFragment3() {
    }

    /**
     * Holds what onCreateView needs. The no-argument constructor leaves fontSet null, so a
     * fragment built that way shows the layout without an adapter.
     */
    public FontListFragment3(String category, FontPickerFragment.FontPickerCallback listener,
                             FontManager fontSet, String selectedFont) {
        super();

        this.listener = listener;
        this.category = category;
        this.fontSet = fontSet;
        this.selectedFont = selectedFont;
        // Starts empty. onCreateView replaces it with the stored list, or with a new one when
        // loading gives null.
        this.favorites = new ItemList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {

        binding = FontListBinding.inflateFontArabic(inflater, group);

        View view = binding.getRecyclerView();

        // Without a FontManager there is nothing to list, so the inflated view is returned
        // unwired.
        if (fontSet == null) {
            return view;
        }

        // An exception while loading favourites or wiring the list ends setup at that point, and
        // the inflated view is still returned.
        try {

            favorites = (ItemList) StorageUtil.loadObject(requireContext(), "ID_FAVORITE_FONT");
            if (favorites == null) {
                favorites = new ItemList();
            }

            final FontListBinding binds = binding;

            this.recyclerView = (RecyclerView) binds.getRecyclerView().findViewById(R.id.rv);

            this.recyclerView.setHasFixedSize(true);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setItemViewCacheSize(20);
            this.recyclerView.setDrawingCacheEnabled(true);
            this.recyclerView.setItemAnimator(null);
            this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            final ArrayList<String> list = fontSet.quranFontNames;
            // Gives -1 when the selected font is not in the list; the scroll call at the end maps
            // that to the top.
            final int selectedIndex = list.indexOf(selectedFont);

            adapter = new FontAdapter2("q"
                    , this.fontSet
                    , this.listener
                    , list
                    , selectedIndex, category);
            // The adapter works on this same list. onPause reads adapter.fontFiles back, so what
            // it saves is whatever the adapter holds at that moment.
            adapter.fontFiles = (favorites.items == null) ? new ArrayList<>() : favorites.items;

            this.recyclerView.setAdapter(adapter);

            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // a layout (the list opening, a row redrawn) reports 0, 0: only the user's scroll picks
                    if (dy == 0) {
                        return;
                    }

                    // The selection follows the first visible row plus one, so rows 4 to 9 on
                    // screen select 5. With the final row visible it selects the second last row
                    // instead, and a one-item list selects 0.
                    int p1 = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    if (adapter.getItemCount() == 1) {
                        adapter.selectPosition(0);
                    } else if (last == adapter.getItemCount() - 1) {
                        adapter.selectPosition(adapter.getItemCount() - 2);
                    } else {
                        adapter.selectPosition(p1 + 1);
                    }

                }
            });

            // Scrolls one row above the selection: index 5 scrolls to 4, indexes 0 and 1 scroll to
            // themselves, and -1 (not found) scrolls to 0.
            this.recyclerView.scrollToPosition(selectedIndex > 1 ? selectedIndex - 1 : ((selectedIndex < 0) ? 0 : selectedIndex));
        } catch (Exception ignored) {
        }

        return view;
    }

    /**
     * Cuts the adapter's listener and detaches the adapter from the RecyclerView, so neither keeps
     * the destroyed views or callback reachable; the static instance is cleared too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            adapter.listener = null;
            adapter = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (binding != null) {
            binding.getRecyclerView().removeAllViews();
            binding = null;
        }

        instance = null;
    }

    @Override
    public void onPause() {
        try {
            // Copies the adapter's current favourites into the stored object before saving.
            // Changes made in the list therefore persist under ID_FAVORITE_FONT, the key
            // onCreateView loads.
            if (favorites != null && adapter != null) {
                favorites.items = adapter.fontFiles;
                StorageUtil.saveObject(requireContext(), favorites, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    public static FontListFragment3 instance;

}
