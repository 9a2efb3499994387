/*
 * Shows a picture and lets touches paint over it in one of two modes that share the zoom
 * transform, undo and redo, and the callback. In effect mode each touch builds a PathState, and
 * drawStrokesWithEffect paints those paths into an offscreen layer, clears where eraser paths run,
 * then draws the effect copy with SRC_IN so it only shows over remaining path pixels. Brush mode
 * begins once getPenController is called; its BrushStroke objects collect in strokes and are
 * cached in strokeBitmap, which is drawn in a layer over the picture. onTouchEvent maps screen
 * touches back through translation and scale before either mode records them.
 */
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

import brush.BaseBrush;
import brush.ColorState;
import brush.PenController;
import texture.TextureBrush;

/**
 * Blurs or pixelates parts of a picture by brush. The picture (setBackgroundImage) is shown as it
 * is; where the strokes go, its blurred or pixelated copy shows instead, and eraser strokes bring
 * the picture back. Strokes can be undone and redone. In zoom mode two fingers zoom and move the
 * picture and one finger moves it. setBaseBitmap renders the same strokes over the full-size
 * picture and hands the result to the callback.
 * <p>
 * Brush mode (the free-hand drawing screen, once getPenController has been called): strokes of the
 * PenController's brush are painted in a layer over the picture; the eraser brush clears that
 * layer. setBitmap draws the layer's strokes over a full-size picture for the export.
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

    /**
     * Read by applyEffect; after changing it, refreshEffect must run before the other effect
     * shows.
     */
    public EffectType effect = EffectType.BLUR;
    public DrawingViewCallback callback;
    /** The picture at view size, and its blurred or pixelated copy. */
    public Bitmap drawingBitmap;
    public Bitmap effectBitmap;
    /**
     * Finished effect-mode paths in view coordinates, oldest first; undo moves the last one to
     * redoPaths.
     */
    public final List<PathState> paths = new ArrayList<>();
    public final List<PathState> redoPaths = new ArrayList<>();
    public PathState currentPath;
    public boolean erase;
    /**
     * Either this flag or zoomEnabled sends every touch to zooming and panning instead of drawing.
     */
    public boolean zoomMode;
    public boolean zoomEnabled;
    public boolean undoAndRedoEnable;
    /**
     * Width in view units given to each new PathState; setStrokeWidth keeps it at least 1.
     */
    public float strokeWidth = 40f;
    /** True while the brush size slider moves: a circle of the size is shown in the middle. */
    public boolean showStrokePreview;
    /**
     * onDraw applies translate, then scale, so a view point p shows at translation + scaleFactor ×
     * p.
     */
    public float scaleFactor = 1f;
    public float drawingTranslationX;
    public float drawingTranslationY;
    /**
     * getDimensionReal falls back to the view's size while this is null.
     */
    public Point dimensionReal;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint effectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    public final ZoomGesture zoomGesture;
    /**
     * Last touch position: screen coordinates in zoom mode, view coordinates while drawing a path.
     */
    private float lastX, lastY;

    /** Brush mode: the brush, its colour and the size the panel set (getBrushSettings). */
    public PenController penController;
    /** Brush mode: the finished strokes, drawn into strokeBitmap (view size) over the picture. */
    public final List<BrushStroke> strokes = new ArrayList<>();
    public final List<BrushStroke> redoStrokes = new ArrayList<>();
    public BrushStroke currentStroke;
    public Bitmap strokeBitmap;
    /** Select tool: touches neither draw nor zoom. */
    public boolean selectMode;
    /**
     * Cache for newStroke: the texture brush last copied, and its copy, shared by every stroke
     * made with that brush.
     */
    private TextureBrush lastTextureBrush;
    private Bitmap lastTextureCopy;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        // SRC_IN keeps the effect bitmap only where the layer already holds path pixels.
        effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(3f);
        previewPaint.setColor(Color.WHITE);
        zoomGesture = new ZoomGesture(this);
        scaleDetector = new ScaleGestureDetector(context, zoomGesture);
    }

    /** Turns on brush mode at the first call; the brush size follows the panel's size slider. */
    public PenController getPenController() {
        // Created on first call; its being non-null is what switches setBackgroundImage, onDraw,
        // onSizeChanged and onTouchEvent to brush mode.
        if (penController == null) {
            penController = new PenController(getResources());
            // Any settings change re-derives the brush size, so both slider moves and brush swaps
            // take effect.
            penController.colorState.addListener(new ColorState.Listener() {
                @Override
                public void onChanged() {
                    applyBrushSize();
                }
            });
            applyBrushSize();
        }
        return penController;
    }

    public ColorState getBrushSettings() {
        return getPenController().colorState;
    }

    /** Sets the current brush's size from the settings' 0..1 share between its smallest and largest size. */
    public void applyBrushSize() {
        // Requires penController. For example, minSize 5, maxSize 105 and share 0.5 set size 55.
        BaseBrush brush = penController.getBrush().getBrushRef();
        float share = penController.colorState.current.style.stroke.size;
        brush.setSize(Math.round(brush.minSize + (brush.maxSize - brush.minSize) * share));
        invalidate();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    public void setDrawingTranslationX(float x) {
        drawingTranslationX = x;
        invalidate();
    }

    public void setDrawingTranslationY(float y) {
        drawingTranslationY = y;
        invalidate();
    }

    /** A stroke with the current brush; texture brushes lend it a copy of their bitmap, which they recycle when swapped. */
    private BrushStroke newStroke() {
        BaseBrush brush = penController.getBrush().getBrushRef();
        Bitmap texture = null;
        if (brush instanceof TextureBrush) {
            TextureBrush textureBrush = (TextureBrush) brush;
            // A new copy is made only when a different TextureBrush instance is in use. Earlier
            // strokes keep their reference to the older copy, so they still redraw; otherwise the
            // cached copy is reused as is.
            if (textureBrush != lastTextureBrush && textureBrush.texture != null && !textureBrush.texture.isRecycled()) {
                lastTextureBrush = textureBrush;
                lastTextureCopy = textureBrush.texture.copy(Bitmap.Config.ARGB_8888, false);
            }
            texture = lastTextureCopy;
        }
        return new BrushStroke(brush, texture);
    }

    /** Makes the stroke layer at view size and draws the finished strokes into it again. */
    private void redrawStrokes() {
        // Before layout there is no size, so the layer stays as it was; onSizeChanged calls this
        // again in brush mode.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A layer of the wrong size is replaced; otherwise it is only wiped and the bitmap is
        // reused across undo and redo.
        if (strokeBitmap == null || strokeBitmap.getWidth() != getWidth() || strokeBitmap.getHeight() != getHeight()) {
            strokeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            strokeBitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(strokeBitmap);
        for (BrushStroke stroke : strokes) {
            stroke.draw(canvas, 1f);
        }
        invalidate();
    }

    /** Ends the stroke under the finger: it goes into the layer and the redo list empties. */
    private void commitStroke() {
        // Clearing redoStrokes drops redo history once a new stroke lands. With no layer yet, the
        // full redraw builds one that already includes this stroke; otherwise only the new stroke
        // is drawn onto the layer.
        if (currentStroke != null) {
            strokes.add(currentStroke);
            redoStrokes.clear();
            if (strokeBitmap == null) {
                redrawStrokes();
            } else {
                currentStroke.draw(new Canvas(strokeBitmap), 1f);
            }
            currentStroke = null;
        }
    }

    /**
     * Export of the brush mode: draws the strokes over picture at width x height (strokes scaled
     * from the view's size) and hands the result to the callback's onBitmapCreated on the UI
     * thread.
     */
    public void setBitmap(Bitmap picture, int width, int height) {
        // Needs a laid-out view, because strokes are scaled by export width over view width. An
        // export 3000 wide from a view 1000 wide draws them three times as large.
        if (picture == null || callback == null || getWidth() == 0 || getHeight() == 0 || width <= 0 || height <= 0) {
            return;
        }
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, null, new android.graphics.Rect(0, 0, width, height), bitmapPaint);
        // The layer confines eraser strokes to the strokes, leaving the picture drawn below
        // intact.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        for (BrushStroke stroke : strokes) {
            stroke.draw(canvas, 1f);
        }
        canvas.restoreToCount(layer);
        // Unlike setBaseBitmap, delivery is posted: the callback runs later on the UI thread and
        // is checked for null again then.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBitmapCreated(result);
                }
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
        // For example, a 2000×1000 picture in a 1000×1000 view fits at min(0.5, 1) = 0.5.
        return Math.min(getWidth() / (float) width, getHeight() / (float) height);
    }

    /** Ends a stroke that is still under the finger, as if it had been lifted. */
    public void endCurrentAction() {
        commitStroke();
        // drawing marks a path started on finger down that has not been stored yet. It is added
        // once here, and redo history is dropped.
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
        if (penController != null) {
            // Brush mode: the picture is shown at view size and needs no effect copy.
            if (bitmap != null && getWidth() > 0 && getHeight() > 0 && (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight())) {
                // When the view is not laid out yet the picture is kept unscaled; onDraw still
                // stretches it to the view's rect.
                drawingBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
            }
            invalidate();
            return;
        }
        // Effect mode recomputes effectBitmap from the new picture; a null picture leaves the
        // previous effect copy in place.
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
        // The mosaic divisor grows with the picture: 1920×1080 gives 48, a 40×22 image, stretched
        // back as blocks of about 48 px. Blur always divides by 16.
        int divisor = effect == EffectType.MOSAIC ? Math.max(2, Math.max(w, h) / 40) : 16;
        // Filtering is on only for blur; without it the mosaic keeps hard-edged blocks.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / divisor), Math.max(1, h / divisor), effect == EffectType.BLUR);
        if (effect == EffectType.BLUR) {
            // A second pass smooths the blocks the first one leaves.
            Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
            small = Bitmap.createScaledBitmap(smaller, small.getWidth(), small.getHeight(), true);
        }
        return Bitmap.createScaledBitmap(small, w, h, effect == EffectType.BLUR);
    }

    public boolean canUndo() {
        // True when either mode has history.
        return !paths.isEmpty() || !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !redoPaths.isEmpty() || !redoStrokes.isEmpty();
    }

    public void undo() {
        // Each non-empty list gives up its last entry, so one call can step back in both modes.
        // Strokes need the layer rebuilt; paths only need a redraw.
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redrawStrokes();
        }
        if (!paths.isEmpty()) {
            redoPaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        // Takes back the most recently undone entry of each list, rebuilding the layer for
        // strokes.
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            redrawStrokes();
        }
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            invalidate();
        }
    }

    /** Forgets every stroke. */
    public void clear() {
        // strokeBitmap is wiped rather than dropped, so it keeps its size for the next strokes;
        // the picture and effectBitmap stay.
        paths.clear();
        redoPaths.clear();
        currentPath = null;
        strokes.clear();
        redoStrokes.clear();
        currentStroke = null;
        if (strokeBitmap != null) {
            strokeBitmap.eraseColor(Color.TRANSPARENT);
        }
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
        // A mutable copy receives the effect, leaving the source picture unchanged. The effect is
        // computed at full size, so it matches the export's pixels.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap effectFull = applyEffect(picture);
        // Scales from view to picture size: a 4000×3000 picture under a 1000×750 view gives 4 on
        // both axes, which also widens paths four times.
        drawStrokesWithEffect(canvas, effectFull, result.getWidth() / (float) getWidth(), result.getHeight() / (float) getHeight());
        // Delivered at once on the calling thread.
        callback.onBitmapCreated(result);
    }

    /** Draws the effect copy where the strokes are, over what the canvas already holds. */
    private void drawStrokesWithEffect(Canvas canvas, Bitmap effect, float scaleX, float scaleY) {
        // With no paths the effect would cover nothing, so no layer is made.
        if (effect == null || (paths.isEmpty() && currentPath == null)) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        // The scale is undone before the effect pass, so the effect fills the whole canvas rather
        // than a scaled rect.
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
        // CLEAR removes earlier path pixels in the layer. The mode is reset afterwards so the
        // shared paint does not carry it into the next path.
        strokePaint.setXfermode(state.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(state.path, strokePaint);
        strokePaint.setXfermode(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke layer is rebuilt at the new size from the stroke list, not scaled.
        if (penController != null && w > 0 && h > 0) {
            redrawStrokes();
        }
        if (w > 0 && h > 0 && callback != null) {
            callback.applyCanvasSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The picture and strokes go through translation and zoom; the size preview, drawn after
        // restore, stays in screen coordinates.
        canvas.save();
        canvas.translate(drawingTranslationX, drawingTranslationY);
        canvas.scale(scaleFactor, scaleFactor);
        if (drawingBitmap != null) {
            // The picture is stretched to the view's rect, so paths and strokes in view
            // coordinates line up with it whatever its pixel size.
            canvas.drawBitmap(drawingBitmap, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
            drawStrokesWithEffect(canvas, effectBitmap, 1f, 1f);
        }
        if (penController != null && (strokeBitmap != null || currentStroke != null)) {
            // The stroke under the finger is drawn in the layer too, so the eraser clears strokes only.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            if (strokeBitmap != null) {
                canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
            }
            if (currentStroke != null) {
                currentStroke.draw(canvas, 1f);
            }
            canvas.restoreToCount(layer);
        }
        canvas.restore();
        if (showStrokePreview) {
            // The radius includes scaleFactor, so the circle matches a stroke's on-screen width at
            // the current zoom.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth * scaleFactor / 2f, previewPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touches are taken before a picture is set.
        if (drawingBitmap == null) {
            return false;
        }
        if (zoomMode || zoomEnabled) {
            // The detector sees every event. A one-finger move pans by the change since the
            // previous event, but not while a pinch is in progress.
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    drawingTranslationX += event.getX() - lastX;
                    drawingTranslationY += event.getY() - lastY;
                    invalidate();
                }
            }
            // Updated on every event, including finger down, so the first move's change starts
            // from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // Touches are taken back to the unzoomed view's coordinates.
        Matrix inverse = new Matrix();
        // Inverse of onDraw's transform: subtract the translation, then divide by the scale. With
        // translation 100 and scale 2, a touch at x 300 maps to 100.
        inverse.postTranslate(-drawingTranslationX, -drawingTranslationY);
        inverse.postScale(1f / scaleFactor, 1f / scaleFactor);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        // Select mode consumes touches after mapping but records nothing.
        if (selectMode) {
            return true;
        }
        if (penController != null) {
            return onBrushTouch(event, x, y);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Width and erase are fixed per path at finger down, so later changes leave it as
                // drawn.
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
                    // Same smoothing as BrushStroke: the control point is the last position and
                    // the curve ends halfway to the new one.
                    currentPath.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    // The closing line reaches the lift point, which the midpoint smoothing would
                    // otherwise stop halfway short of.
                    currentPath.path.lineTo(x, y);
                }
                // endCurrentAction stores the path and empties redoPaths before the callbacks
                // learn that drawing ended.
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

    /** Brush mode: a finger down starts a stroke with the current brush, up puts it in the layer. */
    private boolean onBrushTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke captures the brush at finger down; every move appends a point, and
                // onDraw redraws the live stroke.
                currentStroke = newStroke();
                currentStroke.addPoint(x, y);
                if (callback != null) {
                    callback.onTouchStart();
                    callback.hideMenu();
                    callback.onDrawStart();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.addPoint(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift point is added before commitStroke puts the stroke into the layer.
                if (currentStroke != null) {
                    currentStroke.addPoint(x, y);
                }
                commitStroke();
                invalidate();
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
