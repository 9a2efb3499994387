/*
 * Records a LAYER edit action through the callback of the owner's backgroundSaveRunnable, then
 * redraws the host view and hides the loading view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.ScaleFragment;
import types.EditAction;

public final class LayerRefreshRunnable implements Runnable {
    public final ThumbnailRefresher owner;

    public LayerRefreshRunnable(ThumbnailRefresher owner) {
        this.owner = owner;
    }

    /**
     * The callback is cast to ScaleFragment.EditorCallback, so any other callback type throws
     * ClassCastException.
     */
    @Override
    public void run() {
        ((ScaleFragment.EditorCallback) owner.backgroundSaveRunnable.callback).applyAnimation(owner.backgroundSaveRunnable.layer, EditAction.LAYER);
        owner.backgroundSaveRunnable.selectionListener.host.motionView.invalidate();
        owner.backgroundSaveRunnable.selectionListener.host.motionView.hideView();
    }
}
