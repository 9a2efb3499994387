/*
 * Binds the tint controls of one layer in three steps. getInstance or the constructor stores the
 * layer, resources and callback; onCreateView checks the layout and wires the listeners only when
 * all three are present; setLayer later rebinds the controls already built to another layer, so it
 * needs a finished onCreateView. The controls share one Tint object with the layer's transform, so
 * each listener edits it in place and then calls saveAndRefresh. saveAndRefresh renders on a
 * background executor and reports back through callback on the main thread.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.editor2.Gradient;
import app.editor2.Tint;
import app.util.FontUtils;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import types.EditAction;
import types.ShadowMode;
import app.ui.ColorDialogHelper;
import app.ui.binding.ChoiceLayoutBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

/**
 * Editor panel for the gradient tint of a FramedBitmapLayer: an on/off checkbox, top or bottom
 * placement, a size slider and a solid colour. Edits are written into background.getTransform().tint and
 * then re-rendered through saveAndRefresh.
 */
public class GradientColorFragment2 extends Fragment {

    /**
     * Shared by getInstance until onDestroyView sets it to null; while it is set, getInstance
     * ignores its arguments.
     */
    public static GradientColorFragment2 instance = null;
    public ScaleFragment.EditorCallback callback;
    public FramedBitmapLayer background;
    public ChoiceLayoutBinding binding;
    /**
     * Set when the colour dialog opens and cleared on a pick or a cancel, so taps on the preview
     * while the dialog is up open no second dialog.
     */
    public boolean pickingColor;
    public ImageButton topButton, bottomButton;
    public CheckBox gradientCheckBox;
    public TextView sizeValueText;
    /**
     * Kept after the checkbox is cleared, while the layer's tint is set to null, so checking the
     * box again puts the same Tint back with its old colour, strength and mode.
     */
    public Tint gradientColor;
    public SeekBar sizeSeekBar;
    public Resources resources;
    public RoundRectView colorPreview;

    public GradientColorFragment2() {
    }

    public GradientColorFragment2(Resources resources, ScaleFragment.EditorCallback callback, FramedBitmapLayer background) {
        this.resources = resources;
        this.background = background;
        this.callback = callback;
    }

    public static synchronized GradientColorFragment2 getInstance(Resources resources, ScaleFragment.EditorCallback callback, FramedBitmapLayer background) {
        if (instance == null) {
            instance = new GradientColorFragment2(resources, callback, background);
        }
        return instance;
    }

