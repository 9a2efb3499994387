/*
 * Edits the fill colour of a shape layer. A checkbox shows whether the layer's geometry has a fill
 * holder, a swatch opens the colour dialog, and a second button reports the layer to
 * host.onEffectChanged with ShadowMode.FILL. Picked colours are written into target.geometry.fill
 * and reported through notifyChanged. Choosing a gradient reveals an opacity editor, a 0–100 seek
 * bar with step buttons that mirrors fill.opacity times 100, and a solid colour hides it again.
 * pickerOpen is set when the dialog opens and cleared by each dialog callback, so only one dialog
 * is shown at a time.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import types.EditAction;
import types.ShadowMode;
import app.editor2.Gradient;
import app.editor2.GradientHolder;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.ShapeLayer;
import app.ui.AppUtils;
import app.ui.ColorDialogHelper;
import app.ui.binding.EditColorShapeBinding;
import app.util.FontUtils;
import listeners.CheckedChangeAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

 /*
  *  Fill color editor for a shape layer
  */

public class GradientColorFragment3 extends Fragment {

    public LayerPanel.GeometryEditListener host;

    public EditColorShapeBinding gradientBinding;

    public Resources resources;

    /**
     * Looked up the first time showGradientEditor makes the opacity editor visible, and null until
     * then, which is why the already-visible branch checks it.
     */
    public SeekBar gradientSeekBar;

    public TextView sizeLabel;

    public RoundRectView colorView;

    public ShapeLayer target;

    public GradientHolder gradient;

    public static GradientColorFragment3 instance;

    public boolean editing;

    public LinearLayout colorLayout;

    public boolean pickerOpen;

    public GradientColorFragment3(Resources resources,
                                  LayerPanel.GeometryEditListener host,
                                  ShapeLayer target) {

        this.host = host;
        this.target = target;
        this.resources = resources;

    }

    /**
     * Leaves host, target and resources null, so onCreateView then returns the inflated layout
     * without wiring any control.
     */
    public GradientColorFragment3() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gradientBinding = EditColorShapeBinding.inflateEditColorShape(inflater, container);

        LinearLayout rootLayout = gradientBinding.gradientLayout;

        if (null != target && null != host && null != resources) {

            colorLayout = rootLayout.findViewById(R.id.layout_color);

            colorView = rootLayout.findViewById(R.id.hint_color_fill);

            colorView.setOnClickListener(openPickerListener);

            gradient = target.geometry.fill;

            CheckBox gradientCheckBox = rootLayout.findViewById(R.id.checkbox_gradient);

            // The checkbox reflects whether the fill holder exists, not whether it holds a
            // gradient; when unchecked, the whole colour row is hidden.
            boolean isEnable = (gradient != null);

            gradientCheckBox.setChecked(isEnable);

            gradientCheckBox.setText(resources.getText(R.string.color));

            gradientCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));

            gradientCheckBox.setOnCheckedChangeListener(new CheckedChangeAdapter(1, this));

            if (!gradientCheckBox.isChecked()) {

                colorLayout.setVisibility(View.GONE);

            } else {

                // Reached only with a non-null holder; the swatch is set only when it also has a
                // gradient, and the opacity editor is shown only when AppUtils.isSelectionEqual
                // returns false for that gradient.
                Gradient currentGradient = target.geometry.fill.gradient;

                if (currentGradient != null) {

                    if (!AppUtils.isSelectionEqual(currentGradient)) {
                        showGradientEditor(rootLayout);
                    }

                    colorView.setColor(target.geometry.fill.gradient);

                }

            }


            rootLayout.findViewById(R.id.picker_color_fill).setOnClickListener(pickClickListener);

        }

        return rootLayout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases views and clears the static instance; the listeners are released in onDestroy.
     */
    @Override
    public final void onDestroyView() {
        colorView = null;
        if (null != gradientBinding) {
            gradientBinding.gradientLayout.removeAllViews();
            gradientBinding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        openPickerListener = null;
        pickClickListener = null;
        colorCallback = null;
        super.onDestroy();
    }

    public OnClickListener openPickerListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!pickerOpen) {

                pickerOpen = true;

                GradientHolder holder = target.geometry.fill;

                // Uses the fragment's own resources here, not the field passed to the constructor.
                Resources resources = getResources();

                // The dialog starts from the current fill gradient, or from solid white when the
                // layer has no fill holder.
                if (holder != null) {

                    ColorDialogHelper.showColorDialog(resources, requireActivity(), colorCallback, target.geometry.fill.gradient);

                } else {

                    ColorDialogHelper.showColorDialog(resources, requireActivity(), colorCallback, new Gradient("#FFFFFF"));

                }


            }
        }
    };

    public OnClickListener pickClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (host != null) {
                host.onEffectChanged(target, ShadowMode.FILL);
            }
        }
    };

    public ColorDialogHelper.ColorDialogCallback colorCallback = new ColorDialogHelper.ColorDialogCallback() {


        @Override
        public void onSolidColorPicked(String color) {

            // A solid pick replaces any gradient with a single-colour Gradient, which is why the
            // opacity editor is hidden below.
            target.geometry.fill.setGradientValue(new Gradient(color));

            notifyChanged();

            colorView.setColor(color);

            pickerOpen = false;

            if (gradientBinding.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE)
                gradientBinding.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);

        }

        @Override
        public void onGradientColorPicked(Gradient ge) {

            target.geometry.fill.setGradientValue(ge);

            notifyChanged();

            colorView.setColor(ge);

            // Reveals the opacity editor, or re-syncs its bar if it is already shown, so the new
            // gradient's opacity can be adjusted.
            if (gradientBinding != null) {
                showGradientEditor(gradientBinding.gradientLayout);
            }

            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Every model change in this fragment is reported as an EditAction.LAYER transform; nothing is
     * sent when host or target is null.
     */
    public final void notifyChanged() {
        if (host != null && target != null) {
            host.onTransform(target, EditAction.LAYER);
        }
    }

    public final void showGradientEditor(LinearLayout root) {
        View layEditor = root
                .findViewById(R.id.layout_edit_gradient);

        // Already open: only re-sync the bar from the model and return, so the listeners below are
        // attached once per view.
        if (layEditor.getVisibility() == View.VISIBLE) {

            if (null != gradientSeekBar && null != sizeLabel) {

                gradientSeekBar.setProgress((int) (target.geometry.fill.opacity * 100));

                ViewEffectUtils.showProgressText(gradientSeekBar, sizeLabel);

            }

            return;

        }


        // First show: look up the bar and label and attach the listeners; later calls take the
        // branch above.
        layEditor.setVisibility(View.VISIBLE);

        sizeLabel = root.findViewById(R.id.status_size);

        gradientSeekBar = root.findViewById(R.id.seekbar_edit_gradient);

        gradientSeekBar.setMax(100);

        // Opacity 0.456 becomes progress 45, since the cast truncates rather than rounds.
        gradientSeekBar.setProgress((int) (target.geometry.fill.opacity * 100));

        ViewEffectUtils.showProgressText(gradientSeekBar, sizeLabel);

        gradientSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener2(this));

        root.findViewById(R.id.btn_increment).setOnClickListener(new ProgressIncrementListener2(this));

        root.findViewById(R.id.btn_decrement).setOnClickListener(new ProgressDecrementListener3(this));


    }



    /**
     * Updates only the swatch and hides the opacity editor; unlike onSolidColorPicked it leaves
     * the fill model unchanged.
     */
    public final void applyColor(String colorInt) {
        if (colorView != null)
            colorView.setColor(colorInt);

        if (gradientBinding.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE)
            gradientBinding.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);

    }
}
