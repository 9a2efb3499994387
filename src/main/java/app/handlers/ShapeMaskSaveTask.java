/*
 * Runnable that stores the shape-mask activity's cutOutState object under the given file name,
 * using the application context. The save happens on whichever thread calls run().
 */
package app.handlers;

import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;

public final class ShapeMaskSaveTask implements Runnable {
    public final ShapeMaskActivity activity;
    public final String fileName;

    @Override
    public final void run() {
        StorageUtil.saveObject(this.activity.getApplicationContext(), this.activity.cutOutState, this.fileName);
    }

    public ShapeMaskSaveTask(ShapeMaskActivity shapeMaskActivity, String name) {
        this.activity = shapeMaskActivity;
        this.fileName = name;
    }
}
