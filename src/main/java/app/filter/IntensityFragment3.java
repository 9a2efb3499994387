/*
 * Shows one slider whose position is the hue value in a shared ColorAdjustments, with a text view
 * echoing that position. Dragging only rewrites the text; releasing the slider or pressing reset
 * calls applyIntensity, which copies the shown number into settings.hue and notifies the callback.
 * The callback, settings and resources arrive through the three-argument constructor, and when any
 * of them is null onCreateView returns the inflated layout with nothing wired.
 */
package app.filter;

import app.editor.UiHelper;
import app.editor2.ColorAdjustments;
import app.fragment.effects.ViewEffectUtils;
import app.ui.binding.EffectFragmentBinding;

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

/**
 * Panel with a single intensity slider over settings.hue, running from 0 to 360. The status
 * text shows the raw progress.
 */
public class IntensityFragment3 extends Fragment {
    /**
     * Cast to EffectChangeListener in applyIntensity and called after each stored change to hue.
     */
    public FilterActivity.EffectChangeListener callback;
    public ColorAdjustments settings;
    public Resources resources;
    public TextView statusText;
    public EffectFragmentBinding binding;

    public OnSeekBarChangeListener intensityListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar rather than the progress argument; both hold the same position, so the
            // text always matches the thumb.
            int level = seekBar.getProgress();
            statusText.setText(String.valueOf(level));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Fires once per release, so a drag from 10 to 300 stores hue and notifies the
            // callback once, not for every step.
            applyIntensity(IntensityFragment3.this, seekBar.getProgress());
        }
    };

    public IntensityFragment3(FilterActivity.EffectChangeListener callback, ColorAdjustments settings, Resources resources) {
        this.resources = resources;
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Leaves callback, settings and resources null, so onCreateView returns the bare layout and no
     * slider is set up.
     */
    public IntensityFragment3() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        binding = EffectFragmentBinding.inflateNoiseEffect(inflater, viewGroup);
        LinearLayout layout = binding.getContainer();
        if (resources == null || callback == null || settings == null) {
            return layout;
        }
        TextView intensityLabel = (TextView) layout.findViewById(R.id.tv_intensity);
        intensityLabel = (TextView) UiHelper.bindLabel(resources, R.string.intensity, intensityLabel, layout, R.id.reset_seek);
        SeekBar intensitySeekBar = (SeekBar) UiHelper.bindLabel(resources, R.string.reset, intensityLabel, layout, R.id.seekbar);
        intensitySeekBar.setMax(360);
        // Set before the listener is attached, so this initial position neither reaches
        // applyIntensity nor goes through onProgressChanged.
        intensitySeekBar.setProgress(settings.hue);
        statusText =  (TextView) layout.findViewById(R.id.status);

        ViewEffectUtils.showProgressText(intensitySeekBar, statusText);

        intensitySeekBar.setOnSeekBarChangeListener(intensityListener);
        final SeekBar intensitySeekBar1 = intensitySeekBar;
        layout.findViewById(R.id.reset_seek).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Acts only when the slider is off 0; setProgress(0) runs onProgressChanged first,
                // so statusText already reads "0" when applyIntensity parses it back.
                if (intensitySeekBar1.getProgress() != 0) {
                    intensitySeekBar1.setProgress(0);
                    applyIntensity(IntensityFragment3.this, intensitySeekBar1.getProgress());
                }
            }
        });
        return layout;
    }

    /**
     * Clears the binding together with the view; the listener and callback are cleared in onDestroy.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.binding != null) {
            this.binding.getContainer().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped here rather than in onDestroyView, so a view rebuilt on the same instance still
        // attaches a working listener.
        this.intensityListener = null;
        this.callback = null;
    }

    /**
     * Uses the position only to decide whether to act; the stored hue is the number parsed from
     * statusText, which onProgressChanged set to that same position. Example: hue 0, slider
     * released at 200, text "200", hue becomes 200 and the callback fires. A status text that is
     * not an integer makes parseInt throw.
     */
    public static void applyIntensity(IntensityFragment3 fragment, int progress) {
        if (progress != fragment.settings.hue) {
            fragment.settings.hue= Integer.parseInt(fragment.statusText.getText().toString());
            ((EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }
}
