/*
 * Stacks three children in a FrameLayout: an ImageView drawn through imageMatrix, the
 * CropOverlayView, and a centred ProgressBar on top. An image arrives through setImageUriAsync,
 * which decodes on a worker thread and posts the result to the main handler, or directly through
 * setBitmap. Either way, applyImageMatrix places the bitmap and hands the displayed rectangle to
 * the overlay as its bounds. Crop queries map the overlay's window through inverseMatrix into
 * bitmap pixels, then scale by loadedSampleSize for original-image pixels. Rotation and flip state
 * live here and are applied both to the display matrix and to the cropped bitmap.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;

/**
 * Shows an image with a crop window over it. The image can be turned by quarters and mirrored;
 * the crop rectangle is given in the pixels of the original image, and getCroppedImage returns
 * that part, turned and mirrored as shown.
 */
public class CropImageView extends FrameLayout implements CropOverlayView.CropWindowChangeListener {
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /**
     * Called on the main thread when an async load ends. error is null on success; on failure the
     * image stays cleared.
     */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /**
     * Receives the crop window in original-image pixels, as getCropRect computes it.
     */
    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    /** Longest side an image is decoded at; larger images are sampled down. */
    private static final int MAX_DECODE_SIZE = 2048;

    public final ImageView imageView;
    public final CropOverlayView cropOverlayView;
    public final ProgressBar progressBar;
    /**
     * Mirror flags. setBitmap resets them, and they are applied after rotation both when
     * displaying and when cropping.
     */
    public boolean flipHorizontally;
    public boolean flipVertically;
    public Bitmap bitmap;
    /** The decoded bitmap is the original divided by this. */
    public int loadedSampleSize = 1;
    /**
     * Size of the source before sampling, read by the bounds-only decode.
     */
    public int originalWidth;
    public int originalHeight;
    /**
     * rotateImage keeps this in 0..359.
     */
    public int degreesRotated;
    public boolean showProgressBar = true;
    public boolean showCropOverlay = true;
    public final Matrix imageMatrix = new Matrix();
    /**
     * Always recomputed together with imageMatrix; it maps overlay coordinates back to bitmap
     * pixels.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Delivers the decode result from the worker thread to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSetImageUriCompleteListener imageUriCompleteListener;
    private OnSetCropOverlayMovedListener cropOverlayMovedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        // The overlay reports window changes to this view, which passes them on as original-image
        // rectangles.
        cropOverlayView.listener = this;
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // Added last so it draws above both the image and the overlay.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
        if (!show) {
            // Turning this on does not show the bar now; it appears at the next async load.
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        // The overlay is visible only when it is wanted and an image is present.
        cropOverlayView.setVisibility(show && bitmap != null ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFixedAspectRatio(boolean fixed) {
        cropOverlayView.setFixedAspectRatio(fixed);
    }

    public void setCropShape(CropShape shape) {
        cropOverlayView.setCropShape(shape);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        imageUriCompleteListener = listener;
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        cropOverlayMovedListener = listener;
    }

    /** Decodes the image off the main thread, then shows it and calls the completion listener. */
    public void setImageUriAsync(final Uri uri) {
        // The old image is dropped first, so crop queries give an empty rect or null until the new
        // one arrives.
        clearImage();
        if (showProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                int sample = 1;
                int width = 0, height = 0;
                Exception error = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions. The stream is opened twice, so the
                    // URI must be readable twice.
                    options.inJustDecodeBounds = true;
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(in, null, options);
                    if (in != null) {
                        in.close();
                    }
                    width = options.outWidth;
                    height = options.outHeight;
                    // Doubles the sample until both sides fit in MAX_DECODE_SIZE. For 5000 x 3000,
                    // sample 2 still gives 2500 > 2048, so the sample becomes 4 and the decode is
                    // about 1250 x 750.
                    while (width / sample > MAX_DECODE_SIZE || height / sample > MAX_DECODE_SIZE) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    in = context.getContentResolver().openInputStream(uri);
                    decoded = BitmapFactory.decodeStream(in, null, options);
                    if (in != null) {
                        in.close();
                    }
                    // decodeStream returns null rather than throwing on unreadable data, so that
                    // case is turned into an error here.
                    if (decoded == null) {
                        error = new IllegalArgumentException("Cannot decode " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final int resultSample = sample, resultWidth = width, resultHeight = height;
                final Exception resultError = error;
                // All view changes happen back on the main thread. The listener always runs, with
                // the error if there was one, after the bar is hidden.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (result != null) {
                            setBitmap(result, resultSample, resultWidth, resultHeight);
                        }
                        if (imageUriCompleteListener != null) {
                            imageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, resultError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces the image and resets rotation and flips. The sample size and original size let crop
     * rects be scaled back to the source; before the view has a size, onLayout applies the matrix
     * instead.
     */
    public void setBitmap(Bitmap bmp, int sampleSize, int width, int height) {
        bitmap = bmp;
        loadedSampleSize = sampleSize;
        originalWidth = width;
        originalHeight = height;
        degreesRotated = 0;
        flipHorizontally = false;
        flipVertically = false;
        imageView.setImageBitmap(bmp);
        setShowCropOverlay(showCropOverlay);
        if (getWidth() > 0 && getHeight() > 0) {
            applyImageMatrix(getWidth(), getHeight(), true, false);
        }
    }

    public void clearImage() {
        bitmap = null;
        imageView.setImageBitmap(null);
        cropOverlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placement is recomputed whenever the size changes, which also covers a bitmap set before
        // the first layout.
        if (changed && bitmap != null) {
            applyImageMatrix(right - left, bottom - top, true, false);
        }
    }

    /**
     * Turns and mirrors the bitmap about its centre and fits it into width x height, centred; the
     * crop window is reset to the new image rectangle. animate is accepted for the callers and
     * ignored.
     */
    public void applyImageMatrix(float width, float height, boolean center, boolean animate) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // The order matters: centre the bitmap on the origin, rotate, mirror, then scale and move
        // it into the view.
        imageMatrix.reset();
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        imageMatrix.postTranslate(-bw / 2, -bh / 2);
        imageMatrix.postRotate(degreesRotated);
        imageMatrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        // The fit uses the rotated size. Turning a 400 x 200 bitmap by 90° gives 200 x 400, so in
        // a 1000 x 1000 view the scale is min(5, 2.5) = 2.5.
        RectF rect = new RectF(0, 0, bw, bh);
        Matrix turn = new Matrix();
        turn.postTranslate(-bw / 2, -bh / 2);
        turn.postRotate(degreesRotated);
        turn.mapRect(rect);
        float scale = Math.min(width / rect.width(), height / rect.height());
        imageMatrix.postScale(scale, scale);
        // With center false, the image's top-left corner lands at the view origin instead.
        imageMatrix.postTranslate(center ? width / 2 : rect.width() * scale / 2, center ? height / 2 : rect.height() * scale / 2);
        imageMatrix.invert(inverseMatrix);
        imageView.setImageMatrix(imageMatrix);
        // The displayed image rectangle becomes the overlay's bounds, which resets the crop window
        // unless an initial one is pending.
        RectF shown = new RectF(0, 0, bw, bh);
        imageMatrix.mapRect(shown);
        cropOverlayView.setBounds(shown);
        // Reports the new window even though no drag happened.
        onCropWindowChanged(false);
    }

    /** Turns the image by degrees (a multiple of 90) more. */
    public void rotateImage(int degrees) {
        // Normalises into 0..359 even for negative input: 0 plus -90 gives (-90 % 360 + 360) % 360
        // = 270.
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        applyImageMatrix(getWidth(), getHeight(), true, false);
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    /** The whole original image, in its own pixels. */
    public Rect getWholeImageRect() {
        return new Rect(0, 0, originalWidth, originalHeight);
    }

    /** The crop window in the pixels of the decoded bitmap. */
    private Rect getBitmapCropRect() {
        if (bitmap == null) {
            return new Rect();
        }
        RectF rect = new RectF(cropOverlayView.cropWindow);
        // mapRect returns the bounding box of the mapped window, in bitmap pixels.
        inverseMatrix.mapRect(rect);
        Rect out = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        // The rect is clipped to the bitmap, and if there is no overlap at all the whole bitmap is
        // used instead.
        if (!out.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            out.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return out;
    }

    /** The crop window in the pixels of the original (unturned) image. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return new Rect();
        }
        Rect rect = getBitmapCropRect();
        // Bitmap pixels are scaled up by the sample size, so with sample 4 a left of 100 becomes
        // 400. The clip catches results that pass the original size, since the sampled size times
        // the sample can exceed it.
        Rect out = new Rect(rect.left * loadedSampleSize, rect.top * loadedSampleSize, rect.right * loadedSampleSize, rect.bottom * loadedSampleSize);
        out.intersect(0, 0, originalWidth, originalHeight);
        return out;
    }

    /** The cropped part, turned and mirrored as shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Cropping works on the decoded bitmap, so the result is at most the sampled resolution.
        Rect rect = getBitmapCropRect();
        Matrix matrix = new Matrix();
        matrix.postRotate(degreesRotated);
        // Uses the same rotate-then-mirror order as the display, so the result looks as shown; its
        // size is at least 1 x 1.
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()), matrix, true);
    }

    /**
     * The cropped part at a requested size. options is a RequestSizeOptions ordinal: 0 none, 1
     * sampling and 2 resize-inside only shrink, 3 resize-fit fits inside reqWidth x reqHeight, 4
     * resize-exact stretches to it.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, int options) {
        Bitmap cropped = getCroppedImage();
        // Option 0, or any non-positive requested size, returns the plain crop.
        if (cropped == null || options == 0 || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        int w = cropped.getWidth(), h = cropped.getHeight();
        if (options == 4) {
            return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        }
        // This is the fit scale: an 800 x 400 crop at 400 x 400 gives min(0.5, 1) = 0.5, so 400 x
        // 200. Options other than 3 return the crop unchanged when the scale is 1 or more, so only
        // 3 enlarges.
        float scale = Math.min((float) reqWidth / w, (float) reqHeight / h);
        if (options != 3 && scale >= 1) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    @Override
    public void onCropWindowChanged(boolean inProgress) {
        // Both layout resets and drags arrive here; inProgress is not passed on.
        if (cropOverlayMovedListener != null && bitmap != null) {
            cropOverlayMovedListener.onCropOverlayMoved(getCropRect());
        }
    }
}
