/*
 * Shows a horizontal list of solid colours that recolours one layer given at construction, or else
 * only reports colours to an overlay callback. That layer is either a StyledTextDrawable whose
 * model is a MediaLayer or a TextSticker whose model is a ShapeLayer. List taps and the
 * solid-colour dialog both go through applyColor, which compares the new colour with the layer's
 * current one and returns early when they match. Otherwise it updates the layer and notifies
 * targetCallback with COLOR_TEXT. selectedColor follows the layer's first fill colour when the
 * view is built and in refreshSelection, and is handed to the dialog; pickerOpen guards the
 * dialog, and onDestroy drops callbacks and layers.
 */
package app.editor;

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

import types.EditAction;
import types.ShadowMode;
import app.ui.binding.FragmentBinding;
import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.ColorDialogHelper;
import app.ui.adapter.ColorAdapter;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class  ColorSelectorFragment extends Fragment {
    public RecyclerView recyclerView;
    public ColorAdapter adapter;
    public ArrayList<String> colors;
    /**
     * Default used when the layer has no fill colour and nothing has been picked yet.
     */
    public String selectedColor = "#ffffff";
    public TextEditFragment.StudioCallbacks targetCallback;
    public StyledTextDrawable solidEntity;
    public TextSticker gradientEntity;
    /**
     * Bound to the picker_color_solid view: sets FILL shadow mode on the layer, then asks
     * colorCallback to open its picker; each step is skipped when its callback is null.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShadowMode mode = ShadowMode.FILL;
            if (targetCallback != null) {
                if (solidEntity != null) targetCallback.applyShadowMode(solidEntity, mode);
                if (gradientEntity != null) targetCallback.applyShadowMode(gradientEntity, mode);
            }
            if (colorCallback != null) colorCallback.openColorPicker();
        }
    }, pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogHelper.showSolidColorDialog(resources, getActivity(), dialogListener, selectedColor, false);
            }
        }
    };
    public static ColorSelectorFragment instance;
    /**
     * Either outcome clears pickerOpen; a pick is applied, stored and handed to the adapter while
     * the view still exists.
     */
    public ColorDialogHelper.SolidColorCallback dialogListener = new ColorDialogHelper.SolidColorCallback() {

        @Override public void onSolidColorPicked(String colorHex) {
            applyColor(ColorSelectorFragment.this, colorHex);
            pickerOpen = false;
            selectedColor = colorHex;
            if (adapter != null) adapter.clearSelectionForString(colorHex);

        }
        @Override public void onCancel() {pickerOpen = false;}
    };
    public Resources resources;
    public OverlayFragment.OverlayCallback colorCallback;
    public boolean pickerOpen = false;
    public LinearLayout layout;
    public FragmentBinding binding;

    /**
     * When both layers are set, the ShapeLayer colour wins because it is read second; adapter is
     * used without a null check, so call this only while the view exists.
     */
    public void refreshSelection() {
        // Toma el primer color del degradado de la entidad para marcar la selección
        if (solidEntity != null && ((MediaLayer)solidEntity.model).style.colorFill != null) {
            selectedColor = ((MediaLayer)solidEntity.model).style.colorFill.getFirstColor();
        }
        if (gradientEntity != null && ((ShapeLayer)gradientEntity.model).style.colorFill != null) {
            selectedColor = ((ShapeLayer)gradientEntity.model).style.colorFill.getFirstColor();
        }

        adapter.clearSelectionForString(selectedColor);
    }


    /**
     * Applies the tapped colour, then keeps it for the next dialog.
     */
    public final ColorAdapter.OnStringSelectedListener itemListener = colorString -> {
        applyColor(this, colorString);
        selectedColor = colorString;
    };

    /**
     * Only StyledTextDrawable or TextSticker layers are kept; any other layer leaves both fields
     * null, so applyColor changes nothing.
     */
    public ColorSelectorFragment(Resources resources,  TextEditFragment.StudioCallbacks callback, Layer entity){
        super();
        targetCallback = callback;
        if(entity instanceof StyledTextDrawable) solidEntity = (StyledTextDrawable) entity;
        if(entity instanceof TextSticker) gradientEntity = (TextSticker) entity;
        this.resources = resources;
    }

    /**
     * No layer here, so applyColor only passes the parsed colour to onColorChanged.
     */
    public ColorSelectorFragment(Resources resources, OverlayFragment.OverlayCallback colorCallback){
       super();this.colorCallback = colorCallback;this.resources = resources;
    }
    /**
     * Used when the framework recreates the fragment; with no callbacks set, applyColor does
     * nothing.
     */
    public ColorSelectorFragment(){

    }
    public static void applyColor(ColorSelectorFragment f, String colorHex) {

        EditAction action = EditAction.COLOR_TEXT;
        if(f.targetCallback != null){
            // 1. Color actual del modelo: el de los efectos y, si no hay, el primero del degradado.
            if(f.solidEntity != null){
                // -3 marks that no colour was found yet; the fill colour below is read only while
                // it is still -3.
                int modelColor = -3;
                if(((MediaLayer)f.solidEntity.model).effects.size() > 0) {
                    // Without autoplay, the first active effect whose colorIndex is not -3
                    // supplies the colour; with autoplay, the effect at index does, unless index
                    // is -1.
                    if (!((MediaLayer)f.solidEntity.model).autoplay) {
                        for (LayerState model : (ArrayList<LayerState>) ((MediaLayer)f.solidEntity.model).effects)
                            if(model.active){
                                modelColor = model.colorIndex;
                                if (modelColor != -3) break;
                            }
                    } else if (((MediaLayer)f.solidEntity.model).index != -1) {
                        modelColor = ((LayerState) ((MediaLayer)f.solidEntity.model).effects.get(((MediaLayer)f.solidEntity.model).index)).colorIndex;
                    }
                }
                if (modelColor == -3 && ((MediaLayer) f.solidEntity.model).style.colorFill != null)
                    modelColor = android.graphics.Color.parseColor(((MediaLayer) f.solidEntity.model).style.colorFill.getFirstColor());

                // 2. Si son iguales, detenemos todo inmediatamente.
                if (modelColor == android.graphics.Color.parseColor(colorHex)) {return;}

                // 3. Si son distintas, aplicamos el cambio visual.
                f.solidEntity.setColor(f.getContext(), colorHex);
                // The model colour is set before the bitmap is rebuilt, and listeners are notified
                // only after both.
                f.solidEntity.recreateBitmap();

                // 4. Notificamos el cambio.
                f.targetCallback.notifyChanged(f.solidEntity, action);
            }
            // Entidad con un solo color: se compara con el primer color del degradado.
             if(f.gradientEntity != null){
                // A null fill never matches, so the colour is then always set; a match returns
                // before colorCallback as well.
                if(((ShapeLayer)f.gradientEntity.model).style.colorFill != null && android.graphics.Color.parseColor(((ShapeLayer)f.gradientEntity.model).style.colorFill.getFirstColor()) == android.graphics.Color.parseColor(colorHex))
                    return;

                ((ShapeLayer)f.gradientEntity.model).style.setColor(colorHex);
                // refresh runs after the style change and before notifyChanged.
                f.gradientEntity.refresh();
                f.targetCallback.notifyChanged(f.gradientEntity, action);
            }
        }
        // Reached in overlay use, and for layers only when their colour actually changed.
        if(f.colorCallback != null)
            f.colorCallback.onColorChanged(android.graphics.Color.parseColor(colorHex));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentBinding.inflate(inflater, container);
        layout = binding.getRoot();
        // The list is built even without resources, which are only handed to the dialog.
        recyclerView = layout.findViewById(R.id.rv_color); // Buscamos el RV en nuestro layout
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemViewCacheSize(30);recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        colors = FontUtils.getColors();
        adapter= new ColorAdapter(colors, itemListener);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
         // --- LÓGICA DE SINCRONIZACIÓN INICIAL ---

        // Comprobamos cuál es el color REAL que tiene aplicado actualmente la entidad
        String colorActual = null;

        // Brings selectedColor in line with the layer; the ShapeLayer check runs last, and a layer
        // without fill keeps the previous selectedColor.
        if (solidEntity != null) {
            // Si hay un degradado, obtenemos su primer color
            if (((MediaLayer) solidEntity.model).style.colorFill != null) {
                colorActual = ((MediaLayer) solidEntity.model).style.colorFill.getFirstColor();
            }
        }
        if (gradientEntity != null) {
            if (((ShapeLayer)gradientEntity.model).style.colorFill != null) {
                colorActual = ((ShapeLayer)gradientEntity.model).style.colorFill.getFirstColor();
            }
        }

        if (colorActual != null) {
            selectedColor = colorActual;
        }

        // The buttons are bound crosswise to the listener names: add_color_solid opens the dialog
        // and picker_color_solid runs addClickListener.
        layout.findViewById(R.id.add_color_solid).setOnClickListener(pickerClickListener);
        layout.findViewById(R.id.picker_color_solid).setOnClickListener(addClickListener);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // 2. Limpieza de las vistas.
        if (recyclerView != null) {
            // Detaches the adapter before it is released below.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        // 3. Liberación del adaptador de colores.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        // 4. Limpieza de la lista de colores.
        if (colors != null) {
            colors.clear();
            colors = null;
        }

        // 5. Aniquilación del binding y del LinearLayout interno.
        if (binding != null) {
            if (layout != null) {
                binding.getRoot().removeView(layout);
                layout = null;
            }
            binding = null;
        }

        // 6. Liberación de modales y singletons.
        instance = null;

        // Cierre canónico del ciclo de vida.
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 1. Desreferenciación de la jerarquía de interfaces y Callbacks.
        targetCallback = null;
        // With callbacks and layers cleared, applyColor does nothing from here on.
        colorCallback = null;
        solidEntity = null;
        gradientEntity = null;
        pickerClickListener = null;
        dialogListener = null;
        addClickListener = null;
        super.onDestroy();
    }

}
