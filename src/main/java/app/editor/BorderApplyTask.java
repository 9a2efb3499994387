package app.editor;

/**
 * Started by onGradientChanged. Renders off the UI thread, then posts BorderRefreshTask.
 */
public final class BorderApplyTask implements Runnable {
    public final OverlayListener listener;

    @Override
    public void run() {
        this.listener.fragment.textElement.renderLayers();
        this.listener.fragment.requireActivity().runOnUiThread(new BorderRefreshTask(this));
    }

    public BorderApplyTask(OverlayListener overlayListener) {
        this.listener = overlayListener;
    }
}
