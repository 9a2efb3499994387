/*
 * Started on a new thread by BackgroundSaveRunnable: runs renderLayers on the framed layer there,
 * then posts LayerRefreshRunnable to the host activity's UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class ThumbnailRefresher implements Runnable {
    public final BackgroundSaveRunnable backgroundSaveRunnable;

    public ThumbnailRefresher(BackgroundSaveRunnable backgroundSaveRunnable) {
        this.backgroundSaveRunnable = backgroundSaveRunnable;
    }

    @Override
    public final void run() {
        backgroundSaveRunnable.layer.renderLayers();
        backgroundSaveRunnable.selectionListener.host.runOnUiThread(new LayerRefreshRunnable(this));
    }
}
