/*
 * Fragment that shows a vertical list of image groups, each a localized title paired with a list
 * of drawable ids. onCreateView builds the groups (flowers, paper, brush strokes, Islamic, shapes
 * and arrows) from AppUtils lookups and name-based resolution. It then posts the adapter creation
 * to the root view so it runs later on the view's message queue. onDestroyView empties and drops
 * the adapter, detaches it from the list and clears Glide's memory cache.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.editor2.NamedIndices;
import app.ui.AppUtils;
import app.ui.adapter.ImageRowAdapter;
import app.ui.binding.EffectFragmentBinding;
import app.fragment.effects.ViewEffectUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class PatternPickerFragment extends androidx.fragment.app.Fragment {

    public Resources resources;
    /**
     * No-op index listener created by both constructors and set to null in onDestroyView.
     */
    public EmptyItemListener listener;

    public RecyclerView recyclerView;
    public ImageRowAdapter adapter;

    /**
     * Static slot that onDestroyView resets to null.
     */
    public static PatternPickerFragment instance;


    public interface PickCallback {
        void onPicked();
    }


    public PatternPickerFragment() {
        super();

        listener = new EmptyItemListener();
    }

    /**
     * The argument is not read, and resources is left null just as in the no-argument constructor.
     */
    public PatternPickerFragment(int colorState) {
        listener = new EmptyItemListener();
        resources = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EffectFragmentBinding binding = EffectFragmentBinding.inflateImgSticker(inflater, container);
        RelativeLayout rootView = (RelativeLayout) binding.container;

        // Without resources no group titles can be read, so the inflated layout is returned with
        // an empty list.
        if (resources == null) return rootView;

        final SharedPreferences prf = requireContext().getSharedPreferences("object", 0);
        prf.getBoolean("object", true);


        recyclerView = rootView.findViewById(R.id.rv_images);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewCacheSize(20);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        ArrayList<NamedIndices> groups = new ArrayList<>();

        String itemName;

        itemName = resources.getString(R.string.flowers);
        groups.add(new NamedIndices(itemName, AppUtils.getFlowerDrawableIds(requireContext())));

        itemName = resources.getString(R.string.paper);
        groups.add(new NamedIndices(itemName, AppUtils.getPaperDrawableIds(requireContext())));

        itemName = resources.getString(R.string.brush_stroke);
        groups.add(new NamedIndices(itemName, AppUtils.getBrushDrawableIds(requireContext())));

        itemName = resources.getString(R.string.islamic);
        groups.add(new NamedIndices(itemName, AppUtils.getMuslimDrawableIds(requireContext())));

        itemName = resources.getString(R.string.shapes);
        Context context = requireContext();
        ArrayList<Integer> shapeIds = new ArrayList<>();
        // Shape drawables are resolved by name from ic_shapes_1 to ic_shapes_34. A name with no
        // drawable gives id 0, which is still added.
        for (int i = 1; i <= 34; i++) {
            shapeIds.add(context.getResources().getIdentifier(
                    ViewEffectUtils.concatStringInt("ic_shapes_", i), "drawable", context.getPackageName()));
        }
        groups.add(new NamedIndices(itemName, shapeIds));

        // arrow
        itemName = resources.getString(R.string.arrow);
        groups.add(new NamedIndices(itemName, AppUtils.getArrowDrawableIds(requireContext())));


        // Deferred to the view's message queue, so the adapter is set after onCreateView returns.
        // The catch logs any failure, for example requireContext throwing if the fragment was
        // detached in between.
        rootView.post(() ->
        {
            try {
                rootView.getWidth();
                adapter = new ImageRowAdapter(null, requireContext(), groups);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Clears the adapter's items before dropping the adapter, then detaches it from the list.
        // Glide's memory cache is cleared only after every list reference is gone.
        instance = null;
        listener = null;

        if (adapter != null) {
            if (adapter.items != null) {
                adapter.items.clear();
                adapter.items = null;
            }
            adapter = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        Glide.get(requireContext()).clearMemory();

        super.onDestroyView();
    }
}
