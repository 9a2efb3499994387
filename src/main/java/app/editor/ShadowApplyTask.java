/*
 * Runs textElement.renderLayers() on whatever thread runs it, then posts a ShadowRefreshTask to
 * the UI thread; OverlayListener starts it on a new thread after creating an overlay.
 */
package app.editor;

public final class ShadowApplyTask implements Runnable {
    public final OverlayListener listener;
    public final android.app.Activity activity;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.activity.runOnUiThread(new ShadowRefreshTask(this));
    }

    public ShadowApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
        this.activity = overlayListener.fragment.requireActivity();
    }
}
