package zendenex.karmous.quran.islamicdesing.arabicfony.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Blurs or pixelates parts of a picture by brush. The picture (setBackgroundImage) is shown as it
 * is; where the strokes go, its blurred or pixelated copy shows instead, and eraser strokes bring
 * the picture back. Strokes can be undone and redone. In zoom mode two fingers zoom and move the
 * picture and one finger moves it. setBaseBitmap renders the same strokes over the full-size
 * picture and hands the result to the callback.
 */
public class DrawingView extends View {
    public enum EffectType {
        BLUR,
        MOSAIC
    }

    public interface DrawingViewCallback {
        void onDrawStart();

        void onDrawEnd();

        void onTouchStart();

        void onTouchEnd();

        void hideMenu();

        void showMenu();

        void onBitmapCreated(Bitmap bitmap);

        void applyCanvasSize();
    }

    public EffectType effect = EffectType.BLUR;
    public DrawingViewCallback callback;
    /** The picture at view size, and its blurred or pixelated copy. */
    public Bitmap drawingBitmap;
    public Bitmap effectBitmap;
    public final List<PathState> paths = new ArrayList<>();
    public final List<PathState> redoPaths = new ArrayList<>();
    public PathState currentPath;
    public boolean erase;
    public boolean zoomMode;
    public boolean zoomEnabled;
    public boolean undoAndRedoEnable;
    public float strokeWidth = 40f;
    /** True while the brush size slider moves: a circle of the size is shown in the middle. */
    public boolean showStrokePreview;
    public float scaleFactor = 1f;
    public float drawingTranslationX;
    public float drawingTranslationY;
    public Point dimensionReal;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint effectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(3f);
        previewPaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(5f, scaleFactor * factor));
                factor = newScale / scaleFactor;
                // Zooms about the focus point.
                drawingTranslationX = detector.getFocusX() - (detector.getFocusX() - drawingTranslationX) * factor;
                drawingTranslationY = detector.getFocusY() - (detector.getFocusY() - drawingTranslationY) * factor;
                scaleFactor = newScale;
                invalidate();
                return true;
            }
        });
    }

    public void setDrawingViewCallback(DrawingViewCallback callback) {
        this.callback = callback;
    }

    public void setUndoAndRedoEnable(boolean enable) {
        undoAndRedoEnable = enable;
    }

    public void setEffect(EffectType effect) {
        this.effect = effect;
    }

    /** true: the next strokes bring the picture back; false: they blur or pixelate it. */
    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = Math.max(1f, width);
        showStrokePreview = true;
        invalidate();
    }

    public void finishStrokeWidthChange() {
        showStrokePreview = false;
        invalidate();
    }

    public Point getDimensionReal() {
        return dimensionReal != null ? dimensionReal : new Point(getWidth(), getHeight());
    }

    public void setDimensionReal(Point dimensionReal) {
        this.dimensionReal = dimensionReal;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean isTranslated() {
        return drawingTranslationX != 0f || drawingTranslationY != 0f;
    }

    /** The scale at which a width x height picture fits into the view. */
    public float computeFitScale(int width, int height) {
        return Math.min(getWidth() / (float) width, getHeight() / (float) height);
    }

    /** Ends a stroke that is still under the finger, as if it had been lifted. */
    public void endCurrentAction() {
        if (currentPath != null && currentPath.drawing) {
            currentPath.drawing = false;
            paths.add(currentPath);
            redoPaths.clear();
        }
        currentPath = null;
        invalidate();
    }

    /** The picture at view size; its effect copy is made at once. */
    public void setBackgroundImage(Bitmap bitmap) {
        drawingBitmap = bitmap;
        refreshEffect();
        invalidate();
    }

    /** Makes the blurred or pixelated copy of the picture for the current effect. */
    public void refreshEffect() {
        if (drawingBitmap != null) {
            effectBitmap = applyEffect(drawingBitmap);
        }
    }

    /**
     * Blur: the picture shrunk to a sixteenth and stretched back with filtering. Mosaic: shrunk to
     * blocks of about 1/40 of its longer side and stretched back without filtering.
     */
    public Bitmap applyEffect(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int divisor = effect == EffectType.MOSAIC ? Math.max(2, Math.max(w, h) / 40) : 16;
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / divisor), Math.max(1, h / divisor), effect == EffectType.BLUR);
        if (effect == EffectType.BLUR) {
            // A second pass smooths the blocks the first one leaves.
            Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
            small = Bitmap.createScaledBitmap(smaller, small.getWidth(), small.getHeight(), true);
        }
        return Bitmap.createScaledBitmap(small, w, h, effect == EffectType.BLUR);
    }

    public boolean canUndo() {
        return !paths.isEmpty();
    }

    public boolean canRedo() {
        return !redoPaths.isEmpty();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            redoPaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            invalidate();
        }
    }

    /** Forgets every stroke. */
    public void clear() {
        paths.clear();
        redoPaths.clear();
        currentPath = null;
        invalidate();
    }

    /**
     * Renders the strokes over picture (the full-size picture) and hands the result to the
     * callback's onBitmapCreated.
     */
    public void setBaseBitmap(Bitmap picture) {
        if (picture == null || callback == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap effectFull = applyEffect(picture);
        drawStrokesWithEffect(canvas, effectFull, result.getWidth() / (float) getWidth(), result.getHeight() / (float) getHeight());
        callback.onBitmapCreated(result);
    }

    /** Draws the effect copy where the strokes are, over what the canvas already holds. */
    private void drawStrokesWithEffect(Canvas canvas, Bitmap effect, float scaleX, float scaleY) {
        if (effect == null || (paths.isEmpty() && currentPath == null)) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        for (PathState state : paths) {
            drawStroke(canvas, state);
        }
        if (currentPath != null) {
            drawStroke(canvas, currentPath);
        }
        canvas.restore();
        canvas.drawBitmap(effect, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), effectPaint);
        canvas.restoreToCount(layer);
    }

    private void drawStroke(Canvas canvas, PathState state) {
        strokePaint.setStrokeWidth(state.strokeWidth);
        strokePaint.setXfermode(state.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(state.path, strokePaint);
        strokePaint.setXfermode(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && callback != null) {
            callback.applyCanvasSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(drawingTranslationX, drawingTranslationY);
        canvas.scale(scaleFactor, scaleFactor);
        if (drawingBitmap != null) {
            canvas.drawBitmap(drawingBitmap, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
            drawStrokesWithEffect(canvas, effectBitmap, 1f, 1f);
        }
        canvas.restore();
        if (showStrokePreview) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth * scaleFactor / 2f, previewPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingBitmap == null) {
            return false;
        }
        if (zoomMode) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    drawingTranslationX += event.getX() - lastX;
                    drawingTranslationY += event.getY() - lastY;
                    invalidate();
                }
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // Touches are taken back to the unzoomed view's coordinates.
        Matrix inverse = new Matrix();
        inverse.postTranslate(-drawingTranslationX, -drawingTranslationY);
        inverse.postScale(1f / scaleFactor, 1f / scaleFactor);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new PathState(strokeWidth, erase);
                currentPath.drawing = true;
                currentPath.path.moveTo(x, y);
                currentPath.path.lineTo(x, y);
                lastX = x;
                lastY = y;
                if (callback != null) {
                    callback.onTouchStart();
                    callback.hideMenu();
                    callback.onDrawStart();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.path.lineTo(x, y);
                }
                endCurrentAction();
                if (callback != null) {
                    callback.onDrawEnd();
                    callback.showMenu();
                    callback.onTouchEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
