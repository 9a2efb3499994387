/*
 * Apply handler for ShapeMaskActivity. It marks the result as savable, turns off save-on-pause and
 * shows progress. It then snapshots the current shape mask into workspace.shapeConfig and computes
 * the export size on a new thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.util.Log;
import android.view.View;

import app.ui.LayerLoader;

public final class ShapeMaskApplyClickListener implements View.OnClickListener {

    public final ShapeMaskActivity activity;

    public ShapeMaskApplyClickListener(ShapeMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.canSave = true;
        activity.saveOnPause = false;
        activity.progressLayout.setVisibility(View.VISIBLE);
        // Without a mask entity, the previous shapeConfig is kept. The snapshot takes the alpha,
        // the gradient and a copy of the layer without its keyframes.
        if (activity.motionView.getShapeMaskEntity() != null) {
            activity.workspace.shapeConfig = new LayerLoader.ColorItem(
                    activity.motionView.getShapeMaskEntity().alpha,
                    activity.motionView.getShapeMaskEntity().gradient,
                    activity.motionView.getShapeMaskEntity().layer.copyWithoutKeyframes());
        }
        // canSave is cleared again only if creating or starting the thread fails.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.motionView.computeExportSize();
                }
            }).start();
        } catch (OutOfMemoryError e2) {
            activity.canSave = false;
            activity.showError("OutOfMemoryError !" + e2.getMessage());
        } catch (Exception e3) {
            activity.canSave = false;
            Log.e("Exception ", "" + e3.getMessage());
        }
    }
}
