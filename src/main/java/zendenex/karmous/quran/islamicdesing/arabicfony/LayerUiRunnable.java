package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.ScaleFragment;
import types.EditAction;

/**
 * Final UI step after rendering: records a LAYER action, redraws and hides the view. The callback
 * must be an ScaleFragment.EditorCallback, or the cast throws ClassCastException.
 */
public final class LayerUiRunnable implements Runnable {
    public final LayerWorkerRunnable owner;

    public LayerUiRunnable(LayerWorkerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((ScaleFragment.EditorCallback) owner.owner.callback).applyAnimation(owner.owner.layer, EditAction.LAYER);
        owner.owner.owner.host.motionView.invalidate();
        owner.owner.owner.host.motionView.hideView();
    }
}
