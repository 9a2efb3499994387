package app.handlers;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Replaces the container fragment when the filter tab changes; reselect and unselect do nothing.
 */
public final class FilterTabListener implements TabLayout.OnTabSelectedListener {
    public final FilterActivity activity;

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Runs only when the tab's position differs from selectedTab, so picking the current tab again
        // builds no fragment.
        if (this.activity.selectedTab != tab.getPosition()) {
            this.activity.selectedTab = tab.getPosition();
            Fragment fragment = FilterActivity.createFragment(this.activity, this.activity.selectedTab);
            FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_fragment, fragment);
            transaction.commit();
        }
    }

    public FilterTabListener(FilterActivity filterActivity) {
        this.activity = filterActivity;
    }
}
