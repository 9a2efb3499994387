/*
 * Decodes the resource at position into a square bitmap, puts it on the layer of motionView's
 * selected template in NewStudioActivity, and redraws the view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.ui.BitmapLoader;

public final class NewStudioMaskTask implements Runnable {
    
    public final ActivityRefListener wrapper;
    
    public final int position;
    
    public NewStudioMaskTask(ActivityRefListener wrapper, int position) {
        this.wrapper = wrapper;
        this.position = position;
    }
    
    @Override
    public void run() {
        // The side length is the larger view dimension. For example, 1080x1920 gives 1920x1920, so
        // the square is at least as large as the view in both directions.
        int maskSize = Math.max(wrapper.activity.motionView.getmWidth(), wrapper.activity.motionView.getmHeight());
        BitmapLoader.loadResourceBitmapAsync(wrapper.activity, maskSize, maskSize, position, new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(android.graphics.Bitmap bitmap) {
                // A failed decode leaves the current layer bitmap in place.
                if (bitmap == null) return;
                wrapper.activity.motionView.getSelectedTemplate().layer.bitmap = bitmap;
                wrapper.activity.motionView.invalidate();
            }
        });
    }
}
