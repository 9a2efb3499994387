/*
 * Saves the mosaic screen's studioItem with StorageUtil.saveObject under the path given at
 * construction. The item is read when run executes, not when the runnable is built.
 */
package app.handlers;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;
import app.ui.StorageUtil;

public final class MosaicSaveRunnable implements Runnable {
    public final MosaicBlurAct activity;
    public final String path;

    public MosaicSaveRunnable(MosaicBlurAct act, String path) {
        this.activity = act;
        this.path = path;
    }

    @Override
    public final void run() {
        StorageUtil.saveObject(activity.getApplicationContext(), activity.studioItem, path);
    }
}
