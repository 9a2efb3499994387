/*
 * Builds a panel that sets a pattern image and an opacity on the mask of the host editor's current
 * shape layer. onCreateView checks that four child views exist and throws, naming the first one
 * absent, if any is missing. When a host and resources are set, it makes a default mask if none
 * was given and applies it to the current layer. It then fills a horizontal list with four pattern
 * drawables once the layout has a width, and maps a 0 to 100 slider onto alpha 0 to 255. Pattern
 * taps and slider moves both reach the layer by casting the host to LayerPanel.BlendHost and using
 * its editor's current shape and callback. onDestroyView drops the binding, the pattern listener
 * and the host, so later callbacks return without touching any layer.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.EffectState;
import app.sticker.ShapeLayer;
import app.ui.adapter.IndexImageAdapter;
import app.ui.binding.EffectFragmentBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import views.ViewFinder;

import java.util.ArrayList;

/**
 * Panel for a layer's blending pattern and its opacity. It edits the selected layer of the host's
 * LayerPanel and expects the host to be a LayerPanel.BlendHost.
 */
public class BlendingEffectFragment extends Fragment {

    /**
     * Used only to build the opacity label; when it is null, onCreateView returns the layout
     * without wiring any control.
     */
    public Resources resources;
    public static BlendingEffectFragment instance;
    public EffectFragmentBinding binding;

    /**
     * Every use casts this to LayerPanel.BlendHost. It is null after onDestroyView, which turns
     * pattern and slider callbacks into no-ops.
     */
    public BlendingEffectListener host;

    /**
     * The framework recreates fragments through this constructor, which leaves host and resources
     * null, so the recreated view stays unwired.
     */
    public BlendingEffectFragment() {
    }

