/*
 * Widens the layout's left and right padding to at least the system gesture insets of the activity
 * window, keeping the top and bottom padding as they are.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.LinearLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;

public final class PaddingInsetsRunnable implements Runnable {
    public final ShapeMaskActivity activity;
    public final LinearLayout layout;

    public PaddingInsetsRunnable(ShapeMaskActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        WindowInsets rootInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        // For example, a left padding of 8 px with a 30 px gesture inset becomes 30 px, while a
        // padding of 40 px stays 40 px.
        layout.setPadding(Math.max(layout.getPaddingLeft(), rootInsets.getSystemGestureInsets().left), layout.getPaddingTop(), Math.max(layout.getPaddingRight(), rootInsets.getSystemGestureInsets().right), layout.getPaddingBottom());
    }
}
