/*
 * On the UI thread, redraws textElement through the fragment's callback with no action, then
 * clears the busy flag set before the overlay-creation render started.
 */
package app.editor;

public final class ShadowRefreshTask implements Runnable {
    public final ShadowApplyTask task;

    @Override
    public void run() {
        OverlayListener overlayListener = this.task.listener;
        overlayListener.fragment.callback.applyAnimation(overlayListener.fragment.textElement, null);
        this.task.listener.fragment.callback.setBusy(false);
    }

    public ShadowRefreshTask(ShadowApplyTask shadowApplyTask) {
        this.task = shadowApplyTask;
    }
}
