/*
 * Puts the brush screen into selection mode. A click on an already selected icon does nothing.
 * Otherwise the menu is marked hidden, the current tool is deselected, icon_select becomes the
 * selected tool with a blue tint, and the drawing view enters select mode.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class BrushSelectClickListener implements View.OnClickListener {
    public final BrushToolAct activity;

    public BrushSelectClickListener(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectIcon.isSelected()) {
            return;
        }
        activity.menuHidden = true;
        BrushToolAct.deselectTool(activity);
        activity.selectedToolId = R.id.icon_select;
        activity.selectIcon.setSelected(true);
        activity.selectIcon.setColorFilter(0xFF1473E6);
        activity.drawingView.setSelectMode(true);
    }
}
