/*
 * Switches the drawing screen to the eraser: it ends the running action, clears the previous tool,
 * gives the eraser brush to the brush listener and marks the eraser icon selected. Unlike the
 * brush tap, it hides the brush list in the shared fragment, and it does so only on an actual
 * switch.
 */
package app.handlers;

import android.view.View;

import app.editor.BrushToolFragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class EraserToolClickListener
    implements View.OnClickListener
{

    public final BrushToolAct activity;

    public final void onClick(View view)
    {
        activity.menuHidden = false;
        if(!activity.eraserIcon.isSelected())
        {
            activity.drawingView.endCurrentAction();
            BrushToolAct.deselectTool(activity);
            activity.selectedToolId = R.id.icon_eraser;
            BrushToolAct brushtoolact = activity;
            brushtoolact.brushListener.setBrush(brushtoolact.eraserBrush);
            activity.eraserIcon.setSelected(true);
            activity.eraserIcon.setColorFilter(0xff1473e6);
            // The fragment is a static instance that may not exist yet, so both it and its list
            // are checked for null.
            BrushToolFragment fragment = BrushToolFragment.instance;
            if(fragment != null)
            {
                View recycler = fragment.brushRecycler;
                if(recycler != null)
                {
                    recycler.setVisibility(View.GONE);
                }
            }
        }
        // An invisible menu (value 4) is reopened on every tap, even when the eraser was already
        // selected.
        if(activity.menuContainer.getVisibility() == 4)
        {
            activity.menuContainer.setVisibility(View.VISIBLE);
        }
    }

    public EraserToolClickListener(BrushToolAct brushtoolact)
    {
        activity = brushtoolact;
    }
}
