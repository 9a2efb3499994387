/*
 * Applies a canvas size typed by the user. It closes the open dialog, shows the progress view and
 * starts a worker thread. The worker stores the size on the selected template, releases the view's
 * resources and saves the unscaled size as the custom dimension. It then shrinks the size to fit
 * the activity's canvas area and posts SizeUpdateRunnable to the UI thread, which creates the
 * drawing canvas at that size. The one-slot width and height arrays carry the result from the
 * worker to the UI step.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.DialogHelper;

public final class TemplateSizeRunnable implements Runnable {
    public final SizeInputListener host;
    /**
     * dimensions[0] is read as the width and dimensions[1] as the height, both as integer strings.
     * A non-integer makes parseInt throw on the worker thread.
     */
    public final String[] dimensions;

    public TemplateSizeRunnable(SizeInputListener host, String[] dimensions) {
        this.host = host;
        this.dimensions = dimensions;
    }

    @Override
    public void run() {
        if (DialogHelper.dialog != null)
            DialogHelper.dialog.dismiss();

        host.activity.progressLayout = (LinearLayout) host.activity.findViewById(R.id.mprogress);
        host.activity.progressLayout.setVisibility(View.VISIBLE);

        final int[] selected_width = new int[1];
        final int[] selected_height = new int[1];
        new Thread(new ScaledSizeTask(this, selected_width, selected_height)).start();
    }

    static final class ScaledSizeTask implements Runnable {
        private final TemplateSizeRunnable owner;
        private final int[] widths;
        private final int[] heights;

        ScaledSizeTask(TemplateSizeRunnable owner, int[] widths, int[] heights) {
            this.owner = owner;
            this.widths = widths;
            this.heights = heights;
        }

        @Override
        public void run() {
            // The width and height are stored in the template's rotation and index fields, and are
            // read back from there below.
            owner.host.activity.motionView.getSelectedTemplate().rotation = Integer.parseInt(owner.dimensions[0]);
            owner.host.activity.motionView.getSelectedTemplate().index = Integer.parseInt(owner.dimensions[1]);
            // The canvas now has a custom size (kind 23), kept as rotation x index.
            owner.host.activity.motionView.setResizeType(23);

            owner.host.activity.motionView.releaseResources();

            owner.host.activity.selectedIndex = -1;

            widths[0] = owner.host.activity.motionView.getSelectedTemplate().rotation;
            heights[0] = owner.host.activity.motionView.getSelectedTemplate().index;
            // The custom dimension keeps the requested size as it was before the scaling below.
            owner.host.activity.motionView.setCustom_dimension(new Point(widths[0], heights[0]));

            // Shrink the size to fit the available area, keeping its aspect ratio.
            if (widths[0] > owner.host.activity.canvasWidth || heights[0] > owner
                    .host.activity.canvasHeight) {
                // Each ratio shows how far one side exceeds the area, and the larger ratio sets
                // the scale. For example, 2000×1000 in a 1000×1000 area gives ratios 2.0 and 1.0,
                // so the result is 1000×500. Equal ratios take the else branch and scale the
                // width.
                float __scale = (float) widths[0] * 1.0f / owner
                        .host.activity.canvasWidth;
                float __scale2 = (float) heights[0] * 1.0f / owner
                        .host.activity.canvasHeight;
                if (__scale > __scale2) {
                    widths[0] = owner.host.activity.canvasWidth;
                    heights[0] = (int) (heights[0] * (1.0f / __scale));
                } else {
                    widths[0] = (int) (widths[0] * (1.0f / __scale2));
                    heights[0] = owner.host.activity.canvasHeight;
                }
            }

            // The canvas is created on the UI thread from the final array values.
            owner.host.activity.runOnUiThread(new SizeUpdateRunnable(this));
        }

        static final class SizeUpdateRunnable implements Runnable {
            private final ScaledSizeTask parent;

            SizeUpdateRunnable(ScaledSizeTask parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                parent.owner.host.activity.motionView.initDrawingCanvas(parent.widths[0], parent.heights[0]);
            }
        }
    }


}
