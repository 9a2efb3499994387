/*
 * Runnable that copies the motion view's measured width and height into the studio's canvas size
 * and then applies template 0; it must run after layout, or both sizes are zero.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class SizeInitTask
    implements Runnable
{

    public final NewStudioActivity activity;
    public final int mode;

    public final void run()
    {
        activity.canvasWidth = activity.motionView.getWidth();
        activity.canvasHeight = activity.motionView.getHeight();
        NewStudioActivity.applyTemplate(activity, mode);
    }

    public SizeInitTask(NewStudioActivity newstudioactivity)
    {
        activity = newstudioactivity;
        mode = 0;
    }
}
