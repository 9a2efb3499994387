/*
 * Runnable that writes the cut-out activity's workspace object to storage under the given file
 * name, using the application context. The write happens on whichever thread calls run().
 */
package app.handlers;

import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;

public final class CutOutSaveTask implements Runnable {
    public final CutOutActivity activity;
    public final String fileName;

    @Override
    public final void run() {
        StorageUtil.saveObject(this.activity.getApplicationContext(), this.activity.workspace, this.fileName);
    }

    public CutOutSaveTask(CutOutActivity cutOutActivity, String name) {
        this.activity = cutOutActivity;
        this.fileName = name;
    }
}
