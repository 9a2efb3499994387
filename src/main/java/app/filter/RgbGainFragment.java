/*
 * Three sliders set the red, green and blue gains held in settings.rgbGain, each slider step being
 * a tenth of gain above 2.0. While dragging, each listener writes a rounded whole number into its
 * status view; on release the matching apply method turns the position back into a gain, stores it
 * if it changed and calls onEffectChanged. Three reset buttons move a channel to gain 2.5. The
 * listeners, callback and binding are all dropped in onDestroyView, and onCreateView wires nothing
 * when resources, settings or callback is missing.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity.EffectChangeListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import app.editor2.ColorFilter2;

public class RgbGainFragment extends Fragment {
    /**
     * Cast to EffectChangeListener in the three apply methods and called after each stored gain
     * change.
     */
    public FilterActivity.EffectChangeListener callback;
    public ColorAdjustments settings;
    public Resources resources;
    /**
     * Assigned in onCreateView and written only by redListener; it stays null on an instance whose
     * view was never wired.
     */
    public TextView redStatus;
    public TextView greenStatus;
    public TextView blueStatus;
    /**
     * Holds the inflated layout from onCreateView until onDestroyView empties and releases it.
     */
    public ColorControlBinding binding;

    /**
     * The status text is (progress + 2) / 10 with integer division: progress 5 shows 0, 23 shows 2
     * and 48 shows 5. applyRedGain stores the gain 2.0 + progress / 10, not the text.
     */
    public OnSeekBarChangeListener redListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = (progress + 2) / 10;
            redStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Gain is stored only on release, so a drag from 10 to 40 triggers one
            // onEffectChanged, not thirty.
            applyRedGain(RgbGainFragment.this, seekBar.getProgress());
        }
    };

    public OnSeekBarChangeListener greenListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same rounding as the red listener; only the text changes here, the gain waits for
            // release.
            int value = (progress + 2) / 10;
            greenStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyGreenGain(RgbGainFragment.this, seekBar.getProgress());
        }
    };

    public OnSeekBarChangeListener blueListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = (progress + 2) / 10;
            blueStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyBlueGain(RgbGainFragment.this, seekBar.getProgress());
        }
    };

    public RgbGainFragment(FilterActivity.EffectChangeListener callback, ColorAdjustments settings, Resources resources) {
        this.resources = resources;
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Leaves callback, settings and resources null, so onCreateView returns the inflated layout
     * with no sliders configured.
     */
    public RgbGainFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        binding = ColorControlBinding.inflateGammaEffect(inflater, viewGroup);
        LinearLayout layout = binding.getLayout();
        if (resources == null || settings == null || callback == null) {
            return layout;
        }
        TextView redLabel = (TextView) layout.findViewById(R.id.tv_red);
        // bindLabel is chained: each call receives the previous call's result and the id of the
        // next view, and its return is then used as that view, ending with the red slider.
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.red, redLabel, layout, R.id.tv_green);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.green, (TextView) redLabel, layout, R.id.tv_blue);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.blue, (TextView) redLabel, layout, R.id.reset_seek_1);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.reset, (TextView) redLabel, layout, R.id.reset_seek_2);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.reset, (TextView) redLabel, layout, R.id.reset_seek_3);

        SeekBar redSeekBar = (SeekBar) UiHelper.bindLabel(resources, R.string.reset, redLabel, layout, R.id.seekbar_red);
        // Max 48 bounds the gain at 2.0 + 48 / 10 = 6.8; position 0 stands for 2.0.
        redSeekBar.setMax(48);
        SeekBar greenSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_green);
        greenSeekBar.setMax(48);
        SeekBar blueSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_blue);
        blueSeekBar.setMax(48);

        redStatus = (TextView) layout.findViewById(R.id.status_red);
        greenStatus = (TextView) layout.findViewById(R.id.status_green);
        blueStatus = (TextView) layout.findViewById(R.id.status_blue);

        // Slider position is (gain - 2.0) * 10.
        blueSeekBar.setProgress((int) ((this.settings.rgbGain.blue - 2.0) * 10.0));
        // The int cast truncates, and double subtraction can land just under a whole step: a green
        // gain of 2.3 gives 2.9999999999999982 and the slider sits at 2. Gains under 2.0 give a
        // negative value, which SeekBar clamps to 0.
        greenSeekBar.setProgress((int) ((this.settings.rgbGain.green - 2.0) * 10.0));
        redSeekBar.setProgress((int) ((this.settings.rgbGain.red - 2.0) * 10.0));

        ViewEffectUtils.showProgressText(redSeekBar, this.redStatus);
        ViewEffectUtils.showProgressText(greenSeekBar, this.greenStatus);
        ViewEffectUtils.showProgressText(blueSeekBar, this.blueStatus);

        // Listeners are attached after the initial setProgress calls, so loading the stored gains
        // fires no apply method.
        redSeekBar.setOnSeekBarChangeListener(this.redListener);
        greenSeekBar.setOnSeekBarChangeListener(this.greenListener);
        blueSeekBar.setOnSeekBarChangeListener(this.blueListener);

        final SeekBar seekBar = redSeekBar;
        // The reset target is a gain of 2.5, which is slider position 5. applyRedGain stores the
        // gain for position 5 and notifies the callback; the gain is then set to 2.5 directly.
        layout.findViewById(R.id.reset_seek_1).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ColorFilter2 gainSettings = RgbGainFragment.this.settings.rgbGain;
                // Exact double comparison; a red gain of 2.5 from either reset or position 5 (2.0
                // + 0.5) skips the reset.
                if (gainSettings.red != 2.5) {
                    // (2.5 - 2.0) * 10.0 is exactly 5.0, so the thumb moves to 5 and redListener
                    // shows (5 + 2) / 10 = 0.
                    seekBar.setProgress((int) ((2.5d - 2.0d) * 10.0d));
                    RgbGainFragment.applyRedGain(RgbGainFragment.this, seekBar.getProgress());
                    gainSettings.red = 2.5d;
                }
            }
        });
        final SeekBar seekBar2 = greenSeekBar;
        layout.findViewById(R.id.reset_seek_2).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ColorFilter2 gainSettings = RgbGainFragment.this.settings.rgbGain;
                // Green reset, same steps as red: move to 5, store 2.5 through applyGreenGain,
                // then set 2.5 again.
                if (gainSettings.green != 2.5) {
                    seekBar2.setProgress((int) ((2.5d - 2.0d) * 10.0d));
                    RgbGainFragment.applyGreenGain(RgbGainFragment.this, seekBar2.getProgress());
                    gainSettings.green = 2.5d;
                }
            }
        });
        final SeekBar seekBar3 = blueSeekBar;
        layout.findViewById(R.id.reset_seek_3).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ColorFilter2 gainSettings = RgbGainFragment.this.settings.rgbGain;
                // Blue reset follows the same order, so a blue gain of 4.0 becomes 2.5 and the
                // callback fires once.
                if (gainSettings.blue != 2.5) {
                    seekBar3.setProgress((int) ((2.5d - 2.0d) * 10.0d));
                    RgbGainFragment.applyBlueGain(RgbGainFragment.this, seekBar3.getProgress());
                    gainSettings.blue = 2.5d;
                }
            }
        });
        return layout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this the three listener fields and callback are null; a later onCreateView on this
        // same instance attaches those nulls.
        this.blueListener = null;
        this.redListener = null;
        this.greenListener = null;
        this.callback = null;
        // The layout is emptied before its binding is released.
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
    }

    /**
     * Compares the gain for the slider position, 2.0 + progress / 10, with the stored gain and, if
     * they differ, stores it. The callback must implement EffectChangeListener.
     */
    public static void applyBlueGain(RgbGainFragment fragment, int progress) {
        if (2.0 + progress / 10.0 != fragment.settings.rgbGain.blue) {
            fragment.settings.rgbGain.blue = 2.0 + progress / 10.0;
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * Green counterpart of applyBlueGain: position 30 gives 2.0 + 3.0 = 5.0, stored and announced
     * only if green differs.
     */
    public static void applyGreenGain(RgbGainFragment fragment, int progress) {
        if (2.0 + progress / 10.0 != fragment.settings.rgbGain.green) {
            fragment.settings.rgbGain.green = 2.0 + progress / 10.0;
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * Red counterpart; position 0 maps to gain 2.0 and position 48 to 6.8, and an unchanged gain
     * leaves the callback uncalled.
     */
    public static void applyRedGain(RgbGainFragment fragment, int progress) {
        if (2.0 + progress / 10.0 != fragment.settings.rgbGain.red) {
            fragment.settings.rgbGain.red = 2.0 + progress / 10.0;
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }
}
