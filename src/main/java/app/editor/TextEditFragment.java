/*
 * Hosts the tabbed editing panel for one selected canvas layer, which is either a
 * StyledTextDrawable with a MediaLayer model or a TextSticker with a ShapeLayer model.
 * onCreateView checks the inflated layout; when the constructor was given resources, a font
 * manager and style data, configureTabs wires the toolbar and buildTabs fills the TabLayout. A tab
 * tap goes through openSelectedTab, which asks createEditFragment for the child editor matching
 * the tab's title and swaps it into container_edit_text. onElementSelected lets an open panel
 * follow a newly selected layer by patching or rebuilding the tabs and rebinding whichever child
 * editor's static instance is live. Tabs are found by their visible text, so resource titles act
 * as keys across all these methods, and the listener fields forward child-editor events to
 * studioCallbacks, which onDestroyView clears.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.BackgroundData;
import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import types.EditAction;
import types.ShadowMode;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.Callback;
import app.ui.FontManager;
import app.ui.adapter.ColorAdapter;
import app.ui.adapter.FontAdapter2;
import app.ui.binding.LinearLayoutBinding;
import app.fragment.effects.ViewEffectUtils;
import views.ViewFinder;

import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.EditorCallbacks;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;

/**
 * State is kept in public fields that several methods read and write in turn, not passed as
 * arguments, so the order in which configureTabs, onElementSelected, openSelectedTab and
 * dismissEditor run matters. Many steps sit in try/catch blocks that only print the exception, so
 * a failing step ends that block and the method carries on or returns.
 */
public class TextEditFragment extends Fragment {
  /**
   * Set in onCreateView; onDestroyView clears it unless a newer panel has set it since.
   */
  public static TextEditFragment instance;
  /**
   * Word-split button: updateTabVisibility shows it only for the edit, font, color and higlight
   * tools, its own click hides it while the split editor is open, and dismissEditor shows it
   * again.
   */
  public LinearLayout selectWordButton;
  /**
   * Set only by the back button, and only when studioCallbacks is present; onDestroyView then
   * reports a null layer and a null title instead of the current selection.
   */
  public boolean isClosed;