    /**
     * opacity is an alpha from 0 to 255 and resId is the chosen pattern value; null means
     * onCreateView creates a default.
     */
    public EffectState blendEffect;
    public BlendingEffectFragment(Resources resources, BlendingEffectListener listener, EffectState blendEffect) {
        this.host = listener;
        this.blendEffect = blendEffect;
        this.resources = resources;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bg_effect_blending, container, false);
        // the id reported when one of the required views is missing
        int missingId = R.id.rv;
        // Each nested check that fails records its id and falls through to the throw at the end;
        // only a layout with all four views returns.
        if (ViewFinder.findChildViewById(view, R.id.rv) != null) {
            if (ViewFinder.findChildViewById(view, R.id.seekbar_opacity) != null) {
                if (ViewFinder.findChildViewById(view, R.id.status_opacity) != null) {
                    if (ViewFinder.findChildViewById(view, R.id.tv_opacity) != null) {
                        // Assumes the layout's root is a LinearLayout, or the cast throws.
                        LinearLayout layout = (LinearLayout) view;
                        binding = new EffectFragmentBinding(layout, 0);
                        LinearLayout root = binding.getContainer();

                        BlendingEffectListener listener = host;
                        // Without a host or resources, the bare root is returned with no list,
                        // label or slider set up.
                        if (listener != null && resources != null) {

                            if (blendEffect == null) {
                                // The default opacity of 220 shows on the slider as round(220 /
                                // 255 * 100) = 86.
                                blendEffect = new EffectState(220, R.drawable.pattern_islamic_1);
                                // Every host passed in must be a LayerPanel.BlendHost, or this
                                // cast throws.
                                LayerPanel.BlendHost blendHost = (LayerPanel.BlendHost) listener;
                                LayerPanel editor = blendHost.editor;
                                // With no editor callback, the default is kept here but not
                                // applied to any layer.
                                if (editor.callback != null) {
                                    ShapeLayer layer = editor.currentShape;
                                    if (layer != null) {
                                        layer.model.mask = blendEffect;
                                        // The paint alpha is set together with the mask, so the
                                        // layer draws at the new opacity straight away.
                                        layer.texturePaint.setAlpha(blendEffect.opacity);
                                        // apply the default pattern through the editor's own host
                                        LayerPanel.BlendHost editorHost = (LayerPanel.BlendHost) blendHost.editor.fillListener;
                                        int pattern = blendEffect.resId;
                                        LayerPanel hostEditor = editorHost.editor;
                                        LayerPanel.GeometryEditListener callback = hostEditor.callback;
                                        if (callback != null) {
                                            ShapeLayer hostLayer = hostEditor.currentShape;
                                            if (hostLayer != null) {
                                                EffectState current = hostLayer.model.mask;
                                                if (current != null) {
                                                    // Only a layer that already has a mask is changed.
                                                    // If this is the same editor as above, that mask is
                                                    // the default just assigned.
                                                    current.resId = pattern;
                                                    // The callback receives the pattern's drawable id as
                                                    // its index argument.
                                                    callback.onLayerIndexChanged(pattern, hostLayer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            RecyclerView rv = root.findViewById(R.id.rv);
                            rv.setHasFixedSize(true);
                            // Horizontal single row; the lines below cache 20 item views and turn
                            // off item animations.
                            rv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                            rv.setItemViewCacheSize(20);
                            rv.setDrawingCacheEnabled(true);
                            rv.setItemAnimator(null);
                            rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            // Posted so it runs after layout, when root.getWidth() is real; before
                            // that the width would be 0. For example, a 1080 px root gives 216 px
                            // items.
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    int adapterWidth = (int) (root.getWidth() * 0.2f);
                                    ArrayList<Integer> imgIndexes = new ArrayList<>();

                                    imgIndexes.add(R.drawable.pattern_islamic_1);
                                    imgIndexes.add(R.drawable.pattern_islamic_2);
                                    imgIndexes.add(R.drawable.pattern_islamic_3);
                                    imgIndexes.add(R.drawable.pattern_islamic_4);
                                    // Whatever value the adapter reports for a tap goes to
                                    // patternListener, which stores it as the mask's resId.
                                    IndexImageAdapter patternAdapter = new IndexImageAdapter(imgIndexes, adapterWidth, patternListener);

                                    rv.setAdapter(patternAdapter);
                                }
                            });

                            TextView status = root.findViewById(R.id.tv_opacity);
                            // Kept in a field so the slider callback can update the text.
                            opacityLabel = (TextView) UiHelper.bindLabel(resources, R.string.opacity, status, root, R.id.status_opacity);

                            SeekBar seekBar = root.findViewById(R.id.seekbar_opacity);
                            seekBar.setMax(100);
                            // The slider shows a percentage of full alpha; for example, opacity
                            // 255 shows 100 and 128 shows 50.
                            seekBar.setProgress(Math.round((((float) blendEffect.opacity) / 255f) * 100f));

                            int progress = seekBar.getProgress();

                            // The label shows the percentage, not the raw alpha.
                            opacityLabel.setText(String.valueOf(progress));
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    BlendingEffectListener callback = host;
                                    if (null != callback) {
                                        // Turns the percentage back into alpha; 86 gives
                                        // round(0.86 * 255) = 219, so a start value of 220 comes
                                        // back as 219.
                                        int dimenIndex = Math.round(((float) seekBar.getProgress() / 100f) * 255);
                                        // The fragment's own state is updated even when no layer
                                        // takes the change below.
                                        blendEffect.opacity = dimenIndex;
                                        int progress1 = seekBar.getProgress();
                                        opacityLabel.setText(String.valueOf(progress1));
                                        LayerPanel.BlendHost blendHost = (LayerPanel.BlendHost) host;
                                        LayerPanel editor = blendHost.editor;
                                        if (editor.callback != null) {
                                            ShapeLayer layer = editor.currentShape;
                                            if (layer != null) {
                                                EffectState effect = layer.model.mask;
                                                // A layer without a mask is left as it is.
                                                if (effect != null) {
                                                    effect.opacity = dimenIndex;
                                                    layer.texturePaint.setAlpha(dimenIndex);
                                                    LayerPanel current = blendHost.editor;
                                                    // Reports the change to the editor's target with a
                                                    // null second argument so the editor can redraw.
                                                    current.callback.onTransform(current.target, null);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }
                            });
                        }
                        return root;
                    }
                    missingId = R.id.tv_opacity;
                } else {
                    missingId = R.id.status_opacity;
                }
            } else {
                missingId = R.id.seekbar_opacity;
            }
        }
        // The message carries the resource name of the first missing id, which stays rv when the
        // list itself is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.getContainer().removeAllViews();
            binding = null;
        }

        // After these are cleared, an adapter still holding the old listener, or a late slider
        // event, finds host null and returns.
        this.patternListener = null;
        this.host = null;

        instance = null;
        super.onDestroyView();
    }

    /**
     * Writes the value it receives into the current layer's mask and tells the editor callback,
     * but only when a host, a callback, a layer and a mask are all present.
     */
    public IndexImageAdapter.IndexListener patternListener = new IndexImageAdapter.IndexListener() {
        @Override
        public void onIndexSelected(int position) {
            BlendingEffectListener listener = host;
            if (listener != null) {
                LayerPanel editor = ((LayerPanel.BlendHost) listener).editor;
                LayerPanel.GeometryEditListener callback = editor.callback;
                if (callback != null) {
                    ShapeLayer layer = editor.currentShape;
                    if (layer != null) {
                        EffectState effect = layer.model.mask;
                        if (effect != null) {
                            effect.resId = position;
                            callback.onLayerIndexChanged(position, layer);
                        }
                    }
                }
            }
        }
    };

    /**
     * Set in onCreateView and shows the opacity as a percentage.
     */
    public TextView opacityLabel;
}
