/*
 * Runnable that pads a layout left and right by half of the window's system gesture insets,
 * keeping its own top and bottom padding.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;

public final class FeaturesInsetsRunnable implements Runnable {
    public final FeaturesKarmousActivity activity;
    public final RelativeLayout layout;

    public FeaturesInsetsRunnable(FeaturesKarmousActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // getRootWindowInsets returns null until the decor view is attached, so this must only run
        // after attachment; getSystemGestureInsets also needs API 29.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Example: a 40px left gesture inset and a 60px right one give 20px left and 30px right
        // padding.
        layout.setPadding(
                insets.getSystemGestureInsets().left / 2,
                layout.getPaddingTop(),
                insets.getSystemGestureInsets().right / 2,
                layout.getPaddingBottom()
        );
    }
}
