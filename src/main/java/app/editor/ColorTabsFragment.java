/*
 * Hosts a three-tab color picker (solid color, gradient, upload) for the layer being edited,
 * showing one child fragment at a time in container_fragment. Each child is a lazily created
 * static singleton returned by createTabFragment, so switching tabs reuses the same child objects.
 * setLayerAndUpdate pushes a newly chosen layer into the child of the current tab and syncs its
 * highlighted color. The static instance, the shared resources, listener and color source, and the
 * current layer are all held in public fields. onDestroyView clears the static instance so that
 * the next newInstance call builds a fresh host.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.drawable.MediaLayer;
import app.editor2.Gradient;
import app.sticker.Layer;
import app.drawable.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.binding.LinearLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

/**
 * The static instance is set by newInstance and cleared in onDestroyView.
 */
public class ColorTabsFragment extends Fragment {

    public static ColorTabsFragment instance;
    /**
     * This is the tab position shown in the container, starting at 0 to match the child installed
     * by onCreateView.
     */
    public int selectedTab = 0;
    public TextEditFragment.StudioCallbacks listener;
    public Resources resources;
    public TextureFragment.TextureHost colorSource;
    public Layer layer;

    /**
     * Only tabs 0 and 1 are refreshed, and only if their singleton exists. A layer of neither
     * handled type leaves both entity fields null, so the child keeps its previous selectedColor.
     */
    public void setLayerAndUpdate(Layer layer) {
        this.layer = layer;
        if (selectedTab == 0) {
            ColorSelectorFragment fragment = ColorSelectorFragment.instance;
            if (fragment != null) {
                // Both targets are cleared first so that a layer from an earlier call never
                // lingers.
                fragment.solidEntity = null;
                fragment.gradientEntity = null;
                if (layer instanceof StyledTextDrawable) {
                    fragment.solidEntity = (StyledTextDrawable) layer;
                }
                if (layer instanceof TextSticker) {
                    fragment.gradientEntity = (TextSticker) layer;
                }
                // A text layer's model is read as a MediaLayer, and only the first color of its
                // fill is used as the solid selection.
                Layer textLayer = fragment.solidEntity;
                if (textLayer != null) {
                    Gradient fill = ((MediaLayer) textLayer.model).style.colorFill;
                    if (fill != null) {
                        fragment.selectedColor = fill.getFirstColor();
                    }
                }
                // If the layer is also a TextSticker, this block runs after the one above, and its
                // ShapeLayer fill wins.
                Layer shapeLayer = fragment.gradientEntity;
                if (shapeLayer != null) {
                    Gradient fill = ((ShapeLayer) shapeLayer.model).style.colorFill;
                    if (fill != null) {
                        fragment.selectedColor = fill.getFirstColor();
                    }
                }
                // This re-highlights the palette entry that matches the color just read, or the
                // previous selection if nothing was read.
                fragment.adapter.clearSelectionForString(fragment.selectedColor);
            }
        }

        if (selectedTab == 1) {
            GradientColorFragment fragment = GradientColorFragment.instance;
            if (fragment != null) {
                // This mirrors the solid-tab branch, but it keeps the whole Gradient rather than
                // only its first color.
                fragment.gradientItem = null;
                fragment.radialItem = null;
                if (layer instanceof StyledTextDrawable) {
                    fragment.gradientItem = (StyledTextDrawable) layer;
                }
                if (layer instanceof TextSticker) {
                    fragment.radialItem = (TextSticker) layer;
                }
                Layer textLayer = fragment.gradientItem;
                if (textLayer != null) {
                    Gradient fill = ((MediaLayer) textLayer.model).style.colorFill;
                    if (fill != null) {
                        fragment.selectedColor = fill;
                    }
                }
                Layer shapeLayer = fragment.radialItem;
                if (shapeLayer != null) {
                    Gradient fill = ((ShapeLayer) shapeLayer.model).style.colorFill;
                    if (fill != null) {
                        fragment.selectedColor = fill;
                    }
                }
                // The edit panel is touched only once the child's view exists. A fill with two
                // different colors opens the panel through toggleEditPanel.
                if (fragment.rootLayout != null) {
                    if (!fragment.selectedColor.getFirstColor().equals(fragment.selectedColor.getSecondColor())) {
                        fragment.toggleEditPanel(fragment.rootLayout);
                    } else if (fragment.rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
                        // A solid fill needs no gradient editor.
                        fragment.rootLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
                    }
                }
                // This syncs the gradient list's highlight with the Gradient chosen above.
                fragment.colorAdapter.clearSelectionForColor(fragment.selectedColor);
            }
        }

    }


