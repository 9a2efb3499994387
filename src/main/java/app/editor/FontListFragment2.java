/*
 * Builds the English font list when its view is made and saves the favourite fonts whenever it
 * pauses. onCreateView loads the favourites from storage, hands them to a FontAdapter2 over
 * fontSet.fontNames and scrolls to the selected font. A scroll listener then keeps moving the
 * adapter's selection along with the list. The adapter's fontFiles is the favourites list itself,
 * so onPause writes whatever the adapter changed back under the same key. onDestroyView detaches
 * the adapter and clears the static instance.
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

/**
 * English tab of the font picker: the list built from fontSet.fontNames, with the favorites stored
 * under "ID_FAVORITE_FONT" like the Quran and Arabic lists.
 */
public class FontListFragment2 extends Fragment {
    /**
     * This class only clears it, in onDestroyView.
     */
    public static FontListFragment2 instance;

    public FontAdapter2 adapter;
    public FontPickerFragment.FontPickerCallback listener;
    public FontManager fontSet;
    public String selectedFont;
    public String category;
    public FontListBinding binding;
    /**
     * The favourite fonts as saved under "ID_FAVORITE_FONT"; onCreateView replaces the empty list
     * with the stored one.
     */
    public ItemList favorites;
    public RecyclerView recyclerView;

    public FontListFragment2() {
    }

    /**
     * Only this constructor sets fontSet; a fragment built with the no-arg one, as the system does
     * when it recreates fragments, shows an empty list.
     */
    public FontListFragment2(String category, FontPickerFragment.FontPickerCallback listener, FontManager fontSet, String selectedFont) {
        this.listener = listener;
        this.category = category;
        this.fontSet = fontSet;
        this.selectedFont = selectedFont;
        this.favorites = new ItemList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        binding = FontListBinding.inflateFontArabic(inflater, group);
        View view = binding.getRecyclerView();
        // Without fonts there is nothing to list, so the bare view is returned with no adapter,
        // and onPause then saves nothing because adapter stays null.
        if (fontSet == null) {
            return view;
        }
        try {
            favorites = (ItemList) StorageUtil.loadObject(requireContext(), "ID_FAVORITE_FONT");
            // Null means nothing has been stored under the key yet, so the list starts empty.
            if (favorites == null) {
                favorites = new ItemList();
            }
            recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setItemAnimator(null);
            final ArrayList<String> list = fontSet.fontNames;
            // This is -1 when selectedFont is not among the names; the scroll below turns that
            // into position 0.
            final int selectedIndex = list.indexOf(selectedFont);
            adapter = new FontAdapter2("e", fontSet, listener, list, selectedIndex, category);
            // The adapter gets the favourites list itself, not a copy, so its edits show up in
            // favorites.items; when items is null, a new list is used, which onPause copies back.
            adapter.fontFiles = (favorites.items == null) ? new ArrayList<>() : favorites.items;
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // a layout (the list opening, a row redrawn) reports 0, 0: only the user's scroll picks
                    if (dy == 0) {
                        return;
                    }
                    // Picks the row just below the top visible one, or the one above the last when
                    // the list has reached its end: with 10 rows and rows 3..6 visible it selects
                    // 4, and with rows 6..9 visible it selects 8.
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // With a single row, the only valid choice is row 0.
                    if (adapter.getItemCount() == 1) {
                        adapter.selectPosition(0);
                    } else if (last == adapter.getItemCount() - 1) {
                        adapter.selectPosition(adapter.getItemCount() - 2);
                    } else {
                        adapter.selectPosition(first + 1);
                    }
                }
            });
            // Leaves one row above the selected font when possible: index 5 scrolls to 4, index 1
            // stays at 1, and 0 and -1 (not found) go to 0.
            recyclerView.scrollToPosition(selectedIndex > 1 ? selectedIndex - 1 : Math.max(selectedIndex, 0));
        } catch (Exception ignored) {
        }
        return view;
    }

    @Override
    public void onPause() {
        try {
            if (favorites != null && adapter != null) {
                // Takes the adapter's current list, so the favourites added or removed there are
                // what gets saved, on every pause and not only on close.
                favorites.items = adapter.fontFiles;
                StorageUtil.saveObject(requireContext(), favorites, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Breaks the adapter's link to the picker callback and the list's link to the adapter;
        // onCreateView builds both again if the view returns.
        super.onDestroyView();
        if (adapter != null) {
            adapter.listener = null;
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        binding = null;
        instance = null;
    }
}
