/*
 * Runnable that re-enables the subscribe button and hides the progress layout. The value 8 is
 * View.GONE, so the layout also takes no space. Each view is skipped while it is null.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.ToProActivity;

public final class ToProEnableTask implements Runnable {
    public final ToProActivity activity;

    @Override
    public final void run() {
        if (this.activity.subscribeButton != null) {
            this.activity.subscribeButton.setEnabled(true);
        }
        if (this.activity.progressLayout != null) {
            this.activity.progressLayout.setVisibility(8);
        }
    }

    public ToProEnableTask(ToProActivity toProActivity) {
        this.activity = toProActivity;
    }
}
