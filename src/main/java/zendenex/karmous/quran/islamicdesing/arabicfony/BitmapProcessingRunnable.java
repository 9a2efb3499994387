/*
 * Saves a bitmap on request: run builds a SaveBitmapTask from the selection listener's host
 * activity and that activity's resources, then calls execute with a one-element array holding the
 * bitmap given to the constructor.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.ui.SaveBitmapTask;

public final class BitmapProcessingRunnable implements Runnable {
    public final SelectionListener2 selectionListener;
    public final Bitmap bitmap;

    public BitmapProcessingRunnable(SelectionListener2 selectionListener, int width, boolean isEffect, Bitmap bitmap) {
        this.selectionListener = selectionListener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        NewStudioActivity activity;
        new SaveBitmapTask(activity = selectionListener.host, activity.resources).execute(new Bitmap[]{this.bitmap});
    }
}