    /**
     * The framework recreates fragments through this constructor, which leaves resources null, so
     * onCreateView then returns the bare layout with no tabs.
     */
    public ColorTabsFragment() {
    }

    public ColorTabsFragment(Resources resources, TextEditFragment.StudioCallbacks listener, TextureFragment.TextureHost colorSource, Layer layer) {
        this.listener = listener;
        this.resources = resources;
        this.colorSource = colorSource;
        this.layer = layer;
    }

    /**
     * An existing instance is returned as is, so the arguments of later calls are ignored until
     * onDestroyView clears instance.
     */
    public static synchronized ColorTabsFragment newInstance(Resources resources, TextEditFragment.StudioCallbacks listener, TextureFragment.TextureHost colorSource, Layer layer) {
        if (instance == null) {
            instance = new ColorTabsFragment(resources, listener, colorSource, layer);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public LinearLayoutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = new LinearLayoutBinding((LinearLayout) inflater.inflate(R.layout.fragment_color_tabs, container, false));
        LinearLayout rootLayout = binding.layout;

        // Without resources the tab titles cannot be loaded, so the view stays empty.
        if (resources == null) return rootLayout;

        rootLayout.findViewById(R.id.btn_onBack).setVisibility(View.GONE);


        TabLayout tabLayout = rootLayout.findViewById(R.id.tab_layout);


        // Tabs are added in the order 0 color, 1 gradient, 2 upload, which are the positions
        // createTabFragment maps to its children.
        TabLayout.Tab solidTab = tabLayout.newTab();
        solidTab.setText(resources.getString(R.string.color));
        // customizeTab reads the tab's text, so setText must come before it.
        customizeTab(solidTab);
        tabLayout.addTab(solidTab);

        TabLayout.Tab imgTab = tabLayout.newTab();
        imgTab.setText(resources.getString(R.string.gradient));
        customizeTab(imgTab);
        tabLayout.addTab(imgTab);

        TabLayout.Tab txtTab = tabLayout.newTab();
        txtTab.setText(resources.getString(R.string.upload));
        customizeTab(txtTab);
        tabLayout.addTab(txtTab);

        // Scrollable mode lets the tabs extend past the screen width instead of being squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Comparing with selectedTab skips a replace when the shown child is already the
                // right one.
                if (selectedTab != tab.getPosition()) {
                    selectedTab = tab.getPosition();
                    androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_fragment, createTabFragment(selectedTab));
                    transaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The color tab is installed as the first child, matching the initial value of
        // selectedTab.
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_fragment, createTabFragment(0));
        transaction.commit();

        return rootLayout;
    }

    /**
     * Replaces the default tab view with the inflated layout_tablayout, hides its icon and shows
     * the tab's existing text. It fails if the tab has no text yet.
     */
    public void customizeTab(TabLayout.Tab tab) {


        View customView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);

        ImageView icon = customView.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextCustumFont tabname = customView.findViewById(R.id.name);
        tabname.setText(tab.getText().toString());
        tab.setCustomView(customView);
    }

    /**
     * Position 0 returns the color selector, 1 the gradient editor, and any other position the
     * texture fragment. Each is created once under its class lock from the current fields, so
     * later layer changes must reach them through setLayerAndUpdate.
     */
    public Fragment createTabFragment(int position) {

        if (position == 0) {
            ColorSelectorFragment fragment;
            synchronized (ColorSelectorFragment.class) {
                if (ColorSelectorFragment.instance == null) {
                    ColorSelectorFragment.instance = new ColorSelectorFragment(resources, listener, layer);
                }
                fragment = ColorSelectorFragment.instance;
            }
            return fragment;
        }
        if (position == 1) {
            GradientColorFragment fragment;
            synchronized (GradientColorFragment.class) {
                if (GradientColorFragment.instance == null) {
                    GradientColorFragment.instance = new GradientColorFragment(resources, listener, layer);
                }
                fragment = GradientColorFragment.instance;
            }
            return fragment;
        }
        TextureFragment fragment;
        synchronized (TextureFragment.class) {
            if (TextureFragment.current == null) {
                TextureFragment.current = new TextureFragment(colorSource, resources);
            }
            fragment = TextureFragment.current;
        }
        return fragment;
    }

    /**
     * Only the static handle, color source and listener are dropped. resources and layer stay on
     * the object.
     */
    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.layout.removeAllViews();
            binding = null;
        }
        instance = null;
        this.colorSource = null;
        this.listener = null;
        super.onDestroyView();
    }


}
