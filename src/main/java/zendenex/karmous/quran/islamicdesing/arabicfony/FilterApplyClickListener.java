/*
 * Apply-button handler for FilterActivity. It commits the activity's colorAdjustments to the photo
 * item or, when editing a background (isForBg), to the cut-out state's history. It then shows the
 * progress layout and runs cutView.computeExportSize on a new thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.util.Log;
import android.view.View;

public final class FilterApplyClickListener implements View.OnClickListener {

    public final FilterActivity activity;

    public FilterApplyClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isCanceled = false;
        activity.allowBackExit = true;
        if (!activity.isForBg) {
            activity.photoItem.matrixInfo = activity.colorAdjustments;
        } else {
            activity.cutOutState.history = activity.colorAdjustments;
        }
        activity.progressLayout.setVisibility(View.VISIBLE);

        // These handlers only see errors raised while creating or starting the thread, and they
        // then clear allowBackExit again. Errors thrown inside computeExportSize stay on the new
        // thread.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.cutView.computeExportSize();
                }
            }).start();
        } catch (OutOfMemoryError e2) {
            activity.allowBackExit = false;
            activity.showError("OutOfMemoryError !" + e2.getMessage());
        } catch (Exception e3) {
            activity.allowBackExit = false;
            Log.e("Exception ", "" + e3.getMessage());
        }
    }
}
