/*
 * Glide transformation that cuts a rectangle out of the decoded bitmap. The rectangle comes from a
 * Transform as fractions of the bitmap size: skewX and skewY give its corner, and scaleX and
 * scaleY give its width and height.
 */
package app.ui;

import android.graphics.Bitmap;

import app.editor2.Transform;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class CropTransformation extends BitmapTransformation {
    public final Transform cropRect;

    public CropTransformation(Transform cropRect) {
        this.cropRect = cropRect;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform,
                       int outWidth, int outHeight) {

        // For example, a 1000×800 bitmap with skewX 0.1 and scaleX 0.5 gives x 100 and width 500.
        int x = Math.round(toTransform.getWidth() * cropRect.skewX);
        int y = Math.round(toTransform.getHeight() * cropRect.skewY);
        int width = Math.round(toTransform.getWidth() * cropRect.scaleX);
        int height = Math.round(toTransform.getHeight() * cropRect.scaleY);

        return Bitmap.createBitmap(toTransform, x, y, width, height);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) { }
}
