/*
 * Shows image resource ids in a horizontal list, as a single fragment whose instance, recycler and
 * adapter sit in static fields. showImagesAsGrid and showImagesAsList create the instance on first
 * use. Later calls only set the mode and, if the view is live, swap the new list into the existing
 * adapter and scroll back to the start. The adapter itself is built in a posted runnable once the
 * root has a width, with items a fifth of that width. A tap posts an ImageTask to the activity's
 * motion view through the listener cast to StickerCreatorListener. onDestroyView clears the static
 * references and the adapter's list, and empties Glide's memory cache.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.IndexImageAdapter;
import app.ui.binding.EffectFragmentBinding;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.ImageTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment {

    public List<Integer> images;
    public static ImageListFragment instance;
    /**
     * Shared with the static show methods; null while no view exists.
     */
    public static RecyclerView imageRecycler;

    /**
     * Static, so setting it here or in the constructor affects whichever instance is current.
     */
    public static boolean gridMode;

    public static IndexImageAdapter imageAdapter;

    /**
     * Synchronized on the class. If the instance exists but its adapter is not built yet, only
     * gridMode changes and the passed list is not applied.
     */
    public static synchronized ImageListFragment showImagesAsGrid(ArrayList<Integer> images, PanelFragment.PanelListener listener) {
        if (instance == null) {
            instance = new ImageListFragment(images, listener, true);
        } else {
            gridMode = true;
            IndexImageAdapter imageAdapter = ImageListFragment.imageAdapter;
            RecyclerView imageRecycler = ImageListFragment.imageRecycler;
            if (null != imageAdapter && null != imageRecycler) {
                imageAdapter.indices = images;
                // count must match the list size because it is set by hand, not derived from
                // indices.
                imageAdapter.count = images.size();
                imageAdapter.notifyDataSetChanged();
                imageRecycler.scrollToPosition(0);
            }
        }
        return instance;
    }

    public static synchronized ImageListFragment showImagesAsList(ArrayList<Integer> images, PanelFragment.PanelListener listener) {
        if (instance == null) {
            instance = new ImageListFragment(images, listener, false);
        } else {
            gridMode = false;
            IndexImageAdapter imageAdapter = ImageListFragment.imageAdapter;
            RecyclerView imageRecycler = ImageListFragment.imageRecycler;
            if (null != imageAdapter && null != imageRecycler) {
                imageAdapter.indices = images;
                imageAdapter.count = images.size();
                imageAdapter.notifyDataSetChanged();
                imageRecycler.scrollToPosition(0);
            }
        }
        return instance;
    }

    public ImageListFragment() {

    }

    public PanelFragment.PanelListener listener;

    /**
     * Also sets the static gridMode.
     */
    public ImageListFragment(ArrayList<Integer> images, PanelFragment.PanelListener listener, boolean asGrid) {
        this.listener = listener;
        this.images = images;
        gridMode = asGrid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public EffectFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = EffectFragmentBinding.inflateImgSticker(inflater, container);
        RelativeLayout root = (RelativeLayout) binding.container;

        // With no listener, as after the no-arg constructor, an empty root is returned.
        if (listener == null) return root;

        // Sets the static recycler now, so the show methods can find it before the posted runnable
        // runs.
        setupRecycler(root);

        root.post(new Runnable() {
            @Override
            public void run() {
                // A fragment removed before this runs has no list to set up.
                if (!isAdded()) return;
                // Runs after layout, so the width is measured; for example, a 1000 px root gives
                // 200 px items.
                int adapterWidth = (int) (root.getWidth() * 0.2f);
                imageAdapter = new IndexImageAdapter(ImageListFragment.this.images, adapterWidth, ImageListFragment.this.clickListener);

                // The static field may have been cleared by another instance's onDestroyView since
                // setup, so it is looked up again.
                if (imageRecycler == null)
                    setupRecycler(root);

                imageRecycler.setAdapter(imageAdapter);
            }
        });
        return root;
    }

    public void setupRecycler(View rv) {

        imageRecycler = rv.findViewById(R.id.rv_images);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setItemViewCacheSize(20);
        imageRecycler.setDrawingCacheEnabled(true);
        imageRecycler.setItemAnimator(null);
        imageRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public void onDestroyView() {

        // Cleared first so the next show call builds a fresh fragment.
        instance = null;

        if (imageAdapter != null) {
            if (imageAdapter.indices != null) {
                // Empties the list in place, so any other holder of that same list object sees it
                // empty too.
                imageAdapter.indices.clear();
                imageAdapter.indices = null;
            }
            imageAdapter.listener = null;
            imageAdapter = null;
        }

        if (imageRecycler != null) {
            imageRecycler.setAdapter(null);
            imageRecycler = null;
        }

        if (null != binding) {
            binding.container.removeAllViews();
            binding = null;
        }

        // Clears Glide's in-memory image cache for the whole app, not only this list's images.
        Glide.get(requireContext()).clearMemory();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.listener = null;
        this.clickListener = null;
        super.onDestroy();
    }

    /**
     * The cast to StickerCreatorListener is outside the try, so a listener of another type throws.
     * Failures while posting, such as a null activity or motion view, are only printed.
     */
    public IndexImageAdapter.IndexListener clickListener = new IndexImageAdapter.IndexListener() {

        @Override
        public void onIndexSelected(int position) {

            if (gridMode) {
                StickerCreatorListener selectListener = (StickerCreatorListener) listener;
                try {
                    selectListener.activity.motionView.post(new ImageTask(selectListener, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                StickerCreatorListener selectListener = (StickerCreatorListener) listener;
                try {
                    selectListener.activity.motionView.post(new ImageTask(selectListener, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
