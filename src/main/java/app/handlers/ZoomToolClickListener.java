/*
 * Switches the drawing screen to the zoom tool: it ends the running action, clears the previous
 * tool, marks the zoom icon selected and sets menuHidden, then turns on zooming in the drawing
 * view.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.ZoomGesture;

public final class ZoomToolClickListener
    implements View.OnClickListener
{

    public final BrushToolAct activity;

    public final void onClick(View view)
    {
        // A tap on the zoom icon when it is already selected does nothing, unlike brush and eraser
        // taps, which still reopen the menu.
        if(activity.zoomIcon.isSelected())
        {
            return;
        }
        activity.menuHidden = true;
        activity.drawingView.endCurrentAction();
        BrushToolAct.deselectTool(activity);
        activity.selectedToolId = R.id.icon_zoom;
        activity.zoomIcon.setSelected(true);
        activity.zoomIcon.setColorFilter(0xff1473e6);
        DrawingView drawingview = activity.drawingView;
        ZoomGesture zoomgesture = drawingview.zoomGesture;
        // Only switch to zoom mode when no gesture is running
        if(zoomgesture == null || !zoomgesture.inProgress)
        {
            drawingview.zoomEnabled = true;
        }
    }

    public ZoomToolClickListener(BrushToolAct brushtoolact)
    {
        activity = brushtoolact;
    }
}
