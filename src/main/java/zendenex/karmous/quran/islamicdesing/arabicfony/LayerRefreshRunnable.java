package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.ScaleFragment;
import types.EditAction;

/**
 * Same steps as LayerUiRunnable, reached through ThumbnailRefresher. It has the same
 * EditorCallback cast requirement.
 */
public final class LayerRefreshRunnable implements Runnable {
    public final ThumbnailRefresher owner;

    public LayerRefreshRunnable(ThumbnailRefresher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((ScaleFragment.EditorCallback) owner.owner.callback).applyAnimation(owner.owner.layer, EditAction.LAYER);
        owner.owner.owner.activity.motionView.invalidate();
        owner.owner.owner.activity.motionView.hideView();
    }
}
