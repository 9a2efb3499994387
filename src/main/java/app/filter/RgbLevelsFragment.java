/*
 * Three sliders, 0 to 150, edit the red, green and blue values of settings.colorShift, each status
 * view echoing the raw position. Releasing a slider calls the matching apply method, which
 * compares the position with the stored value and, when they differ, writes the number shown in
 * the status view into that channel and calls onEffectChanged. Reset buttons move a channel to 100
 * through the same path. The binding goes in onDestroyView while the callback and listeners live
 * until onDestroy, so a view rebuilt on the same instance is wired again.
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

public class RgbLevelsFragment extends Fragment {
    /**
     * Cast to EffectChangeListener in applyRed, applyGreen and applyBlue after a channel value is
     * stored.
     */
    public FilterActivity.EffectChangeListener callback;
    public ColorAdjustments settings;
    public Resources resources;
    public TextView redStatus;
    public TextView greenStatus;
    public TextView blueStatus;
    public ColorControlBinding binding;

    /**
     * Keeps redStatus equal to the latest position as text, which applyRed later parses back into
     * the stored value.
     */
    public OnSeekBarChangeListener redListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            redStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Fires once per release; intermediate positions while dragging change only the text.
            applyRed(RgbLevelsFragment.this, seekBar.getProgress());
        }
    };

    public OnSeekBarChangeListener greenListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same echo for green; greenStatus is what applyGreen parses, so it must be updated
            // before the release callback runs.
            greenStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyGreen(RgbLevelsFragment.this, seekBar.getProgress());
        }
    };

    public OnSeekBarChangeListener blueListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            blueStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyBlue(RgbLevelsFragment.this, seekBar.getProgress());
        }
    };

    public RgbLevelsFragment(FilterActivity.EffectChangeListener callback, ColorAdjustments settings, Resources resources) {
        this.resources = resources;
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Leaves callback, settings and resources null, so onCreateView returns the inflated layout
     * with no sliders configured.
     */
    public RgbLevelsFragment() {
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
        // next view, and its return is used as that view, ending with the red slider.
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.red, redLabel, layout, R.id.tv_green);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.green, (TextView) redLabel, layout, R.id.tv_blue);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.blue, (TextView) redLabel, layout, R.id.reset_seek_1);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.reset, (TextView) redLabel, layout, R.id.reset_seek_2);
        redLabel = (TextView) UiHelper.bindLabel(resources, R.string.reset, (TextView) redLabel, layout, R.id.reset_seek_3);

        SeekBar redSeekBar = (SeekBar) UiHelper.bindLabel(resources, R.string.reset, redLabel, layout, R.id.seekbar_red);
        // Channel range is 0 to 150, with 100 as the reset point.
        redSeekBar.setMax(150);
        SeekBar greenSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_green);
        greenSeekBar.setMax(150);
        SeekBar blueSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_blue);
        blueSeekBar.setMax(150);

        redStatus = (TextView) layout.findViewById(R.id.status_red);
        greenStatus = (TextView) layout.findViewById(R.id.status_green);
        blueStatus = (TextView) layout.findViewById(R.id.status_blue);

        // The (int) cast drops any fraction, so a stored 87.6 starts the slider at 87; values
        // outside 0 to 150 are clamped by SeekBar.
        blueSeekBar.setProgress((int) this.settings.colorShift.getBlue());
        greenSeekBar.setProgress((int) this.settings.colorShift.getGreen());
        redSeekBar.setProgress((int) this.settings.colorShift.getRed());

        ViewEffectUtils.showProgressText(redSeekBar, this.redStatus);
        ViewEffectUtils.showProgressText(greenSeekBar, this.greenStatus);
        ViewEffectUtils.showProgressText(blueSeekBar, this.blueStatus);

        // Listeners are attached after the initial setProgress calls, so loading the stored levels
        // fires no apply method.
        redSeekBar.setOnSeekBarChangeListener(this.redListener);
        greenSeekBar.setOnSeekBarChangeListener(this.greenListener);
        blueSeekBar.setOnSeekBarChangeListener(this.blueListener);
        final SeekBar seekBar = redSeekBar;
        layout.findViewById(R.id.reset_seek_1).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reset acts only when the slider is off 100; setProgress(100) runs redListener
                // first, so redStatus reads "100" when applyRed parses it. Example: slider at 40,
                // reset, red becomes 100.0 unless it already equals 100.
                if (seekBar.getProgress() != 100) {
                    seekBar.setProgress(100);
                    applyRed(RgbLevelsFragment.this, seekBar.getProgress());
                }
            }
        });
        final SeekBar seekBar2 = greenSeekBar;
        layout.findViewById(R.id.reset_seek_2).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Green reset, same order: the thumb moves, greenListener writes "100", then
                // applyGreen stores it.
                if (seekBar2.getProgress() != 100) {
                    seekBar2.setProgress(100);
                    applyGreen(RgbLevelsFragment.this, seekBar2.getProgress());
                }
            }
        });
        final SeekBar seekBar3 = blueSeekBar;
        layout.findViewById(R.id.reset_seek_3).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Blue reset; pressing it while the slider is already at 100 does nothing, even if
                // the stored blue differs.
                if (seekBar3.getProgress() != 100) {
                    seekBar3.setProgress(100);
                    applyBlue(RgbLevelsFragment.this, seekBar3.getProgress());
                }
            }
        });
        return layout;
    }

    /**
     * Clears the binding together with the view; the callback and listeners are cleared in
     * onDestroy. The layout is emptied before its binding is released.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
    }

    /**
     * Runs after onDestroyView; clearing the listeners here keeps them attached across a view
     * rebuild of the same instance.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.callback = null;
        this.blueListener = null;
        this.redListener = null;
        this.greenListener = null;
    }

    /**
     * Uses the position only to decide whether to act; the stored value comes from parsing
     * blueStatus, which blueListener set to that position. Example: blue 100.0, released at 120,
     * text "120", blue becomes 120.0 and the callback fires. A status text that is not an integer
     * makes parseInt throw.
     */
    public static void applyBlue(RgbLevelsFragment fragment, int progress) {
        if (progress != fragment.settings.colorShift.getBlue()) {
            int level = Integer.parseInt(fragment.blueStatus.getText().toString());
            ColorFilter2 levels = fragment.settings.colorShift;
            double value = level;
            // Every filter type keeps the value in the same field.
            switch (levels.kind) {
                case 0:
                    levels.blue = value;
                    break;
                default:
                    levels.blue = value;
                    break;
            }
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * Green counterpart of applyBlue; both switch branches write the same field, so kind does not
     * change the result.
     */
    public static void applyGreen(RgbLevelsFragment fragment, int progress) {
        if (progress != fragment.settings.colorShift.getGreen()) {
            int level = Integer.parseInt(fragment.greenStatus.getText().toString());
            ColorFilter2 levels = fragment.settings.colorShift;
            double value = level;
            switch (levels.kind) {
                case 0:
                    levels.green = value;
                    break;
                default:
                    levels.green = value;
                    break;
            }
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }

    /**
     * Red counterpart; gainInt holds the parsed red level, not a gain, and is widened to double
     * before it is stored.
     */
    public static void applyRed(RgbLevelsFragment fragment, int progress) {
        if (progress != fragment.settings.colorShift.getRed()) {
            int gainInt = Integer.parseInt(fragment.redStatus.getText().toString());
            ColorFilter2 levels = fragment.settings.colorShift;
            double value = gainInt;
            switch (levels.kind) {
                case 0:
                    levels.red = value;
                    break;
                default:
                    levels.red = value;
                    break;
            }
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }
}
