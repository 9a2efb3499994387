/*
 * Shows a horizontal list of solid colours plus two buttons, and sends each colour chosen from a
 * list tap or from the solid-colour dialog through applyColor to the callback as a parsed ARGB
 * int. The adapter's selected position is stored in the "ActPreference" preferences under
 * "PREF_bg_pos_rv". onCreateView reads it back to restore the highlight for the colour given to
 * the constructor. The pickerOpen flag keeps the dialog from opening twice, and either dialog
 * outcome resets it. onDestroyView drops the view-side objects, and onDestroy clears the callback
 * and listeners, after which applyColor does nothing.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.binding.FragmentBinding;
import app.ui.ColorDialogHelper;
import app.ui.adapter.ColorAdapter;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class ColorPickerFragment extends Fragment {
    public RecyclerView recyclerView;
    public ColorAdapter adapter;
    public ArrayList<String> colors;
    public BackgroundTabsFragment.StudioListener callback;
    public String selectedColor;
    /**
     * The flag is set before the dialog is shown, so taps while it is open are ignored until
     * onSolidColorPicked or onCancel sets it back to false; selectedColor is handed to the dialog.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogHelper.showSolidColorDialog(resources, getActivity(), dialogListener, selectedColor, false);
            }
        }
    }, pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) callback.openColorPicker();
        }
    };
    /**
     * Applies the tapped colour first, then keeps it so it is handed to the next dialog.
     */
    public final ColorAdapter.OnStringSelectedListener itemListener = colorString -> {
        applyColor(this, colorString);
        selectedColor = colorString;
    };public static ColorPickerFragment instance;
    public boolean pickerOpen = false;
    /**
     * Either outcome clears pickerOpen so the add button works again. A picked colour is applied,
     * stored and handed to the adapter's clearSelectionForString, which is skipped once the view
     * is destroyed and the adapter is null.
     */
    public ColorDialogHelper.SolidColorCallback dialogListener =    new ColorDialogHelper.SolidColorCallback() {

        @Override public void onSolidColorPicked(String colorHex) {
            applyColor(ColorPickerFragment.this, colorHex);
            pickerOpen = false;
            selectedColor = colorHex;
            if (adapter != null) adapter.clearSelectionForString(colorHex);

        }
        @Override public void onCancel() {pickerOpen = false;}
    };
    public Resources resources;
    public LinearLayout layout;
    public FragmentBinding binding;

    /**
     * Without resources, onCreateView builds no list; color may be null, and then no list position
     * is preselected.
     */
    public ColorPickerFragment(Resources resources,BackgroundTabsFragment.StudioListener callback, String color){
        super();
        this.callback = callback;
        selectedColor = color;
        this.resources = resources;
    }

    /**
     * Public no-arg constructor used when the framework recreates the fragment; it leaves
     * resources and callback null, so the view stays empty and applyColor does nothing.
     */
    public ColorPickerFragment(){

    }
    /**
     * Does nothing when callback is null, which is the case after the no-arg constructor or after
     * onDestroy. Color.parseColor throws IllegalArgumentException on a malformed hex string.
     */
    public static void applyColor(ColorPickerFragment f, String colorHex) {
        if(f.callback != null){
            // Guarda la posición seleccionada en la lista de colores
            if(f.adapter !=null && f.adapter.getSelected() != 0){
                // Position 0 is never stored, so picking the first colour keeps whatever position
                // was saved before.
                SharedPreferences.Editor edit = f.getContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
                edit.putInt("PREF_bg_pos_rv", f.adapter.getSelected());edit.apply();
            }
            // parseColor yields an ARGB int, e.g. "#ff0000" gives 0xFFFF0000.
            f.callback.onSelectTab(android.graphics.Color.parseColor(colorHex));
        }

    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentBinding.inflate(inflater, container);
        layout = binding.getRoot();
        // Returns the inflated layout with no list and no click listeners when built without
        // resources.
        if(resources  == null) return layout;
        recyclerView = layout.findViewById(R.id.rv_color);recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemViewCacheSize(30);recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        colors = FontUtils.getColors();adapter = new ColorAdapter(colors, itemListener);
        // Defaults to 0 when nothing is stored; the value indexes colors directly, so it must be
        // below the list size.
        int pos = getContext().getSharedPreferences( "ActPreference", Context.MODE_PRIVATE).getInt("PREF_bg_pos_rv", 0);
        // Case-insensitive containment, e.g. "#FF0000" contains "#ff0000", selects the stored
        // position.
        if (selectedColor  != null && selectedColor .toLowerCase().contains(colors.get(pos).toLowerCase()))
            adapter.selectedPosition = pos;
        if (selectedColor  != null) {
            // Dropping the leading '#' also matches a colour with an alpha prefix: "#ffff0000"
            // contains "ff0000" from "#ff0000".
            if (selectedColor .toLowerCase().contains(colors.get(pos).substring(1).toLowerCase()))
                adapter.selectedPosition = pos;
            else if (selectedColor .equals("#00ffffff")){selectedColor = "#ffffff";adapter.selectedPosition = 0;}
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Scrolls to three items before the selection, e.g. selection 10 scrolls to position 7;
        // selections 0 to 3 are not scrolled.
        if(adapter.getSelected() > 3) recyclerView.scrollToPosition(adapter.getSelected() - 3);
        layout.findViewById(R.id.add_color_solid).setOnClickListener(addClickListener);
        layout.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);

        return layout;
    }
    @Override
    public void onDestroyView() {
        // 2. Limpieza de referencias de la interfaz gráfica.
        if (recyclerView != null) {
            // The adapter is detached from the list before it is released below.
            recyclerView.setAdapter(null); // Desvincula el adaptador.
            recyclerView = null;
        }

        // 3. Liberación explícita del adaptador.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        // 4. Limpieza de colecciones de datos.
        if (colors != null) {
            colors.clear();
            colors = null;
        }

        // 5. Aniquilación del binding y el layout de View Binding.
        if (binding != null) {
            if (layout != null) {
                binding.getRoot().removeView(layout);
                layout = null;
            }
            binding = null;
        }

        // 6. Liberación de la instancia global.
        instance = null;

        // Invocación obligatoria de la superclase.
        super.onDestroyView();
    }

    /**
     * Keeps the colour for the next dialog and, while the view exists, hands it to the adapter.
     */
    public void setColor(String hex) {
        this.selectedColor = hex;
        if (adapter != null) {
            adapter.clearSelectionForString(hex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 1. Liberar dependencias de la jerarquía de fragmentos para evitar fugas de referencias externas.
        callback = null;
        // With the callback already cleared, applyColor is a no-op from here on; the listener
        // fields are dropped as well.
        addClickListener = null;
        dialogListener = null;
        pickerClickListener = null;
        super.onDestroy();
    }

}
