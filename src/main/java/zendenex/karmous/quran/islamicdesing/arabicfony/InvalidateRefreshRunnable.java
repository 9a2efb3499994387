/*
 * Final UI-thread step after EntityRenderRunnable rebuilds a bitmap: redraws the motion view,
 * calls hideView after the earlier showLoadingModel, and reports the change through the activity's
 * onEntityChanged.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class InvalidateRefreshRunnable implements Runnable {
    public final EntityRenderRunnable entityRenderRunnable;

    public InvalidateRefreshRunnable(EntityRenderRunnable entityRenderRunnable) {
        this.entityRenderRunnable = entityRenderRunnable;
    }

    @Override
    public final void run() {
        entityRenderRunnable.editorCallbacks.activity.motionView.invalidate();
        entityRenderRunnable.editorCallbacks.activity.motionView.hideView();
        NewStudioActivity.onEntityChanged(entityRenderRunnable.editorCallbacks.activity);
    }
}
