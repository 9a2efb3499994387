/*
 * Sets the share layout's left and right padding to half the system gesture insets and keeps its
 * top and bottom padding. For example, a 48 px left inset gives 24 px. getRootWindowInsets is null
 * while the decor view is not attached, and getSystemGestureInsets needs API 29.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.ShareActivity;

public final class ShareInsetsRunnable implements Runnable {
    public final ShareActivity activity;
    public final RelativeLayout layout;

    public ShareInsetsRunnable(ShareActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        layout.setPadding(
                rootWindowInsets.getSystemGestureInsets().left / 2,
                layout.getPaddingTop(),
                rootWindowInsets.getSystemGestureInsets().right / 2,
                layout.getPaddingBottom()
        );
    }
}
