/*
 * Edits the tint color of a FramedBitmapLayer, stored in colorAdjustments.tintColor, where null
 * means no tint. The color field mirrors that tint; a checkbox shows whether one is set, and a
 * preview swatch opens a color dialog. A solid or gradient pick writes the new color to the layer
 * and asks the editor callback to apply it. pickerShowing keeps a second dialog from opening until
 * the current one reports a pick or cancel. updateFromElement resyncs the views when another layer
 * becomes current.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.editor2.Gradient;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.ui.AppUtils;
import app.ui.ColorDialogHelper;
import app.ui.binding.EditColorShapeBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import listeners.CheckedChangeAdapter;
import types.ShadowMode;

public class ColorPickerFragment2 extends Fragment {
    public ScaleFragment.EditorCallback callback;
    public FramedBitmapLayer element;
    public CheckBox gradientCheckBox;
    /**
     * Nullable: null means the layer has no tint, and the dialog then starts from white.
     */
    public Integer color;
    public static ColorPickerFragment2 instance;
    public EditColorShapeBinding binding;
    public boolean pickerShowing;
    public RoundRectView colorPreview;
    public Resources resources;
    public LinearLayout colorLayout;
    public ColorPickerFragment2() {
        super();
    }

	/**
	 * Reads the tint at once, so layer must not be null.
	 */
	public ColorPickerFragment2(Resources res, ScaleFragment.EditorCallback cb, FramedBitmapLayer layer) {
		super();
		callback = cb;
		element = layer;
        resources = res;
		color = layer.colorAdjustments.tintColor;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
 		colorPreview = null;
		if (binding != null) {
			binding.gradientLayout.removeAllViews(); 
			binding = null;
		}
		instance = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		fillClickListener = null;
		pickerClickListener = null;
		colorPickerListener = null;
		super.onDestroy();
	}
	
	/**
	 * Layers that are not FramedBitmapLayer are ignored. If this runs before onCreateView has set
	 * the views, element and color are still updated, and the exception from the null views is
	 * swallowed.
	 */
	public void updateFromElement(Layer layer) {
		try {
			if (layer instanceof FramedBitmapLayer) {
				element = (FramedBitmapLayer) layer;
				color = element.colorAdjustments.tintColor;
				
				// setChecked also fires the checkbox's change listener when the state actually
				// changes.
				if (color == null) {
					gradientCheckBox.setChecked(false);
					colorLayout.setVisibility(View.GONE);
				}
				else {
					RoundRectView crv = colorPreview;
					if (crv != null) {
						crv.setColor(color);
					}					
					colorLayout.setVisibility(View.VISIBLE);
					gradientCheckBox.setChecked(true);
				}

			}
		}
		catch (Exception ignore) {}
	}
	
	/**
	 * The preview takes newColor, but color is re-read from the layer, so the layer must already
	 * hold the new tint for the two to agree.
	 */
	public void applyColor(String newColor) {
		RoundRectView crv = colorPreview;
		if (crv != null) {
		 	crv.setColor(newColor);
		 }
		color = element.colorAdjustments.tintColor;

		// Hides the gradient editing panel after a plain color is applied; the same check runs
		// after a solid pick in the dialog.
		if (binding.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
			binding.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        binding = EditColorShapeBinding.inflateEditColorShape(inflater,container);
        View view = binding.gradientLayout;
        // Without callback or resources, as after recreation through the no-argument constructor,
        // the view is returned with no listeners wired.
        if(callback!=null && resources!=null) {
            colorLayout = (LinearLayout) view.findViewById(R.id.layout_color);

            colorPreview = (RoundRectView) view.findViewById(R.id.hint_color_fill);
            colorPreview.setOnClickListener(fillClickListener);

            gradientCheckBox = (CheckBox) view.findViewById(R.id.checkbox_gradient);
            // Checked exactly when the layer has a tint; otherwise the color row is hidden below.
            gradientCheckBox.setChecked(color != null);
            gradientCheckBox.setText(resources.getString(R.string.color));
            gradientCheckBox.setOnCheckedChangeListener(new CheckedChangeAdapter(2, this));

            if (!gradientCheckBox.isChecked()) {
                colorLayout.setVisibility(View.GONE);
            } else if (color != null) {
                RoundRectView crv = colorPreview;
                if (crv != null) {
                    crv.setColor(color);
                }
            }

            view.findViewById(R.id.picker_color_fill).setOnClickListener(pickerClickListener);

        }
		
		return view;
	}

	public View.OnClickListener fillClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only one color dialog at a time
			if (!pickerShowing) {
				pickerShowing = true;
                // A null color opens the dialog on white; otherwise the current tint is passed in
                // as a hex string.
                Integer currentColor = ColorPickerFragment2.this.color;
                 Resources res = getResources();
                if (currentColor != null) {
                    ColorDialogHelper.showColorDialog(res, requireActivity(), colorPickerListener, new Gradient(AppUtils.toHexString(ColorPickerFragment2.this.color)));
                } else {
                    ColorDialogHelper.showColorDialog(res, requireActivity(), colorPickerListener, new Gradient("#ffffff"));
                }
			}
		}
	};

	public View.OnClickListener pickerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (callback != null) {
				// Passes the current layer and TINT_COLOR_IMG to the callback instead of opening
				// the dialog.
				callback.applyShadowStyle(element, ShadowMode.TINT_COLOR_IMG);
			}
		}
	};

	public ColorDialogHelper.ColorDialogCallback colorPickerListener = new ColorDialogHelper.ColorDialogCallback() {
		@Override
		public void onSolidColorPicked(String color) {
            // Color.parseColor turns "#ff0000" into 0xFFFF0000 (-65536); an unrecognized string
            // throws IllegalArgumentException before anything changes.
            ColorPickerFragment2.this.color = Color.parseColor(color);
            FramedBitmapLayer element = ColorPickerFragment2.this.element;
            element.colorAdjustments.tintColor = ColorPickerFragment2.this.color;
            ScaleFragment.EditorCallback callback2 = ColorPickerFragment2.this.callback;
            if (callback2 != null) {
                callback2.applyAnimation(element, null);
            }
            colorPreview.setColor(color);
            // Each of the three dialog outcomes clears the flag, so the swatch can open the dialog
            // again.
            pickerShowing = false;
            if (binding.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
                binding.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
            }
        }

        @Override
        public void onGradientColorPicked(Gradient newGradient) {
            // Only the gradient's first color becomes the tint, while the preview shows the whole
            // gradient.
            color = Color.parseColor(newGradient.getFirstColor());
            element.colorAdjustments.tintColor = color;
            if (callback != null) {
                callback.applyAnimation(element, null);
            }
            colorPreview.setColor(newGradient);
            pickerShowing = false;
        }

        @Override
        public void onCancel() {
            pickerShowing = false;
        }
	};


}
