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
        // Without keepBorder, the border gets width 0 and is disabled before export, so it does
        // not show in the image.
        if (!activity.keepBorder) {
            activity.studioView.getmBorder().width = 0.0f;
            activity.studioView.getmBorder().enabled = false;
        }
        try {
            activity.studioView.exportImage();

        } catch (OutOfMemoryError | Exception e) {

            // OutOfMemoryError is caught too. Any failure hides the progress and reports a null
            // export result.
            activity.hideProgress();
            activity.onExportDone(null);
        }
    }
}
