/*
 * Static bitmap and file helpers: deleting an image together with its MediaStore entry, copying a
 * bitmap with rounded corners into a new ARGB_8888 bitmap, scaling a size so its longer side meets
 * a limit, and locating the imported-font folder. No method keeps state, and the trailing methods
 * only forward to these under other names.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.provider.MediaStore;

import java.io.File;

/** Bitmap and image-file helpers. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Deletes the file and its MediaStore row, if it has one. */
    public static void deleteFile(ContentResolver resolver, File file) {
        if (file == null) {
            return;
        }
        try {
            // The row is matched where its DATA column equals the absolute path. A failing delete
            // is only logged, so the file is still removed below.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            // The result of delete() is ignored, so a file that cannot be removed stays with no
            // sign to the caller.
            file.delete();
        }
    }

    /** A copy of the bitmap with its corners rounded by this radius in px. */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The rectangle drawn is exactly the bitmap's size, so CLAMP never comes into play. Only
        // the corner areas outside the arcs stay transparent.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** The size w x h scaled, keeping its ratio, so that the larger side is max. */
    public static Point fitWithin(float max, int width, int height) {
        // For example, max 1000 for a 4000 x 3000 image gives scale 0.25 and 1000 x 750. A 500 x
        // 250 image is enlarged to 1000 x 500, because the scale is not capped at 1.
        float scale = max / Math.max(width, height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }

    /** Where the fonts the user imports are kept. */
    public static File getFontDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "fonts");
        if (!dir.exists()) {
            // The result of mkdirs() is ignored, so the returned folder can still be missing if
            // creation fails.
            dir.mkdirs();
        }
        return dir;
    }

    // Other names callers use for the functions above.

    public static void deleteImageFile(ContentResolver resolver, File file) {
        deleteFile(resolver, file);
    }

    public static Point scaleDown(float max, int width, int height) {
        return fitWithin(max, width, height);
    }

    public static Point scaleToMax(float max, int width, int height) {
        return fitWithin(max, width, height);
    }

    public static Point getScaledSize(float max, int width, int height) {
        return fitWithin(max, width, height);
    }

    public static Point computeScaledSize(float max, int width, int height) {
        return fitWithin(max, width, height);
    }

    public static Point fitToLimit(float max, int width, int height) {
        return fitWithin(max, width, height);
    }

    public static Bitmap applyRadius(Bitmap bitmap, int radius) {
        return roundCorners(bitmap, radius);
    }

    /**
     * Rounds the corners exactly as roundCorners does; the bitmap is not rescaled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int radius) {
        return roundCorners(bitmap, radius);
    }
}
