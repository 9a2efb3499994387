/*
 * Edits a shadow effect on a layer, stored as a WeightedGradient in its transform's anchor field,
 * with a weight set on a seek bar and a colour set in a dialog. The checkbox drives applyOutline,
 * which either installs the style and a shadow bitmap on the layer or removes both while caching
 * them in outlineStyle and outlineBitmap for re-enabling. Changes go out through OutlineListener:
 * onStyleChanged after colour changes or removal, onRedrawRequested after weight changes or
 * enabling, and onLayerSelected from the picker button. getInstance keeps one editor in the static
 * field until onDestroyView clears it, and bindTarget points a live view at another layer.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.ui.ColorDialogHelper;
import app.ui.binding.ColorControlBinding;
import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

public class OuterShadowEditor extends Fragment {

    /*Widgets*/
    public ColorControlBinding outlineBinding;

    /*Objects*/
    public FramedBitmapLayer textTarget;
    public OutlineListener listener;
    public Layer target;
    public BitmapSticker imageTarget;
    /**
     * Shadow bitmap taken off the layer when the effect was last disabled; it is put back on
     * re-enable instead of being rebuilt, and bindTarget clears it so it never carries over to
     * another layer.
     */
    public Bitmap outlineBitmap;

    public CheckBox gradientCheckBox;
    public TextView sizeLabel;
    /**
     * Working style: while enabled it is the same object as the layer's anchor, so edits to its
     * gradient or weight reach the layer directly. It is kept on disable, so re-enabling restores
     * the previous weight and colour.
     */
    public WeightedGradient outlineStyle;

    /*Resource*/
    public Resources resources;

    public static OuterShadowEditor instance;
    public SeekBar sizeSeekBar;
    public RoundRectView colorView;

    public boolean pickerOpen;

    /**
     * Returns the live editor whenever one exists and ignores the new arguments; bindTarget is
     * what retargets it.
     */
    public static synchronized OuterShadowEditor
    getInstance(Resources resources,
                OutlineListener listener,
                Layer target) {
        if (instance == null) {
            instance =
                    new OuterShadowEditor(resources, listener, target);
        }
        return instance;
    }

    public OuterShadowEditor() {
    }


    /**
     * Each typed reference is set only when the layer is of that type and stays null otherwise;
     * the shadow code acts on whichever is set.
     */
    public OuterShadowEditor(Resources resources, OutlineListener listener, Layer target) {
        this.listener = listener;
        this.target = target;
        if (target instanceof FramedBitmapLayer)
            textTarget = (FramedBitmapLayer) target;
        if (target instanceof BitmapSticker)
            imageTarget = (BitmapSticker) target;
        this.resources = resources;

    }



    public final void applyOutline(LinearLayout rootLayout, boolean redraw, boolean enable) {
        Layer layer = target;
        if (enable) {
            ViewEffectUtils.setVisibilityById(rootLayout, R.id.layout_color_bg_outline_text, View.VISIBLE, R.id.layout_width_bg_outline_text, View.VISIBLE);

            if (layer != null) {
                // A default style is made only when the layer has none and nothing is cached;
                // weight 0.045F shows as progress 45 (0.045 × 1000).
                if (layer.getTransform().anchor == null && outlineStyle == null) {
                    WeightedGradient info = new WeightedGradient(0.045F, "#45fcba");
                    outlineStyle = info;
                    int progress = (int) (outlineStyle.weight * 1000);
                    sizeSeekBar.setProgress(progress);
                    sizeLabel.setText(String.valueOf(progress));
                }
                // Re-attaches the cached style, so toggling off and on brings back the same weight
                // and colour.
                layer.getTransform().anchor = outlineStyle;

                if (outlineBitmap != null) {

                    if (textTarget != null) {
                        textTarget.shadowBitmap = outlineBitmap;
                    }

                    if (imageTarget != null) {
                        imageTarget.shadowBitmap = outlineBitmap;
                    }

                } else {

                    // With no cached bitmap, the shadow is built from the alpha of the layer's
                    // shadow source, or, for image layers, from extractAlpha of its bitmap.
                    if (textTarget != null) {
                        textTarget.setShadowFromAlpha(layer.getShadowSource());
                    }

                    if (imageTarget != null) {
                        Bitmap bitmap = layer.getBitmap();
                        if (bitmap != null)
                            imageTarget.shadowBitmap = bitmap.extractAlpha();
                    }

                }
                // With redraw false, as in the call from onCreateView, the layer is still set up,
                // but no redraw is requested and the swatch is left to the caller.
                if (redraw) {
                    refreshPreview();
                    colorView.setColor(target.getTransform().anchor.gradient.getFirstColor());
                }
            }
        } else {

            // Removal touches the layer only when redraw is true and a listener exists, so the
            // initial call with an unchecked box just hides the rows.
            if (redraw && listener != null) {

                layer.getTransform().anchor = null;

                if (textTarget != null) {
                    outlineBitmap = textTarget.shadowBitmap;
                    textTarget.shadowBitmap = null;
                }

                if (imageTarget != null) {
                    outlineBitmap = imageTarget.shadowBitmap;
                    imageTarget.shadowBitmap = null;
                }

                if (listener != null)
                    listener.onStyleChanged();
            }

            ViewEffectUtils.setVisibilityById(rootLayout, R.id.layout_color_bg_outline_text, View.GONE, R.id.layout_width_bg_outline_text, View.GONE);

        }
    }



    /**
     * Clears both typed references and the cached bitmap first. The bar, label and swatch are
     * refreshed only when the new layer has a style; otherwise they keep the previous layer's
     * values.
     */
    public final void bindTarget(Layer newLayer) {

        if (outlineBinding != null && newLayer != null) {

            textTarget = null;
            imageTarget = null;
            outlineBitmap = null;

            if (newLayer instanceof FramedBitmapLayer)
                textTarget = (FramedBitmapLayer) newLayer;

            if (newLayer instanceof BitmapSticker)
                imageTarget = (BitmapSticker) newLayer;


            outlineStyle = newLayer.getTransform().anchor;

            target = newLayer;

            boolean isEnable = (outlineStyle != null);

            if (outlineStyle != null) {

                int progress = (int) (outlineStyle.weight * 1000);

                sizeSeekBar.setProgress(progress);

                String value = newLayer.getTransform().anchor.gradient.getFirstColor();

                colorView.setColor(value);

                sizeLabel.setText(String.valueOf(progress));
            }


            // CompoundButton notifies only on a real change, so checkedListener runs applyOutline
            // only when the new layer's state differs from the box.
            gradientCheckBox.setChecked(isEnable);

        }
    }

    /**
     * Without a style only the swatch changes, though the listener is still notified.
     */
    public final void applyColor(String color) {
        if (colorView != null) {
            colorView.setColor(color);
        }
        if (outlineStyle != null) {
            outlineStyle.gradient = new Gradient(color);
        }
        if (listener != null) {
            listener.onStyleChanged();
        }
    }

    /**
     * User toggles always pass redraw true, so unlike the initial call from onCreateView they
     * change the layer and request a redraw.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> OuterShadowEditor.this.applyOutline(OuterShadowEditor.this.outlineBinding.getLayout(), true, isChecked);

    public SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar smoothie, int progress, boolean restored) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Weight is written only when the drag ends, as progress / 1000: progress 45 gives 0.045,
        // and the bar's max of 100 caps it at 0.1. Nothing happens without a listener.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                int progress = seekBar.getProgress();
                sizeLabel.setText(String.valueOf(progress));

                if (target != null) {
                    target.getTransform().anchor.weight = ((float) seekBar.getProgress()) / 1000f;
                    refreshPreview();
                }
            }
        }
    };

    public ColorDialogHelper.ColorDialogCallback colorCallback = new ColorDialogHelper.ColorDialogCallback() {

        @Override
        public void onSolidColorPicked(String color) {

            // While enabled, outlineStyle is the layer's anchor, so replacing its gradient
            // recolours the layer before onStyleChanged is sent; a solid pick stores a
            // single-colour Gradient and a gradient pick stores the given object.
            if (listener != null && target != null) {
                outlineStyle.gradient = new Gradient(color);

                if (listener != null)
                    listener.onStyleChanged();

                colorView.setColor(color);

                pickerOpen = false;
            }


        }

        @Override
        public void onGradientColorPicked(Gradient ge) {


            if (listener != null && target != null) {
                outlineStyle.gradient = ge;

                if (listener != null)
                    listener.onStyleChanged();

                colorView.setColor(ge);

                pickerOpen = false;
            }


        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    public OnClickListener openPickerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {

                pickerOpen = true;

                // The dialog starts from the current gradient of the layer's style.
                if (target != null)
                    ColorDialogHelper.showColorDialog(resources, requireActivity(), colorCallback, target.getTransform().anchor.gradient);
            }
        }
    };

    public OnClickListener pickClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null && target != null) {

                // Only reports the layer; what happens next is up to the listener.
                listener.onLayerSelected(target);

            }
        }
    };

    public final void refreshPreview() {
        if (listener != null) {
            listener.onRedrawRequested();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        outlineBinding = ColorControlBinding.inflateOutline(inflater, container);
        LinearLayout rootLayout = outlineBinding.getLayout();

        // Without resources and target, as after the no-argument constructor, only the bare layout
        // is returned.
        if (resources != null && target != null) {

            colorView = rootLayout.findViewById(R.id.hint_color_outline);

            outlineStyle = target.getTransform().anchor;

            sizeLabel = rootLayout.findViewById(R.id.status_size_outline);

            gradientCheckBox = rootLayout.findViewById(R.id.checkbox_gradient);

            boolean isEnable = (outlineStyle != null);

            // The state is set before checkedListener is attached, so it does not trigger a
            // redraw; the applyOutline call below then syncs the rows and the layer without one.
            gradientCheckBox.setChecked(isEnable);

            gradientCheckBox.setText(resources.getString(R.string.outer_shadow));

            sizeSeekBar = rootLayout.findViewById(R.id.size_outline);

            gradientCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));

            applyOutline(rootLayout, false, isEnable);

            gradientCheckBox.setOnCheckedChangeListener(checkedListener);

            if (outlineStyle != null) {

                int progress = (int) (outlineStyle.weight * 1000);

                sizeSeekBar.setProgress(progress);

                String value = target.getTransform().anchor.gradient.getFirstColor();

                colorView.setColor(value);

                sizeLabel.setText(String.valueOf(progress));
            }


            // Max 100 limits the weight to 0.1; a larger stored weight shows as a full bar.
            sizeSeekBar.setMax(100);

            sizeSeekBar.setOnSeekBarChangeListener(sizeListener);

            colorView.setOnClickListener(openPickerListener);


            rootLayout.findViewById(R.id.picker_color_outline).setOnClickListener(pickClickListener);
        }

        return rootLayout;
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the views and clears the static instance, so the next getInstance builds a fresh
     * editor.
     */
    @Override
    public final void onDestroyView() {
        if (null != outlineBinding) {
            outlineBinding.getLayout().removeAllViews();
            outlineBinding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * Releases the listeners and the target, which a re-created view reads again.
     */
    @Override
    public final void onDestroy() {
        listener = null;
        target = null;
        imageTarget = null;
        textTarget = null;
        openPickerListener = null;
        checkedListener = null;
        sizeListener = null;
        pickClickListener = null;
        colorCallback = null;
        super.onDestroy();
    }

    /*Classes*/
    public interface OutlineListener {
        void onStyleChanged();
        void onRedrawRequested();
        void onLayerSelected(Layer layer);
    }

    /** applyColor under the name the colour picker uses. */
    public final void applyInnerColor(String color) {
        applyColor(color);
    }
}
