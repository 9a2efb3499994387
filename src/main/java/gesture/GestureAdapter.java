package gesture;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import detector.ScaleState;

/**
 * Every override forwards unchanged to GestureBase. Declaring them final stops subclasses from
 * changing the touch handling.
 */
public final class GestureAdapter extends GestureBase {
    private static final Matrix SHARED_MATRIX = new Matrix();
    private static final RectF SHARED_RECT1 = new RectF();

    public GestureAdapter(View view) {
        super(view);
        // The slop value is read, but the result is not kept.
        ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent event) {
        return super.onTouch(view, event);
    }

    @Override
    public final boolean onDownEvent(MotionEvent event) {
        return super.onDownEvent(event);
    }

    @Override
    public final void onUpEvent(MotionEvent event) {
        super.onUpEvent(event);
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return super.onScroll(event1, event2, distanceX, distanceY);
    }

    @Override
    public final boolean onScaleBegin(ScaleState scaleState) {
        return super.onScaleBegin(scaleState);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return super.onScale(scaleGestureDetector);
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return super.onFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public final boolean onViewTouch(View view, MotionEvent event) {
        return super.onViewTouch(view, event);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public final boolean onSingleTap(MotionEvent event) {
        return super.onSingleTap(event);
    }
}
