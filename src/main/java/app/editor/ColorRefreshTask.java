/*
 * On the UI thread, redraws textElement through the fragment's callback with no action, then
 * clears the busy flag that was set before the colour render started.
 */
package app.editor;

public final class ColorRefreshTask implements Runnable {
    public final ColorApplyTask task;

    @Override
    public void run() {
        OverlayListener overlayListener = this.task.listener;
        overlayListener.fragment.callback.applyAnimation(overlayListener.fragment.textElement, null);
        this.task.listener.fragment.callback.setBusy(false);
    }

    public ColorRefreshTask(ColorApplyTask colorApplyTask) {
        this.task = colorApplyTask;
    }
}
