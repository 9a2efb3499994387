/*
 * Edits the red, green and blue values of effect.colorBalance with three seek bars, each running
 * from 0 to 150 and paired with a numeric label and a reset button. Dragging a bar only rewrites
 * its label. When the touch ends or reset is pressed, applyRed, applyGreen or applyBlue stores the
 * channel and calls the listener's onEffectChanged, but only if the value differs from the stored
 * one. These static helpers take the number to store from the channel's label text, so the label
 * must already show the bar's progress when they run. Setup is skipped when listener, effect or
 * resources is null.
 */
package app.filter;

import app.editor.UiHelper;
import app.editor2.ColorAdjustments;
import app.fragment.effects.ViewEffectUtils;
import app.ui.binding.ColorControlBinding;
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

public class RgbFragment extends Fragment {

   public ColorControlBinding binding;
   public ColorAdjustments effect;
    public EffectSetupFragment.EffectListener listener;
    public Resources resources;
   public TextView statusBlue;
    public TextView statusGreen;
    public TextView statusRed;

    /**
     * Each of the three callbacks works the same way for its own channel: the label follows every
     * progress change, and the value is applied once the finger lifts.
     */
    public SeekBar.OnSeekBarChangeListener blueSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            RgbFragment.this.statusBlue.setText(String.valueOf(progress));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            RgbFragment.applyBlue(RgbFragment.this, seekBar.getProgress());
        }
    };

    public  SeekBar.OnSeekBarChangeListener greenSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            RgbFragment.this.statusGreen.setText(String.valueOf(progress));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            RgbFragment.applyGreen(RgbFragment.this, seekBar.getProgress());
        }
    };

    public SeekBar.OnSeekBarChangeListener redSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            RgbFragment.this.statusRed.setText(String.valueOf(progress));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            RgbFragment.applyRed(RgbFragment.this, seekBar.getProgress());
        }
    };

    public RgbFragment() {
    }

    public RgbFragment(EffectSetupFragment.EffectListener effectListener, ColorAdjustments effect, Resources resources) {
        this.resources =resources;
        this.effect = effect;
        this.listener = effectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ColorControlBinding.inflateGammaEffect(inflater, container);
        LinearLayout ll = binding.getLayout();
        if (resources != null && listener != null && effect != null) {
            // The bindLabel calls are chained, each taking the previous result. The results are
            // cast to TextView and finally to SeekBar, so the returned views must match those
            // types or a ClassCastException follows.
            TextView tv_red = (TextView) ll.findViewById(R.id.tv_red);
            TextView tv_green = (TextView) UiHelper.bindLabel(resources, R.string.red, tv_red, ll, R.id.tv_green);
           TextView tv_blue = (TextView) UiHelper.bindLabel(resources, R.string.green, tv_green, ll, R.id.tv_blue);
            TextView btn_red = (TextView) UiHelper.bindLabel(resources, R.string.blue, tv_blue, ll, R.id.reset_seek_1);
            TextView btn_green = (TextView) UiHelper.bindLabel(resources, R.string.reset, btn_red, ll, R.id.reset_seek_2);
            TextView btn_blue = (TextView) UiHelper.bindLabel(resources, R.string.reset, btn_green, ll, R.id.reset_seek_3);
            final SeekBar sb_red =(SeekBar) UiHelper.bindLabel(resources, R.string.reset, btn_blue, ll, R.id.seekbar_red);
            // Max is set before the stored values are applied because SeekBar clamps progress to
            // its range; a channel stored as 200 would show as 150.
            sb_red.setMax(150);
            final SeekBar sb_green = (SeekBar) ll.findViewById(R.id.seekbar_green);
            sb_green.setMax(150);
            final SeekBar sb_blue = (SeekBar) ll.findViewById(R.id.seekbar_blue);
            sb_blue.setMax(150);
            this.statusRed = (TextView) ll.findViewById(R.id.status_red);
            this.statusGreen = (TextView) ll.findViewById(R.id.status_green);
            this.statusBlue = (TextView) ll.findViewById(R.id.status_blue);
            // Casting to int truncates, so 42.7 shows as 42. Progress is set before the seek
            // listeners are attached, so these calls do not pass through them.
            sb_blue.setProgress((int) effect.colorBalance.getBlue());
            sb_green.setProgress((int) effect.colorBalance.getGreen());
            sb_red.setProgress((int) effect.colorBalance.getRed());
            ViewEffectUtils.showProgressText(sb_red, this.statusRed);
            ViewEffectUtils.showProgressText(sb_green, this.statusGreen);
            ViewEffectUtils.showProgressText(sb_blue, this.statusBlue);
            // The listeners go on only after the starting values and labels are in place.
            sb_red.setOnSeekBarChangeListener(this.redSeekListener);
            sb_green.setOnSeekBarChangeListener(this.greenSeekListener);
            sb_blue.setOnSeekBarChangeListener(this.blueSeekListener);
            ll.findViewById(R.id.reset_seek_1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    // When the bar was elsewhere, setting 0 fires onProgressChanged, so the label
                    // reads "0" before applyRed parses it. For example, from 90 the label becomes
                    // 0 and red is stored as 0.0 if it was not already 0.
                    sb_red.setProgress(0);
                    RgbFragment.applyRed(RgbFragment.this, sb_red.getProgress());
                }
            });
            ll.findViewById(R.id.reset_seek_2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sb_green.setProgress(0);
                    applyGreen(RgbFragment.this, sb_green.getProgress());
                }
            });
            ll.findViewById(R.id.reset_seek_3).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    sb_blue.setProgress(0);
                    applyBlue(RgbFragment.this, sb_blue.getProgress());
                }
            });
        }
        return ll;
    }

    /**
     * The int argument only decides whether anything changes. The stored number is parsed from
     * statusBlue, which onProgressChanged keeps equal to the progress. With progress 75 and a
     * stored blue of 60, the label reads "75", blue becomes 75.0 and the listener is told; with a
     * stored 75, nothing happens.
     */
    public static void applyBlue(RgbFragment rgbFragment, int blue) {
        if (blue != rgbFragment.effect.colorBalance.getBlue()) {
            Double d = new Double(Integer.parseInt(rgbFragment.statusBlue.getText().toString()));
            // Both branches store to blue, so the outcome is the same whatever kind holds.
            switch (rgbFragment.effect.colorBalance.kind) {
                case 0:
                    rgbFragment.effect.colorBalance.blue = d;
                    break;
                default:
                    rgbFragment.effect.colorBalance.blue = d;
                    break;
            }
            ((FilterActivity.EffectChangeListener) rgbFragment.listener).onEffectChanged();
        }
    }

    /**
     * Same steps as applyBlue for the green channel, parsing statusGreen. Integer.parseInt throws
     * NumberFormatException if that label holds anything but an integer.
     */
    public static void applyGreen(RgbFragment rgbFragment, int green) {
        if (green != rgbFragment.effect.colorBalance.getGreen()) {
            Double d = new Double(Integer.parseInt(rgbFragment.statusGreen.getText().toString()));
            switch (rgbFragment.effect.colorBalance.kind) {
                case 0:
                    rgbFragment.effect.colorBalance.green = d;
                    break;
                default:
                    rgbFragment.effect.colorBalance.green = d;
                    break;
            }
            ((FilterActivity.EffectChangeListener) rgbFragment.listener).onEffectChanged();
        }
    }

    /**
     * Same steps for red. The parsed int is widened to a primitive double here rather than boxed.
     */
    public static void applyRed(RgbFragment rgbFragment, int red) {
        if (red != rgbFragment.effect.colorBalance.getRed()) {
            double i = (double) Integer.parseInt(rgbFragment.statusRed.getText().toString());
            switch (rgbFragment.effect.colorBalance.kind) {
                case 0:
                    rgbFragment.effect.colorBalance.red = i;
                    break;
                default:
                    rgbFragment.effect.colorBalance.red = i;
                    break;
            }
            ((FilterActivity.EffectChangeListener) rgbFragment.listener).onEffectChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is null if no view was built. Otherwise the root's children are removed and the
        // reference is dropped.
        if (this.binding != null) {
            binding.getLayout().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared listener and all three seek callbacks when the fragment itself ends,
        // after its views are gone.
        this.listener = null;
        this.blueSeekListener = null;
        this.redSeekListener = null;
        this.greenSeekListener = null;
    }
}
