/*
 * Click handler that counts taps in the activity's selectedPosition. Once the count reaches five,
 * it shows the unlock message and records every product as granted.
 */
package app.handlers;

import android.view.View;

import app.ui.BillingPrefs;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class StartWorkUnlockClickListener implements View.OnClickListener {
    public final StartWorkActivity activity;

    public StartWorkUnlockClickListener(StartWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // From the fifth tap on, all features get unlocked
        this.activity.selectedPosition += 1;
        // Every tap from the fifth on repeats the message and the grant, because the counter keeps
        // rising and is not reset here.
        if (activity.selectedPosition >= 5) {
            activity.showMessage(activity.resources.getString(R.string.unlock_all_features));
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
        }
    }
}
