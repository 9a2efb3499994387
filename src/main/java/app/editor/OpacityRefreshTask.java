/*
 * On the UI thread, redraws textElement through the fragment's callback with no action, then
 * clears the busy flag that was set before the opacity render started.
 */
package app.editor;

public final class OpacityRefreshTask implements Runnable {
    public final OpacityApplyTask task;

    @Override
    public void run() {
        OverlayListener overlayListener = this.task.listener;
        overlayListener.fragment.callback.applyAnimation(overlayListener.fragment.textElement, null);
        this.task.listener.fragment.callback.setBusy(false);
    }

    public OpacityRefreshTask(OpacityApplyTask opacityApplyTask) {
        this.task = opacityApplyTask;
    }
}
