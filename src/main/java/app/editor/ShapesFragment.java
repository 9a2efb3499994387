/*
 * Shows a horizontal strip of shape presets and forwards taps to the sticker editor. onCreateView
 * sets up the RecyclerView at once but fills it only in a posted runnable, after the root has a
 * width, sizing items from that width and reading purchase state. Taps go through listener, which
 * posts a render task or opens the premium dialog on the activity reached through callback.
 * onDestroyView and onDestroy then release views, adapter data and listeners in turn.
 */
package app.editor;

import android.os.Bundle;
import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImageAdapter4;
import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.RenderTemplateRunnable;
import app.editor2.ShapeConfig;
import app.ui.binding.EffectFragmentBinding;
import app.editor2.Outline2;

import java.util.ArrayList;

/**
 * Panel of shape presets. Both listener methods cast callback to
 * StickerCreatorListener, so any other PanelListener passed in throws
 * ClassCastException on the first tap.
 */
public class ShapesFragment extends androidx.fragment.app.Fragment {
    public EffectFragmentBinding binding;
    /**
     * Built in each constructor; it reads the callback field at tap time, so a callback assigned
     * later is still seen, and while callback is null taps do nothing.
     */
    public ImageAdapter4.ImageListener listener;
    public PanelFragment.PanelListener callback;
    public ImageAdapter4 adapter;
    public static ShapesFragment instance;
    public RecyclerView recyclerView;
    public RelativeLayout root;

    public ShapesFragment() {
        this.listener = new ImageAdapter4.ImageListener() {
            @Override
            public void onLockedClick() {
                if (callback != null) {
                   NewStudioActivity.showPremiumDialog(((StickerCreatorListener)callback).activity);
                }
            }
            @Override
            public void onImageSelected(final ShapeConfig config, final boolean locked) {
                if (callback != null) {
                    final StickerCreatorListener sticker = (StickerCreatorListener)callback;
                    // Rendering is posted to the activity's handler rather than run inline, so it
                    // starts after this tap handler returns.
                    sticker.activity.handler.post((Runnable)new RenderTemplateRunnable(sticker, config));
                }
            }
        };
    }
    
