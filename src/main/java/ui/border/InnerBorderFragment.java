/*
 * Builds the inner-border control panel, writing each slider, checkbox and color pick straight
 * into the shared BorderSettings in style and then asking the ViewRefreshCallback behind callback
 * to redraw. onCreateView binds the views, seeds each control from style and attaches the listener
 * fields, which then read and write that same object. The panel only works when built with the
 * argument constructor: with the no-argument one, resources and style stay null and onCreateView
 * returns the bare layout. After onDestroy sets callback to null, the handlers that test callback
 * do nothing.
 */
package ui.border;

import android.content.res.Resources;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

import app.editor.ReaderCallbacks;

import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.ColorDialogHelper;
import app.ui.binding.BorderFragmentBinding;
import app.editor2.BorderSettings;
import app.drawable.CheckerDrawable;
import app.fragment.effects.ViewEffectUtils;

import app.util.FontUtils;
import types.ShadowMode;

public class InnerBorderFragment extends Fragment {
    /**
     * Static reference that onDestroyView clears; nothing in this class assigns it.
     */
    public static InnerBorderFragment instance;
    public SeekBar innerSeekBar, gradientSeekBar, opacitySeekBar;
    public TextView innerStatus, gradientStatus, opacityStatus;
    /**
     * Shared settings object passed in by the caller, so every write here changes the caller's
     * copy and what the redraw shows.
     */
    public BorderSettings style;
    // when set, inner size and opacity are applied only once tracking stops
    public boolean suppressed;
    public RoundRectView innerColorView;
    public Resources resources;
    public TextView subscribeText;

    /**
     * Prevents a second color dialog from opening; it is set on click and cleared on a pick (only
     * while callback is set) or on cancel.
     */
    public boolean pickerOpen;

    /**
     * Every use casts this to ViewRefreshCallback, so a callback of any other type makes those
     * casts throw ClassCastException.
     */
    public ReaderCallbacks callback;
    public BorderFragmentBinding binding;

