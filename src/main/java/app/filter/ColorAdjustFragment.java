/*
 * Edits the brightness, contrast and saturation fields of a shared ColorAdjustments object through
 * three seek bars, and reports each committed change to a FilterActivity.EffectChangeListener.
 * Each bar maps its progress to a stored value differently: brightness is progress minus 200 over
 * 0..400, contrast is progress minus 50 over 0..100, and saturation is the raw progress over
 * 0..200. While a bar moves, its listener writes the mapped value into a status TextView. On
 * release, or on a reset click, the matching applyXValue parses that text back into the config and
 * calls onEffectChanged. Controls are wired only when the three-argument constructor has supplied
 * resources, listener and config before onCreateView runs.
 */
package app.filter;

import app.editor.UiHelper;
import app.editor2.ColorAdjustments;
import app.fragment.effects.ViewEffectUtils;
import app.ui.binding.ColorControlBinding;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class ColorAdjustFragment extends Fragment {
    /**
     * The apply methods dereference this without a null check, so they must not run after
     * onDestroy clears it.
     */
    public FilterActivity.EffectChangeListener callback;
    public ColorControlBinding binding;
    public Resources resources;
    /**
     * The fragment mutates this object in place through the reference it was given, so the caller
     * sees each new brightness, contrast and saturation value.
     */
    public ColorAdjustments filterConfig;
    /**
     * The three status views stay null until the guarded branch of onCreateView runs. The seek
     * listeners and apply methods read them, so they must be set before any bar moves.
     */
    public TextView redStatusView;
    public TextView greenStatusView;
    public TextView blueStatusView;
    /**
     * Red drives brightness, and the displayed value is progress minus 200, so progress 0..400
     * shows -200..200.
     */
    public SeekBar.OnSeekBarChangeListener redSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ColorAdjustFragment.this.redStatusView.setText(String.valueOf(progress - 200));
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The value is committed only on release, so dragging updates the text but does not
            // call onEffectChanged for every step.
            ColorAdjustFragment.applyRedValue(ColorAdjustFragment.this, seekBar.getProgress());
        }
    };
    /**
     * Green drives contrast with an offset of 50, so progress 0..100 shows -50..50.
     */
    public SeekBar.OnSeekBarChangeListener greenSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ColorAdjustFragment.this.greenStatusView.setText(String.valueOf(progress - 50));
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            ColorAdjustFragment.applyGreenValue(ColorAdjustFragment.this, seekBar.getProgress());
        }
    };
    /**
     * Blue drives saturation with no offset, so the status text equals the progress, 0..200.
     */
    public SeekBar.OnSeekBarChangeListener blueSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ColorAdjustFragment.this.blueStatusView.setText(String.valueOf(progress));
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            ColorAdjustFragment.applyBlueValue(ColorAdjustFragment.this, seekBar.getProgress());
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the inflated layout's children and drops the binding. A repeated call finds null
        // and skips.
        ColorControlBinding colorControlBinding = this.binding;
        if (colorControlBinding != null) {
            colorControlBinding.getLayout().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping these fields releases their references to the listeners and to the activity
        // callback.
        this.blueSeekListener = null;
        this.redSeekListener = null;
        this.greenSeekListener = null;
        this.callback = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated on every call, even when the guard below fails, so an instance
        // built with the no-argument constructor returns the bare layout with no listeners
        // attached.
        this.binding = ColorControlBinding.inflateGammaEffect(inflater, container);
        final LinearLayout rootView = this.binding.getLayout();
        if (this.resources != null && this.callback != null && this.filterConfig != null) {
            TextView effectNameText = (TextView) rootView.findViewById(R.id.tv_red);
            // Each UiHelper.setupSeekBar result is passed into the next call together with a
            // string resource and a view id. Only the last result is kept, cast to the red
            // SeekBar.
            TextView effectNameText1 = (TextView) UiHelper.setupSeekBar(this.resources, R.string.brightness, effectNameText, rootView, R.id.tv_green);
            TextView effectNameText2 = (TextView) UiHelper.setupSeekBar(this.resources, R.string.contrast, effectNameText1, rootView, R.id.tv_blue);
            TextView resetButton1 = (TextView) UiHelper.setupSeekBar(this.resources, R.string.saturation, effectNameText2, rootView, R.id.reset_seek_1);
            TextView resetButton2 = (TextView) UiHelper.setupSeekBar(this.resources, R.string.reset, resetButton1, rootView, R.id.reset_seek_2);
            TextView resetButton3 = (TextView) UiHelper.setupSeekBar(this.resources, R.string.reset, resetButton2, rootView, R.id.reset_seek_3);
            final SeekBar redSeekBar = (SeekBar) UiHelper.setupSeekBar(this.resources, R.string.reset, resetButton3, rootView, R.id.seekbar_red);
            // Brightness is shifted by 200 into the 0..400 range, so a brightness of 30 becomes
            // progress 230.
            int red = this.filterConfig.brightness + 200;
            redSeekBar.setMax(400);
            redSeekBar.setProgress(red);
            final SeekBar greenSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_green);
            // Contrast is shifted by 50, so a contrast of -10 becomes progress 40.
            int green = this.filterConfig.contrast + 50;
            greenSeekBar.setMax(100);
            greenSeekBar.setProgress(green);
            final SeekBar blueSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_blue);
            // Saturation goes in unshifted, over 0..200.
            int blue = this.filterConfig.saturation;
            blueSeekBar.setMax(200);
            blueSeekBar.setProgress(blue);
            this.redStatusView = (TextView) rootView.findViewById(R.id.status_red);
            this.greenStatusView = (TextView) rootView.findViewById(R.id.status_green);
            this.blueStatusView = (TextView) rootView.findViewById(R.id.status_blue);
            // The initial status text uses the same offsets as the listeners, so it matches what
            // onProgressChanged would show. The blue text is left to
            // ViewEffectUtils.showProgressText.
            this.redStatusView.setText(String.valueOf(redSeekBar.getProgress() - 200));
            this.greenStatusView.setText(String.valueOf(greenSeekBar.getProgress() - 50));
            ViewEffectUtils.showProgressText(blueSeekBar, this.blueStatusView);
            // Listeners are attached after setProgress, so the initial progress values never pass
            // through them.
            redSeekBar.setOnSeekBarChangeListener(this.redSeekListener);
            greenSeekBar.setOnSeekBarChangeListener(this.greenSeekListener);
            blueSeekBar.setOnSeekBarChangeListener(this.blueSeekListener);
            rootView.findViewById(R.id.reset_seek_1).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Nothing happens when the bar is already at the centre, which shows a
                    // brightness of 0.
                    if (redSeekBar.getProgress() == 200) {
                        return;
                    }
                    // setProgress fires onProgressChanged, which rewrites the status text to 0
                    // before applyRedValue parses it. The explicit apply call is needed because no
                    // stop-tracking event follows a programmatic change.
                    redSeekBar.setProgress(200);
                    ColorAdjustFragment.applyRedValue(ColorAdjustFragment.this, redSeekBar.getProgress());
                }
            });
            rootView.findViewById(R.id.reset_seek_2).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (greenSeekBar.getProgress() == 50) {
                        return;
                    }
                    greenSeekBar.setProgress(50);
                    ColorAdjustFragment.applyGreenValue(ColorAdjustFragment.this, greenSeekBar.getProgress());
                }
            });
            rootView.findViewById(R.id.reset_seek_3).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The blue reset target is 100, the midpoint of 0..200. Because blue has no
                    // offset, this stores a saturation of 100, not 0.
                    if (blueSeekBar.getProgress() == 100) {
                        return;
                    }
                    blueSeekBar.setProgress(100);
                    ColorAdjustFragment.applyBlueValue(ColorAdjustFragment.this, blueSeekBar.getProgress());
                }
            });
        }
        return rootView;
    }

    /**
     * Leaves resources, callback and filterConfig null, so onCreateView skips all wiring.
     */
    public ColorAdjustFragment() {
    }

    public ColorAdjustFragment(FilterActivity.EffectChangeListener callback, ColorAdjustments filterConfig, Resources resources) {
        this.resources = resources;
        this.filterConfig = filterConfig;
        this.callback = callback;
    }

    /**
     * Compares the offset-free value against the stored brightness. Only when they differ does it
     * copy the number from redStatusView, not from value, so the status text must already reflect
     * this progress. Example: value 150 gives -50; if brightness is 30 it becomes -50 and
     * onEffectChanged fires, and if it is already -50 nothing happens.
     */
    public static void applyRedValue(ColorAdjustFragment fragment, int value) {
        // The seek bar progress is offset by 200 from the stored value
        if (value - 200 != fragment.filterConfig.brightness) {
            fragment.filterConfig.brightness = Integer.parseInt(fragment.redStatusView.getText().toString());
            ((FilterActivity.EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * Follows the same pattern as applyRedValue with an offset of 50: value 40 stores a contrast
     * of -10 when that differs from the current one.
     */
    public static void applyGreenValue(ColorAdjustFragment fragment, int value) {
        // The seek bar progress is offset by 50 from the stored value
        if (value - 50 != fragment.filterConfig.contrast) {
            fragment.filterConfig.contrast = Integer.parseInt(fragment.greenStatusView.getText().toString());
            ((FilterActivity.EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * No offset applies here: value 120 is compared directly, and when it differs, saturation is
     * read back from blueStatusView, which the blue listener sets to the bare progress.
     */
    public static void applyBlueValue(ColorAdjustFragment fragment, int value) {
        if (value != fragment.filterConfig.saturation) {
            fragment.filterConfig.saturation = Integer.parseInt(fragment.blueStatusView.getText().toString());
            ((FilterActivity.EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }
}
