/*
 * Shows a drawable through its own image matrix: a fit-centre base mapping, with pinch zoom about
 * the fingers and panning applied on top. Every change is followed by keepInside, so the picture
 * cannot drift off the view's edges. The matrix is rebuilt whenever the drawable or the view size
 * changes, which also drops any zoom. scale tracks the zoom relative to the fitted picture; it
 * limits zoom to 1x..5x and allows panning only above 1x.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers (1x to 5x) and dragged while zoomed.
 * At 1x the picture is fitted and centred in the view; it never leaves the view's edges.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;
    /**
     * Holds the fit-centre mapping for the current drawable and size. drawMatrix starts as a copy
     * of it and collects zoom and pan.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    /**
     * The centroid of all fingers at the last event; panning moves the picture by how far this
     * centroid changes.
     */
    private float lastX, lastY;
    /**
     * The finger count at the last event. When it changes, lastX/lastY are reset so that adding or
     * lifting a finger does not make the picture jump.
     */
    private int activePointers;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // The factor is recomputed from the clamped scale. At 4, a pinch of 1.5 gives 6,
                // which clamps to 5, so only 1.25 is applied.
                factor = target / scale;
                scale = target;
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // There is nothing to fit while there is no drawable, the view is unmeasured, or the
        // drawable reports no intrinsic size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        baseMatrix.setRectToRect(source, view, Matrix.ScaleToFit.CENTER);
        drawMatrix.set(baseMatrix);
        scale = 1f;
        setImageMatrix(drawMatrix);
    }

    // Moves the picture back so that no gap shows where it is larger than the view, and centres it
    // where it is smaller.
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // A picture no wider than the view is centred: with a view of 1000 and a picture of 800 at
        // left 50, dx = 100 - 50 = 50. A wider picture is only pulled back over a gap: with its
        // left edge at 100, dx = -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Resetting here when fingers come or go makes the next move pan from the new centroid.
        if (count != activePointers) {
            activePointers = count;
            lastX = x;
            lastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning happens only while zoomed and not mid-pinch, since the pinch already
                // moves the picture about its focus.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    drawMatrix.postTranslate(x - lastX, y - lastY);
                    keepInside();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointers = 0;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
