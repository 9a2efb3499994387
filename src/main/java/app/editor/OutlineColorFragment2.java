/*
 * Edits the outline of the text or shape layer being styled: a checkbox turns it on or off, a seek
 * bar sets its width, and a preview swatch opens a color dialog. The outline is a WeightedGradient
 * held in outline and also stored as the layer style's transform. Width and color changes
 * therefore write straight into the layer, which is then redrawn and reported through the editor
 * callbacks. One instance lives in a static field through getInstance until onDestroyView clears
 * it, and setTarget points a live view at another layer. The updating flag keeps the swatch from
 * opening a second dialog until the open one reports back.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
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

import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.drawable.TextStyle;
import types.EditAction;
import types.ShadowMode;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.util.FontUtils;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.ColorDialogHelper;
import app.ui.binding.ColorControlBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

public class OutlineColorFragment2 extends Fragment {

  /**
   * Null when the fragment is made through the no-argument constructor; onCreateView then leaves
   * the controls unwired.
   */
  public Resources resources;
  /**
   * Same object as the current layer's style.transform while the outline is on. It is kept after
   * the outline is turned off, so turning it on again brings back the same width and color.
   */
  public WeightedGradient outline;

  public RoundRectView colorPreview;
  public SeekBar sizeSeekBar;
  public CheckBox gradientCheckBox;

  /**
   * At most one of these is set, matching the runtime type of the target layer; each handler acts
   * on whichever one is non-null.
   */
  public StyledTextDrawable textLayer;
  public TextSticker shapeLayer;

  public TextEditFragment.StudioCallbacks editor;

  public ColorControlBinding binding;

  public static OutlineColorFragment2 instance;

  /**
   * True while a color dialog is open; pickerClickListener sets it and the dialog callbacks clear
   * it.
   */
  public boolean updating;


  /**
   * Returns the existing instance even when called with another layer; setTarget is what moves it
   * to a new one.
   */
  public static synchronized OutlineColorFragment2 getInstance(Resources resources, TextEditFragment.StudioCallbacks ec, Layer tly) {
    if (instance == null) instance = new OutlineColorFragment2(resources, ec, tly);
    return instance;
  }

  public OutlineColorFragment2() { }

  public OutlineColorFragment2(Resources resources, TextEditFragment.StudioCallbacks ec, Layer tly) {
    this.editor = ec;
    if (tly instanceof StyledTextDrawable) this.textLayer = (StyledTextDrawable) tly;
    if (tly instanceof TextSticker) this.shapeLayer = (TextSticker) tly;
    this.resources = resources;
  }

  @Override
  public final void onCreate(Bundle state) {
    super.onCreate(state);

  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    binding = ColorControlBinding.inflateOutline(inflater, container);
    LinearLayout layout = binding.getLayout();
    // Without resources, the plain layout is returned with no views looked up and no listeners
    // set.
    if (this.resources == null) return layout;

    colorPreview = layout.findViewById(R.id.hint_color_outline);
    if (textLayer != null) this.outline = ((MediaLayer) textLayer.model).style.transform;
    if (shapeLayer != null) this.outline = ((ShapeLayer) shapeLayer.model).style.transform;

    sizeSeekBar = layout.findViewById(R.id.size_outline);
    gradientCheckBox = layout.findViewById(R.id.checkbox_gradient);
    // The checkbox starts checked only if the layer already has an outline.
    boolean checked = this.outline != null;
    gradientCheckBox.setChecked(checked);
    gradientCheckBox.setText(resources.getString(R.string.outline));
    gradientCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));

    // notifyEdit is false here, so opening the panel only sets visibility and defaults; it does
    // not redraw the layer or report an edit.
    applyOutline(layout, false, checked);

    // The listener is attached after setChecked, so the initial checked state does not trigger an
    // edit.
    gradientCheckBox.setOnCheckedChangeListener(gradientChangeListener);

    if (this.outline != null) {
      // Width is stored as a fraction and shown in thousandths: weight 0.005 gives progress 5.
      int progress = (int) (this.outline.weight * 1000f);
      sizeSeekBar.setProgress(progress);
      setSizeLabel(layout, progress);
    }
    // Setting the max after the progress clamps any progress above 13 down to 13.
    sizeSeekBar.setMax(13);
    sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

    colorPreview.setOnClickListener(pickerClickListener);

    layout.findViewById(R.id.picker_color_outline).setOnClickListener(outlineClickListener);
    return layout;
  }

  @Override
  public final void onDestroyView(){
    if (binding != null) {
      binding.getLayout().removeAllViews();
      binding = null;
    }
    // Clearing the static instance makes the next getInstance call build a new fragment.
    instance = null;
    editor = null;

    textLayer = null;
    shapeLayer = null;
    // The listener fields are cleared as well, so the fragment drops its references to them along
    // with the layers and editor.
    pickerClickListener = null;
    gradientChangeListener = null;
    sizeChangeListener = null;
    outlineClickListener = null;
    colorPickerListener = null;

    super.onDestroyView();
  }

  /**
   * Does nothing before onCreateView or after onDestroyView, because binding is null then. Both
   * layer fields are cleared first, so switching from a text layer to a shape layer cannot leave
   * the old one set.
   */
  public final void setTarget(Layer model){
    if (this.binding == null) return;

    shapeLayer = null;
    textLayer = null;

    if (model instanceof StyledTextDrawable) this.textLayer = (StyledTextDrawable) model;
    if (model instanceof TextSticker) this.shapeLayer = (TextSticker) model;
    if (textLayer != null) this.outline = ((MediaLayer) textLayer.model).style.transform;
    if (shapeLayer != null) this.outline = ((ShapeLayer) shapeLayer.model).style.transform;

    // If the checked state differs from before, setChecked also fires gradientChangeListener,
    // which runs applyOutline with notifyEdit true; the explicit call below then runs with false.
    boolean checked = this.outline != null;
    if (checked) {
      int size = (int) (this.outline.weight * 1000f);
      sizeSeekBar.setProgress(size);
    } else {
      // A layer without an outline resets the slider to 0.
      sizeSeekBar.setProgress(0);
    }
    gradientCheckBox.setChecked(checked);
    applyOutline(binding.getLayout(), false, checked);
  }

  /**---------------------------------------------------------------------------------------------
   * @param notifyEdit - set this to true to redraw the layer and report the edit. false otherwise
   */
  public final void applyOutline(LinearLayout layout, boolean notifyEdit, boolean checked) {
    // Turning the outline on shows the color and width rows and sets the layer's transform to the
    // shared outline. Turning it off hides the rows and removes the transform from the layer only
    // when notifyEdit is true.
    EditAction action = EditAction.COLOR_OUTLINE_TEXT;

    if (checked) {
      ViewEffectUtils.setVisibilityById(layout,
        R.id.layout_color_bg_outline_text, android.view.View.VISIBLE,
        R.id.layout_width_bg_outline_text, android.view.View.VISIBLE);

      // set up a default outline color and size
      if (textLayer != null) {
        TextStyle model = ((MediaLayer) textLayer.model).style;

        if (model.transform == null && this.outline == null) {
          // Picks a contrasting default from the red channel of the first fill color. For #FFCC00,
          // red is 255, which is above 189, so the outline is #2e2e2e; for #3366FF, red is 51, so
          // it is white. The default width 0.001 shows as progress 1.
          int red = (Color.parseColor(model.colorFill.getFirstColor()) >> 16 & 0xFF);
          String color = (red > 189) ? "#2e2e2e" : "#FFFFFF";
          this.outline = new WeightedGradient(0.001f, color);

          int progress = (int) (this.outline.weight * 1000);
          sizeSeekBar.setProgress(progress);
          setSizeLabel(binding.getLayout(), progress);
        }
        ((MediaLayer) textLayer.model).style.transform = this.outline;
        // Redraws and reports only when asked and when an editor is present; the layer's transform
        // was already set either way.
        if (notifyEdit && editor != null) {
          textLayer.recreateBitmap();
          editor.notifyChanged(textLayer, action);
        }
        colorPreview.setColor(((MediaLayer) textLayer.model).style.transform.gradient.getFirstColor());
      }
      // Shape layers get the same default color rule, but the slider and label are not updated in
      // this branch.
      if (shapeLayer != null) {
        TextStyle model = ((ShapeLayer) shapeLayer.model).style;

        if (model.transform == null && this.outline == null) {
          int red = (Color.parseColor(model.colorFill.getFirstColor()) >> 16 & 0xFF);
          String color = (red > 189) ? "#2e2e2e" : "#FFFFFF";
          this.outline = new WeightedGradient(0.001f, color);
        }
        ((ShapeLayer) shapeLayer.model).style.transform = this.outline;
        if (notifyEdit && editor != null) {
          shapeLayer.refresh();
          editor.notifyChanged(shapeLayer, action);
        }
        colorPreview.setColor(((ShapeLayer) shapeLayer.model).style.transform.gradient.getFirstColor());
      }
    } else {
      // With notifyEdit false, nothing on the layer changes; only the rows are hidden.
      if (notifyEdit && editor != null) {
        if (textLayer != null) {
          ((MediaLayer) textLayer.model).style.transform = null;
          textLayer.recreateBitmap();
          editor.notifyChanged(textLayer, action);
        }
        if (shapeLayer != null) {
          ((ShapeLayer) shapeLayer.model).style.transform = null;
          shapeLayer.refresh();
          editor.notifyChanged(shapeLayer, action);
        }
      }
      ViewEffectUtils.setVisibilityById(layout,
        R.id.layout_color_bg_outline_text, android.view.View.GONE,
        R.id.layout_width_bg_outline_text, android.view.View.GONE);
    }
  }

  // color picker dialog callback
  public ColorDialogHelper.ColorDialogCallback colorPickerListener = new ColorDialogHelper.ColorDialogCallback() {
    // A solid color is stored as a gradient whose two stops are the same color. Both color
    // callbacks replace only the gradient inside the layer's existing transform, so the width is
    // kept.
    @Override
    public void onSolidColorPicked(String color) {
      EditAction action = EditAction.COLOR_OUTLINE_TEXT;
      if (editor != null) {
        if (textLayer != null) {
          ((MediaLayer) textLayer.model).style.transform.gradient = new Gradient(color, color);
          textLayer.recreateBitmap();
          editor.notifyChanged(textLayer, action);

          colorPreview.setColor(color);
          // Clearing updating lets the swatch open the dialog again.
          updating = false;
        }
        if (shapeLayer != null) {
          ((ShapeLayer) shapeLayer.model).style.transform.gradient = new Gradient(color, color);
          shapeLayer.refresh();
          editor.notifyChanged(shapeLayer, action);

          colorPreview.setColor(color);
          updating = false;
        }
      }
    }

    @Override
    public void onGradientColorPicked(Gradient gradient) {
      EditAction action = EditAction.COLOR_OUTLINE_TEXT;
      if (editor != null) {
        if (textLayer != null) {
            ((MediaLayer) textLayer.model).style.transform.gradient = gradient;
            textLayer.recreateBitmap();
            editor.notifyChanged(textLayer, action);

            colorPreview.setColor(gradient);
        updating = false;
        }
        if (shapeLayer != null) {
            ((ShapeLayer) shapeLayer.model).style.transform.gradient = gradient;
            shapeLayer.refresh();
            editor.notifyChanged(shapeLayer, action);

            colorPreview.setColor(gradient);
        updating = false;
        }
      }
    }

    // Cancelling clears updating without touching the layer.
    @Override
    public void onCancel() {
      updating = false;
    }
   };

  public View.OnClickListener pickerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Taps are ignored while a dialog is already open; the dialog starts from the layer's
      // current outline gradient.
      if (!updating) {
        updating = true;
        if (textLayer != null) {
          ColorDialogHelper.showColorDialog(resources, requireActivity(), colorPickerListener,
                  ((MediaLayer) textLayer.model).style.transform.gradient);
        }
        if (shapeLayer != null) {
          ColorDialogHelper.showColorDialog(resources, requireActivity(), colorPickerListener,
                  ((ShapeLayer) shapeLayer.model).style.transform.gradient);
        }
      }
    }
  };

  public CompoundButton.OnCheckedChangeListener gradientChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Runs with notifyEdit true, so a user toggle redraws the layer and reports
      // COLOR_OUTLINE_TEXT.
      applyOutline(binding.getLayout(), true, isChecked);
    }
  };

  public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic changes, such as setProgress in setTarget, are ignored, so only the user's
      // drag edits the layer.
      if (!fromUser) return;
      if (editor != null) {
        setSizeLabel(binding.getLayout(), progress);
        // Progress is turned back into a weight: progress 7 gives 0.007. Unlike the color paths,
        // these reports pass null instead of an EditAction.
        if (textLayer != null) {
          ((MediaLayer) textLayer.model).style.transform.weight = (float) progress / 1000f;
          textLayer.recreateBitmap();
          editor.notifyChanged(textLayer, null);
        }
        if (shapeLayer != null) {
          ((ShapeLayer) shapeLayer.model).style.transform.weight = (float) progress / 1000f;
          shapeLayer.refresh();
          editor.notifyChanged(shapeLayer, null);
        }
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
  };

  public View.OnClickListener outlineClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Asks the editor to switch the layer to the outline shadow mode; the fragment itself
      // changes nothing on the layer.
      ShadowMode model = ShadowMode.OUTLINE;
      if (editor != null){
        if (textLayer != null) editor.applyShadowMode(textLayer, model);
        if (shapeLayer != null) editor.applyShadowMode(shapeLayer, model);
      }
    }
  };

  /**
   * Shows the raw slider value, not the weight.
   */
  public final void setSizeLabel(LinearLayout layout, int progress){
    TextView label = layout.findViewById(R.id.status_size_outline);
    label.setText(String.valueOf(progress));
  }

}
