/*
 * Edits the blur field of a shared ColorAdjustments object through one seek bar ranging 0..25, and
 * reports each committed change to a FilterActivity.EffectChangeListener. While the bar is
 * dragged, the listener mirrors its progress into a status TextView. On release or reset,
 * applyIntensityValue parses that text back into blur and calls onEffectChanged. Controls are
 * wired only when the three-argument constructor has supplied all dependencies before onCreateView
 * runs.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class IntensityFragment extends Fragment {
    public FilterActivity.EffectChangeListener callback;
    public EffectFragmentBinding binding;
    public Resources resources;
    public ColorAdjustments filterConfig;
    /**
     * Stays null until the guarded branch of onCreateView runs, and both the seek listener and
     * applyIntensityValue read it.
     */
    public TextView statusView;
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int seekVal = seekBar.getProgress();
            IntensityFragment.this.statusView.setText(String.valueOf(seekVal));
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The value is committed only when the touch ends, so intermediate positions do not
            // reach the callback.
            IntensityFragment.applyIntensityValue(IntensityFragment.this, seekBar.getProgress());
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EffectFragmentBinding effectFragmentBinding = this.binding;
        if (effectFragmentBinding != null) {
            // Clears the inflated children and drops the binding. A second call sees null and
            // skips.
            effectFragmentBinding.getContainer().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the fields' references to the seek listener and to the activity callback.
        this.seekListener = null;
        this.callback = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated even when the guard fails, so a no-argument instance returns the
        // bare layout.
        this.binding = EffectFragmentBinding.inflateNoiseEffect(inflater, container);
        final LinearLayout rootView = this.binding.getContainer();
        if (this.resources != null && this.callback != null && this.filterConfig != null) {
            TextView effectNameText = (TextView) rootView.findViewById(R.id.tv_intensity);
            // The setupSeekBar result is chained into a second call, and only that second result
            // is kept, cast to the SeekBar.
            TextView resetButton = (TextView) UiHelper.setupSeekBar(this.resources, R.string.intensity, effectNameText, rootView, R.id.reset_seek);
            final SeekBar seekBar = (SeekBar) UiHelper.setupSeekBar(this.resources, R.string.reset, resetButton, rootView, R.id.seekbar);
            // blur is narrowed with an (int) cast, and with a max of 25 the bar covers blur values
            // 0..25.
            int value = (int) this.filterConfig.blur;
            seekBar.setMax(25);
            seekBar.setProgress(value);
            this.statusView = (TextView) rootView.findViewById(R.id.status);
            ViewEffectUtils.showProgressText(seekBar, this.statusView);
            // The listener is attached after setProgress, so the initial value does not go through
            // it.
            seekBar.setOnSeekBarChangeListener(this.seekListener);
            rootView.findViewById(R.id.reset_seek).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // There is no early return here. If progress is already 0, setProgress changes
                    // nothing and applyIntensityValue compares 0 with blur, so it acts only when
                    // blur is non-zero.
                    seekBar.setProgress(0);
                    IntensityFragment.applyIntensityValue(IntensityFragment.this, seekBar.getProgress());
                }
            });
        }
        return rootView;
    }

    /**
     * Leaves all three dependencies null, so onCreateView skips the wiring.
     */
    public IntensityFragment() {
    }

    public IntensityFragment(FilterActivity.EffectChangeListener callback, ColorAdjustments filterConfig, Resources resources) {
        this.resources = resources;
        this.filterConfig = filterConfig;
        this.callback = callback;
    }

    /**
     * Only a progress that differs from blur is committed, and the stored value is parsed from
     * statusView, so that text must match the progress. Example: releasing at 8 while blur is 3
     * sets blur to 8 and calls onEffectChanged, while releasing at 3 does nothing.
     */
    public static void applyIntensityValue(IntensityFragment fragment, int progress) {
        if (progress != fragment.filterConfig.blur) {
            fragment.filterConfig.blur = Integer.parseInt(fragment.statusView.getText().toString());
            ((FilterActivity.EffectChangeListener) fragment.callback).onEffectChanged();
        }
    }
}
