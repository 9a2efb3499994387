/*
 * Keeps two rectangles in view coordinates: bounds, the image area set by CropImageView, and
 * cropWindow, which drags keep inside it. A touch down picks a drag mode by hit-testing the
 * window's edges and inside. Each move then shifts or resizes the window by the finger's movement
 * under that mode, and up or cancel ends the drag. The listener hears true during moves and false
 * when a drag ends or the ratio reset runs. Drawing dims bounds minus the window by giving the two
 * rectangles opposite path directions, then adds guidelines, border and corner marks.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image of CropImageView: the outside is dimmed, the window has a
 * border, thirds guidelines and corner marks, and it is moved by its inside and resized by its
 * corners and edges. With a fixed aspect ratio, aspectRatioX:aspectRatioY is kept.
 */
public class CropOverlayView extends View {
    public interface CropWindowChangeListener {
        void onCropWindowChanged(boolean inProgress);
    }

    /**
     * Bit flags: MOVE stands alone, while edge flags combine into corners, for example LEFT | TOP
     * = 6 for the top-left corner.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    /**
     * The displayed image rectangle; drags clamp the window to it.
     */
    public final RectF bounds = new RectF();
    public final RectF cropWindow = new RectF();
    public boolean fixedAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public CropWindowChangeListener listener;
    /** A window to restore once the bounds are known, in view coordinates; null for the default. */
    public Rect initialCropWindowRect;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Path path = new Path();
    /**
     * Touch tolerance around an edge, 24 dp; it also caps the length of the corner marks.
     */
    private final float touchRadius;
    /**
     * The smallest width and height a resize can leave, 42 dp.
     */
    private final float minSize;
    /**
     * Chosen at ACTION_DOWN and kept until up or cancel.
     */
    private int dragMode = NONE;
    /**
     * The last touch position; each move uses the change from here, not from the down point.
     */
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 42 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
        // Both colours are partly transparent: white for the guidelines and black for the dimmed
        // outside.
        guidelinePaint.setColor(0xAAFFFFFF);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
        cornerPaint.setColor(Color.WHITE);
        backgroundPaint.setColor(0x99000000);
    }

    /** The displayed image rectangle; the window is reset to fit inside it. */
    public void setBounds(RectF imageRect) {
        bounds.set(imageRect);
        // A pending initial window is used once, clipped to the new bounds, then dropped so that
        // later bounds changes reset instead.
        if (initialCropWindowRect != null) {
            cropWindow.set(initialCropWindowRect);
            cropWindow.intersect(bounds);
            initialCropWindowRect = null;
        } else {
            resetCropWindow();
        }
        invalidate();
    }

    public void setInitialCropWindowRect(Rect rect) {
        initialCropWindowRect = rect;
        // null brings back the default window; a rect given before the bounds are known waits for
        // setBounds.
        if (rect == null) {
            resetCropWindow();
        } else if (!bounds.isEmpty()) {
            cropWindow.set(rect);
            cropWindow.intersect(bounds);
        }
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        // Only a real change resets the window, so repeated calls keep the user's crop.
        if (fixedAspectRatio != fixed) {
            fixedAspectRatio = fixed;
            resetCropWindow();
            invalidate();
        }
    }

    public void setAspectRatioX(int x) {
        // Non-positive values are ignored, which keeps the ratio division defined.
        if (x > 0 && x != aspectRatioX) {
            aspectRatioX = x;
            if (fixedAspectRatio) {
                resetCropWindow();
                invalidate();
            }
        }
    }

    public void setAspectRatioY(int y) {
        if (y > 0 && y != aspectRatioY) {
            aspectRatioY = y;
            if (fixedAspectRatio) {
                resetCropWindow();
                invalidate();
            }
        }
    }

    public void setCropShape(CropImageView.CropShape shape) {
        cropShape = shape;
        invalidate();
    }

    /** The largest window of the aspect ratio (or the whole image when free), centred. */
    public void resetCropWindow() {
        if (bounds.isEmpty()) {
            cropWindow.setEmpty();
            return;
        }
        // Free mode takes the whole image without telling the listener; only the fixed-ratio path
        // notifies it.
        if (!fixedAspectRatio) {
            cropWindow.set(bounds);
            return;
        }
        // Starts from full width and falls back to full height. For bounds 1000 x 500 at 1:1, h =
        // 1000 is too tall, so the window is 500 x 500, centred.
        float ratio = (float) aspectRatioX / aspectRatioY;
        float w = bounds.width();
        float h = w / ratio;
        if (h > bounds.height()) {
            h = bounds.height();
            w = h * ratio;
        }
        cropWindow.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        if (listener != null) {
            listener.onCropWindowChanged(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropWindow.isEmpty()) {
            return;
        }
        path.reset();
        // Under the default winding fill rule, the clockwise bounds and the counter-clockwise
        // window cancel, so only the outside is dimmed.
        path.addRect(bounds, Path.Direction.CW);
        if (cropShape == CropImageView.CropShape.OVAL) {
            path.addOval(cropWindow, Path.Direction.CCW);
        } else {
            path.addRect(cropWindow, Path.Direction.CCW);
        }
        canvas.drawPath(path, backgroundPaint);
        // The thirds lines cover the full rectangle even in oval mode.
        float w3 = cropWindow.width() / 3, h3 = cropWindow.height() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropWindow.left + w3 * i, cropWindow.top, cropWindow.left + w3 * i, cropWindow.bottom, guidelinePaint);
            canvas.drawLine(cropWindow.left, cropWindow.top + h3 * i, cropWindow.right, cropWindow.top + h3 * i, guidelinePaint);
        }
        if (cropShape == CropImageView.CropShape.OVAL) {
            canvas.drawOval(cropWindow, borderPaint);
        } else {
            canvas.drawRect(cropWindow, borderPaint);
        }
        // Marks are touchRadius long but no more than a third of the shorter side, so on a small
        // window they never meet.
        float c = Math.min(touchRadius, Math.min(cropWindow.width(), cropWindow.height()) / 3);
        RectF r = cropWindow;
        canvas.drawLine(r.left, r.top, r.left + c, r.top, cornerPaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + c, cornerPaint);
        canvas.drawLine(r.right, r.top, r.right - c, r.top, cornerPaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + c, cornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left + c, r.bottom, cornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - c, cornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right - c, r.bottom, cornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - c, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touch is handled without a window, and a disabled view passes touches on.
        if (!isEnabled() || cropWindow.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != NONE) {
                    // Keeps the parent from taking the gesture while a drag is active; this is
                    // released at up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                // The movement is incremental, and lastX and lastY advance even when drag clamps
                // the change.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (listener != null) {
                    listener.onCropWindowChanged(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that actually started reports the final change with false.
                if (dragMode != NONE) {
                    dragMode = NONE;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    if (listener != null) {
                        listener.onCropWindowChanged(false);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private int hitTest(float x, float y) {
        RectF r = cropWindow;
        int mode = NONE;
        // A touch counts only if it is within touchRadius of the window on both axes.
        boolean inX = x > r.left - touchRadius && x < r.right + touchRadius;
        boolean inY = y > r.top - touchRadius && y < r.bottom + touchRadius;
        if (!inX || !inY) {
            return NONE;
        }
        // Left is tested before right and top before bottom, so on a window narrower than two
        // radii the left or top edge wins.
        if (Math.abs(x - r.left) < touchRadius) mode |= LEFT;
        else if (Math.abs(x - r.right) < touchRadius) mode |= RIGHT;
        if (Math.abs(y - r.top) < touchRadius) mode |= TOP;
        else if (Math.abs(y - r.bottom) < touchRadius) mode |= BOTTOM;
        if (mode == NONE) {
            // Away from every edge, a touch inside the window moves it; in the padded margin
            // outside it, nothing is picked.
            return r.contains(x, y) ? MOVE : NONE;
        }
        if (fixedAspectRatio && Integer.bitCount(mode) == 1) {
            // With a kept ratio an edge drags like the corner nearer to the touch.
            mode |= (mode & (LEFT | RIGHT)) != 0 ? (y < r.centerY() ? TOP : BOTTOM) : (x < r.centerX() ? LEFT : RIGHT);
        }
        return mode;
    }

    private void drag(float dx, float dy) {
        RectF r = cropWindow;
        // A move clamps the offset so the window stays inside bounds without changing size.
        if (dragMode == MOVE) {
            dx = Math.max(bounds.left - r.left, Math.min(bounds.right - r.right, dx));
            dy = Math.max(bounds.top - r.top, Math.min(bounds.bottom - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        float left = r.left, top = r.top, right = r.right, bottom = r.bottom;
        // Each dragged edge stays inside bounds and at least minSize from the opposite edge.
        if ((dragMode & LEFT) != 0) left = clamp(left + dx, bounds.left, right - minSize);
        if ((dragMode & RIGHT) != 0) right = clamp(right + dx, left + minSize, bounds.right);
        if ((dragMode & TOP) != 0) top = clamp(top + dy, bounds.top, bottom - minSize);
        if ((dragMode & BOTTOM) != 0) bottom = clamp(bottom + dy, top + minSize, bounds.bottom);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            float w = right - left;
            float h = w / ratio;
            // The axis that moved more, relative to the ratio, leads. At ratio 2, dx 10 and dy 8
            // give 16 > 10, so the height leads.
            if (Math.abs(dy) * ratio > Math.abs(dx)) {
                h = bottom - top;
                w = h * ratio;
            }
            // The side dragged further sets the other; where it would leave the image both shrink.
            float maxW = (dragMode & LEFT) != 0 ? right - bounds.left : bounds.right - left;
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            float maxH = (dragMode & TOP) != 0 ? bottom - bounds.top : bounds.bottom - top;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
            // The opposite corner stays put. With a fixed ratio, hitTest always returns a corner
            // mode, so each line moves a dragged side.
            if ((dragMode & LEFT) != 0) left = right - w; else right = left + w;
            if ((dragMode & TOP) != 0) top = bottom - h; else bottom = top + h;
        }
        r.set(left, top, right, bottom);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
