/*
 * Runs textElement.renderLayers() on whatever thread runs it, then posts an OpacityRefreshTask to
 * the UI thread; OverlayListener submits it to OpacityFragment.RENDER_EXECUTOR after an opacity
 * change.
 */
package app.editor;

public final class OpacityApplyTask implements Runnable {
    public final OverlayListener listener;
    public final android.app.Activity activity;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.activity.runOnUiThread(new OpacityRefreshTask(this));
    }

    public OpacityApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
        this.activity = overlayListener.fragment.requireActivity();
    }
}