    /**
     * Creates the listener before storing the callback; the order does not matter because the
     * listener reads the field only when a tap arrives.
     */
    public ShapesFragment(final PanelFragment.PanelListener callback) {
        this.listener = new ImageAdapter4.ImageListener() {
            @Override
            public void onLockedClick() {
                if (ShapesFragment.this.callback != null) {
                    NewStudioActivity.showPremiumDialog(((StickerCreatorListener)(ShapesFragment.this.callback)).activity);
                }
            }
            @Override
            public void onImageSelected(final ShapeConfig config, final boolean locked) {
                if (ShapesFragment.this.callback != null) {
                    final StickerCreatorListener sticker = (StickerCreatorListener)(ShapesFragment.this.callback);
                    sticker.activity.handler.post((Runnable)new RenderTemplateRunnable(sticker, config));
                }
            }
        };
        this.callback = callback;
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public final void onDestroyView() {
        // Drops every reference to the view tree. Clearing the static instance lets the fragment
        // itself be released.
        if (this.adapter != null) {
            if (this.adapter.images != null) {
                this.adapter.images.clear();
                this.adapter.images = null;
            }
            this.adapter.listener = null;
            this.adapter = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        if (this.binding != null) {
            this.binding.container.removeAllViews();
            this.binding = null;
        }
        instance = null;
        this.root = null;
        // Glide's memory cache is cleared as a whole, not just for this panel; requireContext
        // still works here because the fragment stays attached until after its view is destroyed.
        com.bumptech.glide.Glide.get(requireContext()).clearMemory();
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // The adapter's reference to listener was already cut in onDestroyView; these release the
        // fragment's own references to the callback and the anonymous listener.
        this.callback = null;
        this.listener = null;
        super.onDestroy();
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The binding's container becomes the root and must be a RelativeLayout, or this cast
        // fails.
        this.binding = EffectFragmentBinding.inflateImgSticker(layoutInflater, viewGroup);
        this.root = (RelativeLayout) this.binding.container;
        (this.recyclerView = this.root.findViewById(R.id.rv_images)).setHasFixedSize(true);
        // Orientation 0 lays items out horizontally, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(1048576);
        this.recyclerView.setItemAnimator(null);
        // Posting defers list building until after the root is laid out, so getWidth returns its
        // real size instead of 0.
        this.root.post((Runnable)new Runnable() {
            @Override
            public final void run() {
                // The view may be destroyed before this runs; onDestroyView nulls root, so this
                // check stops the runnable from touching released views.
                if (ShapesFragment.this.root == null) {
                    return;
                }
                // Each item is a fifth of the panel width, truncated: a 1080 px root gives 216 px,
                // so about five items fit across.
                final int itemSize = (int)(ShapesFragment.this.root.getWidth() * 0.2f);
                final ArrayList<ShapeConfig> list = new ArrayList<ShapeConfig>();
                
                // Items show in insertion order; each int is handed to ShapeConfig unchanged, and
                // some drawables, such as shape_thumb_7, appear more than once with different
                // values.
                list.add(new ShapeConfig(R.drawable.ic_shapes_2, 5));
                list.add(new ShapeConfig(R.drawable.ic_shape_round, 20));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_rounded_shape, 6));
                list.add(new ShapeConfig(R.drawable.ic_shapes_3, 16));
                list.add(new ShapeConfig(R.drawable.ic_shapes_10, 3));
                list.add(new ShapeConfig());
                list.add(new ShapeConfig(0.6f, 0.2f, R.drawable.ic_shape_oval, 21));
                list.add(new ShapeConfig(0.8f, 0.1f, R.drawable.ic_doubelpoint_shape, 27));
                list.add(new ShapeConfig(0.8f, 0.1f, R.drawable.ic_triplepoint_shape, 28));
                list.add(new ShapeConfig(0.5f, 0.5f, R.drawable.ic_done_shape, 8));
                list.add(new ShapeConfig(0.5f, 0.5f, R.drawable.ic_cancel_shape, 9));
                list.add(new ShapeConfig(0.5f, 0.2f, R.drawable.ic_rect_quad_1, 18));
                list.add(new ShapeConfig(0.5f, 0.5f, R.drawable.ic_rect_quad_shape, 19));
                list.add(new ShapeConfig(0.5f, 0.5f, R.drawable.ic_etoile_1_shape, 10));
                list.add(new ShapeConfig(0.15f, 0.15f, R.drawable.ic_ticket_1_shape, 7));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_ticket_2_shape, 11));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_ticket_2_arabic, 12));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_ticket_3_shape, 13));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_ticket_3_arabic, 14));
                list.add(new ShapeConfig(0.6f, 0.15f, R.drawable.ic_ticket_4_shape, 15));
                // These use the seven-argument form: a hex fill colour (null in one entry), the
                // thumbnail drawable, an int, two floats, an Outline2 built from a small float and
                // a hex colour, then 0.
                list.add(new ShapeConfig("#240047", R.drawable.shape_thumb_1, 22, 0.8f, 0.12f , new Outline2(0.005f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_2, 23, 0.8f, 0.12f , new Outline2(0.004f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_3, 24, 0.8f, 0.12f , new Outline2(0.004f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_4, 25, 0.8f, 0.12f , new Outline2(0.004f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_5, 26, 0.8f, 0.12f , new Outline2(0.004f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_9, 0, 0.5f, 0.5f , new Outline2(0.004f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_7, 1, 0.5f, 0.5f , new Outline2(0.021f, "#ffc000"), 0));
                list.add(new ShapeConfig(null, R.drawable.shape_thumb_8, 1, 0.5f, 0.5f , new Outline2(0.02f, "#ffc000"), 0));
                list.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_7, 2, 0.5f, 0.5f , new Outline2(0.011f, "#ffc000"), 0));
                
                // Purchase state is read once, when the list is built, and passed to the adapter
                // as its last argument.
                final boolean nothingPurchased = !BillingPrefs.isAnyProductPurchased(ShapesFragment.this.requireContext());
                ShapesFragment.this.adapter = new ImageAdapter4(itemSize, ShapesFragment.this.listener, list, nothingPurchased);
                // recyclerView is non-null here because onDestroyView clears it together with
                // root, which the check above already covers.
                ShapesFragment.this.recyclerView.setAdapter(ShapesFragment.this.adapter);
            }
        });
        return (View)this.root;
    }
}
