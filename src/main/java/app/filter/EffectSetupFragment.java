/*
 * Hosts a tabbed editor for one ColorAdjustments object. onCreateView inflates a layout holding a
 * tab strip and a frame, adds four labelled tabs, and shows the child fragment for tab 0 in the
 * frame. Selecting another tab replaces that child with a new one from createTabFragment, which
 * gets the same listener, effect and resources, so every child edits the shared effect and reports
 * through the shared listener. If either required view is missing, onCreateView throws instead of
 * returning.
 */
package app.filter;

import app.editor2.ColorAdjustments;
import transcode.MultiTranscoder;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

public class EffectSetupFragment extends Fragment {
    public ColorAdjustments effect;
    public EffectListener listener;
    public Resources resources;
    public MultiTranscoder binding;
    /**
     * Starts at 0 to match the child committed for tab 0 when the view is first built. The tab
     * listener checks it before swapping children, so reselecting the shown tab builds nothing.
     */
    public int selectedTab = 0;
    public interface EffectListener extends FilterActivity.EffectChangeListener {
    }

    /**
     * Leaves listener, effect and resources null. onCreateView then returns the layout with no
     * tabs and no child fragment.
     */
    public EffectSetupFragment() {
    }

    public EffectSetupFragment(EffectListener effectListener, ColorAdjustments effect, Resources resources) {
        this.resources = resources;
        this.listener = effectListener;
        this.effect = effect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.fragment_effect_setup_container, container, false);
        int i;
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findView(ll, R.id.container);
        if (frameLayout != null) {
            TabLayout tabLayout = (TabLayout) ViewFinder.findView(ll, R.id.tab_layout);
            if (tabLayout != null) {
                // The binding holds the root, frame and tab strip. onDestroyView later clears the
                // root through binding.primary.
                binding = new MultiTranscoder((LinearLayout) ll, frameLayout, tabLayout, 5);
                tabLayout = (TabLayout)ll.findViewById(R.id.tab_layout);
                // Tab titles come from resources, so nothing past this point can be built without
                // it.
                if (this.resources == null) {
                    return ll;
                }
                // The four tabs are basic, blur, hue and colorDepth in that order. Positions 0 to
                // 3 therefore reach ColorAdjustFragment, IntensityFragment, IntensityFragment3 and
                // IntensityFragment2 in createTabFragment.
                TabLayout.Tab tabLayout2 = tabLayout.newTab();
                tabLayout2.setText(this.resources.getString(R.string.basic));
                tabLayout.addTab(tabLayout2);
                tabLayout2 = tabLayout.newTab();
                tabLayout2.setText(this.resources.getString(R.string.blur));
                tabLayout.addTab(tabLayout2);
                tabLayout2 = tabLayout.newTab();
                tabLayout2.setText(this.resources.getString(R.string.hue));
                tabLayout.addTab(tabLayout2);
                tabLayout2 = tabLayout.newTab();
                tabLayout2.setText(this.resources.getString(R.string.colorDepth));
                tabLayout.addTab(tabLayout2);
                // Mode 0 is TabLayout.MODE_SCROLLABLE, so the tab strip scrolls horizontally.
                tabLayout.setTabMode(0);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab arg0) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Skips the rebuild when the position is already shown. Otherwise replace
                        // drops the old child and its view before the new child attaches to
                        // R.id.container.
                        if (selectedTab != tab.getPosition()) {
                            selectedTab = tab.getPosition();
                            FragmentManager fragmentManager = EffectSetupFragment.this.getChildFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.container, EffectSetupFragment.this.createTabFragment(selectedTab));
                            fragmentTransaction.commit();
                        }
                    }
                });
                // The first tab is already selected before the listener is attached, so no
                // selection event will build its child; it is committed here by hand.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, createTabFragment(0));
                fragmentTransaction.commit();
                return ll;
            }
            // Reached only when the frame exists but the tab strip does not. i picks the id the
            // exception names; for example, a missing tab strip yields the resource name of
            // R.id.tab_layout.
            i = R.id.tab_layout;
        } else {
            i = R.id.container;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(ll.getResources().getResourceName(i)));
    }

    /**
     * Each call returns a new instance and nothing is cached, so a child's values come only from
     * effect. Any position outside 0 to 6 yields the basic ColorAdjustFragment.
     */
    public final Fragment createTabFragment(int pos) {
        if (pos == 0) {
            return new ColorAdjustFragment(this.listener, this.effect, this.resources);
        }
        if (pos == 1) {
            return new IntensityFragment(this.listener, this.effect, this.resources);
        }
        if (pos == 2) {
            return new IntensityFragment3(this.listener, this.effect, this.resources);
        }
        if (pos == 3) {
            return new IntensityFragment2(this.listener, this.effect, this.resources);
        }
        if (pos == 4) {
            return new RgbFragment(this.listener, this.effect, this.resources);
        }
        if (pos == 5) {
            return new RgbLevelsFragment(this.listener, this.effect, this.resources);
        }
        if (pos == 6) {
            return new RgbGainFragment(this.listener, this.effect, this.resources);
        }
        return new ColorAdjustFragment(this.listener, this.effect, this.resources);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is null if no view was built. Otherwise the root's children are removed and the
        // reference is dropped.
        if (this.binding != null) {
            ((LinearLayout) this.binding.primary).removeAllViews();
            this.binding = null;
        }
    }
}