    /**
     * Turns progress 0–100 into a fractional innerSize, so progress 4 becomes 0.04, and shows the
     * raw progress as the label.
     */
    public SeekBar.OnSeekBarChangeListener innerSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (callback != null && !suppressed) {
                style.innerSize = (float) progress / 100;
                innerStatus.setText(String.valueOf(progress));
                ((ViewRefreshCallback) callback).refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the suppressed case acts on release; when suppressed is false the value was
            // already applied in onProgressChanged.
            if (callback != null && suppressed) {
                int progress = seekBar.getProgress();
                style.innerSize = (float) progress / 100;
                innerStatus.setText(String.valueOf(progress));
                ((ViewRefreshCallback) callback).refreshView();
            }
        }
    };



    /**
     * Uses the same percent-to-fraction mapping for gradientStrength, so progress 35 becomes 0.35.
     */
    public SeekBar.OnSeekBarChangeListener gradientSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (callback != null && !suppressed){
                style.gradientStrength = (float) progress/100;
                gradientStatus.setText(String.valueOf(progress));
                ((ViewRefreshCallback) callback).refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (callback != null && !suppressed){
                style.gradientStrength = (float) seekBar.getProgress()/100;
                ViewEffectUtils.showProgressText(seekBar, gradientStatus);
                ((ViewRefreshCallback) callback).refreshView();
            }
        }
    };

    /**
     * With this constructor style and resources stay null, so onCreateView leaves every control
     * unwired.
     */
    public InnerBorderFragment() {

    }

    /**
     * suppressed starts false, so the sliders apply changes live while dragging.
     */
    public InnerBorderFragment(Resources r, ReaderCallbacks callback, BorderSettings settings){
        style = settings;
        suppressed = false;
        this.callback = callback;
        this.resources = r;
    }

    /**
     * Maps percent to an 0–255 alpha, for example 50 gives round(127.5) = 128. It writes both
     * alpha and the alpha channel of innerColor so the two stay in step.
     */
    public SeekBar.OnSeekBarChangeListener opacitySeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (callback != null && style != null && !suppressed){
                int o = Math.round((seekBar.getProgress()/100f) * 255);
                style.alpha = o;
                style.innerColor = AppUtils.withAlpha(style.innerColor, o);
                opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                ((ViewRefreshCallback) callback).refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (callback != null && style != null && suppressed){
                int o = Math.round((seekBar.getProgress()/100f) * 255);
                style.alpha = o;
                style.innerColor = AppUtils.withAlpha(style.innerColor, o);
                opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                ((ViewRefreshCallback) callback).refreshView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept so onDestroyView can empty its root and release it.
        binding = BorderFragmentBinding.inflateBorder(inflater, container);
        View v = binding.root;
        // Without resources or style there is nothing to seed the controls from, so the inflated
        // layout is returned as is.
        if (resources == null || style == null){
            return v;
        }
        TextView t = v.findViewById(R.id.tv_opacity);
        t.setText(resources.getString(R.string.opacity));
        innerColorView = v.findViewById(R.id.hint_color_inner);
        v.findViewById(R.id.a).setVisibility(View.GONE);
        if (!BillingPrefs.isAnyProductPurchased(requireContext())) {
            subscribeText = v.findViewById(R.id.tv_subscribe);
            subscribeText.setText(resources.getString(R.string.hint_tool_pro_gradient));
            subscribeText.setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_subscribe).setVisibility(View.GONE);
        }

        // The gradient fields are looked up, and the gradient listener attached, only in this
        // branch; otherwise the whole gradient row is hidden and those fields stay null.
        if (style.gradientSupported){
            gradientStatus = v.findViewById(R.id.status_gradient);
            gradientSeekBar = v.findViewById(R.id.seekbar_gradient);
            CheckBox gradientCheckBox = v.findViewById(R.id.checkbox_gradient);
            gradientCheckBox.setChecked(style.gradientEnabled);
            gradientCheckBox.setText(resources.getString(R.string.gradient));
            Typeface typeface = FontUtils.getTypeface(requireContext(), resources);
            gradientCheckBox.setTypeface(typeface);
            // gradientEnabled is written whether or not callback is set; only the redraw depends
            // on callback.
            gradientCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                style.gradientEnabled = isChecked;
                gradientSeekBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                gradientStatus.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (callback != null) {
                    ((ViewRefreshCallback) callback).refreshView();
                }
            });
            // setChecked ran before the listener was attached, so the listener did not fire for
            // it; the initial visibility therefore has to be set by hand here.
            if (gradientCheckBox.isChecked()) {
                gradientSeekBar.setVisibility(View.VISIBLE);
                gradientStatus.setVisibility(View.VISIBLE);
            }
            gradientSeekBar.setMax(100);
            // A stored strength of 0.35 becomes progress 35; the int cast truncates, so 0.359 also
            // gives 35.
            gradientSeekBar.setProgress((int) (style.gradientStrength * 100));
            ViewEffectUtils.showProgressText(gradientSeekBar, gradientStatus);
            // The listener is attached after the progress is seeded, so seeding does not write
            // back to style or trigger a redraw.
            gradientSeekBar.setOnSeekBarChangeListener(gradientSeekListener);
        } else {
            v.findViewById(R.id.ly_gradient).setVisibility(View.GONE);
        }

        innerStatus = v.findViewById(R.id.status_seekbar_inner);
        innerSeekBar = v.findViewById(R.id.seekbar_inner);
        // Unlike the gradient bar, this listener is attached before syncInner sets the progress.
        // That call therefore fires onProgressChanged, which writes progress/100 back into
        // innerSize and redraws. For example, innerSize 0.025 becomes progress 2 and is rewritten
        // as 0.02.
        innerSeekBar.setMax(100);
        innerSeekBar.setOnSeekBarChangeListener(innerSeekListener);


        opacitySeekBar = v.findViewById(R.id.seekbar_opacity);
        opacityStatus = v.findViewById(R.id.status_opacity);
        // Both the opacity bar and its label are null-checked before use.
        if (opacitySeekBar != null){
            opacitySeekBar.setMax(100);
            // Converts the stored 0–255 alpha back to a percent: alpha 128 gives round(50.196) =
            // 50.
            opacitySeekBar.setProgress(Math.round((style.alpha/255f)*100));
            if (opacityStatus != null)
                opacityStatus.setText(String.valueOf(opacitySeekBar.getProgress()));
            opacitySeekBar.setOnSeekBarChangeListener(opacitySeekListener);
        }

        v.findViewById(R.id.hint_color_inner).setOnClickListener(colorClickListener);

        // When an inner border already exists, the controls only mirror the current settings.
        if (style.hasInnerBorder()){
            BorderSettings temp = new BorderSettings();
            temp.outerSize = style.outerSize;
            temp.outerColor = style.outerColor;
            temp.innerSize = style.innerSize;
            temp.innerColor = style.innerColor;
            temp.type = style.type;
            syncInner();

        } else if (!style.hasInnerBorder()){
            style.outerSize = 0.04f;
            style.outerColor = -1;
            style.innerSize = 0.02f;
            style.innerColor = -16777216;
            style.type = 1;
            syncInner();

        }
        // Asks the studio activity's motion view to place a text entity in INNER_BORDER mode.
        v.findViewById(R.id.picker_color_inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!= null){
                    NewStudioActivity activity = ((ViewRefreshCallback) callback).activity;
                    activity.motionView.placeTextEntity(activity.viewRefreshCallback, null, ShadowMode.INNER_BORDER);
                }
            }
        });
        return v;
    }

    /**
     * Copies innerSize and innerColor from style into the slider, its label and the swatch.
     * innerSeekBar, innerStatus and innerColorView must already be bound by onCreateView.
     */
    public void syncInner() {
        innerSeekBar.setProgress((int) (style.innerSize * 100));
        ViewEffectUtils.showProgressText(innerSeekBar, innerStatus);
        innerColorView.setColor(style.innerColor);
    }

    /**
     * Setting the listener fields to null does not detach the listener objects that views already
     * hold; setting callback to null is what makes the guarded handlers stop acting.
     */
    @Override
    public void onDestroy() {
        colorPickListener = null;
        innerSeekListener = null;
        opacitySeekListener = null;
        gradientSeekListener = null;
        colorClickListener = null;
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        innerSeekBar = null;
        gradientSeekBar = null;
        instance = null;
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog opens on the current innerColor, converted to a hex string.
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogHelper.showSolidColorDialog(resources, requireActivity(), (ColorDialogHelper.SolidColorCallback) colorPickListener, AppUtils.toHexString(style.innerColor), true);
            }

        }
    };
    public ColorDialogHelper.SolidColorCallback colorPickListener = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String colorHex) {
            // All of the work here, including clearing pickerOpen, happens only while callback is
            // set.
            if (callback != null) {
                style.innerColor = Color.parseColor(colorHex);
                // Keeps the opacity chosen on the slider when the color changes. For example,
                // alpha 128 with #FF0000 gives 0x80FF0000.
                if (style.alpha != 255){
                    int a = style.alpha;
                    style.innerColor = AppUtils.withAlpha(style.innerColor, a);
                }
                ((ViewRefreshCallback) callback).refreshView();
                if (innerColorView instanceof RoundRectView){
                    innerColorView.setColor(Color.parseColor(colorHex));
                } else {
                    if (colorHex.equals("#00FFFFFF")) {
                        CheckerDrawable.Config config = new CheckerDrawable.Config();
                        config.size = 10;
                        CheckerDrawable d = new CheckerDrawable(config);
                        innerColorView.setBackground(d);
                    } else {
                        innerColorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                }

                pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Sets innerColor from a color supplied from outside, carrying over the slider's alpha when it
     * is not 255. For example, alpha 128 with 0xFF00FF00 gives 0x8000FF00. The swatch shows this
     * alpha-adjusted color. Both callback and innerColorView must be set when this is called.
     */
    public void applyColor(int color) {
        if (style == null) {
            return;
        }
        if (style.alpha != 255) {
            int a = style.alpha;
            color = AppUtils.withAlpha(color, a);
        }
        style.innerColor = color;
        ((ViewRefreshCallback) callback).refreshView();

        innerColorView.setColor(color);
    }

}
