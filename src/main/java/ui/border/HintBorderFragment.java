/*
 * Edits a border's two sizes, two colors, opacity and optional gradient strength through seek
 * bars, color dialogs and a checkbox, writing each change into the shared BorderSettings object.
 * onCreateView wires the controls only when the three-argument constructor supplied resources and
 * settings; it seeds missing border values and then calls syncControls. Size and gradient values
 * are stored as fractions of 1 and shown as progress 0–100. Opacity is stored as alpha 0–255 and
 * also folded into both colors. Each handler checks listener for null before writing, and
 * onDestroyView/onDestroy drop view references and callbacks in two stages.
 */
package ui.border;

import app.editor.ReaderCallbacks;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;
import app.editor.ToggleCheckListener;
import app.editor2.BorderSettings;
import app.fragment.effects.ViewEffectUtils;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.ColorDialogHelper;
import app.ui.binding.BorderFragmentBinding;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.FontUtils;
import types.ShadowMode;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

/**
 * Fragment that edits the border sizes, colors, opacity and gradient of a BorderSettings object.
 * Every change is written straight into settings and then pushed with refreshView(). The listener
 * is cast to ViewRefreshCallback at each use, so any other ReaderCallbacks
 * throws ClassCastException.
 */
public class HintBorderFragment extends Fragment {
    /**
     * Cleared in onDestroyView; no shown code assigns it.
     */
    public static HintBorderFragment instance;
    /**
     * Holds the caller's object by reference, so every write made here is seen by whoever passed
     * it in and repaints on refreshView().
     */
    public BorderSettings settings;
    public BorderFragmentBinding binding;
    public TextView outerStatus, innerStatus, gradientStatus, subscribeText, opacityStatus;
    public SeekBar outerSeekBar, innerSeekBar, opacitySeekBar, gradientSeekBar;
    public RoundRectView outerColorView, innerColorView;
    public Resources resources;
    /**
     * Null checks on this field gate every seek-bar write and every color pick; onDestroy nulls
     * it, which silences any late callbacks.
     */
    public ReaderCallbacks listener;
    /**
     * Chooses which seek-bar callback writes: while false, each onProgressChanged applies the
     * value live; while true, only onStopTrackingTouch applies it on release. Only the constructor
     * assigns it here, to false.
     */
    public boolean tracking;

    /**
     * The editFragment is stored as ReaderCallbacks but later cast to ViewRefreshCallback, so it
     * must be an instance of that class.
     */
    public HintBorderFragment(Resources resources, ReaderCallbacks editFragment, BorderSettings hintTool) {
        this.settings = hintTool;
        this.tracking = false;
        this.listener = editFragment;
        this.resources = resources;
    }

    /**
     * Leaves resources and settings null, so onCreateView returns the inflated layout with no
     * controls bound.
     */
    public HintBorderFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nulls the seek-bar references and empties the binding's root before the base class detaches
     * the view; the listener fields stay set, so a recreated view can reattach them.
     */
    @Override
    public final void onDestroyView() {
        this.innerSeekBar = null;
        this.outerSeekBar = null;
        this.gradientSeekBar = null;
        instance = null;
        BorderFragmentBinding borderFragmentBinding = this.binding;
        if (borderFragmentBinding != null) {
            // Guarded by the null check, so a second call after binding was cleared does nothing.
            borderFragmentBinding.root.removeAllViews();
            this.binding = null;
        }
        super.onDestroyView();
    }

    /**
     * Drops the callback and click-listener objects only when the fragment itself ends, since
     * onCreateView reads these fields each time it rebuilds the view.
     */
    @Override
    public void onDestroy() {
        this.outerPickerCallback = null;
        this.innerPickerCallback = null;
        this.innerSizeListener = null;
        this.outerSizeListener = null;
        this.opacityListener = null;
        this.gradientListener = null;
        this.innerColorClick = null;
        this.outerColorClick = null;
        this.listener = null;
        super.onDestroy();
    }

    /**
     * Writes the given color into settings.innerColor and the innerColorView swatch, first passing
     * it through AppUtils.withAlpha with the stored alpha unless that alpha is 255. It returns
     * early when settings is null, but the cast on listener assumes it is still non-null.
     */
    public final void applyOuterColor(int i) {
        if (this.settings == null) {
            return;
        }
        int i2 = this.settings.alpha;
        // At full alpha (255) the color is stored as given; any other stored alpha is applied to
        // the incoming color.
        if (i2 != 255) {
            i = AppUtils.withAlpha(i, i2);
        }
        this.settings.innerColor = i;
        ((ViewRefreshCallback) this.listener).refreshView();
        this.innerColorView.setColor(i);
    }

