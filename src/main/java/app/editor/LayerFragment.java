/*
 * Shows the editor's layers as a draggable vertical list. The constructor takes the shared stack
 * of layer and edit-action pairs. onCreateView inflates a RecyclerView and posts buildLayers.
 * buildLayers filters the stack into a LayerAdapter wired to the selection callback and a drag
 * helper. A row size is computed from the list width on first use and kept in shared preferences
 * for later opens. onDestroyView unhooks the adapter and clears the static instance, and onDestroy
 * drops the listener and callback.
 */
package app.editor;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import types.EditAction;
import app.sticker.Layer;
import app.sticker.PlusButton;
import app.ui.adapter.LayerAdapter;
import app.ui.recycler.RecyclerBinding;
import app.ui.touch.ItemClickListener;
import app.ui.touch.ItemTouchCallback;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.Stack;

public class LayerFragment extends androidx.fragment.app.Fragment {

    public static LayerFragment instance;
    public RecyclerBinding layerView;

    public Resources resources;
    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Edit history shared with the caller; each pair holds a layer and the action recorded for it,
     * and only ADD entries can become rows.
     */
    public Stack<Pair<Layer, EditAction>> layers;
    public ItemClickListener listener = new ItemClickListener() {
    };
    public LayerAdapter adapter;
    public LayerSelectionListener callback;

    /**
     * With this constructor resources and layers stay null, so onCreateView returns an empty list
     * and buildLayers never runs.
     */
    public LayerFragment() {}

    public LayerFragment(Resources resources, Stack<Pair<Layer, EditAction>> layers, NewStudioActivity.StudioCallback callback) {
        this.layers = layers;
        this.callback = callback;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        this.itemTouchHelper = null;

        if (this.adapter != null) {
            this.adapter.listener = null;
            this.adapter.callback = null;
            if (this.adapter.items != null)
                this.adapter.items.clear();
            this.adapter = null;
        }
        if (this.recyclerView != null)
            this.recyclerView.setAdapter(null);
        if (this.layerView != null) {
            ((RecyclerView) this.layerView.root).removeAllViews();
            this.layerView = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.listener = null;
        this.callback = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_layer, container, false);
        // Cleared again in onDestroyView; the undo and redo buttons read it while the list is shown.
        instance = this;
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView list = (RecyclerView) view;
        this.layerView = new RecyclerBinding(list);
        recyclerView = list;

        // Building is skipped without resources or layers. Posting defers it until the list has
        // been laid out, so recyclerView.getWidth() below gives its measured width rather than 0.
        if (this.resources != null && layers != null)
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    SharedPreferences prefs = requireContext().getSharedPreferences("layer_size", 0);
                    size = prefs.getInt("size", 0);
                    // A stored 0 counts as unset, so the size is computed and saved: a density of
                    // 2.0 and a width of 1080 px give 2.0 * 0.1 * 1080 = 216. Every later open
                    // reuses the stored value even if the width has changed.
                    if (size == 0) {
                        size = (int) (requireContext().getResources().getDisplayMetrics().density * .1f
                                * recyclerView.getWidth());
                        SharedPreferences.Editor editor = requireContext().getSharedPreferences("layer_size", 0).edit();
                        editor.putInt("size", size).apply();
                    }
                    LayerFragment.this.buildLayers(size);
                }
            });
        return view;
    }

    /**
     * Runs from the posted runnable; each call makes a new adapter and a new ItemTouchHelper
     * attached to the same list.
     */
    void buildLayers(int size) {
        ArrayList<Layer> data = new ArrayList<Layer>();
        for (int i = 0; i < layers.size(); i++) {
            Pair<Layer, EditAction> layer = layers.get(i);
            // Only visible (not deleted) layers that were added are shown. The PlusButton entry is left out.
            if (layer.first.visible&&layer.second==EditAction.ADD && !(layer.first instanceof PlusButton))data.add(layer.first);
        }
        // The adapter gets the filtered list built above, not the stack, so later changes to the
        // stack do not reach the rows until buildLayers runs again.
        adapter = new LayerAdapter(LayerFragment.this.resources, size, data, listener, callback);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The touch helper is driven by an ItemTouchCallback that is given this adapter to act on.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The studio side of the list: a tapped row selects its layer, a dragged row moves its layer
     * from one list position to another.
     */
    public interface LayerSelectionListener {
        void onLayerSelected(Layer layer);

        void onLayerMoved(Layer layer, int fromPosition, int toPosition);
    }

}
