/*
 * Runnable that saves the studio's current state through StorageUtil under the key passed in as
 * text.
 */
package app.handlers;

import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioLoadRunnable implements Runnable {
    public final NewStudioActivity activity;
    public final String text;

    public StudioLoadRunnable(NewStudioActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // There is no null check, so a null studioState is saved as null under that key.
        StorageUtil.saveObject(
                activity.getApplicationContext(),
                activity.studioState,
                text
        );
    }
}
