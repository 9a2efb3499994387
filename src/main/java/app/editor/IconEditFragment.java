/*
 * Shows a three-column grid of icon styles and two color choices, one for the icon and one for the
 * number, and restyles a StyledTextDrawable whenever either changes. onCreateView checks the
 * layout, loads the saved colors and wires the color hints to a color dialog. It then builds the
 * grid, restoring the saved selection. Every icon tap or color pick ends in
 * iconCallback.onIconSelected, which restyles and redraws the drawable, tells the host and updates
 * which color rows are visible. onDestroyView saves the colors and the selected position, and
 * onDestroy drops the listeners and the host.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import app.ui.adapter.QuranIconAdapter;
import app.ui.binding.EditColorShapeBinding;
import app.editor2.Gradient;
import types.ShadowMode;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.ColorDialogHelper;
import app.ui.FontManager;
import app.ui.PrefsHelper;
import views.ViewLookup;

import java.util.ArrayList;

public class IconEditFragment extends Fragment {

    /**
     * Static, so every instance shares it; this class only ever sets it to null, in onDestroyView.
     */
    public static IconEditFragment instance;
    /**
     * Set when a color dialog opens and cleared by every pick or cancel callback, so further taps
     * on either hint are ignored while a dialog is open.
     */
    public boolean busy;
    public StyledTextDrawable quranEditor;
    public TextEditFragment.StudioCallbacks host;
    public EditColorShapeBinding binding;
    /**
     * Loaded from preferences in onCreateView and passed together to applyStyle; either may be
     * null, which is why callers check before use.
     */
    public Gradient iconColor, numberColor;
    public RoundRectView iconColorHint,
            numberColorHint;
    public LinearLayout numberColorLayout;
    public TextView numberColorLabel;
    public RecyclerView iconList;
    public QuranIconAdapter iconAdapter;
    public FontManager iconSource;
    /**
     * Both pick paths replace iconColor, repaint the hint and re-run onIconSelected with the
     * current selection, so the drawable picks up the new color. All three paths reset busy, or
     * the hints would stay locked.
     */
    public ColorDialogHelper.ColorDialogCallback iconColorListener = new ColorDialogHelper.ColorDialogCallback() {
        @Override public final void onSolidColorPicked(String s) {
            iconColor = new Gradient(s);
            iconColorHint.setColor(iconColor);
            if (iconCallback != null) {
                iconCallback.onIconSelected(iconAdapter.getSelectedItem());
            }
            busy = false;
        }
        @Override public final void onGradientColorPicked(Gradient g) {
            iconColor = g;
            iconColorHint.setColor(g);
            if (iconCallback != null) {
                iconCallback.onIconSelected(iconAdapter.getSelectedItem());
            }
            busy = false;
        }
        @Override public final void onCancel() { busy = false; }
    };
    /**
     * Mirrors iconColorListener but targets numberColor and its hint; the restyle still goes
     * through onIconSelected so both colors are applied together.
     */
    public ColorDialogHelper.ColorDialogCallback numberColorListener = new ColorDialogHelper.ColorDialogCallback() {
        @Override public final void onSolidColorPicked(String s) {
            numberColor = new Gradient(s);
            numberColorHint.setColor(numberColor);
            if (iconCallback != null) {
                iconCallback.onIconSelected(iconAdapter.getSelectedItem());
            }
            busy = false;
        }
        @Override public final void onGradientColorPicked(Gradient g) {
            numberColor = g;
            numberColorHint.setColor(g);
            if (iconCallback != null) {
                iconCallback.onIconSelected(iconAdapter.getSelectedItem());
            }
            busy = false;
        }
        @Override public final void onCancel() { busy = false; }
    };
    /**
     * Opens the dialog seeded with the current iconColor, but only when no other dialog is already
     * open.
     */
    public View.OnClickListener iconColorClick = new View.OnClickListener() {
        @Override public final void onClick(View v) {
            if (!busy) {
                busy = true;
                ColorDialogHelper.showColorDialog(getResources(), requireActivity(), iconColorListener, iconColor);
            }
        }
    };
    public View.OnClickListener numberColorClick = new View.OnClickListener() {
        @Override public final void onClick(View v) {
            if (!busy) {
                busy = true;
                ColorDialogHelper.showColorDialog(getResources(), requireActivity(), numberColorListener, numberColor);
            }
        }
    };
    /**
     * Receives grid events from the adapter and is reused by the color paths above as the single
     * restyle entry point.
     */
    public QuranIconAdapter.IconListener iconCallback = new QuranIconAdapter.IconListener() {
        @Override
        public final void onLimitReached() {
            // Reaching the adapter's limit is forwarded to the host as a tap on a locked tab; with
            // no host it is ignored.
            if (host != null) {
                host.onLockedTabTapped();
            }
        }

        @Override public final void onIconSelected(String font) {
            if (quranEditor != null) {
                // Applies the chosen style name with both colors, rebuilds the bitmap and only
                // then notifies the host. Any exception is printed and swallowed, which also skips
                // the notification and the label update.
                try {
                    quranEditor.applyStyle(font, iconColor, numberColor);
                    quranEditor.recreateBitmap();
                    if (host != null) {
                        host.notifyChanged(quranEditor, null);
                    }
                    updateLabelVisibility();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The framework uses this constructor when it recreates the fragment. Here iconSource is null,
     * so onCreateView returns the bare layout with nothing wired.
     */
    public IconEditFragment() {
    }

    public IconEditFragment(FontManager iconSource, TextEditFragment.StudioCallbacks host, StyledTextDrawable editor) {
        super();
        this.host = host;
        this.iconSource = iconSource;
        quranEditor = editor;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_icone_quran, container, false);
        // Every required child view has to be present in the inflated layout
        int missingId;
        LinearLayout colorLayout = null;
        // The chain stops at the first missing ID. Only the layout_color view is kept, because the
        // binding needs it.
        if ((RoundRectView) ViewLookup.findChild(root, R.id.hint_color_icon) == null) {
            missingId = R.id.hint_color_icon;
        } else if ((RoundRectView) ViewLookup.findChild(root, R.id.hint_color_number) == null) {
            missingId = R.id.hint_color_number;
        } else if ((colorLayout = (LinearLayout) ViewLookup.findChild(root, R.id.layout_color)) == null) {
            missingId = R.id.layout_color;
        } else if ((LinearLayout) ViewLookup.findChild(root, R.id.layout_color_number) == null) {
            missingId = R.id.layout_color_number;
        } else if ((ImageButton) ViewLookup.findChild(root, R.id.picker_color_icon) == null) {
            missingId = R.id.picker_color_icon;
        } else if ((ImageButton) ViewLookup.findChild(root, R.id.picker_color_number) == null) {
            missingId = R.id.picker_color_number;
        } else if ((RecyclerView) ViewLookup.findChild(root, R.id.rv_icone_quran) == null) {
            missingId = R.id.rv_icone_quran;
        } else if ((TextCustumFont) ViewLookup.findChild(root, R.id.tv_color_icon) == null) {
            missingId = R.id.tv_color_icon;
        } else if ((TextCustumFont) ViewLookup.findChild(root, R.id.tv_color_number) == null) {
            missingId = R.id.tv_color_number;
        } else {
            missingId = 0;
        }
        // Fails fast, naming the missing resource, before any cast or listener can hit a null
        // view.
        if (missingId != 0) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the layout's root to be a RelativeLayout.
        final RelativeLayout rootLayout = (RelativeLayout) root;
        binding = new EditColorShapeBinding(rootLayout, colorLayout);
        // Without an icon source there is nothing to list, so no colors, listeners or grid are set
        // up.
        if (iconSource == null) {
            return rootLayout;
        }

        // A failure anywhere below is printed and swallowed, and the layout is still returned,
        // possibly only partly wired.
        try {
            iconColorHint = (RoundRectView) rootLayout.findViewById(R.id.hint_color_icon);
            numberColorHint = (RoundRectView) rootLayout.findViewById(R.id.hint_color_number);
            iconColorHint.setOnClickListener(iconColorClick);
            numberColorHint.setOnClickListener(numberColorClick);

            iconColor = PrefsHelper.getLastColorIcon(requireContext());
            numberColor = PrefsHelper.getColorNumber(requireContext());
            numberColorLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_color_number);
            numberColorLabel = (TextView) rootLayout.findViewById(R.id.tv_color_number);

            if (numberColor != null) {
                numberColorHint.setColor(numberColor);
            }
            if (iconColor != null) {
                iconColorHint.setColor(iconColor);
            }

            // Must run after numberColorLayout and numberColorLabel are assigned, because it ends
            // by calling updateLabelVisibility, which uses both.
            setupIconList(rootLayout);
            // These buttons don't open the color dialog. They ask the host to apply a shadow mode,
            // icon or number, to the drawable.
            rootLayout.findViewById(R.id.picker_color_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host != null) {
                        host.applyShadowMode(quranEditor, ShadowMode.ICON_QURAN);
                    }
                }
            });
            rootLayout.findViewById(R.id.picker_color_number).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host != null) {
                        host.applyShadowMode(quranEditor, ShadowMode.NUMBER_QURAN);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootLayout;
    }

    /**
     * Stores both colors and the selected position before dropping the icon list and views.
     * The number color is saved as "start,end". apply() writes asynchronously.
     */
    @Override
    public final void onDestroyView() {
        if (iconColor != null) {
            PrefsHelper.setLastColorIcon(requireContext(), iconColor);
        }
        if (numberColor != null) {
            Context context = requireContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
            // The number color is written straight into the "ActPreference" file as first and
            // second color joined by a comma.
            editor.putString("COLOR_NUMBER", numberColor.getFirstColor() + "," + numberColor.getSecondColor());
            editor.apply();
        }
        if (iconAdapter != null) {
            Context context = requireContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
            // setupIconList reads this position back as the initial selection and scroll target.
            editor.putInt("PREF_IconQuran", iconAdapter.selectedPosition);
            editor.apply();
        }
        if (iconList != null) {
            // Detaching the adapter before clearing the field leaves the RecyclerView holding no
            // reference to it.
            iconList.setAdapter(null);
            iconList = null;
        }
        if (binding != null) {
            binding.container.removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Nulling these turns late calls into no-ops: the paths that use iconCallback or host
        // check them for null first.
        iconColorClick = null;
        numberColorClick = null;
        iconColorListener = null;
        numberColorListener = null;
        iconCallback = null;
        host = null;
        super.onDestroy();
    }

    /**
     * Builds the grid with three columns, a 20-item view cache and no item animations, then
     * restores the saved selection.
     */
    public final void setupIconList(View root) {
        int zoom;
        ArrayList<String> presetFontNames;

        iconList = root.findViewById(R.id.rv_icone_quran);
        iconList.setHasFixedSize(true);
        iconList.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        iconList.setItemViewCacheSize(20);
        iconList.setDrawingCacheEnabled(true);
        iconList.setItemAnimator(null);
        iconList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        presetFontNames = FontManager.getPresetFontNames();
        // The saved selected position, 0 if none, is handed to the adapter and also used as the
        // scroll target.
        zoom = requireContext().getSharedPreferences("ActPreference", 0).getInt("PREF_IconQuran", 0);
        // The adapter is told to show ads only when no product has been purchased.
        boolean isAdvertisementEnabled = !BillingPrefs.isAnyProductPurchased(requireContext());
        this.iconAdapter = new QuranIconAdapter(isAdvertisementEnabled, this.iconSource, zoom, presetFontNames, this.iconCallback);
        iconList.setAdapter(iconAdapter);
        // Scroll to two items before the saved selection
        if (zoom > 1) {
            // For example, a saved 7 scrolls to 5. A saved 0 or 1 is left unchanged, so the scroll
            // target never goes negative.
            zoom -= 2;
        }
        iconList.scrollToPosition(zoom);
        updateLabelVisibility();
    }

    /**
     * Hides the number-color label and row when the selection is one of the four listed style
     * names, and shows them otherwise. INVISIBLE keeps their space, so the layout does not shift.
     * With no selection, nothing changes.
     */
    public final void updateLabelVisibility() {
        if (this.iconAdapter.getSelectedItem() != null) {
            if (!this.iconAdapter.getSelectedItem().equals("خط ورش")) {
                if (!this.iconAdapter.getSelectedItem().equals("خط حفص")) {
                    if (!this.iconAdapter.getSelectedItem().equals("خط القران-اميري")) {
                        if (!this.iconAdapter.getSelectedItem().equals("في القرآن")) {
                            this.numberColorLabel.setVisibility(View.VISIBLE);
                            this.numberColorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
            this.numberColorLabel.setVisibility(View.INVISIBLE);
            this.numberColorLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same effect as a solid pick from the dialog, but it leaves busy alone. It needs onCreateView
     * to have wired the hint and adapter.
     */
    public final void setIconColor(String color) {
        iconColor = new Gradient(color);
        iconColorHint.setColor(iconColor);
        if (iconCallback != null) {
            iconCallback.onIconSelected(iconAdapter.getSelectedItem());
        }
    }

    /**
     * Number-color counterpart of setIconColor, with the same preconditions; it also restyles
     * through onIconSelected.
     */
    public final void setNumberColor(String color) {
        numberColor = new Gradient(color);
        numberColorHint.setColor(numberColor);
        if (iconCallback != null) {
            iconCallback.onIconSelected(iconAdapter.getSelectedItem());
        }
    }
}
