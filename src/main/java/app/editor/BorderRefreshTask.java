/*
 * On the UI thread, redraws textElement through the fragment's callback with no action, then
 * clears the busy flag that was set before the border render started.
 */
package app.editor;

public final class BorderRefreshTask implements Runnable {
    public final BorderApplyTask task;

    @Override
    public void run() {
        OverlayListener overlayListener = this.task.listener;
        overlayListener.fragment.callback.applyAnimation(overlayListener.fragment.textElement, null);
        this.task.listener.fragment.callback.setBusy(false);
    }

    public BorderRefreshTask(BorderApplyTask borderApplyTask) {
        this.task = borderApplyTask;
    }
}
