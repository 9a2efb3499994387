package app.editor;

/**
 * Started by onColorChanged. Renders off the UI thread, then posts OpacityRefreshTask.
 */
public final class OpacityApplyTask implements Runnable {
    public final OverlayListener listener;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.listener.fragment.requireActivity().runOnUiThread(new OpacityRefreshTask(this));
    }

    public OpacityApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
    }
}
