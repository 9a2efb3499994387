/*
 * Switches the features screen to the monthly plan. It checks the monthly radio button, highlights
 * its row, clears the other plan's row and radio, stores the monthly SKU in the static yearSku
 * field, and resets the subscribe button's text.
 */
package app.handlers;

import android.graphics.Color;
import android.view.View;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SelectMonthlyListener implements View.OnClickListener {
    public final FeaturesKarmousActivity activity;

    public SelectMonthlyListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String selectedSku = FeaturesKarmousActivity.yearSku;
        // read but not used
        int defaultIndex = BillingPrefs.DEFAULT_INDEX;
        // The check compares the stored value with the monthly literal, so once yearSku holds that
        // literal, later clicks leave the screen unchanged.
        if (selectedSku != "sku.sample.pro.monthly") {

            activity.monthRadioEn.setChecked(true);
            activity.oneMonthlyLayoutEn.setBackgroundResource(R.drawable.bg_item_billing_select);
            activity.monthlyLayoutEn.setBackgroundColor(Color.TRANSPARENT);

            activity.yearRadioEn.setChecked(false);
            FeaturesKarmousActivity.yearSku = "sku.sample.pro.monthly";
            activity.subscribeButton.setText(activity.resources.getString(R.string.subscibe_now));
        }
    }
}
