package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import types.EditAction;
import app.gesture.GestureHelper;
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

/**
 * Shows the stacked layers as a reorderable list. With the no-argument constructor, resources and
 * layers stay null and the list is never filled.
 */
public class LayerFragment extends androidx.fragment.app.Fragment {

    public static LayerFragment instance;
    public RecyclerBinding layerView;

    public Resources resources;
    public RecyclerView recyclerView;
    public androidx.recyclerview.widget.n_2 itemTouchHelper;
    public Stack<Pair<Layer, EditAction>> layers;
    public ItemClickListener listener = new ItemClickListener() {
    };
    public LayerAdapter adapter;
    public LayerSelectionListener callback;

    public LayerFragment() {}

    /**
     * The layers stack is read, never copied, so later changes to it show up only on the next
     * buildLayers call.
     */
    public LayerFragment(Resources resources, Stack<Pair<Layer, EditAction>> layers, NewStudioActivity.StudioCallback callback) {
        this.layers = layers;
        this.callback = callback;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears down in dependency order. The adapter's back-references and items go first, then the
     * list drops the adapter, then the binding's child views are removed. The static instance is
     * cleared so no stale fragment is reused.
     */
    @Override
    public void onDestroyView() {
        this.itemTouchHelper = null;
        this.listener = null;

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
        this.callback = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_layer, container, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView list = (RecyclerView) view;
        this.layerView = new RecyclerBinding(list);
        recyclerView = list;

        // Posted so the list has been laid out before its width is read. Without resources or
        // layers nothing is built and the list stays empty.
        if (this.resources != null && layers != null)
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    SharedPreferences prefs = requireContext().getSharedPreferences("layer_size", 0);
                    // The size is computed once and kept in "layer_size". A stored 0 means not yet
                    // computed.
                    size = prefs.getInt("size", 0);
                    if (size == 0) {
                        // Worked example: density 2.0 and width 1080 give 2.0 * 0.1 * 1080 = 216.
                        // If the width is still 0, 0 is stored and the size is computed again next
                        // time.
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
     * Rebuilds the adapter from the current stack and sets up drag handling. It must run after
     * layout, since the size comes from the list width.
     */
    void buildLayers(int size) {
        ArrayList<Layer> data = new ArrayList<Layer>();
        for (int i = 0; i < layers.size(); i++) {
            Pair<Layer, EditAction> layer = layers.get(i);
            // Only listed layers that were added are shown. The PlusButton entry is left out.
            if (layer.first.listed&&layer.second==EditAction.ADD && !(layer.first instanceof PlusButton))data.add(layer.first);
        }
        adapter = new LayerAdapter(LayerFragment.this.resources, size, data, listener, callback);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager());
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new androidx.recyclerview.widget.n_2(callback);

        // attach the touch helper to the list, detaching it from any previous one first
        androidx.recyclerview.widget.n_2 helper = itemTouchHelper;
        RecyclerView list = recyclerView;
        RecyclerView previous = helper.q;
        if (previous != list) {
            // Before moving to a new list, the helper unhooks from the old one. It removes its
            // touch listener and attach listener, drops pending pointer state and recycles its
            // VelocityTracker, so the old list stops routing touches to it.
            if (previous != null) {
                previous.X(helper);
                RecyclerView attached = helper.q;
                androidx.recyclerview.widget.n_2.b touchListener = helper.A;
                attached.o.remove(touchListener);
                if (attached.p == touchListener) {
                    attached.p = null;
                }
                ArrayList attachListeners = helper.q.A;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                for (int i = helper.p.size() - 1; i >= 0; i--) {
                    androidx.recyclerview.widget.n_2.f_2 recover = (androidx.recyclerview.widget.n_2.f_2) helper.p.get(0);
                    helper.m.a(recover.e);
                }
                helper.p.clear();
                helper.w = null;
                helper.x = -1;
                VelocityTracker tracker = helper.s;
                if (tracker != null) {
                    tracker.recycle();
                    helper.s = null;
                }
                androidx.recyclerview.widget.n_2.e gestureListener = helper.z;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    helper.z = null;
                }
                if (helper.y != null) {
                    helper.y = null;
                }
            }
            helper.q = list;
            if (list != null) {
                Resources res = list.getResources();
                // The swipe velocity limits are read from the new list's resources before the
                // helper registers itself on that list.
                helper.f = res.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                helper.g = res.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                ViewConfiguration.get(helper.q.getContext()).getScaledTouchSlop();
                helper.q.g(helper);
                RecyclerView attached = helper.q;
                androidx.recyclerview.widget.n_2.b touchListener = helper.A;
                attached.o.add(touchListener);
                RecyclerView target = helper.q;
                // The attach-listener list is created on first use, so it may be null here.
                if (target.A == null) {
                    target.A = new ArrayList<>();
                }
                target.A.add(helper);
                helper.z = helper.new e();
                Context context = helper.q.getContext();
                androidx.recyclerview.widget.n_2.e gestureListener = helper.z;
                helper.y = new GestureHelper(context, gestureListener);
            }
        }
    }

    public interface LayerSelectionListener {
    }

}
