/*
 * Runnable that pads a layout left and right by the full system window insets, keeping its top and
 * bottom padding.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

public final class StartWorkInsetsRunnable implements Runnable {
    public final StartWorkActivity activity;
    public final RelativeLayout layout;

    public StartWorkInsetsRunnable(StartWorkActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // getRootWindowInsets is null before the decor view is attached, so this must only run
        // after attachment. Unlike the features screen, it uses the full window insets, not half
        // of the gesture insets.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        layout.setPadding(
                insets.getSystemWindowInsetLeft(),
                layout.getPaddingTop(),
                insets.getSystemWindowInsetRight(),
                layout.getPaddingBottom()
        );
    }
}
