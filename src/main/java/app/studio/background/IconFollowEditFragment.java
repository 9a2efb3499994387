/*
 * Lets the user build the icon sequence of one text layer and set its text color. onCreateView
 * checks five required child views. It then fills three horizontal lists: color swatches, a fixed
 * palette of icon codes, and the texts of the layer's current cues. Tapping a palette icon appends
 * the code to the current list's adapter and, as a new Cue, to the layer's cues; the layer is then
 * refreshed and the host asked to redraw. Swatch taps and the solid-color dialog both end in
 * applyColor. Listener fields are dropped in onDestroy, and views and adapters in onDestroyView.
 */
package app.studio.background;

import android.graphics.Color;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorAdapter;
import app.ui.adapter.IconClickAdapter;
import app.ui.adapter.IconFollowAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;

import app.editor2.Cue;

import app.ui.AppUtils;
import app.ui.ColorDialogHelper;

import types.ShadowMode;
import app.sticker.TextLayer;
import app.ui.binding.PairedLayoutBinding;
import app.util.FontUtils;
import views.ViewFinder;

/**
 * Edits the icon sequence (elementsCue) and the text color of one TextLayer. It needs host and
 * entity from the two-argument constructor. The host must also be a
 * FontSelectionListener, because every change casts it to call refresh() and any
 * other type throws ClassCastException.
 */
public class IconFollowEditFragment extends Fragment {
    /**
     * Palette strings from FontUtils.getColorList, handed to ColorAdapter; onDestroyView clears
     * and drops the list.
     */
    public ArrayList colors;
    public CurrentListListener currentListListener = new CurrentListListener();

