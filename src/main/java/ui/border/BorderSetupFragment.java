/*
 * Hosts the border tools: a toolbar with a back button and three tabs whose selection swaps the
 * child fragment in container_fragment. createFragment maps tab 0 to the preset list and tab 1 to
 * the outer shadow editor. Any other position gives HintBorderFragment for border types 9 and 6,
 * or InnerBorderFragment otherwise, each taken from a per-class static instance. All children
 * share the same BorderSettings and callback, so their edits land in one object.
 */
package ui.border;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.editor.ReaderCallbacks;
import app.editor.UiHelper;
import app.editor2.BorderSettings;
import app.ui.BillingPrefs;
import app.ui.binding.SwitchLayoutBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.Objects;

public class BorderSetupFragment extends Fragment
{
  /**
   * Filled by getInstance and cleared in onDestroyView; while set, getInstance ignores new
   * arguments.
   */
  public static BorderSetupFragment instance;
  public boolean isRtl;
  public BorderSettings border;
  public SwitchLayoutBinding binding;
  public ReaderCallbacks listener;
  /**
   * When null, onCreateView returns the bare layout without tabs or listeners.
   */
  public Resources resources;
  /**
   * Handed to BorderListFragment as the colour whose red channel picks black or white borders, and
   * to OuterShadowFragment.
   */
  public int styleFlags;

  /**
   * Leaves every field null, false or zero, so a view created through this constructor gets no
   * tabs.
   */
  public BorderSetupFragment()
  {
  }

  /**
   * paramInt becomes styleFlags; the refresh callback is stored as the ReaderCallbacks listener
   * passed to every child fragment.
   */
  public BorderSetupFragment(int paramInt, Resources paramResources, ViewRefreshCallback paramViewRefreshCallback, BorderSettings paramBorderSettings)
  {
    this.listener = paramViewRefreshCallback;
    this.border = paramBorderSettings;
    this.resources = paramResources;
    this.styleFlags = paramInt;
  }

  /**
   * Returns the cached instance when there is one, discarding the new arguments; they take effect
   * only after onDestroyView clears instance.
   */
  public static synchronized BorderSetupFragment getInstance(int paramInt, Resources paramResources, ViewRefreshCallback paramViewRefreshCallback, BorderSettings paramBorderSettings)
  {
    if (instance == null)
      instance = new BorderSetupFragment(paramInt, paramResources, paramViewRefreshCallback, paramBorderSettings);
    return instance;
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  /**
   * Replaces the tab's default view with layout_tablayout, hiding its icon and showing the tab
   * text in a TextCustumFont; the tab must already have text or toString on null throws.
   */
  public final void createTabView(TabLayout.Tab paramTab)
  {
    View localView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
    ((ImageView)localView.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextCustumFont)localView.findViewById(R.id.name)).setText(paramTab.getText().toString());
    paramTab.setCustomView(localView);
  }

