/*
 * Runs textElement.renderLayers() on whatever thread runs it, then posts a BorderRefreshTask to
 * the UI thread; OverlayListener starts it on a new thread after a gradient change.
 */
package app.editor;

public final class BorderApplyTask implements Runnable {
    public final OverlayListener listener;
    public final android.app.Activity activity;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.activity.runOnUiThread(new BorderRefreshTask(this));
    }

    public BorderApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
        this.activity = overlayListener.fragment.requireActivity();
    }
}
