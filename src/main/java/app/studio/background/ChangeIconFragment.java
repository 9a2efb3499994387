/*
 * Lets the user swap and recolour the icon of one cue in a TextLayer's model, using a fixed row of
 * icon codes, a row of colour swatches and a solid-colour dialog. Every edit passes the same
 * guard: a non-null host and model, and itemIndex inside model.cues. It then writes the cue, calls
 * entity.updateSafely() and asks the host, cast to FontSelectionListener, to invalidateView.
 * selectedColor is shared by the swatch row, the dialog callback and the dialog's starting colour,
 * and pickerOpen keeps a single dialog open.
 */
package app.studio.background;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.sticker.TextLayer;
import app.ui.AppUtils;
import app.ui.ColorDialogHelper;
import app.ui.adapter.ColorAdapter;
import app.ui.adapter.IconClickAdapter;
import app.util.FontUtils;
import types.ShadowMode;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * "Change icon" tab of EditFollowFragment: replaces the icon of one follow item (the cue at
 * itemIndex) with a tapped icon code, and colours that icon.
 */
public class ChangeIconFragment extends Fragment {
    public static ChangeIconFragment instance;

    public EditFollowFragment.EditListener host;
    public TextLayer entity;
    public int itemIndex;
    /**
     * Starting colour for the solid-colour dialog. onCreateView replaces this default with the
     * cue's current iconColor, and every applied colour is stored here, so the dialog reopens on
     * the last one.
     */
    public String selectedColor = "#ffffff";
    public ArrayList colors;
    public ColorAdapter colorAdapter;
    public IconClickAdapter iconAdapter;
    public RecyclerView colorRecycler;
    public RecyclerView iconRecycler;
    /**
     * Set while the solid-colour dialog is showing; onSolidColorPicked and onCancel clear it.
     */
    public boolean pickerOpen;

    /**
     * A swatch tap applies the colour first, so if parseColor throws, selectedColor keeps its old
     * value.
     */
    public ColorAdapter.OnStringSelectedListener colorSelectListener = (color) -> {
        applyColor(color);
        selectedColor = color;
    };

    public ColorDialogHelper.SolidColorCallback colorPickerListener = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            applyColor(color);
            pickerOpen = false;
            selectedColor = color;
            // colorAdapter is set to null in onDestroyView, and the dialog can still answer after
            // the view is gone.
            if (colorAdapter != null) {
                colorAdapter.clearSelectionForString(color);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only frees the button again; no colour is applied and selectedColor is
            // unchanged.
            pickerOpen = false;
        }
    };

    public IconClickAdapter.OnIconClickListener iconPickListener = new IconClickAdapter.OnIconClickListener() {
        @Override
        public void onIconClick(String code) {
            app.drawable.TextLayer model = currentModel();
            // Same guard as applyColor. An index past the end of cues, or a fragment recreated
            // without host and entity, leaves the model untouched.
            if (host != null && model != null && itemIndex >= 0 && itemIndex < model.cues.size()) {
                // The icon is stored as the cue's text, so the tapped code overwrites whatever
                // text the cue held.
                model.cues.get(itemIndex).text = code;
                entity.updateSafely();
                ((FontSelectionListener) host).invalidateView();
            }
        }
    };

    /**
     * The framework uses this when it recreates the fragment; host and entity then stay null and
     * onCreateView returns the bare layout.
     */
    public ChangeIconFragment() {
    }

    public ChangeIconFragment(EditFollowFragment.EditListener host, TextLayer entity, int itemIndex) {
        this.host = host;
        this.entity = entity;
        this.itemIndex = itemIndex;
    }

    private app.drawable.TextLayer currentModel() {
        return entity == null ? null : (app.drawable.TextLayer) entity.model;
    }

    /**
     * Colours the icon of the item at itemIndex.
     */
    public void applyColor(String color) {
        app.drawable.TextLayer model = currentModel();
        if (host != null && model != null && itemIndex >= 0 && itemIndex < model.cues.size()) {
            // Color.parseColor accepts "#rrggbb" or "#aarrggbb" and throws
            // IllegalArgumentException for anything else; for example, "#ffffff" stores
            // 0xffffffff.
            model.cues.get(itemIndex).iconColor = Color.parseColor(color);
            entity.updateSafely();
            ((FontSelectionListener) host).invalidateView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = (ScrollView) inflater.inflate(R.layout.fragment_change_icon, container, false);
        // Without host and entity the tab shows its layout with no adapters or click listeners
        // attached.
        if (host == null || entity == null) {
            return root;
        }
        colorRecycler = root.findViewById(R.id.rv_color);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colors = FontUtils.getColors();
        colorAdapter = new ColorAdapter(colors, colorSelectListener);
        colorRecycler.setItemAnimator(null);
        colorRecycler.setAdapter(colorAdapter);
        app.drawable.TextLayer model = currentModel();
        if (model != null && itemIndex >= 0 && itemIndex < model.cues.size()) {
            // Stored as "#aarrggbb": an opaque red 0xffff0000 becomes "#ffff0000", which
            // parseColor reads back unchanged.
            selectedColor = AppUtils.toHexString(model.cues.get(itemIndex).iconColor);
        }
        root.findViewById(R.id.add_color_solid).setOnClickListener(v -> {
            // Repeated taps while the dialog is up are ignored until onSolidColorPicked or
            // onCancel clears the flag.
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogHelper.showSolidColorDialog(getResources(), getActivity(), colorPickerListener, selectedColor, false);
            }
        });
        root.findViewById(R.id.picker_color_solid).setOnClickListener(v -> {
            if (host != null) {
                ((FontSelectionListener) host).applyEntityStyle(ShadowMode.ICON_FOLLOW);
            }
        });
        iconRecycler = root.findViewById(R.id.rv_list_icon);
        iconRecycler.setHasFixedSize(true);
        iconRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same icon codes IconFollowEditFragment offers.
        String[] codes = {"i", "y", "p", "f", "h", "s", "t", "T", "Q", "z", "x", "v", "u", "r", "B", "Z", "R", "W"};
        iconAdapter = new IconClickAdapter(entity.fontProvider, codes, iconPickListener);
        iconRecycler.setItemAnimator(null);
        iconRecycler.setAdapter(iconAdapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapters and dropping the views lets the view hierarchy be released while
        // the fragment itself may live on.
        if (colorRecycler != null) {
            colorRecycler.setAdapter(null);
            colorRecycler = null;
        }
        if (iconRecycler != null) {
            iconRecycler.setAdapter(null);
            iconRecycler = null;
        }
        colorAdapter = null;
        iconAdapter = null;
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // host is cleared only here, after the view is gone. Every listener checks it, so late
        // callbacks do nothing.
        host = null;
        super.onDestroy();
    }
}
