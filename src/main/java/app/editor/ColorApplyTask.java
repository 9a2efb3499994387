/*
 * Runs textElement.renderLayers() on whatever thread runs it, then posts a ColorRefreshTask to the
 * UI thread; OverlayListener starts it on a new thread after a colour change.
 */
package app.editor;

public final class ColorApplyTask implements Runnable {
    public final OverlayListener listener;
    public final android.app.Activity activity;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.activity.runOnUiThread(new ColorRefreshTask(this));
    }

    public ColorApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
        this.activity = overlayListener.fragment.requireActivity();
    }
}
