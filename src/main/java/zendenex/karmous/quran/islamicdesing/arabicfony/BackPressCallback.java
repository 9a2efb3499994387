/*
 * Starts enabled and does nothing on back, so registered owners ignore system back presses.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
