package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.sticker.FramedBitmapLayer;
import app.ui.Callback;

public final class BackgroundSaveRunnable implements Runnable {
    public final SelectionListener2 selectionListener;
    public final FramedBitmapLayer layer;
    public final Callback callback;

    public BackgroundSaveRunnable(SelectionListener2 selectionListener, FramedBitmapLayer layer, Callback callback) {
        this.selectionListener = selectionListener;
        this.layer = layer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The loading view is shown before rendering starts. Rendering itself runs on a new
        // thread through ThumbnailRefresher.
        selectionListener.host.motionView.showLoadingModel();
        new Thread(new ThumbnailRefresher(this)).start();
    }
}
