/*
 * Builds an image-adding panel with three tabs, each of which swaps a shared child fragment into
 * the container view. onCreateView first checks that the required views exist. It then adds the
 * tabs with Integer tags, gives each one an icon view, and commits the starting fragment for
 * selectedTab. The tab listener and the first commit both go through createTabFragment, which maps
 * a tag to a lazily created static instance, so switching tabs reuses the same fragment object.
 * selectedTab holds the tag shown now, and it keeps a selection with that same tag from committing
 * another replacement.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.ui.binding.PairedLayoutBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class AddImageFragment extends Fragment {
    /**
     * Icons are applied by tab position, not by tag. Position 0 holds the tab tagged 1, so
     * ic_element goes on it, ic_muslim on the tab tagged 0 and ic_snapchat on the tab tagged 2.
     */
    public final static int[] tabIcons = {
            R.drawable.ic_element,
            R.drawable.ic_muslim,
            R.drawable.ic_snapchat
    };
    public PairedLayoutBinding binding;
    /**
     * Tag of the tab whose fragment is in the container now; onTabSelected compares each newly
     * selected tag against it.
     */
    public int selectedTab;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_add_image, container, false);

        // resource ids are never 0, so 0 means no required view is missing
        int missingId = 0;
        LinearLayout layout = null;
        // Checks run in order and stop at the first view not found, so only that one id is
        // reported. The layout view is looked up only once the first three are present and is not
        // itself checked, so it may be null.
        if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_upload_img) == null) {
            missingId = R.id.btn_upload_img;
        } else if ((FrameLayout) ViewFinder.findChildViewById(view, R.id.container) == null) {
            missingId = R.id.container;
        } else if ((ImageButton) ViewFinder.findChildViewById(view, R.id.doneBtn) == null) {
            missingId = R.id.doneBtn;
        } else {
            layout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout);
            if ((TabLayout) ViewFinder.findChildViewById(view, R.id.tab_layout) == null) {
                missingId = R.id.tab_layout;
            }
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view rather than a number.
        if (missingId != 0) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The binding keeps the root view and the possibly null layout until onDestroyView drops
        // it.
        binding = new PairedLayoutBinding(view, layout);

        view.findViewById(R.id.btn_upload_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Starting at 1 makes the first content shown the PatternPickerFragment from createTabFragment.
        selectedTab = 1;
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tabs are added in the order tag 1, tag 0, tag 2; createTabFragment receives the tag, not
        // the position.
        TabLayout.Tab TextTab = tabLayout.newTab();
        TextTab.setTag(1);
        // The id is set only when the tab already has a custom view; the icon views are attached
        // later, in the loop below.
        if (TextTab.getCustomView() != null) {
            TextTab.getCustomView().setId(1);
        }
        // Passing true selects this tab as it is added. The selection listener is registered
        // later, so this selection does not start a transaction.
        tabLayout.addTab(TextTab, true);
        TabLayout.Tab ColorTab = tabLayout.newTab();
        ColorTab.setTag(0);
        if (ColorTab.getCustomView() != null) {
            ColorTab.getCustomView().setId(0);
        }
        tabLayout.addTab(ColorTab);
        TabLayout.Tab AddTab = tabLayout.newTab();
        AddTab.setTag(2);
        if (AddTab.getCustomView() != null) {
            AddTab.getCustomView().setId(2);
        }
        tabLayout.addTab(AddTab);
        // Each icon gets its own inflated row view. getTabAt returns null past the last tab, which
        // the null check below tolerates.
        for (int i = 0; i < tabIcons.length; i++) {
            View iconView = getLayoutInflater()
                    .inflate(R.layout.row_icon_tab, null);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            ImageView iconIv = iconView
                    .findViewById(R.id.icon);
            iconIv.setImageResource(tabIcons[i]);
            if (tab != null) {
                tab.setCustomView(iconView);
            }
        }
        // 0 is TabLayout's scrollable mode.
        tabLayout.setTabMode(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab gets a tag above, so the unboxing cast never meets null. Example:
                // moving from tag 1 to tag 0 sets selectedTab to 0 and puts ColorTabsFragment in
                // the container.
                if (AddImageFragment.this.selectedTab != (Integer) tab.getTag()) {
                    AddImageFragment.this.selectedTab = (Integer) tab.getTag();
                    FragmentManager fragmentManager = getChildFragmentManager();
                    // getClass() throws NullPointerException at once if the manager is null.
                    fragmentManager.getClass();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, createTabFragment(selectedTab));
                    fragmentTransaction.setReorderingAllowed(true);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, is used so that whatever already sits in the container is swapped out.
        fragmentTransaction.replace(R.id.container, createTabFragment(this.selectedTab));
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.commit();

        return view;
    }

    /**
     * Maps a tab tag to its fragment. The first time, each case creates its class's static
     * instance under that class's lock; after that it returns the same object. Any tag other than
     * 0, 1 or 2 gives null.
     */
    public final Fragment createTabFragment(int index) {
        switch (index) {
            case 0: {
                ColorTabsFragment fragment;
                synchronized (ColorTabsFragment.class) {
                    if (ColorTabsFragment.instance == null) {
                        ColorTabsFragment.instance = new ColorTabsFragment(null, null, null, null);
                    }
                    fragment = ColorTabsFragment.instance;
                }
                return fragment;
            }
            case 1: {
                PatternPickerFragment fragment;
                synchronized (PatternPickerFragment.class) {
                    if (PatternPickerFragment.instance == null) {
                        PatternPickerFragment.instance = new PatternPickerFragment(0);
                    }
                    fragment = PatternPickerFragment.instance;
                }
                return fragment;
            }
            case 2: {
                AddButtonFragment fragment;
                synchronized (AddButtonFragment.class) {
                    if (AddButtonFragment.instance == null) {
                        AddButtonFragment.instance = new AddButtonFragment(null, null, null);
                    }
                    fragment = AddButtonFragment.instance;
                }
                return fragment;
            }
            default:
                return null;
        }
    }


    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public final void onDestroyView() {
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        if (binding != null) {
            binding = null;
        }
        super.onDestroyView();
    }
}
