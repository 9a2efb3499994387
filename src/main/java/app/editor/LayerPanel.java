/*
 * Builds the shape-layer editing panel: a fragment with a row of basic tools (duplicate, delete,
 * size and flip buttons) and a scrollable tab bar whose tabs each open a sub-editor fragment in a
 * child container. onCreateView checks the layout, wires the buttons and tabs, and registers this
 * panel in the static instance field. Picking a tab sets selectedTabIndex, and refreshTab then
 * builds the matching sub-editor through createFragmentForTab. Each sub-editor gets one of the
 * listener fields, which forward its events to the GeometryEditListener callback, mostly passing
 * the panel's current target. applyLayer points the panel and the static sub-editor instances it
 * finds at another layer. onDestroyView reports the open tab, nulls most listener fields and
 * clears several of those static instances.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import types.EditAction;
import types.ShadowMode;
import app.editor2.EffectState;
import app.editor2.Gradient;
import app.editor2.GradientHolder;
import app.editor2.Outline2;
import app.sticker.Layer;
import app.sticker.ShapeLayer;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.Callback;
import app.ui.binding.LinearLayoutBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

public class LayerPanel extends androidx.fragment.app.Fragment {

    /**
     * Wraps the inflated root LinearLayout. It is set only when every required child view was
     * found, and onDestroyView empties the layout and nulls it.
     */
    public LinearLayoutBinding binding;
    /**
     * Static pointer to the panel whose view was created most recently. onDestroyView clears it
     * only while it still points at the panel being torn down, so a newer panel's registration
     * survives an older one's teardown.
     */
    public static LayerPanel instance;
    /**
     * Holds the target cast to ShapeLayer when the target is one. It keeps its previous value when
     * a non-shape layer is applied.
     */
    public ShapeLayer currentShape;
    /**
     * Tab title to start on, compared against localized resource strings. onCreateView replaces
     * null with the move title, and only the outer shadow title opens an editor at creation.
     */
    public String initialTab;
    /**
     * The layer the listeners report to the callback. The listeners read this field at the moment
     * they fire, so once applyLayer replaces it, later events go to the new layer.
     */
    public Layer target;
    /**
     * Source of every tab title. createFragmentForTab matches the selected tab's text against
     * strings from here, so titles and lookups must come from the same Resources.
     */
    public Resources resources;
    public TextView nameView;
    public TabLayout tabLayout;
    public LinearLayout containerLayout;
    public LinearLayout basicToolLayout;
    /**
     * The sub-editor currently placed in the container_edit_text slot, or null after the child
     * back button removes it.
     */
    public androidx.fragment.app.Fragment subFragment;
    /**
     * Shows the target's scale percentage; it stays null until onCreateView finds tv_size, and
     * updateSizeText does nothing while it is null.
     */
    public TextView sizeText;
    /**
     * Index of the tab whose editor refreshTab shows; -1 means no editor is open, both at start
     * and after the child back button.
     */
    public int selectedTabIndex = -1;
    /**
     * Receiver of every event the panel forwards. Most listeners check it for null before each
     * call, so a panel without a callback still reacts to taps but reports nothing.
     */
    public GeometryEditListener callback;

    /**
     * Outer shadow events. Style changes and redraw requests both redraw the current target with
     * no edit action, while a layer pick is reported as a glow shadow effect change on the layer
     * handed in rather than on target.
     */
    public OuterShadowEditor.OutlineListener outerShadowListener = new OuterShadowEditor.OutlineListener() {
        @Override
        public void onStyleChanged() {
            if (callback != null) {
                callback.onTransform(target, null);
            }
        }

        @Override
        public void onLayerSelected(Layer layer) {
            if (callback != null) {
                callback.onEffectChanged(layer, ShadowMode.GLOW_SHADOW);
            }
        }

        @Override
        public void onRedrawRequested() {
            if (callback != null) {
                callback.onTransform(target, null);
            }
        }
    };
    /**
     * One BlendHost per panel, handed to the pattern editor the first time createFragmentForTab
     * builds it.
     */
    public BlendingEffectListener fillListener = new BlendHost();

    /**
     * Host handed to BlendingEffectFragment; it reaches this panel through editor.
     */
    public final class BlendHost implements BlendingEffectListener {
        public final LayerPanel editor = LayerPanel.this;
    }
    /**
     * Every skew change redraws the current target with no edit action.
     */
    public SkewFragment.SkewChangeListener skewListener = new SkewFragment.SkewChangeListener() {
        @Override
        public void onChanged() {
            if (callback != null) {
                callback.onTransform(target, null);
            }
        }
    };
    /**
     * Brackets shadow updates with a loading state: onBeforeUpdate turns it on, and
     * onUpdateFinished redraws the target and turns it off. onItemChanged reports a plain shadow
     * effect change, and onDirtyCleared reports an edit finish.
     */
    public ShadowFragment.ShadowCallback shadowListener = new ShadowFragment.ShadowCallback() {
        @Override
        public void onUpdateFinished() {
            if (callback != null) {
                callback.onTransform(target, null);
                callback.setLoading(false);
            }
        }

        @Override
        public void onItemChanged(Layer layer) {
            callback.onEffectChanged(layer, ShadowMode.SHADOW);
        }

        @Override
        public void onDirtyCleared() {
            if (callback != null) {
                callback.onEditFinished();
            }
        }

        @Override
        public void onBeforeUpdate() {
            if (callback != null) {
                callback.setLoading(true);
            }
        }
    };
    /**
     * onOpacityCommit turns the loading state on; each onOpacityChanged redraws the target and
     * then turns it off.
     */
    public OpacityFragment.OpacityListener opacityListener = new OpacityFragment.OpacityListener() {
        @Override
        public void onOpacityChanged() {
            if (callback != null) {
                callback.onTransform(target, null);
                callback.setLoading(false);
            }
        }

        @Override
        public void onOpacityCommit() {
            if (callback != null) {
                callback.setLoading(true);
            }
        }
    };
    /**
     * Layer arrangement actions map one to one onto callback methods; a duplicate is reported
     * through onMoveTo with both coordinates -1.
     */
    public LayerSetupFragment.LayerSetupListener layerListener = new LayerSetupFragment.LayerSetupListener() {
        @Override
        public void onDuplicate(Layer layer) {
            if (callback != null) {
                callback.onMoveTo(layer, -1.0F, -1.0F);
            }
        }

        @Override
        public void onDelete(Layer layer) {
            if (callback != null) {
                callback.onDeleteLayer(layer);
            }
        }

        @Override
        public void onMoveBackward(Layer layer) {
            if (callback != null) {
                callback.onMoveBackward(layer);
            }
        }

        @Override
        public void onMoveForward(Layer layer) {
            if (callback != null) {
                callback.onMoveForward(layer);
            }
        }
    };
    /**
     * Each rotation change first reports an edit finish, then redraws the target tagged with
     * EditAction.ROTATE. It is the only listener here that passes a non-null action to
     * onTransform.
     */
    public RotateFragment.RotateListener rotateListener = new RotateFragment.RotateListener() {
        @Override
        public void onChange() {
            if (callback != null) {
                callback.onEditFinished();
                callback.onTransform(target, EditAction.ROTATE);
            }
        }
    };
    /**
     * Move editor events: redraw redraws the target, release reports the end of a drag through
     * onMoveDrag, and beginEdit reports onEditFinished. The field is final, so onDestroyView
     * leaves it in place while it nulls the other listener fields.
     */
    public final TransformTextFragment.TransformCallback moveListener = new TransformTextFragment.TransformCallback() {
        @Override
        public void redraw() {
            if (callback != null) {
                callback.onTransform(target, null);
            }
        }

        @Override
        public void release() {
            if (callback != null) {
                callback.onMoveDrag();
            }
        }

        @Override
        public void beginEdit() {
            if (callback != null) {
                callback.onEditFinished();
            }
        }
    };

    /**
     * Used when the framework re-creates the fragment. Callback, target and resources are then
     * null, so onCreateView returns the inflated layout without wiring any buttons or tabs.
     */
    public LayerPanel() {
    }

    /**
     * Normal entry point; stores the editing context that onCreateView and the listeners depend
     * on. The GeometryCallback is assigned to a GeometryEditListener field, so it has to be of
     * that type.
     */
    public LayerPanel(Resources mRes, String initialTab, NewStudioActivity.GeometryCallback callback, Layer targetLayer) {
        this.callback = callback;
        this.target = targetLayer;
        this.initialTab = initialTab;
        this.resources = mRes;
    }

    /**
     * Tears the panel down in order. It first reports the open tab to the callback while the tab
     * bar still exists, then nulls listeners and static editor instances, and finally empties the
     * layout before handing over to the framework.
     */
    @Override
    public final void onDestroyView() {
        if (this.callback != null) {
            Layer layer = this.target;
            // Stays null when no tab is selected: getSelectedTabPosition gives -1, getTabAt(-1)
            // gives null, and the NullPointerException that follows is swallowed.
            String name = null;
            try {
                name = this.tabLayout.getTabAt(this.tabLayout.getSelectedTabPosition()).getText().toString();
            } catch (Exception ignored) {
            }
            this.callback.onTabSaved(layer, name);
        }
        // Nulls the listener fields one by one; moveListener is final and keeps its value.
        this.outerShadowListener = null;
        this.fillListener = null;
        this.layerListener = null;
        this.rotateListener = null;
        if (instance == this) {
            instance = null;
        }
        this.opacityListener = null;
        this.skewListener = null;
        // For the pattern, stroke and color editors, createFragmentForTab builds a new instance
        // only while the static field is null. Clearing these fields lets the next panel create
        // editors bound to its own listeners and target instead of reusing ones made for this
        // panel.
        TransformTextFragment.instance = null;
        ShadowFragment.instance = null;
        BlendingEffectFragment.instance = null;
        OuterShadowEditor.instance = null;
        OutlineStyleFragment.instance = null;
        GradientColorFragment3.instance = null;
        this.shadowListener = null;
        // Removes the child views from the root layout before dropping the binding.
        LinearLayoutBinding b = this.binding;
        if (b != null) {
            b.layout.removeAllViews();
            this.binding = null;
        }
        super.onDestroyView();
    }


    /**
     * Gives a tab a custom view from layout_tablayout holding the icon and the tab's own text. The
     * tab's text must already be set, because it is read with toString(). tintTab later relies on
     * this view's icon and name children.
     */
    public final void setTabView(TabLayout.Tab tab, int icon) {
        View tabView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
        ImageView iconView = tabView.findViewById(R.id.icon);
        TextCustumFont nameTab = tabView.findViewById(R.id.name);
        nameTab.setText(tab.getText().toString());
        iconView.setImageResource(icon);
        tab.setCustomView(tabView);
    }

    /**
     * Maps a tab title to its sub-editor by comparing it with each localized string in turn; a
     * title that matches none gives null. The pattern, stroke and color editors are class-wide
     * singletons created under a lock on their class. A later request returns the existing editor
     * with the listener and layer it was first built with. The other editors come from their own
     * getInstance methods.
     */
    public final androidx.fragment.app.Fragment createFragmentForTab(String tabName) {
        if (tabName.equals(resources.getString(R.string.pattern))) {
            Resources res = resources;
            BlendingEffectListener listener = fillListener;
            // The target's current mask, which may be null; it reaches the editor only when the
            // editor is first created.
            EffectState effectState = target.getTransform().mask;
            BlendingEffectFragment fragment;
            synchronized (BlendingEffectFragment.class) {
                if (BlendingEffectFragment.instance == null) {
                    BlendingEffectFragment.instance = new BlendingEffectFragment(res, listener, effectState);
                }
                fragment = BlendingEffectFragment.instance;
            }
            return fragment;
        } else if (tabName.equals(resources.getString(R.string.outer_shadow))) {
            return OuterShadowEditor.getInstance(resources, outerShadowListener, target);
        } else if (tabName.equals(resources.getString(R.string.stroke))) {
            Resources res = resources;
            // The stroke and color editors receive the panel's callback itself rather than one of
            // the adapter listeners above.
            GeometryEditListener listener = callback;
            // The stroke and color editors need a ShapeLayer target. Any other layer throws
            // ClassCastException here, which refreshTab catches and prints.
            ShapeLayer shape = (ShapeLayer) target;
            OutlineStyleFragment fragment;
            synchronized (OutlineStyleFragment.class) {
                if (OutlineStyleFragment.instance == null) {
                    OutlineStyleFragment.instance = new OutlineStyleFragment(res, listener, shape);
                }
                fragment = OutlineStyleFragment.instance;
            }
            return fragment;
        } else if (tabName.equals(resources.getString(R.string.color))) {
            Resources res = resources;
            GeometryEditListener listener = callback;
            ShapeLayer shape = (ShapeLayer) target;
            GradientColorFragment3 fragment;
            synchronized (GradientColorFragment3.class) {
                if (GradientColorFragment3.instance == null) {
                    GradientColorFragment3.instance = new GradientColorFragment3(res, listener, shape);
                }
                fragment = GradientColorFragment3.instance;
            }
            return fragment;
        } else if (tabName.equals(resources.getString(R.string.opacity))) {
            return OpacityFragment.getInstance(resources, target, opacityListener);
        } else if (tabName.equals(resources.getString(R.string.shadow))) {
            return ShadowFragment.getInstance(resources, shadowListener, target);
        } else if (tabName.equals(resources.getString(R.string.layer))) {
            return LayerSetupFragment.getInstance(resources, layerListener, target);
        } else if (tabName.equals(resources.getString(R.string.rotate))) {
            return RotateFragment.getInstance(rotateListener, target);
        } else if (tabName.equals(resources.getString(R.string.skew))) {
            return SkewFragment.getInstance(resources, skewListener, target);
        } else if (tabName.equals(resources.getString(R.string.move))) {
            return TransformTextFragment.getInstance(resources, moveListener, target);
        } else {
            return null;
        }
    }

    /**
     * Opens the editor for panel.selectedTabIndex: it reads that tab's title, builds the editor,
     * shows the title in nameView and swaps the editor into container_edit_text. With an index of
     * -1, getTabAt returns null, so the call ends in the catch block and nothing changes.
     */
    public static void refreshTab(LayerPanel panel) {
        try {
            String tabName = panel.tabLayout.getTabAt(panel.selectedTabIndex).getText().toString();
            panel.subFragment = panel.createFragmentForTab(tabName);
            panel.nameView.setText(tabName);
            androidx.fragment.app.FragmentManager fm = panel.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_edit_text, panel.subFragment);
            // Lets the FragmentManager optimise this replace together with any other pending
            // operations.
            ft.setReorderingAllowed(true);
            ft.commit();
            // 8 is View.GONE. The first editor opened swaps the basic tool row for the editor
            // container; while the container is already visible, only the editor inside it
            // changes.
            if (panel.containerLayout.getVisibility() == 8) {
                panel.containerLayout.setVisibility(View.VISIBLE);
                panel.basicToolLayout.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Switches the panel to another layer without rebuilding it. It updates target, the size text
     * and currentShape, then pushes the new layer into each sub-editor whose static instance
     * exists, so an open tab keeps editing whichever layer was applied last.
     */
    public final void applyLayer(Layer layer) {
        target = layer;
        updateSizeText();
        Layer item = target;
        if (item instanceof ShapeLayer) {
            currentShape = (ShapeLayer) item;
        }
        SkewFragment skew = SkewFragment.instance;
        if (skew != null) {
            skew.bindTarget(item);
        }
        ShadowFragment shadow = ShadowFragment.instance;
        if (shadow != null) {
            shadow.bindItem(target);
        }
        OpacityFragment opacity = OpacityFragment.instance;
        if (opacity != null) {
            opacity.bindItem(target);
        }
        OutlineStyleFragment outline = OutlineStyleFragment.instance;
        if (outline != null) {
            // The cast is unconditional, so while a stroke editor instance exists the new target
            // has to be a ShapeLayer. The editor's controls are touched only while its binding
            // exists.
            ShapeLayer layer2 = (ShapeLayer) target;
            if (outline.binding != null) {
                outline.textItem = layer2;
                Outline2 outlineData = layer2.geometry.stroke;
                outline.outline = outlineData;
                // The border switch is on only for a stroke with positive width. A stroke of width
                // 0, or no stroke at all, gives an unchecked switch and a disabled outline
                // section.
                boolean isBorder = outlineData != null && outlineData.width > 0.0f;
                outline.gradientCheck.setChecked(isBorder);
                outline.setOutlineEnabled(outline.binding.getLayout(), isBorder, false);
                // Size controls are refreshed only when there is stroke data to show.
                if (outline.outline != null) {
                    outline.updateSizeUi();
                }
            }
        }
        TransformTextFragment text = TransformTextFragment.instance;
        if (text != null) {
            text.editor = target;
        }
        LayerSetupFragment layerSet = LayerSetupFragment.instance;
        if (layerSet != null) {
            layerSet.layer = target;
        }
        RotateFragment rotate = RotateFragment.current;
        if (rotate != null) {
            rotate.model = target;
        }
        GradientColorFragment3 color = GradientColorFragment3.instance;
        if (color != null) {
            Layer item2 = target;
            // The color editor is updated only for shape layers that have a fill gradient; for
            // other layers it keeps its previous target and color.
            if (item2 instanceof ShapeLayer) {
                color.target = (ShapeLayer) item2;
                GradientHolder fillObj = color.target.geometry.fill;
                if (fillObj != null) {
                    Gradient gradient = fillObj.gradient;
                    if (gradient != null) {
                        color.colorView.setColor(gradient);
                        if (color.gradientBinding != null) {
                            // When AppUtils.isSelectionEqual returns false for the fill gradient,
                            // the gradient editor is shown. Otherwise its edit section is hidden
                            // if it is visible, where 0 is View.VISIBLE.
                            if (!AppUtils.isSelectionEqual(color.target.geometry.fill.gradient)) {
                                color.showGradientEditor(color.gradientBinding.gradientLayout);
                            } else {
                                View editGradient = color.gradientBinding.gradientLayout
                                        .findViewById(R.id.layout_edit_gradient);
                                if (editGradient.getVisibility() == 0) {
                                    editGradient = color.gradientBinding.gradientLayout
                                            .findViewById(R.id.layout_edit_gradient);
                                    editGradient.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }

        OuterShadowEditor instance = OuterShadowEditor.instance;
        if (instance != null) {
            instance.bindTarget(target);
        }
        // An open pattern editor edits the new layer's effect, or a default of its own when it has none.
        BlendingEffectFragment blend = BlendingEffectFragment.instance;
        if (blend != null) {
            blend.blendEffect = target.getTransform().mask != null ? target.getTransform().mask : new EffectState(220, R.drawable.pattern_islamic_1);
        }
    }

    /**
     * Shows the layer's scale as a whole percentage, taken from the smaller of the two axes and
     * truncated. For example, scaleX 1.5 and scaleY 0.456 give 45.6, shown as 45. Does nothing
     * before onCreateView has found the size text, or when there is no target.
     */
    public final void updateSizeText() {
        if (sizeText != null && target != null) {
            float scale = 100.0f * Math.min(target.getTransform().scaleY, target.getTransform().scaleX);
            sizeText.setText(String.valueOf((int) scale));
        }
    }

    /**
     * Each required view is looked up in turn while id tracks the one being checked. If a lookup
     * fails, the nesting falls through to the exception, whose message names that id. With every
     * view present, it builds the binding. When callback, target and resources are all set, it
     * also connects the buttons, builds the ten tabs and their listener, and may open the outer
     * shadow editor.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Set before anything else, so the static instance points here even when the layout check
        // below throws.
        instance = this;
        View view = inflater.inflate(R.layout.fragment_edit_geometrie,
                container, false);
        int id = R.id.btn_delete;
        if (ViewFinder.findChildView(view, R.id.btn_delete) != null) {
            id = R.id.btn_duplicate;
            if (ViewFinder.findChildView(view, R.id.btn_duplicate) != null) {
                id = R.id.btn_flip_horizantal;
                if (ViewFinder.findChildView(view, R.id.btn_flip_horizantal) != null) {
                    id = R.id.btn_flip_verical;
                    if (ViewFinder.findChildView(view, R.id.btn_flip_verical) != null) {
                        id = R.id.btn_moins_size;
                        if (ViewFinder.findChildView(view, R.id.btn_moins_size) != null) {
                            id = R.id.btn_onBack;
                            if (ViewFinder.findChildView(view, R.id.btn_onBack) != null) {
                                id = R.id.btn_onBack_child;
                                if (ViewFinder.findChildView(view, R.id.btn_onBack_child) != null) {
                                    id = R.id.btn_plus_size;
                                    if (ViewFinder.findChildView(view, R.id.btn_plus_size) != null) {
                                        id = R.id.container;
                                        if (ViewFinder.findChildView(view, R.id.container) != null) {
                                            id = R.id.container_edit_text;
                                            if (ViewFinder.findChildView(view, R.id.container_edit_text) != null) {
                                                id = R.id.layout_basic_tool_text;
                                                if (ViewFinder.findChildView(view, R.id.layout_basic_tool_text) != null) {
                                                    id = R.id.layout_flip;
                                                    if (ViewFinder.findChildView(view, R.id.layout_flip) != null) {
                                                        id = R.id.layout_tab;
                                                        if (ViewFinder.findChildView(view, R.id.layout_tab) != null) {
                                                            id = R.id.name_tool;
                                                            if (ViewFinder.findChildView(view, R.id.name_tool) != null) {
                                                                id = R.id.tab_layout;
                                                                if (ViewFinder.findChildView(view, R.id.tab_layout) != null) {
                                                                    id = R.id.toolbar;
                                                                    if (ViewFinder.findChildView(view, R.id.toolbar) != null) {
                                                                        id = R.id.tv_size;
                                                                        if (ViewFinder.findChildView(view, R.id.tv_size) != null) {
                                                                            // The root itself is cast to LinearLayout, so
                                                                            // fragment_edit_geometrie must have a LinearLayout
                                                                            // as its root.
                                                                            LinearLayout layout = (LinearLayout) view;
                                                                            binding = new LinearLayoutBinding(layout);
                                                                            // A re-created fragment reaches this check with
                                                                            // these fields null and gets back a bare layout.
                                                                            if (callback != null && target != null && resources != null) {
                                                                                if (target instanceof ShapeLayer) {
                                                                                    currentShape = (ShapeLayer) target;
                                                                                }
                                                                                tabLayout = layout
                                                                                        .findViewById(R.id.tab_layout);
                                                                                containerLayout = layout
                                                                                        .findViewById(R.id.container);
                                                                                basicToolLayout = layout
                                                                                        .findViewById(R.id.layout_basic_tool_text);
                                                                                nameView = layout
                                                                                        .findViewById(R.id.name_tool);
                                                                                if (target != null) {
                                                                                    layout.findViewById(R.id.btn_duplicate)
                                                                                            .setOnClickListener(new DelegatingClickListener(LayerPanel.this));
                                                                                    layout.findViewById(R.id.btn_delete)
                                                                                            .setOnClickListener(new PanelClickListener2(LayerPanel.this));
                                                                                    sizeText = layout
                                                                                            .findViewById(R.id.tv_size);
                                                                                    // Starting size percentage, computed the same way as
                                                                                    // in updateSizeText; for example, scaleX 2.0 and
                                                                                    // scaleY 1.25 give 125.
                                                                                    final float scale = 100.0f * Math.min(target.getTransform().scaleY, target.getTransform().scaleX);
                                                                                    // A one-element array, so that the plus and minus
                                                                                    // listeners below receive the same mutable holder,
                                                                                    // starting at the percentage shown.
                                                                                    final int[] scalePercent = new int[]{(int) scale};
                                                                                    sizeText.setText(String.valueOf(scalePercent[0]));
                                                                                    layout.findViewById(R.id.btn_plus_size)
                                                                                            .setOnClickListener(new ZoomClickListener(LayerPanel.this, scalePercent));
                                                                                    layout.findViewById(R.id.btn_moins_size)
                                                                                            .setOnClickListener(new ScaleDownListener(LayerPanel.this, scalePercent));
                                                                                    layout.findViewById(R.id.btn_flip_horizantal)
                                                                                            .setOnClickListener(new LayerToggleListener(LayerPanel.this));
                                                                                    layout.findViewById(R.id.btn_flip_verical)
                                                                                            .setOnClickListener(new ToggleDetailsListener(LayerPanel.this));
                                                                                }
                                                                                // Tabs are added in a fixed order that later code
                                                                                // depends on: move 0, color 1, stroke 2, pattern 3,
                                                                                // opacity 4, outer shadow 5, shadow 6, rotate 7,
                                                                                // layer 8, skew 9.
                                                                                TabLayout.Tab tabMove = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.move, tabMove, R.drawable.ic_move_tab);
                                                                                setTabView(tabMove, R.drawable.ic_move_tab);
                                                                                tabLayout.addTab(tabMove);
                                                                                TabLayout.Tab tabColor = tabLayout.newTab();
                                                                                tabColor.setText(resources.getString(R.string.color));
                                                                                setTabView(tabColor, R.drawable.ic_color_dialog);
                                                                                tabColor.setIcon(R.drawable.ic_color_dialog);
                                                                                // The color and pattern tabs set their text and icon
                                                                                // directly and are added without being selected.
                                                                                tabLayout.addTab(tabColor, false);
                                                                                TabLayout.Tab tabStroke = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.stroke, tabStroke, R.drawable.tab_outline_shape_ic);
                                                                                setTabView(tabStroke, R.drawable.tab_outline_shape_ic);
                                                                                tabLayout.addTab(tabStroke);
                                                                                TabLayout.Tab tabPattern = tabLayout.newTab();
                                                                                tabPattern.setText(resources.getString(R.string.pattern));
                                                                                setTabView(tabPattern, R.drawable.ic_color_dialog);
                                                                                tabPattern.setIcon(R.drawable.ic_color_dialog);
                                                                                tabLayout.addTab(tabPattern, false);
                                                                                TabLayout.Tab tabOpacity = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.opacity, tabOpacity, R.drawable.ic_opacity_tab);
                                                                                setTabView(tabOpacity, R.drawable.ic_opacity_tab);
                                                                                tabLayout.addTab(tabOpacity);
                                                                                TabLayout.Tab tabOuterShadow = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.outer_shadow, tabOuterShadow, R.drawable.glow_shadow);
                                                                                setTabView(tabOuterShadow, R.drawable.glow_shadow);
                                                                                tabLayout.addTab(tabOuterShadow);
                                                                                TabLayout.Tab tabShadow = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.shadow, tabShadow, R.drawable.tab_shadow_ic);
                                                                                setTabView(tabShadow, R.drawable.tab_shadow_ic);
                                                                                tabLayout.addTab(tabShadow);
                                                                                TabLayout.Tab tabRotate = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.rotate, tabRotate, R.drawable.ic_rotate_tab);
                                                                                setTabView(tabRotate, R.drawable.ic_rotate_tab);
                                                                                tabLayout.addTab(tabRotate);
                                                                                TabLayout.Tab tabLayer = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.layer, tabLayer, R.drawable.icone_layer);
                                                                                setTabView(tabLayer, R.drawable.icone_layer);
                                                                                tabLayout.addTab(tabLayer);
                                                                                TabLayout.Tab tabSkew = tabLayout.newTab();
                                                                                UiHelper.setTabTitle(resources, R.string.skew, tabSkew, R.drawable.tab_skew_ic);
                                                                                setTabView(tabSkew, R.drawable.tab_skew_ic);
                                                                                tabLayout.addTab(tabSkew);
                                                                                // Without a requested tab the move title is used;
                                                                                // only the outer shadow title changes what happens
                                                                                // below.
                                                                                if (initialTab == null) {
                                                                                    initialTab = resources.getString(R.string.move);
                                                                                }
                                                                                // Purchase state is read once here and captured by
                                                                                // the tab listener, so it holds for as long as this
                                                                                // view exists.
                                                                                boolean isPurchased = BillingPrefs.isAnyProductPurchased(requireContext());
                                                                                // Mode 0 is TabLayout's scrollable mode, which lets
                                                                                // the ten tabs overflow sideways.
                                                                                tabLayout.setTabMode(0);
                                                                                // Registered only after all tabs exist, so building
                                                                                // the bar opens no editor. Selecting and reselecting
                                                                                // share the same steps. The pattern tab without a
                                                                                // purchase reports onPremiumRequired and stops,
                                                                                // leaving selectedTabIndex unchanged. Any other tab,
                                                                                // or a failure while reading the title, records the
                                                                                // position and calls refreshTab.
                                                                                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                                                                    // The tab bar keeps its selection after the child
                                                                                    // back button closes an editor, so tapping that same
                                                                                    // tab again arrives here and reopens the editor.
                                                                                    @Override
                                                                                    public void onTabReselected(TabLayout.Tab tab) {
                                                                                        // Without a purchase the pattern tab only notifies the callback
                                                                                        if (!isPurchased) {
                                                                                            try {
                                                                                                String title = tabLayout.getTabAt(tab.getPosition()).getText().toString();
                                                                                                if (title.equals(resources.getString(R.string.pattern))) {
                                                                                                    if (callback != null) {
                                                                                                        callback.onPremiumRequired();
                                                                                                    }
                                                                                                    return;
                                                                                                }
                                                                                            } catch (Exception ignored) {
                                                                                            }
                                                                                        }
                                                                                        selectedTabIndex = tab.getPosition();
                                                                                        refreshTab(LayerPanel.this);
                                                                                    }

                                                                                    @Override
                                                                                    public void onTabSelected(TabLayout.Tab tab) {
                                                                                        // The tint is applied before the purchase check, so
                                                                                        // a blocked pattern tab still shows the selected
                                                                                        // tint.
                                                                                        tintTab(LayerPanel.this, tab, -15436826);
                                                                                        if (!isPurchased) {
                                                                                            try {
                                                                                                String title = tabLayout.getTabAt(tab.getPosition()).getText().toString();
                                                                                                if (title.equals(resources.getString(R.string.pattern))) {
                                                                                                    if (callback != null) {
                                                                                                        callback.onPremiumRequired();
                                                                                                    }
                                                                                                    return;
                                                                                                }
                                                                                            } catch (Exception ignored) {
                                                                                            }
                                                                                        }
                                                                                        selectedTabIndex = tab.getPosition();
                                                                                        refreshTab(LayerPanel.this);
                                                                                    }

                                                                                    @Override
                                                                                    public void onTabUnselected(TabLayout.Tab tab) {
                                                                                        // Puts the tab's icon and label back to the
                                                                                        // unselected tint.
                                                                                        tintTab(LayerPanel.this, tab, -2434342);
                                                                                    }
                                                                                });
                                                                                // The main back button only forwards to
                                                                                // callback.onBack.
                                                                                layout.findViewById(R.id.btn_onBack)
                                                                                        .setOnClickListener(v -> {
                                                                                            if (callback != null) {
                                                                                                callback.onBack();
                                                                                            }
                                                                                        });

                                                                                // Closes the open sub-editor. It swaps the basic
                                                                                // tools back in (0 is View.VISIBLE), removes the
                                                                                // editor through the child fragment manager, and
                                                                                // resets selectedTabIndex to -1.
                                                                                layout.findViewById(R.id.btn_onBack_child)
                                                                                        .setOnClickListener(v -> {
                                                                                            if (containerLayout.getVisibility() == 0) {
                                                                                                containerLayout.setVisibility(View.GONE);
                                                                                                basicToolLayout.setVisibility(View.VISIBLE);
                                                                                            }
                                                                                            if (subFragment != null) {
                                                                                                androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                                                                                                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                                                                                                ft.remove(subFragment);
                                                                                                ft.setReorderingAllowed(true);
                                                                                                ft.commit();
                                                                                                subFragment.onDestroyView();
                                                                                                subFragment = null;
                                                                                            }
                                                                                            selectedTabIndex = -1;
                                                                                        });

                                                                                // Opens the outer shadow editor directly, but only
                                                                                // when no OuterShadowEditor instance exists yet.
                                                                                // If one exists, it is only re-pointed at the target
                                                                                // and nothing is shown. Any exception here is
                                                                                // swallowed, leaving the basic tools visible.
                                                                                if (initialTab != null
                                                                                        && initialTab.equals(resources.getString(R.string.outer_shadow))) {
                                                                                    Layer tempTarget = target;
                                                                                    try {
                                                                                        OuterShadowEditor outlineFragment = OuterShadowEditor.instance;
                                                                                        if (outlineFragment == null) {
                                                                                            if (tempTarget != null && resources != null) {
                                                                                                String outerShadowStr = resources.getString(R.string.outer_shadow);
                                                                                                target = tempTarget;
                                                                                                // Position of the outer shadow tab in the tab bar
                                                                                                selectedTabIndex = 5;
                                                                                                subFragment = OuterShadowEditor.getInstance(resources, outerShadowListener, tempTarget);
                                                                                                nameView.setText(outerShadowStr);
                                                                                                androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                                                                                                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                                                                                                ft.replace(R.id.container_edit_text, subFragment);
                                                                                                ft.setReorderingAllowed(true);
                                                                                                ft.commit();
                                                                                                if (containerLayout.getVisibility() == 8) {
                                                                                                    containerLayout.setVisibility(View.VISIBLE);
                                                                                                    basicToolLayout.setVisibility(View.GONE);
                                                                                                }
                                                                                                // Selecting index 5 marks the outer shadow tab in
                                                                                                // the bar, and the tab listener registered above
                                                                                                // then handles it like a tap on that tab.
                                                                                                tabLayout.selectTab(tabLayout.getTabAt(selectedTabIndex), true);
                                                                                            }
                                                                                        } else {
                                                                                            outlineFragment.bindTarget(tempTarget);
                                                                                        }
                                                                                    } catch (Exception ignored) {
                                                                                    }
                                                                                }
                                                                            }
                                                                            return layout;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view lookup failed; id then names the first missing view,
        // for example btn_flip_verical when that button is absent from the layout.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    /**
     * Colors both the icon and the label of a tab built by setTabView; a tab without that custom
     * view fails with a NullPointerException.
     */
    public static void tintTab(LayerPanel panel, final TabLayout.Tab tab, int color) {
        View view = tab.getCustomView();
        ((ImageView) view.findViewById(R.id.icon)).setColorFilter(color);
        ((TextCustumFont) view.findViewById(R.id.name)).setTextColor(color);
    }

    /**
     * Events that the panel and its sub-editors send to the hosting screen; the listener fields
     * above translate each sub-editor's callbacks into these.
     */
    public interface GeometryEditListener extends Callback {

        void onLayerIndexChanged(int position, ShapeLayer layer);

        /**
         * Sent when the pattern tab is selected or reselected while no purchase was recorded at
         * view creation.
         */
        void onPremiumRequired();

        void onDeleteLayer(Layer item);

        void onMoveBackward(Layer item);

        void onMoveForward(Layer item);

        void onBack();

        /**
         * Sent by the shadow editor's dirty clear, by every rotation change and by the move
         * editor's beginEdit.
         */
        void onEditFinished();

        /**
         * The duplicate action calls this with both coordinates -1.
         */
        void onMoveTo(Layer item, float x, float y);

        /**
         * Requests a redraw of the layer. Every caller here passes a null action except the rotate
         * listener, which passes ROTATE.
         */
        void onTransform(Layer item, EditAction action);

        /**
         * Receives GLOW_SHADOW for outer shadow layer picks and SHADOW for shadow item changes.
         */
        void onEffectChanged(Layer layer, ShadowMode mode);

        /**
         * Called from onDestroyView with the open tab's title, or with null when no title could be
         * read.
         */
        void onTabSaved(Layer layer, String tabName);

        /**
         * Called with true and then false around shadow and opacity updates, by the listeners
         * above.
         */
        void setLoading(boolean loading);

        void onMoveDrag();
    }
}
