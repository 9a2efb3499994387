package app.editor;

/**
 * Started by onOverlayCreated. Renders off the UI thread, then posts ShadowRefreshTask.
 */
public final class ShadowApplyTask implements Runnable {
    public final OverlayListener listener;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.listener.fragment.requireActivity().runOnUiThread(new ShadowRefreshTask(this));
    }

    public ShadowApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
    }
}
