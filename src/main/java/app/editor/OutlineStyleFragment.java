/*
 * Edits the outline (stroke) of a ShapeLayer: a checkbox turns it on or off, a seek bar sets its
 * width, and a colour swatch opens a picker. Each change is written straight into
 * textItem.geometry.stroke and reported to the GeometryEditListener through onTransform with
 * COLOR_OUTLINE_IMG. The outline field keeps the last stroke object, so switching the checkbox off
 * and on restores the same width and colour. Seek bar progress is the width times 1000, capped at
 * 100. Setup in onCreateView runs only when an item and resources came through the constructor,
 * and the listener fields are cleared in onDestroyView.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.ShapeLayer;
import app.ui.ColorDialogHelper;
import app.ui.binding.ColorControlBinding;
import types.EditAction;
import types.ShadowMode;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import app.editor2.Outline2;

public class OutlineStyleFragment
extends Fragment {
    public CheckBox gradientCheck;
    /**
     * This is the same object as the item's stroke while the outline is on; it is kept when the
     * outline is switched off so turning it on again restores it.
     */
    public Outline2 outline;
    public ShapeLayer textItem;
    public LayerPanel.GeometryEditListener controller;
    public ColorControlBinding binding;
    public RoundRectView colorView;
    public SeekBar sizeSeek;
    public static OutlineStyleFragment instance;
    public Resources resources;
    /**
     * Set while the colour dialog is open so repeated taps do not open a second one; cleared by
     * onCancel, and by a pick while controller is set.
     */
    public boolean pickerOpen;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        instance = null;
        this.controller = null;
        this.textItem = null;
        this.hintClickListener = null;
        this.gradientListener = null;
        this.sizeListener = null;
        this.colorListener = null;
        this.pickerButtonListener = null;
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
    }

    /**
     * A picked colour replaces the stroke's gradient; a solid hex becomes a gradient with the same
     * colour at both ends.
     */
    public ColorDialogHelper.ColorDialogCallback colorListener = new ColorDialogHelper.ColorDialogCallback(){

        @Override
        public void onSolidColorPicked(String hex) {
            if (OutlineStyleFragment.this.controller != null) {
                if (OutlineStyleFragment.this.textItem != null) {
                    OutlineStyleFragment.this.textItem.geometry.stroke.gradient = new Gradient(hex, hex);
                    OutlineStyleFragment.this.refreshEditor();
                }
                // The swatch and the flag are updated even without textItem, but only while
                // controller is set.
                OutlineStyleFragment.this.colorView.setColor(hex);
                OutlineStyleFragment.this.pickerOpen = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if (OutlineStyleFragment.this.controller != null) {
                if (OutlineStyleFragment.this.textItem != null) {
                    OutlineStyleFragment.this.textItem.geometry.stroke.gradient = gradient;
                    OutlineStyleFragment.this.refreshEditor();
                }
                OutlineStyleFragment.this.colorView.setColor(gradient);
                OutlineStyleFragment.this.pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            OutlineStyleFragment.this.pickerOpen = false;
        }
    };

    public View.OnClickListener hintClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (!OutlineStyleFragment.this.pickerOpen) {
                OutlineStyleFragment.this.pickerOpen = true;
                if (OutlineStyleFragment.this.textItem != null) {
                    // The dialog starts from the stroke's current gradient.
                    ColorDialogHelper.showColorDialog(OutlineStyleFragment.this.getResources(), OutlineStyleFragment.this.requireActivity(), OutlineStyleFragment.this.colorListener, (Gradient)OutlineStyleFragment.this.textItem.geometry.stroke.gradient);
                }
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener gradientListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes made by the user pass refreshEffect true, so the stroke is actually applied
            // to or removed from the item.
            OutlineStyleFragment.this.setOutlineEnabled(OutlineStyleFragment.this.binding.getLayout(), isChecked, true);
        }
    };

    public SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress maps to width by dividing by 1000: progress 25 gives 0.025, and the maximum
            // of 100 gives 0.1.
            float width = (float)seekBar.getProgress() * 1.0f / 1000.0f;
            if (OutlineStyleFragment.this.controller != null) {
                // Exceptions here are swallowed and that progress change is dropped.
                try {
                    // The stroke is written only when the width differs, so a progress value that
                    // maps back to the stored width causes no update or report.
                    if (OutlineStyleFragment.this.textItem != null && (OutlineStyleFragment.this.textItem.geometry.stroke == null || OutlineStyleFragment.this.textItem.geometry.stroke.width != width)) {
                        LinearLayout layout = OutlineStyleFragment.this.binding.getLayout();
                        int value = seekBar.getProgress();
                        ((TextView)layout.findViewById(R.id.status_size_outline)).setText(String.valueOf(value));
                        OutlineStyleFragment.this.textItem.geometry.stroke.width = width;
                        OutlineStyleFragment.this.refreshEditor();
                        return;
                    }
                }
                catch (Exception e) {
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touch start calls onEditFinished and touch end calls onMoveDrag, once each per drag.
            LayerPanel.GeometryEditListener inputListener;
            if (OutlineStyleFragment.this.controller != null && (inputListener = OutlineStyleFragment.this.controller) != null) {
                inputListener.onEditFinished();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LayerPanel.GeometryEditListener inputListener;
            if (OutlineStyleFragment.this.controller != null && (inputListener = OutlineStyleFragment.this.controller) != null) {
                inputListener.onMoveDrag();
            }
        }
    };

    public View.OnClickListener pickerButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (OutlineStyleFragment.this.controller != null && OutlineStyleFragment.this.textItem != null) {
                OutlineStyleFragment.this.controller.onEffectChanged(OutlineStyleFragment.this.textItem, ShadowMode.OUTLINE);
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorControlBinding binding;
        // The binding is always inflated and returned; the wiring below needs textItem and
        // resources.
        this.binding = binding = ColorControlBinding.inflateOutline(inflater, container);
        LinearLayout layout = binding.getLayout();
        if (this.textItem != null && this.resources != null) {
            this.colorView = layout.findViewById(R.id.hint_color_outline);
            this.colorView.setOnClickListener(this.hintClickListener);
            this.outline = this.textItem.geometry.stroke;
            this.sizeSeek = layout.findViewById(R.id.size_outline);
            this.gradientCheck = layout.findViewById(R.id.checkbox_gradient);
            CheckBox gradientCheckBox = this.gradientCheck;
            // A stroke of width 0 leaves the box unchecked, and setOutlineEnabled then removes
            // that stroke from the item.
            boolean hasOutline = this.outline != null && this.outline.width > 0.0f;
            gradientCheckBox.setChecked(hasOutline);
            this.setOutlineEnabled(layout, hasOutline, false);
            // The listener is attached after setChecked so the initial state does not trigger it.
            this.gradientCheck.setOnCheckedChangeListener(this.gradientListener);
            this.gradientCheck.setText(this.resources.getString(R.string.stroke));
            this.gradientCheck.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
            // A maximum of 100 limits widths set through the seek bar to 0.1.
            this.sizeSeek.setMax(100);
            if (this.outline != null) {
                this.updateSizeUi();
            }
            this.sizeSeek.setOnSeekBarChangeListener(this.sizeListener);
            layout.findViewById(R.id.picker_color_outline).setOnClickListener(this.pickerButtonListener);
        }
        return layout;
    }

    public OutlineStyleFragment() {
    }

    /**
     * The instanceof check rejects only null, since the parameter is already a ShapeLayer.
     */
    public OutlineStyleFragment(Resources resources, LayerPanel.GeometryEditListener listener, ShapeLayer item) {
        this.controller = listener;
        this.resources = resources;
        if (item instanceof ShapeLayer) {
            this.textItem = item;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * When shown, reveals the colour and width rows; with refreshEffect it puts the saved or a new
     * outline on the item, syncs the seek bar and swatch and reports the change, otherwise it only
     * syncs the swatch. When hidden, removes the stroke and reports it only if an outline is
     * known, then hides the rows.
     */
    public final void setOutlineEnabled(LinearLayout layout, boolean shown, boolean refreshEffect) {
        if (shown) {
            ViewEffectUtils.setVisibilityById(layout, R.id.layout_color_bg_outline_text, View.VISIBLE, R.id.layout_width_bg_outline_text, View.VISIBLE);
            if (this.textItem != null) {
                if (refreshEffect) {
                    // Restores the previous outline, or starts a thin white one
                    if (this.outline == null) {
                        // A width of 0.001 appears as progress 1 on the seek bar.
                        this.outline = new Outline2(0.001f, "#ffffff");
                    }
                    this.textItem.geometry.stroke = this.outline;
                    this.updateSizeUi();
                    this.refreshEditor();
                    // The swatch shows only the gradient's first colour.
                    this.colorView.setColor(((Gradient)this.textItem.geometry.stroke.gradient).getFirstColor());
                } else if (this.textItem.geometry.stroke != null) {
                    this.colorView.setColor(((Gradient)this.textItem.geometry.stroke.gradient).getFirstColor());
                }
            }
        } else {
            if (this.outline != null && this.controller != null && this.textItem != null) {
                // outline keeps its value, so switching the outline back on restores it.
                this.textItem.geometry.stroke = null;
                this.controller.onTransform(this.textItem, EditAction.COLOR_OUTLINE_IMG);
            }
            ViewEffectUtils.setVisibilityById(layout, R.id.layout_color_bg_outline_text, View.GONE, R.id.layout_width_bg_outline_text, View.GONE);
        }
    }

    /**
     * Every edit path reports through here with COLOR_OUTLINE_IMG; it does nothing without a
     * controller.
     */
    public final void refreshEditor() {
        if (this.controller != null) {
            this.controller.onTransform(this.textItem, EditAction.COLOR_OUTLINE_IMG);
        }
    }

    /**
     * Uses sizeSeek and binding without null checks, so it needs the view to exist; the width is
     * truncated, so 0.05 gives progress 50.
     */
    public final void updateSizeUi() {
        if (this.textItem.geometry.stroke != null) {
            int progress = (int)(this.textItem.geometry.stroke.width * 1000.0f);
            this.sizeSeek.setProgress(progress);
            ((TextView)this.binding.getLayout().findViewById(R.id.status_size_outline)).setText(String.valueOf(progress));
        }
    }

    /**
     * Only the swatch changes; the item's stroke is not touched.
     */
    public final void setHintColor(String color) {
        if (this.colorView != null) {
            this.colorView.setColor(color);
        }
    }

    /** Shows a colour picked on the canvas in the swatch (the caller has already stored it). */
    public final void setOutlineColor(String hex) {
        if (colorView != null) {
            colorView.setColor(hex);
        }
    }
}
