/*
 * Bottom-panel fragment for choosing a shape mask, its solid fill color and its opacity, and for
 * removing the mask. onCreateView checks the layout and sets up a color list. It then posts a
 * runnable that builds the horizontal mask list and a 0–255 opacity bar once the root has a width,
 * starting from the mask position last saved in the "shape_mask" preferences. Color, opacity and
 * remove actions reach the editor through the listener passed to the constructor, cast back to
 * ShapeMaskEntityListener. Color and opacity changes are written straight into the mask view's
 * current entity, which is then invalidated. onDestroyView saves the selected position and
 * releases the views, and onDestroy drops the listeners.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.CountFlag;
import app.editor2.Gradient;
import app.sticker.GradientItem;
import app.ui.BillingPrefs;
import app.ui.adapter.ColorAdapter;
import app.ui.adapter.TextTemplateAdapter;
import app.ui.binding.LinearLayoutBinding;
import app.util.FontUtils;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskApplyTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskEntityListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;
import java.util.List;

public class ShapeMaskFragment extends Fragment {
    public static ShapeMaskFragment instance = null;
    public ImageButton unborderButton;
    public LinearLayout opacityLayout;
    public LinearLayout colorLayout;
    public SeekBar opacitySeekBar;
    public TextView opacityStatusText;

    public LinearLayoutBinding binding;
    /**
     * Mask being edited, or null when the panel opens for a new mask; null makes onCreateView
     * apply a default mask and makes the color and opacity handlers do nothing.
     */
    public GradientItem maskEntity;
    /**
     * Holds the ShapeMaskEntityListener given to the constructor; every use casts it back to that
     * type to reach the activity's mask view.
     */
    public MaskListener maskListener;

    public RecyclerView maskRecycler;
    /**
     * Created only inside the posted runnable, so it is null until the first layout pass; the
     * remove button and onDestroyView check for that.
     */
    public TextTemplateAdapter maskAdapter;

    public OpacityChangeListener opacityListener = new OpacityChangeListener();
    public ColorSelectListener colorListener = new ColorSelectListener();

    public Resources resources;

    public static interface MaskListener {
        void onShapeDeleted(GradientItem mbackgroundMaskEntity);
    }


    /**
     * Constructor used by the editor; the no-argument one leaves resources, entity and listener
     * null, and onCreateView then returns the bare layout.
     */
    public ShapeMaskFragment(Resources resources, GradientItem fl, ShapeMaskEntityListener mListener) {
        this.maskEntity = fl;
        this.maskListener = mListener;
        this.resources = resources;
    }

    public ShapeMaskFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape_mask, container, false);
        int missingId = R.id.btn_unborder;
        // every required view must be present, otherwise the id of the missing one is reported
        missing:
        {
            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_unborder) == null) {
                break missing;
            }
            missingId = R.id.hint_color_fill;
            if ((RoundRectView) ViewFinder.findChildViewById(view, R.id.hint_color_fill) == null) {
                break missing;
            }
            missingId = R.id.layout_color_bg_fill_text_;
            if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_color_bg_fill_text_) == null) {
                break missing;
            }
            missingId = R.id.layout_opacity;
            if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_opacity) == null) {
                break missing;
            }
            missingId = R.id.rv;
            if ((RecyclerView) ViewFinder.findChildViewById(view, R.id.rv) == null) {
                break missing;
            }
            missingId = R.id.rv_color;
            if ((RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_color) == null) {
                break missing;
            }
            missingId = R.id.seekbar_opacity;
            if ((SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_opacity) == null) {
                break missing;
            }
            missingId = R.id.status_seekbar_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.status_seekbar_opacity) == null) {
                break missing;
            }
            missingId = R.id.tv_color;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_color) == null) {
                break missing;
            }
            missingId = R.id.tv_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_opacity) == null) {
                break missing;
            }
            final LinearLayout root = (LinearLayout) view;
            binding = new LinearLayoutBinding(root);
            // Without resources nothing is labelled or wired, so the panel shows only the inflated
            // layout.
            if (resources == null) {
                return root;
            }
            TextView opacityTitle = (TextView) root.findViewById(R.id.tv_opacity);
            opacityTitle.setText(resources.getString(R.string.opacity));
            TextView colorTitle = (TextView) root.findViewById(R.id.tv_color);
            colorTitle.setText(resources.getString(R.string.color));
            this.colorLayout = (LinearLayout) root.findViewById(R.id.layout_color_bg_fill_text_);
            this.opacityLayout = (LinearLayout) root.findViewById(R.id.layout_opacity);
            maskRecycler = (RecyclerView) root.findViewById(R.id.rv);
            maskRecycler.setHasFixedSize(true);
            maskRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            maskRecycler.setItemViewCacheSize(20);
            maskRecycler.setDrawingCacheEnabled(true);
            maskRecycler.setItemAnimator(null);
            maskRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            RecyclerView colorRecycler = (RecyclerView) root.findViewById(R.id.rv_color);
            colorRecycler.setHasFixedSize(true);
            colorRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            colorRecycler.setItemViewCacheSize(30);
            colorRecycler.setDrawingCacheEnabled(true);
            colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Swatch strings come from FontUtils.loadFonts(), and a tap goes to colorListener.
            ColorAdapter colorAdapter = new ColorAdapter(FontUtils.loadFonts(), colorListener);
            colorRecycler.setItemAnimator(null);
            colorRecycler.setAdapter(colorAdapter);
            // Last selected mask position saved by onDestroyView; 0 on first use, and it may be -1
            // if nothing was selected when it was saved.
            int motionItem = requireContext().getSharedPreferences("shape_mask", 0).getInt("item", 0);
            boolean editing = maskEntity != null;
            // A new mask gets mask_pro_24 applied on the mask view's next frame and start position
            // 1, which is where mask_pro_24 sits in the list built below.
            if (!editing) {
                if (ShapeMaskFragment.this.maskListener != null) {
                    ShapeMaskEntityListener shapeMaskEntityListener = (ShapeMaskEntityListener) ShapeMaskFragment.this.maskListener;
                    shapeMaskEntityListener.activity.maskView.post(new ShapeMaskApplyTask(shapeMaskEntityListener, R.drawable.mask_pro_24));
                }
                motionItem = 1;
            }
            // Locking is on unless some product has been purchased; the adapter receives this
            // flag.
            final boolean lockEnabled = !BillingPrefs.isAnyProductPurchased(requireContext());
            // Copied into an effectively final local so the anonymous runnable can capture it.
            int finalMotionItem = motionItem;
            // Posted so the root has been measured; getWidth() would still be 0 while onCreateView
            // runs.
            root.post(new Runnable() {
                @Override
                public void run() {
                    // Each mask cell is a fifth of the panel width, for example 1080 px wide gives
                    // 216 px.
                    int itemSize = (int) (root.getWidth() * 0.2f);
                    // The order of this list fixes the positions stored in preferences and the
                    // position 1 chosen for a new mask, so reordering it shifts what those saved
                    // numbers point to.
                    ShapeMaskFragment.this.maskAdapter = new TextTemplateAdapter(finalMotionItem, lockEnabled, ShapeMaskFragment.this.maskListener, new ArrayList<CountFlag>() {
                        {
                            add(new CountFlag(R.drawable.mask_pro_23));
                            add(new CountFlag(R.drawable.mask_pro_24));
                            add(new CountFlag(R.drawable.mask_pro_21));
                            add(new CountFlag(R.drawable.mask_pro_22));
                            add(new CountFlag(R.drawable.mask_pro_25));

                            add(new CountFlag(R.drawable.mask_pro_7, 0));
                            add(new CountFlag(R.drawable.mask_pro_8, 0));
                            add(new CountFlag(R.drawable.mask_palastine));
                            add(new CountFlag(R.drawable.mask_pro_16));
                            add(new CountFlag(R.drawable.mask_pro_1));
                            add(new CountFlag(R.drawable.mask_pro_26));
                            add(new CountFlag(R.drawable.mask_pro_27));
                            add(new CountFlag(R.drawable.mask_pro_2, 0));
                            add(new CountFlag(R.drawable.mask_pro_3, 0));
                            add(new CountFlag(R.drawable.mask_pro_4, 0));
                            add(new CountFlag(R.drawable.mask_pro_5, 0));
                            add(new CountFlag(R.drawable.mask_pro_6));
                            add(new CountFlag(R.drawable.mask_pro_12, 0));
                            add(new CountFlag(R.drawable.mask_pro_9));
                            add(new CountFlag(R.drawable.mask_pro_10));
                            add(new CountFlag(R.drawable.mask_pro_11));
                            add(new CountFlag(R.drawable.mask_pro_13, 0));
                            add(new CountFlag(R.drawable.mask_pro_14, 0));
                            add(new CountFlag(R.drawable.mask_pro_15, 0));
                            add(new CountFlag(R.drawable.mask_pro_17, 0));
                            add(new CountFlag(R.drawable.mask_pro_18, 0));
                            add(new CountFlag(R.drawable.mask_pro_19, 0));
                            add(new CountFlag(R.drawable.mask_pro_20, 0));

                        }
                    }, itemSize);
                    maskRecycler.setAdapter(maskAdapter);
                    // Scrolls so the chosen item sits two cells from the start, clamped at 0:
                    // position 7 scrolls to 5, while positions -1 to 2 all scroll to 0.
                    maskRecycler.scrollToPosition(Math.max(finalMotionItem - 2, 0));
                    opacityStatusText = (TextView) root.findViewById(R.id.status_seekbar_opacity);
                    opacitySeekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);
                    // Range matches an 8-bit alpha channel, 0 to 255.
                    opacitySeekBar.setMax(255);
                    // With an entity the bar shows its gradient alpha; if that gradient is null,
                    // bar and label keep their layout defaults.
                    if (maskEntity != null) {
                        Gradient bus = maskEntity.gradient;
                        if (bus != null) {
                            opacitySeekBar.setProgress(bus.alpha);
                            opacityStatusText.setText (String.valueOf(maskEntity.gradient.alpha));
                        }
                    } else {
                        // New masks start half opaque, at 128 of 255.
                        opacitySeekBar.setProgress(128);
                        opacityStatusText.setText (String.valueOf(128));
                    }
                    // Attached after setProgress so that setting the start value does not trigger
                    // onProgressChanged.
                    opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
                }
            });
            unborderButton = (ImageButton) root.findViewById(R.id.btn_unborder);
            unborderButton.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the first successful press acts; the button then stays selected, so
                        // later presses only repeat setSelected.
                        if (!unborderButton.isSelected()) {
                            unborderButton.setBackgroundResource(R.drawable.bg_un_border);
                            // INVISIBLE rather than GONE keeps the panel's layout size unchanged.
                            colorLayout.setVisibility(View.INVISIBLE);
                            opacityLayout.setVisibility(View.INVISIBLE);
                            if (maskAdapter != null) {
                                int oldPosition = maskAdapter.selectedPosition;
                                // -1 means no selection; the previously selected row is redrawn so
                                // its highlight clears.
                                if (oldPosition != -1) {
                                    maskAdapter.selectedPosition = -1;
                                    maskAdapter.notifyItemChanged(oldPosition);
                                }
                            }
                            // Asks the editor to remove the mask, passing the entity this panel
                            // was opened with, which is null for a new mask.
                            if (maskListener != null) {
                                MaskListener motionNoneTemplateListener = maskListener;
                                GradientItem motionEntity = maskEntity;
                                ((ShapeMaskEntityListener) motionNoneTemplateListener).onShapeDeleted(motionEntity);
                            }
                        }
                        unborderButton.setSelected(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return root;
        }
        // Reached only through a break in the block above, with missingId naming the first view
        // not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the selected position, possibly -1, which onCreateView reads back as the start
        // item next time; requireContext still works here because the fragment is attached.
        if (maskAdapter != null) {
            Context context = requireContext();
            context.getSharedPreferences("shape_mask", 0).edit().putInt("item", maskAdapter.selectedPosition).apply();
        }
        if (maskRecycler != null) {
            // Detaching the adapter and clearing the fields lets the views be released while the
            // fragment object itself may stay alive.
            maskRecycler.setAdapter(null);
            this.maskRecycler = null;
        }

        if (binding != null) {
            binding.layout.removeAllViews();
            this.binding = null;
        }

        instance = null;
        opacitySeekBar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With maskListener null, both handlers below return without acting if they are still
        // called.
        this.colorListener = null;
        this.maskListener = null;
        this.opacityListener = null;
    }

    public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Acts only when there is a listener and an entity being edited. The alpha goes to the
         * entity the mask view currently holds, which may differ from maskEntity, and the view is
         * redrawn. The label follows the bar even when the mask view has no entity.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            MaskListener maskListener = ShapeMaskFragment.this.maskListener;
            if (maskListener != null && ShapeMaskFragment.this.maskEntity != null) {
                int alpha= progress;
                if (((ShapeMaskEntityListener) maskListener).activity.maskView.getShapeMaskEntity() != null) {
                    ((ShapeMaskEntityListener) maskListener).activity.maskView.getShapeMaskEntity().gradient.alpha = progress;
                    ((ShapeMaskEntityListener) maskListener).activity.maskView.invalidate();
                }
                opacityStatusText.setText(String.valueOf(alpha));
            }

        }
    }

    public class ColorSelectListener implements ColorAdapter.OnStringSelectedListener {

        @Override
        public void onStringSelected(String colorString) {
            MaskListener maskListener = ShapeMaskFragment.this.maskListener;
            if (maskListener != null && ShapeMaskFragment.this.maskEntity != null) {
                List<String> gradientData = new ArrayList<>();
                gradientData.add(colorString.toUpperCase());
                gradientData.add(colorString.toUpperCase());

                // As with opacity, this edits the mask view's current entity and does nothing when
                // it has none.
                if (((ShapeMaskEntityListener) maskListener).activity.maskView.getShapeMaskEntity() != null) {
                    GradientItem shapeMaskEntity = ((ShapeMaskEntityListener) maskListener).activity.maskView.getShapeMaskEntity();
                    shapeMaskEntity.gradient.setFirstColor(gradientData.get(0));
                    shapeMaskEntity.gradient.setSecondColor(gradientData.get(1));
                    ((ShapeMaskEntityListener) maskListener).activity.maskView.invalidate();
                }

            }
        }
    }
}
