/*
 * Widens the layout's left and right padding to at least the system gesture insets of the
 * activity's window.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.LinearLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;

public final class GestureInsetsPaddingRunnable implements Runnable {
    public final CreateBgActivity activity;
    public final LinearLayout layout;

    public GestureInsetsPaddingRunnable(CreateBgActivity createBgActivity, LinearLayout linearLayout) {
        this.activity = createBgActivity;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        // getRootWindowInsets returns null while the decor view is not attached, so this runnable
        // has to run after attachment.
        WindowInsets rootWindowInsets = this.activity.getWindow().getDecorView().getRootWindowInsets();
        // Math.max keeps the larger of the two values: a padding of 24 with an inset of 30 becomes
        // 30, while a padding of 40 stays 40. Top and bottom padding are kept as they are.
        this.layout.setPadding(Math.max(this.layout.getPaddingLeft(), rootWindowInsets.getSystemGestureInsets().left), this.layout.getPaddingTop(), Math.max(this.layout.getPaddingRight(), rootWindowInsets.getSystemGestureInsets().right), this.layout.getPaddingBottom());
    }
}
