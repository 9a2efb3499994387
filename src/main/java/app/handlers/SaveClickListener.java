/*
 * Handles the save button of the cut-out screen. For a background cut, the cut view's kept cuts
 * replace the workspace layers; otherwise the photo item takes the action list and the cut list.
 * When there is cut work, a result is prepared at the template size and the method returns without
 * going back to the studio.
 */
package app.handlers;

import android.graphics.Point;
import android.view.View;

import app.editor2.CutItem;
import app.editor2.CutOutState;
import app.ui.LayerLoader;
import app.ui.StorageUtil;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

import java.util.List;

public final class SaveClickListener
    implements View.OnClickListener
{

    public final CutOutActivity activity;

    public final void onClick(View view)
    {
        CutOutActivity cutoutactivity = activity;
        // The save flag is cleared first, on every path.
        cutoutactivity.shouldSave = false;
        CutOutState state = cutoutactivity.workspace;
        if(state != null)
        {
            CutView cutview = cutoutactivity.cutView;
            if(cutview != null)
            {
                if(cutoutactivity.isForBg)
                {
                    List<CutItem> itemCutList = cutview.getItemCutList();
                    if(itemCutList != null)
                    {
                        // A null list leaves the previous layers in place.
                        state.layers = itemCutList;
                    }
                    // && binds tighter than ||, so the caption check applies only to the
                    // undone-stack test: any automatic cut or any layer is enough on its own.
                    if(activity.cutView.getAuto_count() > 0 || activity.workspace.layers.size() > 0 || activity.cutView.getUnDoneStackItemCut().size() > 0 && activity.workspace.caption != null)
                    {
                        Point point = CutOutActivity.getTemplateSize(activity);
                        CutOutActivity.prepareResult(activity, point);
                        return;
                    }
                } else
                {
                    LayerLoader.PhotoItem photoitem = cutoutactivity.photoItem;
                    if(photoitem != null)
                    {
                        photoitem.pathSegments = cutview.getActionList();
                        activity.photoItem.pathPoints = activity.cutView.getItemCutList();
                        // The condition has the same shape: an automatic or kept cut is enough,
                        // while undone cuts count only when uriAlt is set.
                        if(activity.cutView.getAuto_count() > 0 || activity.cutView.getItemCutList().size() > 0 || activity.cutView.getUnDoneStackItemCut().size() > 0 && activity.photoItem.uriAlt != null)
                        {
                            Point point = CutOutActivity.getTemplateSize(activity);
                            CutOutActivity.prepareResult(activity, point);
                            return;
                        }
                    }
                }
                // Nothing was cut: store the current state as it is
                StorageUtil.saveObject(activity.getApplicationContext(), activity.workspace, activity.workspaceId);
            }
        }
        // Also reached when the workspace or the cut view is null, in which case nothing is
        // stored.
        activity.returnToStudio();
    }

    public SaveClickListener(CutOutActivity cutoutactivity)
    {
        activity = cutoutactivity;
    }
}
