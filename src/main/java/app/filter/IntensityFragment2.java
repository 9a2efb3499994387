/*
 * Keeps a seek bar and a numeric label in step with effect.colorDepth. While the bar moves, only
 * the label changes. The shared effect is written, and the listener's onEffectChanged called, only
 * when the touch ends or reset is pressed, and then only if the new step differs from the stored
 * one. All wiring happens in onCreateView and is skipped when listener, effect or resources is
 * null.
 */
package app.filter;

import app.editor.UiHelper;
import app.editor2.ColorAdjustments;
import app.ui.binding.EffectFragmentBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Edits effect.colorDepth with a four-step bar (0 to 3). The label shows a derived power of two,
 * but the stored intensity is the raw step.
 */
public class IntensityFragment2 extends Fragment {
    public ColorAdjustments effect;
    public EffectSetupFragment.EffectListener listener;
    public Resources resources;
    public TextView statusText;
    public EffectFragmentBinding binding;

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Worked values: step 0 gives 128, 1 gives 64, 2 gives 32 and 3 gives 16. The progress
        // parameter is overwritten, so the label is computed from the bar itself.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows 2^(7 - progress)
            progress = (int) Math.pow(2d, (double) (7 - seekBar.getProgress()));
            statusText.setText(String.valueOf(progress));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Comparing first means a drag that ends on the starting step leaves the effect
            // untouched and fires no change event.
            if (seekBar.getProgress() != effect.colorDepth) {
                effect.colorDepth = seekBar.getProgress();
                ((FilterActivity.EffectChangeListener) listener).onEffectChanged();
            }
        }
    };

    public IntensityFragment2() {
    }

    public IntensityFragment2(EffectSetupFragment.EffectListener effectListener, ColorAdjustments effect, Resources resources) {
        this.resources = resources;
        this.listener =effectListener;
        this.effect = effect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = EffectFragmentBinding.inflateNoiseEffect(inflater, container);
        LinearLayout ll =binding.getContainer();
        if (this.resources != null && this.listener != null && effect != null) {
            // The nested bindLabel results are cast first to TextView and then to SeekBar. The
            // views they return must be of those types, or a ClassCastException follows.
            final SeekBar seekBar = (SeekBar) UiHelper.bindLabel(resources, R.string.reset, (TextView) UiHelper.bindLabel(resources, R.string.intensity, (TextView) ll.findViewById(R.id.tv_intensity), ll, R.id.reset_seek), ll, R.id.seekbar);
            // Max is set before progress because SeekBar clamps progress to its range. A stored
            // colorDepth above 3 would show as 3 without changing the effect.
            seekBar.setMax(3);
            seekBar.setProgress(effect.colorDepth);
            this.statusText = (TextView) ll.findViewById(R.id.status);
            // The seek listener is not attached yet, so the first label is set by hand; with
            // colorDepth 0 it shows 128.
            int status = (int) Math.pow(2d, (double) (7 - seekBar.getProgress()));
            statusText.setText(String.valueOf(status));
            seekBar.setOnSeekBarChangeListener(this.seekListener);
            ll.findViewById(R.id.reset_seek).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reset targets step 3, label 16. setProgress fires onProgressChanged, which
                    // updates the label, but it does not fire onStopTrackingTouch, so the effect
                    // is written here directly.
                    if (seekBar.getProgress() != 3) {
                        seekBar.setProgress(3);
                        if (seekBar.getProgress() != effect.colorDepth) {
                            effect.colorDepth = seekBar.getProgress();
                            ((FilterActivity.EffectChangeListener) listener).onEffectChanged();
                        }
                    }
                }
            });
        }
        return ll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.binding != null) {
            binding.getContainer().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared listener and the seek callback when the fragment itself ends, after
        // onDestroyView has already cleared the views.
        this.listener = null;
        this.seekListener = null;
    }
}
