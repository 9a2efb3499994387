/*
 * Shows a horizontal list of font items through FontAdapter, keeping the fragment, list, binding,
 * adapter, items and listener in static fields shared by every instance. getOrUpdate creates the
 * fragment once and afterwards swaps in new items, refreshing the visible list and scrolling it
 * back to the start. onCreateView builds the adapter from the static listener and items.
 * onDestroyView drops the view-side statics and onDestroy the data-side ones.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FontManager;
import app.ui.adapter.FontAdapter;
import app.ui.binding.LinearLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public class PresetListFragment extends Fragment {
    public static PresetListFragment current;

    public static RecyclerView listView;

    public static LinearLayoutBinding binding;

    public static List<FontAdapter.FontItem> items;

    public static FontAdapter adapter;

    public static PanelFragment.PanelListener listener;
    public FontManager fontManager;

    /**
     * Writes listener and items into the static fields, so constructing another instance
     * overwrites what an existing one reads.
     */
    public PresetListFragment(PanelFragment.PanelListener listener, FontManager fontManager, ArrayList<FontAdapter.FontItem> items) {
        PresetListFragment.listener = listener;
        PresetListFragment.items = items;
        this.fontManager = fontManager;
    }

    public PresetListFragment() {
    }

    /**
     * On later calls the listener and manager arguments are ignored. Items are stored on every
     * call, pushed into the adapter only while a view exists, and otherwise picked up by the next
     * onCreateView.
     */
    public static synchronized PresetListFragment getOrUpdate(PanelFragment.PanelListener listener, FontManager manager, ArrayList<FontAdapter.FontItem> items) {
        if (current == null) {
            current = new PresetListFragment(listener, manager, items);
        } else {
            PresetListFragment.items = items;
            if (adapter != null && listView != null) {
                adapter.items = items;
                adapter.notifyDataSetChanged();
                // Scrolling to 0 shows the start of the new list rather than the old offset.
                listView.scrollToPosition(0);
            }
        }
        return current;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = new LinearLayoutBinding((android.widget.LinearLayout) inflater.inflate(R.layout.fragment_preset_list, container, false));
        View rootView = binding.layout;

        // With no listener or items, as after onDestroy or the no-argument constructor, the view stays
        // empty.
        if (listener != null && items != null) {
            listView = rootView.findViewById(R.id.rv);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
            listView.setItemViewCacheSize(20);
            listView.setDrawingCacheEnabled(true);
            listView.setItemAnimator(null);
            listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            adapter = new FontAdapter(fontManager, listener, items);
            listView.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * Clears the shared view state; the listener and items are cleared in onDestroy. The adapter is
     * detached from the list before the list reference is dropped.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        adapter = null;

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (binding != null) {
            binding.layout.removeAllViews();
            binding = null;
        }

        current = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        items = null;
        listener = null;
    }
}