  /**
   * Reports the closing to studioCallbacks before any field is cleared, because the report needs
   * selectedElement and, through getSelectedTabTitle, tabLayout and selectedTab. Once
   * studioCallbacks is null, the listeners below that test it stop forwarding events.
   */
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (this.studioCallbacks != null) {
      if (!this.isClosed) {
        // With isClosed false the panel reports what was being edited: the layer and the selected
        // tab's title, which is null when selectedTab is -1 or past the last tab.
        this.studioCallbacks.onPanelClosed(this.selectedElement, this.getSelectedTabTitle());
      } else {
        this.studioCallbacks.onPanelClosed(null, null);
      }
    }
    this.outerShadowListener = null;
    this.colorListener = null;
    if (instance == this) {
      instance = null;
    }
    this.fontPickerListener = null;
    this.opacityListener = null;
    this.studioCallbacks = null;
    this.shadowListener = null;
    this.selectedTextElement = null;
    this.spacingListener = null;
    this.moveListener = null;
    this.layerListener = null;
    this.rotateListener = null;
    this.wordSplitListener = null;
    this.skewListener = null;
    if (this.viewHolder != null) {
      this.viewHolder = null;
    }
  }

  /**
   * Replaces the tab's default view with the layout_tablayout view holding an icon and a
   * TextCustumFont label. The label copies tab.getText(), so the tab's text has to be set before
   * this call; tintTab later looks up the same two child views, so every tab that can be selected
   * needs to pass through here.
   */
  public final void addTabIcon(TabLayout.Tab tab, int iconRes) {
    final View customView = getLayoutInflater().inflate(zendenex.karmous.quran.islamicdesing.arabicfony.R.layout.layout_tablayout, null);
    final ImageView icon = (ImageView) customView.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.icon);
    final TextCustumFont name = (TextCustumFont) customView.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.name);
    name.setText(tab.getText().toString());
    icon.setImageResource(iconRes);
    tab.setCustomView(customView);
  }

  /**
   * Back action for the child editor area, with two cases chosen by pendingWordText. While the
   * word-split editor is showing, it returns to the tool that was open before the split; otherwise
   * it commits the segment state, removes the child editor and brings back the basic tool row.
   * Does nothing once onDestroyView has cleared studioCallbacks.
   */
  public final void dismissEditor() {
    if (this.studioCallbacks == null) {
      return;
    }
    if (this.selectWordButton != null) {
      this.selectWordButton.setVisibility(View.VISIBLE);
    }
    // pendingWordText holds the title of the tool that was open when the word-split button was
    // pressed; recreating that editor from its title puts the previous tool back in place of the
    // split editor.
    if (this.pendingWordText != null) {
      try {
        this.editFragment = this.createEditFragment(this.pendingWordText);
        this.toolNameText.setText((CharSequence) this.pendingWordText);
        // -1 means no tab counts as open, so getSelectedTabTitle and selectedTab() return null
        // until a tab is tapped again.
        this.selectedTab = -1;
        final androidx.fragment.app.FragmentManager supportFragmentManager = getChildFragmentManager();
        supportFragmentManager.getClass();
        final androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text, this.editFragment);
        beginTransaction.commit();
        // Keeps the editor area shown and sets the word-split button visible only if the restored
        // tool is one of the four titles that allow it.
        this.updateTabVisibility(this.pendingWordText);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      try {
        // While autoplay is false, configureTabs and TextEditListener apply sizes and fonts to
        // every active LayerState; once it is true they use only the state at index. Closing the
        // editor commits the state at index and switches the model to that indexed mode.
        if (!((MediaLayer) this.selectedTextElement.model).autoplay) {
          // index -1 means no segment state is chosen, so the list is left as it is and only
          // autoplay is set.
          if (((MediaLayer) this.selectedTextElement.model).index != -1) {
            // Move the edited segment to the end of the list, or add a new one covering the whole text
            if (((MediaLayer) this.selectedTextElement.model).index < ((MediaLayer) this.selectedTextElement.model).effects.size() - 1) {
              // With three states and index 0, state 0 moves to the end and index becomes 2; with
              // index 3 a new state sized to the whole text is appended at position 3 and index
              // stays 3; index 2, already the last, is left as it is.
              final LayerState remove = (LayerState) ((MediaLayer) this.selectedTextElement.model).effects.remove(((MediaLayer) this.selectedTextElement.model).index);
              ((MediaLayer) this.selectedTextElement.model).effects.add(remove);
              ((MediaLayer) this.selectedTextElement.model).index = ((MediaLayer) this.selectedTextElement.model).effects.size() - 1;
            } else if (((MediaLayer) this.selectedTextElement.model).index > ((MediaLayer) this.selectedTextElement.model).effects.size() - 1) {
              ((MediaLayer) this.selectedTextElement.model).effects.add(new LayerState(((MediaLayer) this.selectedTextElement.model).text.length()));
              ((MediaLayer) this.selectedTextElement.model).index = ((MediaLayer) this.selectedTextElement.model).effects.size() - 1;
            }
          }
          ((MediaLayer) this.selectedTextElement.model).autoplay = true;
        }
      } catch (Exception ignoredException) {
        // A TextSticker selection leaves selectedTextElement null and a model of another type
        // fails the cast; either way the exception is printed and the closing steps below still
        // run.
        ignoredException.printStackTrace();
      }
      // viewHolder is non-null only after onCreateView found every required view, so the layouts
      // used below exist.
      if (this.viewHolder != null) {
        // Swaps the editor area back for the basic tool row, the reverse of what
        // updateTabVisibility does.
        if (this.containerLayout.getVisibility() == View.VISIBLE) {
          this.basicToolLayout.setVisibility(View.VISIBLE);
          this.containerLayout.setVisibility(View.GONE);
        }
        if (this.editFragment != null) {
          final androidx.fragment.app.FragmentManager supportFragmentManager2 = getChildFragmentManager();
          supportFragmentManager2.getClass();
          final androidx.fragment.app.FragmentTransaction beginTransaction2 = supportFragmentManager2.beginTransaction();
          beginTransaction2.remove(this.editFragment);
          beginTransaction2.commit();
          // commit() only schedules the removal, so the child's onDestroyView is called directly
          // here before the reference is dropped.
          this.editFragment.onDestroyView();
          this.editFragment = null;
        }
        // Both the current and the initial tab are reset, so no tab counts as open after the
        // editor closes.
        final int n = -1;
        this.selectedTab = n;
        this.initialTab = n;
      }
    }
    // Cleared on both paths, so the next back press closes the tool editor instead of returning to
    // it again.
    this.pendingWordText = null;
  }

  /**
   * Retargets an open panel to a newly selected layer. b2 becomes true when the new layer needs a
   * different tab set than the old one, and b5 when that difference calls for rebuilding every
   * tab; b5 also ends up true whenever the new text layer has key frames. Without b2 the tab set
   * is kept and only the size and font labels refresh. Then, if an editor is showing, the editor
   * behind the selected tab is pointed at the new layer.
   */
  public final void onElementSelected(final Layer selectedElement) {
        // Returns at once for a panel built with the no-argument constructor, whose resources are
        // null, and for one whose view was never created, since tabLayout is only set in
        // onCreateView.
        if (this.resources == null || this.tabLayout == null) {
            return;
        }
        boolean b2 = false;
        boolean b5;
        if (this.viewHolder != null) {
            // Switching from a text layer to a TextSticker, or from a sticker to a text layer,
            // always changes the tab set.
            b2 = (selectedElement instanceof TextSticker && this.selectedTextElement != null);
            if (selectedElement instanceof StyledTextDrawable && this.selectedShapeElement != null) {
                b2 = true;
            }
            if (selectedElement instanceof StyledTextDrawable && this.selectedTextElement != null) {
                // Text to text: the new layer's getTransform().isVisible() is compared with the
                // old model's visibleFlag, then the presence of key frames on both is compared; b2
                // stays false only when the flags match and both layers either have or lack key
                // frames.
                if (!selectedElement.getTransform().isVisible() || ((MediaLayer) this.selectedTextElement.model).visibleFlag) {
                    // The old model had visibleFlag set and the new layer does not: the tabs
                    // change, and they are rebuilt when the old layer had key frames.
                    if (!selectedElement.getTransform().isVisible() && ((MediaLayer) this.selectedTextElement.model).visibleFlag) {
                        b2 = true;
                        b5 = ((MediaLayer) this.selectedTextElement.model).keyframes != null;
                    }
                    else if (((MediaLayer) selectedElement.getTransform()).keyframes == null && ((MediaLayer) this.selectedTextElement.model).keyframes != null) {
                        // Only the old layer has key frames, so b5 is true here and the tabs are
                        // rebuilt.
                        b2 = true;
                        b5 = ((MediaLayer) this.selectedTextElement.model).keyframes != null;
                    }
                    else if (((MediaLayer) selectedElement.getTransform()).keyframes == null) {
                        b5 = false;
                    }
                    else if (((MediaLayer) this.selectedTextElement.model).keyframes == null) {
                        // Only the new layer has key frames; b5 is false here, but the check after
                        // the selection update sets it from the new model.
                        b2 = true;
                        b5 = (((MediaLayer) this.selectedTextElement.model).keyframes != null);
                    }
                    else {
                        b5 = false;
                    }
                }
                else {
                    // The new layer's flag is set while the old model's visibleFlag is not: the
                    // tabs are patched, and rebuilt only if the new layer has key frames.
                    b2 = true;
                    b5 = false;
                }
            }
            else {
                b5 = false;
            }
        }
        else {
            // Without a view there is nothing to patch, so only the selection fields change below.
            b5 = (b2 = false);
        }
        // For these two layer types exactly one of selectedTextElement and selectedShapeElement
        // stays non-null; a layer of any other type leaves both as they were but still becomes
        // selectedElement.
        if (selectedElement instanceof StyledTextDrawable) {
            this.selectedShapeElement = null;
            this.selectedTextElement = (StyledTextDrawable)selectedElement;
            if (!b5) {
                b5 = ((MediaLayer) this.selectedTextElement.model).keyframes != null;
            }
        }
        else if (selectedElement instanceof TextSticker) {
            this.selectedTextElement = null;
            this.selectedShapeElement = (TextSticker)selectedElement;
        }
        this.selectedElement = selectedElement;
        try {
            // b6 is true when an editor is showing, either in the container area or as the font
            // picker; only then is a child editor rebound further down.
            final boolean b6 = (this.containerLayout != null && this.containerLayout.getVisibility() == View.VISIBLE)
                    || FontPickerFragment.instance != null;
            if (b2) {
                if (this.selectedTextElement != null) {
                    // Shows the flip row or the font and edit buttons to match the new text layer
                    // before the tabs are changed.
                    this.configureToolButtons();
                    this.isTextMode = ((MediaLayer) this.selectedTextElement.model).visibleFlag;
                    // Rebuild: removeAllTabs followed by buildTabs gives the same set a fresh
                    // panel would build for this layer, with the studio panel dismissed in
                    // between.
                    if (b5) {
                        this.tabLayout.removeAllTabs();
                        if (this.studioCallbacks != null) {
                            this.studioCallbacks.dismissPanel();
                        }
                        this.buildTabs();
                    }
                    else {
                        // findTabIndex returns 0 both for a tab at position 0 and for an absent
                        // tab, so each removal here tests for a nonzero index and position 0 is
                        // never removed this way.
                        final int tabIndex = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color_shape));
                        if (tabIndex != 0) {
                            this.tabLayout.removeTabAt(tabIndex);
                        }
                        // For a layer with visibleFlag set the font, spacing and higlight tabs are
                        // removed and a background tab is inserted at position 5 if none exists;
                        // the other branch inserts background, higlight and spacing.
                        if (((MediaLayer) this.selectedTextElement.model).visibleFlag) {
                            if (this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background)) == 0) {
                                final TabLayout.Tab j = this.tabLayout.newTab();
                                j.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background));
                                j.setIcon(zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
                                this.addTabIcon(j, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
                                final TabLayout tabLayout = this.tabLayout;
                                // A position past the current tab count makes addTab throw; the
                                // outer catch at the end of this method only prints it, so the
                                // rebinding step is skipped.
                                tabLayout.addTab(j, 5);
                            }
                            final int tabIndex2 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font));
                            if (tabIndex2 != 0) {
                                this.tabLayout.removeTabAt(tabIndex2);
                            }
                            final int tabIndex3 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing));
                            if (tabIndex3 != 0) {
                                this.tabLayout.removeTabAt(tabIndex3);
                            }
                            final int tabIndex4 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight));
                            if (tabIndex4 != 0) {
                                this.tabLayout.removeTabAt(tabIndex4);
                            }
                        }
                        else {
                            if (this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background)) == 0) {
                                final TabLayout.Tab j2 = this.tabLayout.newTab();
                                j2.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background));
                                j2.setIcon(zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
                                this.addTabIcon(j2, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
                                final TabLayout tabLayout2 = this.tabLayout;
                                tabLayout2.addTab(j2, 5);
                            }
                            final TabLayout.Tab j3 = this.tabLayout.newTab();
                            j3.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight));
                            j3.setIcon(zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_highlight);
                            this.addTabIcon(j3, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_highlight);
                            final TabLayout tabLayout3 = this.tabLayout;
                            tabLayout3.addTab(j3, 8);
                            final TabLayout.Tab j4 = this.tabLayout.newTab();
                            j4.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing));
                            j4.setIcon(zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_spacing);
                            this.addTabIcon(j4, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_spacing);
                            final TabLayout tabLayout4 = this.tabLayout;
                            // addTab with a position inserts and shifts later tabs, so the
                            // higlight tab put at 8 moves to 9 once spacing is inserted at 2.
                            tabLayout4.addTab(j4, 2);
                        }
                    }
                }
                else {
                    // Switching to a TextSticker: text-only tabs are removed and a color_shape tab
                    // is inserted first; isTextMode follows the sticker model's shown flag.
                    if (this.selectedShapeElement != null) {
                        this.isTextMode = ((ShapeLayer) this.selectedShapeElement.model).shown;
                    }
                    final int tabIndex5 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background));
                    if (tabIndex5 != 0) {
                        this.tabLayout.removeTabAt(tabIndex5);
                    }
                    final int tabIndex6 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing));
                    if (tabIndex6 != 0) {
                        this.tabLayout.removeTabAt(tabIndex6);
                    }
                    final int tabIndex7 = this.findTabIndex(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight));
                    if (tabIndex7 != 0) {
                        this.tabLayout.removeTabAt(tabIndex7);
                    }
                    final TabLayout.Tab j5 = this.tabLayout.newTab();
                    j5.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color_shape));
                    j5.setIcon(zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_color_dialog);
                    this.addTabIcon(j5, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_color_dialog);
                    final TabLayout tabLayout5 = this.tabLayout;
                    tabLayout5.addTab(j5, 0);
                }
            }
            else {
                // Same tab set: only the toolbar labels change, and selectedTab is synced with the
                // bar's selection, -1 when none.
                this.updateSizeLabel();
                this.updateFontLabel();
                this.selectedTab = this.tabLayout.getSelectedTabPosition();
            }
            // With no editor showing there is nothing to rebind.
            if (!b6) {
                return;
            }
            try {
                // The selected tab's title decides which editor's static instance receives the new
                // layer; with no selected tab getTabAt returns null and the exception sends
                // control to dismissEditor.
                final String string = this.tabLayout.getTabAt(this.tabLayout.getSelectedTabPosition()).getText().toString();
                if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color))) {
                    // This color check stands apart from the chain below, so the color title also
                    // runs through that chain afterwards.
                    if (ColorTabsFragment.instance != null) {
                        ColorTabsFragment.instance.setLayerAndUpdate(selectedElement);
                    }
                }
                // Sets the tachkil editor's target and its selected color from the model's color,
                // or the fixed default string when the model has none, and ends the method; a
                // model with visibleFlag set skips this and continues into the chain.
                if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil))) {
                    final TachkilColorFragment current = TachkilColorFragment.current;
                    if (current != null && !((MediaLayer) this.selectedTextElement.model).visibleFlag) {
                        current.target = this.selectedTextElement;
                        String string2;
                        if (((MediaLayer) this.selectedTextElement.model).color != null) {
                            string2 = AppUtils.toHexString(((MediaLayer) this.selectedTextElement.model).color);
                        }
                        else {
                            string2 = "#ff6a00";
                        }
                        current.selectedColor = string2;
                        final ColorAdapter colorAdapter = current.colorAdapter;
                        if (colorAdapter != null) {
                            colorAdapter.clearSelectionForString(string2);
                        }
                        return;
                    }
                }
                // For the font tab, each of the four font list adapters drops its selection:
                // selectedPosition becomes -1 and the previously chosen row is redrawn, so no list
                // marks a font as chosen for the new layer.
                if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font))) {
                    if (FontPickerFragment.instance != null) {
                        final FontListFragment2 controlItem = FontListFragment2.instance;
                        if (controlItem != null) {
                            final FontAdapter2 controlAdapter = controlItem.adapter;
                            if (controlAdapter != null) {
                                final int previous = controlAdapter.selectedPosition;
                                controlAdapter.selectedPosition = -1;
                                controlAdapter.notifyItemChanged(previous);
                            }
                        }
                        final ArabicFontFragment arabicFontFragment = ArabicFontFragment.instance;
                        if (arabicFontFragment != null) {
                            final FontAdapter2 arabicAdapter = arabicFontFragment.adapter;
                            if (arabicAdapter != null) {
                                final int previous2 = arabicAdapter.selectedPosition;
                                arabicAdapter.selectedPosition = -1;
                                arabicAdapter.notifyItemChanged(previous2);
                            }
                        }
                        final FontListFragment3 fontListFragment = FontListFragment3.instance;
                        if (fontListFragment != null) {
                            final FontAdapter2 listAdapter = fontListFragment.adapter;
                            if (listAdapter != null) {
                                final int previous3 = listAdapter.selectedPosition;
                                listAdapter.selectedPosition = -1;
                                listAdapter.notifyItemChanged(previous3);
                            }
                        }
                        final FontUploadFragment customFontFragment = FontUploadFragment.instance;
                        if (customFontFragment != null) {
                            final FontAdapter2 customAdapter = customFontFragment.adapter;
                            if (customAdapter != null) {
                                final int previous4 = customAdapter.selectedPosition;
                                customAdapter.selectedPosition = -1;
                                customAdapter.notifyItemChanged(previous4);
                            }
                        }
                    }
                }
                else if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit))) {
                    if (TextStyleFragment.instance != null) {
                        TextStyleFragment.instance.setTarget(selectedElement);
                    }
                }
                else if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background))) {
                    if (BackgroundTextFragment.instance != null) {
                        BackgroundTextFragment.instance.loadLayer(selectedElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.opacity))) {
                    if (OpacityFragment.instance != null) {
                        OpacityFragment.instance.bindItem(selectedElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outline))) {
                    if (OutlineColorFragment2.instance != null) {
                        OutlineColorFragment2.instance.setTarget(selectedElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.number_aya_shape))) {
                    // The aya editor is pointed only at text layers; a TextSticker leaves its
                    // previous target in place.
                    if (IconEditFragment.instance != null && selectedElement instanceof StyledTextDrawable) {
                        IconEditFragment.instance.quranEditor = (StyledTextDrawable)selectedElement;
                    }
                }
                else if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight))) {
                    if (HighlightFragment.sharedInstance != null) {
                        HighlightFragment.sharedInstance.bindData(selectedElement);
                    }
                }
                else if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.shadow))) {
                    if (ShadowFragment.instance != null) {
                        ShadowFragment.instance.bindItem(selectedElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outer_shadow))) {
                    if (OuterShadowEditor.instance != null) {
                        OuterShadowEditor.instance.bindTarget(selectedElement);
                    }
                }
                else if (!b5 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing))) {
                    if (SpacingFragment.instance != null) {
                        // Spacing receives selectedTextElement, which is null while a TextSticker
                        // is selected.
                        SpacingFragment.instance.setLayer(this.selectedTextElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.skew))) {
                    if (SkewFragment.instance != null) {
                        SkewFragment.instance.bindTarget(selectedElement);
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.move))) {
                    if (TransformTextFragment.instance != null) {
                        TransformTextFragment.instance.editor = selectedElement;
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.layer))) {
                    if (LayerSetupFragment.instance != null) {
                        LayerSetupFragment.instance.layer = selectedElement;
                    }
                }
                else if (string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.rotate))) {
                    if (RotateFragment.current != null) {
                        RotateFragment.current.model = selectedElement;
                    }
                }
                else if (!b5 && !b2 && string.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color_shape))) {
                    if (EditSocialBtnFragment.instance != null) {
                        EditSocialBtnFragment.instance.bindModel(selectedElement);
                    }
                }
                else if (!b5 && IconEditFragment.instance == null) {
                    this.selectedTab = 0;
                    this.tabLayout.selectTab(this.tabLayout.getTabAt(0), true);
                    // Read again after selectTab, because opening a tab goes through
                    // createEditFragment, which can create IconEditFragment.instance.
                    final IconEditFragment iconEdit = IconEditFragment.instance;
                    if (iconEdit != null && selectedElement instanceof StyledTextDrawable) {
                        iconEdit.quranEditor = (StyledTextDrawable)selectedElement;
                    }
                    this.openSelectedTab();
                }
            }
            catch (Exception ex2) {
                // Any failure while rebinding, such as having no selected tab, closes the child
                // editor instead.
                this.dismissEditor();
            }
        }
        catch (Exception ex) {
            // Failures while changing the tabs land here and are only printed, leaving the bar as
            // far as it got.
            ex.printStackTrace();
        }
    }

  /**
   * Appends tabs for the current selection in a fixed order and never clears the bar, so callers
   * remove existing tabs first. b is true when the text model has key frames and leaves only move,
   * color, outline, brush, outer_shadow, rotate, opacity and skew, in that order, so outer_shadow
   * sits at position 4. The first tab is added unselected and TabLayout only auto-selects a tab
   * added to an empty bar, so the bar ends with no selected tab.
   */
  public final void buildTabs() {
    final boolean b = this.selectedTextElement != null && ((MediaLayer) this.selectedTextElement.model).keyframes != null;
    final TabLayout.Tab k = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.move, k, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_move_tab);
    this.addTabIcon(k, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_move_tab);
    this.tabLayout.addTab(k, false);
    final TabLayout.Tab k2 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color, k2, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_color_dialog);
    this.addTabIcon(k2, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_color_dialog);
    this.tabLayout.addTab(k2, false);
    if (this.selectedTextElement != null) {
      // isTextMode mirrors the selected model's flag; with neither layer set it keeps its previous
      // value.
      this.isTextMode = ((MediaLayer) this.selectedTextElement.model).visibleFlag;
    }
    // A sticker gets color_shape only when its shown flag is false, and it never gets the
    // background, edit, curve or number_aya_shape tabs, nor the earlier tachkil slot.
    if (this.selectedShapeElement != null) {
      this.isTextMode = ((ShapeLayer) this.selectedShapeElement.model).shown;
      if (!this.isTextMode) {
        final TabLayout.Tab k3 = this.tabLayout.newTab();
        k3.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color_shape));
        this.addTabIcon(k3, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_color_dialog);
        this.tabLayout.addTab(k3);
      }
    }
    // Worked order for a sticker with shown false: move 0, color 1, color_shape 2, spacing 3,
    // outline 4, brush 5, higlight 6, outer_shadow 7, shadow 8, rotate 9, opacity 10, skew 11.
    if (!this.isTextMode && !b) {
      final TabLayout.Tab k4 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing, k4, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_spacing);
      this.addTabIcon(k4, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_spacing);
      this.tabLayout.addTab(k4);
    }
    if (this.selectedShapeElement == null) {
      if (!this.isTextMode && !b) {
        final TabLayout.Tab k5 = this.tabLayout.newTab();
        UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil, k5, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_te_tachkil);
        this.addTabIcon(k5, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_te_tachkil);
        this.tabLayout.addTab(k5);
      }
      if (!b) {
        final TabLayout.Tab k6 = this.tabLayout.newTab();
        UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background, k6, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
        this.addTabIcon(k6, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_bg_tab);
        this.tabLayout.addTab(k6);
      }
    }
    final TabLayout.Tab k7 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outline, k7, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_outline_shape_ic);
    this.addTabIcon(k7, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_outline_shape_ic);
    this.tabLayout.addTab(k7);
    final TabLayout.Tab k8 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.brush, k8, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.icone_brsuh);
    this.addTabIcon(k8, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.icone_brsuh);
    this.tabLayout.addTab(k8, false);
    // tachkil sits after brush when isTextMode is true and between spacing and background when it
    // is false; the two conditions exclude each other, so the tab appears at most once.
    if (this.isTextMode && !b) {
      final TabLayout.Tab k9 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil, k9, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_te_tachkil);
      this.addTabIcon(k9, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_te_tachkil);
      this.tabLayout.addTab(k9);
    }
    // The edit tab needs a non-null, empty segments list; a null list or one with entries leaves
    // it out.
    if (this.selectedTextElement != null && !b && ((MediaLayer) this.selectedTextElement.model).segments != null && ((MediaLayer) this.selectedTextElement.model).segments.size() == 0) {
      final TabLayout.Tab k10 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit, k10, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_edit_text_tab);
      this.addTabIcon(k10, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_edit_text_tab);
      this.tabLayout.addTab(k10);
    }
    if (!this.isTextMode && !b) {
      final TabLayout.Tab k11 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight, k11, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_highlight);
      this.addTabIcon(k11, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_highlight);
      this.tabLayout.addTab(k11);
    }
    final TabLayout.Tab k12 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outer_shadow, k12, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.glow_shadow);
    this.addTabIcon(k12, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.glow_shadow);
    this.tabLayout.addTab(k12);
    // The curve tool opens for the title "curve" (createEditFragment).
    if (this.selectedTextElement != null && !b) {
      // The text is set before addTabIcon because the custom view's label copies the tab's text.
      final TabLayout.Tab curve = this.tabLayout.newTab().setText("curve");
      this.addTabIcon(curve, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_curve);
      this.tabLayout.addTab(curve);
    }
    if (!b) {
      final TabLayout.Tab k13 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.shadow, k13, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_shadow_ic);
      this.addTabIcon(k13, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_shadow_ic);
      this.tabLayout.addTab(k13);
    }
    // The aya-number tab appears only for text whose model holds aya-number markers.
    if (this.selectedTextElement != null && ((MediaLayer) this.selectedTextElement.model).frameIndex > 0 && !b) {
      final TabLayout.Tab k14 = this.tabLayout.newTab();
      UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.number_aya_shape, k14, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_icon_aya);
      this.addTabIcon(k14, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_icon_aya);
      this.tabLayout.addTab(k14);
    }
    final TabLayout.Tab k15 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.rotate, k15, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_rotate_tab);
    this.addTabIcon(k15, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_rotate_tab);
    this.tabLayout.addTab(k15);
    final TabLayout.Tab k16 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.opacity, k16, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_opacity_tab);
    this.addTabIcon(k16, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.ic_opacity_tab);
    this.tabLayout.addTab(k16);
    final TabLayout.Tab k17 = this.tabLayout.newTab();
    UiHelper.setTabTitle(this.resources, zendenex.karmous.quran.islamicdesing.arabicfony.R.string.skew, k17, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_skew_ic);
    this.addTabIcon(k17, zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.tab_skew_ic);
    this.tabLayout.addTab(k17);
  }

  /**
   * Wires the inflated panel for the layer given to the constructor and builds the tabs;
   * onCreateView calls it once. b holds the purchase check made here and is captured by the tab
   * listener and the word-split button, so a purchase made while the panel is open does not change
   * them. Text layers get size, duplicate, delete and either font or flip controls; other layers
   * keep the layout's defaults for those buttons. Finally the initial tab is resolved and, for
   * outer_shadow, opened at once.
   */
  private void configureTabs(final LinearLayout layout) {
    final boolean b = BillingPrefs.isAnyProductPurchased(requireContext());
    this.containerLayout = (LinearLayout) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container);
    this.toolNameText = (TextView) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.name_tool);
    this.basicToolLayout = (LinearLayout) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_basic_tool_text);
    if(this.selectedTextElement!=null){
        layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_duplicate).setOnClickListener((View.OnClickListener) new ActionClickListener3(this));
        layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_delete).setOnClickListener((View.OnClickListener) new PanelClickListener(this));
        final MediaLayer model = (MediaLayer) this.selectedTextElement.model;
        // Size shown in the toolbar: the scale of the edited segment(s) if set, else the base size
        float size;
        // Labelled block: each break skips the base-size fallback at its end, while falling
        // through or an exception leaves size at the base text size.
        computeSize: {
            try {
                // With autoplay false the first active state whose scale is not -1 sets the size;
                // with autoplay true only the state at index counts, and index -1 means the base
                // size.
                if (model.effects.size() > 0) {
                    if (!model.autoplay) {
                        for (LayerState state : (ArrayList<LayerState>) model.effects) {
                            if (state.active) {
                                final float scale = state.size;
                                if (scale != -1.0f) {
                                    size = model.style.textSize * scale;
                                    break computeSize;
                                }
                            }
                        }
                    } else {
                        if (model.index == -1) {
                            size = model.style.textSize;
                            break computeSize;
                        }
                        // An index beyond the list makes get throw; the catch prints it and the
                        // base size is used.
                        if (((LayerState) model.effects.get(model.index)).size != -1.0f) {
                            size = ((LayerState) model.effects.get(model.index)).size * model.style.textSize;
                            break computeSize;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            size = model.style.textSize;
        }
        // The label is the size divided by 0.008 and cut toward zero by the int cast: base size
        // 0.4 with a state scale of 1.5 gives 0.6, and 0.6 / 0.008 is 75 before the cast, so a
        // float quotient just below a whole number shows the number below.
        final int n = (int)(size / 0.008f);
        this.sizeLabel = (TextView) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_size);
        this.sizeLabel.setText(String.valueOf(n));
        layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_plus_size).setOnClickListener((View.OnClickListener) new StepUpClickListener(this));
        layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_moins_size).setOnClickListener((View.OnClickListener) new DecrementClickListener(this));
        // Text without visibleFlag gets the edit and font buttons and a font name cut to 11
        // characters; with visibleFlag set those two buttons are hidden and the flip row is shown
        // instead.
        if (!((MediaLayer)this.selectedTextElement.model).visibleFlag) {
            final TextCustumFont editButton = (TextCustumFont) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit);
            editButton.setText((CharSequence)this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit));
            editButton.setOnClickListener((View.OnClickListener) new NavigateClickListener(this));
            this.fontLabel = (TextView) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_font);
            TextView textView;
            String text;
            if (this.selectedTextElement.getFontName().length() > 11) {
                textView = this.fontLabel;
                text = this.selectedTextElement.getFontName().substring(0, 11);
            }
            else {
                textView = this.fontLabel;
                text = this.selectedTextElement.getFontName();
            }
            textView.setText((CharSequence)text);
            layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font).setOnClickListener((View.OnClickListener) new ApplyClickListener(this));
        } else {
            ViewEffectUtils.setVisibilityById(layout,
                    zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font,
                    View.GONE,
                    zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit,
                    View.GONE);
            layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_flip)
                    .setVisibility(View.VISIBLE);
            layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_horizantal)
                    .setOnClickListener(new LayerToggleListener2(this));
            layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_verical)
                    .setOnClickListener(new OutlineToggleListener(this));
        }
    }
    // Tabs are built only after the selection fields are set, because buildTabs reads them.
    this.buildTabs();
    // Without a name the panel starts with no open tab (-1) and records move as the initial title;
    // with a name its position is looked up, and a title not in the bar yields 0.
    if(this.initialTabName==null){
        this.initialTab = -1;
        this.initialTabName = this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.move);
    }else{
        this.initialTab = findTabIndex(this.initialTabName);
    }
    // 0 is TabLayout.MODE_SCROLLABLE, so the bar scrolls instead of fitting every tab into its
    // width.
    this.tabLayout.setTabMode(0);

    // selectedTab starts as the initial tab, but the bar itself is only selected in the
    // outer_shadow case below.
    this.selectedTab = this.initialTab;
    this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      // Taps and re-taps share the same checks: reselecting the current tab reopens its editor,
      // which dismissEditor may have closed while the tab stayed selected.
      @Override
      public final void onTabReselected(final TabLayout.Tab tab) {
        if (!b) {
          try {
            // Without a purchase the tachkil tab only reports a locked tap and opens nothing; a
            // tab whose text is null throws here, the exception is ignored, and the next check
            // runs.
            if (TextEditFragment.this.tabLayout
                    .getTabAt(tab.getPosition()).getText().toString().equals(TextEditFragment.this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil))) {
              if (TextEditFragment.this.studioCallbacks != null) {
                TextEditFragment.this.studioCallbacks.onLockedTabTapped();
              }
              return;
            }
          } catch (Exception ignored) {}
        }
        // For text layers the brush tab is handed to the studio through onBrushTab instead of
        // opening a child editor; createEditFragment has no editor for brush.
        if (TextEditFragment.this.selectedTextElement != null) {
          try {
            if (TextEditFragment.this.tabLayout.getTabAt(tab.getPosition()).getText().toString().equals(TextEditFragment.this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.brush))) {
              if (TextEditFragment.this.studioCallbacks != null) {
                TextEditFragment.this.studioCallbacks.onBrushTab(TextEditFragment.this.selectedTextElement);
              }
              return;
            }
          } catch (Exception ignored) {}
        }
        TextEditFragment.this.selectedTab = tab.getPosition();
        TextEditFragment.this.openSelectedTab();
      }

      @Override
      public final void onTabSelected(final TabLayout.Tab tab) {
        // Tints the tab's custom icon and label with the selected color value; onTabUnselected
        // applies the other value.
        tintTab(TextEditFragment.this, tab, -15436826);
        if (!b) {
          try {
              if (TextEditFragment.this.tabLayout
                      .getTabAt(tab.getPosition()).getText().toString().equals(TextEditFragment.this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil))) {
              if (TextEditFragment.this.studioCallbacks != null) {
                TextEditFragment.this.studioCallbacks.onLockedTabTapped();
              }
              return;
            }
          } catch (Exception ignored) {}
        }
        if (TextEditFragment.this.selectedTextElement != null) {
          try {
            if (TextEditFragment.this.tabLayout.getTabAt(tab.getPosition()).getText().toString().equals(TextEditFragment.this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.brush))) {
              if (TextEditFragment.this.studioCallbacks != null) {
                TextEditFragment.this.studioCallbacks.onBrushTab(TextEditFragment.this.selectedTextElement);
              }
              return;
            }
          } catch (Exception ignored) {}
        }
        // Only taps that get this far update selectedTab, so a locked or brush tap leaves it at
        // the previous tool.
        TextEditFragment.this.selectedTab = tab.getPosition();
        TextEditFragment.this.openSelectedTab();
      }

      @Override
      public final void onTabUnselected(final TabLayout.Tab tab) {
        tintTab(TextEditFragment.this, tab, -2434342);
      }
    });
    // isClosed is set after onBack and only when callbacks exist, so the later onDestroyView
    // reports no layer.
    layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack).setOnClickListener(view -> {
        if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.onBack();
        TextEditFragment.this.isClosed = true;
      }
    });
    // The child back button runs dismissEditor, which either leaves word split or closes the
    // editor.
    layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack_child).setOnClickListener(view -> TextEditFragment.this.dismissEditor());
    this.selectWordButton = (LinearLayout) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_select_word);
    ((TextView) layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_word)).setText((CharSequence) this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.word_split));
    // The iv_disable view is hidden when a purchase exists.
    if (b) {
      layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.iv_disable).setVisibility(View.GONE);
    }
    // Without a purchase only onLockedTabTapped is called. Otherwise the open tool's title is
    // saved in pendingWordText, word_split is shown as the title and the split editor replaces the
    // tool editor, while editFragment still refers to the tool editor until dismissEditor
    // recreates it.
    this.selectWordButton.setOnClickListener(view -> {
      try {
        if (!b) {
          if (this.studioCallbacks != null) {
            this.studioCallbacks.onLockedTabTapped();
          }
          return;
        }
        if (this.selectWordButton != null) {
          this.selectWordButton.setVisibility(View.INVISIBLE);
        }
        this.pendingWordText = this.toolNameText.getText().toString();
        this.toolNameText.setText((CharSequence) this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.word_split));
        final androidx.fragment.app.FragmentManager supportFragmentManager = getChildFragmentManager();
        supportFragmentManager.getClass();
        final androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text, this.createEditFragment(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.word_split)));
        beginTransaction.commit();
        this.updateTabVisibility(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.word_split));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    final String initialTabName2 = this.initialTabName;
    // Opening straight into outer_shadow: if no outer-shadow editor exists and a text layer is
    // selected, its tab position is picked from the buildTabs layout, the editor is created and
    // shown, and the tab is selected; an existing editor is only rebound to the text layer, which
    // is null for a sticker.
    if (initialTabName2 != null && initialTabName2.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outer_shadow))) {
      final StyledTextDrawable drawer = this.selectedTextElement;
      try {
        final OuterShadowEditor outlineFragment = OuterShadowEditor.instance;
        if (outlineFragment == null) {
          if (drawer != null) {
            final Resources resources;
            if ((resources = this.resources) != null) {
              final String string = resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outer_shadow);
              this.selectedTextElement = drawer;

              if (((MediaLayer)drawer.model).keyframes != null) {
                // With key frames buildTabs makes outer_shadow the fifth tab, position 4.
                this.selectedTab = 4;
              } else {
                // These positions follow buildTabs order when no edit tab is added. Image text has
                // move, color, background, outline, brush and tachkil before outer shadow, giving 6.
                // Other text has move, color, spacing, tachkil, background, outline, brush and
                // highlight before it, giving 8.
                this.selectedTab = (((MediaLayer)drawer.model).visibleFlag ? 6 : 8);
              }
              // The editor is created directly instead of through openSelectedTab; the selectTab
              // call below also fires the tab listener.
              this.editFragment = OuterShadowEditor.getInstance(this.resources, outerShadowListener, selectedElement);
              this.toolNameText.setText(string);
              if (this.studioCallbacks != null) {
                this.studioCallbacks.dismissPanel();
              }
              final androidx.fragment.app.FragmentManager supportFragmentManager2 = getChildFragmentManager();
              supportFragmentManager2.getClass();
              final androidx.fragment.app.FragmentTransaction beginTransaction2 = supportFragmentManager2.beginTransaction();
              beginTransaction2.replace(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text, this.editFragment);
              beginTransaction2.commit();
              this.updateTabVisibility(string);
              final TabLayout tabLayout = this.tabLayout;
              tabLayout.selectTab(tabLayout.getTabAt(this.selectedTab), true);
            }
          }
        } else {
          outlineFragment.bindTarget(drawer);
        }
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Fragment recreation uses this constructor; resources stay null, so onCreateView skips
   * configureTabs and onElementSelected returns at once.
   */
  public TextEditFragment() {
  }

  /**
   * Stores the collaborators and keeps the layer also in selectedTextElement or
   * selectedShapeElement by its type; resources, style data and font manager must all be non-null
   * for onCreateView to build tabs.
   */
  public TextEditFragment(final Resources resources, final BackgroundData styleBitmap, final EditorCallbacks studioCallbacks, final FontManager fontManager, final Layer selectedElement) {
    this.styleCatalog = styleBitmap;
    this.studioCallbacks = studioCallbacks;
    this.selectedElement = selectedElement;
    if (selectedElement instanceof StyledTextDrawable) {
      this.selectedTextElement = (StyledTextDrawable)selectedElement;
    }
    else if (selectedElement instanceof TextSticker) {
      this.selectedShapeElement = (TextSticker)selectedElement;
    }
    this.fontManager = fontManager;
    this.resources = resources;
  }

  /**
   * Same as the constructor above plus initialTabName, the title of the tab configureTabs starts
   * on.
   */
  public TextEditFragment(final Resources resources, final BackgroundData styleBitmap, final EditorCallbacks studioCallbacks, final FontManager fontManager, final Layer selectedElement, final String initialTabName) {
    this.styleCatalog = styleBitmap;
    this.studioCallbacks = studioCallbacks;
    this.selectedElement = selectedElement;
    if (selectedElement instanceof StyledTextDrawable) {
      this.selectedTextElement = (StyledTextDrawable)selectedElement;
    }
    else if (selectedElement instanceof TextSticker) {
      this.selectedShapeElement = (TextSticker)selectedElement;
    }
    this.fontManager = fontManager;
    this.resources = resources;
    this.initialTabName = initialTabName;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Publishes this panel as instance, inflates fragment_text and checks the required views in a
   * fixed order; the first absent one throws a NullPointerException with its resource name. The
   * root is cast to LinearLayout, and viewHolder set here is what other methods test to know the
   * views exist.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Set before the layout check, so instance can refer to a panel whose check then throws.
    instance = this;

    View view = inflater.inflate(zendenex.karmous.quran.islamicdesing.arabicfony.R.layout.fragment_text, container, false);

    int missingId;
    if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_delete) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_delete;
    } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_duplicate) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_duplicate;
    } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_horizantal) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_horizantal;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_verical) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_verical;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font;
    } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_moins_size) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_moins_size;
    } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack;
    } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack_child) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_onBack_child;
    } else if ((ImageButton) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_plus_size) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_plus_size;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_select_word) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_select_word;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container;
    } else if ((FrameLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text;
    } else if ((ImageView) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.iv_disable) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.iv_disable;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_basic_tool_text) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_basic_tool_text;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_flip) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_flip;
    } else if ((LinearLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_tab) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_tab;
    } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.name_tool) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.name_tool;
    } else if ((TabLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tab_layout) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tab_layout;
    } else if ((RelativeLayout) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.toolbar) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.toolbar;
    } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_font) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_font;
    } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_size) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_size;
    } else if ((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_word) == null) {
      missingId = zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_word;
    } else {
      LinearLayout root = (LinearLayout) view;
      this.viewHolder = new LinearLayoutBinding(root);
      this.tabLayout = (TabLayout) root.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tab_layout);

      // Tabs and toolbar wiring need all three constructor values; without them the panel shows an
      // empty bar with no tab listener.
      if (this.resources != null && this.fontManager != null && this.styleCatalog != null) {
        configureTabs(root);
      }

      return root;
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Expects the custom view made by addTabIcon; for a tab without one getCustomView returns null
   * and the lookup throws.
   */
  public static void tintTab(TextEditFragment fragment, TabLayout.Tab tab, int color) {
    View customView = tab.getCustomView();

    ImageView icon =
            (ImageView) customView.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.icon);

    TextCustumFont name =
            (TextCustumFont) customView.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.name);

    icon.setColorFilter(color);
    name.setTextColor(color);
  }

  /**
   * Linear search by visible text returning the first match; 0 stands for both position 0 and not
   * found, and a tab with null text throws.
   */
  public final int findTabIndex(String str) {
    for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = this.tabLayout.getTabAt(i);

      if (str.equals(tab.getText().toString())) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Returns null instead of throwing when selectedTab is -1 or past the last tab, since getTabAt
   * then gives null.
   */
  public final String getSelectedTabTitle() {
    try {
      return this.tabLayout.getTabAt(this.selectedTab).getText().toString();
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Rewires the toolbar for a new text layer while the panel stays open, matching the text part of
   * configureTabs; it uses viewHolder.layout and is only reached while viewHolder exists. Either
   * the font and edit buttons or the flip row are set up, and the chosen view gets its listener in
   * one place at the end.
   */
  public final void configureToolButtons() {
    if (this.selectedTextElement != null) {
      View view;
      View.OnClickListener listener;
      if (!((MediaLayer) this.selectedTextElement.model).visibleFlag) {
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_flip).setVisibility(View.GONE);
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font).setVisibility(View.VISIBLE);
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit).setVisibility(View.VISIBLE);
        final TextCustumFont editButton = (TextCustumFont) this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit);
        editButton.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit));
        // The edit button opens the studio's text editor with selectedElement, checking at click
        // time that a text layer is still selected.
        editButton.setOnClickListener(clicked -> {
          if (this.studioCallbacks != null && this.selectedTextElement != null) {
            this.studioCallbacks.onEditText(this.selectedElement);
          }
        });
        (this.fontLabel = (TextView) this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.tv_font))
                .setText(this.selectedTextElement.getFontName());
        view = this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font);
        // The font button hands the studio the text layer, the font manager and
        // fontPickerListener, the TextEditListener bound to this panel.
        listener = clicked -> {
          if (this.studioCallbacks != null) {
            this.studioCallbacks.onFontPick(this.selectedTextElement, this.fontManager, this.fontPickerListener);
          }
        };
      } else {
        // Switching to a model with visibleFlag set dismisses the studio panel before the flip row
        // is shown.
        if (this.studioCallbacks != null) {
          this.studioCallbacks.dismissPanel();
        }
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_font).setVisibility(View.GONE);
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_edit).setVisibility(View.GONE);
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_flip).setVisibility(View.VISIBLE);
        this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_horizantal).setOnClickListener(clicked -> {
          if (this.studioCallbacks != null) {
            // Each click toggles the mirror flag on the transform of selectedElement read at click
            // time and reports it as a LAYER change.
            this.selectedElement.getTransform().mirrorX = !this.selectedElement.getTransform().mirrorX;
            this.studioCallbacks.notifyChanged(this.selectedTextElement, EditAction.LAYER);
          }
        });
        view = this.viewHolder.layout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.btn_flip_verical);
        listener = clicked -> {
          if (this.studioCallbacks != null) {
            this.selectedElement.getTransform().mirrorY = !this.selectedElement.getTransform().mirrorY;
            this.studioCallbacks.notifyChanged(this.selectedTextElement, EditAction.LAYER);
          }
        };
      }
      view.setOnClickListener(listener);
    }
  }

  /**
   * Switches the toolbar from the basic row to the editor area when needed, then makes the
   * word-split button visible only for the edit, font, color and higlight titles and INVISIBLE for
   * any other, so it keeps its space in the row.
   */
  public final void updateTabVisibility(String tabName) {
    if (this.viewHolder == null) {
      return;
    }

    Log.e("showTab", "show");

    if (this.containerLayout.getVisibility() == View.GONE) {
      this.containerLayout.setVisibility(View.VISIBLE);
      this.basicToolLayout.setVisibility(View.GONE);
    }

    if (this.selectWordButton != null) {
      int visibility = View.INVISIBLE;

      boolean shouldShow =
              tabName.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit)) ||
                      tabName.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font)) ||
                      tabName.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color)) ||
                      tabName.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight));

      if (shouldShow) {
        visibility = View.VISIBLE;
      }

      this.selectWordButton.setVisibility(visibility);
    }
  }

  /**
   * The bitmap widths cancel, so the label is scaleX times the base text size over 0.008: scaleX 2
   * and size 0.1 give about 25 before the int cast. A zero width gives 0/0, NaN, which the cast
   * turns into 0. Unlike configureTabs, this reads no per-segment LayerState size.
   */
  public final void updateSizeLabel() {
    if (this.sizeLabel == null || this.selectedTextElement == null) {
      return;
    }

    float scaleA = ((MediaLayer) this.selectedTextElement.model).style.textSize;

    float value = (

            (this.selectedTextElement.getBitmapWidth() *
                    ((MediaLayer) this.selectedTextElement.model).scaleX *
                    scaleA)
                    / this.selectedTextElement.getBitmapWidth()
                    / 0.008f
    );

    int finalValue = (int) value;

    this.sizeLabel.setText(String.valueOf(finalValue));
  }

  /**
   * fontLabel is only set up by configureTabs or configureToolButtons for text without
   * visibleFlag. Names longer than 11 characters show their first 11, as in configureTabs.
   */
  public final void updateFontLabel() {
    if (this.fontLabel == null || this.selectedTextElement == null) {
      return;
    }

    String fontName = this.selectedTextElement.getFontName();

    String result =
            fontName.length() > 11
                    ? fontName.substring(0, 11)
                    : fontName;

    this.fontLabel.setText(result);
  }

  /**
   * Maps a tab title to its child editor. Several editors are cached in a static field under a
   * class lock: the first call builds one with the current layer and later calls return that same
   * object, so onElementSelected is where they are pointed at a new layer. The rest come from
   * getInstance or newInstance calls. A title with no branch, such as brush, yields null, and the
   * replace in openSelectedTab then throws into its catch.
   */
  public final androidx.fragment.app.Fragment createEditFragment(final String tabTitle) {
    // tachkil is matched only with a text selection; for a sticker the title passes every branch
    // and null is returned.
    if (this.selectedTextElement != null && tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.tachkil))) {
      final StyledTextDrawable textElement = this.selectedTextElement;
      // A model with visibleFlag set gets ColorTachkilFragment; others get TachkilColorFragment,
      // whose target and color onElementSelected updates.
      if (((MediaLayer) textElement.model).visibleFlag) {
        ColorTachkilFragment colorTachkil;
        synchronized (ColorTachkilFragment.class) {
          if (ColorTachkilFragment.instance == null) {
            ColorTachkilFragment.instance = new ColorTachkilFragment(this.studioCallbacks, textElement);
          }
          colorTachkil = ColorTachkilFragment.instance;
        }
        return colorTachkil;
      }
      TachkilColorFragment tachkilColor;
      synchronized (TachkilColorFragment.class) {
        if (TachkilColorFragment.current == null) {
          TachkilColorFragment.current = new TachkilColorFragment(this.resources, this.studioCallbacks, textElement);
        }
        tachkilColor = TachkilColorFragment.current;
      }
      return tachkilColor;
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outer_shadow))) {
      return OuterShadowEditor.getInstance(this.resources, outerShadowListener, selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.word_split))) {
      SplitTextFragment splitText;
      synchronized (SplitTextFragment.class) {
        if (SplitTextFragment.instance == null) {
          // The split editor keeps the text layer it was built with; this method never rebinds an
          // existing one.
          SplitTextFragment.instance = new SplitTextFragment(this.wordSplitListener, this.selectedTextElement);
        }
        splitText = SplitTextFragment.instance;
      }
      return splitText;
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.layer))) {
      return LayerSetupFragment.getInstance(this.resources, layerListener, selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.number_aya_shape))) {
      IconEditFragment iconEdit;
      synchronized (IconEditFragment.class) {
        if (IconEditFragment.instance == null) {
          IconEditFragment.instance = new IconEditFragment(this.fontManager, this.studioCallbacks, this.selectedTextElement);
        }
        iconEdit = IconEditFragment.instance;
      }
      return iconEdit;
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.rotate))) {
      return RotateFragment.getInstance(rotateListener, selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.edit))) {
      TextStyleFragment textStyle;
      synchronized (TextStyleFragment.class) {
        if (TextStyleFragment.instance == null) {
          TextStyleFragment.instance = new TextStyleFragment(this.resources, this.studioCallbacks, this.selectedElement);
        }
        textStyle = TextStyleFragment.instance;
      }
      return textStyle;
    }
    // Text layers pass their model's textStyle and current font name; the branch below covers
    // stickers.
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font)) && this.selectedTextElement != null) {
      return FontPickerFragment.getInstance(this.selectedTextElement, "", ((MediaLayer) this.selectedTextElement.model).textStyle, this.resources, this.fontPickerListener, this.fontManager, this.selectedTextElement.getFontName());
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font)) && this.selectedShapeElement != null) {
      // Reached only when no text layer is selected, so the first argument is null here and the
      // font name comes from the sticker's style.
      return FontPickerFragment.getInstance(this.selectedTextElement, "", ((ShapeLayer) this.selectedShapeElement.model).textStyle, this.resources, this.fontPickerListener, this.fontManager, ((ShapeLayer) this.selectedShapeElement.model).style.fontName);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color_shape))) {
      return EditSocialBtnFragment.getInstance(this.resources, this.studioCallbacks, this.selectedShapeElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.color))) {
      return ColorTabsFragment.newInstance(this.resources, this.studioCallbacks, this.colorListener, this.selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.gradient))) {
      GradientColorFragment gradient;
      synchronized (GradientColorFragment.class) {
        if (GradientColorFragment.instance == null) {
          GradientColorFragment.instance = new GradientColorFragment(this.resources, this.studioCallbacks, this.selectedElement);
        }
        gradient = GradientColorFragment.instance;
      }
      return gradient;
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.outline))) {
      return OutlineColorFragment2.getInstance(this.resources, this.studioCallbacks, this.selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.opacity))) {
      return OpacityFragment.getInstance(this.resources, this.selectedElement, this.opacityListener);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.shadow))) {
      return ShadowFragment.getInstance(this.resources, this.shadowListener, this.selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.skew))) {
      return SkewFragment.getInstance(this.resources, this.skewListener, this.selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.spacing))) {
      return SpacingFragment.newInstance(this.resources, this.spacingListener, this.selectedElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.texture))) {
      TextureFragment texture;
      synchronized (TextureFragment.class) {
        if (TextureFragment.current == null) {
          TextureFragment.current = new TextureFragment(this.colorListener, this.resources);
        }
        texture = TextureFragment.current;
      }
      return texture;
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background))) {
      return BackgroundTextFragment.getInstance(this.styleCatalog, this.resources, this.studioCallbacks, this.selectedTextElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.higlight))) {
      return HighlightFragment.getInstance(this.resources, this.studioCallbacks, this.selectedTextElement);
    }
    if (tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.move))) {
      return TransformTextFragment.getInstance(this.resources, this.moveListener, this.selectedElement);
    }
    // The literal must match the text buildTabs gives the curve tab.
    if (tabTitle.equals("curve")) {
      return CurveTextFragment.newInstance(this.resources, this.studioCallbacks, this.selectedTextElement);
    }
    return null;
  }

  /** Title of the selected tab (the tab the next editor opens on), or null when there is none. */
  public final String selectedTab() {
    TabLayout.Tab tab = this.tabLayout != null ? this.tabLayout.getTabAt(this.selectedTab) : null;
    return tab != null && tab.getText() != null ? tab.getText().toString() : null;
  }

  /**
   * Opens the editor for the tab at selectedTab: builds it by title, shows the title, swaps it
   * into container_edit_text and switches the toolbar. Every title except font dismisses the
   * studio panel first. A -1 selectedTab, or a null editor from createEditFragment, throws; the
   * exception is printed and the method stops there.
   */
  public final void openSelectedTab() {
    try {
      String tabTitle = this.tabLayout.getTabAt(this.selectedTab).getText().toString();
      this.editFragment = this.createEditFragment(tabTitle);
      this.toolNameText.setText((CharSequence) tabTitle);
      if (!tabTitle.equals(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.font)) &&  this.studioCallbacks != null) {
        this.studioCallbacks.dismissPanel();
      }
      androidx.fragment.app.FragmentManager supportFragmentManager = getChildFragmentManager();
      supportFragmentManager.getClass();
      androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
      beginTransaction.replace(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_edit_text, this.editFragment);
      beginTransaction.commit();
      this.updateTabVisibility(tabTitle);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Position of the tab the panel opened on, -1 when none; dismissEditor resets it to -1.
   */
  public int initialTab;
  public LinearLayout basicToolLayout;
  public TabLayout tabLayout;
  public String initialTabName;
  public Resources resources;
  /**
   * Copy of the selected model's flag, visibleFlag for text and shown for stickers, that buildTabs
   * and onElementSelected use to choose tabs.
   */
  public boolean isTextMode;
  /**
   * Position of the tab whose editor is or was last open, -1 when none; getSelectedTabTitle and
   * openSelectedTab resolve it through tabLayout.
   */
  public int selectedTab = 0;
  /**
   * The layer being edited; selectedTextElement or selectedShapeElement holds the same object cast
   * to its type.
   */
  public Layer selectedElement;
  public StyledTextDrawable selectedTextElement;
  public TextSticker selectedShapeElement;
  /**
   * Non-null once onCreateView found every view and null again after onDestroyView; methods test
   * it before touching views.
   */
  public LinearLayoutBinding viewHolder;

  /**
   * The child editor this panel last placed in container_edit_text, null when none.
   */
  public androidx.fragment.app.Fragment editFragment;
  public BackgroundData styleCatalog;
  public StudioCallbacks studioCallbacks;
  public FontManager fontManager;
  /**
   * Given to the font picker and to the studio's onFontPick; it reaches this panel through its
   * owner field.
   */
  public TextEditListener fontPickerListener = new TextEditListener(this);
  /**
   * A redraw drops the editor's cached outlineBitmap before the text bitmap is rebuilt, a style
   * change only rebuilds it, and both report selectedElement with no action; a layer choice
   * applies GLOW_SHADOW.
   */
  public OuterShadowEditor.OutlineListener outerShadowListener = new OuterShadowEditor.OutlineListener() {
    @Override
    public final void onRedrawRequested() {
      if (TextEditFragment.this.studioCallbacks != null) {
        if (TextEditFragment.this.selectedTextElement != null) {
          if (OuterShadowEditor.instance != null) {
            OuterShadowEditor.instance.outlineBitmap = null;
          }
          TextEditFragment.this.selectedTextElement.recreateBitmap();
        }
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedElement, null);
      }
    }

    @Override
    public final void onStyleChanged() {
      if (TextEditFragment.this.studioCallbacks != null) {
        if (TextEditFragment.this.selectedTextElement != null) {
          TextEditFragment.this.selectedTextElement.recreateBitmap();
        }
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedElement, null);
      }
    }

    @Override
    public final void onLayerSelected(final Layer layer) {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.applyShadowMode(layer, ShadowMode.GLOW_SHADOW);
      }
    }
  };
  public WordSplitCallback wordSplitListener = new WordSplitCallback();
  /**
   * Layer editor actions go straight to the studio; duplicating passes -1.0f for both placement
   * values.
   */
  public LayerSetupFragment.LayerSetupListener layerListener = new LayerSetupFragment.LayerSetupListener() {
    @Override
    public final void onMoveForward(final Layer layer) {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.moveLayerForward(layer);
      }
    }

    @Override
    public final void onMoveBackward(final Layer layer) {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.moveLayerBackward(layer);
      }
    }

    @Override
    public final void onDelete(final Layer layer) {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.removeLayer(layer);
      }
    }

    @Override
    public final void onDuplicate(final Layer layer) {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.placeLayer(layer, -1.0f, -1.0f);
      }
    }
  };
  /**
   * Each rotation update sends onEditStarted before the ROTATE change.
   */
  public RotateFragment.RotateListener rotateListener = new RotateFragment.RotateListener() {
    @Override
    public final void onChange() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.onEditStarted();
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedElement, EditAction.ROTATE);
      }
    }
  };
  /**
   * Move editor callbacks: redraw reports selectedTextElement, release ends the move, and
   * beginEdit starts an edit.
   */
  public TransformTextFragment.TransformCallback moveListener = new TransformTextFragment.TransformCallback() {
    @Override
    public final void redraw() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedTextElement, null);
      }
    }

    @Override
    public final void release() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.onMoveEnd();
      }
    }

    @Override
    public final void beginEdit() {
      TextEditFragment.this.studioCallbacks.onEditStarted();
    }
  };
  /**
   * Spacing, skew, opacity and shadow updates all report selectedTextElement, which is null while
   * a sticker is selected.
   */
  public SpacingFragment.SpacingListener spacingListener = new SpacingFragment.SpacingListener() {
    @Override
    public final void onSpacingChanged() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedTextElement, null);
      }
    }
  };
  public SkewFragment.SkewChangeListener skewListener = new SkewFragment.SkewChangeListener() {
    @Override
    public final void onChanged() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedTextElement, null);
      }
    }
  };
  public OpacityFragment.OpacityListener opacityListener = new OpacityFragment.OpacityListener() {
    @Override
    public final void onOpacityChanged() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedTextElement, null);
      }
    }

    @Override
    public final void onOpacityCommit() {
    }
  };
  public TextureFragment.TextureHost colorListener = new TextureListener(this);
  /**
   * onItemChanged applies SHADOW to text layers and stickers; other layer types get nothing.
   */
  public ShadowFragment.ShadowCallback shadowListener = new ShadowFragment.ShadowCallback() {
    @Override
    public final void onUpdateFinished() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.notifyChanged(TextEditFragment.this.selectedTextElement, null);
      }
    }

    @Override
    public final void onItemChanged(final Layer layer) {
      if (layer instanceof StyledTextDrawable) {
        TextEditFragment.this.studioCallbacks.applyShadowMode((StyledTextDrawable)layer, ShadowMode.SHADOW);
      }
      if (layer instanceof TextSticker) {
        TextEditFragment.this.studioCallbacks.applyShadowMode((TextSticker)layer, ShadowMode.SHADOW);
      }
    }

    @Override
    public final void onDirtyCleared() {
      if (TextEditFragment.this.studioCallbacks != null) {
        TextEditFragment.this.studioCallbacks.onEditStarted();
      }
    }

    @Override
    public final void onBeforeUpdate() {
    }
  };
  /**
   * The size and font labels exist only for text layers; updateSizeLabel and updateFontLabel
   * return early while they are null.
   */
  public TextView sizeLabel;
  public TextView fontLabel;
  public LinearLayout containerLayout;
  public TextView toolNameText;
  /**
   * Title of the tool open before word split; non-null only while the split editor is shown.
   */
  public String pendingWordText;

  /**
   * Host of the color and texture panels: the texture panel's back button reaches the studio
   * through outer.
   */
  public static final class TextureListener implements TextureFragment.TextureHost {
    public final TextEditFragment outer;

    public TextureListener(final TextEditFragment outer) {
      this.outer = outer;
    }
  }

  /**
   * Callbacks into the screen that owns this panel. Most listeners here report edits through
   * notifyChanged with a null action, while rotation passes ROTATE and the flip buttons pass
   * LAYER.
   */
  public interface StudioCallbacks extends Callback {

    void onReset();

    void onUploadRequested();

    void dismissPanel();

    void onLockedTabTapped();

    void removeLayer(final Layer p0);

    void moveLayerBackward(final Layer layer);

    void moveLayerForward(final Layer layer);

    void onEditStarted();

    void placeLayer(final Layer p0, final float scale_X, final float scale_Y);

    void notifyChanged(final Layer p0, final EditAction p1);

    void applyShadowMode(final Layer layer, final ShadowMode shadow);

    /**
     * Called once from onDestroyView, with both arguments null after the back button.
     */
    void onPanelClosed(final Layer layer, final String p0);

    void onBrushTab(final StyledTextDrawable p0);

    void onFontPick(final StyledTextDrawable p0, final FontManager p1, final TextEditListener p2);

    void onBack();

    void onTextureRequested(final StyledTextDrawable p0);

    void selectFont(final String p0, final int p1);

    void onClose();

    void onMoveEnd();

    void onEditText(final Layer p0);
  }
}
