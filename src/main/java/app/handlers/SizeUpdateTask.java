/*
 * Runnable that records the motion view's current width and height as the studio's canvas size,
 * applies the template given by mode, and then hides the progress indicator.
 */
package app.handlers;

import android.view.View;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SizeUpdateTask
    implements Runnable
{

    public final NewStudioActivity activity;
    public final int mode;

    public final void run()
    {
        activity.canvasWidth = activity.motionView.getWidth();
        activity.canvasHeight = activity.motionView.getHeight();
        NewStudioActivity.applyTemplate(activity, mode);
        // The indicator is hidden only after the template is applied, so it stays up for the whole
        // update.
        activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }

    public SizeUpdateTask(NewStudioActivity newstudioactivity, int i)
    {
        activity = newstudioactivity;
        mode = i;
    }
}
