/*
 * Shows a text layer's bitmap that the user can pan and zoom with two fingers and paint over with
 * one, each stroke being an oval stretched across the drag rectangle. dispatchTouchEvent sends
 * multi-touch to the scale detector and the translation fields, maps single-finger events into
 * bitmap coordinates, and then grows currentRect, commits it to touchPaths, shrinks a stored oval
 * in eraser mode, or lets the picker listener move the color picker. onDraw applies the same
 * translation and scale, then draws the bitmap, the optional background oval, the stored ovals and
 * the live one. Strokes go to and from the layer model as NormalizedRect lists through
 * getListTachkilPaint and restorePaths. The setColor_tolerance methods clear the picked color from
 * overlayBitmap into a new originalBitmap.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;

import app.drawable.MediaLayer;
import app.editor2.Gradient;
import app.editor2.NormalizedRect;
import gesture.EntityDrawer;
import app.sticker.Layer;
import app.sticker.PlusButton;
import app.ui.AppUtils;
import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.HideViewRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShowViewRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct.ColorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TachkilColorHandView extends View {
    /**
     * Id of the first pointer, recorded on a multi-touch ACTION_DOWN; dispatchTouchEvent pans by
     * following this pointer's position.
     */
    public int activePointerId;
    /**
     * When true, setColorBrush recolors the background oval through boundsPaint; when false it
     * recolors the stroke paint.
     */
    public boolean colorForText;
    public ImageButton mBtnRedo;
    public TouchCallback mTachkilColorViewCallback;
    public ImageButton mbtnUndo;

    /**
     * When true, the setColor_tolerance methods also create backgroundBounds if it is missing.
     */
    public boolean addColorText;
    public Paint boundsPaint;
    public int brushColor;
    /**
     * Color last cleared by a setColor_tolerance method; null until one of them runs.
     */
    public Integer colorAutoClear;
    /**
     * Per-channel distance used by the color-removal loops; a channel matches only if it lies
     * strictly within this distance of the target channel.
     */
    public int colorTolerance = 25;

    /**
     * The bitmap that is drawn and sampled; its width and height define the coordinate space of
     * every stroke rectangle and of the picker.
     */
    public Bitmap originalBitmap;

    public enum Effect {
        COLOR,
        ERASER,
        PICKER
    }

    public EntityDrawer gestureDetector;
    /**
     * Decides what a finished drag does: COLOR adds an oval, ERASER shrinks an existing one,
     * PICKER moves the picker and adds nothing.
     */
    public Effect effect = Effect.COLOR;
    public Paint highlightPaint;
    /**
     * Strokes removed by undo, kept in the same (rect, paint) form as touchPaths.
     */
    public Stack<Pair<RectF, Paint>> mRedoPaths = new Stack<>();

    /**
     * Source for the color-removal methods, and the bitmap shown instead of originalBitmap while
     * showingOriginal is true.
     */
    public Bitmap overlayBitmap;
    public PlusButton pickerColorEntity;
    public Paint eraserPaint;
    /**
     * Set after a multi-touch gesture so the next single-finger ACTION_UP, and picker moves until
     * then, are ignored instead of committing a stroke.
     */
    public boolean ignoreNextUp;
    public Paint mPaint;

    public ScaleGestureDetector scaleDetector;
    /**
     * Bitmap-to-view scale; onScale keeps it strictly between 0.4 and 10.
     */
    public float scaleFactor = 0.87f;
    /**
     * While true, onDraw shows overlayBitmap (if set) and hides all ovals.
     */
    public boolean showingOriginal;
    /**
     * Committed strokes, oldest first; each rect is in bitmap pixels and each paint is a private
     * copy taken when the stroke ended.
     */
    public Stack<Pair<RectF, Paint>> touchPaths = new Stack<>();
    /**
     * Previous positions of the first two pointers, filled after each multi-touch event and read
     * by the pan delta and the scale focus point.
     */
    public final float[] touchX;
    public final float[] touchY;
    public boolean touching;
    /**
     * Oval reaching half the bitmap size beyond each edge, drawn under all strokes with
     * boundsPaint; null when there is no text background color.
     */
    public RectF backgroundBounds;
    /**
     * True from a single-finger down until a committed up; onDraw shows currentRect only while it
     * is set.
     */
    public boolean drawing;
    /**
     * Set by the color-removal methods while they run; removeColor leaves it true.
     */
    public boolean updating;
    /** Set once a stroke has been drawn, so leaving asks first. */
    public boolean edited;
    /**
     * Rectangle of the drag in progress in bitmap coordinates; null when no stroke is being drawn.
     */
    public RectF currentRect;
    /**
     * Bitmap-space point where the current drag started; the drag rectangle always spans from here
     * to the finger.
     */
    public float downX;
    public float downY;
    /**
     * Offset in view pixels of the bitmap's top-left corner, after padding; onDraw translates by
     * it before scaling.
     */
    public float translationX;
    public float translationY;
    /**
     * Bitmap size times scaleFactor, refreshed by clampTranslation.
     */
    public int scaledWidth;
    public int scaledHeight;

    /**
     * Keeps at least a sixth of the view's width and height covered by the image, or half the
     * image inside when the scaled image is smaller than that. Example: view 600 wide gives a
     * minimum of 100; with a scaled width of 800, translationX is kept between 100 - 800 = -700
     * and 600 - 100 = 500. It also swaps the zoom button's background by isZoomed, which needs the
     * callback to be a ColorCallback whose activity has a zoomButton.
     */
    public final void clampTranslation() {
        int Swidth = originalBitmap.getWidth();
        int Sheight = originalBitmap.getHeight();

        this.scaledWidth = (int) (Swidth * scaleFactor);
        this.scaledHeight = (int) (Sheight * scaleFactor);

        float minTranslateWidth = getWidth() / 6.0f;
        float minTranslateHeight =  getHeight() / 6.0f;

        if (scaledWidth < minTranslateWidth) {
            if (translationX < -scaledWidth / 2.0f) {
                translationX = -scaledWidth / 2.0f;
            } else if (translationX > getWidth() - scaledWidth / 2.0f) {
                translationX = getWidth() - scaledWidth / 2.0f;
            }
        } else {
            if (translationX > getWidth() - minTranslateWidth) {
                translationX = getWidth() - minTranslateWidth;
            } else if (translationX + scaledWidth < minTranslateWidth) {
                translationX = minTranslateWidth - scaledWidth;
            }
        }

        if (scaledHeight < minTranslateHeight) {
            if (translationY < -scaledHeight / 2.0f) {
                translationY = -scaledHeight / 2.0f;
            } else if (translationY > getHeight() - scaledHeight / 2.0f) {
                translationY = getHeight() - scaledHeight / 2.0f;
            }
        } else {
            if (translationY > getHeight() - minTranslateHeight)
                translationY = getHeight() - minTranslateHeight;
            else if (translationY + scaledHeight < minTranslateHeight)
                translationY = minTranslateHeight - scaledHeight;
        }
        // Casting requires every callback given to this view to be a ColorCallback.
        if (mTachkilColorViewCallback != null) {
            if(isZoomed())
                ((ColorCallback)mTachkilColorViewCallback).activity.zoomButton.setBackgroundResource(R.drawable.btn_hint_zoom);
            else
                ((ColorCallback)mTachkilColorViewCallback).activity.zoomButton.setBackgroundResource(R.drawable.btn_oval_undo);
        }
    }

    /**
     * Returns a new bitmap in which every pixel matching targetColor within colorTolerance is
     * transparent. The input bitmap is recycled, so callers must use only the returned one. It
     * sets updating and posts ShowViewRunnable, but neither clears the flag nor posts a hide.
     */
    public final Bitmap removeColor(Bitmap bitmap, int targetColor) {
        updating = true;
        if (mTachkilColorViewCallback != null) {
            ColorCallback colorCallback = (ColorCallback)mTachkilColorViewCallback;
            colorCallback.activity.colorView.post(new ShowViewRunnable(colorCallback));
        }
        Bitmap resultBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Local names are shifted by one channel (targetRed holds alpha, and so on), yet each
        // pixel channel is still compared with the same channel of the target.
        int targetRed = Color.alpha(targetColor);
        int targetGreen = Color.red(targetColor);
        int targetBlue = Color.green(targetColor);
        int targetAlpha = Color.blue(targetColor);

        // Clear every pixel whose channels all lie within the tolerance of the target color
        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                int index = row * width + col;
                int pixel = pixels[index];
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                // Strict bounds: with tolerance 25 and a target channel of 200, the pixel channel
                // must be 176 to 224.
                if ((targetRed - colorTolerance < alpha && alpha < targetRed + colorTolerance) &&
                        (targetGreen - colorTolerance < red && red < targetGreen + colorTolerance) &&
                        (targetBlue - colorTolerance < green && green < targetBlue + colorTolerance)
                        && (targetAlpha - colorTolerance < blue && blue < targetAlpha + colorTolerance)) {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        resultBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        // Both super calls run first so normal view handling still sees every event before this
        // method rewrites its coordinates.
        super.dispatchTouchEvent(ev);
        super.onTouchEvent(ev);
        boolean handled;
        // Two or more fingers pan and zoom the drawing; a single finger paints
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 1 || ev.getPointerCount() <= 1) {
            handled = false;
        } else {
            // The scale detector runs before touchX and touchY are updated, so onScale's focus
            // point uses the previous event's positions.
            scaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = ev.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                // A cancel also pans once by the last delta, using the same code as a move.
                case MotionEvent.ACTION_CANCEL: {
                    int pointerIndex = ev.findPointerIndex(activePointerId);

                    if (pointerIndex != -1) {
                        // Pan the drawing
                        float x = ev.getX(pointerIndex);
                        float y = ev.getY(pointerIndex);
                        translationX += x - touchX[0];
                        translationY += y - touchY[0];
                    }
                    break;
                }
            }

            // Store current positions for the next event's delta and the next scale focus.
            touchX[0] = ev.getX(0);
            touchY[0] = ev.getY(0);

            if (ev.getPointerCount() > 1) {
                touchX[1] = ev.getX(1);
                touchY[1] = ev.getY(1);
            }
            clampTranslation();

            invalidate();
            handled = true;
        }
        if (handled) {
            // Lifting the last finger after a pinch would otherwise commit a stroke, so the next
            // up is skipped and any rect in progress is dropped.
            ignoreNextUp = true;
            currentRect = null;
            return true;
        }

        // Maps view pixels into bitmap pixels. Example: translationX 50 and scaleFactor 0.5 turn x
        // = 150 into (150 - 50) / 0.5 = 200. Everything after this line, including the picker
        // listener, sees bitmap coordinates.
        ev.setLocation((ev.getX() - translationX) / scaleFactor, (ev.getY() - translationY) / scaleFactor);

        int action = ev.getAction();
        int lastX = (int) ev.getX();
        int lastY = (int) ev.getY();
        // The picker's gesture listener gets every single-finger event, but its onMove acts only
        // in PICKER mode.
        gestureDetector.onTouch( ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                touching = true;
                if (effect == Effect.PICKER) {
                    if(mTachkilColorViewCallback != null) {
                        ColorCallback colorCallback = (ColorCallback)mTachkilColorViewCallback;
                        // A touch in picker mode selects the picker button if it is not already
                        // selected, which shows the picker.
                        if (colorCallback.activity.pickerButton != null && !colorCallback.activity.pickerButton.isSelected())
                            colorCallback.activity.pickerButton.performClick();
                    }
                }
                else {
                    // Start a new rectangle area
                    currentRect = new RectF();
                    downX = lastX;
                    downY = lastY;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Finger moving
                if (currentRect == null) {
                    // No rect exists in picker mode or after a pinch, so the move is consumed
                    // without drawing.
                    return true;
                }

                // Resize the current rect once the finger moved at least 4 px
                float x = lastX;
                float y = lastY;
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);

                // Movement under 4 px in both axes leaves the rect as it was, so a tap that never
                // moves 4 px is committed as an all-zero rect.
                if (dx >= 4 || dy >= 4) {
                    currentRect.left = Math.min(downX, x);
                    currentRect.top = Math.min(downY, y);
                    currentRect.right = Math.max(downX, x);
                    currentRect.bottom = Math.max(downY, y);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Consumes the up that ends a pinch.
                if (ignoreNextUp) {
                    ignoreNextUp = false;
                    return true;
                }

                // Finger has been lifted, stop highlighting the current detection
                if (currentRect == null) {
                    return true;
                }
                drawing = false;
                edited = true;
                if (effect == Effect.COLOR) {
                    // The paint is copied so later color changes to mPaint do not recolor strokes
                    // already stored.
                    touchPaths.add(new Pair<>(currentRect, new Paint(mPaint)));
                }
                else if (effect == Effect.ERASER) {
                    Path circlePath = new Path();
                    circlePath.addOval(currentRect, Path.Direction.CCW);
                    for (Pair<RectF, Paint> path: touchPaths) {
                        // intersect overwrites its receiver, so copies are tested and the stored
                        // rect is kept until a hit.
                        RectF rectDraw = new RectF(path.first);
                        Log.e("rectDraw", "" + rectDraw.toString());
                        RectF rectEraser = new RectF(currentRect);

                        if (rectDraw.intersect(rectEraser)) {
                            Log.e("rectDraw", "" + rectDraw.toString());
                            Log.e("rectEraser", "" + currentRect.toString());
                            RectF finalBox = new RectF(rectDraw);
                            // Shrink the first intersected oval's bounds to the part left outside the eraser
                            Path newPath = new Path();
                            newPath.addOval(path.first, Path.Direction.CCW);
                            newPath.op(circlePath, Path.Op.DIFFERENCE);
                            // computeBounds writes into path.first, so the stored RectF itself
                            // changes and its paint stays with it.
                            newPath.computeBounds(path.first, true);
                            finalBox = new RectF(rectDraw);
                            break;
                        }
                    }
                }
                currentRect = null;
                // setUndoButton must have been called before any stroke ends, because this line
                // uses the button without checking it.
                mbtnUndo.setEnabled(true);
                break;

            default:
                return true;
        }

        invalidate();

        return true;
    }

    /**
     * Restore highlighted paths by the list of NormalizedRect
     */
    public final void restorePaths(List<NormalizedRect> shapes, Bitmap bitmap) {
        if (shapes.size() > 0) {
            mbtnUndo.setEnabled(true);
        }

        for (NormalizedRect shape : shapes) {
            mPaint.setColor(shape.page);
            Paint paint = new Paint(mPaint);
            RectF rect = new RectF(
                    shape.left * bitmap.getWidth(),
                    shape.top * bitmap.getHeight(),
                    shape.right * bitmap.getWidth(),
                    shape.bottom * bitmap.getHeight());
            touchPaths.add(new Pair<>(rect, paint));
        }
        mPaint.setColor(Color.rgb(255, 165, 0));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null) {
            return;
        }

        if (originalBitmap.isRecycled()) {
            return;
        }

        canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingStart() + translationX, getPaddingTop() + translationY);
        canvas.scale(scaleFactor, scaleFactor);
        canvas.clipRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        // Clears the clipped area so the previous frame does not show through transparent parts of
        // the bitmap.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(overlayBitmap != null && showingOriginal ? overlayBitmap : originalBitmap, 0, 0, null);

        if (!showingOriginal) {

            if(backgroundBounds != null) {
                canvas.drawOval(backgroundBounds, boundsPaint);
            }

            for (Pair<RectF, Paint> path : touchPaths) {
                canvas.drawOval(path.first, path.second);
            }

            if (drawing) {
                if (currentRect != null) {
                    canvas.drawOval(currentRect, highlightPaint);
                }
            }

        }

        // Draw the color picker entity when present and visible
        if (pickerColorEntity != null && pickerColorEntity.visible) {
            pickerColorEntity.draw(canvas, null);
        }

    }

    @Override
    public final void onSizeChanged(int w,int h,int oldw,int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(originalBitmap == null) {
            translationX = 1f;
            translationY = 1f;
            scaleFactor = 1f;
            this.scaledWidth = w;
            this.scaledHeight = h;
            if (mTachkilColorViewCallback != null) {
                ColorCallback callback = (ColorCallback) mTachkilColorViewCallback;
                if(FontUtils.current!= null && FontUtils.current.cachedBitmap != null) {
                    callback.activity.selectedLayer = ((MediaLayer) FontUtils.current.model).copy();
                    callback.activity.shrinkFactor = FontUtils.current.shrinkFactor;

                    int col = android.graphics.Color.parseColor(((MediaLayer) FontUtils.current.model).style.colorFill.getFirstColor());
                    // Red channel of the fill; for example 0x64 (100) is at most 125, so the fill
                    // is lightened by lowering saturation 0.4 and raising value 0.4 in HSV.
                    int red = (col >> 16) & 0xFF;

                    // Lighten a dark fill color
                    if (red <= 125) {
                        // The unmodified fill color is kept in brushColor before the fill is
                        // changed.
                        callback.activity.brushColor = ((MediaLayer) FontUtils.current.model).style.colorFill.getFirstColor();
                        Gradient colorFill = ((MediaLayer) FontUtils.current.model).style.colorFill;
                        int color = android.graphics.Color.parseColor(callback.activity.brushColor);
                        float[] hsv = new float[3];
                        Color.colorToHSV(color, hsv);
                        hsv[1] -= 0.4f;
                        hsv[2] += 0.4f;
                        color = Color.HSVToColor(hsv);
                        colorFill.setFirstColor(AppUtils.toHexString(color));
                    }

                    app.drawable.Layer model = ((MediaLayer) FontUtils.current.model);
                    List<NormalizedRect> shapes = model.keyframes;
                    if (shapes != null) {
                        // The saved strokes are taken off the model before the bitmap is rebuilt,
                        // then restored as paths against the rebuilt bitmap's size.
                        model.keyframes = null;
                        FontUtils.current.recreateBitmap();
                        callback.activity.colorView.restorePaths(shapes, FontUtils.current.cachedBitmap);
                    }
                    else {
                        // Without saved strokes, the layer is rebuilt at shrink factor 1.08 with
                        // no border or layer color, and its text size and scale are re-expressed
                        // relative to the cached bitmap's width and the density, while its center
                        // point is kept.
                        if (FontUtils.current.shrinkFactor != 1.08f) {
                            PointF center = FontUtils.current.getCenter();
                            FontUtils.current.shrinkFactor = 1.08f;
                            MediaLayer model2 = (MediaLayer) FontUtils.current.model;
                            model2.style.border = null;
                            model2.color = null;
                            model2.style.textSize = 0.999f * FontUtils.current.density * model2.style.textSize / FontUtils.current.cachedBitmap.getWidth();
                            model2.duration = 0;
                            model2.speed = 0;
                            model2.progress = FontUtils.current.shrinkFactor;
                            model2.playing = true;
                            model2.scaleY = model2.scaleX = FontUtils.current.cachedBitmap.getWidth() * 1.0f / FontUtils.current.density;

                            FontUtils.current.recreateBitmap();
                            FontUtils.current.updateSize(FontUtils.current.getBitmapWidth(), FontUtils.current.getBitmapHeight(), center);
                        }
                    }

                    callback.activity.colorView.setBGBitmap(FontUtils.current.cachedBitmap);
                }
                if(FontUtils.framedLayer != null) {
                    Bitmap oldBitmap = FontUtils.framedLayer.sourceBitmap;
                    // The background is a mutable copy, so the framed layer's source bitmap is
                    // untouched and stays available as the overlay.
                    Bitmap newBitmap = oldBitmap.copy(oldBitmap.getConfig(), true);
                    List<NormalizedRect> shapes = FontUtils.framedLayer.model.keyframes;
                    if (shapes != null) {
                        callback.activity.colorView.restorePaths(shapes, newBitmap);
                    }

                    callback.activity.colorView.setBitmap(FontUtils.framedLayer.sourceBitmap);
                    callback.activity.colorView.setBGBitmap(newBitmap);
                    callback.activity.colorView.invalidate();
                }
            }
        }

    }

    public void setBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
    }

    /**
     * Stores the bitmap and fits it in the padded view, then centers it. Unless a case below
     * applies, the scale stays at 0.87. Example: a 1000x800 view with no padding and a 2000x1000
     * bitmap is larger both ways, so the scale becomes 800/1000 = 0.8; then 2000 * 0.8 = 1600 is
     * still too wide, so it becomes 1000/2000 = 0.5, and the translation is (0, 150). A null
     * bitmap changes nothing.
     */
    public void setBGBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        float viewWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        originalBitmap = bitmap;

        // Fit the bitmap into the padded view when it is larger in either dimension
        scaleFactor = 0.87f;
        // Comparisons are strict, so a side exactly equal to the padded size counts as neither
        // larger nor smaller, and a bitmap with such a side keeps 0.87.
        if(originalBitmap.getWidth() > getWidth() - getPaddingStart() - getPaddingEnd() &&
                originalBitmap.getHeight() > getHeight() - getPaddingTop() - getPaddingBottom()
                ) {
            scaleFactor = (getHeight() - getPaddingTop() - getPaddingBottom()) * 1.0f / originalBitmap.getHeight();
            if(((int) (originalBitmap.getWidth() * scaleFactor)) > getWidth() - getPaddingStart() - getPaddingEnd())
                scaleFactor = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / originalBitmap.getWidth();
        } else if (originalBitmap.getWidth() > getWidth() - getPaddingStart() - getPaddingEnd() &&
                originalBitmap.getHeight() < getHeight() - getPaddingTop() - getPaddingBottom()
                ) {
                scaleFactor = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / originalBitmap.getWidth();
            }else if (originalBitmap.getWidth() < getWidth() - getPaddingStart() - getPaddingEnd() &&
                originalBitmap.getHeight() > getHeight() - getPaddingTop() - getPaddingBottom()
                ) {
            scaleFactor = (getHeight() - getPaddingTop() - getPaddingBottom()) * 1.0f / originalBitmap.getHeight();
        }

        // Center the image
        translationX = (viewWidth - originalBitmap.getWidth() * scaleFactor) / 2.0f;
        translationY = (viewHeight - originalBitmap.getHeight() * scaleFactor) / 2.0f;

        invalidate();
    }

    /**
     * Converts the background oval and the strokes into rectangles normalized by the bitmap size,
     * background first and colored with brushColor. Returns null when there is nothing to save,
     * never an empty list. Strokes with a null rect are skipped.
     */
    public List<NormalizedRect> getListTachkilPaint() {
        if (touchPaths.size() == 0 && backgroundBounds == null) {
            return null;
        }
        List<NormalizedRect> listTachkilPaint = new ArrayList<NormalizedRect>();
        if(backgroundBounds != null) {
            listTachkilPaint.add(new NormalizedRect(
                    backgroundBounds,
                    brushColor,
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight()
            ));
        }

        for (Pair<RectF, Paint> pair : touchPaths) {
            if (pair.first != null) {
                listTachkilPaint.add(new NormalizedRect(
                        pair.first,
                        pair.second.getColor(),
                        originalBitmap.getWidth(),
                        originalBitmap.getHeight()
                ));
            }

        }
        if (listTachkilPaint.size() == 0) {
            return null;
        } else {
            return listTachkilPaint;
        }
    }

    public Bitmap getbtmOriginal() {
        return originalBitmap;
    }

    public interface TouchCallback {
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public Stack<Pair<RectF, Paint>> getmTouchPaths() {
        return touchPaths;
    }


    /**
     * With colorForText, the color goes to the background oval. A missing backgroundBounds is
     * first looked for among the strokes, as the one whose left edge is -marginX, the shape
     * restorePaths gives back after a save. That stroke is moved out of touchPaths; if none is
     * found, a new oval is made. Example: a 400x200 bitmap gives (-200, -100, 600, 300). Otherwise
     * the stroke color is set, and the preview uses it only when its red channel is above 60:
     * 0xFF3366FF has red 0x33 = 51, so the fixed preview color is used.
     */
    public void setColorBrush(final int resId) {
        if (colorForText == true) {
            brushColor = resId;
            boundsPaint.setColor(resId);
            if(backgroundBounds == null) {
                float marginX = 0.5f * originalBitmap.getWidth();
                int removeIndex = -1;
                if(touchPaths.size() > 0) {
                    for(int i = 0; i < touchPaths.size(); i++) {
                        RectF finalBox = touchPaths.get(i).first;
                        if(finalBox.left == -marginX) {
                            removeIndex = i;
                            backgroundBounds = finalBox;
                            break;
                        }
                    }
                }
                if(backgroundBounds == null) {
                    float marginY = 0.5f * originalBitmap.getHeight();
                    backgroundBounds = new RectF(-marginX, -marginY, originalBitmap.getWidth() + marginX, originalBitmap.getHeight() + marginY);
                }
                else {
                    if(removeIndex != -1)
                        touchPaths.remove(removeIndex);
                }
            }
            invalidate();
        } else {
            mPaint.setColor(resId);
            if(((resId >> 16) & 0xFF) > 60)
                highlightPaint.setColor(resId);
            else
                highlightPaint.setColor(0x0FFFC000);
            // Set after the color, because setColor replaces the alpha as well.
            highlightPaint.setAlpha(100);
        }

    }

    /**
     * Same as the stroke-color branch of setColorBrush, ignoring colorForText.
     */
    public void setColorBrushEraser(final int resId) {
            mPaint.setColor(resId);
            if(((resId >> 16) & 0xFF) > 60)
                highlightPaint.setColor(resId);
            else
                highlightPaint.setColor(0x0FFFC000);
            highlightPaint.setAlpha(100);

    }

    public void setiTachkilColorViewCallback(TouchCallback iTachkilColorViewCallback) {
        mTachkilColorViewCallback = iTachkilColorViewCallback;
    }

    public void setUndoButton(ImageButton mbtnUndo) {
        this.mbtnUndo = mbtnUndo;
    }

    public void setRedoButton(ImageButton mbtnRedo) {
        this.mBtnRedo = mbtnRedo;
    }

    /**
     * The three stroke paints share anti-aliasing and fill style. mPaint starts orange, the same
     * value restorePaths resets it to. boundsPaint and highlightPaint are copied from it, so they
     * keep SRC_IN unless it is cleared, as it is for the highlight.
     */
    public TachkilColorHandView(Context context, AttributeSet attrs) {
        super(context, attrs);

        brushColor = 0xFFBBBBBB;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFA500);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        boundsPaint = new Paint(mPaint);
        boundsPaint.setColor(brushColor);

        // Initialize Paint for drawing highlighted areas
        highlightPaint = new Paint(mPaint);
        highlightPaint.setColor(0x0FFFC000);
        highlightPaint.setAlpha(100);
        highlightPaint.setXfermode(null);

        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        translationX = 0;
        translationY = 0;

        // Store the coordinates of the touch events for later use
        touchX = new float[2];
        touchY = new float[2];

        // Picker moves are tracked by this gesture detector, and pan and zoom by the scale
        // detector below.
        gestureDetector = new EntityDrawer(getContext(), new PickerGestureListener());

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                return super.onScaleBegin(detector);
            }

            // Rejected steps return false; ScaleGestureDetector then keeps counting from the last
            // accepted span, so a pinch past a limit must be reversed to take effect. The
            // translation keeps the bitmap point under the focus fixed. Example: focus 300,
            // translation 100 and a step of 2 give 300 - 2 * 200 = -100, and the focus still maps
            // to (300 - 100) / s = (300 + 100) / (2s) in the bitmap.
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                float newScaleFactor = scaleFactor * detector.getScaleFactor();
                if(newScaleFactor >= 10f || newScaleFactor <= (0.4f))
                    return false;


                scaleFactor = newScaleFactor;

                float focusX = (touchX[0] + touchX[1]) / 2.0f; // Calculate focusX as the average of the two touched x-coordinates
                float focusY = (touchY[0] + touchY[1]) / 2.0f; // Calculate focusY as the average of the two touched y-coordinates
                float offsetX = focusX - translationX;
                float offsetY = focusY - translationY;
                translationX = focusX - detector.getScaleFactor() * offsetX;
                translationY = focusY - detector.getScaleFactor() * offsetY;
                clampTranslation();
                invalidate();

                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }
        });
    }

    /**
     * Moves the picker with the finger in PICKER mode and reports the bitmap pixel under its
     * position through ColorCallback.onColorPicked.
     */
    public final class PickerGestureListener extends EntityDrawer.MoveListener {
        @Override
        public final boolean onMove(EntityDrawer view) {
            if (effect == Effect.PICKER) {

                // Moves are ignored until the up that follows a pinch has been consumed.
                if(ignoreNextUp) {
                    return true;
                }
                if(pickerColorEntity == null)
                    return true;
                if (pickerColorEntity != null) {
                    if(pickerColorEntity.getX() >= 0 && pickerColorEntity.getX() < originalBitmap.getWidth() &&
                            pickerColorEntity.getY() >= 0 && pickerColorEntity.getY() < originalBitmap.getHeight()) {
                        // getPixel is reached only when the position lies inside the bitmap, which
                        // the test above checks.
                        pickerColorEntity.setColor(originalBitmap.getPixel(pickerColorEntity.getX(),
                                pickerColorEntity.getY()));
                        if (mTachkilColorViewCallback != null) {
                            ((ColorCallback) mTachkilColorViewCallback).onColorPicked(pickerColorEntity.color);
                        }
                    }
                    else if (pickerColorEntity.getX() - pickerColorEntity.getWidth2() < 0 || pickerColorEntity.getX() >= originalBitmap.getWidth() ||
                            pickerColorEntity.getY() - pickerColorEntity.getHeight() < 0 || pickerColorEntity.getY() >= originalBitmap.getHeight())
                        pickerColorEntity.setColor(0xFFFFFFF5);
                    PointF delta = view.delta;
                    Layer entity = pickerColorEntity;
                    if (entity != null) {
                        // Move the picker only along the axes that keep its center inside the view
                        PointF pos = entity.getCenterPoint();
                        float x2 = pos.x + delta.x;
                        float dy = pos.y + delta.y;
                        boolean dirty = false;
                        if (x2 >= 0 && x2 <= TachkilColorHandView.this.getWidth()) {
                            // The transform moves in units of the bitmap's size. Example: delta.x
                            // of 20 on a 400-wide bitmap translates by 0.05. Each axis is checked
                            // on its own, so the picker can slide along an edge it cannot cross.
                            entity.getTransform().translate(delta.x / originalBitmap.getWidth(), 0);
                            dirty = true;
                        }
                        if (dy >= 0 && dy <= TachkilColorHandView.this.getHeight()) {
                            entity.getTransform().translate(0f, delta.y / originalBitmap.getHeight());
                            dirty = true;
                        }
                        if (dirty) {
                            invalidate();
                        }
                    }
                }
            }
            return true;
        }

    }

    /**
     * Drops the detectors, picker, overlay, strokes and callback, and recycles originalBitmap so
     * onDraw stops drawing. Touch events after this would reach the now-null detectors, so the
     * view must receive none.
     */
    public final void release() {
        gestureDetector = null;
        if (pickerColorEntity != null) {
            pickerColorEntity.release();
            pickerColorEntity = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap = null;
        }
        scaleDetector = null;
        touchPaths.clear();
        mTachkilColorViewCallback = null;
        if (originalBitmap != null) {
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }

            originalBitmap = null;
        }
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    /**
     * Called by name through the "scaleFactor" ObjectAnimator in animateReset; unlike pinch zoom
     * it applies no limits and no clamping.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    /**
     * Matches the "drawingTranslationX" animator property; the Y setter below matches
     * "drawingTranslationY".
     */
    public void setDrawingTranslationX(float translationX) {
        this.translationX = translationX;
        invalidate();
    }

    public void setDrawingTranslationY(float translationY) {
        this.translationY = translationY;
        invalidate();
    }

    /**
     * Converts dp to pixels and rounds the result. Example: 10 dp at density 2 gives 20.
     */
    public void setStrokeSize(int size) {
        // Convert dp value to pixels
        float strokeWidthInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size, // Set the stroke width in dp
                getContext().getResources().getDisplayMetrics());

        // Set the converted stroke width in pixels
        eraserPaint.setStrokeWidth(Math.round(strokeWidthInPixels));
    }

    /**
     * Decides which background clampTranslation gives the zoom button: any scale other than 0.88
     * or any non-zero offset counts as zoomed.
     */
    public final boolean isZoomed() {
        return scaleFactor != 0.88f || translationX != 0 || translationY != 0;
    }

    /**
     * Animates scale to 0.87 and centers the image in the full view width and height together.
     * originalBitmap must be set.
     */
    public final void animateReset() {
        float desiredTranslationX = (getWidth() - originalBitmap.getWidth() * 0.87f) / 2.0f;
        float desiredTranslationY = (getHeight() - originalBitmap.getHeight() * 0.87f) / 2.0f;

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(this, "scaleFactor", scaleFactor, 0.87f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "drawingTranslationX", translationX, desiredTranslationX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "drawingTranslationY", translationY, desiredTranslationY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, translationXAnimator, translationYAnimator);
        animatorSet.start();
    }

    public Effect getEffect() {
        return effect;
    }

    /**
     * Rebuilds originalBitmap from overlayBitmap with every pixel near the picker's color cleared.
     * Each call starts from the overlay, not from the last result, so trying different tolerances
     * does not compound. pickerColorEntity and overlayBitmap must exist. The show and hide
     * runnables are posted around the work, which itself runs on the calling thread.
     */
    public void setColor_tolerance(int tolerance) {
        if(backgroundBounds == null && addColorText) {
            float marginX = 0.5f * originalBitmap.getWidth();
            float marginY = 0.5f * originalBitmap.getHeight();
            backgroundBounds = new RectF(-marginX, -marginY, originalBitmap.getWidth() + marginX, originalBitmap.getHeight() + marginY);
        }
        colorTolerance = tolerance;
        int colorToRemove = pickerColorEntity.color;
        colorAutoClear = colorToRemove;
        updating = true;
        if (mTachkilColorViewCallback != null) {
            ((ColorCallback) mTachkilColorViewCallback).activity.colorView.post(new ShowViewRunnable((ColorCallback) mTachkilColorViewCallback));
        }
        int width = overlayBitmap.getWidth();
        int height = overlayBitmap.getHeight();
        int[] pixels = new int[width * height];
        overlayBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int targetRed = Color.alpha(colorToRemove);
        int targetGreen = Color.red(colorToRemove);
        int targetBlue = Color.green(colorToRemove);
        int targetAlpha = Color.blue(colorToRemove);

        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                int index = row * width + col;
                int pixel = pixels[index];
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                if ((targetRed - colorTolerance < alpha && alpha < targetRed + colorTolerance) &&
                        (targetGreen - colorTolerance < red && red < targetGreen + colorTolerance) &&
                        (targetBlue - colorTolerance < green && green < targetBlue + colorTolerance)
                        && (targetAlpha - colorTolerance < blue && blue < targetAlpha + colorTolerance)) {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        originalBitmap = Bitmap.createBitmap(width, height, overlayBitmap.getConfig());
        originalBitmap.setPixels(pixels, 0, width, 0, 0, width, height);


        // Redraws right away; the variant below leaves that to the caller.
        invalidate();
        if (mTachkilColorViewCallback != null) {
            ((ColorCallback) mTachkilColorViewCallback).activity.colorView.post(new HideViewRunnable((ColorCallback) mTachkilColorViewCallback));
        }
        updating = false;
    }

    /**
     * Same removal as setColor_tolerance without invalidate, and it compares with the tolerance
     * argument through a local copy.
     */
    public void setColor_tolerance_not_invalid(int tolerance) {
        if(backgroundBounds == null && addColorText) {
            float marginX = 0.5f * originalBitmap.getWidth();
            float marginY = 0.5f * originalBitmap.getHeight();
            backgroundBounds = new RectF(-marginX, -marginY, originalBitmap.getWidth() + marginX, originalBitmap.getHeight() + marginY);
        }
        colorTolerance = tolerance;
        colorAutoClear =  pickerColorEntity.color;
        updating = true;
        if (mTachkilColorViewCallback != null) {
            ((ColorCallback) mTachkilColorViewCallback).activity.colorView.post(new ShowViewRunnable((ColorCallback) mTachkilColorViewCallback));
        }
        int width = overlayBitmap.getWidth();
        int height = overlayBitmap.getHeight();
        int[] pixels = new int[width * height];
        overlayBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int targetRed = Color.alpha(pickerColorEntity.color);
        int targetGreen = Color.red(pickerColorEntity.color);
        int targetBlue = Color.green(pickerColorEntity.color);
        int targetAlpha = Color.blue(pickerColorEntity.color);
        int colorTolerance = tolerance;

        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                int index = row * width + col;
                int pixel = pixels[index];
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                if ((targetRed - colorTolerance < alpha && alpha < targetRed + colorTolerance) &&
                        (targetGreen - colorTolerance < red && red < targetGreen + colorTolerance) &&
                        (targetBlue - colorTolerance < green && green < targetBlue + colorTolerance)
                        && (targetAlpha - colorTolerance < blue && blue < targetAlpha + colorTolerance)) {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        originalBitmap = Bitmap.createBitmap(width, height, overlayBitmap.getConfig());
        originalBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (mTachkilColorViewCallback != null) {
            ((ColorCallback) mTachkilColorViewCallback).activity.colorView.post(new HideViewRunnable((ColorCallback) mTachkilColorViewCallback));
        }
        updating = false;
    }

    public Integer getColorAutoClear() {
        return colorAutoClear;
    }

    public PlusButton getPickerColorEntity() {
        return pickerColorEntity;
    }

    /**
     * Stores a mutable copy, so the caller keeps ownership of the bitmap it passes. The previous
     * originalBitmap is recycled first.
     */
    public void setLastBitmap(Bitmap bitmap) {
        if(originalBitmap != null && !originalBitmap.isRecycled())
            originalBitmap.recycle();
        originalBitmap = bitmap.copy(bitmap.getConfig(), true);
        invalidate();
    }

    public void setColorForText(boolean b) {
        colorForText = b;
    }

    public void setAddColorText(boolean addColorText) {
        this.addColorText = addColorText;
    }

    /** Where the picture lies in the picker's coordinates: it is drawn at the origin. */
    public final int x = 0, y = 0;

    /**
     * backgroundBounds is not counted, only committed strokes.
     */
    public boolean hasUndo() {
        return !touchPaths.isEmpty();
    }

    /** Takes back the newest stroke; redo puts it again. */
    public void undo() {
        // The popped stroke keeps its own rect and paint copy on the redo stack. The undo button
        // is disabled once no strokes remain, and backgroundBounds stays as it is.
        if (!touchPaths.isEmpty()) {
            mRedoPaths.push(touchPaths.pop());
            if (touchPaths.isEmpty() && mbtnUndo != null) {
                mbtnUndo.setEnabled(false);
            }
            if (mBtnRedo != null) {
                mBtnRedo.setEnabled(true);
            }
            invalidate();
        }
    }
}
