/*
 * Applies a custom canvas size chosen in the size dialog. It is posted to the motion view by
 * SizeInputListener.onSizeSelected and runs there with the requested width and height. The
 * selected template's rotation and index fields hold the size. The unscaled size goes to
 * setCustom_dimension. The drawing canvas is then built at that size, shrunk to fit within the
 * activity's canvasWidth and canvasHeight.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;

import app.ui.DialogHelper;

public final class ApplyDimensionRunnable implements Runnable {
    public final SizeInputListener owner;
    public final int width;
    public final int height;

    public ApplyDimensionRunnable(SizeInputListener owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {

        {
            Dialog dialog = DialogHelper.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // Shows the progress indicator before the canvas is rebuilt.
            owner.activity.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);

            // The requested width is stored in the template's rotation field and the height in its
            // index field; they are read back from there below.
            owner.activity.motionView.getSelectedTemplate().rotation = width;
            owner.activity.motionView.getSelectedTemplate().index = height;
            owner.activity.motionView.setResizeType(23);
            owner.activity.motionView.releaseResources();

            // Resets the activity's selection marker to -1 once the old resources are released.
            owner.activity.selectedIndex = -1;

            int i = owner.activity.motionView.getSelectedTemplate().rotation;
            int i2 = owner.activity.motionView.getSelectedTemplate().index;
            // The custom dimension keeps the full requested size, while only the canvas size below
            // is scaled down.
            owner.activity.motionView.setCustom_dimension(new Point(i, i2));

            // Scale the canvas down to fit the maximum size, keeping the aspect ratio
            if (i > owner.activity.canvasWidth || i2 > owner.activity.canvasHeight) {
                float f = ((float) i) * 1.0f;
                float widthRatio = f / owner.activity.canvasWidth;
                float heightRatio = (((float) i2) * 1.0f) / owner.activity.canvasHeight;
                // The axis that overflows more sets the scale. Example: canvas 1000x1000 and
                // request 2000x1000 give widthRatio 2 and heightRatio 1, so the height becomes
                // 1000/2 = 500 and the width becomes 1000.
                if (widthRatio > heightRatio) {
                    i2 = (int) (1.0f / widthRatio * ((float) i2));
                    i = owner.activity.canvasWidth;
                } else {
                    i = (int) (1.0f / heightRatio * f);
                    i2 = owner.activity.canvasHeight;
                }
            }

            owner.activity.motionView.initDrawingCanvas(i, i2);
        }
    }
}
