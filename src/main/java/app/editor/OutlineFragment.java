/*
 * Edits a text layer's inner shadow, held as a WeightedGradient in the layer's transform pivot.
 * onCreateView reads the pivot into outline and syncs the check box, size bar and color preview to
 * it. The listeners then write changes back through outline and call refreshRender. refreshRender
 * re-renders the framed layer on a worker thread and hands the result to the renderer on the UI
 * thread. colorPickerOpen keeps a second color dialog from opening while one is showing.
 * onDestroyView nulls the listeners and references so the editor and layer are not held after the
 * view is gone.
 */
package app.editor;

import android.app.Activity;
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

import types.EditAction;
import types.ShadowMode;
import app.ui.binding.ColorControlBinding;
import app.fragment.effects.ViewEffectUtils;
import app.util.FontUtils;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.ui.ColorDialogHelper;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

/**
 * Edits the layer's inner shadow through getTransform().pivot. The check box toggles it, the
 * seek bar sets its weight, and the color preview opens a color dialog.
 */
public class OutlineFragment extends Fragment {
    public static OutlineFragment instance;
    public ScaleFragment.EditorCallback renderer;
    /**
     * The same object as the layer's pivot while the shadow is on. It is kept when the shadow is
     * turned off, so turning it back on restores the earlier weight and color.
     */
    public WeightedGradient outline;
    public Layer layer;
	public ColorControlBinding binding;
    /**
     * Set only when the layer is a FramedBitmapLayer; otherwise refreshRender does nothing.
     */
    public FramedBitmapLayer textLayer;
    public TextView sizeLabel;
    public SeekBar sizeBar;
    public CheckBox shadowCheckBox;
	public RoundRectView colorPreview;
	public Resources resources;
	
	/**
	 * Set when a dialog opens and cleared by every colorPickerCallback method, including cancel.
	 */
	public boolean colorPickerOpen = false;

    public OutlineFragment() { }

    public OutlineFragment(Resources resources, ScaleFragment.EditorCallback extendedImageView, Layer textSticker) {
        renderer = extendedImageView;
        layer = textSticker;
        if (textSticker instanceof FramedBitmapLayer)
		{
		textLayer = (FramedBitmapLayer) textSticker;
		}
		this.resources = resources;
    }

	@Override
    public final void onDestroyView() {
		if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        OutlineFragment.instance = null;
		renderer = null;
		layer = null;
		colorClickListener = null;
		checkedListener = null;
		seekListener = null;
		pickerClickListener = null;
		colorPickerCallback = null;
        super.onDestroyView();
    }
	
	public ColorDialogHelper.ColorDialogCallback colorPickerCallback = new ColorDialogHelper.ColorDialogCallback() {

		@Override
		public void onSolidColorPicked(String color) {
			if (renderer == null || layer == null)
				return;
			// Changing outline also changes the layer, because the two refer to the same pivot
			// object while the shadow is enabled.
			outline.gradient = new Gradient(color);
			refreshRender();
			colorPreview.setColor(color);

			colorPickerOpen = false;
		}

		@Override
		public void onGradientColorPicked(Gradient gradient) {
			if (renderer == null || layer == null)
				return;
			outline.gradient = gradient;
			refreshRender();
			colorPreview.setColor(gradient);

			colorPickerOpen = false;
		}
		
		@Override
		public void onCancel() {
			colorPickerOpen = false;
		}
		
		
	};
	
    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
			if (colorPickerOpen)
				return;
			colorPickerOpen = true;
			
