/*
 * Runnable that refreshes the studio's canvas size from the motion view and reapplies the template
 * selected in that view, using the template's index.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class TemplateSizeTask
    implements Runnable
{

    public final NewStudioActivity activity;

    public final void run()
    {
        View view = activity.motionView;
        // Returns early while the motion view is missing, leaving the stored canvas size
        // unchanged.
        if(view == null)
        {
            return;
        } else
        {
            activity.canvasWidth = view.getWidth();
            activity.canvasHeight = activity.motionView.getHeight();
            NewStudioActivity.applyTemplate(activity, activity.motionView.getSelectedTemplate().index);
            return;
        }
    }

    public TemplateSizeTask(NewStudioActivity newstudioactivity)
    {
        activity = newstudioactivity;
    }
}
