/*
 * Enabled back-press callback with an empty handler, so registering it swallows back presses.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import androidx.activity.OnBackPressedCallback;

public final class NoOpBackCallback extends OnBackPressedCallback {
    public NoOpBackCallback()
    {
        super(true);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
