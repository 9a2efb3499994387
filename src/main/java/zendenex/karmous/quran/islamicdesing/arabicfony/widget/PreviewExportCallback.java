/*
 * Produces a preview image from a MotionView once its source bitmap has loaded. It creates a
 * bitmap of the requested size and paints onto it the background, template, optional filter or
 * vintage blend, decoration and entities. When hasBackgroundImage() is true, the template layer's
 * resource is loaded asynchronously and PreviewOverlayCallback blends it in before delivery.
 * Otherwise the result goes straight to the listener with its index and the vintage flag.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

import imaging.BitmapHelper;

public final class PreviewExportCallback implements BitmapLoader.BitmapCallback {
    public final MotionView motionView;
    public final int width;
    public final int height;
    public final int index;

    public PreviewExportCallback(MotionView motionView, int width, int height, int index) {
        this.motionView = motionView;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        // A null source is reported as a null bitmap with index -1 and vintage false, and nothing
        // is drawn.
        if (bitmap == null) {
            if (motionView.listener != null) {
                ((SelectionListener2) motionView.listener).onBitmapLoaded(null, -1, false);
            }
            return;
        }
        Bitmap result = Bitmap.createBitmap(width, height, AppUtils.getBitmapConfig());
        Canvas canvas = new Canvas(result);

        motionView.drawBackground(bitmap, canvas);

        // The shorter side is the size passed to the template and decoration, e.g. 720 for a
        // 720×1280 preview.
        int viewSize = Math.min(canvas.getHeight(), canvas.getWidth());
        motionView.drawTemplate(canvas, motionView.template, bitmap, viewSize);

        boolean vintage = false;
        if (motionView.getSelectedTemplate().layer != null) {
            if (motionView.getSelectedTemplate().layer.hasFilter) {
                BitmapHelper.applyFilter(result);
            }
            // The vintage effect drawable triggers an immediate blend with a null bitmap, and the
            // flag is passed on to the listener.
            if (motionView.getSelectedTemplate().layer.resId == R.drawable.effect_vintage) {
                vintage = true;
                motionView.drawBlendedBitmap(null, canvas);
            }
        }
        motionView.drawDecoration(canvas, viewSize);

        motionView.drawEntities(canvas);
        // The overlay is loaded as a square of the longer side, e.g. 1280×1280 for 720×1280, and
        // it is drawn later onto this same canvas.
        if (motionView.hasBackgroundImage()) {
            int maxDim = Math.max(width, height);
            BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(motionView.getContext()), maxDim, maxDim, motionView.template.layer.resId, new PreviewOverlayCallback(this, result, vintage, canvas));
        } else if (motionView.listener != null) {
            ((SelectionListener2) motionView.listener).onBitmapLoaded(result, index, vintage);
        }
    }
}
