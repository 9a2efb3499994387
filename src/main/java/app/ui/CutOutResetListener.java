/*
 * Resets the cut-out screen when the user confirms a restart. The click closes the dialog and
 * clears every cut, undo and redo list in the CutView. It then drops the kept cuts: the workspace
 * layers when cutting a background, the photo item's path otherwise. Finally it posts a reload of
 * the source image.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.LoadCutOutBackgroundRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

/**
 * "Yes" of the restart dialog of the cut-out screen: closes the dialog, forgets every cut (in the
 * view, and the kept cuts of the background or of the photo layer) and loads the image again.
 */
public final class CutOutResetListener implements View.OnClickListener {
    public final View[] views;
    public final Dialog[] dialogs;
    public final CutOutActivity activity;

    public CutOutResetListener(View[] views, Dialog[] dialogs, CutOutActivity activity) {
        this.views = views;
        this.dialogs = dialogs;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The one-element arrays are shared with the code that opened the dialog, so clearing slot
        // 0 here is seen there as well.
        this.views[0] = null;
        this.dialogs[0].dismiss();
        this.dialogs[0] = null;
        CutView cutView = activity.cutView;
        // Without a cut view the dialog is still closed, but nothing is reset and nothing is
        // reloaded.
        if (cutView == null) {
            return;
        }
        // The cut lists and both action stacks are cleared together so that neither undo nor redo
        // can reach a cut from before the reset; the buttons are disabled below to match.
        cutView.cuts.clear();
        cutView.redoCuts.clear();
        cutView.doneItemCut.clear();
        cutView.undoneItemCut.clear();
        cutView.actionStack.clear();
        cutView.undoneActionStack.clear();
        cutView.itemCutList.clear();
        cutView.livePath.reset();
        cutView.autoCount = 0;
        if (activity.isForBg) {
            if (activity.workspace != null && activity.workspace.layers != null) {
                activity.workspace.layers.clear();
            }
        } else if (activity.photoItem != null) {
            activity.photoItem.pathPoints = null;
            activity.photoItem.pathSegments = null;
        }
        if (cutView.undoButton != null) {
            cutView.undoButton.setEnabled(false);
        }
        if (cutView.redoButton != null) {
            cutView.redoButton.setEnabled(false);
        }
        // The progress layout goes up first. The runnable is queued on the cut view, so the reload
        // runs on the UI thread after this click returns.
        activity.progressLayout.setVisibility(View.VISIBLE);
        cutView.post(new LoadCutOutBackgroundRunnable(activity));
    }
}