  /**
   * Returns the child for a tab position; each branch locks the child's class object and creates
   * its static instance only if absent, so the arguments here matter only while that instance is
   * null.
   */
  public final Fragment createFragment(int paramInt)
  {
    Resources localResources;
    if (paramInt == 0)
    {
      ReaderCallbacks localViewCallbacks = this.listener;
      BorderSettings localBorderSettings = this.border;
      int i = this.styleFlags;
      BorderListFragment localFragment;
      synchronized (BorderListFragment.class)
      {
        if (BorderListFragment.instance == null)
          BorderListFragment.instance = new BorderListFragment(localViewCallbacks, localBorderSettings, i);
        localFragment = BorderListFragment.instance;
      }
      return localFragment;
    }
    if (paramInt == 1)
    {
      localResources = this.resources;
      ReaderCallbacks localViewCallbacks = this.listener;
      BorderSettings localBorderSettings = this.border;
      int i = this.styleFlags;
      OuterShadowFragment localFragment;
      synchronized (OuterShadowFragment.class)
      {
        if (OuterShadowFragment.instance == null)
          OuterShadowFragment.instance = new OuterShadowFragment(localResources, localViewCallbacks, localBorderSettings, i);
        localFragment = OuterShadowFragment.instance;
      }
      return localFragment;
    }
    // Checked each time the third tab is chosen, so changing the border type in the list tab
    // changes which editor opens: type 9 or 6 gives HintBorderFragment, type 5 gives
    // InnerBorderFragment. border must be non-null here.
    if ((this.border.type == 9) || (this.border.type == 6))
    {
      localResources = this.resources;
      ReaderCallbacks viewCallbacks = this.listener;
      BorderSettings borderSettings = this.border;
      HintBorderFragment localFragment;
      synchronized (HintBorderFragment.class)
      {
        if (HintBorderFragment.instance == null)
          HintBorderFragment.instance = new HintBorderFragment(localResources, viewCallbacks, borderSettings);
        localFragment = HintBorderFragment.instance;
      }
      return localFragment;
    }
    else
    {
      Resources resources = this.resources;
      ReaderCallbacks viewCallbacks = this.listener;
      BorderSettings borderSettings = this.border;
      InnerBorderFragment localFragment;
      synchronized (InnerBorderFragment.class)
      {
        if (InnerBorderFragment.instance == null)
          InnerBorderFragment.instance = new InnerBorderFragment(resources, viewCallbacks, borderSettings);
        localFragment = InnerBorderFragment.instance;
      }
      return localFragment;
    }
  }

  /**
   * The reset also needs listener set; binding is dropped and instance cleared either way, so the
   * next getInstance builds a new fragment.
   */
  @Override
  public final void onDestroyView()
  {
    // isRtl holds the purchase check from y; when false, effectEnabled and the outer shadow are
    // reset on close, and a redraw is asked only if one of them changed
    if (!this.isRtl)
    {
      ReaderCallbacks localViewCallbacks = this.listener;
      if (localViewCallbacks != null)
      {
        boolean bool = false;
        if ((this.border != null) && (this.border.effectEnabled))
        {
          bool = true;
          this.border.effectEnabled = false;
        }
        if ((this.border != null) && (this.border.shadowSize > 0.0F))
        {
          bool = true;
          this.border.shadowSize = 0.0F;
        }
        if (bool)
          ((ViewRefreshCallback)localViewCallbacks).refreshView();
      }
    }
    if (this.binding != null)
    {
      this.binding.getLayout().removeAllViews();
      this.binding = null;
    }
    instance = null;
    super.onDestroyView();
  }

