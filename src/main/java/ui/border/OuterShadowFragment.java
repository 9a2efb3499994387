/*
 * Drives the outer-shadow toggle, size slider and color pick for a shared BorderSettings,
 * redrawing through the ViewRefreshCallback held in callback after each change. onCreateView seeds
 * the checkbox from shadowSize, calls updateShadow once with check false, and only then attaches
 * the checkbox listener, which sends each later toggle back through updateShadow. The saved field
 * keeps the size held before the shadow was switched off, so switching it back on restores that
 * size. The color field follows the swatch, and dialog picks and applyColor both end in refresh.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

import app.ui.binding.ColorControlBinding;

import app.editor.ReaderCallbacks;

import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.ColorDialogHelper;
import app.editor2.BorderSettings;
import app.fragment.effects.ViewEffectUtils;

import app.util.FontUtils;
import types.ShadowMode;

public class OuterShadowFragment extends Fragment {

    public static OuterShadowFragment instance;
    public TextView sizeStatus;
    public RoundRectView colorView;
    public BorderSettings style;
    /**
     * Starts as the constructor's color, is the base for the default shadow color and the dialog's
     * starting color, and is replaced by each picked color.
     */
    public int color;
    public boolean pickerOpen;
    /**
     * Size to restore when the shadow is switched on again; 0 means the 0.15 default is used
     * instead.
     */
    public float saved;
    public Resources resources;
    public CheckBox chkBox;
    public SeekBar sizeSeekBar;
    public TextView subscribeText;


    public ReaderCallbacks callback;
    public ColorControlBinding binding;

    public OuterShadowFragment(Resources r, ReaderCallbacks callback, BorderSettings settings, int color) {
        this.callback = callback;
        this.color = color;
        this.style = settings;
        this.resources = r;
    }

    /**
     * With this constructor style and resources stay null, so onCreateView returns the layout with
     * no controls wired.
     */
    public OuterShadowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ColorControlBinding.inflateOutline(inflater, container);
        LinearLayout v = binding.getLayout();
        if (resources == null || style == null){
            return v;
        }
        sizeStatus = v.findViewById(R.id.status_size_outline);
        colorView = v.findViewById(R.id.hint_color_outline);
        if (!BillingPrefs.isAnyProductPurchased(requireContext())) {
            subscribeText = v.findViewById(R.id.tv_subscribe);
            subscribeText.setText(resources.getString(R.string.hint_tool_pro_gradient));
            subscribeText.setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_subscribe).setVisibility(View.GONE);
        }
        chkBox = v.findViewById(R.id.checkbox_gradient);
        // A shadowSize above 0 counts as the shadow being on.
        saved = style.shadowSize;
        boolean isShadow = saved > 0;
        chkBox.setChecked(isShadow);
        chkBox.setText(resources.getString(R.string.outer_shadow));
        Typeface typeface = FontUtils.getTypeface(requireContext(), resources);
        chkBox.setTypeface(typeface);

        sizeSeekBar = v.findViewById(R.id.size_outline);

        // With a maximum of 20, the division by 100 in sizeListener caps shadowSize at 0.20 when
        // set from the slider.
        sizeSeekBar.setMax(20);
        // The listener is attached before updateShadow runs, so updateShadow's setProgress goes
        // through sizeListener, which writes progress/100 back into shadowSize and redraws.
        sizeSeekBar.setOnSeekBarChangeListener(sizeListener);

        // With check false and the shadow off, updateShadow returns without touching the settings
        // or redrawing; with the shadow on, it restores the size and color and redraws.
        updateShadow(v, false, isShadow);

        // Attached after setChecked, so the initial check state does not trigger updateShadow a
        // second time.
        chkBox.setOnCheckedChangeListener(checkListener);

        colorView.setOnClickListener(colorClickListener);
        v.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);
        return v;
    }

    /**
     * check marks a user toggle; only a toggle can switch the shadow off. Switching it on with
     * saved equal to 0 picks size 0.15 and derives a color, while saved 0.08 restores 0.08 and
     * sets progress 8. Both paths redraw only when callback is set.
     */
    public void updateShadow(LinearLayout v, boolean check, boolean isShadow) {
        if (isShadow) {
            ViewEffectUtils.setVisibilityById(v, R.id.layout_width_bg_outline_text, View.VISIBLE, R.id.layout_color_bg_outline_text, View.VISIBLE);
            if (callback == null) {
                return;
            }
            if (saved == 0) {
                saved = 0.15f;
                // default shadow color: a more saturated, darker shade of the current color
                float[] hsv = new float[3];
                // Saturation and value are each shifted by 0.4, so a color with S 0.3 and V 0.9
                // gives S 0.7 and V 0.5.
                Color.colorToHSV(color, hsv);
                hsv[1] += 0.4f;
                hsv[2] -= 0.4f;
                style.shadowColor = Color.HSVToColor(hsv);
            }
            style.shadowSize = saved;
            colorView.setColor(style.shadowColor);
            // A size of 0.15 gives progress 15.
            int progress = (int) (style.shadowSize * 100);
            sizeSeekBar.setProgress(progress);
            sizeStatus.setText(String.valueOf(progress));
        } else {
            if (!check) {
                return;
            }
            if (callback == null) {
                return;
            }
            // Remembers the current size so a later re-check can restore it, then sets shadowSize
            // to 0, which is what marks the shadow as off.
            saved = style.shadowSize;
            style.shadowSize = 0;

            ViewEffectUtils.setVisibilityById(v, R.id.layout_width_bg_outline_text, View.GONE, R.id.layout_color_bg_outline_text, View.GONE);
        }
        ((ViewRefreshCallback) callback).refreshView();
    }

    @Override
    public void onDestroy() {
        // Setting these fields to null does not detach the listener objects already attached to
        // views; setting callback to null is what stops the guarded handlers.
        colorPickListener = null;
        colorClickListener = null;
        pickerClickListener = null;
        callback = null;
        checkListener = null;
        sizeListener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the child views from the layout and releases the binding.
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                // The dialog opens on the color field rather than on style.shadowColor.
                ColorDialogHelper.showSolidColorDialog(resources, requireActivity(), (ColorDialogHelper.SolidColorCallback) colorPickListener, AppUtils.toHexString(color), true);
            }
        }
    };
    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback!= null){
                NewStudioActivity activity = ((ViewRefreshCallback) callback).activity;
                // Asks the studio activity's motion view to place a text entity in OUTER_SHADOW
                // mode.
                activity.motionView.placeTextEntity(activity.viewRefreshCallback, null, ShadowMode.OUTER_SHADOW);
            }
        }
    };
    public ColorDialogHelper.SolidColorCallback colorPickListener = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String colorHex) {
            if (callback != null) {
                style.shadowColor = Color.parseColor(colorHex);
                // color copies the pick so that the swatch and the next dialog both show it.
                color = style.shadowColor;
                refresh();
                pickerOpen = false;
            }
        }

        @Override
            public void onCancel() {
                pickerOpen = false;
            }
    };

    public CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Passes check as true so that unchecking saves the size and sets it to 0.
            updateShadow(binding.getLayout(), true, isChecked);
        }
    };


    public SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (callback != null && style != null) {
                sizeStatus.setText(String.valueOf(seekBar.getProgress()));
                style.shadowSize = (float) seekBar.getProgress() / 100;
                ((ViewRefreshCallback) callback).refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Sets both color fields even when callback is null; only the redraw and the swatch update
     * inside refresh depend on callback.
     */
    public void applyColor(int color) {
        this.color = color;
        style.shadowColor = color;
        refresh();
    }

    /**
     * Does nothing once callback is null, so after onDestroy color changes no longer repaint.
     */
    public void refresh()  {
        if (callback != null) {
            ((ViewRefreshCallback) callback).refreshView();
            colorView.setColor(color);
        }
    }

}
