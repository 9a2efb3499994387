/*
 * Shows two seek bars that edit a layer's horizontal and vertical skew, and reports each change
 * through SkewChangeListener. getInstance keeps one shared fragment until onDestroyView clears it,
 * and bindTarget points existing bars at another layer. A skew s maps to progress 100 + 100·s, so
 * the 0–200 range covers -1 to 1. onCreateView wires the bars only when resources and target were
 * supplied through the three-argument constructor.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import app.sticker.Layer;
import app.ui.binding.BackgroundLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class SkewFragment extends Fragment
{
    public interface SkewChangeListener
    {
        void onChanged();
    }

    public static SkewFragment instance;

    /**
     * The arguments are used only when the instance is created. Later calls return the existing
     * fragment with its original resources, listener and target, so a different layer has to be
     * set through bindTarget.
     */
    public static synchronized SkewFragment getInstance(Resources resources, SkewChangeListener listener, Layer target)
    {
        if (instance == null)
        {
            instance = new SkewFragment(resources, listener, target);
        }
        return instance;
    }

    public SeekBar skewXSeekBar;
    public SeekBar skewYSeekBar;

    public SkewChangeListener listener;
    public Resources resources;
    public Layer target;

    public BackgroundLayoutBinding binding;

    /**
     * This constructor leaves resources and target null, so onCreateView returns the bare layout
     * with no bars wired.
     */
    public SkewFragment() {}

    public SkewFragment(Resources resources, SkewChangeListener listener, Layer target)
    {
        this.resources = resources;
        this.target = target;
        this.listener = listener;
    }

    /**
     * Does nothing until onCreateView has built the binding.
     */
    public void bindTarget(Layer target)
    {
        if (binding == null)
        {
            return;
        }
        this.target = target;

        // read skew values
        float[] skewX = { 100 + (target.getTransform().skewX * 100) };
        float[] skewY = { 100 + (target.getTransform().skewY * 100) };


        // Example: skewX 0.257 gives 125.7, truncated to progress 125. If that changes the bar,
        // onProgressChanged fires, writes 0.25 back to the target and notifies the listener.
        skewXSeekBar.setProgress((int) skewX[0]);
        skewYSeekBar.setProgress((int) skewY[0]);

    }

    @Override
    public void onDestroyView()
    {
        // Clearing the static instance makes the next getInstance call build a new fragment with
        // fresh arguments.
        instance = null;

        if (binding != null)
        {
            binding.layout.removeAllViews();
            binding = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = BackgroundLayoutBinding.inflate(inflater, container);

        LinearLayout x = binding.layout;
        if (resources == null || target == null)
            return x;

        TextView skewXText = x.findViewById(R.id.tv_skew_x);
        TextView skewYText = (TextView) UiHelper.bindLabel(resources, R.string.skew_x, skewXText, x, R.id.tv_skew_y);
        skewYText.setText(resources.getString(R.string.skew_y));


        // read skew values
        final float[] skewX = { 100 + (target.getTransform().skewX * 100) };
        final float[] skewY = { 100 + (target.getTransform().skewY * 100) };

        skewXSeekBar = x.findViewById(R.id.seekbar_skew_x);
        // With max 200 and the 100 + 100·s mapping, skew is limited to -1..1. A target value
        // outside that range is clamped by the seek bar when the progress is set.
        skewXSeekBar.setMax(200);
        skewXSeekBar.setProgress((int) skewX[0]);
        skewXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (listener != null)
                {
                    // Inverse of the read mapping: progress 150 gives 0.5. No update happens once
                    // onDestroy has nulled the listener.
                    skewX[0] = (progress - 100) / 100f;
                    target.getTransform().skewX = skewX[0];
                    listener.onChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        skewYSeekBar = x.findViewById(R.id.seekbar_skew_y);
        skewYSeekBar.setMax(200);
        skewYSeekBar.setProgress((int) skewY[0]);
        skewYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (listener != null)
                {
                    // Uses the same mapping as the X bar: progress 40 stores -0.6.
                    skewY[0] = (progress - 100) / 100f;
                    target.getTransform().skewY = skewY[0];
                    listener.onChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        x.findViewById(R.id.btn_reset_skew_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 100 maps to zero skew. If the bar is not already at 100, the change
                // fires onProgressChanged, which writes 0 to the target and notifies the listener.
                skewXSeekBar.setProgress(100);
            }
        });
        x.findViewById(R.id.btn_reset_skew_y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skewYSeekBar.setProgress(100);
            }
        });

        return x;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }
}
