/*
 * Lets the user color chosen glyph pieces of a styled text layer. On first use it rescales the
 * layer and splits it into glyph bitmaps whose per-piece FloatList entries are stored in the
 * model's segments. A horizontal list of piece bitmaps toggles each segment's flag. A color
 * palette and a solid-color dialog both set the model's color, and a separate button asks the
 * listener to apply ShadowMode.TACHKIL. Every change to the model is reported through
 * listener.notifyChanged(layer, null). The palette is built in a posted runnable after the view is
 * created, so code that touches colorAdapter must allow for it still being null.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.drawable.MediaLayer;
import app.editor2.FloatList;
import app.sticker.StyledTextDrawable;
import app.ui.ColorDialogHelper;
import app.ui.adapter.BitmapAdapter;
import app.ui.adapter.ColorAdapter;
import app.ui.binding.ColorTachkilBinding;
import types.ShadowMode;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import app.util.FontUtils;
import views.ViewFinder;

public class ColorTachkilFragment extends Fragment {

    public static ColorTachkilFragment instance;
    public TextEditFragment.StudioCallbacks listener;
    public StyledTextDrawable layer;
    public LinearLayout rootLayout;
    public List<String> colorList;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string. Nothing happens to
     * the model once onDestroy has cleared listener or layer.
     */
    public final ColorAdapter.OnStringSelectedListener colorSelectedListener = new ColorAdapter.OnStringSelectedListener() {
        @Override
        public void onStringSelected(String hexColor) {
            Integer color = Color.parseColor(hexColor);
            if (listener != null && layer != null) {
                ((MediaLayer) layer.model).color = color;
                listener.notifyChanged(layer, null);
            }
        }
    };
    /**
     * Bound to picker_color_solid, this asks the listener to switch the layer into the TACHKIL
     * shadow mode.
     */
    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && layer != null) {
                listener.applyShadowMode(layer, ShadowMode.TACHKIL);
            }
        }
    };
    /**
     * A picked color is applied like a palette tap. It is also stored in selectedColor, which
     * seeds the next dialog, and the palette highlight is moved to it.
     */
    public ColorDialogHelper.SolidColorCallback pickerCallback = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            Integer newColor = Color.parseColor(color);
            if (listener != null && layer != null) {
                ((MediaLayer) layer.model).color = newColor;
                listener.notifyChanged(layer, null);
            }
            pickerOpen = false;
            selectedColor = color;
            if (colorAdapter != null) {
                colorAdapter.clearSelectionForString(color);
            }
        }
        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    /**
     * This guards against opening a second dialog. It is set when the dialog opens and reset by
     * both the pick and the cancel callbacks.
     */
    public boolean pickerOpen;
    public View.OnClickListener openPickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogHelper.showSolidColorDialog(
                        getResources(),
                        getActivity(),
                        pickerCallback,
                        selectedColor,
                        false
                );
            }
        }
    };
    /**
     * White is the dialog's starting color until a color is picked or set.
     */
    public String selectedColor = "#ffffff";
    public ColorTachkilBinding binding;

    /**
     * If the palette has not been built yet, the color is only stored, and the adapter will not
     * highlight it.
     */
    public void setSelectedColor(String color) {
        this.selectedColor = color;
        if (colorAdapter != null) {
            colorAdapter.clearSelectionForString(color);
        }
    }

    /**
     * position indexes segments directly, so the piece list must be in the same order as segments.
     * That holds because the adapter's second list is segments itself or the list that was just
     * appended to an empty segments.
     */
    public BitmapAdapter.OnBitmapSelectedListener partSelectListener = new BitmapAdapter.OnBitmapSelectedListener() {
        @Override
        public void onBitmapSelected(int position, boolean isSelected) {
            if (layer != null && listener != null) {
                ((FloatList) ((MediaLayer) layer.model).segments.get(position)).flag = isSelected;
                listener.notifyChanged(layer, null);
            }
        }
    };

    /**
     * A fragment recreated through this constructor has no layer, so onCreateView returns an
     * unwired layout.
     */
    public ColorTachkilFragment() {
    }

    public ColorTachkilFragment(TextEditFragment.StudioCallbacks listener, StyledTextDrawable layer) {
        this.listener = listener;
        this.layer = layer;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = inflateBinding(inflater, container);
        rootLayout = (LinearLayout) binding.getRoot();
        if (layer != null) {
            if (listener != null) {
                // The listener is reset before any glyph extraction or rescaling below.
                listener.onReset();
            }

            // The palette is built after the current layout pass. The null check covers
            // onDestroyView clearing rootLayout before the runnable runs.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (rootLayout !=null){
                        colorRecycler = rootLayout.findViewById(R.id.rv_color);
                        colorRecycler.setHasFixedSize(true);

                        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the palette scrolls
                        // sideways without reversal.
                        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                        colorRecycler.setItemViewCacheSize(30);
                        colorRecycler.setDrawingCacheEnabled(true);
                        colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        colorList = FontUtils.getColorList();
                        colorAdapter = new ColorAdapter(colorList, colorSelectedListener);
                        colorRecycler.setItemAnimator(null);
                        colorRecycler.setAdapter(colorAdapter);
                    }
                }
            });


            Pair<List<Bitmap>, List<FloatList>> allBitmaps;
            // Empty segments means this layer has not been split yet, so the split is done once
            // here.
            if (((MediaLayer) layer.model).segments.size() < 1) {
                if (layer.cachedBitmap != null) {

                    // The center is captured before the bitmap is rebuilt, so updateSize can keep
                    // the layer on the same point.
                    PointF centered = layer.getCenterPoint();
                    layer.shrinkFactor = 1.38f;
                    ((MediaLayer) layer.model).style.textSize = ((0.999F * layer.density * ((MediaLayer) layer.model).style.textSize) / layer.cachedBitmap.getWidth());
                    ((MediaLayer) layer.model).duration = 0.0f;
                    ((MediaLayer) layer.model).speed = 0.0f;
                    ((MediaLayer) layer.model).progress = 1.38f;
                    ((MediaLayer) layer.model).playing = true;
                    ((MediaLayer) layer.model).scaleX = ((MediaLayer) layer.model).scaleY = 1.0F * layer.cachedBitmap.getWidth() / layer.density;
                    layer.recreateBitmap();

                    layer.updateSize(layer.getBitmapWidth(), layer.getBitmapHeight(), centered);
                }
                // The pair holds the glyph bitmaps and their FloatList entries. Storing the
                // entries in segments sends later views to the else branch.
                Pair glyphListPair = layer.extractGlyphs();
                ((MediaLayer) layer.model).segments.addAll((List) glyphListPair.second);
                allBitmaps = glyphListPair;
            } else {
                // The bitmaps are regenerated, but the existing segments are reused so that their
                // selection flags survive reopening.
                List<Bitmap> glyphs = layer.extractGlyphs().first;
                List<FloatList> bitmaps = ((MediaLayer) layer.model).segments;
                allBitmaps = new Pair<>(glyphs, bitmaps);
            }

            RecyclerView gridItems = rootLayout.findViewById(R.id.rv_part_bitmap);
            gridItems.setHasFixedSize(true);

            gridItems.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            gridItems.setItemViewCacheSize(30);
            gridItems.setDrawingCacheEnabled(true);
            gridItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            BitmapAdapter adapter = new BitmapAdapter(allBitmaps, partSelectListener);
            gridItems.setItemAnimator(null);
            gridItems.setAdapter(adapter);
            // The add button opens the color dialog, and the picker button applies TACHKIL mode.
            rootLayout.findViewById(R.id.add_color_solid).setOnClickListener(openPickerClickListener);
            rootLayout.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);
            return rootLayout;
        }

        // Without a layer, nothing is wired and the palette is not built.
        return rootLayout;

    }

    // Inflates the layout and binds its required child views, failing on the first one missing.
    private ColorTachkilBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_color_tachkil_islam, container, false);
        // missingId always holds the ID being checked, so the exception names the first required
        // view that is absent. For example, a layout lacking rv_color reports rv_color even though
        // both buttons were found.
        int missingId = R.id.add_color_solid;
        ImageButton addColorButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.add_color_solid);
        if (addColorButton != null) {
            missingId = R.id.picker_color_solid;
            ImageButton pickerColorButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.picker_color_solid);
            if (pickerColorButton != null) {
                missingId = R.id.rv_color;
                RecyclerView colorView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_color);
                if (colorView != null) {
                    missingId = R.id.rv_part_bitmap;
                    RecyclerView partView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_part_bitmap);
                    if (partView != null) {
                        return new ColorTachkilBinding((LinearLayout) view, addColorButton, pickerColorButton, colorView, partView, 1);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Adapters and lists are released and references dropped so the destroyed view is not kept
     * alive. The static instance is also cleared.
     */
    @Override
    public void onDestroyView() {
        if (colorRecycler != null) {
            colorRecycler.setAdapter(null);
            colorRecycler = null;
        }
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (colorList != null) {
            colorList.clear();
            colorList = null;
        }
        if (binding != null) {
            if (rootLayout != null) {
                binding.getRoot().removeView(rootLayout);
                rootLayout = null;
            }
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * Clearing listener and layer turns any late palette or dialog callback into a no-op, because
     * each callback checks both fields.
     */
    @Override
    public void onDestroy() {
        this.partSelectListener = null;
        this.openPickerClickListener = null;
        this.pickerClickListener = null;
        this.pickerCallback = null;
        this.listener = null;
        this.layer = null;
        super.onDestroy();
    }
}
