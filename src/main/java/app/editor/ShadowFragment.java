/*
 * Edits the drop shadow of one selected layer. A checkbox attaches or detaches a Shadow on the
 * layer's transform, a color preview opens a color dialog for the fill, and four 0..100 seek bars
 * set alpha, thickness, spread and softness. Every edit writes straight into
 * item.getTransform().shadow and then calls refreshShadow, which re-renders the layer on a
 * background thread and reports back through ShadowCallback. The views must be inflated before
 * bindItem or syncSeekBars do anything useful, and the listening flag decides whether progress set
 * from code is written back to the model.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import views.ViewFinder;
import app.util.FontUtils;
import app.fragment.effects.ViewEffectUtils;
import app.drawable.Shadow;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.ShadowItem;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.ColorDialogHelper;
import app.ui.binding.ShadowBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

public class ShadowFragment extends Fragment {

    /**
     * Shared instance returned by getInstance and cleared in onDestroyView, so the next
     * getInstance call after the view is destroyed builds a fresh fragment.
     */
    public static ShadowFragment instance;

    public Resources resources;
    public Layer item;
    public ShadowCallback callback;
    /**
     * When false, progress changes made from code are shown on the bars but not copied into the
     * shadow; drags released by the user are applied regardless.
     */
    public boolean listening = true;

    /**
     * When true, refreshShadow calls onBeforeUpdate before rendering. It is set only for a
     * FramedBitmapLayer whose own shadow gradient has a positive weight.
     */
    public boolean useAltRender;

    /**
     * Held by each background render so that several refreshShadow threads re-render the layer one
     * at a time instead of concurrently.
     */
    private final Object renderLock = new Object();

    /**
     * With this constructor resources and item stay null, so onCreateView returns right after
     * checking the layout and no controls get wired.
     */
    public ShadowFragment() {
    }
    public ShadowBinding toolView;

    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public SeekBar dxSeekBar;
    public SeekBar dySeekBar;

    /**
     * Last shadow shown in the editor. Unchecking the box nulls only the transform's shadow and
     * keeps this value, so checking it again restores the same settings.
     */
    public Shadow shadowValue;

    public RoundRectView colorPreview;

    /**
     * Blocks a second color dialog while one is open; each of the three dialog callbacks clears
     * it.
     */
    public boolean colorPickerOpen;

    public TextView opacityStatus;
    public TextView blurStatus;
    public TextView dxStatus;
    public TextView dyStatus;
    public CheckBox shadowCheckBox;

    public ShadowFragment(Resources resources, ShadowCallback callback, Layer selectedItem) {
        this.callback = callback;
        this.item = selectedItem;
        this.resources = resources;
    }


    /**
     * When an instance already exists, the arguments are ignored and that instance is returned
     * with its old resources, callback and item.
     */
    public static synchronized ShadowFragment getInstance(Resources resources, ShadowCallback callback, Layer selectedItem) {
        if (instance == null)
            instance = new ShadowFragment(resources, callback, selectedItem);
        return instance;
    }


    /**
     * Hands the current layer to the host through onItemChanged and does not change the shadow
     * itself.
     */
    public View.OnClickListener pickerClickListener = view -> {
        if (callback != null) {
            callback.onItemChanged(item);
        }
    };

    public ColorDialogHelper.ColorDialogCallback colorPickerListener = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String solidColor) {
            // A solid color is stored as a Gradient built from the color string, so fill always
            // holds a Gradient whichever option is picked.
            item.getTransform().shadow.fill = new Gradient(solidColor);
            refreshShadow();
            colorPreview.setColor(solidColor);
            colorPickerOpen = false;
        }

        @Override
        public void onGradientColorPicked(Gradient selectedGradient) {
            item.getTransform().shadow.fill = selectedGradient;
            refreshShadow();
            colorPreview.setColor(selectedGradient);
            colorPickerOpen = false;
        }

        @Override
        public void onCancel() {
            colorPickerOpen = false;
        }
    };

    public View.OnClickListener colorClickListener = view -> {
        if (!colorPickerOpen) {
            colorPickerOpen = true;
            // The dialog opens on shadowValue.fill, so shadowValue must be non-null before the
            // preview is tapped.
            ColorDialogHelper.showColorDialog(
                    resources,
                    requireActivity(),
                    colorPickerListener,
                    shadowValue.fill
            );
        }
    };

    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Drags are ignored while in progress and applied once in onStopTrackingTouch; this
            // branch handles only progress set from code, and only while listening.
            if (fromUser) return;
            if (listening) {
                try {
                    opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                    // Percent to 0..255 alpha, truncated: progress 50 gives 0.5 × 255 = 127.5,
                    // stored as 127; progress 100 gives 255.
                    int alpha = (int) (((double) seekBar.getProgress() / 100) * 255);
                    // Skips the costly re-render when the truncated alpha matches the stored one.
                    // The status text above is still updated.
                    if (alpha == item.getTransform().shadow.alpha) return;
                    item.getTransform().shadow.alpha = alpha;
                    refreshShadow();

                } catch (Exception ex) {
                    Log.e("Shadow : OPACITY ", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same conversion as onProgressChanged, applied once when the finger lifts.
            opacityStatus.setText(String.valueOf(seekBar.getProgress()));
            int alpha = (int) (((double) seekBar.getProgress() / 100) * 255);
            if (alpha == item.getTransform().shadow.alpha) return;
            item.getTransform().shadow.alpha = alpha;
            refreshShadow();
        }
    };

    public SeekBar.OnSeekBarChangeListener blurListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) return;
            if (listening) {
                blurStatus.setText(String.valueOf(seekBar.getProgress()));
                // Thickness is progress / 250, so the 0..100 bar covers 0 to 0.4; progress 25
                // gives 0.1.
                float size = ((float) seekBar.getProgress() / 250);
                // Exact float comparison; since both sides come from the same division, an
                // unchanged bar produces an equal value and no render.
                if (size == item.getTransform().shadow.thickness) return;
                item.getTransform().shadow.thickness = size;
                refreshShadow();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            blurStatus.setText(String.valueOf(seekBar.getProgress()));
            // Applied on release whatever the listening flag says.
            float size = ((float) seekBar.getProgress() / 250);
            if (size == item.getTransform().shadow.thickness) return;
            item.getTransform().shadow.thickness = size;
            refreshShadow();
        }
    };

    public SeekBar.OnSeekBarChangeListener dxListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) return;
            if (listening) {
                try {
                    // Spread is progress / 300, so the bar covers 0 to about 0.333; progress 30
                    // gives 0.1.
                    float size = ((float) seekBar.getProgress() / 300);
                    if (size == item.getTransform().shadow.spread) return;
                    // Unlike the opacity listener, the status text changes only when the value
                    // really differs.
                    dxStatus.setText(String.valueOf(seekBar.getProgress()));
                    item.getTransform().shadow.spread = size;
                    refreshShadow();
                } catch (Exception ex) {
                    Log.e("Shadow :DX", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float size = ((float) seekBar.getProgress() / 300);
            if (size == item.getTransform().shadow.spread) return;
            // The status is refreshed only after the equality check, so a release on an unchanged
            // value leaves the text as it was.
            ViewEffectUtils.showProgressText(seekBar, dxStatus);
            item.getTransform().shadow.spread = size;
            refreshShadow();
        }
    };

    public SeekBar.OnSeekBarChangeListener dyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) return;
            if (listening) {
                try {
                    // Softness uses the same divide-by-300 scale as spread: progress 60 gives 0.2.
                    float size = ((float) seekBar.getProgress() / 300);
                    if (size == item.getTransform().shadow.softness) return;
                    dyStatus.setText(String.valueOf(seekBar.getProgress()));
                    item.getTransform().shadow.softness = size;
                    refreshShadow();
                } catch (Exception ex) {
                    Log.e("Shadow :DY", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float size = ((float) seekBar.getProgress() / 300);
            if (size == item.getTransform().shadow.softness) return;
            // Applied on release whatever the listening flag says.
            ViewEffectUtils.showProgressText(seekBar, dyStatus);
            item.getTransform().shadow.softness = size;
            refreshShadow();
        }
    };

    /**
     * Checking shows the shadow controls and attaches shadowValue to the layer; a default dark
     * fill is created only when neither the layer nor this fragment has a shadow. Unchecking sets
     * the layer's shadow to null and hides the controls, but keeps shadowValue.
     */
    public CompoundButton.OnCheckedChangeListener shadowCheckListener = (compoundButton, checked) -> {
        View view = toolView.rootView;
        if (checked) {
            // Flushes any pending dirty flag to the host before the shadow is attached.
            if (callback != null)
                commitPending();
            view.findViewById(R.id.layout_tool_shadow).setVisibility(View.VISIBLE);
            if (item.getTransform().shadow == null && shadowValue == null) {
                shadowValue = new Shadow(new Gradient("#2e2e2e"));
            }
            item.getTransform().shadow = shadowValue;
            refreshShadow();
            // Both shadowValue and colorPreview are non-null here, since the branch above
            // guarantees a value and the checkbox exists only after onCreateView.
            colorPreview.setColor(shadowValue.fill);
            listening = false;
            // Pushes the attached shadow's values onto the bars so they match the layer, not the
            // previous bar positions.
            syncSeekBars();
        } else {
            item.getTransform().shadow = null;
            // Re-renders so the layer loses its shadow before the controls are hidden.
            refreshShadow();
            view.findViewById(R.id.layout_tool_shadow).setVisibility(View.GONE);
        }
    };

    /**
     * When visible, the preview is recolored from shadowValue.fill, so both colorPreview and
     * shadowValue must already be set.
     */
    public final void setShadowVisible(final ScrollView scrollView, final boolean visible) {
        View layout = scrollView.findViewById(R.id.layout_tool_shadow);
        if (visible) {
            layout.setVisibility(View.VISIBLE);
            colorPreview.setColor(shadowValue.fill);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the layer's dirty flag and tells the host once; further calls do nothing until the
     * flag is set again.
     */
    public final void commitPending() {
       if (callback != null && item.dirty) {
           item.dirty = false;
           callback.onDirtyCleared();
       }
    }


    /**
     * Returns early until onCreateView has built toolView, so rebinding before the view exists
     * keeps the old item.
     */
    public final void bindItem(Layer item) {
       if (toolView == null) return;
       this.item = item;
       this.shadowValue = item.getTransform().shadow;
       boolean shadowSet = shadowValue != null;
       // If this flips the checkbox state, shadowCheckListener fires and re-renders the new item;
       // if the state is unchanged, no listener runs.
       shadowCheckBox.setChecked(shadowSet);
       setShadowVisible(toolView.rootView, shadowSet);
       if (this.item instanceof FramedBitmapLayer) {
          WeightedGradient grad = ((FramedBitmapLayer) this.item).shadow;
          // Only a FramedBitmapLayer updates this flag; for other layer types it keeps the
          // previous item's value.
          this.useAltRender = grad != null && grad.weight > 0;
       }
       if (shadowSet) syncSeekBars();
    }

    public final void syncSeekBars() {
       // Inverse of the slider scales. Alpha is divided by 255, so an alpha of 255 shows 100.
       // Thickness 0.4 × 250 = 100 and spread 1/3 × 300 = 100. Requires shadowValue to be
       // non-null. Listening is paused so the converted values are not written back.
       boolean wasListening = listening;
       listening = false;
       opacitySeekBar.setProgress((int) (((float) shadowValue.alpha / 255) * 100));
       ViewEffectUtils.showProgressText(opacitySeekBar, opacityStatus);
       blurSeekBar.setProgress((int) ((shadowValue.thickness * 250)));
       if (dxSeekBar != null) {
            dxSeekBar.setProgress((int) ((shadowValue.spread * 300)));
            ViewEffectUtils.showProgressText(dxSeekBar, dxStatus);
       }
       if (dySeekBar != null) {
            dySeekBar.setProgress((int) ((shadowValue.softness * 300)));
            ViewEffectUtils.showProgressText(dySeekBar, dyStatus);
       }
       ViewEffectUtils.showProgressText(blurSeekBar, blurStatus);
       // Restores the earlier state instead of forcing true, so a caller that paused listening
       // keeps it paused.
       listening = wasListening;
    }

    /**
     * First checks that every required child view exists and builds the binding. It returns early
     * when resources or item are missing, and otherwise labels, wires and fills the controls from
     * the layer's shadow.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_shadow, container, false);
        // Every required child view must be present in the layout
        int missingId;
        if (ViewFinder.findChildViewById(v, R.id.btn_decrement_horizontal) == null) {
            missingId = R.id.btn_decrement_horizontal;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_decrement_opacity) == null) {
            missingId = R.id.btn_decrement_opacity;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_decrement_vertical) == null) {
            missingId = R.id.btn_decrement_vertical;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_increment_horizontal) == null) {
            missingId = R.id.btn_increment_horizontal;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_increment_opacity) == null) {
            missingId = R.id.btn_increment_opacity;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_increment_vertical) == null) {
            missingId = R.id.btn_increment_vertical;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_left_shadow) == null) {
            missingId = R.id.btn_left_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_right_shadow) == null) {
            missingId = R.id.btn_right_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_top_left_shadow) == null) {
            missingId = R.id.btn_top_left_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.btn_top_right_shadow) == null) {
            missingId = R.id.btn_top_right_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.checkbox) == null) {
            missingId = R.id.checkbox;
        } else if (ViewFinder.findChildViewById(v, R.id.hint_color_shadow) == null) {
            missingId = R.id.hint_color_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_blur_shadow) == null) {
            missingId = R.id.layout_blur_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_color_bg_outline_text) == null) {
            missingId = R.id.layout_color_bg_outline_text;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_dx_blur_shadow) == null) {
            missingId = R.id.layout_dx_blur_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_dy_blur_shadow) == null) {
            missingId = R.id.layout_dy_blur_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_opacity_shadow) == null) {
            missingId = R.id.layout_opacity_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_tool_shadow) == null) {
            missingId = R.id.layout_tool_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.layout_type_shadow) == null) {
            missingId = R.id.layout_type_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.picker_shadow) == null) {
            missingId = R.id.picker_shadow;
        } else if (ViewFinder.findChildViewById(v, R.id.seekbar_blur) == null) {
            missingId = R.id.seekbar_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.seekbar_dx_blur) == null) {
            missingId = R.id.seekbar_dx_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.seekbar_dy_blur) == null) {
            missingId = R.id.seekbar_dy_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.seekbar_opacity) == null) {
            missingId = R.id.seekbar_opacity;
        } else if (ViewFinder.findChildViewById(v, R.id.status_blur) == null) {
            missingId = R.id.status_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.status_dx_blur) == null) {
            missingId = R.id.status_dx_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.status_dy_blur) == null) {
            missingId = R.id.status_dy_blur;
        } else if (ViewFinder.findChildViewById(v, R.id.status_opacity) == null) {
            missingId = R.id.status_opacity;
        } else {
            // The switch is looked up but not required
            ViewFinder.findChildViewById(v, R.id.switch_shadow);
            if (ViewFinder.findChildViewById(v, R.id.tv_blur) == null) {
                missingId = R.id.tv_blur;
            } else if (ViewFinder.findChildViewById(v, R.id.tv_color) == null) {
                missingId = R.id.tv_color;
            } else if (ViewFinder.findChildViewById(v, R.id.tv_dx) == null) {
                missingId = R.id.tv_dx;
            } else if (ViewFinder.findChildViewById(v, R.id.tv_dy) == null) {
                missingId = R.id.tv_dy;
            } else if (ViewFinder.findChildViewById(v, R.id.tv_opacity) == null) {
                missingId = R.id.tv_opacity;
            } else if (ViewFinder.findChildViewById(v, R.id.tv_shadow) == null) {
                missingId = R.id.tv_shadow;
            } else {
                missingId = 0;
            }
        }
        // Only the first missing view in the order checked above is reported, by its resource
        // name.
        if (missingId != 0) {
            String resourceName = v.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a ScrollView, because setShadowVisible and the binding both take
        // it as one.
        toolView = new ShadowBinding((ScrollView) v);
        // Past this point every field below is assigned; an early return leaves them null and the
        // controls unwired.
        if (resources == null || item == null) return v;

        ((TextView) v.findViewById(R.id.tv_shadow)).setText(resources.getString(R.string.shadow));
        ((TextView) v.findViewById(R.id.tv_color)).setText(resources.getString(R.string.color));
        ((TextView) v.findViewById(R.id.tv_blur)).setText(resources.getString(R.string.blur));
        ((TextView) v.findViewById(R.id.tv_dx)).setText(resources.getString(R.string.skew_x));
        ((TextView) v.findViewById(R.id.tv_dy)).setText(resources.getString(R.string.skew_y));
        ((TextView) v.findViewById(R.id.tv_opacity)).setText(resources.getString(R.string.opacity));

        // Assigned before setShadowVisible is called below, which may recolor it.
        colorPreview = v.findViewById(R.id.hint_color_shadow);
        colorPreview.setOnClickListener(colorClickListener);
        blurStatus = v.findViewById(R.id.status_blur);
        shadowValue = item.getTransform().shadow;
        shadowCheckBox = v.findViewById(R.id.checkbox);
        boolean shadowSet = shadowValue != null;
        // Set before the listener is attached, so the initial state does not trigger a render.
        shadowCheckBox.setChecked(shadowSet);
        shadowCheckBox.setText(resources.getString(R.string.shadow));
        shadowCheckBox.setTypeface(FontUtils.getTypeface(requireContext(),resources));
        shadowCheckBox.setOnCheckedChangeListener(shadowCheckListener);
        blurSeekBar = v.findViewById(R.id.seekbar_blur);
        // Every bar runs 0..100; the divisors 250 and 300 in the listeners and syncSeekBars assume
        // this range.
        blurSeekBar.setMax(100);
        blurSeekBar.setOnSeekBarChangeListener(blurListener);
        opacitySeekBar = v.findViewById(R.id.seekbar_opacity);
        opacitySeekBar.setMax(100);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        // Runs before the status views are assigned; it needs only colorPreview and shadowValue,
        // which are already set.
        setShadowVisible((ScrollView) v, shadowSet);
        opacityStatus = v.findViewById(R.id.status_opacity);
        dxStatus = v.findViewById(R.id.status_dx_blur);
        dyStatus = v.findViewById(R.id.status_dy_blur);
        dxSeekBar = v.findViewById(R.id.seekbar_dx_blur);
        dxSeekBar.setMax(100);
        dxSeekBar.setOnSeekBarChangeListener(dxListener);
        dySeekBar = v.findViewById(R.id.seekbar_dy_blur);
        dySeekBar.setMax(100);
        dySeekBar.setOnSeekBarChangeListener(dyListener);
        // Same rule as in bindItem, so a freshly created view and a rebound item pick the render
        // mode the same way.
        if (item instanceof FramedBitmapLayer) {
            WeightedGradient grad = ((FramedBitmapLayer) this.item).shadow;
            this.useAltRender = grad != null && grad.weight > 0;
        }
        // Called after every bar and status view is assigned, because syncSeekBars touches all of
        // them.
        if (shadowSet) syncSeekBars();
        // Picker
        View btn = v.findViewById(R.id.picker_shadow);
        // Handled by pickerClickListener, which forwards the item to the host.
        btn.setOnClickListener(pickerClickListener);
        // Each step button gets this fragment so its handler can reach the bars and the current
        // shadow.
        v.findViewById(R.id.btn_increment_horizontal).setOnClickListener(new ProgressIncreaseListener(this));
        v.findViewById(R.id.btn_decrement_horizontal).setOnClickListener(new ProgressDecreaseListener(this));
        v.findViewById(R.id.btn_increment_opacity).setOnClickListener(new ProgressIncrementClickListener(this));
        v.findViewById(R.id.btn_decrement_opacity).setOnClickListener(new ProgressDecrementClickListener(this));
        v.findViewById(R.id.btn_increment_vertical).setOnClickListener(new ProgressIncrementListener(this));
        v.findViewById(R.id.btn_decrement_vertical).setOnClickListener(new ProgressDecrementListener2(this));

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the shared instance so getInstance will not return a fragment without a view.
        instance = null;
        if (toolView != null) {
            // Empties the root and drops the binding, so bindItem becomes a no-op until the view
            // is created again.
            toolView.rootView.removeAllViews();
            toolView = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // With callback null, refreshShadow does nothing, and a render still running skips
        // onUpdateFinished when it returns to the UI thread.
        callback = null;
        item = null;
        opacityListener = null;
        shadowCheckListener = null;
        blurListener = null;
        dxListener = null;
        dyListener = null;
        colorClickListener = null;
        colorPickerListener = null;
        pickerClickListener = null;
    }

    /**
     * Does nothing while callback is null. Otherwise it calls onBeforeUpdate if useAltRender is
     * set and flushes the dirty flag on the calling thread. It then starts one new thread per call
     * that flushes again, re-renders the layer under renderLock, and posts onUpdateFinished to the
     * UI thread.
     */
    public final void refreshShadow() {
        if (callback != null) {
            if (useAltRender)
                callback.onBeforeUpdate();
            commitPending();
            // Each call starts its own thread; renderLock makes them render one at a time, but
            // Java locking does not fix which waiting thread goes first.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Second flush in case the dirty flag was set again between the call and the
                    // thread starting.
                    commitPending();

                    synchronized (renderLock) {
                    try {

                        // Independent checks, so a layer that is several of these types gets every
                        // matching step in this order. A null item matches none of them and
                        // nothing is rendered.
                        if (item instanceof StyledTextDrawable) {
                            ((StyledTextDrawable) item).recreateBitmap();
                        }
                        if (item instanceof TextSticker)
                            ((TextSticker) item).refresh();
                        if (item instanceof ShadowItem)
                            ((ShadowItem) item).buildShadow();
                        if (item instanceof FramedBitmapLayer)
                            ((FramedBitmapLayer) item).renderLayers();
                        if (item instanceof BitmapSticker)
                            ((BitmapSticker) item).renderOutput();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    }

                    // Read after rendering, since the fragment may have been detached while the
                    // thread worked.
                    FragmentActivity activity = ShadowFragment.this.getActivity();
                    // Skipped when the fragment is no longer attached.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the fragment may have been
                            // destroyed while rendering.
                            if (callback != null)
                                callback.onUpdateFinished();
                        }
                    });

                }
            });
            th.start();
        }
    }

    /**
     * Host hooks. onItemChanged runs on a picker tap, onDirtyCleared when a dirty flag is flushed,
     * onBeforeUpdate before a render when useAltRender is set, and onUpdateFinished on the UI
     * thread after each render.
     */
    public interface ShadowCallback {

        /**
         * Receives the layer currently bound to this fragment.
         */
        void onItemChanged(Layer item);

        /**
         * Called on whichever thread ran commitPending, including the background render thread.
         */
        void onDirtyCleared();

        /**
         * Called on the thread that called refreshShadow, before the render thread starts.
         */
        void onBeforeUpdate();

        /**
         * Always delivered on the UI thread, and skipped once the fragment is detached or
         * destroyed.
         */
        void onUpdateFinished();
    }

}
