/*
 * Builds and drives a color-picking dialog made of a ColorPickerView and a horizontal palette. The
 * dialog works in a solid mode with one color, or a gradient mode with two color labels and a tab
 * that chooses which one is being edited. showColorDialog inflates the layout and wires the mode
 * buttons, tabs and done/cancel rows to listener objects. It opens in solid mode when the
 * gradient's two colors match, and showSolidColorDialog opens a solid-only variant. The root view,
 * palettes, adapters and listeners live in static fields, so only one dialog's state is held at a
 * time, and releaseAdapters drops it. Palette taps and hex edits write colors into the labels,
 * which readGradientColors later reads.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.Gradient;
import app.picker.ColorChangeListener;
import app.ui.adapter.ColorAdapter;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

import java.util.ArrayList;

public final class ColorDialogHelper {

    /**
     * Each dialog that opens overwrites these static fields. solidPosition and gradientPosition
     * are only read here, to scroll each palette near a remembered entry.
     */
    public static RecyclerView solidPalette;
    public static int solidPosition;
    public static RecyclerView gradientPalette;
    public static int gradientPosition;
    public static View dialogView;

    public static ColorChangeListener solidListener;
    public static ColorAdapter gradientAdapter;
    public static ColorAdapter solidAdapter;
    public static ColorChangeListener colorListener;
    public static ColorChangeListener gradientListener;

    public static void setupSolidPalette(View view, ColorPickerView colorPickerView) {
        RecyclerView palette = view.findViewById(R.id.rv_color);
        solidPalette = palette;
        palette.setHasFixedSize(true);
        solidPalette.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        solidPalette.setItemViewCacheSize(20);
        solidPalette.setDrawingCacheEnabled(true);
        solidPalette.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ArrayList<String> colors = FontUtils.getSolidColors();
        solidAdapter = new ColorAdapter(colors, new SolidColorListener(view, colorPickerView));
        solidPalette.setItemAnimator(null);
        solidPalette.setAdapter(solidAdapter);
        // The palette scrolls to four items before the remembered position so the chosen color is
        // not pinned to the left edge. Position 10 scrolls to 6, and positions 0 to 4 all scroll
        // to 0.
        solidPalette.scrollToPosition(Math.max(0, solidPosition - 4));
    }

    /**
     * Switches the dialog to gradient mode. button2 is styled as the active mode and button as
     * inactive, the shared rv_color list is filled with gradients, and the solid views are hidden.
     * showColorDialog passes layout_color_1 as linearLayout and layout_color_2 as linearLayout2.
     */
    public static void setupGradientLayout(Activity activity, Button button, Button button2, View view, ColorPickerView colorPickerView, LinearLayout linearLayout, LinearLayout linearLayout2, Gradient gradient, Resources resources) {
        button2.setBackgroundResource(R.drawable.bg_continue);
        button.setBackgroundResource(R.drawable.bg_leave);
        RecyclerView palette = view.findViewById(R.id.rv_color);
        gradientPalette = palette;
        palette.setHasFixedSize(true);
        gradientPalette.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        gradientPalette.setItemViewCacheSize(20);
        gradientPalette.setDrawingCacheEnabled(true);
        gradientPalette.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        AppUtils.getScreenWidthFraction(AppUtils.getActivity(activity), 0.18f);
        ArrayList<Gradient> colors = FontUtils.getGradients();
        gradientAdapter = new ColorAdapter(new ColorSelectListener(view, colorPickerView), colors);
        gradientPalette.setItemAnimator(null);
        gradientPalette.setAdapter(gradientAdapter);
        gradientPalette.scrollToPosition(Math.max(0, gradientPosition - 4));
        view.findViewById(R.id.edit_color_solid).setVisibility(View.GONE);
        view.findViewById(R.id.layout_solid_color).setVisibility(View.GONE);
        view.findViewById(R.id.layout_gradient_color).setVisibility(View.VISIBLE);
        // The first tab is selected because setGradientLabel writes into whichever tab is
        // selected. Palette and picker changes therefore go to the first color until the user
        // picks the second tab.
        linearLayout.setSelected(true);
        linearLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
        linearLayout2.setSelected(false);
        linearLayout2.setBackground(null);
        bindGradientColors(view, gradient);
        ((ImageButton) view.findViewById(R.id.edit_color_second)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clicking the tab first makes it the selected one before the hex dialog opens, so
                // later picker changes land in the same color the hex dialog edits.
                linearLayout2.performClick();
                HexColorDialog.show(activity, colorPickerView, (TextView) view.findViewById(R.id.text_gradient_second_color), resources);
            }
        });
        ((ImageButton) view.findViewById(R.id.edit_color_first)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                linearLayout.performClick();
                HexColorDialog.show(activity, colorPickerView, (TextView) view.findViewById(R.id.tv_gradient_primary_color), resources);
            }
        });
    }

    /**
     * The visibility of layout_solid_color serves as the mode flag: setupSolidLayout shows it and
     * setupGradientLayout hides it.
     */
    public static boolean isSolidSelected(View view) {
        return view.findViewById(R.id.layout_solid_color).getVisibility() == View.VISIBLE;
    }

    /**
     * The label texts hold the gradient's colors; bindGradientColors and setGradientLabel keep
     * them current, and they are read back as plain strings without parsing.
     */
    public static Gradient readGradientColors(View view) {
        String firstColor = ((TextView) view.findViewById(R.id.tv_gradient_primary_color)).getText().toString();
        String secondColor = ((TextView) view.findViewById(R.id.text_gradient_second_color)).getText().toString();
        return new Gradient(firstColor, secondColor);
    }

    /**
     * Each step checks for null, so a second call, or a call before any dialog was shown, skips
     * fields already cleared. Clearing the static fields stops them from holding the closed
     * dialog's views.
     */
    public static void releaseAdapters() {
        ColorAdapter solid = solidAdapter;
        if (solid != null) {
            solid.release();
            solidAdapter = null;
        }
        RecyclerView solidRecycler = solidPalette;
        if (solidRecycler != null) {
            solidRecycler.setAdapter(null);
            solidPalette = null;
        }
        ColorAdapter gradient = gradientAdapter;
        if (gradient != null) {
            gradient.release();
            gradientAdapter = null;
        }
        RecyclerView gradientRecycler = gradientPalette;
        if (gradientRecycler != null) {
            gradientRecycler.setAdapter(null);
            gradientPalette = null;
        }
    }

    public static void setSolidLabel(View view, String str) {
        // Any exception, for instance from a view that lacks these ids, is printed and not
        // rethrown, so a failed update can leave the label or swatch unchanged.
        try {
            ((TextView) view.findViewById(R.id.text_solid_color)).setText(str);
            BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_solid_color), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGradientLabel(View view, String str) {
        try {
            View swatch;
            // When layout_color_1 is selected, the first gradient color is being edited; otherwise
            // the change goes to the second.
            if (view.findViewById(R.id.layout_color_1).isSelected()) {
                ((TextView) view.findViewById(R.id.tv_gradient_primary_color)).setText(str);
                swatch = view.findViewById(R.id.iv_gradient_primary_color);
            } else {
                ((TextView) view.findViewById(R.id.text_gradient_second_color)).setText(str);
                swatch = view.findViewById(R.id.iv_gradient_second_color);
            }
            BackgroundDrawables.setRoundedBackground(swatch, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null gradient falls back to "#ffffff". Unless the first color is "#000000", it must be a
     * string Color.parseColor accepts; otherwise opening the dialog throws
     * IllegalArgumentException.
     */
    public static void showColorDialog(Resources resources, FragmentActivity activity, final ColorDialogCallback callback, Gradient gradient) {
        if (gradient == null) {
            gradient = new Gradient("#ffffff");
        }
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width and its height
        // fits the content. Because it is not cancelable, it closes only through the choose and
        // cancel rows.
        dialog.getWindow().setLayout(-1, -2);
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_color, null);
        // Holder for the dialog's root view, shared with the click listeners
        View[] views = new View[]{inflate};
        dialog.setContentView(inflate);
        // This publishes the open dialog's root view to code outside this method; the next dialog
        // replaces it.
        dialogView = inflate;
        final ColorPickerView colorPickerView = (ColorPickerView) inflate.findViewById(R.id.colorPicker);
        PlainColorListener plainColorListener = new PlainColorListener();
        gradientListener = plainColorListener;
        colorPickerView.setColorListener(plainColorListener);
        // A stored "#000000" starts the picker at -1, the color int for opaque white, instead of
        // at black.
        if (!gradient.getFirstColor().equals("#000000")) {
            colorPickerView.setInitialColor(Color.parseColor(gradient.getFirstColor()));
        } else {
            colorPickerView.setInitialColor(-1);
        }
        // linearLayout is layout_color_2 and linearLayout2 is layout_color_1. Both tabs start
        // unselected and without a background until a mode layout selects one.
        final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.layout_color_2);
        final LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.layout_color_1);
        linearLayout2.setBackground(null);
        linearLayout2.setSelected(false);
        linearLayout.setBackground(null);
        linearLayout.setSelected(false);
        linearLayout2.setOnClickListener(new GradientTypeClickListener(linearLayout2, linearLayout, colorPickerView));
        linearLayout.setOnClickListener(new GradientTabClickListener(linearLayout, linearLayout2, colorPickerView));
        Button button = (Button) inflate.findViewById(R.id.btn_solid_data);
        Button button2 = (Button) inflate.findViewById(R.id.btn_gradient_data);
        Typeface fontPathTypeface = FontUtils.getTypeface(activity, resources);
        button.setText(resources.getString(R.string.solid));
        button.setTypeface(fontPathTypeface);
        button2.setText(resources.getString(R.string.linear));
        button2.setTypeface(fontPathTypeface);
        button.setOnClickListener(new ColorPickerClickListener2(views, activity, button, button2, colorPickerView, resources));
        button2.setOnClickListener(new ColorSaveClickListener(views, activity, button, button2, colorPickerView, linearLayout2, linearLayout, gradient, resources));
        // Equal first and second colors mean a single color, so the dialog opens in solid mode;
        // otherwise gradient mode shows both colors.
        if (gradient.getFirstColor().equals(gradient.getSecondColor())) {
            setupSolidLayout(activity, button, button2, inflate, colorPickerView, resources);
        } else {
            setupGradientLayout(activity, button, button2, inflate, colorPickerView, linearLayout2, linearLayout, gradient, resources);
        }
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.btn_choose_dialog);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.btn_cancel_dialog);
        linearLayout3.setOnClickListener(new ColorPickDoneListener(dialog, callback, colorPickerView, views));
        linearLayout4.setOnClickListener(new ColorCancelClickListener(dialog, callback, colorPickerView, views));
        dialog.show();
    }

    /** Same dialog as showColorDialog, under the name the border panel calls it. */
    public static void showPicker(Resources resources, FragmentActivity activity, ColorDialogCallback callback, Gradient gradient) {
        showColorDialog(resources, activity, callback, gradient);
    }

    /**
     * Solid-only variant that hides the row of mode buttons. A null or "#000000" start color
     * becomes "#22201e". z decides whether the palette is shown; when it is hidden, the list is
     * still stored in solidPalette so releaseAdapters detaches it too.
     */
    public static void showSolidColorDialog(Resources resources, FragmentActivity activity, final DialogCancelCallback callback, String str, boolean z) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.getWindow().setLayout(-1, -2);
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_color, null);
        // Holder for the dialog's root view, shared with the click listeners
        View[] views = new View[]{inflate};
        dialog.setContentView(inflate);
        inflate.findViewById(R.id.layout_btn_type_color).setVisibility(View.GONE);
        solidListener = new NoopColorListener();
        final ColorPickerView colorPickerView = (ColorPickerView) inflate.findViewById(R.id.colorPicker);
        colorPickerView.setColorListener(solidListener);
        dialogView = inflate;

        if (str == null || str.equals("#000000")) {
            str = "#22201e";
        }
        colorPickerView.setInitialColor(Color.parseColor(str));

        if (z) {
            setupSolidPalette(inflate, colorPickerView);
        } else {
            RecyclerView palette = inflate.findViewById(R.id.rv_color);
            solidPalette = palette;
            palette.setVisibility(View.GONE);
        }

        ((ImageButton) inflate.findViewById(R.id.edit_color_solid)).setOnClickListener(new SolidColorClickListener(activity, colorPickerView, dialog, resources));
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.btn_choose_dialog);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.btn_cancel_dialog);
        linearLayout.setOnClickListener(new ColorPickerClickListener(callback, colorPickerView, dialog, views));
        linearLayout2.setOnClickListener(new CancelColorPickListener(callback, colorPickerView, dialog, views));
        dialog.show();
    }

    /**
     * Mirror of setupGradientLayout for solid mode: button becomes the active mode, the palette is
     * filled with solid colors, and the gradient views are hidden.
     */
    public static void setupSolidLayout(final Activity activity, Button button, Button button2, View view, final ColorPickerView colorPickerView, final Resources resources) {
        button.setBackgroundResource(R.drawable.bg_continue);
        button2.setBackgroundResource(R.drawable.bg_leave);
        setupSolidPalette(view, colorPickerView);
        view.findViewById(R.id.edit_color_solid).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_gradient_color).setVisibility(View.GONE);
        view.findViewById(R.id.layout_solid_color).setVisibility(View.VISIBLE);
        ((ImageButton) view.findViewById(R.id.edit_color_solid)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HexColorDialog.show(activity, colorPickerView, (TextView) view.findViewById(R.id.text_solid_color), resources);
            }
        });
    }

    /**
     * Fills both labels and swatches from gradient, which is the state readGradientColors returns
     * if the user changes nothing.
     */
    public static void bindGradientColors(View view, Gradient gradient) {
        String firstColor = gradient.getFirstColor();
        String secondColor = gradient.getSecondColor();
        ((TextView) view.findViewById(R.id.tv_gradient_primary_color)).setText(firstColor);
        BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_primary_color), firstColor);
        ((TextView) view.findViewById(R.id.text_gradient_second_color)).setText(secondColor);
        BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_second_color), secondColor);
    }

    public interface ColorDialogCallback extends DialogCancelCallback {
        void onSolidColorPicked(String str);

        void onGradientColorPicked(Gradient gradient);
    }

    public interface SolidColorCallback extends DialogCancelCallback {
        void onSolidColorPicked(String str);
    }

    public interface GradientColorCallback extends DialogCancelCallback {
        void onGradientColorPicked(Gradient gradient);
    }

    /**
     * Base of the callback interfaces here. showSolidColorDialog needs only this one.
     */
    public interface DialogCancelCallback {
        void onCancel();
    }
}
