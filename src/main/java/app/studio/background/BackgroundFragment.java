/*
 * Edits the background box drawn behind a text layer. It offers a row of color swatches, a custom
 * color dialog, a follow-style button, and two seek bars for inset and corner radius. Each control
 * writes straight into the layer model's background, then refreshes the layer and asks the
 * callback to invalidate the host view. Both constructors build the same listeners, but only the
 * three-argument one stores the callback, layer and resources; without resources, onCreateView
 * returns the bare layout with nothing wired. onDestroyView releases views and the adapter, and
 * onDestroy drops the listeners and the callback.
 */
package app.studio.background;

import app.editor.ToggleCheckListener;
import app.editor2.BackgroundStyle2;
import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import types.ShadowMode;
import app.sticker.TextLayer;
import app.ui.ColorDialogHelper;
import app.ui.adapter.ColorAdapter;
import app.ui.binding.BackgroundLayoutBinding;
import app.util.FontUtils;
import views.ViewFinder;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;

public class BackgroundFragment extends Fragment {
   public CheckBox bgCheckBox;
   /**
    * The same list object is handed to the ColorAdapter; it is cleared and dropped in
    * onDestroyView.
    */
   public ArrayList colors;
   /**
    * The model's background, captured in onCreateView. It is null when the layer has no
    * background, which leaves the checkbox unchecked and stops both seek bar listeners from
    * writing.
    */
   public BackgroundStyle2 bgStyle;
   public LinearLayout bgPanel;
   public SeekBar widthSeekBar;
   public TextLayer studio;
   public ColorAdapter colorAdapter;
   public LinearLayout bgLayout;
   public BackgroundLayoutBinding binding;
   /**
    * Every use casts this to FontSelectionListener, so the object passed in must implement both
    * types or a ClassCastException follows. Each listener checks it for null first, so clearing it
    * in onDestroy turns them into no-ops.
    */
   public EditFollowFragment.EditListener studioCallback;
   public static BackgroundFragment instance;
   /**
    * Starts as white. It is updated by swatch taps, dialog picks and the first color of the
    * layer's fill gradient, and it is passed to the dialog as its starting color.
    */
   public String selectedColor;
   /**
    * Set while the solid color dialog is open, so repeated taps on the add button open only one
    * dialog; a pick or a cancel clears it.
    */
   public boolean pickingColor;
   public Resources resources;
   public SeekBar radiusSeekBar;
   public RecyclerView colorList;
   public TextView widthValueText;
   public TextView radiusValueText;

   public ColorAdapter.OnStringSelectedListener colorSelectListener;
   public SeekBar.OnSeekBarChangeListener widthListener;
   public SeekBar.OnSeekBarChangeListener radiusListener;
   public ColorDialogHelper.SolidColorCallback colorPickerListener;
   public View.OnClickListener pickerClickListener;
   public View.OnClickListener addColorListener;

   /**
    * Fragment needs a public no-argument constructor for re-creation. This one leaves callback,
    * layer and resources null, so onCreateView returns early and every listener below does
    * nothing.
    */
   public BackgroundFragment() {
      selectedColor = "#ffffff";
      colorSelectListener = new ColorAdapter.OnStringSelectedListener() {
         @Override
         public void onStringSelected(String color) {
            applyColor(color);
            selectedColor = color;
         }
      };
      widthListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser filters out the setProgress calls made in onCreateView. The single & still
            // yields a plain boolean AND. Progress maps linearly to inset, so 35 becomes 0.35.
            if (studioCallback != null && studio != null && fromUser & bgStyle != null) {
               ((app.drawable.TextLayer) studio.model).background.inset = (float) progress / 100.0F;
               // The label shows the raw progress, not the stored fraction.
               widthValueText.setText(String.valueOf(progress));
               // The layer is rebuilt from the changed model first, then the host is asked to
               // redraw.
               studio.updateSafely();
               ((FontSelectionListener) studioCallback).invalidateView();
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      };
      radiusListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The radius bar's max is 50, so radius ranges from 0 to 0.5; progress 20 stores 0.2.
            if (studioCallback != null && studio != null && fromUser & bgStyle != null) {
               ((app.drawable.TextLayer) studio.model).background.radius = (float) progress / 100.0F;
               radiusValueText.setText(String.valueOf(progress));
               studio.updateSafely();
               ((FontSelectionListener) studioCallback).invalidateView();
            }
         }

