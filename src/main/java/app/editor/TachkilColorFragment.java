/*
 * Panel that turns tachkil coloring of a styled text layer on or off and picks its color. The
 * checkbox drives updateTachkil, which stores a color or null in the layer's MediaLayer color
 * field, shows or hides the color section, and can re-render and notify the host. A ColorSetup
 * runnable posted to the view wires the section's two buttons and swatch list, and it writes
 * colorList, colorPalette and colorAdapter back into this fragment. A swatch tap or the
 * solid-color dialog supplies a hex string; each path parses it, writes the layer color, recreates
 * the target's bitmap and reports COLOR_TEXT. The dialog path also records selectedColor and
 * clears pickerOpen.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import types.EditAction;
import types.ShadowMode;
import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import app.ui.ColorDialogHelper;
import app.ui.adapter.ColorAdapter;
import app.ui.binding.PairedLayoutBinding;
import app.util.FontUtils;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.Arrays;
import java.util.List;

public class TachkilColorFragment extends Fragment
{
    /**
     * Host that is notified after each color change and asked to switch shadow mode. It is null
     * after the no-argument constructor and after onDestroy.
     */
    public TextEditFragment.StudioCallbacks host;
    /**
     * The text drawable being edited. Its model is cast to MediaLayer wherever the color is read
     * or written.
     */
    public StyledTextDrawable target;
    /**
     * Supplies the checkbox label, its typeface and the dialog resources. When it is null,
     * onCreateView skips all setup.
     */
    public Resources resources;

    public PairedLayoutBinding binding;
    public LinearLayout rootLayout;

    public CheckBox tachkilCheckBox;
    public LinearLayout colorLayout;
    /**
     * ColorSetup fills in colorList, colorAdapter and colorPalette. A null colorList is how
     * updateTachkil tells that the setup has not run yet.
     */
    public RecyclerView colorList;
    public ColorAdapter colorAdapter;
    public List<String> colorPalette;
    /**
     * Set while the solid-color dialog is showing so a second tap on the open button does not
     * launch another; both dialog callbacks clear it.
     */
    public boolean pickerOpen;
    /**
     * Last color chosen in the dialog, passed to the dialog the next time it opens.
     */
    public String selectedColor = "#ffffff";

    // Arabic diacritic marks
    public static final List<String> tachkilMarks = Arrays.asList
            (
                    "\u0618",
                    "\u0619",
                    "\u061A",
                    "\u0610",
                    "\u0610\u0611",
                    "\u0612",
                    "\u0613",
                    "\u0614",
                    "\u0615",
                    "\u0616",
                    "\u0617",
                    "\u0617",
                    "\uFE70\uFE70",
                    "\uFE72",
                    "\uFE74",
                    "\uFE78",
                    "\uFE7C",
                    "\uFE7E",
                    "\u064D",
                    "\u064B",
                    "\u064F",
                    "\u0650",
                    "\u064E",
                    "\u0651",
                    "\u0653",
                    "\u0654",
                    "\u0652",
                    "\u0650",
                    "\u0651\u064E",
                    "\u064E",
                    "\u064E\u0652",
                    "\u064E",
                    "\u064B",
                    "\u064C",
                    "\u064E",
                    "\u064F",
                    "\u064D",
                    "\u064E",
                    "\u0652",
                    "\u0650",
                    "\u064F",
                    "\u0651",
                    "\u064B"
            );

    public static TachkilColorFragment current=null;

    /**
     * Framework-recreation constructor. Without resources and target, onCreateView only inflates
     * and returns the layout.
     */
    public TachkilColorFragment () { }

    public TachkilColorFragment (Resources resources, TextEditFragment.StudioCallbacks host, StyledTextDrawable target)
    {
        this.resources = resources;
        this.host = host;
        this.target = target;
    }

    /**
     * Stores the color for the next dialog opening and, once the swatch list exists, passes it to
     * the adapter's clearSelectionForString. Before ColorSetup has run, only the field changes.
     */
    public final void setSelectedColor(String selectedColor)
    {
        this.selectedColor = selectedColor;
        if (colorAdapter != null) {
            colorAdapter.clearSelectionForString(selectedColor);
        }
    }

    @Override
    public final void onDestroyView()
    {
        // Detach the colorList's adapter and null it
        if (colorList != null) {
            // Detaches the adapter from the list before the adapter is released.
            colorList.setAdapter(null);
            colorList = null;
        }

        // Release the ColorAdapter
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }

        // Clear the colorPalette list
        if (colorPalette != null) {
            // Empties and drops the palette that ColorSetup loaded.
            colorPalette.clear();
            colorPalette = null;
        }

        // Remove rootLayout from the binding's container
        if (binding != null) {
            if (rootLayout != null) {
                binding.getContainer().removeView(rootLayout);
                rootLayout = null;
            }
            binding = null;
        }

        // Clear the static singleton reference
        current = null;

        super.onDestroyView();
    }

    @Override
    public final void onDestroy()
    {
        // Swatch, dialog and tachkil callbacks that still fire after this see null host and target
        // and leave the layer untouched.
        openPickerListener = null;
        tachkilClickListener = null;
        pickerListener = null;
        host = null;
        target = null;
        checkListener = null;

        super.onDestroy();
    }

    /**
     * apply decides whether to recreate the bitmap and notify the host. onCreateView passes false
     * so opening the panel only syncs the UI, and checkbox toggles pass true. Any exception, such
     * as a missing binding or a model that is not a MediaLayer, is printed and swallowed, and
     * steps done before it stay applied.
     */
    public final void updateTachkil (boolean apply, boolean enable)
    {
        try
        {
            // Turning the option on starts from -65536 (0xFFFF0000, opaque red) when the layer has
            // no color yet, and keeps a stored color. Turning it off sets the color back to null.
            if (enable)
            {
                // The first enable before any list exists posts ColorSetup to the container, so
                // the buttons and swatches are wired on the next frame.
                if (colorList == null)
                {
                    View view = binding. getContainer();
                    view.post(new ColorSetup(TachkilColorFragment.this, view));
                }

                if (((MediaLayer) target. model).color == null)
                {
                    ((MediaLayer) target. model).color = -65536;
                }
                colorLayout. setVisibility (View. VISIBLE);
            }
            else
            {
                ((MediaLayer) target. model).color = null;
                colorLayout. setVisibility (View. GONE);
            }

            if (apply)
            {
                // The bitmap is rebuilt before the host is notified, so the host sees the layer
                // already drawn in its new color state.
                target.recreateBitmap();
                host.notifyChanged(target, EditAction.COLOR_TEXT);
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    // Applies a swatch tapped in the color list to the text layer
    public final ColorAdapter.OnStringSelectedListener solidColorListener = new ColorAdapter.OnStringSelectedListener()
    {
        @Override
        public void onStringSelected(String colorHex)
        {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. It
            // runs before the null check, so a bad value throws even after onDestroy.
            Integer colorToApply = Color.parseColor(colorHex);
            // Once onDestroy has cleared host and target, late swatch taps are ignored.
            if (host != null && target != null)
            {
                ((MediaLayer) target. model).color = colorToApply;
                target.recreateBitmap();
                host.notifyChanged(target, EditAction.COLOR_TEXT);
            }
        }
    };

    /**
     * Applies the picked color the same way as a swatch tap. Afterwards it clears pickerOpen and
     * remembers the hex even when host or target is gone.
     */
    public ColorDialogHelper.SolidColorCallback pickerListener = new ColorDialogHelper.SolidColorCallback()
    {
        @Override
        public void onSolidColorPicked(String pickedHex)
        {
            // Apply the chosen color to the text layer:
            Integer colorToApply = Color.parseColor(pickedHex);
            if (host != null && target != null)
            {
                MediaLayer textLayer = (MediaLayer)target. model;
                textLayer.color = colorToApply;
                target.recreateBitmap();
                host.notifyChanged(target, EditAction.COLOR_TEXT);
            }

            // Mark that the picker is now closed:
            pickerOpen = false;

            // The next dialog opens on this hex, and the swatch adapter is given it too.
            selectedColor = pickedHex;
            if (colorAdapter != null)
            {
                colorAdapter. clearSelectionForString (pickedHex);
            }
        }

        @Override
        public void onCancel()
        {
            // User canceled the picker dialog.
            pickerOpen = false;
        }
    };

    /**
     * Asks the host to switch the target to the TACHKIL shadow mode; it does nothing once
     * onDestroy has cleared host or target.
     */
    public View.OnClickListener tachkilClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick (View view)
        {
            if (host != null && target != null)
            {
                host.applyShadowMode(target, ShadowMode. TACHKIL);
            }
        }
    };

    public View.OnClickListener openPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If already open, do nothing:
            if (pickerOpen) {
                return;
            }
            pickerOpen = true;

            // Launch the solid-color dialog with pickerListener as its callback
            Resources res = resources;
            // The result comes back through pickerListener; its onSolidColorPicked and onCancel
            // both reset pickerOpen, which re-enables this button.
            ColorDialogHelper.showSolidColorDialog
                    (
                            res, requireActivity(), pickerListener, selectedColor, false
                    );
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R. layout. fragment_tachkil_color, container, false);

        // Verify that every required child view exists
        int missingId = R. id. add_color_solid;
        // Required views are checked in the order add_color_solid, checkbox, layout_color_tachkil,
        // picker_color_solid, rv_color. The first one missing is named in the exception at the
        // end.
        if (ViewFinder. findChildViewById (view, R. id. add_color_solid) != null)
        {
            CheckBox box = (CheckBox) ViewFinder. findChildViewById (view, R. id. checkbox);
            if (box != null)
            {
                if (ViewFinder. findChildViewById (view, R. id. layout_color_tachkil) != null)
                {
                    if (ViewFinder. findChildViewById (view, R. id. picker_color_solid) != null)
                    {
                        if (ViewFinder. findChildViewById (view, R. id. rv_color) != null)
                        {
                            // The binding pairs the inflated root with the checkbox found during
                            // the check.
                            binding = new PairedLayoutBinding ((LinearLayout) view, box);
                            rootLayout = binding.  getContainer ();
                            if (resources != null && target != null)
                            {
                                tachkilCheckBox = rootLayout. findViewById (R. id. checkbox);
                                colorLayout = rootLayout. findViewById (R. id. layout_color_tachkil);

                                // A non-null layer color means tachkil coloring is already on, so
                                // the checkbox starts checked and the color section visible.
                                boolean isIntegerNotNull = ((MediaLayer) target. model). color != null;
                                tachkilCheckBox.   setChecked (isIntegerNotNull);
                                tachkilCheckBox.   setText (resources. getString (R. string. tachkil));
                                tachkilCheckBox.   setTypeface (FontUtils. getTypeface (   requireContext(), resources));
                                // Syncs visibility without re-rendering. The change listener is
                                // attached only afterwards, so the setChecked call above does not
                                // fire updateTachkil with apply true or notify the host.
                                updateTachkil (false, isIntegerNotNull);
                                tachkilCheckBox.   setOnCheckedChangeListener (checkListener);

                                if (isIntegerNotNull)
                                {
                                    View view2 = rootLayout;
                                    // When the layer already has a color, wires the color
                                    // section's buttons and list on the next frame.
                                    view2.post(new ColorSetup(TachkilColorFragment.this, view2));
                                }
                            }

                            return rootLayout;
                        }
                        missingId = R. id. rv_color;
                    }
                    else
                    {
                        missingId = R. id. picker_color_solid;
                    }
                }
                else
                {
                    missingId = R. id. layout_color_tachkil;
                }
            }
            else
            {
                missingId = R. id. checkbox;
            }
        }
        // Reached only when a required view is absent. It reports that view's full resource name
        // as a NullPointerException.
        String resourceName = view. getResources (). getResourceName (missingId);
        throw new NullPointerException ("Missing required view with ID: ". concat (resourceName));
    }

    /**
     * Each user toggle re-applies. Checking keeps the stored color or sets a default and shows the
     * swatches, unchecking clears the color, and both re-render the target and notify the host.
     */
    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
        {
            updateTachkil (true, isChecked);
        }
    };
}