    /**
     * Mirrors the method above but writes settings.outerColor and updates outerColorView from the
     * stored value after refreshView().
     */
    public final void applyInnerColor(int i) {
        if (this.settings == null) {
            return;
        }
        int i2 = this.settings.alpha;
        if (i2 != 255) {
            i = AppUtils.withAlpha(i, i2);
        }
        this.settings.outerColor = i;
        ((ViewRefreshCallback) this.listener).refreshView();
        this.outerColorView.setColor(this.settings.outerColor);
    }

    /**
     * Pushes stored sizes and colors into the controls. It needs onCreateView to have bound the
     * seek bars, status views and swatches, or it throws NullPointerException.
     */
    public final void syncControls() {
        // Progress is the size times 100, truncated by the int cast: an outerSize of 0.5 gives
        // progress 50. The size listeners are already attached, so when setProgress changes the
        // value, onProgressChanged writes progress/100 back into settings.
        this.outerSeekBar.setProgress((int) (this.settings.outerSize * 100.0f));
        this.innerSeekBar.setProgress((int) (this.settings.innerSize * 100.0f));
        ViewEffectUtils.showProgressText(this.outerSeekBar, this.outerStatus);
        ViewEffectUtils.showProgressText(this.innerSeekBar, this.innerStatus);
        this.innerColorView.setColor(this.settings.innerColor);
        this.outerColorView.setColor(this.settings.outerColor);
    }

    /**
     * Inflates the layout through BorderFragmentBinding and binds each control to its listener
     * field. It then hides or shows the subscribe and gradient sections and finally makes sure
     * settings holds a border before syncing.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = BorderFragmentBinding.inflateBorder(inflater, container);
        View root = this.binding.root;
        // Both are set only by the three-argument constructor; without them every control below
        // stays unbound and the size listeners are never attached.
        if (this.resources != null && this.settings != null) {
            this.outerColorView = (RoundRectView) root.findViewById(R.id.hint_color_outer);
            this.innerColorView = (RoundRectView) root.findViewById(R.id.hint_color_inner);
            this.outerStatus = (TextView) root.findViewById(R.id.status_seekbar_outer);
            this.outerSeekBar = (SeekBar) root.findViewById(R.id.seekbar_outer);
            // Size bars cover 0–100, mapping to stored sizes 0.00–1.00 in steps of 0.01.
            this.outerSeekBar.setMax(100);
            this.outerSeekBar.setOnSeekBarChangeListener(this.outerSizeListener);
            this.innerStatus = (TextView) root.findViewById(R.id.status_seekbar_inner);
            this.innerSeekBar = (SeekBar) root.findViewById(R.id.seekbar_inner);
            this.innerSeekBar.setMax(100);
            this.innerSeekBar.setOnSeekBarChangeListener(this.innerSizeListener);
            this.opacitySeekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);
            this.opacityStatus = (TextView) root.findViewById(R.id.status_opacity);
            ((TextView) root.findViewById(R.id.tv_opacity)).setText(this.resources.getString(R.string.opacity));
            SeekBar seekBar = this.opacitySeekBar;
            if (seekBar != null) {
                seekBar.setMax(100);
                // Converts alpha 0–255 to a rounded percentage: alpha 128 gives 128/255*100 ≈
                // 50.2, shown as 50.
                this.opacitySeekBar.setProgress(Math.round((((float) this.settings.alpha) / 255.0f) * 100.0f));
                if (this.opacityStatus != null) {
                    this.opacityStatus.setText(String.valueOf(this.opacitySeekBar.getProgress()));
                }
                // The listener is attached after setProgress, so the initial progress does not
                // rewrite alpha or the colors.
                this.opacitySeekBar.setOnSeekBarChangeListener(this.opacityListener);
            }
            // With no purchased product the gradient upsell text is shown; otherwise the same view
            // is hidden.
            if (!BillingPrefs.isAnyProductPurchased(requireContext())) {
                this.subscribeText = (TextView) root.findViewById(R.id.tv_subscribe);
                this.subscribeText.setText(this.resources.getString(R.string.hint_tool_pro_gradient));
                this.subscribeText.setVisibility(View.VISIBLE);
            } else {
                root.findViewById(R.id.tv_subscribe).setVisibility(View.GONE);
            }
            // When unsupported, the whole gradient section is hidden and gradientSeekBar and
            // gradientStatus stay null.
            if (this.settings.gradientSupported) {
                this.gradientStatus = (TextView) root.findViewById(R.id.status_gradient);
                this.gradientSeekBar = (SeekBar) root.findViewById(R.id.seekbar_gradient);
                CheckBox checkBox = (CheckBox) root.findViewById(R.id.checkbox_gradient);
                checkBox.setChecked(this.settings.gradientEnabled);
                checkBox.setText(this.resources.getString(R.string.gradient));
                checkBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
                checkBox.setOnCheckedChangeListener(new ToggleCheckListener(1, this));
                // Only the checked state forces the bar and status visible; when unchecked, their
                // visibility comes from the layout.
                if (checkBox.isChecked()) {
                    this.gradientSeekBar.setVisibility(View.VISIBLE);
                    this.gradientStatus.setVisibility(View.VISIBLE);
                }
                this.gradientSeekBar.setMax(100);
                // Same fraction-to-progress truncation as the size bars: a strength of 0.75 shows
                // as 75. The gradient listener is attached afterwards, so this call does not write
                // back.
                this.gradientSeekBar.setProgress((int) (this.settings.gradientStrength * 100.0f));
                ViewEffectUtils.showProgressText(this.gradientSeekBar, this.gradientStatus);
                this.gradientSeekBar.setOnSeekBarChangeListener(this.gradientListener);
            } else {
                root.findViewById(R.id.ly_gradient).setVisibility(View.GONE);
            }
            root.findViewById(R.id.hint_color_outer).setOnClickListener(this.outerColorClick);
            root.findViewById(R.id.hint_color_inner).setOnClickListener(this.innerColorClick);
            // Either branch ends in syncControls; only the else branch changes settings.
            if (this.settings.hasBorder()) {
                BorderSettings hintTool = new BorderSettings();
                hintTool.outerSize = this.settings.outerSize;
                hintTool.outerColor = this.settings.outerColor;
                hintTool.innerSize = this.settings.innerSize;
                hintTool.innerColor = this.settings.innerColor;
                hintTool.type = this.settings.type;
                syncControls();
            } else if (!this.settings.hasBorder()) {
                // No border configured yet: start from default sizes and colors
                BorderSettings hintTool2 = this.settings;
                // -1 is 0xFFFFFFFF, opaque white, and -16777216 is 0xFF000000, opaque black. The
                // sizes become progress 4 and 2 after the int cast in syncControls.
                hintTool2.outerSize = 0.04f;
                hintTool2.outerColor = -1;
                hintTool2.innerSize = 0.02f;
                hintTool2.innerColor = -16777216;
                hintTool2.type = 1;
                syncControls();
            }
            // Asks the host activity's motionView to place a text entity for the outer border
            // mode, passing the listener; the click does nothing once onDestroy has nulled
            // listener.
            root.findViewById(R.id.picker_color_outer).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (HintBorderFragment.this.listener != null) {
                        ((ViewRefreshCallback) HintBorderFragment.this.listener).activity.motionView.placeTextEntity((ViewRefreshCallback) HintBorderFragment.this.listener, null, ShadowMode.OUTER_BORDER);
                    }
                }
            });
            root.findViewById(R.id.picker_color_inner).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (HintBorderFragment.this.listener != null) {
                        ((ViewRefreshCallback) HintBorderFragment.this.listener).activity.motionView.placeTextEntity((ViewRefreshCallback) HintBorderFragment.this.listener, null, ShadowMode.INNER_BORDER);
                    }
                }
            });
        }
        return root;
    }

    /**
     * Set while a solid-color dialog is open so a second swatch tap cannot open another. Each
     * picker callback clears it on cancel, and on a pick only when listener is non-null.
     */
    public boolean pickingColor;

