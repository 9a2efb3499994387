/*
 * Performs an export on the UI thread in one of two ways. For request 24 no bitmap is made.
 * Instead, the crop rotation, the flip flags and the crop rectangle, scaled to fractions of the
 * whole image, are written into the selected item's layerStyle; the workspace is stored, and the
 * studio reopens before the activity finishes. For any other request, the cropped bitmap is taken,
 * downscaled when both sides exceed 3000 pixels, and handed to a SaveBitmapTask2 kept in
 * activity.saveTask.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import app.editor2.Transform;
import app.ui.BitmapUtils;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;

public final class ExportTask implements Runnable {
    public final ExportThread thread;

    public ExportTask(ExportThread exportThread) {
        this.thread = exportThread;
    }

    @Override
    public final void run() {
        CropActivity cropActivity = this.thread.clickListener.activity;

        if (cropActivity.requestType == 24) {
            // If either is missing, nothing is saved, but the studio still reopens with the same
            // id.
            if (cropActivity.selectedItem != null && cropActivity.workspace != null) {
                {
                    cropActivity.selectedItem.layerStyle.setRotation(cropActivity.cropView.getRotatedDegrees());
                    cropActivity.selectedItem.layerStyle.mirrorX = cropActivity.cropView.flipHorizontally;
                    cropActivity.selectedItem.layerStyle.mirrorY = cropActivity.cropView.flipVertically;
                    Transform frame = cropActivity.selectedItem.layerStyle.frame;
                    Rect wholeImageRect = cropActivity.cropView.getWholeImageRect();

                    // An existing frame is updated in place; otherwise a new Transform is built
                    // from the same four fractions in left, top, width, height order.
                    if (frame != null) {
                        Transform frame2 = this.thread.clickListener.activity.selectedItem.layerStyle.frame;
                        Rect cropRect = this.thread.clickListener.activity.cropView.getCropRect();
                        int i2 = wholeImageRect.width();
                        int i3 = wholeImageRect.height();

                        frame2.getClass();

                        // Each crop edge is divided by the whole image size. With a 2000x1000
                        // image and a crop at left 500, top 250, 1000 wide and 500 tall, skewX and
                        // skewY become 0.25 and scaleX and scaleY become 0.5.
                        float f = 1.0f / ((float) i2);
                        float f2 = 1.0f / ((float) i3);
                        frame2.skewX = ((float) cropRect.left) * f;
                        frame2.skewY = ((float) cropRect.top) * f2;
                        frame2.scaleX = ((float) cropRect.width()) * f;
                        frame2.scaleY = ((float) cropRect.height()) * f2;
                    } else {
                        float f3 = 1.0f / ((float) wholeImageRect.width());
                        float f4 = 1.0f / ((float) wholeImageRect.height());
                        this.thread.clickListener.activity.selectedItem.layerStyle.frame = new Transform(((float) this.thread.clickListener.activity.cropView.getCropRect().left) * f3, ((float) this.thread.clickListener.activity.cropView.getCropRect().top) * f4, ((float) this.thread.clickListener.activity.cropView.getCropRect().width()) * f3, ((float) this.thread.clickListener.activity.cropView.getCropRect().height()) * f4);
                    }

                    StorageUtil.saveObject(this.thread.clickListener.activity.getApplicationContext(), this.thread.clickListener.activity.workspace, this.thread.clickListener.workspaceId);
                }
            }

            Intent intent = new Intent(cropActivity.getApplicationContext(), NewStudioActivity.class);
            intent.putExtra("id_workspace", this.thread.clickListener.workspaceId);
            cropActivity.startActivity(intent);
            cropActivity.finish();

        } else {

            Rect currRect = cropActivity.cropView.getCropRect();
            int width = currRect.width();
            int height = currRect.height();

            Bitmap bitmap;
            // Large crops are scaled down before saving
            int requiredWidth = 3000;
            // Both sides must exceed 3000, so a 4000x2000 crop is taken at full size. Only when
            // both do is the target size derived by computeScaledSize from 3000 and the crop size.
            if (width > requiredWidth && height > requiredWidth) {
                float scaleIfRequired = (float) requiredWidth;
                Point sz = BitmapUtils.computeScaledSize(scaleIfRequired, width, height);
                bitmap = cropActivity.cropView.getCroppedImage(sz.x, sz.y, 3);
            } else {
                bitmap = cropActivity.cropView.getCroppedImage();
            }

            // Kept on the activity so onDestroy can cancel a save that is still in progress.
            this.thread.clickListener.activity.saveTask = new SaveBitmapTask2(this.thread.clickListener.activity, bitmap, this.thread.clickListener.format);
            this.thread.clickListener.activity.saveTask.execute(new Void[0]);
        }
    }
}
