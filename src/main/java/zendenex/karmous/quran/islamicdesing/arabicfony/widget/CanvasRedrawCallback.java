/*
 * Turns a loaded bitmap into a finished render for a FilterCutView. It filters the source and
 * draws it for the selected template onto a new width×height bitmap. It then builds the cut paths
 * for that size, paints the cuts and shape mask over the image, and hands the result to the view's
 * motionViewCallback.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

public final class CanvasRedrawCallback implements BitmapLoader.BitmapCallback {
    public final FilterCutView view;
    public final int width;
    public final int height;

    public CanvasRedrawCallback(FilterCutView fcv, int w, int h) {
        view = fcv;
        width = w;
        height = h;
    }

    @Override public final void onBitmapReady(Bitmap bitmap) {
        // A failed load is still reported, as a null result.
        if (bitmap == null) {
            if (view.motionViewCallback != null) {
                view.motionViewCallback.onRenderFinished(null);
            }
            return;
        }
        Bitmap out = Bitmap.createBitmap(width, height, AppUtils.getBitmapConfig());
        Canvas canvas = new Canvas(out);
        Bitmap scaled = view.applyFilters(bitmap);
        view.drawTemplateImage(canvas, view.selectedTemplate, scaled);
        view.buildCutPaths(width, height);
        view.drawCuts(canvas);
        view.drawShapeMask(canvas);
        if (view.motionViewCallback != null) {
            view.motionViewCallback.onRenderFinished(out);
        }
    }
}
