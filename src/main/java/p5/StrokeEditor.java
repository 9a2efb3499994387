/*
 * Edits the outline of one selected layer, either a FramedBitmapLayer or a BitmapSticker, kept as
 * a WeightedGradient in the layer's shadow field. A checkbox turns the outline on or off, a seek
 * bar sets its weight through sizeScale, and a colour swatch opens a dialog that replaces its
 * gradient. Each edit re-renders the layer on a background thread and then hands it to
 * editorListener on the UI thread, with setBusy wrapped around the work. onCreateView wires the
 * controls only when resources, the listener and an element are all present; setElement later
 * rebinds the same view to another layer, and onDestroyView drops every reference.
 */
package p5;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.util.FontUtils;
import types.EditAction;
import types.ShadowMode;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import app.ui.binding.ColorControlBinding;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.ui.ColorDialogHelper;
import app.editor.ScaleFragment;

public class StrokeEditor extends Fragment {
    public TextView sizeLabel;
    public CheckBox gradientCheckBox;
    public Resources resources;
    public ScaleFragment.EditorCallback editorListener = null;

    /**
     * Outline being edited, read from the selected layer's shadow. Turning the stroke off sets the
     * layer's shadow to null but leaves this field set, so turning it back on puts the same weight
     * and colours back.
     */
    public WeightedGradient outline;
    /**
     * Stops a second colour dialog from opening while one is showing; the dialog callbacks clear
     * it again.
     */
    public boolean pickerOpen;
    public View.OnClickListener colorPreviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pickerOpen)
                return;

            pickerOpen = true;
            // The dialog starts from the layer's current shadow gradient.
            if(textElement != null){
                // open color picker dialog
                ColorDialogHelper.showColorDialog(
                        resources,
                        getActivity(),
                        colorListener,
                        textElement.shadow.gradient
                );
            }

            if(imageElement != null){
                // open color picker dialog
                ColorDialogHelper.showColorDialog(
                        resources,
                        getActivity(),
                        colorListener,
                        imageElement.shadow.gradient
                );
            }

        }
    };

    public ColorDialogHelper.ColorDialogCallback colorListener = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            // Changes apply only while a listener is attached. A solid colour is stored as a
            // two-stop gradient whose stops are equal.
            if(editorListener != null){
                if(textElement != null){
                    textElement.shadow.gradient = new Gradient(color,color);
                    refreshTextElement();
                }
                if(imageElement != null){
                    imageElement.shadow.gradient = new Gradient(color,color);
                    refreshImageElement();
                }
                colorPreview.setColor(color);
                pickerOpen = false;
            }

        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if(editorListener != null){
                if(textElement != null){
                    textElement.shadow.gradient = gradient;
                    refreshTextElement();
                }
                if(imageElement != null){
                    imageElement.shadow.gradient = gradient;
                    refreshImageElement();
                }
                colorPreview.setColor(gradient);
                pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    public RoundRectView colorPreview;
    public SeekBar sizeSeekBar;
    public ColorControlBinding binding;

    /**
     * Clears both layer references first, so a layer of neither type leaves nothing selected.
     * Before onCreateView has run, binding is null and the method returns without storing the
     * layer.
     */
    public void setElement(Layer element){
        this.textElement = null;
        this.imageElement = null;

        if(binding == null){
            return;
        }

        if(element instanceof FramedBitmapLayer){
            this.textElement = (FramedBitmapLayer) element;
        }
        else if(element instanceof BitmapSticker){
            this.imageElement = (BitmapSticker) element;
        }

        this.outline = null;
        if(textElement != null) {
            this.outline = textElement.shadow;
        }
        if(imageElement != null) {
            this.outline = imageElement.shadow;
        }
        // The stroke counts as on only when its weight is above zero. A weight of 0.02 checks the
        // box and shows progress 5.
        boolean result = outline != null && outline.weight > 0;
        // Once gradientListener is attached, this fires it whenever the checked state changes, so
        // the layer can be updated before the explicit call below.
        gradientCheckBox.setChecked(result);
        updateGradientState(binding.getLayout(),result,false);

        if(outline != null){
            refreshSizeProgress();
        }


    }

    /**
     * With show set, makes the colour and width rows visible. With updateElement as well, it
     * attaches outline to the layer, re-renders and refreshes the swatch; otherwise it only sets
     * the swatch from the existing shadow. With show cleared, it detaches the shadow, re-renders
     * at once on the calling thread and hides the rows.
     */
    public void updateGradientState(LinearLayout layout,boolean show,boolean updateElement) {
        EditAction animation = EditAction.COLOR_OUTLINE_IMG;

        if(show){
            ViewEffectUtils.setVisibilityById
                    (layout,
                            R.id.layout_color_bg_outline_text,View.VISIBLE,
                            R.id.layout_width_bg_outline_text,View.VISIBLE);

            if(textElement != null) {
                if (updateElement) {
                    if(textElement.shadow == null && outline == null){
                        // Default outline: weight 0.02, which is progress 5 at a sizeScale of 250,
                        // in white.
                        outline = new WeightedGradient(.02f,"#ffffff");
                    }
                    // The layer now holds the same object as outline, so later weight and colour
                    // edits made through the layer's shadow also reach outline.
                    this.textElement.shadow = outline;
                    refreshSizeProgress();
                    refreshTextElement();
                    colorPreview.setColor(this.textElement.shadow.gradient.getFirstColor());
                }
                else if(textElement.shadow != null){
                    colorPreview.setColor(this.textElement.shadow.gradient.getFirstColor());
                }

            }
            if (imageElement != null) {
                if (updateElement) {
                    if(imageElement.shadow == null && outline == null){
                        outline = new WeightedGradient(.02f,"#ffffff");
                    }
                    this.imageElement.shadow = outline;
                    refreshSizeProgress();
                    refreshImageElement();
                    colorPreview.setColor(this.imageElement.shadow.gradient.getFirstColor());
                }
                else if(imageElement.shadow != null){
                    colorPreview.setColor(this.imageElement.shadow.gradient.getFirstColor());
                }
            }
        } else {


            // Removal happens only when an outline exists and a listener can be told about the
            // change.
            if (outline != null && editorListener != null) {

                if (textElement != null) {
                    this.textElement.shadow = null;
                    this.textElement.renderLayers();
                    editorListener.applyAnimation(this.textElement,animation);
                }
                if (imageElement != null) {
                    this.imageElement.shadow = null;
                    this.imageElement.renderOutput();
                    editorListener.applyAnimation(this.imageElement,animation);
                }
            }

            ViewEffectUtils.setVisibilityById
                    (layout,
                            R.id.layout_color_bg_outline_text, View.GONE,
                            R.id.layout_width_bg_outline_text, View.GONE);
        }
    }

    /**
     * Fires for user toggles and for setChecked calls made after it is attached, always with
     * updateElement true.
     */
    public CompoundButton.OnCheckedChangeListener gradientListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateGradientState(binding.getLayout(),isChecked,true);
        }
    };


    public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The weight is committed only when the thumb is released; onProgressChanged does nothing,
        // so the label and the layer stay unchanged while dragging.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 0 to 20 maps to weights 0 to 0.08; for example, progress 5 gives 5 / 250 =
            // 0.02.
            float sh = seekBar.getProgress() / sizeScale;
            if(editorListener != null) {

                if(textElement != null){
                    // An exact float match means the thumb was released on the current value, so
                    // the re-render is skipped.
                    if(textElement.shadow.weight == sh){
                        return;
                    }

                    int progress = seekBar.getProgress();
                    sizeLabel.setText(String.valueOf(progress));
                    textElement.shadow.weight = sh;
                    refreshTextElement();
                }
                if(imageElement != null){
                    if(imageElement.shadow.weight == sh){
                        return;
                    }

                    int progress = seekBar.getProgress();
                    sizeLabel.setText(String.valueOf(progress));
                    imageElement.shadow.weight = sh;
                    refreshImageElement();
                }
            }
        }

    };

    /**
     * Converts between weight and seek bar units. Casting truncates: a weight of 0.021 gives 5.25,
     * shown as 5.
     */
    public float sizeScale = 250f;
    public void refreshSizeProgress() {
        // Needs outline to be non-null; every caller checks this or has just assigned it.
        int progress = (int) (this.outline.weight * sizeScale);
        sizeSeekBar.setProgress(progress);
        sizeLabel.setText(String.valueOf(progress));
    }

    /**
     * Captures the listener, layer and activity in final locals, so the background thread uses the
     * values from the time of the call even if onDestroyView clears the fields. renderLayers runs
     * off the UI thread; applyAnimation and setBusy(false) run back on it.
     */
    public void refreshTextElement() {
        if(editorListener != null){
            editorListener.setBusy(true);
            final ScaleFragment.EditorCallback listener = editorListener;
            final FramedBitmapLayer element = textElement;
            final FragmentActivity activity = getActivity();
            // render off the UI thread, then apply the result on it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    element.renderLayers();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.applyAnimation(element,EditAction.COLOR_OUTLINE_IMG);
                            listener.setBusy(false);
                        }
                    });
                }
            }).start();

        }
    }
    /**
     * Same flow as refreshTextElement, but calls the sticker's renderOutput.
     */
    public void refreshImageElement() {
        editorListener.setBusy(true);
        if(editorListener != null){
            final ScaleFragment.EditorCallback listener = editorListener;
            final BitmapSticker element = imageElement;
            final FragmentActivity activity = getActivity();
            // render off the UI thread, then apply the result on it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    element.renderOutput();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.applyAnimation(element,EditAction.COLOR_OUTLINE_IMG);
                            listener.setBusy(false);
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * The no-argument constructor is what Android uses when it recreates the fragment. Resources,
     * listener and layer stay null, so onCreateView returns only the bare layout.
     */
    public StrokeEditor() {
    }

    public FramedBitmapLayer textElement;
    public BitmapSticker imageElement;

    /**
     * Stores the layer in the field that matches its type.
     */
    public StrokeEditor(Resources  resources,ScaleFragment.EditorCallback l, Layer element){
        this.editorListener = l;
        if(element instanceof FramedBitmapLayer)
            this.textElement = (FramedBitmapLayer) element;
        if(element instanceof BitmapSticker)
            this.imageElement = (BitmapSticker) element;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Leaves applying the OUTLINE shadow preset to the editor listener.
     */
    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShadowMode preset = ShadowMode.OUTLINE;
            if(editorListener != null){
                if(textElement != null)
                    editorListener.applyShadowStyle(textElement,preset);
                if(imageElement != null)
                editorListener.applyShadowStyle(imageElement,preset);
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before the checks below, so a layout is always returned. The early return
        // leaves sizeLabel, colorPreview, sizeSeekBar and gradientCheckBox unset.
        binding = ColorControlBinding.inflateOutline(inflater, container);

        LinearLayout layout = binding.getLayout();
        if(resources == null || ((imageElement == null) && (textElement == null)) || editorListener == null){
            return layout;
        }

        sizeLabel = layout.findViewById(R.id.status_size_outline);
        colorPreview = layout.findViewById(R.id.hint_color_outline);
        colorPreview.setOnClickListener(colorPreviewClickListener);

        if(textElement != null){
            this.outline = textElement.shadow;
        }
        if(imageElement != null){
            this.outline = imageElement.shadow;
        }
        sizeSeekBar = layout.findViewById(R.id.size_outline);
        gradientCheckBox = layout.findViewById(R.id.checkbox_gradient);
        boolean result = outline != null && outline.weight > 0;
        gradientCheckBox.setChecked(result);

        gradientCheckBox.setText(resources.getString(R.string.stroke));
        gradientCheckBox.setTypeface(FontUtils.getTypeface(getContext(), resources));

        // Passes updateElement false: it only shows or hides the rows and sets the swatch from the
        // existing shadow.
        updateGradientState(layout,result,false);
        gradientCheckBox.setOnCheckedChangeListener(gradientListener);

        if(outline != null){
            refreshSizeProgress();
        }

        // Limits progress to 0–20, which at a sizeScale of 250 caps the weight at 0.08.
        sizeSeekBar.setMax(20);
        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
        layout.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);


        return layout;
    }



    public static StrokeEditor current;
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, setElement returns early because binding is null. A render thread already
        // running still finishes with the references it captured.
        current = null;
        editorListener = null;

        textElement = null;
        imageElement = null;

        colorPreviewClickListener = null;
        gradientListener = null;
        sizeChangeListener  = null;
        colorListener = null;
        pickerClickListener = null;

        if (binding != null) {
            // Detaches the inflated child views from the root layout before the binding is
            // dropped.
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }
}
