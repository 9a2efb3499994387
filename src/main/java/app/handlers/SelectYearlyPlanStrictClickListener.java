/*
 * Makes the same yearly selection as SelectYearlyPlanClickListener, but on the En-suffixed radios
 * and rows. It shares the static yearSku and the free-trial subscribe label with that listener.
 */
package app.handlers;

import android.view.View;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SelectYearlyPlanStrictClickListener implements View.OnClickListener {
    public final FeaturesKarmousActivity activity;

    public SelectYearlyPlanStrictClickListener(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public final void onClick(View view) {
        String sku = FeaturesKarmousActivity.yearSku;
        int defaultIndex = BillingPrefs.DEFAULT_INDEX;
        // Reference comparison against the literal the field is assigned from
        if (sku != "sku.sample.pro.year") {
            this.activity.yearRadioEn.setChecked(true);
            FeaturesKarmousActivity featuresKarmousActivity = this.activity;
            featuresKarmousActivity.monthlyLayoutEn.setBackgroundResource(R.drawable.bg_item_billing_select);
            featuresKarmousActivity = this.activity;
            // Color 0 is fully transparent, which clears the highlight on the other En row.
            featuresKarmousActivity.oneMonthlyLayoutEn.setBackgroundColor(0);
            featuresKarmousActivity = this.activity;
            featuresKarmousActivity.monthRadioEn.setChecked(false);
            // Writing the shared static SKU also affects the early-return checks of the non-En
            // plan listeners.
            FeaturesKarmousActivity.yearSku = "sku.sample.pro.year";
            featuresKarmousActivity = this.activity;
            featuresKarmousActivity.subscribeButton.setText(featuresKarmousActivity.resources.getString(R.string.subscibe_now_try_free));
        }
    }
}
