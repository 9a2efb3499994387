package app.editor;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapter.ColorAdapter;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Called on the next frame (via post) to complete the one-time setup
 * of the Tachkil/Color panel:
 *   1) Wire up the two button clicks
 *   2) Set up the RecyclerView + ColorAdapter
 */
public final class ColorSetup implements Runnable
{
    /**
     * The fragment's colorList, colorPalette and colorAdapter are filled here, and the fragment's
     * A() releases them.
     */
    public final TachkilColorFragment fragment;
    public final View view;

    public ColorSetup (TachkilColorFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run()
    {
        // STEP 1) Button that opens the color picker dialog
        View openPickerButton = view. findViewById (R. id. add_color_solid);
        openPickerButton. setOnClickListener (fragment.openPickerListener);

        // STEP 2) Button that opens the tachkil option
        View resetButton = view. findViewById (R. id. picker_color_solid);
        resetButton. setOnClickListener (fragment.tachkilClickListener);

        // STEP 3) RecyclerView + ColorAdapter
        fragment.colorList = view. findViewById (R. id. rv_color);
        fragment.colorList. setHasFixedSize (true);
        fragment.colorList. setLayoutManager (new LinearLayoutManager (fragment.requireContext(), LinearLayoutManager. HORIZONTAL, false));
        fragment.colorList. setItemViewCacheSize (30);
        fragment.colorList. setDrawingCacheEnabled (true);
        fragment.colorList. setDrawingCacheQuality (View. DRAWING_CACHE_QUALITY_HIGH);

        // STEP 3).1: Populate the palette
        fragment.colorPalette = FontUtils.getColors();
        fragment.colorAdapter = new ColorAdapter(fragment.colorPalette, fragment.solidColorListener);

        fragment.colorList. setItemAnimator (null);
        // The adapter is attached last, after the layout manager and caches are configured.
        fragment.colorList. setAdapter (fragment.colorAdapter);
    }
}
