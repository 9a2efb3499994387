/*
 * Shows a horizontal strip of shape templates and turns a tap into a template render in the host
 * studio. The list is built in a runnable posted from onCreateView, after layout, so each
 * thumbnail can be sized from the root's width; lock badges are requested when no product has been
 * purchased. Tapping an item posts a RenderTemplateRunnable to the activity's motionView, and a
 * locked tap opens the premium dialog; both paths need callback to be a StickerCreatorListener.
 * onDestroyView releases the adapter, list and binding and clears Glide's memory cache.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.binding.EffectFragmentBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.ShapeConfig;
import app.editor2.Outline2;
import app.ui.BillingPrefs;
import app.ui.adapter.ImageAdapter4;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.RenderTemplateRunnable;

import java.util.ArrayList;
import java.util.List;

public class ShapePickerFragment extends Fragment
{
    public static ShapePickerFragment current = null;
    public PanelFragment.PanelListener callback;
    public RelativeLayout root;

    public RecyclerView recyclerView;
    public ImageAdapter4 adapter;
    public EffectFragmentBinding binding;

    /**
     * No-argument constructor: callback stays null, so both listener methods do nothing.
     */
    public ShapePickerFragment()
    {
    }

    public ShapePickerFragment(PanelFragment.PanelListener callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // After onDestroy, a late tap delivered to the listener finds no callback and does
        // nothing.
        callback = null;
        shapeListener = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // 1) Detach & free the ImageAdapter's image list and listener
        if (adapter != null) {
            // Empties the adapter's image list before dropping it and clears the adapter's
            // listener, so the adapter keeps no references back to this fragment.
            if (adapter.images != null) {
                adapter.images.clear();
                adapter.images = null;
            }
            adapter.listener = null;
            adapter = null;
        }

        // 2) Detach the RecyclerView and remove its adapter
        if (recyclerView != null) {
            // Detaches the adapter from the RecyclerView before dropping the list reference.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        // 3) Null out the binding and root
        if (binding != null) {
            binding.container.removeAllViews();
            binding = null;
        }
        current = null;
        root = null;

        // Glide's clearMemory empties its in-memory image cache. requireContext still works here
        // because the fragment stays attached during onDestroyView.
        com.bumptech.glide.Glide.get(requireContext()).clearMemory();
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container from inflateImgSticker is cast to RelativeLayout, so the layout root must
        // be one.
        binding = EffectFragmentBinding.inflateImgSticker(inflater, container);
        root = (RelativeLayout) binding.container;

        recyclerView = root.findViewById(R.id.rv_images);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Keeps up to twenty off-screen item views. The item animator is removed so adapter
        // updates appear without change animations.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(null);


        // Posting defers the list build until after layout, when root.getWidth() returns a
        // measured width rather than zero.
        root.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The view may be destroyed between posting and running, and onDestroyView nulls
                // these fields.
                if (root == null || recyclerView == null) return;
                // Each thumbnail gets a fifth of the panel width, e.g. 216 px on a root 1080 px
                // wide.
                int dim = (int)(root.getWidth() * 0.20f);

                // Templates in display order. Each entry pairs a thumbnail drawable with the
                // settings handed to the render when it is picked.
                ArrayList<ShapeConfig>drawables=new ArrayList<>();

                drawables.add(new ShapeConfig(
                        "#240047", R.drawable.shape_thumb_1, 22, 0.8f, 0.12f, new Outline2(0.005f, "#ffc000")
                ));
                drawables.add(new ShapeConfig(
                        "#0f026b", R.drawable.shape_thumb_2, 23, 0.8f, 0.12f, new Outline2(0.004f, "#ffc000")
                ));
                drawables.add(new ShapeConfig(
                        "#0f026b", R.drawable.shape_thumb_3, 24, 0.8f, 0.12f, new Outline2(0.004f, "#ffc000")
                ));
                drawables.add(new ShapeConfig(
                        "#0f026b", R.drawable.shape_thumb_4, 25, 0.8f, 0.12f, new Outline2(0.004f, "#ffc000")
                ));
                drawables.add(new ShapeConfig(
                        "#0f026b", R.drawable.shape_thumb_5, 26, 0.8f, 0.12f, new Outline2(0.004f, "#ffc000")
                ));

                drawables.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_9, 0, 0.5f, 0.5f, new Outline2(0.004f, "#ffc000")));

                drawables.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_7, 1, 0.5f, 0.5f, new Outline2(0.021f, "#ffc000")));

                drawables.add(new ShapeConfig(null, R.drawable.shape_thumb_8, 1, 0.5f, 0.5f, new Outline2(0.02f, "#ffc000")));
                drawables.add(new ShapeConfig("#0f026b", R.drawable.shape_thumb_7, 2, 0.5f, 0.5f, new Outline2(0.011f, "#ffc000")));

                // Lock badges are shown unless at least one product has been purchased.
                boolean showLocks = ! BillingPrefs.isAnyProductPurchased (requireContext());
                adapter = new ImageAdapter4(dim, shapeListener, drawables, showLocks);
                recyclerView.setAdapter(adapter);
            }
        });

        return root;
    }

    /**
     * A field initializer, so it exists from construction and is already set when the posted
     * runnable passes it to the adapter.
     */
    public ImageAdapter4.ImageListener shapeListener = new ImageAdapter4.ImageListener()
    {
        @Override
        public void onImageSelected(ShapeConfig cfg, boolean isOwned)
        {
            if (callback != null)
            {
                // The cast assumes the host callback is a StickerCreatorListener. Posting to
                // motionView runs the render on the UI thread after pending view work.
                StickerCreatorListener listener = ((StickerCreatorListener) callback);
                listener. activity.motionView.post(new RenderTemplateRunnable(listener, cfg));
            }
        }

        @Override
        public void onLockedClick()
        {
            if (callback != null)
            {
                // Opens the premium dialog on the activity that the callback exposes.
                NewStudioActivity.showPremiumDialog(((StickerCreatorListener) callback).activity);
            }
        }
    };
}
