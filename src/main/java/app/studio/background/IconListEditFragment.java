/*
 * Shows a text layer's cues in a vertical list, and adds a copy of the first cue at the top when
 * the add button is tapped. onCreateView checks for the add button and the list, then wraps them
 * in a MultiTranscoder binding. It wires the list and button only when both host and model are
 * set; otherwise the bare layout is returned. The adapter works directly on the layer's cue list,
 * so a new copy is in the layer at once; the layer is then refreshed and the host redraws.
 */
package app.studio.background;

import android.os.Bundle;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FollowAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

import app.editor2.Cue;

import app.sticker.TextLayer;
import transcode.MultiTranscoder;
import views.ViewFinder;

/**
 * Only the two-argument constructor sets host and model. Because onDestroyView nulls host, a later
 * onCreateView on the same instance returns the layout without an adapter or click handler.
 */
public class IconListEditFragment extends Fragment {
    public static IconListEditFragment instance;
    public ItemAddListener addListener = new ItemAddListener();

    /**
     * Listener of the follow rows; FollowAdapter reaches this fragment through it.
     */
    public final class ItemAddListener implements FollowAdapter.OnFollowActionListener {
        public final IconListEditFragment fragment = IconListEditFragment.this;
    }
    public RecyclerView recycler;
    public MultiTranscoder binding;
    public FollowAdapter adapter;
    public EditFollowFragment.EditListener host;
    public TextLayer model;

    /**
     * A FontSelectionListener is accepted as host because it is an EditListener; the add button
     * later casts host back to FontSelectionListener.
     */
    public IconListEditFragment(FontSelectionListener host, TextLayer model) {
        this.host = host;
        this.model = model;
    }

    public IconListEditFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.addListener = null;
        if (this.recycler != null) {
            this.recycler.setAdapter(null);
            this.recycler = null;
        }

        // host and addListener are dropped with the view rather than in onDestroy.
        this.host = null;
        this.adapter = null;
        if (this.binding != null) {
            // Empties the root layout held by the binding.
            binding.getLayout().removeAllViews();
            this.binding = null;
        }
        this.instance = null;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_icon_list, container, false);
        // id reported when a required child view is missing
        int missingId = R.id.btn_add_new;
        // The button and then the list are required; the first one missing leaves its id in
        // missingId for the exception below.
        ImageButton button = (ImageButton) ViewFinder.findChildById(view, R.id.btn_add_new);
        if (button != null) {
            RecyclerView followList = (RecyclerView) ViewFinder.findChildById(view, R.id.rv_list_item_follow);
            if (followList != null) {
                RelativeLayout layout = (RelativeLayout) view;
                View root = (binding = new MultiTranscoder(layout, button, followList, 4)).getLayout();
                if (model != null && host != null) {
                    recycler = root.findViewById(R.id.rv_list_item_follow);
                    recycler.setHasFixedSize(true);
                    recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    recycler.setItemViewCacheSize(30);
                    recycler.setDrawingCacheEnabled(true);
                    recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // FollowAdapter receives the layer's own cues list, so anything added through
                    // adapter.items lands in the layer.
                    adapter = new FollowAdapter(model.fontProvider, ((app.drawable.TextLayer) model.model).cues, addListener);
                    // The copy takes iconColor, labelColor, label and text into a new Cue at index
                    // 0; for cues [A, B] the list becomes [copy of A, A, B].
                    root.findViewById(R.id.btn_add_new).setOnClickListener(v -> {
                        if (adapter != null && adapter.listener != null) {
                            // duplicate the first item at the top and add the copy to the entity
                            List<Cue> list = adapter.items;
                            // With an empty list there is no item to copy, so the tap is ignored.
                            if (list.isEmpty()) {
                                return;
                            }
                            Cue color = list.get(0);
                            list.add(0, new Cue(color.iconColor, color.labelColor, color.label, color.text));
                            // adapter.items is the layer's cue list itself, so the copy is in the layer now.
                            Cue added = adapter.items.get(0);
                            model.updateSafely();
                            ((FontSelectionListener) host).invalidateView();
                            // The whole list is rebound, because every existing row has moved down
                            // by one.
                            adapter.notifyDataSetChanged();
                        }
                    });
                    recycler.setItemAnimator(null);
                    recycler.setAdapter(adapter);
                }
                return root;
            }
            missingId = R.id.rv_list_item_follow;
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
