/*
 * Checks the pro gate BillingPrefs.isAnyProductPurchased against its stored flags on the
 * Robolectric application: it is false on fresh preferences, true after grantAllProducts and false
 * after revokeAllProducts, and it opens again when only the one-time product key is written
 * through the raw editor.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

@RunWith(RobolectricTestRunner.class)
public class BillingPrefsTest {
    @Test
    public void proGateFollowsThePurchaseFlags() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getString(R.string.app_name).length() > 0);
        assertFalse(BillingPrefs.isAnyProductPurchased(context));
        BillingPrefs.grantAllProducts(context);
        assertTrue(BillingPrefs.isAnyProductPurchased(context));
        BillingPrefs.revokeAllProducts(context);
        assertFalse(BillingPrefs.isAnyProductPurchased(context));
        // the one-time product alone opens the gate too
        BillingPrefs.getPrefsEditor(context).putBoolean("sku.sample.pro.one.price", true).commit();
        assertTrue(BillingPrefs.isAnyProductPurchased(context));
    }
}
