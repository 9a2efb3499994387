/*
 * Switches the drawing screen to the brush tool: it ends any running action, clears the previous
 * tool, hands the current brush to the brush listener and marks the brush icon selected. Whether
 * or not the tool changed, it then shows the brush list in the shared fragment and the tool menu.
 */
package app.handlers;

import android.view.View;

import app.editor.BrushToolFragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class BrushToolClickListener
    implements View.OnClickListener
{

    public final BrushToolAct activity;

    public final void onClick(View view)
    {
        activity.menuHidden = false;
        // The tool switch runs only when the brush is not already selected; a repeated tap just
        // reopens the list and menu.
        if(!activity.brushIcon.isSelected())
        {
            activity.drawingView.endCurrentAction();
            BrushToolAct.deselectTool(activity);
            BrushToolAct brushtoolact = activity;
            brushtoolact.brushListener.setBrush(brushtoolact.currentBrush);
            activity.brushIcon.setSelected(true);
            activity.brushIcon.setColorFilter(0xff1473e6);
            activity.selectedToolId = R.id.icon_brush;
        }
        BrushToolFragment fragment = BrushToolFragment.instance;
        if(fragment != null)
        {
            View recycler = fragment.brushRecycler;
            if(recycler != null)
            {
                recycler.setVisibility(View.VISIBLE);
            }
        }
        // 4 is View.INVISIBLE; a menu set to GONE is left as it is.
        if(activity.menuContainer.getVisibility() == 4)
        {
            activity.menuContainer.setVisibility(View.VISIBLE);
        }
    }

    public BrushToolClickListener(BrushToolAct brushtoolact)
    {
        activity = brushtoolact;
    }
}
