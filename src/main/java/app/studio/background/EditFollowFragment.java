/*
 * Hosts a four-tab editing panel for one follow-style text layer and swaps a child panel into the
 * container whenever a tab is chosen. createFragment maps a tab's label to a static singleton
 * child panel, building it from this fragment's listener, layer and index only when none exists
 * yet. applyEditor later pushes a different layer into whichever of those singletons already exist
 * and resyncs their controls. The fragment itself is also a singleton: getInstance fills the
 * static slot and onDestroyView empties it, so constructor arguments only take effect on the first
 * call after a view is torn down.
 */
package app.studio.background;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.drawable.TextLayer;
import app.editor.OuterShadowEditor;
import app.editor.UiHelper;
import app.editor2.Gradient;
import types.ShadowMode;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.Layer;
import app.ui.AppUtils;
import app.ui.Callback;
import app.ui.adapter.IconFollowAdapter;
import app.ui.binding.ModeLayoutBinding;
import views.ViewFinder;

import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EditFollowFragment extends Fragment {

    /**
     * Static slot read by getInstance and emptied in onDestroyView, so a new fragment with new
     * arguments is built on the next getInstance call after the view is gone.
     */
    public static EditFollowFragment instance;
    /**
     * Layer under edit; its model is cast to app.drawable.TextLayer everywhere, and it is handed
     * to every child panel createFragment builds.
     */
    public app.sticker.TextLayer editor;
    public EditListener listener;
    /**
     * Position of the tab last selected; onDestroyView reads that tab's label to store it on the
     * motion view.
     */
    public int currentTab = 0;
    public TabLayout tabLayout;
    /**
     * Index picked in onCreateView by matching selectedTabName against tab labels; it stays 0 when
     * no label matches.
     */
    public int initialTab;
    public String selectedTabName;
    /**
     * Handed to OuterShadowEditor for the outer-shadow tab; every callback does nothing once
     * listener is null, which is the case after onDestroy.
     */
    public OuterShadowEditor.OutlineListener outlineListener;
    public Resources resources;
    public ModeLayoutBinding binding;

    /**
     * Position passed on to the text and change-icon panels.
     */
    public int itemIndex;

    /**
     * Sets up only the outline callbacks and leaves editor and resources null, so a fragment the
     * framework recreates this way shows the bare layout without tabs from onCreateView.
     */
    public EditFollowFragment() {
        outlineListener = new OuterShadowEditor.OutlineListener() {
            @Override
            public void onStyleChanged() {
                // Refreshes the layer only when it has no background, then invalidates the host
                // view whenever a listener is set; onRedrawRequested below does exactly the same.
                if (listener != null) {
                    if (editor != null) {
                        if (((TextLayer) editor.model).background == null) {
                            editor.updateSafely();
                        }
                    }
                    ((FontSelectionListener) listener).invalidateView();
                }
            }

            @Override
            public void onRedrawRequested() {
                if (listener != null) {
                    if (editor != null) {
                        if (((TextLayer) editor.model).background == null) {
                            editor.updateSafely();
                        }
                    }

                    ((FontSelectionListener) listener).invalidateView();
                }

            }

            @Override
            public void onLayerSelected(Layer entity) {
                // Asks the host to apply glow-shadow mode whenever the outer-shadow editor reports
                // a selected layer.
                if (listener != null) {

                    ((FontSelectionListener) listener).applyEntityStyle(ShadowMode.GLOW_SHADOW);
                }
            }
        };
    }

    /**
     * Used by getInstance; its outline callbacks match the no-arg constructor's. The listener must
     * be a FontSelectionListener because the callbacks and the back button cast it to one.
     */
    public EditFollowFragment(Resources resources, FontSelectionListener tExtureManipulatorFragment, String selectedTabName, app.sticker.TextLayer googleEntity, int position) {
        outlineListener = new OuterShadowEditor.OutlineListener() {
            @Override
            public void onStyleChanged() {
                if (listener != null) {
                    if (editor != null) {
                        if (((TextLayer) editor.model).background == null) {
                            editor.updateSafely();
                        }
                    }
                    ((FontSelectionListener) listener).invalidateView();
                }
            }

            @Override
            public void onRedrawRequested() {
                if (listener != null) {
                    if (editor != null) {
                        if (((TextLayer) editor.model).background == null) {
                            editor.updateSafely();
                        }
                    }

                    ((FontSelectionListener) listener).invalidateView();
                }

            }

            @Override
            public void onLayerSelected(Layer entity) {
                if (listener != null) {

                    ((FontSelectionListener) listener).applyEntityStyle(ShadowMode.GLOW_SHADOW);
                }
            }
        };
        listener = tExtureManipulatorFragment;
        this.editor = googleEntity;
        itemIndex = position;
        this.selectedTabName = selectedTabName;
        this.resources = resources;
    }

    /**
     * Returns the existing fragment untouched when the slot is filled, so arguments that differ on
     * a later call are ignored until onDestroyView clears it.
     */
    public static synchronized EditFollowFragment getInstance(Resources resources, FontSelectionListener tExtureManipulatorFragment, String selectedTabName, app.sticker.TextLayer googleEntity, int position) {
        if (instance == null) {
            instance = new EditFollowFragment(resources, tExtureManipulatorFragment, selectedTabName, googleEntity, position);
        }
        return instance;
    }

    /**
     * Saves the edited entity and the name of the current tab on the motion view so the editor can
     * be reopened where it was left.
     */
    @Override
    public void onDestroyView() {


        if (listener != null) {
            app.sticker.TextLayer lastEntity = this.editor;
            String lastselectTab;
            // Any exception, such as tabLayout still being null after onCreateView returned early
            // or no tab sitting at currentTab, leaves the stored tab name null.
            try {
                lastselectTab = tabLayout.getTabAt(currentTab).getText().toString();
            } catch (Exception ex) {
                lastselectTab = null;
            }

            // The motion view is reached through the host's activity; if it is null, neither the
            // layer nor the tab name is stored.
            MotionView motionView = ((FontSelectionListener) listener).activity.motionView;

            if (motionView != null) {

                motionView.lastEntity = lastEntity;
                motionView.lastTabSelect = lastselectTab;
            }

        }


        if (binding != null) {
            // Children are detached from the root before the binding reference is dropped.
            binding.getLayout().removeAllViews();
            binding = null;
        }

        // Emptying the slot here lets getInstance build a fresh fragment with new arguments next
        // time.
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // From here on the outline callbacks and the back button do nothing, because each checks
        // listener first.
        listener = null;
        outlineListener = null;
        super.onDestroy();
    }

    /**
     * Replaces the tab's view with the shared tab layout, icon hidden and label shown. tab.getText() must
     * be non-null here; onCreateView calls d(label) on each tab first.
     */
    public void setupTabView(final TabLayout.Tab tab) {
        // Inflated with no parent, so the tab sets the layout params when the view becomes its
        // custom view.
        View customView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
        ((ImageView) customView.findViewById(R.id.icon)).setVisibility(View.GONE);
        ((TextCustumFont) customView.findViewById(R.id.name)).setText(tab.getText().toString());
        tab.setCustomView(customView);
    }

    /**
     * Compares the label with the localized strings in order; a label matching none of text, icon,
     * change_icon or outer_shadow, the background tab's label included, yields BackgroundFragment.
     * Each child is created lazily under a lock on its class; once it exists it is returned
     * unchanged, still holding the layer it was built with, which is why applyEditor updates the
     * existing children directly.
     */
    public Fragment createFragment(String text) {
        Fragment fragment;
        if (text.equals(resources.getString(R.string.text))) {
            synchronized (TextFollowEditFragment.class) {
                if (TextFollowEditFragment.instance == null) {
                    TextFollowEditFragment.instance = new TextFollowEditFragment(listener, editor, itemIndex);
                }
                fragment = TextFollowEditFragment.instance;
            }
        } else if (text.equals(resources.getString(R.string.icon))) {
            synchronized (IconFollowEditFragment.class) {
                if (IconFollowEditFragment.instance == null) {
                    IconFollowEditFragment.instance = new IconFollowEditFragment(listener, editor);
                }
                fragment = IconFollowEditFragment.instance;
            }
        } else if (text.equals(resources.getString(R.string.change_icon))) {
            synchronized (ChangeIconFragment.class) {
                if (ChangeIconFragment.instance == null) {
                    ChangeIconFragment.instance = new ChangeIconFragment(listener, editor, itemIndex);
                }
                fragment = ChangeIconFragment.instance;
            }
        } else if (text.equals(resources.getString(R.string.outer_shadow))) {
            fragment = OuterShadowEditor.getInstance(resources, outlineListener, editor);
        } else {
            synchronized (BackgroundFragment.class) {
                if (BackgroundFragment.instance == null) {
                    BackgroundFragment.instance = new BackgroundFragment(resources, listener, editor);
                }
                fragment = BackgroundFragment.instance;
            }
        }
        return fragment;
    }

    /**
     * Switches to another layer without rebuilding the children: each child singleton that exists
     * receives the model and has its controls resynced. Children not yet created pick up the new
     * layer from editor when createFragment first builds them.
     */
    public void applyEditor(app.sticker.TextLayer model) {
        TextFollowEditFragment textEditFragment;
        IconFollowEditFragment iconEditFragment;
        ChangeIconFragment changeIconFragment;
        BackgroundFragment backgroundEditFragment;
        OuterShadowEditor outerShadowEditor;
        editor = model;


        textEditFragment = TextFollowEditFragment.instance;
        if (textEditFragment != null) {
            textEditFragment.model = model;

            // The text panel's selected color becomes the fill gradient's first color; with no
            // fill it keeps its previous value, but the swatch selection below runs in either
            // case.
            Gradient effect = ((TextLayer) model.model).style.colorFill;
            if (effect != null) {
                textEditFragment.selectedColor = effect.getFirstColor();
            }


            textEditFragment.colorAdapter.clearSelectionForString(textEditFragment.selectedColor);

        }
        iconEditFragment = IconFollowEditFragment.instance;
        if (iconEditFragment != null) {
            iconEditFragment.entity = model;

            if (iconEditFragment.currentAdapter != null && iconEditFragment.colorAdapter != null) {
                List<String> iconNames = new ArrayList<>();
                // The icon list is rebuilt from the layer's cue labels; for example, cues i, y and
                // f give the adapter three icons.
                for (int i = 0; i < ((TextLayer) iconEditFragment.entity.model).cues.size(); i++) {
                    iconNames.add(((TextLayer) iconEditFragment.entity.model).cues.get(i).label);
                }
                IconFollowAdapter iconAdapter = iconEditFragment.currentAdapter;
                iconAdapter.icons = iconNames;
                iconAdapter.notifyDataSetChanged();

                // تحديث الألوان
                iconEditFragment.selectedColor = AppUtils.toHexString(((TextLayer) iconEditFragment.entity.model).textColor);
                // The highlighted swatch is the one matching the layer's text color, written as a
                // hex string.
                iconEditFragment.colorAdapter.clearSelectionForString(iconEditFragment.selectedColor);
            }

        }

        changeIconFragment = ChangeIconFragment.instance;
        if (changeIconFragment != null) {
            changeIconFragment.entity = model;
        }

        backgroundEditFragment = BackgroundFragment.instance;
        if (backgroundEditFragment != null) {
            backgroundEditFragment.studio = model;

            Gradient effect = ((TextLayer) model.model).style.colorFill;
            if (effect != null) {
                backgroundEditFragment.selectedColor = effect.getFirstColor();
            }


            // A null background means the background is off: the checkbox is cleared and the
            // controls are hidden but still take up space (INVISIBLE).
            backgroundEditFragment.bgStyle = ((TextLayer) backgroundEditFragment.studio.model).background;


            if (backgroundEditFragment.bgStyle == null) {
                backgroundEditFragment.bgCheckBox.setChecked(false);
                backgroundEditFragment.bgLayout.setVisibility(View.INVISIBLE);
            } else {
                backgroundEditFragment.bgCheckBox.setChecked(true);
                backgroundEditFragment.bgLayout.setVisibility(View.VISIBLE);


                // bgPanel is hidden (GONE) for layouts whose maxLines is 3 or 4 and shown for
                // every other value, such as 0 or 2.
                if (((TextLayer) backgroundEditFragment.studio.model).maxLines != 4 && ((TextLayer) backgroundEditFragment.studio.model).maxLines != 3) {
                    backgroundEditFragment.bgPanel.setVisibility(View.VISIBLE);
                } else {
                    backgroundEditFragment.bgPanel.setVisibility(View.GONE);
                }


                // Seek bars hold the background fractions times 100, cut down by the int cast; an
                // inset of 0.257 gives progress 25.
                backgroundEditFragment.widthSeekBar.setProgress((int) (backgroundEditFragment.bgStyle.inset * 100));
                backgroundEditFragment.radiusSeekBar.setProgress((int) (backgroundEditFragment.bgStyle.radius * 100));


                TextView label = backgroundEditFragment.widthValueText;
                // The value labels are refreshed from the seek bars' new progress.
                ViewEffectUtils.showProgressText(backgroundEditFragment.widthSeekBar, label);
                label = backgroundEditFragment.radiusValueText;
                ViewEffectUtils.showProgressText(backgroundEditFragment.radiusSeekBar, label);

            }

        }

        outerShadowEditor = OuterShadowEditor.instance;
        if (outerShadowEditor != null) {
            // The outer-shadow editor rebinds itself to the new layer.
            outerShadowEditor.bindTarget(model);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_follow, container, false);

        // The first required child view that is missing from the layout is reported.
        int missingId = 0;
        // Checks run in this order and only the first missing ID is reported, by resource name,
        // through a NullPointerException.
        if (ViewFinder.findChildViewById(root, R.id.btn_onBack) == null) {
            missingId = R.id.btn_onBack;
        } else if (ViewFinder.findChildViewById(root, R.id.container_fragment) == null) {
            missingId = R.id.container_fragment;
        } else if (ViewFinder.findChildViewById(root, R.id.name_tool) == null) {
            missingId = R.id.name_tool;
        } else if (ViewFinder.findChildViewById(root, R.id.tab_layout) == null) {
            missingId = R.id.tab_layout;
        } else if (ViewFinder.findChildViewById(root, R.id.toolbar) == null) {
            missingId = R.id.toolbar;
        } else if (ViewFinder.findChildViewById(root, R.id.view) == null) {
            missingId = R.id.view;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        // استخدام ModeLayoutBinding
        binding = new ModeLayoutBinding((LinearLayout) root, 1);

        // With no layer or resources, the layout is returned without tabs or a back handler and
        // tabLayout stays null.
        if (editor == null || resources == null) {

            return binding.getLayout();
        }
        View layout = binding.getLayout();

        TextView titleTextView = (TextView) layout.findViewById(R.id.name_tool);
        // bindLabel puts the follow_data title on the toolbar and returns the view with ID
        // btn_onBack, which is cast to ImageButton and closes the tools when clicked.
        ImageButton backButton = (ImageButton) UiHelper.bindLabel(resources, R.string.follow_data, titleTextView, (LinearLayout) layout, R.id.btn_onBack);
        backButton.setOnClickListener(v -> {
            if (listener != null) {
                ((FontSelectionListener) listener).activity.closeTools();
            }
        });

        tabLayout = ((TabLayout) layout.findViewById(R.id.tab_layout));
        TabLayout.Tab textTab = tabLayout.newTab();
        textTab.setText(resources.getString(R.string.text));
        setupTabView(textTab);
        tabLayout.addTab(textTab);

        TabLayout.Tab fontTab = tabLayout.newTab();

        String iconText ;
        // The second tab's label picks its panel through createFragment: maxLines 1 gives the
        // change_icon label and ChangeIconFragment, while any other value gives the icon label and
        // IconFollowEditFragment.
        if ( ((TextLayer) editor.model).maxLines == 1) {
            iconText = resources.getString(R.string.change_icon);
        } else {
            iconText = resources.getString(R.string.icon);
        }
        fontTab.setText(iconText);

        setupTabView(fontTab);
        tabLayout.addTab(fontTab);

        TabLayout.Tab backgroundTab = tabLayout.newTab();
        backgroundTab.setText(resources.getString(R.string.background));
        setupTabView(backgroundTab);
        tabLayout.addTab(backgroundTab);

        TabLayout.Tab outerShadowTab = tabLayout.newTab();
        outerShadowTab.setText(resources.getString(R.string.outer_shadow));
        setupTabView(outerShadowTab);
        tabLayout.addTab(outerShadowTab);


        // Restores the tab whose label equals selectedTabName; for example, the background label
        // gives index 2.
        if (selectedTabName != null) {
            initialTab = 0;
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if (selectedTabName.equals(Objects.requireNonNull(Objects.requireNonNull(tab).getText()).toString())) {
                    initialTab = i;
                    break;
                }
            }
        } else {
            // With no saved tab, the text tab is recorded as selected and opened first.
            selectedTabName = resources.getString(R.string.text);
            initialTab = 0;
        }


        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        currentTab = initialTab;

        // Each new selection replaces the container's child with the panel for that tab's label;
        // an exception during the transaction is dropped, leaving the previous child in place.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {

                currentTab = selectedTab.getPosition();
                {
                    try {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();

                        String tabName = Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(selectedTab.getPosition())).getText()).toString();

                        ft.replace(R.id.container_fragment, createFragment(tabName));
                        ft.setReorderingAllowed(true);
                        ft.commit();
                    } catch (Exception ex) {
                    }

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab unselectedTab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab reselectedTab) {
            }
        });

        // The initial tab's panel is committed right away instead of waiting for the selection
        // listener to fire.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            String tabName = tabLayout.getTabAt(currentTab).getText().toString();

            ft.replace(R.id.container_fragment, createFragment(tabName));
            ft.setReorderingAllowed(true);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Posted so it runs after the tabs are laid out, which lets the scrollable strip move to
        // and highlight the initial tab. If that tab isn't already selected, onTabSelected fires
        // and commits its panel again.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(initialTab);
                tabLayout.selectTab(tab, true);
            }
        });


        return binding.getLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Host of the follow-us panels (the studio's FontSelectionListener).
     */
    public interface EditListener extends Callback {
        /**
         * Called by the outline callbacks after a style change or redraw request.
         */
        void invalidateView();

        /**
         * Called with GLOW_SHADOW when the outer-shadow editor reports a selected layer.
         */
        void applyEntityStyle(ShadowMode mode);

        void setEditingEnabled(boolean enabled);

        void setTitleFont(int color);

        void setSecondaryFont(int color);

        void setFontForAllLayers(int color);
    }


}
