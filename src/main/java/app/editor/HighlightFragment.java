/*
 * Lets the user turn a background highlight on a StyledTextDrawable on or off with a checkbox and
 * pick its color through a swatch that opens a solid color dialog. The highlight lives in a
 * LayerState span within the drawable's model effects, held in selectedItem, whose state is a
 * color int or -3 while off. Every change sets the background color, rebuilds the drawable's
 * bitmap and notifies the StudioCallbacks listener. bindData re-syncs the controls when another
 * layer is selected, and getInstance hands out one shared fragment until its view is destroyed.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

import app.drawable.MediaLayer;
import app.editor2.LayerState;
import app.util.FontUtils;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.AppUtils;
import app.ui.ColorDialogHelper;
import app.ui.binding.ModeLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

public class HighlightFragment extends Fragment {

    /**
     * Set only by getInstance and cleared in onDestroyView, so one fragment is reused until its
     * view goes away.
     */
    public static HighlightFragment sharedInstance;

    public Resources resources;
    public ModeLayoutBinding layoutHolder;
    public CheckBox colorCheckBox;
    // Cleared before a programmatic setChecked so the toggle listener skips that change
    public boolean ignoreToggle = true;
    public RoundRectView colorPreview;

    public TextEditFragment.StudioCallbacks highlightListener;
    public StyledTextDrawable highlights;
    /**
     * LayerState of the highlight span; its state is the color int, or -3 once the highlight is
     * switched off.
     */
    public LayerState selectedItem;


    public HighlightClickListener pickerClickListener = new HighlightClickListener();


    public ColorPreviewClickListener colorPreviewClickListener = new ColorPreviewClickListener();


    public ColorPickedCallback colorPickedCallback = new ColorPickedCallback();
    public HighlightToggleListener checkChangeListener = new HighlightToggleListener();
    /**
     * Set while a color dialog is open so repeated swatch taps open only one; cleared on pick, on
     * cancel and by bindData.
     */
    public boolean pickerOpen;


    /**
     * When active, checking shows the color row. It then creates the span on first use or restores
     * defaultColor from the -3 off state; a span that already has a color keeps it. Unchecking
     * writes -3 and hides the row. Both paths then rebuild the bitmap and notify
     * highlightListener. While ignoreToggle is false, one change is skipped and the flag is set
     * back to true.
     */
    public class HighlightToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton btn, boolean checked) {
            if (ignoreToggle) {

                if (checked) {
                    layoutHolder.getLayout().findViewById(R.id.layout_color).setVisibility(View.VISIBLE);
                    if (selectedItem == null) {
                        // Passing true lets getOrAddSpanIndex add a span, so its result is used as
                        // an index without the -1 check that the false calls make.
                        int index = highlights.getOrAddSpanIndex(true);

                        selectedItem = (LayerState) ((MediaLayer) (highlights.model)).effects.get(index);
                        selectedItem.state = Color.parseColor(defaultColor);
                        highlights.setBackgroundColor(selectedItem.state);
                        colorPreview.setColor(defaultColor);
                    } else if (selectedItem.state == -3)

                    {
                        selectedItem.state = Color.parseColor(defaultColor);
                        highlights.setBackgroundColor(selectedItem.state);
                        colorPreview.setColor(defaultColor);
                    }

                } else

                {
                    // This branch needs selectedItem already set by bindData, onCreateView or an
                    // earlier check.
                    selectedItem.state = -3;
                    highlights.setBackgroundColor(selectedItem.state);
                    layoutHolder.getLayout().findViewById(R.id.layout_color).setVisibility(View.GONE);
                }

                highlights.recreateBitmap();
                highlightListener.notifyChanged(highlights, null);
            } else

            {
                ignoreToggle = true;
            }
        }
    }


    /**
     * Tapping the picker view asks highlightListener to switch highlights to the HIGHLIGHT shadow
     * mode; nothing happens when no listener was given.
     */
    public class HighlightClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (highlightListener != null) {
                highlightListener.applyShadowMode(highlights, types.ShadowMode.HIGHLIGHT);
            }
        }
    }

    public class ColorPickedCallback implements ColorDialogHelper.SolidColorCallback {
        @Override
        public final void onCancel() {
            pickerOpen = false;
        }

        @Override
        public final void onSolidColorPicked(String color) {
            // Keeping the pick in defaultColor makes it the color used the next time the highlight
            // is enabled from the off state; for example, picking #112233 stores Color.parseColor
            // of it, 0xFF112233, in the span.
            defaultColor = color;
            selectedItem.state = Color.parseColor(defaultColor);
            highlights.setBackgroundColor(selectedItem.state);

            colorPreview.setColor(defaultColor);

            highlights.recreateBitmap();
            highlightListener.notifyChanged(highlights, null);
            pickerOpen = false;
        }
    }


    public class ColorPreviewClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                // The span's current state is passed as hex so the dialog opens on that color;
                // this reads selectedItem, which must have been set by then.
                ColorDialogHelper.showSolidColorDialog(resources, requireActivity(), colorPickedCallback, AppUtils.toHexString(selectedItem.state), true);
            }
        }
    }


    public HighlightFragment() {
    }

    public HighlightFragment(Resources resources, TextEditFragment.StudioCallbacks listener, StyledTextDrawable highlights) {

        this.highlights = highlights;
        highlightListener = listener;
        this.resources = resources;
    }

    /**
     * Returns the existing instance whatever the arguments, which only matter when none exists
     * yet; synchronized keeps two callers from building two instances.
     */
    public static synchronized HighlightFragment getInstance(Resources resources, TextEditFragment.StudioCallbacks listener, StyledTextDrawable highlights) {
        if (sharedInstance == null) {
            sharedInstance = new HighlightFragment(resources, listener, highlights);
        }

        return sharedInstance;
    }

    public String defaultColor = "#DEC17A";

    /**
     * Rebinds the controls to another layer. A StyledTextDrawable replaces highlights, while any
     * other type keeps the current one. The span is looked up without being added; when none
     * exists or its state is -3 the box shows unchecked with the color row hidden, otherwise
     * checked with the preview colored. ignoreToggle is cleared around setChecked so syncing the
     * box does not write back to the span. Before onCreateView has built the layout, only
     * selectedItem is reset.
     */
    public final void bindData(Layer drawable) {
        selectedItem=null;
        if (layoutHolder==null)return;
        if (drawable instanceof StyledTextDrawable)
        {
            highlights=(StyledTextDrawable)  drawable;
        }
        int index = highlights.getOrAddSpanIndex(false);
        if (index != -1) {
            selectedItem = (LayerState) ((MediaLayer) (highlights.model)).effects.get(index);
        }

        if (selectedItem == null || selectedItem.state == -3) {
            ignoreToggle=false;
            colorCheckBox.setChecked(false);
            ignoreToggle=true;
            pickerOpen=false;
            layoutHolder.getLayout().findViewById(R.id.layout_color).setVisibility(View.GONE);
        } else {
            ignoreToggle=false;
            colorCheckBox.setChecked(true);
            layoutHolder.getLayout().findViewById(R.id.layout_color).setVisibility(View.VISIBLE);
            colorPreview.setColor(selectedItem.state);
            pickerOpen=false;
            ignoreToggle=true;
        }


    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_higlight_text, viewgroup, false);
        // Every child view of the layout is required
        int missingId;
        // The IDs are checked in this order, and the first one missing is named in the
        // NullPointerException thrown at the end.
        if (ViewFinder.findChildViewById(view, R.id.checkbox) == null) {
            missingId = R.id.checkbox;
        } else if (ViewFinder.findChildViewById(view, R.id.higlight) == null) {
            missingId = R.id.higlight;
        } else if (ViewFinder.findChildViewById(view, R.id.hint_color) == null) {
            missingId = R.id.hint_color;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_color) == null) {
            missingId = R.id.layout_color;
        } else if (ViewFinder.findChildViewById(view, R.id.picker_color) == null) {
            missingId = R.id.picker_color;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_color_fill) == null) {
            missingId = R.id.tv_color_fill;
        } else {
            layoutHolder = new ModeLayoutBinding((LinearLayout) view);

            LinearLayout layout = layoutHolder.getLayout();
            // Without resources or highlights the layout is returned unwired, and colorPreview,
            // colorCheckBox and the listener wiring stay unset.
            if (resources != null && highlights != null) {
                colorPreview = (RoundRectView) layout.findViewById(R.id.hint_color);
                TextView higlightView = (TextView) layout.findViewById(R.id.higlight);
                TextView colorFillView = (TextView) UiHelper.bindLabel(resources, R.string.higlight, higlightView, layout, R.id.tv_color_fill);
                colorCheckBox = (CheckBox) UiHelper.bindLabel(resources, R.string.color, colorFillView, layout, R.id.checkbox);
                colorCheckBox.setText(resources.getString(R.string.higlight));
                colorCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));
                // New listener objects are made here because onDestroyView nulls these fields, so
                // a re-created view would otherwise get null listeners.
                checkChangeListener = new HighlightToggleListener();
                colorPreviewClickListener = new ColorPreviewClickListener();
                pickerClickListener = new HighlightClickListener();
                colorPickedCallback = new ColorPickedCallback();
                colorCheckBox.setOnCheckedChangeListener(checkChangeListener);
                colorPreview.setOnClickListener(colorPreviewClickListener);
                layout.findViewById(R.id.picker_color).setOnClickListener(pickerClickListener);
                int index = highlights.getOrAddSpanIndex(false);
                if (index != -1) {
                    selectedItem = (LayerState) ((MediaLayer) (highlights.model)).effects.get(index);
                }

                // An existing colored span starts checked; the toggle listener skips this change
                // because ignoreToggle was just cleared.
                if (selectedItem != null && selectedItem.state != -3) {
                    ignoreToggle=false;
                    colorCheckBox.setChecked(true);
                    layout.findViewById(R.id.layout_color).setVisibility(View.VISIBLE);
                    colorPreview.setColor(selectedItem.state);
                    pickerOpen=false;
                }
            }

            return layout;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }


    @Override
    public final void onDestroyView() {
        // Clearing the shared instance makes the next getInstance call build a fresh fragment with
        // the new arguments.
        sharedInstance = null;
        checkChangeListener = null;
        if (layoutHolder != null) {
            layoutHolder.getLayout().removeAllViews();
            layoutHolder = null;
        }
        colorPreviewClickListener = null;
        pickerClickListener = null;
        colorPickedCallback = null;
        super.onDestroyView();
    }

    /**
     * Calls made while colorPreview was never assigned are ignored instead of failing.
     */
    public final void setPreviewColor(int integer) {
        if (colorPreview != null) {

            colorPreview.setColor(integer);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
