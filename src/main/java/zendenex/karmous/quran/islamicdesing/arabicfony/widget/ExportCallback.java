/*
 * Builds the final export image of a MotionView once its source bitmap has loaded. It draws the
 * background, template, optional filter or vintage blend, decoration and entities onto a new
 * bitmap of the requested size. When hasBackgroundImage() is true, the template layer's resource
 * is loaded asynchronously and ExportOverlayCallback completes the blend. Otherwise the finished
 * bitmap goes straight to the listener, together with the index and the vintage flag.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

import imaging.BitmapHelper;

public final class ExportCallback implements BitmapLoader.BitmapCallback {
    public final MotionView motionView;
    public final int width;
    public final int height;
    public final int index;

    public ExportCallback(MotionView motionView, int width, int height, int index) {
        this.motionView = motionView;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        // A failed load is reported as a null bitmap with index -1, which tells the listener that
        // no export was produced.
        if (bitmap == null) {
            if (motionView.listener != null) {
                ((SelectionListener2) motionView.listener).onBitmapLoaded(null, -1, false);
            }
            return;
        }
        Bitmap result = Bitmap.createBitmap(width, height, AppUtils.getBitmapConfig());
        Canvas canvas = new Canvas(result);
        motionView.drawBackground(bitmap, canvas);
        // The shorter canvas side is the size used for the template and the decoration; for
        // example, a 1080×1920 export uses 1080.
        int i = Math.min(canvas.getHeight(), canvas.getWidth());
        motionView.drawTemplate(canvas, motionView.template, bitmap, i);
        boolean vintage = false;
        if (motionView.getSelectedTemplate().layer != null) {
            if (motionView.getSelectedTemplate().layer.hasFilter) {
                BitmapHelper.applyFilter(result);
            }
            if (motionView.getSelectedTemplate().layer.resId == R.drawable.effect_vintage) {
                vintage = true;
                motionView.drawBlendedBitmap(null, canvas);
            }
        }
        motionView.drawDecoration(canvas, i);
        motionView.drawEntities(canvas);
        // The overlay is requested as a square of the longer side, e.g. 1920×1920 for a 1080×1920
        // export, and it is blended later onto this same canvas.
        if (motionView.hasBackgroundImage()) {
            int maxDim = Math.max(width, height);
            BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(motionView.getContext()), maxDim, maxDim, motionView.template.layer.resId, new ExportOverlayCallback(this, result, vintage, canvas));
        } else if (motionView.listener != null) {
            ((SelectionListener2) motionView.listener).onBitmapLoaded(result, index, vintage);
        }
    }
}
