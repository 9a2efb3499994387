/*
 * Renders a bitmap sticker off the UI thread. The loading view is shown first, then a
 * LayerWorkerRunnable is started on a new thread, which later hands back to LayerUiRunnable.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.sticker.BitmapSticker;
import app.ui.Callback;

public final class LayerAddRunnable implements Runnable {
    public final SelectionListener2 owner;
    public final BitmapSticker layer;
    public final Callback callback;

    public LayerAddRunnable(SelectionListener2 owner, BitmapSticker layer, Callback editorCallback) {
        this.owner = owner;
        this.layer = layer;
        this.callback = editorCallback;
    }

    @Override
    public void run() {
        // The loading view is shown before the worker thread starts, so it is visible while
        // renderOutput runs.
        owner.host.motionView.showLoadingModel();
        new Thread(new LayerWorkerRunnable(this)).start();
    }
}