    /**
     * Opens the dialog seeded with the current inner color as a hex string, routing the result to
     * innerPickerCallback.
     */
    public View.OnClickListener innerColorClick = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (!HintBorderFragment.this.pickingColor) {
                HintBorderFragment.this.pickingColor = true;
                ColorDialogHelper.showSolidColorDialog(HintBorderFragment.this.resources, HintBorderFragment.this.requireActivity(), HintBorderFragment.this.innerPickerCallback, AppUtils.toHexString(HintBorderFragment.this.settings.innerColor), true);
            }
        }
    };


    public View.OnClickListener outerColorClick = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (!HintBorderFragment.this.pickingColor) {
                HintBorderFragment.this.pickingColor = true;
                ColorDialogHelper.showSolidColorDialog(HintBorderFragment.this.resources, HintBorderFragment.this.requireActivity(), HintBorderFragment.this.outerPickerCallback, AppUtils.toHexString(HintBorderFragment.this.settings.outerColor), true);
            }
        }
    };


    /**
     * Receives the dialog's chosen color string. Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse, which would leave pickingColor set.
     */
    public ColorDialogHelper.SolidColorCallback outerPickerCallback = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public final void onCancel() {
            HintBorderFragment.this.pickingColor = false;
        }

        @Override
        public final void onSolidColorPicked(String str) {
            if (HintBorderFragment.this.listener != null) {
                // The parsed color replaces outerColor as-is, without the stored alpha that the
                // apply methods and the opacity bar use.
                HintBorderFragment.this.settings.outerColor = Color.parseColor(str);
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
                HintBorderFragment.this.outerColorView.setColor(HintBorderFragment.this.settings.outerColor);
                HintBorderFragment.this.pickingColor = false;
            }
        }
    };


    public ColorDialogHelper.SolidColorCallback innerPickerCallback = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public final void onCancel() {
            HintBorderFragment.this.pickingColor = false;
        }

        @Override
        public final void onSolidColorPicked(String str) {
            if (HintBorderFragment.this.listener != null) {
                HintBorderFragment.this.settings.innerColor = Color.parseColor(str);
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
                HintBorderFragment.this.innerColorView.setColor(HintBorderFragment.this.settings.innerColor);
                HintBorderFragment.this.pickingColor = false;
            }
        }
    };


    /**
     * Stores progress/100 as gradientStrength, for example 30 becomes 0.3. It assumes the gradient
     * section was bound, since gradientStatus is null when gradients are unsupported.
     */
    public SeekBar.OnSeekBarChangeListener gradientListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Release path: applies only while tracking is true and formats the status through
            // showProgressText, not setText.
            if (HintBorderFragment.this.listener != null && HintBorderFragment.this.tracking) {
                HintBorderFragment.this.settings.gradientStrength = ((float) seekBar.getProgress()) / 100.0f;
                ViewEffectUtils.showProgressText(seekBar, HintBorderFragment.this.gradientStatus);
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Live path: applies on every change, including programmatic setProgress calls, while
            // tracking is false.
            if (HintBorderFragment.this.listener != null && !HintBorderFragment.this.tracking) {
                HintBorderFragment.this.settings.gradientStrength = ((float) i) / 100.0f;
                HintBorderFragment.this.gradientStatus.setText(String.valueOf(i));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }
    };


    public SeekBar.OnSeekBarChangeListener innerSizeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (HintBorderFragment.this.listener != null && HintBorderFragment.this.tracking) {
                int progress = seekBar.getProgress();
                HintBorderFragment.this.settings.innerSize = ((float) progress) / 100.0f;
                HintBorderFragment.this.innerStatus.setText(String.valueOf(progress));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // The non-short-circuit | evaluates both booleans, but the result matches the other
            // listeners: it writes only when listener is non-null and tracking is false.
            if (!(HintBorderFragment.this.listener == null | HintBorderFragment.this.tracking)) {
                HintBorderFragment.this.settings.innerSize = ((float) i) / 100.0f;
                HintBorderFragment.this.innerStatus.setText(String.valueOf(i));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }
    };


    public SeekBar.OnSeekBarChangeListener outerSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (HintBorderFragment.this.listener != null && HintBorderFragment.this.tracking) {
                int progress = seekBar.getProgress();
                HintBorderFragment.this.settings.outerSize = ((float) progress) / 100.0f;
                HintBorderFragment.this.outerStatus.setText(String.valueOf(progress));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            if (HintBorderFragment.this.listener != null && !HintBorderFragment.this.tracking) {
                HintBorderFragment.this.settings.outerSize = ((float) i) / 100.0f;
                HintBorderFragment.this.outerStatus.setText(String.valueOf(i));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }
    };


    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (HintBorderFragment.this.listener != null && HintBorderFragment.this.settings != null && HintBorderFragment.this.tracking) {
                // Map the 0-100 progress to a 0-255 alpha value
                int round = Math.round((((float) seekBar.getProgress()) / 100.0f) * 255.0f);
                // Stores the rounded alpha and reapplies it to both colors, so opacity also
                // changes colors picked earlier; for example, progress 50 gives 127.5, which
                // rounds to 128.
                HintBorderFragment.this.settings.alpha = round;
                HintBorderFragment.this.settings.innerColor = AppUtils.withAlpha(HintBorderFragment.this.settings.innerColor, round);
                HintBorderFragment.this.settings.outerColor = AppUtils.withAlpha(HintBorderFragment.this.settings.outerColor, round);
                HintBorderFragment.this.opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            if (HintBorderFragment.this.listener != null && HintBorderFragment.this.settings != null && !HintBorderFragment.this.tracking) {
                // Reads the progress from the seek bar rather than the parameter i, which gives
                // the same value here. Every change rewrites alpha and both colors and then
                // refreshes the view.
                int round = Math.round((((float) seekBar.getProgress()) / 100.0f) * 255.0f);
                HintBorderFragment.this.settings.alpha = round;
                HintBorderFragment.this.settings.innerColor = AppUtils.withAlpha(HintBorderFragment.this.settings.innerColor, round);
                HintBorderFragment.this.settings.outerColor = AppUtils.withAlpha(HintBorderFragment.this.settings.outerColor, round);
                HintBorderFragment.this.opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                ((ViewRefreshCallback) HintBorderFragment.this.listener).refreshView();
            }
        }
    };
}
