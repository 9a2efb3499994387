/*
 * Fits the shape-mask canvas inside the motion view. The view's size is saved as the pending size
 * and a target is taken from the workspace cursor. The saved selection and custom sizes are scaled
 * to fit, and the fitted size replaces the pending size and is passed to setCanvasSize.
 */
package app.handlers;

import android.graphics.Point;
import android.util.Pair;

import app.editor2.Dimensions;
import app.ui.AppUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;

public final class ShapeMaskLayoutRunnable implements Runnable {
     public final ShapeMaskActivity activity;

     public ShapeMaskLayoutRunnable(ShapeMaskActivity activity) {
         this.activity = activity;
     }

    @Override
    public void run() {
        if (activity.motionView == null) {
            return;
        }

        // pendingWidth and pendingHeight must hold the view size before the branches run, since
        // getResizedDimensions and the fit both use them as bounds.
        activity.pendingWidth =  activity.motionView.getWidth();
        activity.pendingHeight = activity.motionView.getHeight();

        int widthApp;
        int heightApp;

        boolean isCustomed = true;
       
        if (  activity.workspace.cursor == 0) {
            Dimensions originalDimensions =  activity.workspace.selection;
            widthApp = originalDimensions.width;
            heightApp = originalDimensions.height;
        } else if (  activity.workspace.cursor == 23) {
            // 23 selects the custom size
            widthApp = activity.workspace.width;
            heightApp = activity.workspace.height;
             // Only the custom size is also recorded on the view through setCustom_dimension.
             activity.motionView.setCustom_dimension(new Point(activity.workspace.width, activity.workspace.height));

        } else {
            Pair<Integer, Integer> resizedDimensions = AppUtils.getResizedDimensions(
                      activity.workspace.cursor,
                     activity.pendingWidth,
                     activity.pendingHeight
            );

            widthApp = resizedDimensions.first;
            heightApp = resizedDimensions.second;
            isCustomed = false;
        }
        // fit the size into the view, keeping the aspect ratio
        if (isCustomed){
            // Example: in a 1080x1920 view, a 1080x1080 target gives ar1 1 and ar2 0.5625, so it
            // stays 1080x1080. A 540x1920 target gives ar1 0.5 and ar2 1, so the width stays 540
            // and the height 1920.
            float ar1 = widthApp * 1f / activity.pendingWidth;
            float ar2 = heightApp * 1f / activity.pendingHeight;

            if (ar1 > ar2) {
                heightApp = (int) (heightApp * ((1f / ar1)));
                widthApp = activity.pendingWidth;
            } else {
                widthApp = (int) (widthApp * ((1f / ar2)));
                heightApp = activity.pendingHeight;
            }
        }

         activity.pendingWidth = widthApp;
         activity.pendingHeight = heightApp;
         activity.motionView.setCanvasSize(widthApp, heightApp);
    }
}
