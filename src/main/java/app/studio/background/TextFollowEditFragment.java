/*
 * Colors either one cue of a text layer or the layer's highlight, and starts text editing of the
 * selected entity. The constructor stores host, layer and a cue index. onCreateView requires four
 * child views, and wires the swatch list and buttons only when host and model are set. Swatch taps
 * and the solid-color dialog both go through applyColor, which uses layerIndex to choose between
 * the cue and the highlight.
 */
package app.studio.background;

import android.graphics.Color;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorAdapter;

import app.ui.binding.LinearLayoutBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

import java.util.ArrayList;

import app.editor2.Gradient;
import types.ShadowMode;
import app.sticker.TextLayer;
import app.ui.ColorDialogHelper;
import app.util.FontUtils;
import views.ViewFinder;

/**
 * Colors one cue of a TextLayer, or its highlight when no cue is selected, and opens the text
 * editor. The host must be a FontSelectionListener, since every action casts it.
 */
public class TextFollowEditFragment extends Fragment {
    public static TextFollowEditFragment instance;
    /**
     * Palette strings from FontUtils.getColorList; onDestroyView clears and drops the list.
     */
    public ArrayList colors;
    /**
     * True while the solid-color dialog is showing, so repeated taps open only one dialog.
     */
    public boolean pickerOpen = false;
    /**
     * The dialog's starting color. onCreateView replaces it with the first color of the layer's
     * colorFill gradient when there is one; otherwise it stays white.
     */
    public String selectedColor = "#ffffff";
    public ColorAdapter.OnStringSelectedListener colorSelectListener = (color) -> {
        applyColor(color);
        selectedColor = color;
    };
    public RecyclerView recycler;
    public ColorAdapter colorAdapter;
    /**
     * Edits whatever text entity the host's MotionView has selected, which need not be model; with
     * no selection or a non-text selection the tap does nothing.
     */
    public View.OnClickListener textEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host != null) {
                FontSelectionListener listener = (FontSelectionListener) host;
                MotionView view = listener.activity.motionView;
                if (view != null && view.getSelectedEntity() instanceof TextLayer) {
                    TextLayer textEntity = (TextLayer) listener.activity.motionView.getSelectedEntity();
                    NewStudioActivity.editText(listener.activity, textEntity);
                }
            }
        }
    };
    /**
     * Index into the layer's cues, set by the constructor. -1 selects the highlight instead; any
     * other value must be a valid index, or applyColor throws IndexOutOfBoundsException.
     */
    public int layerIndex;
    public EditFollowFragment.EditListener host;
    public TextLayer model;
    public LinearLayoutBinding binding;
    public ColorDialogHelper.SolidColorCallback colorPickerListener = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            applyColor(color);
            pickerOpen = false;
            selectedColor = color;
            if (colorAdapter != null) {
                colorAdapter.clearSelectionForString(color);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    /**
     * Passes ShadowMode.TEXT_FOLLOW to the host's applyEntityStyle; once host is null the tap does
     * nothing.
     */
    public View.OnClickListener pickerClickListener = (v) -> {
        if (host != null) {
            ((FontSelectionListener) host).applyEntityStyle(ShadowMode.TEXT_FOLLOW);
        }
    };

    // colors the element at layerIndex, or the highlight color when no element is selected (-1)
    public void applyColor(String color) {
        // Example: layerIndex 2 with "#00ff00" sets cues.get(2).labelColor to opaque green, while
        // layerIndex -1 sets highlightColor. Both branches refresh the layer before the host
        // redraws, and without host or model nothing changes.
        if (host != null && model != null && layerIndex != -1) {
            app.drawable.TextLayer layer = (app.drawable.TextLayer) model.model;
            layer.cues.get(layerIndex).labelColor = Color.parseColor(color);
            model.updateSafely();
            ((FontSelectionListener) host).invalidateView();
        } else if (host != null && model != null) {
            app.drawable.TextLayer layer = (app.drawable.TextLayer) model.model;
            layer.highlightColor = Color.parseColor(color);
            model.updateSafely();
            ((FontSelectionListener) host).invalidateView();
        }

    }

    /**
     * Opens the solid-color dialog at selectedColor; its callback clears pickerOpen again.
     */
    public View.OnClickListener addColorClickListener = v -> {
        if (!pickerOpen) {
            pickerOpen = true;
            ColorDialogHelper.showSolidColorDialog(getResources(), getActivity(), colorPickerListener, selectedColor, false);
        }
    };

    /**
     * position becomes layerIndex; -1 makes colors go to the highlight.
     */
    public TextFollowEditFragment(EditFollowFragment.EditListener host, TextLayer model, int position) {
        this.host = host;
        this.model = model;
        this.layerIndex = position;
    }

    /**
     * Used by the system on re-creation; host and model stay null, so onCreateView returns the
     * layout without wiring any list or button.
     */
    public TextFollowEditFragment() {
    }

    @Override
    public void onDestroy() {
        // Listeners and host are dropped when the fragment ends, so callbacks arriving later fail
        // their host checks.
        super.onDestroy();
        this.textEditClickListener = null;
        this.addColorClickListener = null;
        this.colorPickerListener = null;
        this.pickerClickListener = null;
        this.colorSelectListener = null;
        this.host = null;
    }

    @Override
    public void onDestroyView() {
        // Drops adapter, color list and views once the view is gone.
        super.onDestroyView();
        if (this.recycler != null) {
            this.recycler.setAdapter(null);
            this.recycler = null;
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
            // Empties the root layout held by the binding.
            binding.layout.removeAllViews();
            this.binding = null;
        }

        this.instance = null;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_text_follow, container, false);
        // id reported when a required child view is missing
        int missingId = R.id.add_color_solid;
        // The required views are checked in order: add_color_solid, btn_edit_text,
        // picker_color_solid, rv_color. The first missing one is named in the exception below.
        ImageButton addColorButton = (ImageButton) ViewFinder.findChildById(view, R.id.add_color_solid);
        if (addColorButton != null) {
            ImageButton editTextButton = (ImageButton) ViewFinder.findChildById(view, R.id.btn_edit_text);
            if (editTextButton != null) {
                ImageButton pickerButton = (ImageButton) ViewFinder.findChildById(view, R.id.picker_color_solid);
                if (pickerButton != null) {
                    RecyclerView colorList = (RecyclerView) ViewFinder.findChildById(view, R.id.rv_color);
                    if (colorList != null) {
                        LinearLayout layout = (LinearLayout) view;
                        View root = (binding = new LinearLayoutBinding(layout)).layout;
                        // Without host or model the checked layout is still returned, just
                        // unwired.
                        if (model != null && host != null) {
                            recycler = root.findViewById(R.id.rv_color);
                            recycler.setHasFixedSize(true);
                            recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            recycler.setItemViewCacheSize(30);
                            recycler.setDrawingCacheEnabled(true);
                            recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            colors = FontUtils.getColorList();
                            colorAdapter = new ColorAdapter(colors, colorSelectListener);
                            recycler.setItemAnimator(null);
                            recycler.setAdapter(colorAdapter);
                            // The layer's fill gradient may be null, in which case the dialog
                            // keeps the default starting color.
                            Gradient linearGradient = ((app.drawable.TextLayer) model.model).style.colorFill;
                            if (linearGradient != null) {
                                selectedColor = linearGradient.getFirstColor();
                            }
                            root.findViewById(R.id.add_color_solid).setOnClickListener(addColorClickListener);
                            root.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);
                            root.findViewById(R.id.btn_edit_text).setOnClickListener(textEditClickListener);
                        }
                        return root;
                    }
                    missingId = R.id.rv_color;
                } else {
                    missingId = R.id.picker_color_solid;
                }
            } else {
                missingId = R.id.btn_edit_text;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
