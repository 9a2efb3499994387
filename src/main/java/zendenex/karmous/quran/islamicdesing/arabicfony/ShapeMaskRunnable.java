/*
 * Prepares the shape mask for the canvas and then opens the shape mask screen using the view's
 * current size. If a shape configuration exists, a bitmap chosen by its colorIndex is loaded
 * asynchronously at the view's size. That bitmap is wrapped with the configuration's style and
 * values into a GradientItem, which is set as the view's mask before the screen opens. Without a
 * configuration, the screen opens at once.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.sticker.GradientItem;
import app.ui.BitmapLoader;

public final class ShapeMaskRunnable implements Runnable {

    public final ShapeMaskActivity activity;

    public ShapeMaskRunnable(ShapeMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.motionView == null) return;

        // The sizes are read before the async load, so the screen opens with these values even if
        // the view's size changes meanwhile.
        final int width = activity.motionView.getmWidth();
        final int height = activity.motionView.getmHeight();

        if (activity.workspace.shapeConfig != null) {
            BitmapLoader.loadResourceBitmapAsync(activity, activity.motionView.getmWidth(), activity.motionView.getmHeight(), activity.workspace.shapeConfig.colorIndex, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap decodedBitmap) {

                    GradientItem shapeMaskingEntity = new GradientItem(decodedBitmap, activity.workspace.shapeConfig.colorStyle, activity.motionView.getmWidth(), activity.motionView.getmHeight(), activity.workspace.shapeConfig.colorValue, activity.workspace.shapeConfig.colorIndex);

                    activity.motionView.setShapeMaskEntity(shapeMaskingEntity);

                    ShapeMaskActivity.openShapeMask(activity, width, height);
                }
            });


        } else {
            ShapeMaskActivity.openShapeMask(activity, width, height);
        }
    }
}
