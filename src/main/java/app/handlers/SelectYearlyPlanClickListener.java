/*
 * Switches the plan choice to yearly. It checks the year radio, highlights monthlyLayout (the row
 * this listener pairs with the year radio), clears oneMonthlyLayout and the month radio, stores
 * the yearly SKU in the static yearSku and sets the free-trial subscribe label.
 */
package app.handlers;

import android.view.View;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SelectYearlyPlanClickListener implements View.OnClickListener {
    public final FeaturesKarmousActivity activity;

    public SelectYearlyPlanClickListener(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public final void onClick(View view) {
        String sku = FeaturesKarmousActivity.yearSku;
        int defaultIndex = BillingPrefs.DEFAULT_INDEX;
        // Returns early when yearly is already stored, so repeated taps do nothing. The content
        // comparison matches any equal string.
        if (sku.equals("sku.sample.pro.year")) {
            return;
        }
        this.activity.yearRadio.setChecked(true);
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        featuresKarmousActivity.monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
        featuresKarmousActivity = this.activity;
        // Color 0 is fully transparent, which removes the highlight from the monthly row.
        featuresKarmousActivity.oneMonthlyLayout.setBackgroundColor(0);
        featuresKarmousActivity = this.activity;
        featuresKarmousActivity.monthRadio.setChecked(false);
        // This is the same static field the monthly listener writes, so the last tap on either
        // listener decides the SKU.
        FeaturesKarmousActivity.yearSku = "sku.sample.pro.year";
        featuresKarmousActivity = this.activity;
        featuresKarmousActivity.subscribeButton.setText(featuresKarmousActivity.resources.getString(R.string.subscibe_now_try_free));
    }
}
