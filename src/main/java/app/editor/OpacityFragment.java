/*
 * Shows a 0..255 seek bar for one layer and turns each user change into a ShadowRefreshTask queued
 * on RENDER_EXECUTOR. The static instance from getInstance is one panel reused across layers:
 * bindItem points it at another layer, and onDestroyView clears it so the next getInstance starts
 * over. For a layer that is not a BitmapSticker, the alpha is written to its transform on the UI
 * thread; a BitmapSticker gets its alpha inside the task, just before rendering. The listener
 * hears onOpacityCommit when a touch starts and onOpacityChanged after each render, back on the UI
 * thread.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Opacity tab shared by the text, image and shape panels: a 0..255 bar for the selected layer's
 * alpha. Each change re-renders the layer off the UI thread, then reports to the listener.
 */
public class OpacityFragment extends Fragment {
    public static OpacityFragment instance;

    // Layer renders of the image tools (opacity, overlay opacity, gradient) run one at a time, in
    // the order the changes arrive, on a thread that ends once no change is waiting.
    static final ExecutorService RENDER_EXECUTOR = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable));

    /**
     * The arguments take effect only when no instance exists; bindItem points the panel at
     * another layer.
     */
    public static synchronized OpacityFragment getInstance(Resources resources, Layer item, OpacityListener listener) {
        // Synchronized, so concurrent callers share the one panel that gets created.
        if (instance == null) {
            instance = new OpacityFragment(resources, item, listener);
        }
        return instance;
    }

    public Resources resources;
    public Layer item;
    /**
     * Each task copies this when it is created; it is set to null in onDestroyView, after which
     * the bar queues no more tasks.
     */
    public OpacityListener listener;
    public LinearLayout root;
    public SeekBar opacityBar;
    public TextView statusText;

    /**
     * Used when the system recreates the fragment; resources and item stay null, so onCreateView
     * shows the layout without wiring the bar.
     */
    public OpacityFragment() {
    }

    public OpacityFragment(Resources resources, Layer item, OpacityListener listener) {
        this.resources = resources;
        this.item = item;
        this.listener = listener;
    }

    /** Alpha of the layer: a BitmapSticker keeps it in its fill style, the others in their model. */
    public final int readAlpha(Layer layer) {
        if (layer instanceof BitmapSticker) {
            return ((BitmapSticker) layer).fillStyle.alpha;
        }
        return layer.getTransform().alpha;
    }

    public final void bindItem(Layer layer) {
        this.item = layer;
        // The bar exists only after onCreateView. setProgress here fires onProgressChanged with
        // fromUser false, which only updates the number shown and queues no render.
        if (this.opacityBar != null && layer != null) {
            this.opacityBar.setProgress(readAlpha(layer));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = (LinearLayout) inflater.inflate(R.layout.fragment_opacity, container, false);
        // Without resources or an item, the plain layout is returned, and statusText and
        // opacityBar stay null.
        if (this.resources == null || this.item == null) {
            return this.root;
        }
        TextView label = this.root.findViewById(R.id.tv_opacity);
        label.setText(this.resources.getString(R.string.opacity));
        label.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
        this.statusText = this.root.findViewById(R.id.status_opacity);
        this.opacityBar = this.root.findViewById(R.id.seekbar_opacity);
        // 255 is the top of the alpha range, so progress goes into the layer unscaled: halfway is
        // 127 or 128.
        this.opacityBar.setMax(255);
        // This is set before the change listener is attached, so the first value triggers nothing.
        this.opacityBar.setProgress(readAlpha(this.item));
        this.statusText.setText(String.valueOf(this.opacityBar.getProgress()));
        this.opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                statusText.setText(String.valueOf(progress));
                // Only the user's drags change the layer; a programmatic setProgress, as in
                // bindItem, stops here after updating the label.
                if (!fromUser || item == null || listener == null) {
                    return;
                }
                // A BitmapSticker keeps its alpha in its fill style, which the task writes right
                // before it re-renders.
                if (!(item instanceof BitmapSticker)) {
                    item.getTransform().alpha = progress;
                }
                // Each step of a drag queues its own task, and the executor runs them one at a
                // time in order, so the value the drag ends on is the last one rendered.
                RENDER_EXECUTOR.execute(new ShadowRefreshTask(OpacityFragment.this, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called once as the finger goes down, before any onProgressChanged of that drag.
                if (listener != null) {
                    listener.onOpacityCommit();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return this.root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the static instance makes the next getInstance build a new panel that takes its
        // new arguments.
        instance = null;
        this.listener = null;
        if (this.root != null) {
            this.root.removeAllViews();
            this.root = null;
        }
        super.onDestroyView();
    }

    public interface OpacityListener {
        void onOpacityChanged();

        void onOpacityCommit();
    }

    /**
     * Applies alpha to the fragment's item and re-renders it, then notifies the fragment's listener.
     * Only a BitmapSticker receives the alpha; the other types only re-render. The checks are
     * independent, so an item matching several types runs every matching step.
     */
    public static final class ShadowRefreshTask implements Runnable {
        public final OpacityFragment fragment;
        public final int alpha;

        // Taken at the start: the panel may close (and drop its listener) while the layer renders.
        public final OpacityListener listener;
        public final android.app.Activity activity;

        /**
         * Runs on the UI thread while the fragment is attached; requireActivity throws once the
         * fragment is detached, which is why the activity is taken here rather than in run.
         */
        public ShadowRefreshTask(OpacityFragment fragment, int i) {
            this.fragment = fragment;
            this.alpha = i;
            this.listener = fragment.listener;
            this.activity = fragment.requireActivity();
        }

        @Override
        public final void run() {
            // The item is read when the task runs, not when it was queued, so after a bindItem the
            // newly bound layer is the one updated.
            Layer layer = this.fragment.item;
            if (layer instanceof BitmapSticker) {
                BitmapSticker bmp = (BitmapSticker) layer;
                // Written on the executor thread; renderOutput then rebuilds the sticker's output
                // with it.
                bmp.fillStyle.alpha = alpha;
                bmp.renderOutput();
            }
            if (this.fragment.item instanceof FramedBitmapLayer) {
                ((FramedBitmapLayer) this.fragment.item).renderLayers();
            }
            if (this.fragment.item instanceof StyledTextDrawable) {
                ((StyledTextDrawable) this.fragment.item).recreateBitmap();
            }
            if (this.fragment.item instanceof TextSticker) {
                ((TextSticker) this.fragment.item).refresh();
            }
            // The listener is notified on the UI thread, and only after all rendering above has
            // finished.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the listener captured in the constructor, which is non-null because
                    // onProgressChanged queues a task only while a listener is set.
                    ShadowRefreshTask.this.listener.onOpacityChanged();
                }
            });
        }
    }
}
