/*
 * Runs renderOutput on the sticker off the UI thread, then posts LayerUiRunnable to the host's UI
 * thread to finish.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class LayerWorkerRunnable implements Runnable {
    public final LayerAddRunnable owner;

    public LayerWorkerRunnable(LayerAddRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.layer.renderOutput();
        owner.owner.host.runOnUiThread(new LayerUiRunnable(this));
    }
}