         // Editing through the callback is switched off for the length of a radius drag and
         // switched back on at release; the width bar does not do this.
         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).setEditingEnabled(false);
            }
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).setEditingEnabled(true);
            }
         }
      };
      // After a dialog pick, the color is applied and remembered, and the adapter is told about it
      // through clearSelectionForString.
      colorPickerListener = new ColorDialogHelper.SolidColorCallback() {
         @Override
         public void onSolidColorPicked(String color) {
            applyColor(color);
            pickingColor = false;
            selectedColor = color;
            if (colorAdapter != null) {
               colorAdapter.clearSelectionForString(color);
            }
         }

         @Override
         public void onCancel() {
            pickingColor = false;
         }
      };
      pickerClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Asks the host to apply the BG_FOLLOW style to the entity instead of setting a color
            // here.
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).applyEntityStyle(ShadowMode.BG_FOLLOW);
            }
         }
      };
      addColorListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!pickingColor) {
               pickingColor = true;
               // requireActivity throws IllegalStateException if the fragment is not attached when
               // the button is tapped.
               ColorDialogHelper.showSolidColorDialog(getResources(), requireActivity(), colorPickerListener, selectedColor, false);
            }
         }
      };
   }

   /**
    * Builds the same listeners as the no-argument constructor, so a change to one copy must be
    * repeated in the other.
    */
   public BackgroundFragment(Resources resources, EditFollowFragment.EditListener callback, TextLayer textLayer) {
      selectedColor = "#ffffff";
      colorSelectListener = new ColorAdapter.OnStringSelectedListener() {
         @Override
         public void onStringSelected(String color) {
            applyColor(color);
            selectedColor = color;
         }
      };
      widthListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (studioCallback != null && studio != null && fromUser & bgStyle != null) {
               ((app.drawable.TextLayer) studio.model).background.inset = (float) progress / 100.0F;
               widthValueText.setText(String.valueOf(progress));
               studio.updateSafely();
               ((FontSelectionListener) studioCallback).invalidateView();
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      };
      radiusListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (studioCallback != null && studio != null && fromUser & bgStyle != null) {
               ((app.drawable.TextLayer) studio.model).background.radius = (float) progress / 100.0F;
               radiusValueText.setText(String.valueOf(progress));
               studio.updateSafely();
               ((FontSelectionListener) studioCallback).invalidateView();
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).setEditingEnabled(false);
            }
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).setEditingEnabled(true);
            }
         }
      };
      colorPickerListener = new ColorDialogHelper.SolidColorCallback() {
         @Override
         public void onSolidColorPicked(String color) {
            applyColor(color);
            pickingColor = false;
            selectedColor = color;
            if (colorAdapter != null) {
               colorAdapter.clearSelectionForString(color);
            }
         }

         @Override
         public void onCancel() {
            pickingColor = false;
         }
      };
      pickerClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (studioCallback != null) {
               ((FontSelectionListener) studioCallback).applyEntityStyle(ShadowMode.BG_FOLLOW);
            }
         }
      };
      addColorListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!pickingColor) {
               pickingColor = true;
               ColorDialogHelper.showSolidColorDialog(getResources(), requireActivity(), colorPickerListener, selectedColor, false);
            }
         }
      };
      // Stored after the listeners are built, which is fine because the listeners read these
      // fields only when they fire.
      this.studioCallback = callback;
      this.studio = textLayer;
      this.resources = resources;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   /**
    * Views are dropped here, but the listeners survive until onDestroy, so a re-created view can
    * reuse them.
    */
   @Override
   public final void onDestroyView() {
      this.radiusSeekBar = null;
      this.widthSeekBar = null;
      if (this.colorList != null) {
         // The adapter is detached from the list before release() is called on it.
         this.colorList.setAdapter(null);
         this.colorList = null;
      }

      if (this.colorAdapter != null) {
         this.colorAdapter.release();
         this.colorAdapter = null;
      }

      if (this.colors != null) {
         this.colors.clear();
         this.colors = null;
      }

      if (this.binding != null) {
         ((ScrollView) this.binding.root).removeAllViews();
         this.binding = null;
      }

      instance = null;
      super.onDestroyView();
   }

   @Override
   public final void onDestroy() {
      // The callback is cleared last among the fields, so any late listener call fails its null
      // check.
      this.radiusListener = null;
      this.widthListener = null;
      this.addColorListener = null;
      this.colorPickerListener = null;
      this.pickerClickListener = null;
      this.colorSelectListener = null;
      this.studioCallback = null;
      super.onDestroy();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated with attachToRoot false, because the fragment's container adds the view itself.
      View view = inflater.inflate(zendenex.karmous.quran.islamicdesing.arabicfony.R.layout.fragment_item_bg_follow, container, false);
      // every view of the layout must be present; the first missing one is reported
      int missingId;
      // Kept outside the chain because the binding built in the success branch needs this view.
      LinearLayout layoutBg = null;
      if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.add_color_solid) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.add_color_solid;
      } else if ((CheckBox) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.checkbox_bg) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.checkbox_bg;
      } else if ((layoutBg = (LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_bg)) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_bg;
      } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_bg) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_bg;
      } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_color) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_color;
      } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_radius) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_radius;
      } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.picker_color_solid) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.picker_color_solid;
      } else if ((RecyclerView) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.rv_color) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.rv_color;
      } else if ((SeekBar) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_h) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_h;
      } else if ((SeekBar) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_radius) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_radius;
      } else if ((SeekBar) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_w) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_w;
      } else if ((TextView) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_h) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_h;
      } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_r) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_r;
      } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_w) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_w;
      } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_round) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_round;
      } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_width) == null) {
         missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_width;
      } else {
         // The layout's root must be a ScrollView, or this cast throws.
         ScrollView root = (ScrollView) view;
         this.binding = new BackgroundLayoutBinding(root, layoutBg);
         // Without resources, the layout is returned unconfigured: no adapter, no listeners, and
         // bgStyle stays null.
         if (this.resources == null) {
            return root;
         }

         this.bgLayout = (LinearLayout) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_bg);
         this.bgPanel = (LinearLayout) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.ly_bg);

         this.colorList = (RecyclerView) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.rv_color);
         this.colorList.setHasFixedSize(true);
         // Orientation 0 gives a horizontal swatch row, not reversed.
         this.colorList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
         this.colorList.setItemViewCacheSize(30);
         this.colorList.setDrawingCacheEnabled(true);
         this.colorList.setDrawingCacheQuality(1048576);
         // Swatches come from the fixed list in FontUtils, and taps go to colorSelectListener.
         this.colors = FontUtils.getColors();
         this.colorAdapter = new ColorAdapter(this.colors, this.colorSelectListener);
         // With no item animator, adapter updates redraw without change animations.
         this.colorList.setItemAnimator(null);

         this.colorList.setAdapter(this.colorAdapter);
         // This assumes studio was passed non-null. A layer without a fill gradient keeps the
         // white default.
         Gradient gradient = ((app.drawable.TextLayer) this.studio.model).style.colorFill;
         if (gradient != null) {
            this.selectedColor = gradient.getFirstColor();
         }

         root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.add_color_solid).setOnClickListener(this.addColorListener);
         root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.picker_color_solid).setOnClickListener(this.pickerClickListener);
         // After this line, the seek bar listeners can write, as long as the layer has a
         // background.
         this.bgStyle = ((app.drawable.TextLayer) this.studio.model).background;
         this.bgCheckBox = (CheckBox) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.checkbox_bg);
         // The box is checked exactly when the model already has a background.
         this.bgCheckBox.setChecked(this.bgStyle != null);
         this.bgCheckBox.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background));
         this.bgCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
         // Toggling goes through ToggleCheckListener, which receives this fragment.
         this.bgCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(2, this));
         this.widthValueText = (TextView) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_w);
         this.radiusValueText = (TextView) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_r);

         ((TextView) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_width)).setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.width));
         ((TextView) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_round)).setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.round));

         this.widthSeekBar = (SeekBar) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_w);
         // A max of 100 makes progress the inset in hundredths; a stored 0.35 shows as 35, and the
         // int cast truncates any remainder.
         this.widthSeekBar.setMax(100);
         if (this.bgCheckBox.isChecked()) {
            // Only read when checked, since bgStyle is null otherwise; an unchecked box leaves the
            // bar at its layout default.
            this.widthSeekBar.setProgress((int) (this.bgStyle.inset * 100.0F));
         }

         TextView valueText = this.widthValueText;
         ViewEffectUtils.showProgressText(this.widthSeekBar, valueText);
         this.widthSeekBar.setOnSeekBarChangeListener(this.widthListener);

         this.radiusSeekBar = (SeekBar) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_radius);
         // A stored radius above 0.5 would give progress above 50, which SeekBar clamps to its
         // max.
         this.radiusSeekBar.setMax(50);
         if (this.bgCheckBox.isChecked()) {
            this.radiusSeekBar.setProgress((int) (this.bgStyle.radius * 100.0F));
         }

         valueText = this.radiusValueText;
         ViewEffectUtils.showProgressText(this.radiusSeekBar, valueText);
         // The listener is attached after setProgress, so the initial value does not echo back
         // into the model.
         this.radiusSeekBar.setOnSeekBarChangeListener(this.radiusListener);

         int maxLines = ((app.drawable.TextLayer) this.studio.model).maxLines;
         // For a layer whose maxLines is 3 or 4, the whole background panel is removed from the
         // layout.
         if (maxLines == 4 || maxLines == 3) {
            this.bgPanel.setVisibility(View.GONE);
         }

         // INVISIBLE keeps the controls' space, so the panel does not jump when the box is later
         // checked.
         if (!this.bgCheckBox.isChecked()) {
            this.bgLayout.setVisibility(View.INVISIBLE);
         }

         return root;
      }

      // This is reached only when a required view is missing; the message names the resource,
      // using the id recorded by the first failed check.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
   }

   /**
    * Writes the color into the model's background. For example, "#ff0000" becomes opaque red.
    * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
    */
   public final void applyColor(String hex) {
      if (studioCallback != null && studio != null) {
         int color = Color.parseColor(hex);
         ((app.drawable.TextLayer) studio.model).background.color = color;
         // The refresh order matches the seek bars: rebuild the layer, then invalidate the host.
         studio.updateSafely();
         ((FontSelectionListener) studioCallback).invalidateView();
      }
   }
}
