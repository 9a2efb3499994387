package app.editor;

/**
 * Started by onOpacityChanged. Renders off the UI thread, then posts ColorRefreshTask.
 */
public final class ColorApplyTask implements Runnable {
    public final OverlayListener listener;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.listener.fragment.requireActivity().runOnUiThread(new ColorRefreshTask(this));
    }

    public ColorApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
    }
}
