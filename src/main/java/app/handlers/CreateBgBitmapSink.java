/*
 * Receives bitmaps from PatternPainter and hands each non-null one to the create-background
 * activity's motion callback, while the finish signal is ignored.
 */
package app.handlers;

import android.graphics.Bitmap;

import app.pattern.PatternPainter;
import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;

public final class CreateBgBitmapSink implements PatternPainter.BitmapSink {
    public final CreateBgActivity activity;

    public CreateBgBitmapSink(CreateBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // A null bitmap is dropped here, so applyBitmap only receives real images.
        if (bitmap == null) return;
        activity.motionCallback.applyBitmap(bitmap);
    }

    @Override
    public void onFinish() {
        // no-op
    }
}
