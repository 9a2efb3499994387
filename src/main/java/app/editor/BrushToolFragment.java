/*
 * Builds the brush tool panel: it checks that the inflated layout holds every view it needs, then,
 * if a drawing view and resources were passed in, wires a brush preview, a 0–100 size slider and a
 * three-column grid of brush choices. The slider turns its progress into a 0–1 stroke size, writes
 * it into the brush settings of the drawing view held by the selection listener's activity, and
 * notifies that settings object's listeners. The brush items are built at once, but the adapter is
 * created in a posted runnable so cell size can come from the laid-out width. Teardown happens in
 * two steps: onDestroyView releases the list, adapter and views, and onDestroy drops the
 * listeners.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.BrushItem;
import app.fragment.effects.ViewEffectUtils;
import app.ui.adapter.BrushAdapter;
import app.ui.binding.FlaggedLayoutBinding;
import views.ViewFinder;
import brush.ColorState;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.BrushView;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;

import java.util.ArrayList;
import java.util.List;

public class BrushToolFragment extends Fragment {

    public RecyclerView brushRecycler;
    public BrushAdapter brushAdapter;
    public BrushAdapter.OnBrushSelectListener brushListener;
    public DrawingView drawingView;
    public SeekBar sizeSeekBar;
    public TextView sizeText;
    public Resources resources;
    public static BrushToolFragment instance;
    public FlaggedLayoutBinding binding;

    /**
     * Leaves drawingView and resources null, so onCreateView only inflates and validates the
     * layout and wires no controls; a fragment the system recreates through this constructor gets
     * an empty panel.
     */
    public BrushToolFragment() {
    }

    /**
     * Both drawingView and resources must be non-null here, or onCreateView skips all wiring; the
     * listener is later cast to BrushToolAct.BrushSelectionListener, so it must be of that type.
     */
    public BrushToolFragment(DrawingView drawingView, Resources resources, BrushAdapter.OnBrushSelectListener listener) {
        this.resources = resources;
        this.brushListener = listener;
        this.drawingView = drawingView;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_brush_tool, container, false);

        // Every view the layout requires must be present; the first missing one is reported.
        int[] requiredIds = {
                R.id.air_brush,
                R.id.brush_view,
                R.id.brushes,
                R.id.calligraphy,
                R.id.eraser,
                R.id.hint_color,
                R.id.pen,
                R.id.pencil,
                R.id.picker_color_outer,
                R.id.rv,
                R.id.seekbar,
                R.id.text_size,
                R.id.tv_size
        };
        for (int requiredId : requiredIds) {
            if (ViewFinder.findChildViewById(root, requiredId) == null) {
                // The message uses the resource entry name from getResourceName rather than the
                // raw int, so the error names the missing view.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(requiredId)));
            }
        }

        // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
        binding = new FlaggedLayoutBinding((LinearLayout) root, 0);
        LinearLayout layout = binding.getLayout();

        if (drawingView != null && resources != null) {
            sizeText = layout.findViewById(R.id.tv_size);
            // The view returned by bindLabel for the brush_view id is cast to BrushView and linked
            // to the drawing view, so that id must name a BrushView.
            TextView sizeLabel = layout.findViewById(R.id.text_size);
            ((BrushView) UiHelper.bindLabel(
                    resources, R.string.size, sizeLabel, layout, R.id.brush_view
            )).setDrawingView(drawingView);

            sizeSeekBar = layout.findViewById(R.id.seekbar);
            // A maximum of 100 maps the slider to the 0–1 stroke size: a stored size of 0.35 shows
            // as 35, and the int cast truncates, so 0.357 also shows as 35.
            sizeSeekBar.setMax(100);
            // The listener is attached before setProgress, but it ignores changes that do not come
            // from the user, so setting the initial value here does not write it back to the
            // settings.
            sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
            sizeSeekBar.setProgress((int) (drawingView.getBrushSettings().current.style.stroke.size * 100));
            sizeText.setText(String.valueOf(sizeSeekBar.getProgress()));

            brushRecycler = layout.findViewById(R.id.rv);
            brushRecycler.setHasFixedSize(true);
            brushRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
            brushRecycler.setItemViewCacheSize(20);
            brushRecycler.setDrawingCacheEnabled(true);
            brushRecycler.setItemAnimator(null);
            brushRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The list order is airbrush, pen, pencil, calligraphy, then 49 bitmap brushes, for 53
            // items in total.
            List<BrushItem> items = new ArrayList<>();
            int minSize = resources.getDimensionPixelSize(R.dimen.brush0_min_stroke_size);
            int maxSize = resources.getDimensionPixelSize(R.dimen.brush0_max_stroke_size);
            items.add(new BrushItem(
                    R.drawable.brush_air_brush,
                    4,
                    minSize,
                    maxSize,
                    R.drawable.brush_0
            ));
            minSize = resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size);
            maxSize = resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size);
            items.add(new BrushItem(
                    R.drawable.brush_pen,
                    1,
                    minSize,
                    maxSize,
                    null
            ));
            minSize = resources.getDimensionPixelSize(R.dimen.pencil_min_stroke_size);
            maxSize = resources.getDimensionPixelSize(R.dimen.pencil_max_stroke_size);
            items.add(new BrushItem(
                    R.drawable.brush_pencil,
                    6,
                    minSize,
                    maxSize,
                    R.drawable.brush_1
            ));
            minSize = resources.getDimensionPixelSize(R.dimen.calligraphy_min_stroke_size);
            maxSize = resources.getDimensionPixelSize(R.dimen.calligraphy_max_stroke_size);
            items.add(new BrushItem(
                    minSize,
                    maxSize
            ));
            // Looks up drawables brush_bitmap_1 to brush_bitmap_49 by name; getIdentifier returns
            // 0 for a name it cannot find. Each id serves as both the icon and the bitmap
            // argument, with the pencil minimum and the sticker maximum as the size range.
            for (int i = 1; i <= 49; i++) {
                int id = getResources().getIdentifier(ViewEffectUtils.concatStringInt("brush_bitmap_", i), "drawable", requireContext().getPackageName());
                minSize = resources.getDimensionPixelSize(R.dimen.pencil_min_stroke_size);
                maxSize = resources.getDimensionPixelSize(R.dimen.max_stickers_size);
                items.add(new BrushItem(
                        id,
                        minSize,
                        maxSize,
                        id
                ));
            }

            // The runnable runs after layout, so getWidth is known. Each cell gets 33% of the
            // width, truncated: a width of 1080 gives 356.
            layout.post(() -> {
                int avail = (int) (layout.getWidth() * 0.33F);
                brushAdapter = new BrushAdapter(brushListener, avail, items);
                brushRecycler.setAdapter(brushAdapter);

                if (brushListener != null) {
                    // The listener's activity is read through a cast, and its loading view is
                    // hidden only once the grid has its adapter.
                    BrushToolAct activity = ((BrushToolAct.BrushSelectionListener) brushListener).activity;
                    activity.loadingView.setVisibility(View.GONE);
                }
            });
        }

        return layout;
    }

    /**
     * Drops the adapter and its item list, and the layout's children, then clears the static
     * instance; the listeners are dropped in onDestroy.
     */
    @Override
    public void onDestroyView() {
        if (brushRecycler != null) {
            brushRecycler.setAdapter(null);
            brushRecycler = null;
        }
        if (brushAdapter != null) {
            List<BrushItem> items = brushAdapter.items;
            if (items != null) {
                // Empties the list object the adapter holds and unhooks its listener before the
                // adapter reference is dropped.
                items.clear();
                brushAdapter.items = null;
                brushAdapter.listener = null;
            }
        }
        brushAdapter = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView, so the seek bar that used this listener is already released.
        brushListener = null;
        sizeChangeListener = null;
        super.onDestroy();
    }

    /**
     * Responds only to user drags. It writes into the settings of the drawing view reached through
     * the listener's activity, not the drawingView field. For example, progress 42 stores a size
     * of 0.42.
     */
    public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (brushListener != null && fromUser) {
                ViewEffectUtils.showProgressText(seekBar, sizeText);
                ColorState settings = (((BrushToolAct.BrushSelectionListener) brushListener).activity.drawingView.getBrushSettings());
                float size = progress / 100F;
                // With the maximum set to 100, progress stays between 0 and 100, so this check
                // passes for any value the slider can produce.
                if (size > 1.0F || size < 0.0F) {
                    throw new IllegalArgumentException("Size must be between 0 and 1");
                }
                settings.current.style.stroke.setSize(size);
                // Listeners are notified only after the size is stored, so they read the new
                // value.
                settings.notifyListeners();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
