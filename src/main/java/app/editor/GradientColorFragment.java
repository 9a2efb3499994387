/*
 * Lets the user choose a gradient fill from a horizontal palette or a two-colour dialog, then tune
 * its linear orientation or radial offset plus an opacity2 value. The constructor used decides the
 * target: a text layer edited through StudioCallbacks, an overlay tool listener, or a background
 * picker listener. Palette picks, dialog results, seekbar moves and type-button clicks all mutate
 * the shared selectedColor and pass it to the static applyColor, which writes it into the layer
 * model or its active effect states and notifies whichever listeners are set. onCreateView checks
 * the inflated layout before wiring it, and onDestroy drops every reference.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

import java.util.ArrayList;

import types.EditAction;
import app.util.FontUtils;
import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.drawable.TextStyle;
import app.editor2.Gradient;
import app.editor2.LayerState;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.CancelColorPickListener;
import app.ui.ColorDialogHelper;
import app.ui.ColorPickerClickListener;
import app.ui.PrefsHelper;
import app.ui.PrimaryColorPickClickListener;
import app.ui.PrimaryColorTabClickListener;
import app.ui.ProgressChangeListener;
import app.ui.SecondColorPickClickListener;
import app.ui.SecondaryColorTabClickListener;
import app.ui.adapter.ColorAdapter;
import app.ui.binding.LayoutPairBinding;
import views.ViewFinder;

public class GradientColorFragment
        extends Fragment {
    /**
     * Static handle that onDestroy clears to null.
     */
    public static GradientColorFragment instance;
    public ImageView linearTypeButton;
    public ImageView radiusTypeButton;
    public Resources resources;
    /**
     * When true, the gradient seekbar applies its value only when the touch is released, not on
     * every progress change.
     */
    public boolean fromPicker;
    /**
     * Mirrors selectedColor.type (0 means linear). It drives the button highlight and decides
     * which type button still reacts to a click.
     */
    public boolean linearType = true;
    public TextEditFragment.StudioCallbacks callback;
    public StyledTextDrawable gradientItem;
    public OverlayFragment.OverlayCallback toolListener;
    public TextSticker radialItem;
    public BackgroundTabsFragment.StudioListener pickerListener;
    /**
     * Gradient being edited. The seekbar and type buttons mutate this object in place before
     * passing it to applyColor.
     */
    public Gradient selectedColor;
    /**
     * Palette callback. A new pick inherits the current shape settings so that switching swatches
     * keeps the angle, offset and type.
     */
    public ColorAdapter.OnColorSelectedListener colorSelectListener = new ColorAdapter.OnColorSelectedListener() {
        @Override
        public void onColorSelected(Gradient selectableColor) {
            // Compares references, so tapping the swatch that is already selected does nothing.
            if(selectedColor==selectableColor){
                return;
            }
            if (selectedColor != null) {
                selectableColor.offset = selectedColor.offset;
                selectableColor.type = selectedColor.type;
                selectableColor.orientation = selectedColor.orientation;
            }
            selectedColor = selectableColor;
            // Without a layer target, the orientation/offset tools appear on the first pick. With
            // a layer target, the opacity2 edit panel opens instead, once.
            if (rootLayout.findViewById(R.id.layout_tool_gradient).getVisibility() == View.GONE && gradientItem == null && radialItem == null) {
                rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                setupColorTools();
            }else    if (rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.GONE && (gradientItem != null || radialItem != null)) {
                toggleEditPanel(rootLayout);
            }
            applyColor(GradientColorFragment.this, selectableColor);

        }
    };
    public boolean dialogOpen;
    /**
     * Result of the custom colour dialog. Unlike the palette path, it copies the shape settings
     * before the identity check.
     */
    public ColorDialogHelper.GradientColorCallback colorDialogListener = new ColorDialogHelper.GradientColorCallback() {
        @Override
        public void onGradientColorPicked(Gradient color) {
            dialogOpen = false;
            if (selectedColor != null) {

                color.offset = selectedColor.offset;
                color.type = selectedColor.type;
                color.orientation = selectedColor.orientation;
            }
            if(selectedColor==color){
                return;
            }
            selectedColor = color;
            if (rootLayout.findViewById(R.id.layout_tool_gradient).getVisibility() == View.GONE && gradientItem == null && radialItem == null) {
                rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                setupColorTools();
            }else    if (rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.GONE && (gradientItem != null || radialItem != null)) {
                toggleEditPanel(rootLayout);
            }
            applyColor(GradientColorFragment.this, color);
            // Tells the adapter about the dialog-picked gradient so its palette selection can be
            // updated.
            if(colorAdapter!=null) {
                colorAdapter.clearSelectionForColor(color);
            }
        }

        @Override
        public void onCancel() {
            // Resets the guard so the add button can open the dialog again.
            dialogOpen = false;
        }
    };

    public LayoutPairBinding binding;

    /**
     * Pushes a gradient to every target this fragment was built for: the text or shape layer
     * (through callback), then pickerListener, then toolListener. An early return inside the layer
     * branch also skips both listeners.
     */
    public static void applyColor(GradientColorFragment gradientColorFragment, Gradient color) {
        Gradient colorS;
        TextEditFragment.StudioCallbacks callback = gradientColorFragment.callback;
        if (callback != null) {
            StyledTextDrawable gradientItem = gradientColorFragment.gradientItem;
            if (gradientItem != null) {
                // The current colour is read from the newest effect state (its colorIndex used as
                // both stops) when effects exist, otherwise from the style fill.
                if (((MediaLayer) gradientItem.model).effects.size() > 0) {
                    ArrayList<LayerState> effects = ((MediaLayer) gradientItem.model).effects;
                    String hex = AppUtils.toHexString(effects.get(effects.size() - 1).colorIndex);
                    colorS = new Gradient(hex, hex);
                } else {
                    colorS = ((MediaLayer) gradientItem.model).style.colorFill;
                }
                // This is a reference check. In the effects case colorS is a freshly built
                // Gradient, so only an unchanged style fill causes the early return.
                if(colorS==color){
                    return;
                }
                Context context = gradientColorFragment.getContext();
                // Opens an edit on the drawable before its model is changed. recreateBitmap below
                // then redraws it.
                gradientItem.beginEdit();
                MediaLayer model = (MediaLayer) gradientItem.model;
                boolean flagged = false;
                // Without autoplay, every active effect state receives the gradient. If any active
                // state is flagged, the gradient is also saved with setLastColorIcon.
                if (model.effects.size() > 0 && !model.autoplay) {
                    for (LayerState layerState : (ArrayList<LayerState>) model.effects) {
                        if (layerState.active) {
                            if (!flagged) {
                                if (layerState.flagged) {
                                    flagged = true;
                                }
                            }
                            layerState.setGradient(color);
                        }
                    }
                    if (flagged) {
                        PrefsHelper.setLastColorIcon(context, color);
                    }
                } else if (model.effects.size() > 0 && model.autoplay) {
                    if (model.index != -1) {
                        ((LayerState) model.effects.get(model.index)).setGradient(color);
                        if (((LayerState) model.effects.get(model.index)).enabled) {
                            PrefsHelper.setLastColorQuran(context, color);
                        }
                    } else {
                        // A looping model also stores the gradient as the last Quran colour before
                        // the style fill is replaced.
                        if (model.loop) {
                            PrefsHelper.setLastColorQuran(context, color);
                        }
                        model.style.colorFill = color;
                    }
                } else {
                    if (model.loop) {
                        PrefsHelper.setLastColorQuran(context, color);
                    }
                    model.style.colorFill = color;
                }

                gradientItem.recreateBitmap();
                // Notifies the host only after the bitmap has been rebuilt, so listeners see the
                // new rendering.
                callback.notifyChanged(gradientItem, EditAction.COLOR_TEXT);
            }
            TextSticker radialItem = gradientColorFragment.radialItem;
            if (radialItem != null) {
                TextStyle style = ((ShapeLayer) radialItem.model).style;
                // Reference check on the shape's fill. A match returns before the picker and tool
                // listeners run.
                if(style.colorFill==color){
                    return;
                }
                style.colorFill = color;
                radialItem.refresh();
                callback.notifyChanged(radialItem, EditAction.COLOR_TEXT);
            }
        }
        // For the background picker, a non-zero adapter position is saved under PREF_bg_pos_rv,
        // which onCreateView reads back. Position 0 is never written, so an older saved value
        // stays.
        if (gradientColorFragment.pickerListener != null) {
            ColorAdapter colorAdapter = gradientColorFragment.colorAdapter;
            if (colorAdapter != null) {
                if (colorAdapter.getSelected() != 0) {
                    Context context = gradientColorFragment.getContext();
                    int position = colorAdapter.getSelected();
                    SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
                    editor.putInt("PREF_bg_pos_rv", position);
                    editor.apply();
                }
            }
            gradientColorFragment.pickerListener.onPaintChanged(color);
        }
        if (gradientColorFragment.toolListener != null) {
            gradientColorFragment.toolListener.onGradientChanged(color);
        }
    }

    /**
     * Constructor for editing a layer. It keeps the layer under the fields its type matches and
     * seeds selectedColor from the style fill only when that fill is non-null. The shape layer is
     * checked second, so its fill wins if both casts apply.
     */
    public GradientColorFragment(Resources resources, TextEditFragment.StudioCallbacks callback, Layer gradientItem) {
        this.callback = callback;
        if (gradientItem instanceof StyledTextDrawable) {
            this.gradientItem = (StyledTextDrawable) gradientItem;
        }
        if (gradientItem instanceof TextSticker) {
            this.radialItem = (TextSticker) gradientItem;
        }
        this.resources = resources;
        if (this.gradientItem != null) {
            Gradient colorFill = ((MediaLayer) this.gradientItem.model).style.colorFill;
            if (colorFill != null) {
                selectedColor = colorFill;
            }
        }
        if (this.radialItem != null) {
            Gradient colorFill = ((ShapeLayer) this.radialItem.model).style.colorFill;
            if (colorFill != null) {
                selectedColor = colorFill;
            }
        }

    }


    /**
     * Overlay constructor. It leaves selectedColor null, so the shape tools stay hidden until a
     * colour is chosen.
     */
    public GradientColorFragment(
            Resources resources, OverlayFragment.OverlayCallback toolListener) {
        this.toolListener = toolListener;
        this.resources = resources;
    }

    /**
     * Background-picker constructor. selectedColor starts as the given gradient, and fromPicker
     * chooses release-only updates.
     */
    public GradientColorFragment(boolean fromPicker, Resources resources, BackgroundTabsFragment.StudioListener pickerListener, Gradient colorItem) {
        this.pickerListener = pickerListener;
        selectedColor = colorItem;
        this.resources = resources;
        this.fromPicker = fromPicker;
    }

    // Set by the +/- buttons so the next programmatic progress change is applied like a user change.
    public boolean forceUpdate;
    /**
     * Shared between the opacity2 panel and the gradient tools. Whichever of toggleEditPanel or
     * setupColorTools ran last decides which bar this field points to.
     */
    public SeekBar seekBar;

    /**
     * Shows the opacity2 panel and wires it on the first call. Later calls only resync the bar
     * from the model. The model stores progress times 11, so reading divides by 11 (330 gives 30;
     * 20 truncates to 1).
     */
    public void toggleEditPanel(View rootLayout) {
        if (rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
            if (seekBar != null && statusSize != null) {
                int progress = 0;
                if ((gradientItem != null)) {
                    if (((MediaLayer) gradientItem.model).opacity2 != 0) {
                        progress = (int) (((MediaLayer) gradientItem.model).opacity2 / 11);
                    }
                } else if ((radialItem != null)) {
                    if (((ShapeLayer) radialItem.model).opacity2 != 0) {
                        progress = (int) (((ShapeLayer) radialItem.model).opacity2 / 11);
                    }
                }
                seekBar.setProgress(progress);
                ViewEffectUtils.showProgressText(seekBar, statusSize);
            }
            return;
        }
        rootLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.VISIBLE);
        seekBar = rootLayout.findViewById(R.id.seekbar_edit_gradient);
        statusSize = rootLayout.findViewById(R.id.status_size);
        // A maximum of 32 caps the stored opacity2 at 32 * 11 = 352.
        seekBar.setMax(32);
        int progress = 0;
        if ((gradientItem != null)) {
            if (((MediaLayer) gradientItem.model).opacity2 != 0) {
                progress = (int) (((MediaLayer) gradientItem.model).opacity2 / 11);
            }
        } else if ((radialItem != null)) {
            if (((ShapeLayer) radialItem.model).opacity2 != 0) {
                progress = (int) (((ShapeLayer) radialItem.model).opacity2 / 11);
            }
        }
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Consumes the one-shot forceUpdate flag, so only the change caused by the +/-
                // button counts as a user edit.
                if (fromUser || (forceUpdate)) {
                    forceUpdate = false;
                    if (gradientItem != null) {
                        statusSize.setText(String.valueOf(progress));
                        MediaLayer model = (MediaLayer) gradientItem.model;
                        // Routes the value the same way applyColor routes colours: active states
                        // without autoplay, the indexed state with autoplay, otherwise the model
                        // itself.
                        if (model.effects.size() > 0) {
                            if (!model.autoplay) {
                                for (LayerState layerState : (ArrayList<LayerState>) model.effects) {
                                    if (layerState.active) {
                                        // Stores progress scaled by 11; for example, progress 5
                                        // becomes 55.
                                        layerState.lastValue = progress * 11;
                                    }
                                }
                            } else {
                                if (model.index != -1) {
                                    ((LayerState) model.effects.get(model.index)).lastValue = progress * 11;
                                } else {
                                    model.opacity2 = progress * 11;
                                }
                            }
                        } else {
                            model.opacity2 = progress * 11;
                        }

                        gradientItem.recreateBitmap();
                        callback.notifyChanged(gradientItem, EditAction.COLOR_TEXT);
                    }
                    if (radialItem != null) {
                        statusSize.setText(String.valueOf(progress));
                        ((ShapeLayer) radialItem.model).opacity2 = progress * 11;

                        radialItem.refresh();
                        callback.notifyChanged(radialItem, EditAction.COLOR_TEXT);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Shows the starting value, because setProgress ran before the listener was attached.
        statusSize.setText(String.valueOf(seekBar.getProgress()));
        rootLayout.findViewById(R.id.btn_increment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up by one. SeekBar clamps setProgress to its maximum, so the bar never
                // goes past that maximum.
                if (seekBar.getProgress() < 50) {
                    forceUpdate = true;
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
            }
        });

        rootLayout.findViewById(R.id.btn_decrement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by one and stops at zero.
                if (seekBar.getProgress() > 0) {
                    forceUpdate = true;
                    seekBar.setProgress(seekBar.getProgress() - 1);
                }
            }
        });
    }

    public RecyclerView recyclerView;
    public ArrayList colorList;
    public ColorAdapter colorAdapter;
    public LinearLayout rootLayout;
    public TextView statusSize;

    @NonNull
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_gradient_color, container, false);
        // Every required child must be present, otherwise the missing id is reported.
        int id = R.id.add_color_gradient;
        // Each required child is checked in turn, and id holds the one being tested. The break
        // lands at the throw that names that id.
        missingView:
        {
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.btn_add_linear_type;
            if ((ImageView) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.btn_add_radius_type;
            if ((ImageView) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.btn_decrement;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.btn_increment;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.layout_edit_gradient;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.layout_tool_gradient;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.rv_color;
            if ((RecyclerView) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.seekbar_color_gradient;
            if ((SeekBar) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            id = R.id.seekbar_edit_gradient;
            SeekBar editSeekBar = (SeekBar) ViewFinder.findChildViewById(view, id);
            if (editSeekBar == null) {
                break missingView;
            }
            id = R.id.status_size;
            if ((TextView) ViewFinder.findChildViewById(view, id) == null) {
                break missingView;
            }
            // The root is cast to LinearLayout, and the binding keeps it together with the edit
            // seekbar.
            binding = new LayoutPairBinding((LinearLayout) view, editSeekBar);
            rootLayout = binding.getLayout();
            // Resources are null after the no-arg constructor, so the layout comes back unwired.
            if (resources == null) {
                return rootLayout;
            }
            recyclerView = rootLayout.findViewById(R.id.rv_color);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // A larger view cache and drawing cache keep scrolling the palette from re-binding
            // swatches.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            colorList = FontUtils.getGradients();
            colorAdapter = new ColorAdapter(colorSelectListener, colorList);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(colorAdapter);
            // Without a layer target, the shape tools open at once. The background picker also
            // restores its saved palette position.
            if (selectedColor != null && gradientItem == null && radialItem == null) {
                rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                setupColorTools();
                if (selectedColor != null && pickerListener != null) {
                    int position = getContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                            .getInt("PREF_bg_pos_rv", 0);
                    colorAdapter.selectedPosition = position;
                }
                // Scrolls so the selection sits three items in from the start; for example,
                // position 10 scrolls to 7.
                if (colorAdapter.getSelected() > 3) {
                    recyclerView.scrollToPosition(colorAdapter.getSelected() - 3);
                }
            } else {

                // A layer fill opens the opacity2 panel unless AppUtils.isSelectionEqual returns
                // true for it.
                if (gradientItem != null && (!AppUtils.isSelectionEqual(((MediaLayer) gradientItem.model).style.colorFill))) {
                    toggleEditPanel(rootLayout);
                }
                if (radialItem != null && (!AppUtils.isSelectionEqual(((ShapeLayer) radialItem.model).style.colorFill))) {
                    toggleEditPanel(rootLayout);
                }
            }
            rootLayout.findViewById(R.id.add_color_gradient).setOnClickListener(addColorClickListener);
            return rootLayout;
        }
        // Reached only through a break, and reports the resource name of the missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Opens the two-colour dialog. dialogOpen blocks a second dialog until the choose or cancel
     * callback clears it.
     */
    public View.OnClickListener addColorClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {

            if (dialogOpen) {
                return;
            }

            dialogOpen = true;
            FragmentActivity activity = requireActivity();
            // Without a current gradient, the dialog starts from white.
            Gradient color = selectedColor == null ? new Gradient("#FFFFFF") : selectedColor;
            Dialog dialog = new Dialog(activity, R.style.Dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            // A one-element array holds the dialog view so the click listeners receive the same
            // reference.
            View[] dialogView = new View[1];
            dialogView[0] = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_color, null);
            dialog.setContentView(dialogView[0]);
            // ColorDialogHelper keeps the dialog view and progress listener in static fields. They
            // are set before the helper listeners below are built.
            ColorDialogHelper.dialogView = dialogView[0];
            ColorDialogHelper.colorListener = new ProgressChangeListener();
            ColorPickerView colorPicker = (ColorPickerView) dialogView[0].findViewById(R.id.colorPicker);
            colorPicker.setColorListener(ColorDialogHelper.colorListener);
            // The picker opens on the gradient's first stop.
            colorPicker.setInitialColor(Color.parseColor(color.getFirstColor()));
            // Hides the solid-colour controls and shows the gradient pair, since this dialog only
            // edits gradients.
            dialogView[0].findViewById(R.id.layout_solid_color).setVisibility(View.GONE);
            dialogView[0].findViewById(R.id.edit_color_solid).setVisibility(View.GONE);
            dialogView[0].findViewById(R.id.layout_gradient_color).setVisibility(View.VISIBLE);
            LinearLayout secondColorLayout = (LinearLayout) dialogView[0].findViewById(R.id.layout_color_2);
            LinearLayout firstColorLayout = (LinearLayout) dialogView[0].findViewById(R.id.layout_color_1);
            firstColorLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
            // The first stop's tab starts selected; the tab listeners swap which stop the picker
            // edits.
            firstColorLayout.setSelected(true);
            secondColorLayout.setBackground(null);
            secondColorLayout.setSelected(false);
            firstColorLayout.setOnClickListener(new PrimaryColorTabClickListener(firstColorLayout, secondColorLayout, colorPicker));
            secondColorLayout.setOnClickListener(new SecondaryColorTabClickListener(secondColorLayout, firstColorLayout, colorPicker));
            ((ImageButton) ColorDialogHelper.dialogView.findViewById(R.id.edit_color_second))
                    .setOnClickListener(new SecondColorPickClickListener(secondColorLayout, activity, colorPicker, resources));
            ((ImageButton) ColorDialogHelper.dialogView.findViewById(R.id.edit_color_first))
                    .setOnClickListener(new PrimaryColorPickClickListener(firstColorLayout, activity, colorPicker, resources));
            dialogView[0].findViewById(R.id.layout_btn_type_color).setVisibility(View.GONE);
            ColorDialogHelper.solidPalette = (RecyclerView) dialogView[0].findViewById(R.id.rv_color);
            ColorDialogHelper.solidPalette.setVisibility(View.GONE);
            // Fills the dialog's two stop views from the starting gradient.
            ColorDialogHelper.bindGradientColors(dialogView[0], color);
            View chooseButton = (LinearLayout) dialogView[0].findViewById(R.id.btn_choose_dialog);
            View cancelButton = (LinearLayout) dialogView[0].findViewById(R.id.btn_cancel_dialog);
            // The choose and cancel listeners report back through colorDialogListener, which
            // resets dialogOpen.
            chooseButton.setOnClickListener(new ColorPickerClickListener(colorDialogListener, dialogView, dialog, colorPicker));
            cancelButton.setOnClickListener(new CancelColorPickListener(colorDialogListener, colorPicker, dialog, dialogView));
            dialog.show();
        }
    };


    /**
     * No-arg constructor with no target and null resources, so onCreateView returns the layout
     * without wiring it.
     */
    public GradientColorFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nulls the targets, listeners, adapter, list and views so nothing outlives the fragment, and
     * detaches the adapter from the RecyclerView.
     */
    @Override
    public void onDestroy() {
        callback = null;
        gradientItem = null;
        toolListener = null;
        radialItem = null;
        pickerListener = null;
        addColorClickListener = null;
        colorSelectListener = null;
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (colorList != null) {
            colorList.clear();
            colorList = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (binding != null) {
            if (rootLayout != null) {
                binding.getLayout().removeView(rootLayout);
                rootLayout = null;
            }
            binding = null;
        }
        colorDialogListener = null;
        instance = null;
        super.onDestroy();
    }

    /**
     * Wires the orientation/offset seekbar and the two type buttons. It needs rootLayout and a
     * non-null selectedColor, both of which are read without checks.
     */
    public void setupColorTools() {
        seekBar = rootLayout.findViewById(R.id.seekbar_color_gradient);
        linearTypeButton = rootLayout.findViewById(R.id.btn_add_linear_type);
        radiusTypeButton = rootLayout.findViewById(R.id.btn_add_radius_type);
        // Linear gradients use the bar as an orientation step from 0 to 7. Radial gradients map
        // offset to a percentage, so 0.25 shows as 25.
        if (selectedColor.type == 0) {
            seekBar.setMax(7);
            seekBar.setProgress(selectedColor.orientation);
            linearType = true;
        } else {
            linearType = false;
            seekBar.setMax(100);
            seekBar.setProgress((int) (selectedColor.offset * 100));

        }
        updateTypeButtons();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live changes are skipped in picker mode; onStopTrackingTouch applies them on
                // release instead.
                if (fromPicker) {
                    return;
                }
                if (selectedColor == null) {
                    return;
                }
                if (selectedColor.type == 1) {
                    float newFactor = (float) seekBar.getProgress() / 100;
                    // A zero offset becomes 0.01, so offset stays positive. Progress 37 gives
                    // 0.37, and progress 0 gives 0.01.
                    if (newFactor == 0) {
                        newFactor = 0.01f;
                    }
                    // Skips the apply when the value is unchanged, for example after a
                    // programmatic setProgress that matches the model.
                    if (newFactor == selectedColor.offset) {
                        return;
                    }
                    selectedColor.offset = newFactor;
                    applyColor(GradientColorFragment.this, selectedColor);
                } else if (selectedColor.type == 0) {
                    if (selectedColor.orientation == seekBar.getProgress()) {

                        return;
                    }
                    selectedColor.orientation = seekBar.getProgress();
                    applyColor(GradientColorFragment.this, selectedColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release path, active only in picker mode. It mirrors the live logic above.
                if (!fromPicker) {
                    return;
                }
                if (selectedColor == null) {
                    return;
                }
                if (selectedColor.type == 1) {
                    float newFactor = (float) seekBar.getProgress() / 100;
                    if (newFactor == 0) {
                        newFactor = 0.01f;
                    }
                    if (newFactor == selectedColor.offset) {
                        return;
                    }
                    selectedColor.offset = newFactor;
                    applyColor(GradientColorFragment.this, selectedColor);
                } else if (selectedColor.type == 0) {
                    if (selectedColor.orientation == seekBar.getProgress()) {

                        return;
                    }
                    selectedColor.orientation = seekBar.getProgress();
                    applyColor(GradientColorFragment.this, selectedColor);
                }
            }
        });
        linearTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to linear. The programmatic setProgress fires onProgressChanged, which
                // returns early because the orientation already matches.
                if (!linearType) {
                    if (selectedColor == null) {
                        return;
                    }
                    linearType = true;
                    updateTypeButtons();

                    selectedColor.type = 0;
                    // The bar's maximum is 8 here.
                    seekBar.setMax(8);
                    seekBar.setProgress(selectedColor.orientation);
                    applyColor(GradientColorFragment.this, selectedColor);
                }
            }
        });
        radiusTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to radial. A zero offset first defaults to 0.5.
                if (linearType) {
                    if (selectedColor == null) {
                        return;
                    }
                    linearType = false;
                    updateTypeButtons();
                    selectedColor.type = 1;
                    if (selectedColor.offset == 0) {
                        selectedColor.offset = 0.5f;
                    }
                    seekBar.setMax(100);
                    // Outside picker mode, this setProgress fires the listener, so an offset of
                    // 0.3 is replaced by 0.5 and applied before the explicit apply below.
                    seekBar.setProgress(50);
                    applyColor(GradientColorFragment.this, selectedColor);
                }
            }
        });
    }

    /**
     * Highlights whichever type button matches linearType. The callers set linearType first.
     */
    public void updateTypeButtons() {
        if (linearType) {
            linearTypeButton.setBackgroundResource(R.drawable.drawable_selected);
            radiusTypeButton.setBackgroundResource(R.drawable.drawable_unselected);
        } else {
            linearTypeButton.setBackgroundResource(R.drawable.drawable_unselected);
            radiusTypeButton.setBackgroundResource(R.drawable.drawable_selected);
        }
    }
}
