/*
 * Sets the workspace layout's left and right padding to the full system window insets and keeps
 * its top and bottom padding, so the content clears the system bars at the sides.
 * getRootWindowInsets is null until the decor view is attached, so this must run after attachment.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.WorkspaceAct;

public final class WorkspaceInsetsRunnable implements Runnable {
    public final WorkspaceAct activity;
    public final RelativeLayout layout;


    public WorkspaceInsetsRunnable(final WorkspaceAct activity, final RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        final WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        layout.setPadding(
                rootWindowInsets.getSystemWindowInsetLeft(),
                layout.getPaddingTop(),
                rootWindowInsets.getSystemWindowInsetRight(),
                layout.getPaddingBottom());
    }
}
