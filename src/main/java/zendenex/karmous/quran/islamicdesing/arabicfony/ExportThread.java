/*
 * Hops from a new worker thread straight back onto the activity's UI thread, where ExportTask runs
 * the export.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class ExportThread implements Runnable {

    public final ExportClickListener clickListener;

    public ExportThread(ExportClickListener exportClickListener) {
        this.clickListener = exportClickListener;
    }

    @Override
    public final void run() {
        this.clickListener.activity.runOnUiThread(new ExportTask(this));
    }
}
