package app.handlers;

import androidx.fragment.app.a_2;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.n_2;
import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Replaces the container fragment when the filter tab changes; the a and b callbacks do nothing.
 */
public final class FilterTabListener implements TabLayout.d_2 {
    public final FilterActivity activity;

    @Override
    public final void a(TabLayout.f_2 tab) {
    }

    @Override
    public final void b(TabLayout.f_2 tab) {
    }

    @Override
    public final void c(TabLayout.f_2 tab) {
        // Runs only when the tab's d differs from selectedTab, so picking the current tab again
        // builds no fragment.
        if (this.activity.selectedTab != tab.d) {
            this.activity.selectedTab = tab.d;
            n_2 fragment = FilterActivity.createFragment(this.activity, this.activity.selectedTab);
            b0_2 fragmentManager = this.activity.q();
            a_2 transaction = new a_2(fragmentManager);
            transaction.e(R.id.container_fragment, fragment);
            transaction.c();
            transaction.g();
        }
    }

    public FilterTabListener(FilterActivity filterActivity) {
        this.activity = filterActivity;
    }
}
