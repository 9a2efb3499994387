/*
 * Fits the brush screen's drawing view into the area it was laid out in. It measures the view,
 * picks a source size from the workspace by its cursor, and scales that size to fit while keeping
 * its aspect ratio. It then stores the result in canvasWidth/Height and sets it as the view's
 * layout params.
 */
package app.handlers;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import app.editor2.CutOutState;
import app.editor2.Dimensions;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;
import app.ui.AppUtils;

public final class BrushLayoutRunnable implements Runnable {
    public final BrushToolAct activity;

    public BrushLayoutRunnable(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        View drawingView = activity.drawingView;
        if (drawingView == null) {
            // With no view there is nothing to measure, so the canvas size fields keep their old
            // values.
            return;
        }
        activity.canvasWidth = drawingView.getWidth();
        activity.canvasHeight = activity.drawingView.getHeight();
        CutOutState workspace = activity.workspace;
        int kind = workspace.cursor;

        // true when the size already comes fitted to the canvas
        boolean imageFlag = false;
        int w;
        int h;
        // Cursor 0 on a background edit takes the selection's size, and cursor 23 takes the
        // workspace's width and height. Any other cursor uses AppUtils.getResizedDimensions, whose
        // result is not scaled again.
        if (activity.forBackground && kind == 0) {
            Dimensions dims = workspace.selection;
            w = dims.width;
            h = dims.height;
        } else if (kind == 23) {
            w = workspace.width;
            h = workspace.height;
        } else {
            imageFlag = true;
            Pair dims = AppUtils.getResizedDimensions(kind, activity.canvasWidth, activity.canvasHeight);
            w = (Integer) dims.first;
            h = (Integer) dims.second;
        }

        if (!imageFlag) {
            float xRato = (float) w * 1.0F / (float) activity.canvasWidth;
            float yRato = (float) h * 1.0F / (float) activity.canvasHeight;
            // The side with the larger ratio fills the canvas. For example, 2000x1000 on a
            // 1000x1000 canvas gives xRato 2.0 > yRato 1.0, so width becomes 1000 and height
            // 1000/2.0 = 500.
            if (xRato > yRato) {
                h = (int) (1.0F / xRato * (float) h);
                w = activity.canvasWidth;
            } else {
                w = (int) (1.0F / yRato * (float) w);
                h = activity.canvasHeight;
            }
        }

        activity.canvasWidth = w;
        activity.canvasHeight = h;
        activity.drawingView.setLayoutParams(new LinearLayout.LayoutParams(activity.canvasWidth, activity.canvasHeight));
    }
}
