/*
 * Prepares the studio's motion view for rendering, first zeroing and disabling its border unless
 * keepBorder is set. If preparing throws any exception or runs out of memory, the progress is
 * hidden and onImageSaved receives null.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class NewStudioLoadRunnable
        implements Runnable {

    public final NewStudioActivity activity;

    public NewStudioLoadRunnable(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.keepBorder) {
            activity.motionView.getmBorder().innerSize = 0.0f;
            activity.motionView.getmBorder().enabled = false;
        }
        try {
            activity.motionView.prepareRender();

        } catch (OutOfMemoryError | Exception e) { e.printStackTrace();

            activity.hideProgress();
            activity.onImageSaved(null);
        }
    }
}
