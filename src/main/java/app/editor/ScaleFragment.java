/*
 * Per-layer tool panel of the editor: it builds a tab row whose set depends on the layer kind,
 * opens the chosen tool as a child fragment in container_edit_text, and turns the tools' listener
 * events into EditorCallback calls. onCreateView wires the views and tabs, and the tab listener or
 * openSelectedTab picks a tool. createToolFragment maps a tab title to a fragment. setElement
 * later swaps the layer, rebuilds the tabs when their set changes and rebinds the open tool. Many
 * tools are static singletons, so their reuse follows createToolFragment and onDestroyView. Long
 * renders set busy, run off the UI thread and clear busy back on it.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import views.ViewFinder;

import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;

import types.EditAction;
import types.ShadowMode;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import p5.StrokeEditor;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import app.ui.binding.LinearLayoutBinding;

import app.editor2.ColorGradient;

import app.ui.BillingPrefs;
import app.ui.Callback;

import java.util.Objects;

public class ScaleFragment extends androidx.fragment.app.Fragment {
    /**
     * Static slot for a fragment; the only assignment in this class is the reset to null in
     * onDestroyView.
     */
    public static ScaleFragment instance;
    public Resources resources;
    /**
     * Number shown in tv_size: the smaller of scaleX and scaleY times 130, truncated; scales 1.2
     * and 0.8 give (int)(0.8 * 130) = 104.
     */
    public int sizeValue;
    /**
     * Title of the tab to open when the view is created; onCreateView sets it to the move title
     * when it is null, and setElement overwrites it with the currently selected tab title.
     */
    public String selectedToolName;
    public float minSize;
    public EditorCallback callback;
    public androidx.fragment.app.Fragment currentFragment;
    public TabLayout tabLayout;
    public LinearLayout containerLayout, basicToolLayout;
    public android.widget.TextView nameView, sizeView;

    /**
     * Position of the tool whose panel is open, or -1 when none is; onTabSelected opens a tool
     * only when the tapped position differs from this value, so the back-child button resets it to
     * -1.
     */
    public int selectedTabIndex = -1;
    /**
     * Layer scale captured once in onCreateView; they are not updated when setElement swaps the
     * layer.
     */
    public float startWidth, startHeight;
    public Layer element;
    /**
     * The same object as element when element is a FramedBitmapLayer, otherwise null; brush, crop,
     * gradient and the render tasks read it, and addTabs uses it to decide the framed-only tabs.
     */
    public FramedBitmapLayer textElement;
    /**
     * Handed to the overlay tool and to showOverlayEditor; its render tasks read
     * fragment.textElement and fragment.callback from this fragment at run time.
     */
    public OverlayListener overlayListener = new OverlayListener(this);
    /**
     * Set by addTabs each time the tabs are built, so after a rebuild it refers to the new tab;
     * openSelectedTab selects it when it is non-null.
     */
    public TabLayout.Tab outerShadowTab;
    /**
     * Non-null only between onCreateView and onDestroyView; setElement treats a null value as "no
     * tabs yet" and never rebuilds tabs then.
     */
    public LinearLayoutBinding viewBinding;

    /**
     * Reads the title at selectedTabIndex, builds that tool's fragment, shows its name, and swaps
     * it into container_edit_text. TabLayout.getTabAt returns null for -1 or an out-of-range
     * index, so the NullPointerException that follows is caught and printed and nothing is shown.
     */
    public static void showSelectedTool(ScaleFragment fragment) {
        try {
            TabLayout.Tab tab = fragment.tabLayout.getTabAt(fragment.selectedTabIndex);
            String toolName = tab.getText().toString();

            fragment.currentFragment = fragment.createToolFragment(toolName);
            fragment.nameView.setText(toolName);

            androidx.fragment.app.FragmentManager fm = fragment.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container_edit_text, fragment.currentFragment);
            transaction.setReorderingAllowed(true);
            transaction.commit();

            // The visibility swap only happens when the panel is hidden, so opening a second tool
            // while one is shown just replaces the fragment.
            if (fragment.containerLayout.getVisibility() == View.GONE) {
                fragment.containerLayout.setVisibility(View.VISIBLE);
                fragment.basicToolLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skew edits are applied to the geometry elsewhere; this only asks the callback to redraw
     * element with no action.
     */
    public SkewFragment.SkewChangeListener skewListener = new SkewFragment.SkewChangeListener() {
        @Override
        public void onChanged() {
            if (callback != null) {
                callback.applyAnimation(element, null);
            }
        }
    };

    public OuterShadowEditor.OutlineListener outerShadowListener = new OuterShadowEditor.OutlineListener() {
        @Override
        public void onStyleChanged() {
            // Both handlers in this listener render on a new thread and need textElement, so a
            // non-framed layer gets no redraw from them.
            if (callback != null && textElement != null) {
                // Re-render the layer off the UI thread, then refresh the shadow image
                final FramedBitmapLayer layer = textElement;
                // Taken on the calling thread before the worker starts, since requireActivity
                // throws IllegalStateException when the fragment is not attached; the worker then
                // only uses the captured activity.
                final androidx.fragment.app.FragmentActivity activity = requireActivity();
                // Busy stays on until the UI-thread runnable below runs after renderLayers
                // returns; if renderLayers throws, the flag is left set.
                callback.setBusy(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        layer.renderLayers();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // SHADOW_IMAGE tells the callback which part to refresh from the
                                // freshly rendered layers.
                                callback.applyAnimation(layer, EditAction.SHADOW_IMAGE);
                                callback.setBusy(false);
                            }
                        });
                    }
                }).start();
            }
        }

        @Override
        public void onLayerSelected(Layer layer) {
            // Picking a layer in the outer shadow tool applies the GLOW_SHADOW mode to it, not the
            // plain SHADOW mode used by shadowListener.
            if (callback != null) {
                callback.applyShadowStyle(layer, ShadowMode.GLOW_SHADOW);
            }
        }

        @Override
        public void onRedrawRequested() {
            if (callback != null && textElement != null) {
                // Same render-then-refresh sequence as onStyleChanged, with the layer and activity
                // captured before the thread starts.
                final FramedBitmapLayer layer = textElement;
                final androidx.fragment.app.FragmentActivity activity = requireActivity();
                callback.setBusy(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        layer.renderLayers();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.applyAnimation(layer, EditAction.SHADOW_IMAGE);
                                callback.setBusy(false);
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * The shadow tool is expected to call onBeforeUpdate (busy on) before its work and
     * onUpdateFinished (redraw, busy off) after it.
     */
    public ShadowFragment.ShadowCallback shadowListener = new ShadowFragment.ShadowCallback() {
        @Override
        public void onUpdateFinished() {
            if (callback != null) {
                callback.applyAnimation(element, null);
                callback.setBusy(false);
            }
        }

        @Override
        public void onItemChanged(Layer item) {
            // Applies the plain SHADOW mode to the chosen layer.
            callback.applyShadowStyle(item, ShadowMode.SHADOW);
        }

        @Override
        public void onDirtyCleared() {
            if (callback != null) {
                // Clearing the shadow tool's changes sends the editor back to its tool list.
                callback.onBackToTools();
            }
        }

        @Override
        public void onBeforeUpdate() {
            if (callback != null) {
                callback.setBusy(true);
            }
        }
    };

    /**
     * Leaves resources, element and callback null, so onCreateView inflates and checks the layout
     * but returns it without tabs or click handlers.
     */
    public ScaleFragment() {
    }

    /**
     * textElement is set only for a FramedBitmapLayer; for any other layer kind it stays null and
     * the framed-only tabs are skipped.
     */
    public ScaleFragment(String selectedToolName, Resources resources, Layer element, EditorCallback callback) {
        this.element = element;
        this.callback = callback;
        this.resources = resources;
        this.selectedToolName = selectedToolName;
        if (element instanceof FramedBitmapLayer)
            textElement = (FramedBitmapLayer) element;
    }

    /**
     * Without a selectedToolName, onCreateView falls back to the move title and selects no tab.
     */
    public ScaleFragment(Resources resources, EditorCallback callback, Layer element) {
        this.element = element;
        this.callback = callback;
        this.resources = resources;
        if (element instanceof FramedBitmapLayer)
            textElement = (FramedBitmapLayer) element;
    }

    /**
     * onOpacityCommit turns busy on and onOpacityChanged redraws element and turns it off, so the
     * opacity tool calls them in that order.
     */
    public OpacityFragment.OpacityListener opacityListener = new OpacityFragment.OpacityListener() {
        @Override
        public void onOpacityCommit() {
            if (callback != null) {
                callback.setBusy(true);
            }
        }

        @Override
        public void onOpacityChanged() {
            if (callback != null) {
                callback.applyAnimation(element, null);
                callback.setBusy(false);
            }
        }
    };

    public LayerSetupFragment.LayerSetupListener layerListener = new LayerSetupFragment.LayerSetupListener() {
        @Override
        public void onDuplicate(Layer item) {
            if (callback != null) {
                // Duplication is forwarded as moveElement with both offsets -1 for the given
                // layer.
                callback.moveElement(item, -1, -1);
            }
        }

        @Override
        public void onDelete(Layer item) {
            if (callback != null) {
                callback.onDeleteLayer(item);
            }
        }

        @Override
        public void onMoveBackward(Layer item) {
            if (callback != null) {
                // The backward action is forwarded to onShadowChanged and the forward action below
                // to onOpacityChanged, each with the same layer.
                callback.onShadowChanged(item);
            }
        }

        @Override
        public void onMoveForward(Layer item) {
            if (callback != null) {
                callback.onOpacityChanged(item);
            }
        }
    };
    public RotateFragment.RotateListener rotateListener = new RotateFragment.RotateListener() {
        @Override
        public void onChange() {
            // Leaves the tool screen first, then redraws element with the ROTATE action.
            if (callback != null) {
                callback.onBackToTools();
                callback.applyAnimation(element, EditAction.ROTATE);
            }
        }
    };
    /**
     * beginEdit returns to the tool list, release calls onSkew, and redraw repaints element with
     * no action.
     */
    public final TransformTextFragment.TransformCallback moveListener = new TransformTextFragment.TransformCallback() {

        @Override
        public void beginEdit() {
            if (callback != null) {
                callback.onBackToTools();
            }
        }

        @Override
        public void release() {
            if (callback != null) {
                callback.onSkew();
            }
        }

        @Override
        public void redraw() {
            if (callback != null) {
                callback.applyAnimation(element, null);
            }
        }
    };

    /**
     * Fails fast with the id's resource name when a view the layout must contain is absent, before
     * any cast or findViewById use of it.
     */
    private static void requireView(View root, int id) {
        if (ViewFinder.findChildViewById(root, id) == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout parameters and the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_image_settup, container, false);
        requireView(view, R.id.btn_delete);
        requireView(view, R.id.btn_duplicate);
        requireView(view, R.id.btn_flip_horizantal);
        requireView(view, R.id.btn_flip_verical);
        requireView(view, R.id.btn_moins_size);
        requireView(view, R.id.btn_onBack);
        requireView(view, R.id.btn_onBack_child);
        requireView(view, R.id.btn_plus_size);
        requireView(view, R.id.container);
        requireView(view, R.id.container_edit_text);
        requireView(view, R.id.layout_basic_tool_text);
        requireView(view, R.id.layout_flip);
        requireView(view, R.id.layout_tab);
        requireView(view, R.id.name_tool);
        requireView(view, R.id.tab_layout);
        requireView(view, R.id.toolbar);
        requireView(view, R.id.tv_size);
        // The root of fragment_image_settup is cast to LinearLayout; a different root type would
        // throw ClassCastException here.
        LinearLayout layout = (LinearLayout) view;
        this.viewBinding = new LinearLayoutBinding(layout);
        // Without these three inputs the layout is returned unwired: tabLayout, containerLayout
        // and the other view fields stay null.
        if (resources == null || element == null || callback == null) {
            return layout;
        }
        this.tabLayout = layout.findViewById(R.id.tab_layout);
        containerLayout = layout.findViewById(R.id.container);
        basicToolLayout = layout.findViewById(R.id.layout_basic_tool_text);
        nameView = layout.findViewById(R.id.name_tool);

        if (element == null) {
            return layout;
        }

        layout.findViewById(R.id.btn_duplicate).setOnClickListener(new ResetClickListener2(this));
        layout.findViewById(R.id.btn_delete).setOnClickListener(new ActionClickListener2(this));

        sizeView = layout.findViewById(R.id.tv_size);
        // Example: scaleX 1.5 and scaleY 0.5 give minSize 0.5 and a label of (int)(0.5 * 130) =
        // 65.
        startWidth = element.getTransform().scaleX;
        startHeight = element.getTransform().scaleY;
        minSize = Math.min(element.getTransform().scaleX, element.getTransform().scaleY);
        sizeValue = (int) (minSize * 130);
        sizeView.setText(String.valueOf(sizeValue));

        layout.findViewById(R.id.btn_plus_size).setOnClickListener(new OffsetClickListener(this));
        layout.findViewById(R.id.btn_moins_size).setOnClickListener(new SizeDecreaseListener(this));
        layout.findViewById(R.id.btn_flip_horizantal).setOnClickListener(new VisibilityToggleListener(this));
        layout.findViewById(R.id.btn_flip_verical).setOnClickListener(new LayerVisibilityToggleListener(this));

        // Tabs must exist before the search below, which matches selectedToolName against each tab
        // title exactly.
        this.addTabs();

        TabLayout.Tab requestedTab = null;
        if (selectedToolName != null) {
            // The first tab whose title equals selectedToolName is kept; if none matches,
            // requestedTab stays null and no tab is selected automatically.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                Objects.requireNonNull(tab);
                CharSequence text = tab.getText();
                Objects.requireNonNull(text);
                if (selectedToolName.equals(text.toString())) {
                    requestedTab = tab;
                    break;
                }
            }
        } else {
            // The default is set after the search, so a null name never selects the move tab here;
            // it only fixes the name for the checks further down.
            selectedToolName = resources.getString(R.string.move);
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        // Read once per view creation and captured by the tab listener, so a purchase made while
        // this view exists takes effect only when the view is created again.
        boolean purchased = BillingPrefs.isAnyProductPurchased(requireContext());

        // Two of these handlers open tools and one recolours the tab. Brush and crop open separate
        // editors with textElement and leave selectedTabIndex unchanged. Without a purchase, the
        // gradient tab goes to the features screen (showGradientEditor) instead of its tool.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getText() == null)
                    return;
                if (!purchased) {
                    // Any failure while reading the title, such as a null tab or text, ends the
                    // handling without opening anything.
                    try {
                        if (tabLayout.getTabAt(tab.getPosition()).getText().toString().equals(resources.getString(R.string.gradient))) {
                            if (callback != null) {
                                callback.showGradientEditor();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
                if (tab.getText().toString().equals(resources.getString(R.string.brush))) {
                    if (callback != null) {
                        callback.showBrushEditor(textElement);
                    }
                    return;
                }
                if (tab.getText().toString().equals(resources.getString(R.string.crop))) {
                    if (callback != null) {
                        callback.showCropEditor(textElement);
                    }
                    return;
                }
                // Only tools shown in this panel update selectedTabIndex; the early returns above
                // leave it as it was.
                selectedTabIndex = tab.getPosition();
                showSelectedTool(ScaleFragment.this);


            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // A selection whose position already equals selectedTabIndex, as after
                    // openSelectedTab or the reset in setElement, only recolours the tab.
                    ScaleFragment.setTabColor(ScaleFragment.this, tab, -15436826);
                    if (selectedTabIndex != tab.getPosition()) {
                        if (tab.getText() == null)
                            return;
                        if (!purchased) {
                            if (tabLayout.getTabAt(tab.getPosition()).getText().toString().equals(resources.getString(R.string.gradient))) {
                                if (callback != null) {
                                    callback.showGradientEditor();
                                }
                                return;
                            }
                        }

                        if (tab.getText().toString().equals(resources.getString(R.string.brush))) {
                            if (callback != null) {
                                callback.showBrushEditor(textElement);
                            }
                            return;
                        }
                        if (tab.getText().toString().equals(resources.getString(R.string.crop))) {
                            if (callback != null) {
                                callback.showCropEditor(textElement);
                            }
                            return;
                        }
                        selectedTabIndex = tab.getPosition();
                        showSelectedTool(ScaleFragment.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the colour used for tabs that are not selected.
                setTabColor(ScaleFragment.this, tab, -2434342);
            }
        });


        layout.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });

        // Closes the tool panel: shows the basic tool row again, removes the open tool fragment
        // and resets selectedTabIndex so the next tab tap opens a tool.
        layout.findViewById(R.id.btn_onBack_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (containerLayout.getVisibility() == View.VISIBLE) {
                    basicToolLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.GONE);
                }
                if (currentFragment != null) {
                    androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(currentFragment);
                    transaction.setReorderingAllowed(true);
                    transaction.commit();

                    // The removal is committed, which is asynchronous, and then the fragment's
                    // onDestroyView is called directly; currentFragment is then cleared so
                    // showSelectedTool sets a new one.
                    currentFragment.onDestroyView();
                    currentFragment = null;
                }

                // -1 matches no tab position, so onTabSelected will open whichever tab is chosen
                // next.
                selectedTabIndex = -1;

            }
        });

        // Auto-open the outer shadow tool if it was the selected one
        if (selectedToolName != null && selectedToolName.equals(resources.getString(R.string.outer_shadow))) {
            // The outer shadow tool is placed directly by openSelectedTab rather than through a
            // tab selection.
            openSelectedTab(element);
        } else if (requestedTab != null && !selectedToolName.equals(resources.getString(R.string.brush))
                && (purchased || !selectedToolName.equals(resources.getString(R.string.gradient)))) {
            // Other requested tools reopen on their tab. Brush, and gradient without a purchase, start
            // another screen, so only a tap on their tab starts it.
            tabLayout.selectTab(requestedTab);
        }

        return layout;
    }

    /**
     * If an OuterShadowEditor already exists, it is only pointed at element. Otherwise it is
     * created, placed and its tab selected. Exceptions are dropped without a message.
     */
    private void openSelectedTab(Layer element) {
        try {
            OuterShadowEditor shadowFragment = OuterShadowEditor.instance;
            if (shadowFragment == null) {
                if (element != null && resources != null) {
                    String toolName = resources.getString(R.string.outer_shadow);
                    this.element = element;
                    // Reset first so that a non-framed layer leaves textElement null instead of
                    // keeping the previous layer.
                    this.textElement = null;
                    if ((element instanceof FramedBitmapLayer)) {
                        this.textElement = (FramedBitmapLayer) element;
                    }
                    // These fixed positions are only used by the tab selection below when
                    // outerShadowTab is null; otherwise the index is read back from the tab layout
                    // after selecting outerShadowTab.
                    selectedTabIndex = this.textElement != null ? 7 : 4;

                    // Fetched through getInstance with outerShadowListener, the same route
                    // createToolFragment uses for this tool.
                    currentFragment = OuterShadowEditor.getInstance(resources, outerShadowListener, element);

                    nameView.setText(toolName);
                    androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.container_edit_text, currentFragment);
                    transaction.setReorderingAllowed(true);
                    transaction.commit();

                    if (this.containerLayout.getVisibility() == View.GONE) {
                        this.containerLayout.setVisibility(View.VISIBLE);
                        this.basicToolLayout.setVisibility(View.GONE);
                    }

                    if (this.outerShadowTab != null) {
                        // selectTab with false only skips the indicator animation; the selected
                        // listener still runs and recolours the tab.
                        this.tabLayout.selectTab(this.outerShadowTab, false);
                        selectedTabIndex = this.tabLayout.getSelectedTabPosition();
                    } else {
                        this.tabLayout.selectTab(this.tabLayout.getTabAt(selectedTabIndex), true);
                    }
                }
            } else {
                // An existing editor is only re-pointed: no transaction, visibility change or tab
                // selection happens in this branch.
                shadowFragment.bindTarget(element);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares toolName with each resource title in turn, first match wins. Color splits by layer
     * kind; for a layer that is neither FramedBitmapLayer nor BitmapSticker, color matches no
     * branch and reaches the final else, giving ImageEditFragment. Titles with no branch, such as
     * round and edit, also end there.
     */
    public androidx.fragment.app.Fragment createToolFragment(String toolName) {
        if (toolName.equals(resources.getString(R.string.color)) && this.element instanceof FramedBitmapLayer) {
            ColorPickerFragment2 fragment;
            // Lazy singleton under the class lock: it is built once with the current element, and
            // later calls return it unchanged, ignoring their arguments; setElement rebinds it to
            // a new layer.
            synchronized (ColorPickerFragment2.class) {
                if (ColorPickerFragment2.instance == null) {
                    ColorPickerFragment2.instance = new ColorPickerFragment2(this.resources, this.callback, (FramedBitmapLayer) this.element);
                }
                fragment = ColorPickerFragment2.instance;
            }
            return fragment;
        } else if (toolName.equals(resources.getString(R.string.color)) && this.element instanceof BitmapSticker) {
            FillColorFragment fragment;
            synchronized (FillColorFragment.class) {
                if (FillColorFragment.current == null) {
                    FillColorFragment.current = new FillColorFragment(this.resources, this.callback, (BitmapSticker) this.element);
                }
                fragment = FillColorFragment.current;
            }
            return fragment;
        } else if (toolName.equals(resources.getString(R.string.stroke))) {
            StrokeEditor fragment;
            synchronized (StrokeEditor.class) {
                if (StrokeEditor.current == null) {
                    StrokeEditor.current = new StrokeEditor(this.resources, this.callback, this.element);
                }
                fragment = StrokeEditor.current;
            }
            return fragment;
        } else if (toolName.equals(resources.getString(R.string.outer_shadow))) {
            return OuterShadowEditor.getInstance(this.resources, outerShadowListener, element);
        } else if (toolName.equals(resources.getString(R.string.inner_shadow))) {
            OutlineFragment fragment;
            synchronized (OutlineFragment.class) {
                if (OutlineFragment.instance == null) {
                    OutlineFragment.instance = new OutlineFragment(this.resources, this.callback, this.element);
                }
                fragment = OutlineFragment.instance;
            }
            return fragment;
        } else if (toolName.equals(resources.getString(R.string.overlay))) {
            // Passes the layer's current transition, which may be null, together with
            // overlayListener, whose edits are ignored while the layer has no overlay.
            return OverlayFragment.newEditorInstance(resources, element.getTransform().transition, overlayListener);
        } else if (toolName.equals(resources.getString(R.string.gradient))) {
            // textElement is null for a non-framed layer, although addTabs only adds the gradient
            // tab for framed layers.
            return GradientColorFragment2.getInstance(resources, callback, textElement);
        } else if (toolName.equals(resources.getString(R.string.border))) {
            return BorderImageFragment.getInstance(this.resources, this.callback, this.element);
        } else if (toolName.equals(resources.getString(R.string.opacity))) {
            return OpacityFragment.getInstance(this.resources, this.element, opacityListener);
        } else if (toolName.equals(resources.getString(R.string.shadow))) {
            return ShadowFragment.getInstance(this.resources, shadowListener, this.element);
        } else if (toolName.equals(resources.getString(R.string.layer))) {
            return LayerSetupFragment.getInstance(this.resources, layerListener, this.element);
        } else if (toolName.equals(resources.getString(R.string.rotate))) {
            return RotateFragment.getInstance(rotateListener, this.element);
        } else if (toolName.equals(resources.getString(R.string.skew))) {
            return SkewFragment.getInstance(this.resources, skewListener, this.element);

        } else if (toolName.equals(resources.getString(R.string.move))) {
            return TransformTextFragment.getInstance(resources, moveListener, element);

        } else {
            return ImageEditFragment.getInstance(resources, callback, this.element);
        }
    }

    /**
     * Inflates the tab's custom view with no parent and copies the tab's text into it, so the tab
     * must already have its text set or getText().toString() throws; setTabColor relies on this
     * custom view existing.
     */
    public void setupTabIcon(TabLayout.Tab tab, int iconResId) {
        View tabView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
        ImageView icon = tabView.findViewById(R.id.icon);
        TextCustumFont title = tabView.findViewById(R.id.name);

        title.setText(tab.getText().toString());
        icon.setImageResource(iconResId);
        tab.setCustomView(tabView);
    }

    public static void setTabColor(ScaleFragment scaleFragment, TabLayout.Tab tab, int color) {
        // Tints the icon and the title of the tab's custom view with the same colour.
        View tabView = tab.getCustomView();
        ((ImageView) tabView.findViewById(R.id.icon)).setColorFilter(color);
        ((TextCustumFont) tabView.findViewById(R.id.name)).setTextColor(color);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Tabs are added in a fixed order, so positions depend on the layer. A non-framed layer gets
     * 12 tabs (move, round, stroke, color, opacity, outer shadow, inner shadow, shadow, rotate,
     * layer, border, skew). A framed layer with a frame source and no bitmap source gets 7 (move,
     * brush, opacity, outer shadow, rotate, layer, skew).
     */
    public void addTabs() {

        // False whenever textElement is null, so every tab guarded by !hasFrameSource appears for
        // non-framed layers.
        boolean hasFrameSource = textElement != null && textElement.frame.source != null;
        //Move
        TabLayout.Tab tab = tabLayout.newTab();
        UiHelper.setTabTitle(resources, R.string.move, tab, R.drawable.ic_move_tab);
        setupTabIcon(tab, R.drawable.ic_move_tab);
        // Move is added first without selecting it; addTab(tab) without a flag selects only when
        // the layout is still empty, so none of the later tabs is selected either and building
        // tabs opens no tool.
        tabLayout.addTab(tab, false);
        if (textElement != null) {
            //Brush
            if (!textElement.usesBitmapSource) {
                tab = tabLayout.newTab();
                UiHelper.setTabTitle(resources, R.string.brush, tab, R.drawable.icone_brsuh);
                setupTabIcon(tab, R.drawable.icone_brsuh);
                tabLayout.addTab(tab, false);
            }
            //Overlay
            if (!hasFrameSource) {
                tab = tabLayout.newTab();
                UiHelper.setTabTitle(resources, R.string.overlay, tab, R.drawable.color_overlay);
                setupTabIcon(tab, R.drawable.color_overlay);
                tabLayout.addTab(tab, false);
            }
        }
        if (!hasFrameSource) {
            //Border Rounding
            tab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.round, tab, R.drawable.ic_rounded_corner);
            setupTabIcon(tab, R.drawable.ic_rounded_corner);
            tabLayout.addTab(tab, false);
            // Stroke
            tab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.stroke, tab, R.drawable.tab_outline_shape_ic);
            setupTabIcon(tab, R.drawable.tab_outline_shape_ic);
            tabLayout.addTab(tab);
        }

        if (textElement != null) {
            if (!hasFrameSource) {
                //Gradient
                tab = tabLayout.newTab();
                UiHelper.setTabTitle(resources, R.string.gradient, tab, R.drawable.tab_gradient_);
                setupTabIcon(tab, R.drawable.tab_gradient_);
                tabLayout.addTab(tab);
            }
        }

        if (!hasFrameSource) {
            TabLayout.Tab CorderTab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.color, CorderTab, R.drawable.ic_color_dialog);
            setupTabIcon(CorderTab, R.drawable.ic_color_dialog);
            tabLayout.addTab(CorderTab, false);
        }

        //Opacity
        TabLayout.Tab opacityTab = tabLayout.newTab();
        opacityTab.setText(resources.getString(R.string.opacity));
        setupTabIcon(opacityTab, R.drawable.ic_opacity_tab);
        opacityTab.setIcon(R.drawable.ic_opacity_tab);
        tabLayout.addTab(opacityTab);


        // Outer Shadow tab after Opacity
        outerShadowTab = tabLayout.newTab();
        // These two tabs set text and icon directly instead of through UiHelper.setTabTitle; the
        // text must be set before setupTabIcon reads it.
        outerShadowTab.setText(resources.getString(R.string.outer_shadow));
        outerShadowTab.setIcon(R.drawable.glow_shadow);
        setupTabIcon(outerShadowTab, R.drawable.glow_shadow);
        tabLayout.addTab(outerShadowTab);

        if (!hasFrameSource) {
            TabLayout.Tab customShadowTab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.inner_shadow, customShadowTab, R.drawable.tab_shadow_ic);
            setupTabIcon(customShadowTab, R.drawable.tab_shadow_ic);
            tabLayout.addTab(customShadowTab);
        }

        if (!hasFrameSource) {
            //Shadow
            TabLayout.Tab shadowTab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.shadow, shadowTab, R.drawable.tab_shadow_ic);
            setupTabIcon(shadowTab, R.drawable.tab_shadow_ic);
            tabLayout.addTab(shadowTab);
        }

        //Rotate
        TabLayout.Tab rotateTab = tabLayout.newTab();
        UiHelper.setTabTitle(resources, R.string.rotate, rotateTab, R.drawable.ic_rotate_tab);
        setupTabIcon(rotateTab, R.drawable.ic_rotate_tab);
        tabLayout.addTab(rotateTab);

        TabLayout.Tab layerTab = tabLayout.newTab();
        UiHelper.setTabTitle(resources, R.string.layer, layerTab, R.drawable.icone_layer);
        setupTabIcon(layerTab, R.drawable.icone_layer);
        tabLayout.addTab(layerTab);

        if (!hasFrameSource) {
            TabLayout.Tab borderTab = tabLayout.newTab();
            UiHelper.setTabTitle(resources, R.string.border, borderTab, R.drawable.tab_border_ic);
            setupTabIcon(borderTab, R.drawable.tab_border_ic);
            tabLayout.addTab(borderTab);
        }
        //Skew
        TabLayout.Tab skewTab = tabLayout.newTab();
        UiHelper.setTabTitle(resources, R.string.skew, skewTab, R.drawable.tab_skew_ic);
        setupTabIcon(skewTab, R.drawable.tab_skew_ic);
        tabLayout.addTab(skewTab);


    }

    /**
     * Sends the final tool name to the callback; onDestroy clears the listeners. Only the ImageEdit,
     * TransformText and Shadow singletons are reset here, so those three are rebuilt next time and
     * the others are reused.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.callback != null) {
            // The title may be null when no tab is selected or tabLayout was never set.
            this.callback.applyText(element, getSelectedToolName());
        }
        ImageEditFragment.instance = null;
        TransformTextFragment.instance = null;
        ShadowFragment.instance = null;


        // Resets the static slot, the only write to it in this class.
        instance = null;
        if (this.viewBinding != null) {
            // The root's children are detached before the binding is dropped, and setElement stops
            // rebuilding tabs once viewBinding is null.
            viewBinding.layout.removeAllViews();
            viewBinding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, createToolFragment would hand null listeners to any tool it builds.
        this.outerShadowListener = null;
        this.skewListener = null;
        this.overlayListener = null;
        this.opacityListener = null;
        this.rotateListener = null;
        this.layerListener = null;
        this.shadowListener = null;
    }

    public String getSelectedToolName() {
        // Returns the title of the selected tab. With no selection, getSelectedTabPosition is -1
        // and getTabAt returns null, so the exception is caught and null is returned; the same
        // happens when tabLayout is null or the text is null.
        try {
            TabLayout.Tab tab = this.tabLayout.getTabAt(this.tabLayout.getSelectedTabPosition());
            return tab.getText().toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for move, shadow, opacity, skew, rotate and layer; false when no tab is selected.
     */
    public boolean isTransformTool() {
        String name = getSelectedToolName();
        if (name == null)
            return false;
        if (name.equals(this.resources.getString(R.string.move))) {
            return true;
        }
        if (name.equals(this.resources.getString(R.string.shadow))) {
            return true;
        }
        if (name.equals(this.resources.getString(R.string.opacity))) {
            return true;
        }
        if (name.equals(this.resources.getString(R.string.skew))) {
            return true;
        }
        if (name.equals(this.resources.getString(R.string.rotate))) {
            return true;
        }
        return name.equals(this.resources.getString(R.string.layer));
    }

    /**
     * Swaps the edited layer. The tab set counts as changed only when the view exists and the
     * layer kind changes between BitmapSticker and FramedBitmapLayer, or both are framed but
     * differ in having a frame source or in usesBitmapSource. Any other pair, such as sticker to
     * sticker, keeps the tabs. A null layer is ignored.
     */
    public void setElement(Layer element) {
        if (element == null)
            return;
        boolean isFramed = element instanceof FramedBitmapLayer;
        // Updated before the comparison; the comparison reads the previous layer from
        // this.element, which is still the old value.
        this.textElement = isFramed ? (FramedBitmapLayer) element : null;
        // The tab set depends on the layer kind, its source and its bitmap mode
        boolean tabsChanged;
        if (this.viewBinding != null) {
            Layer previous = this.element;
            tabsChanged = previous instanceof BitmapSticker && isFramed;
            boolean wasFramed = previous instanceof FramedBitmapLayer;
            if (wasFramed && element instanceof BitmapSticker) {
                tabsChanged = true;
            }
            if (wasFramed && isFramed) {
                // True exactly when both frame sources are null or both are non-null; a mismatch
                // goes to the else branch and marks the tabs as changed.
                if ((((FramedBitmapLayer) previous).frame.source != null || ((FramedBitmapLayer) element).frame.source == null)
                        && (((FramedBitmapLayer) previous).frame.source == null || ((FramedBitmapLayer) element).frame.source != null)) {
                    boolean previousUsesBitmap = ((FramedBitmapLayer) previous).usesBitmapSource;
                    boolean usesBitmap = ((FramedBitmapLayer) element).usesBitmapSource;
                    // Either order of mismatch in usesBitmapSource changes the tab set, because
                    // the brush tab depends on it.
                    if (previousUsesBitmap && !usesBitmap || usesBitmap && !previousUsesBitmap) {
                        tabsChanged = true;
                    }
                } else {
                    tabsChanged = true;
                }
            }
        } else {
            tabsChanged = false;
        }
        this.element = element;
        updateSizeText();
        // Taken from the tab layout before any rebuild, so it names the tool that was selected for
        // the previous layer.
        this.selectedToolName = getSelectedToolName();

        // Measured before the tabs are rebuilt; the rebinding below runs only when a tool panel
        // was open.
        boolean toolOpen = containerLayout != null && this.containerLayout.getVisibility() == View.VISIBLE;

        if (tabsChanged) {
            String toolName = getSelectedToolName();
            boolean keepTabs;
            if (toolName != null && this.resources != null) {
                // If the current tool is in this list, the old tabs are kept even when the tab set
                // changed, unless the new layer is not framed; then they are rebuilt and the
                // tool's tab is selected again.
                keepTabs = toolName.equals(this.resources.getString(R.string.move))
                        || toolName.equals(this.resources.getString(R.string.shadow))
                        || toolName.equals(this.resources.getString(R.string.opacity))
                        || toolName.equals(this.resources.getString(R.string.skew))
                        || toolName.equals(this.resources.getString(R.string.rotate))
                        || toolName.equals(this.resources.getString(R.string.border))
                        || toolName.equals(this.resources.getString(R.string.stroke))
                        || toolName.equals(this.resources.getString(R.string.edit))
                        || toolName.equals(this.resources.getString(R.string.outer_shadow))
                        || toolName.equals(this.resources.getString(R.string.layer));
            } else {
                keepTabs = false;
            }
            // Example: Opacity is open and the new layer is framed, so the old tabs stay; if the
            // new layer is a BitmapSticker, the tabs are rebuilt and the Opacity tab is selected
            // again. With Color open, keepTabs is false, so the tabs are rebuilt and none is
            // reselected.
            if (!keepTabs || !isFramed) {
                tabLayout.removeAllTabs();
                this.addTabs();
                if (keepTabs) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        // toolName is non-null here because keepTabs can only be true when it was.
                        if (tab != null && tab.getText() != null && toolName.equals(tab.getText().toString())) {
                            this.selectedTabIndex = i;
                            tabLayout.selectTab(tab);
                            break;
                        }
                    }
                }
            }
        }
        if (toolOpen) {

            try {
                // Rebinds the open tool to the new layer by its name. If selectedToolName is null,
                // equals throws and the catch below falls back to the first tab.
                if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.edit))) {
                    ImageEditFragment editFragment = ImageEditFragment.instance;
                    if (editFragment != null) {
                        editFragment.updateLayer(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.color)) &&
                        ColorPickerFragment2.instance != null && (this.element instanceof FramedBitmapLayer) &&
                        !tabsChanged) {
                    ColorPickerFragment2.instance.updateFromElement(this.element);
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.skew))) {
                    SkewFragment skewFragment = SkewFragment.instance;
                    if (skewFragment != null) {
                        skewFragment.bindTarget(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.shadow))) {
                    ShadowFragment shadowFragment = ShadowFragment.instance;
                    if (shadowFragment != null) {
                        shadowFragment.bindItem(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.outer_shadow))) {
                    OuterShadowEditor outerShadowFragment = OuterShadowEditor.instance;
                    if (outerShadowFragment != null) {
                        outerShadowFragment.bindTarget(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.opacity))) {
                    OpacityFragment opacityFragment = OpacityFragment.instance;
                    if (opacityFragment != null) {
                        opacityFragment.bindItem(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.border))) {
                    BorderImageFragment borderFragment = BorderImageFragment.instance;
                    if (borderFragment != null) {
                        borderFragment.setTarget(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.overlay))) {
                    OverlayFragment overlayFragment = OverlayFragment.instance;
                    if (overlayFragment != null) {
                        overlayFragment.overlay = this.element.getTransform().transition;
                        // A layer with no overlay gets a new empty ColorGradient, and the
                        // fragment's callback receives it so the layer can store it and render.
                        if (overlayFragment.overlay == null) {
                            ColorGradient gradient = new ColorGradient();
                            overlayFragment.overlay = gradient;
                            overlayFragment.callback.onOverlayCreated(gradient);
                        }

                        // The label is refreshed from the seek bar's current progress; the seek
                        // bar itself is not moved here.
                        int p = overlayFragment.opacitySeekBar.getProgress();
                        overlayFragment.opacityText.setText(String.valueOf(p));
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.stroke))) {
                    StrokeEditor outlineFragment = StrokeEditor.current;
                    if (outlineFragment != null) {
                        outlineFragment.setElement(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.gradient))) {
                    GradientColorFragment2 gradientFragment = GradientColorFragment2.instance;
                    if (gradientFragment != null) {
                        gradientFragment.setLayer(this.element);
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.move))) {
                    TransformTextFragment transformFragment = TransformTextFragment.instance;
                    if (transformFragment != null) {
                        // These tools are rebound by assigning their field directly, with no other
                        // call.
                        transformFragment.editor = this.element;
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.layer))) {
                    LayerSetupFragment layerFragment = LayerSetupFragment.instance;
                    if (layerFragment != null) {
                        layerFragment.layer = this.element;
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.rotate))) {
                    RotateFragment rotateFragment = RotateFragment.current;
                    if (rotateFragment != null) {
                        rotateFragment.model = this.element;
                    }
                } else if (this.resources != null && this.selectedToolName.equals(this.resources.getString(R.string.color)) && !tabsChanged) {
                    FillColorFragment fillFragment = FillColorFragment.current;
                    if (fillFragment != null) {
                        fillFragment.bindLayer(this.element);
                    }
                } else if (tabsChanged) {
                    // Any other open tool after a tab set change is closed by selecting the first
                    // tab (move) and placing its fragment. selectedTabIndex is set to 0 first, so
                    // onTabSelected only recolours and does not open it a second time.
                    this.selectedTabIndex = 0;
                    this.tabLayout.selectTab(this.tabLayout.getTabAt(0), true);
                    androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.container_edit_text, createToolFragment(this.tabLayout.getTabAt(0).getText().toString()));
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                }
            } catch (Exception e) {
                // Any failure during rebinding takes the same fallback to the first tab, provided
                // the tab layout exists.
                this.selectedTabIndex = 0;
                if (this.tabLayout != null) {
                    this.tabLayout.selectTab(this.tabLayout.getTabAt(0), true);
                    androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.container_edit_text, createToolFragment(this.tabLayout.getTabAt(0).getText().toString()));
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Same formula as in onCreateView; nothing happens before the view exists or without a layer.
     * Scales 0.5 and 2.0 give (int)(0.5 * 130) = 65.
     */
    public void updateSizeText() {
        if (sizeView != null && element != null) {
            minSize = Math.min(element.getTransform().scaleX, element.getTransform().scaleY);
            sizeValue = (int) (minSize * 130);
            sizeView.setText(String.valueOf(sizeValue));
        }
    }

    /**
     * Everything this fragment, its tool listeners and the render tasks ask of the editor host.
     */
    public interface EditorCallback extends Callback {

        /**
         * Called from onDestroyView with the layer and the selected tab title, which may be null.
         */
        void applyText(Layer textObject, String drawType);

        void applyAnimation(Layer item, EditAction action);

        void applyShadowStyle(Layer item, ShadowMode mode);

        void onLayer();

        void showOverlayEditor(OverlayListener overlayListener);

        void showGradientEditor();

        void showBrushEditor(FramedBitmapLayer bitmapLayer);

        void showCropEditor(FramedBitmapLayer bitmapLayer);

        void showBrushTool();

        void onOpacityChanged(Layer item);
        void onShadowChanged(Layer item);
        void onBackToTools();

        void moveElement(Layer layer , float dx, float dy);

        void onSkew();

        /**
         * Called with true before a background render or a tool's update and with false from
         * UI-thread code after it finishes.
         */
        void setBusy(boolean busy);

        void onRotate();


        void onDeleteLayer(Layer item);

        void onBack();
    }


}