    /**
     * Listener of the current icon list; its adapter reaches this fragment through it.
     */
    public final class CurrentListListener implements IconFollowAdapter.OnItemListener {
        public final IconFollowEditFragment fragment = IconFollowEditFragment.this;
    }
    public IconClickAdapter.OnIconClickListener iconPickListener = new IconClickAdapter.OnIconClickListener() {
        @Override
        public void onIconClick(String code) {
            // Without host or entity, for example after the no-argument constructor or after
            // onDestroy nulls host, a tap is ignored.
            if (host != null && entity != null) {
                if (currentAdapter != null) {
                    // A failure while updating the visible list is only logged, so the cue is
                    // still added to the layer below.
                    try {
                        // The current list holds its own copy of the cue texts, so the code is
                        // added here and again to the layer's cues below. The new row's index is
                        // the old size: with 3 icons shown, the new one lands at index 3.
                        currentAdapter.icons.add(code);
                        int i = currentAdapter.icons.size() - 1;
                        currentAdapter.notifyItemInserted(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((app.drawable.TextLayer) entity.model).cues.add(new Cue(code));
                // updateSafely runs after the cue is appended, so the layer refreshes from the
                // extended cue list before invalidateView redraws.
                entity.updateSafely();
                ((FontSelectionListener) host).invalidateView();
            }
        }
    };
    public IconFollowAdapter currentAdapter;
    /**
     * Hex color the solid-color dialog opens with; onCreateView replaces it with the layer's text
     * color, and every swatch or dialog pick replaces it again.
     */
    public String selectedColor = "#ffffff";
    public IconClickAdapter iconAdapter;
    /**
     * applyColor runs first, so selectedColor changes only if Color.parseColor accepted the
     * string.
     */
    public ColorAdapter.OnStringSelectedListener colorSelectListener = (color) -> {
        applyColor(color);
        selectedColor = color;
    };
    public RecyclerView colorRecycler;
    public RecyclerView currentRecycler;
    public RecyclerView iconRecycler;
    public ColorAdapter colorAdapter;
    /**
     * Result of the dialog opened by addColorClickListener; both outcomes clear pickerOpen so the
     * add button can open a new dialog.
     */
    public ColorDialogHelper.SolidColorCallback colorPickerListener = new ColorDialogHelper.SolidColorCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            applyColor(color);
            pickerOpen = false;
            selectedColor = color;
            if (colorAdapter != null) {
                // Hands the picked color to the swatch adapter's selection handling.
                colorAdapter.clearSelectionForString(color);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    /**
     * True while the solid-color dialog is showing, so repeated taps on the add button open only
     * one dialog.
     */
    public boolean pickerOpen = false;
    /**
     * Passes ShadowMode.ICON_FOLLOW to the host's applyEntityStyle; once host is null the tap does
     * nothing.
     */
    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host != null) {
                ((FontSelectionListener) host).applyEntityStyle(ShadowMode.ICON_FOLLOW);
            }
        }
    };

    /**
     * Color.parseColor turns the string into an int (for example "#ff0000" gives opaque red),
     * which becomes the layer's textColor before the refresh and redraw. A string parseColor
     * cannot read throws IllegalArgumentException before anything changes.
     */
    public void applyColor(String color) {
        if (host != null && entity != null) {
            int textColor = Color.parseColor(color);
            ((app.drawable.TextLayer) entity.model).textColor = textColor;
            entity.updateSafely();
            ((FontSelectionListener) host).invalidateView();
        }
    }

    public View.OnClickListener addColorClickListener = v -> {
        if (!pickerOpen) {
            pickerOpen = true;
            ColorDialogHelper.showSolidColorDialog(getResources(), getActivity(), colorPickerListener, selectedColor, false);
        }
    };
    public static IconFollowEditFragment instance;
    public PairedLayoutBinding binding;
    public EditFollowFragment.EditListener host;
    public TextLayer entity;


    /**
     * Host and layer live only in plain fields, not in the arguments bundle, so they are not
     * restored when the system re-creates the fragment.
     */
    public IconFollowEditFragment(EditFollowFragment.EditListener host, TextLayer entityFollow) {
        this.host = host;
        this.entity = entityFollow;

    }

    /**
     * Used by the system on re-creation; host and entity stay null, and onCreateView then removes
     * the fragment.
     */
    public IconFollowEditFragment() {
    }

    @Override
    public void onDestroy() {
        // Listeners are dropped only when the fragment itself ends, after its view is gone; host
        // is nulled so late callbacks fail their host checks and do nothing.
        super.onDestroy();
        this.addColorClickListener = null;
        this.iconPickListener = null;
        this.colorSelectListener = null;
        this.currentListListener = null;
        this.host = null;
        this.colorPickerListener = null;
        this.pickerClickListener = null;
    }

    @Override
    public void onDestroyView() {
        // Each RecyclerView is detached from its adapter before both are dropped, and the
        // adapters' listener fields are cut, so no adapter keeps pointing at this fragment's
        // listeners.
        super.onDestroyView();
        if (this.colorRecycler != null) {
            this.colorRecycler.setAdapter(null);
            this.colorRecycler = null;
        }
        if (this.currentRecycler != null) {
            this.currentRecycler.setAdapter(null);
            this.currentRecycler = null;
        }

        if (this.iconRecycler != null) {
            this.iconRecycler.setAdapter(null);
            this.iconRecycler = null;
        }

        if (this.colorAdapter != null) {
            this.colorAdapter.release();
            this.colorAdapter = null;
        }
        if (this.currentAdapter != null) {
            this.currentAdapter.listener = null;
            this.currentAdapter = null;
        }
        if (this.iconAdapter != null) {
            this.iconAdapter.listener = null;
            this.iconAdapter = null;
        }


        if (this.colors != null) {
            this.colors.clear();
            this.colors = null;
        }
        if (this.binding != null) {
            ((ScrollView) this.binding.view).removeAllViews();
            this.binding = null;
        }

        this.instance = null;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_icon_follow, container, false);
        // Re-created by the system (rotation, process restore) without the layer it edits: the tab
        // takes itself away instead of reading the missing entity below.
        if (entity == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return view;
        }
        // id reported when a required child view is missing
        int missingId = R.id.add_color_solid;
        // Each required child is looked up in turn; the first missing one sets missingId and falls
        // through to the throw below. For example, a layout without rv_color leaves missingId =
        // rv_color, and the message names that resource.
        if ((ImageButton) ViewFinder.findChildById(view, R.id.add_color_solid) != null) {
            if ((ImageButton) ViewFinder.findChildById(view, R.id.picker_color_solid) != null) {
                if ((RecyclerView) ViewFinder.findChildById(view, R.id.rv_color) != null) {
                    RecyclerView currentList = (RecyclerView) ViewFinder.findChildById(view, R.id.rv_current_list);
                    if (currentList != null) {
                        if ((RecyclerView) ViewFinder.findChildById(view, R.id.rv_list_icon) != null) {
                            ScrollView root = (ScrollView) view;
                            // The binding keeps the root and the current list; onDestroyView
                            // empties the root through it.
                            binding = new PairedLayoutBinding(root, currentList);
                            colorRecycler = root.findViewById(R.id.rv_color);
                            colorRecycler.setHasFixedSize(true);
                            colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            colorRecycler.setItemViewCacheSize(30);
                            colorRecycler.setDrawingCacheEnabled(true);
                            colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            colors = FontUtils.getColorList();
                            colorAdapter = new ColorAdapter(colors, colorSelectListener);
                            colorRecycler.setItemAnimator(null);
                            colorRecycler.setAdapter(colorAdapter);
                            // The dialog starts from the layer's current text color, converted
                            // back to a hex string.
                            selectedColor = AppUtils.toHexString(((app.drawable.TextLayer) entity.model).textColor);
                            root.findViewById(R.id.add_color_solid).setOnClickListener(addColorClickListener);
                            root.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);
                            iconRecycler = root.findViewById(R.id.rv_list_icon);
                            iconRecycler.setHasFixedSize(true);
                            iconRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            iconRecycler.setItemViewCacheSize(30);
                            iconRecycler.setDrawingCacheEnabled(true);
                            iconRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // Fixed palette of icon codes; IconClickAdapter draws them with the
                            // layer's fontProvider and reports the tapped code to
                            // iconPickListener.
                            String[] codeArabic = {"i", "y", "p", "f", "h", "s", "t", "T", "Q", "z", "x", "v", "u", "r", "B", "Z", "R", "W"};
                            iconAdapter = new IconClickAdapter(entity.fontProvider, codeArabic, iconPickListener);
                            iconRecycler.setItemAnimator(null);
                            iconRecycler.setAdapter(iconAdapter);
                            currentRecycler = root.findViewById(R.id.rv_current_list);
                            currentRecycler.setHasFixedSize(true);
                            currentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            currentRecycler.setItemViewCacheSize(30);
                            currentRecycler.setDrawingCacheEnabled(true);
                            currentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // Copies each cue's text into a new list. The current list and the
                            // layer's cues are therefore separate lists, and iconPickListener must
                            // extend both.
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < ((app.drawable.TextLayer) entity.model).cues.size(); i++) {
                                String code = ((app.drawable.TextLayer) entity.model).cues.get(i).text;
                                list.add(code);
                            }
                            currentAdapter = new IconFollowAdapter(entity.fontProvider, list, currentListListener);
                            currentRecycler.setItemAnimator(null);
                            currentRecycler.setAdapter(currentAdapter);
                            return root;
                        }
                        missingId = R.id.rv_list_icon;
                    } else {
                        missingId = R.id.rv_current_list;
                    }
                } else {
                    missingId = R.id.rv_color;
                }
            } else {
                missingId = R.id.picker_color_solid;
            }
        }
        // getResourceName turns the id into its full resource name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



}