  /**
   * Confirms six required views exist in turn; i is updated to the id that failed so the exception
   * names it.
   */
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.fragment_border_setup, paramViewGroup, false);
    int i = R.id.btn_onBack;
    ImageButton localImageButton = (ImageButton)views.ViewFinder.findChildViewById(localView, R.id.btn_onBack);
    if (localImageButton != null)
    {
      FrameLayout frameLayout = (FrameLayout)views.ViewFinder.findChildViewById(localView, R.id.container_fragment);
      if (frameLayout != null)
      {
        TextCustumFont nameTxt = (TextCustumFont)views.ViewFinder.findChildViewById(localView, R.id.name_tool);
        if (nameTxt != null)
        {
          TabLayout tabLayout = (TabLayout)views.ViewFinder.findChildViewById(localView, R.id.tab_layout);
          if (tabLayout != null)
          {
            RelativeLayout localRelativeLayout = (RelativeLayout)views.ViewFinder.findChildViewById(localView, R.id.toolbar);
            if (localRelativeLayout != null)
            {
              View shadowView = views.ViewFinder.findChildViewById(localView, R.id.view);
              if (shadowView != null)
              {
                this.binding = new SwitchLayoutBinding((LinearLayout)localView, 0);
                LinearLayout layout = this.binding.getLayout();
                // With resources null no tabs or back handler are set up and isRtl keeps its false
                // value.
                if (this.resources == null)
                  return layout;
                layout.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener()
                {
                  // Back closes the tools and saves the studio through the callback's activity;
                  // nothing happens without a listener.
                  public final void onClick(View paramView)
                  {
                    ReaderCallbacks localCallbacks = BorderSetupFragment.this.listener;
                    if (localCallbacks != null)
                    {
                      ViewRefreshCallback localRefreshCallback = (ViewRefreshCallback)localCallbacks;
                      localRefreshCallback.activity.closeTools();
                      NewStudioActivity.saveStudio(localRefreshCallback.activity);
                    }
                  }
                });
                // Set here and read again in onDestroyView to decide the reset.
                this.isRtl = BillingPrefs.isAnyProductPurchased(requireContext());
                TextView localTextView1 = (TextView)layout.findViewById(R.id.name_tool);
                Resources localResources = this.resources;
                int k = R.string.border;
                // UiHelper.bindLabel gets the border string id, the label view, the layout and the
                // tab_layout id; the TabLayout it returns is the one the tabs go into.
                tabLayout = (TabLayout)UiHelper.bindLabel(localResources, k, localTextView1, layout, R.id.tab_layout);

                // Tab order fixes the positions createFragment maps: 0 type, 1 outer shadow, 2
                // edit.
                TabLayout.Tab borderTypeTab = tabLayout.newTab();
                borderTypeTab.setText(this.resources.getString(R.string.type_border_img));
                createTabView(borderTypeTab);
                tabLayout.addTab(borderTypeTab);

                TabLayout.Tab outerShadowTab = tabLayout.newTab();
                outerShadowTab.setText(this.resources.getString(R.string.outer_shadow));
                createTabView(outerShadowTab);
                tabLayout.addTab(outerShadowTab);

                TabLayout.Tab editTab = tabLayout.newTab();
                editTab.setText(this.resources.getString(R.string.edit));
                createTabView(editTab);
                tabLayout.addTab(editTab);
                // 0 is TabLayout.MODE_SCROLLABLE.
                tabLayout.setTabMode(0);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
                {
                  public final void onTabReselected(TabLayout.Tab paramAnonymousTab)
                  {
                  }

                  public final void onTabUnselected(TabLayout.Tab paramAnonymousTab)
                  {
                  }

                  // only this callback swaps fragments; the other two do nothing
                  public final void onTabSelected(TabLayout.Tab paramAnonymousTab)
                  {
                    // Builds a new transaction per selection and replaces whatever child occupies
                    // container_fragment.
                    androidx.fragment.app.FragmentManager localNavigationIconClickListener = BorderSetupFragment.this.getChildFragmentManager();
                    localNavigationIconClickListener.getClass();
                    androidx.fragment.app.FragmentTransaction transaction = localNavigationIconClickListener.beginTransaction();
                    Fragment localElementEffectFragment = createFragment(paramAnonymousTab.getPosition());

                    transaction.replace(R.id.container_fragment, localElementEffectFragment);
                    // Lets the FragmentManager optimise this replace together with other pending
                    // operations.
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                  }
                });
                // The explicit transaction below shows the preset list even when select() reaches
                // only onTabReselected, which does nothing.
                TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                Objects.requireNonNull(firstTab);
                firstTab.select();
                androidx.fragment.app.FragmentManager localNavigationIconClickListener = getChildFragmentManager();
                localNavigationIconClickListener.getClass();
                androidx.fragment.app.FragmentTransaction localFragmentTransaction = localNavigationIconClickListener.beginTransaction();
                Fragment localElementEffectFragment = createFragment(0);

                localFragmentTransaction.replace(R.id.container_fragment, localElementEffectFragment);
                localFragmentTransaction.setReorderingAllowed(true);
                // commit is asynchronous; the child is attached after onCreateView returns.
                localFragmentTransaction.commit();
                return layout;
              }
              i = R.id.view;
            }
            else
            {
              i = R.id.toolbar;
            }
          }
          else
          {
            i = R.id.tab_layout;
          }
        }
        else
        {
          i = R.id.name_tool;
        }
      }
      else
      {
        i = R.id.container_fragment;
      }
    }
    // Reached when any required view is missing; i holds the id of the first one not found.
    throw new NullPointerException("Missing required view with ID: ".concat(localView.getResources().getResourceName(i)));
  }
}
