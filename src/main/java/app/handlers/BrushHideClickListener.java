/*
 * Hides the brush tool's menu on click by setting menuHidden and making the container INVISIBLE,
 * so it keeps its layout space.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;

public final class BrushHideClickListener implements View.OnClickListener {
    public final BrushToolAct activity;

    public BrushHideClickListener(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.menuHidden = true;
        activity.menuContainer.setVisibility(View.INVISIBLE);
    }
}
