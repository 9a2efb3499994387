/*
 * Switches the plan choice to monthly. It checks the month radio, highlights oneMonthlyLayout,
 * clears monthlyLayout and the year radio, stores the monthly SKU in the static
 * FeaturesKarmousActivity.yearSku and sets the subscribe label.
 */
package app.handlers;

import android.view.View;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SelectMonthlyPlanClickListener implements View.OnClickListener {
    public final FeaturesKarmousActivity activity;

    public SelectMonthlyPlanClickListener(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public final void onClick(View view) {
        String sku = FeaturesKarmousActivity.yearSku;
        int defaultIndex = BillingPrefs.DEFAULT_INDEX;
        // Returns early when monthly is already stored, so repeated taps leave the views
        // untouched. equals compares content here, so any equal string matches.
        if (sku.equals("sku.sample.pro.monthly")) {
            return;
        }
        this.activity.monthRadio.setChecked(true);
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        featuresKarmousActivity.oneMonthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
        featuresKarmousActivity = this.activity;
        // Color 0 is fully transparent, which removes the highlight from the other row.
        featuresKarmousActivity.monthlyLayout.setBackgroundColor(0);
        featuresKarmousActivity = this.activity;
        featuresKarmousActivity.yearRadio.setChecked(false);
        // yearSku is static, so this choice is shared by every activity instance and is read by
        // the other plan listeners' early-return checks.
        FeaturesKarmousActivity.yearSku = "sku.sample.pro.monthly";
        featuresKarmousActivity = this.activity;
        featuresKarmousActivity.subscribeButton.setText(featuresKarmousActivity.resources.getString(R.string.subscibe_now));
    }
}
