/*
 * Renders a loaded bitmap at its own size rather than onto a fixed canvas. A source smaller than
 * the target on both sides is first scaled up, then filtered. The cuts for the target size are
 * drawn straight onto the filtered bitmap before it goes to motionViewCallback.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.BitmapLoader;

public final class ScaledFlatRedrawCallback implements BitmapLoader.BitmapCallback {
    public final FilterCutView view;
    public final int width;
    public final int height;

    public ScaledFlatRedrawCallback(FilterCutView fcv, int w, int h) {
        view = fcv;
        width = w;
        height = h;
    }

    @Override public final void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            if (view.motionViewCallback != null) {
                view.motionViewCallback.onRenderFinished(null);
            }
            return;
        }
        // Upscaling happens only when both sides are below the target. For a 1000×800 target, a
        // 400×200 source gives 1000×500, a 200×400 one gives 400×800, and a square one is
        // stretched to 1000×800.
        if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            int fw, fh;
            if (bw > bh) {
                fw = width;
                fh = (int) ((float) bh / ((float) bw / fw));
            } else if (bh > bw) {
                fh = height;
                fw = (int) ((float) bw / ((float) bh / fh));
            } else {
                fw = width;
                fh = height;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, fw, fh, true);
        }
        Bitmap out = view.applyFilters(bitmap);
        // new Canvas needs a mutable bitmap, so applyFilters must return one.
        Canvas canvas = new Canvas(out);
        view.buildCutPaths(width, height);
        view.drawCuts(canvas);
        if (view.motionViewCallback != null) {
            view.motionViewCallback.onRenderFinished(out);
        }
    }
}