    // Rebinds the panel to another layer; only framed bitmap layers carry a gradient tint
    public final void setLayer(Layer layer) {
        // Any other layer type leaves the panel bound to the previous layer.
        if (layer instanceof FramedBitmapLayer) {
            background = (FramedBitmapLayer) layer;
            gradientColor = background.getTransform().tint;
            // setChecked runs gradientToggleListener when the state flips, so switching to a layer
            // with a tint also writes it back and re-renders once before the call below syncs the
            // rows.
            gradientCheckBox.setChecked(gradientColor != null);
            updateGradientVisibility(binding.getLayout(), gradientCheckBox.isChecked(), false);
            if (gradientColor != null) {
                View unselected;
                // Mode 0 is the top placement and any other value the bottom one, matching the two
                // button handlers; the chosen button gets the oval background and the other a
                // transparent one.
                if (gradientColor.mode == 0) {
                    topButton.setBackgroundResource(R.drawable.oval_bg_add_color);
                    unselected = bottomButton;
                } else {
                    bottomButton.setBackgroundResource(R.drawable.oval_bg_add_color);
                    unselected = topButton;
                }
                unselected.setBackgroundColor(Color.TRANSPARENT);
                // This is reached only when a tint is present, because updateSizeProgress reads
                // gradientColor.strength.
                updateSizeProgress();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_gradient_img, group, false);
        // every view the binding expects must be present in the layout
        int missingId;
        // The checks run in this order, and the first absent id is the one named in the exception
        // below.
        if (ViewFinder.findChildViewById(view, R.id.checkbox_gradient) == null) {
            missingId = R.id.checkbox_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.gradient_bottom) == null) {
            missingId = R.id.gradient_bottom;
        } else if (ViewFinder.findChildViewById(view, R.id.gradient_top) == null) {
            missingId = R.id.gradient_top;
        } else if (ViewFinder.findChildViewById(view, R.id.hint_color_outline) == null) {
            missingId = R.id.hint_color_outline;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_color_bg_outline_text) == null) {
            missingId = R.id.layout_color_bg_outline_text;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_width_bg_outline_text) == null) {
            missingId = R.id.layout_width_bg_outline_text;
        } else if (ViewFinder.findChildViewById(view, R.id.picker_color_outline) == null) {
            missingId = R.id.picker_color_outline;
        } else if (ViewFinder.findChildViewById(view, R.id.size_outline) == null) {
            missingId = R.id.size_outline;
        } else if (ViewFinder.findChildViewById(view, R.id.status_size_outline) == null) {
            missingId = R.id.status_size_outline;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_color_outline) == null) {
            missingId = R.id.tv_color_outline;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_width) == null) {
            missingId = R.id.tv_width;
        } else {
            binding = new ChoiceLayoutBinding((LinearLayout) view, 0);
            LinearLayout root = binding.getLayout();
            // A fragment made with the no-argument constructor lacks these, so the layout is
            // returned with no listeners and the control fields stay null.
            if (background != null && resources != null && callback != null) {
                sizeValueText = root.findViewById(R.id.status_size_outline);

                colorPreview = root.findViewById(R.id.hint_color_outline);
                colorPreview.setOnClickListener(colorPickerClick);

                sizeSeekBar = root.findViewById(R.id.size_outline);

                gradientCheckBox = root.findViewById(R.id.checkbox_gradient);
                gradientColor = background.getTransform().tint;
                gradientCheckBox.setChecked(this.gradientColor != null);
                gradientCheckBox.setText(resources.getString(R.string.gradient));
                gradientCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));
                updateGradientVisibility(root, gradientCheckBox.isChecked(), false);
                // The listener is attached after the first setChecked, so showing the panel
                // neither writes to the layer nor queues a render.
                gradientCheckBox.setOnCheckedChangeListener(gradientToggleListener);

                topButton = root.findViewById(R.id.gradient_top);
                bottomButton = root.findViewById(R.id.gradient_bottom);

                topButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a switch from bottom to top changes anything; a second tap on the
                        // active button, or a tap while no tint exists, does nothing.
                        if (gradientColor != null && gradientColor.mode == 1) {
                            topButton.setBackgroundResource(R.drawable.oval_bg_add_color);
                            bottomButton.setBackgroundColor(Color.TRANSPARENT);

                            gradientColor.mode = 0;
                            saveAndRefresh();
                        }
                    }
                });
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the top button: only a switch from mode 0 to mode 1 is saved.
                        if (gradientColor != null && gradientColor.mode == 0) {
                            bottomButton.setBackgroundResource(R.drawable.oval_bg_add_color);
                            topButton.setBackgroundColor(Color.TRANSPARENT);

                            gradientColor.mode = 1;
                            saveAndRefresh();
                        }
                    }
                });

                // Only mode 0 restyles the buttons here, so for any other mode they keep the
                // backgrounds set in the layout.
                if (gradientColor != null) {
                    if (this.gradientColor.mode == 0) {
                        topButton.setBackgroundResource(R.drawable.oval_bg_add_color);
                        bottomButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    updateSizeProgress();
                }

                // A maximum of 100 matches updateSizeProgress, which shows the strength times 100.
                sizeSeekBar.setMax(100);
                sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

                root.findViewById(R.id.picker_color_outline).setOnClickListener(imagePickerClick);
            }
            return root;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public View.OnClickListener colorPickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickingColor) {
                pickingColor = true;
                if (background != null) {
                    // The dialog is seeded with a fixed Gradient, not with the layer's current
                    // tint colour.
                    ColorDialogHelper.showColorDialog(resources, requireActivity(), colorPickerCallback, new Gradient("#ffffff"));
                }
            }
        }
    };
    public CompoundButton.OnCheckedChangeListener gradientToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            // User toggles pass update as true, so the layer's tint is written and rendered;
            // setLayer and onCreateView pass false and only sync the controls.
            updateGradientVisibility(binding.getLayout(), checked, true);
        }
    };
    public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The value is read once when the drag ends, so one drag costs one render. For
            // example, progress 40 gives 0.4f, and nothing is saved if that equals the current
            // strength.
            float size = seekBar.getProgress() / 100f;
            if (callback != null && background != null) {
                if (background.getTransform().tint.strength != size) {
                    sizeValueText.setText(String.valueOf(seekBar.getProgress()));
                    background.getTransform().tint.strength = size;
                    saveAndRefresh();
                }
            }
        }
    };

    public ColorDialogHelper.ColorDialogCallback colorPickerCallback = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String colorHex) {
            if (callback != null) {
                if (background != null) {
                    // Color.parseColor turns the dialog's hex string into the packed int stored in
                    // the tint, and the preview is then set from the same string.
                    background.getTransform().tint.color = Color.parseColor(colorHex);
                    saveAndRefresh();
                }
                colorPreview.setColor(colorHex);
                pickingColor = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
        }

        @Override
        public void onCancel() {
            pickingColor = false;
        }
    };
    public View.OnClickListener imagePickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null && background != null) {
                // Image-based gradients are handed to the callback with ShadowMode.GRADIENT_IMG
                // instead of being edited in this panel.
                callback.applyShadowStyle(background, ShadowMode.GRADIENT_IMG);
            }
        }
    };

    /**
     * Shows or hides the colour and size rows and, when a layer is bound, syncs its tint. With
     * checked and update both true, a tint missing from both the layer and this panel is replaced
     * by a new default Tint, which is written to the layer, shown and rendered; with update false,
     * only the preview colour is refreshed. Unchecking clears the layer's tint only when this
     * panel holds one and a callback is set.
     */
    public final void updateGradientVisibility(LinearLayout view, boolean checked, boolean update) {
        if (checked) {
            ViewEffectUtils.setVisibilityById(view, R.id.layout_color_bg_outline_text,
                    View.VISIBLE, R.id.layout_width_bg_outline_text, View.VISIBLE);
            if (background != null) {
                if (update) {
                    if (background.getTransform().tint == null && gradientColor == null) {
                        gradientColor = new Tint(0.4f, Color.BLACK, 1);
                    }
                    background.getTransform().tint = gradientColor;
                    updateSizeProgress();
                    saveAndRefresh();
                    colorPreview.setColor(background.getTransform().tint.color);
                } else {
                    if (background.getTransform().tint != null) {
                        colorPreview.setColor(background.getTransform().tint.color);
                    }
                }
            }
        } else {
            if (gradientColor != null && callback != null) {
                if (background != null) {
                    background.getTransform().tint = null;
                    // Unlike saveAndRefresh, this path renders on the calling thread and sets no
                    // busy flag; it reports the change with EditAction.COLOR_OUTLINE_IMG.
                    background.renderLayers();
                    callback.applyAnimation(background, EditAction.COLOR_OUTLINE_IMG);
                }
            }

            ViewEffectUtils.setVisibilityById(view, R.id.layout_color_bg_outline_text,
                    View.GONE, R.id.layout_width_bg_outline_text, View.GONE);
        }
    }

    /**
     * Needs gradientColor and both size views to be set. The strength is truncated to a whole
     * percent, so 0.25f gives 25 in both the seek bar and the text.
     */
    public final void updateSizeProgress() {
        int size = (int) (gradientColor.strength * 100);
        sizeSeekBar.setProgress(size);
        sizeValueText.setText(String.valueOf(size));
    }

    /**
     * Lets outside code set the tint colour. The preview is updated even when no callback is set,
     * but the layer only when both callback and background exist.
     */
    public final void applyColor(String colorHex) {
        if (colorPreview != null) {
            colorPreview.setColor(colorHex);
        }
        if (callback != null) {
            if (background != null) {
                background.getTransform().tint.color = Color.parseColor(colorHex);
                saveAndRefresh();
            }
        }
    }

    /**
     * Drops the views and clears instance so that the next getInstance call builds a new panel;
     * the listeners and the callback are dropped in onDestroy.
     */
    @Override
    public final void onDestroyView() {
        if (binding != null) {
            ViewGroup root = binding.getLayout();
            // Removing the children lets the inflated views go, while the listener fields and the
            // callback live on until onDestroy.
            root.removeAllViews();
            binding = null;
        }

        instance = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // The listeners are anonymous inner classes that hold this fragment, so setting them and
        // the callback to null ends those references.
        colorPickerCallback = null;
        colorPickerClick = null;
        imagePickerClick = null;
        gradientToggleListener = null;
        sizeChangeListener = null;
        callback = null;
        super.onDestroy();
    }

    /**
     * Rendering runs on the image tools' render thread (OpacityFragment.RENDER_EXECUTOR). Busy is
     * set before the render is queued and cleared on the UI thread after applyAnimation, so it
     * covers the whole render. Nothing happens when callback is null.
     */
    public final void saveAndRefresh() {
        if (callback != null) {
            // Local copies make the queued task use this moment's callback and layer, even if
            // onDestroy nulls callback or setLayer swaps background before the task runs.
            final ScaleFragment.EditorCallback editorCallback = callback;
            final FramedBitmapLayer layer = background;
            editorCallback.setBusy(true);
            OpacityFragment.RENDER_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    layer.renderLayers();
                    // The result is posted to the main Looper, so applyAnimation and
                    // setBusy(false) run on the UI thread after the render has finished.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            editorCallback.applyAnimation(layer, null);
                            editorCallback.setBusy(false);
                        }
                    });
                }
            });
        }
    }
}