			if (layer == null)
				return;
			// The dialog starts from the pivot's current gradient.
			ColorDialogHelper.showColorDialog(resources, requireActivity(), colorPickerCallback, layer.getTransform().pivot.gradient);
		}
	};

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View p1) {
            if (renderer != null) {
                if (layer != null)
                    renderer.applyShadowStyle(layer, ShadowMode.INNER_SHADOW);
            }
        }
    };
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton p1, boolean isChecked) {
            LinearLayout root = binding.getLayout();
            // User toggles pass true, so the change is rendered and the preview updated. The call
            // in onCreateView passes false and only sets visibility.
            setOutlineEnabled(root, true, isChecked);
        }
    };
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar p1) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seek) {
            if (renderer != null) {
                sizeLabel.setText(String.valueOf(seek.getProgress()));

                if (layer != null) {
                    float val = seek.getProgress() / 100f;
                    layer.getTransform().pivot.weight = val;
                    refreshRender();
                }

            }
        }
    };

    public final void setOutlineEnabled(LinearLayout root, boolean removeWeight, boolean isChecked) {
        if (isChecked) {
            ViewEffectUtils.setVisibilityById(
                root,

                R.id.layout_color_bg_outline_text, View.VISIBLE,
                R.id.layout_width_bg_outline_text, View.VISIBLE);

            if (layer != null) {

                // A default is made only when neither the layer nor this fragment holds a shadow:
                // weight 0.01, black, which shows as progress 1.
                if (layer.getTransform().pivot == null && outline == null) {
                    outline = new WeightedGradient(0.01f, "#000000");

                    int roundedValue = (int)(outline.weight * 100);
                    sizeBar.setProgress(roundedValue);
                    sizeLabel.setText(String.valueOf(roundedValue));
                }

                layer.getTransform().pivot = outline;

                if (removeWeight) {
                    refreshRender();
					colorPreview.setColor(layer.getTransform().pivot.gradient.getFirstColor());
				}
            }

        } else {
            if (removeWeight)

                if (renderer != null) {

                    // Only the layer's pivot is cleared; outline keeps its values for re-enabling.
                    layer.getTransform().pivot = null;
                    refreshRender();
                }
            // Hides the color and width rows whether or not a render was triggered.
            ViewEffectUtils.setVisibilityById(
                root,
                R.id.layout_color_bg_outline_text, View.GONE,
                R.id.layout_width_bg_outline_text, View.GONE);
        }
    }



    @Override
    public final View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3) {
		binding = ColorControlBinding.inflateOutline(p1, p2);
		LinearLayout root = binding.getLayout();
		
		// A fragment made with the no-argument constructor has neither value. It returns the
		// inflated layout unwired.
		if (resources == null || layer == null) return root;

        colorPreview = root.findViewById(R.id.hint_color_outline);
		this.outline = layer.getTransform().pivot;
        sizeLabel = root.findViewById(R.id.status_size_outline);
        shadowCheckBox = root.findViewById(R.id.checkbox_gradient);

        boolean isShadowAvailable = outline !=null;

        // The change listener is attached only after this initial setChecked, so showing the saved
        // state does not trigger a render.
        shadowCheckBox.setChecked(isShadowAvailable);
        shadowCheckBox.setText(resources.getString(R.string.inner_shadow));

        sizeBar = root.findViewById(R.id.size_outline);

        shadowCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));

        setOutlineEnabled(root, false, isShadowAvailable);


        shadowCheckBox.setOnCheckedChangeListener(checkedListener);

        if (outline != null) {
            int roundedValue = (int)(outline.weight * 100);

            sizeBar.setProgress(roundedValue);
			colorPreview.setColor(layer.getTransform().pivot.gradient.getFirstColor());
            sizeLabel.setText(String.valueOf(roundedValue));

        }
        // Limits weight to 0 to 0.13; this is set after the progress is restored above.
        sizeBar.setMax(13);
        sizeBar.setOnSeekBarChangeListener(seekListener);


		
		colorPreview.setOnClickListener(colorClickListener);
		root.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);

        return root;
    }

    public final void refreshRender() {
        if (renderer == null || textLayer == null)
            return;

		renderer.setBusy(true);
		// Captured before the thread starts, because onDestroyView may null renderer before the UI
		// runnable runs. requireActivity must also be called here, while the fragment is still
		// attached.
		final ScaleFragment.EditorCallback callback = renderer;
		final Activity activity = requireActivity();
        // Re-render the layer off the UI thread, then apply the result on it
        new Thread(new Runnable() {
                @Override
                public void run() {
                    textLayer.renderLayers();
                    activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread after renderLayers finishes, then clears
                                // the busy state set before the thread started.
                                callback.applyAnimation(textLayer, EditAction.SHADOW_IMAGE);
								callback.setBusy(false);
                            }
                        });
                }
            }).start();
    }

    @Override
    public final void onCreate(Bundle p1) {
        super.onCreate(p1);
    }
}
