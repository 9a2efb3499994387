/*
 * Shows a horizontal strip of four follow-style sample layers to pick from. Each sample is loaded
 * from storage by a numeric key, or else built with default text, icon cues and a maxLines value.
 * The list is built in a task posted after the view is created and is handed with the listener, an
 * item width and the purchase flag to TextImageAdapter. As with the editing panel, getInstance
 * fills a static slot that onDestroyView empties.
 */
package app.studio.background;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.TextLayer;
import app.editor2.Cue;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.LayerLoader;
import app.ui.PrefsHelper;
import app.ui.StorageUtil;
import app.ui.adapter.TextImageAdapter;
import app.ui.binding.IndexedLayoutBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StudioCallbackAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public class FollowDataFragment extends Fragment {

    /**
     * Emptied in onDestroyView so getInstance builds a fresh fragment next time.
     */
    public static FollowDataFragment instance;
    public Listener listener;
    public IndexedLayoutBinding binding;
    public RecyclerView recyclerView;
    public Resources resources;
    /**
     * Used as both the text and highlight color of every default sample.
     */
    public int styleId;

    public FollowDataFragment() {
    }

    /**
     * The listener must be a StudioCallbackAdapter, because the back button casts it to one to
     * close the tools.
     */
    public FollowDataFragment(Resources resources, int styleId, StudioCallbackAdapter callbackAdapter) {
        listener = callbackAdapter;
        this.styleId = styleId;
        this.resources = resources;
    }


    /**
     * Returns the existing fragment untouched when the slot is filled, so later arguments are
     * ignored until onDestroyView clears it.
     */
    public static synchronized FollowDataFragment getInstance(Resources resources, int styleId, StudioCallbackAdapter callbackAdapter) {
        if (instance == null) {
            instance = new FollowDataFragment(resources, styleId, callbackAdapter);
        }
        return instance;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Removing the adapter releases the item views, and the null field tells the posted
            // list task that the view is gone.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }

        instance = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_data_follow, container, false);

        // The first required child view that is missing from the layout is reported.
        int missingId = 0;
        // Checks run in this order and only the first missing ID is reported, by resource name.
        if (ViewFinder.findChildViewById(root, R.id.btn_onBack) == null) {
            missingId = R.id.btn_onBack;
        } else if (ViewFinder.findChildViewById(root, R.id.name_tool) == null) {
            missingId = R.id.name_tool;
        } else if (ViewFinder.findChildViewById(root, R.id.rv_follow) == null) {
            missingId = R.id.rv_follow;
        } else if (ViewFinder.findChildViewById(root, R.id.toolbar) == null) {
            missingId = R.id.toolbar;
        } else if (ViewFinder.findChildViewById(root, R.id.view) == null) {
            missingId = R.id.view;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        binding = new IndexedLayoutBinding((LinearLayout) root, 0);

        // With no resources, the layout is returned with no back handler, title or list.
        if (resources == null) {

            return binding.getLayout();
        }
        View layout = binding.getLayout();

        layout.findViewById(R.id.btn_onBack).setOnClickListener(v -> {
            if (listener != null) {
                ((StudioCallbackAdapter) listener).activity.closeTools();
            }
        });

        recyclerView = ((RecyclerView) layout.findViewById(R.id.rv_follow));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Up to 30 item views are kept cached, more than the four samples shown.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // With no item animator, items are not animated when the adapter is set.
        recyclerView.setItemAnimator(null);


        // Posted so the list is built after the view is attached, once requireActivity can give
        // the screen width.
        layout.post(() -> {
            // The panel was closed before this ran (back pressed as it opened): its view is gone.
            if (recyclerView == null) {
                return;
            }
            // Item width is 0.4 of the screen width, as computed by getScreenWidthFraction.
            int widht = AppUtils.getScreenWidthFraction(requireActivity(), 0.4f);
            // autoBuy is true only when no product has been bought and isSecret returns false.
            boolean autoBuy = !BillingPrefs.isAnyProductPurchased(requireContext()) && !PrefsHelper.isSecret(requireContext());
            Listener listener = FollowDataFragment.this.listener;
            ArrayList<TextLayer> list = new ArrayList<>();

            // Samples are read under keys 0, 2, 3 and 4; this first default has maxLines 0 and
            // three cues.
            TextLayer entity = findItem(0);
            if (entity == null) {
                entity = new TextLayer();
                entity.style.textSize = 0.089424044f;
                entity.text = "studio.example";
                entity.alignment = R.drawable.follow_normal;
                entity.maxLines = 0;
                entity.highlightColor = entity.textColor = styleId;
                entity.cues.add(new Cue("i", 0));
                entity.cues.add(new Cue("y", 0));
                entity.cues.add(new Cue("f", 0));
            }
            list.add(entity);

            // The default for key 2 has maxLines 2 and four cues.
            TextLayer entity2 = findItem(2);
            if (entity2 == null) {
                entity2 = new TextLayer();
                entity2.style.textSize = 0.089424044f;
                entity2.text = "studio.example";
                entity2.alignment = R.drawable.follow_w_text;
                entity2.maxLines = 2;
                entity2.highlightColor = entity2.textColor = styleId;
                entity2.cues.add(new Cue("i", 0));
                entity2.cues.add(new Cue("y", 0));
                entity2.cues.add(new Cue("f", 0));
                entity2.cues.add(new Cue("p", 0));
            }
            list.add(entity2);

            // maxLines 3 and 4 are the values for which the editing panel hides its background
            // panel.
            TextLayer entity3 = findItem(3);
            if (entity3 == null) {
                entity3 = new TextLayer();
                entity3.style.textSize = 0.089424044f;
                entity3.text = "studio.example";
                entity3.alignment = R.drawable.follow_outline;
                entity3.maxLines = 3;
                entity3.highlightColor = entity3.textColor = styleId;
                entity3.cues.add(new Cue("i", 0));
                entity3.cues.add(new Cue("y", 0));
                entity3.cues.add(new Cue("f", 0));
                entity3.cues.add(new Cue("p", 0));
            }
            list.add(entity3);

            TextLayer entity4 = findItem(4);
            if (entity4 == null) {
                entity4 = new TextLayer();
               entity4.style.textSize = 0.089424044f;
               entity4.text = "studio.example";
               entity4.alignment = R.drawable.follow_outline_split;
               entity4.maxLines = 4;
               entity4.highlightColor = entity4.textColor = styleId;
               entity4.cues.add(new Cue("i", 0));
               entity4.cues.add(new Cue("y", 0));
               entity4.cues.add(new Cue("f", 0));
               entity4.cues.add(new Cue("p", 0));
            }
            list.add(entity4);

            TextImageAdapter adapter = new TextImageAdapter(autoBuy, listener, widht, list);
            recyclerView.setAdapter(adapter);
        });

        ((TextView) layout.findViewById(R.id.name_tool)).setText(resources.getString(R.string.follow_data));

        return binding.getLayout();
    }

    /**
     * Loads the object stored under the id written as a decimal string, so 3 reads key "3", and
     * returns its shape. Returns null when nothing is stored, so the caller builds a default
     * sample.
     */
    public TextLayer findItem(int id) {

        LayerLoader.ShapeItem item = (LayerLoader.ShapeItem) StorageUtil.loadObject(requireContext(), id + "");
        if (item == null) {
            return null;
        }
        return item.shape;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Has no methods; the back button casts the listener to StudioCallbackAdapter to reach the
     * activity.
     */
    public interface Listener {
    }

}
