/*
 * Click handler for MosaicBlurAct. It clears saveOnPause, shows the progress view, and posts a
 * MosaicBlurSizeLoader to drawingView from a new thread, so the loading itself runs from the
 * view's UI-thread queue.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.util.Log;
import android.view.View;

public final class MosaicBlurClickListener implements View.OnClickListener {

    public final MosaicBlurAct activity;

    public MosaicBlurClickListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveOnPause = false;

        activity.progressView.setVisibility(View.VISIBLE);
        // Only errors raised while creating or starting the thread reach these handlers.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.drawingView.post(new MosaicBlurSizeLoader(activity));
                }
            }).start();
        } catch (OutOfMemoryError e2) {
            activity.showError("OutOfMemoryError !" + e2.getMessage());
        } catch (Exception e3) {
            Log.e("Exception ", "" + e3.getMessage());
        }
    }
}
