/*
 * Subclasses the gesture library's GestureController for one view, passing touch, scroll,
 * pinch-scale, fling, long-press and single-tap callbacks unchanged to the parent. The view goes
 * to the parent constructor, which does the gesture recognition. These overrides add no state and
 * change no return values, so behaviour is exactly that of GestureController.
 */
package gesture;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.alexvasilkov.gestures.GestureController;

/**
 * Every override forwards unchanged to GestureController. Declaring them final stops subclasses from
 * changing the touch handling.
 */
public final class GestureAdapter extends GestureController {
    /**
     * These are static, so one Matrix and one RectF would be shared by every instance rather than
     * created for each adapter.
     */
    private static final Matrix SHARED_MATRIX = new Matrix();
    private static final RectF SHARED_RECT1 = new RectF();

    public GestureAdapter(View view) {
        super(view);
        ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * The lint suppression covers onTouch handling touches without calling performClick. Click
     * accessibility stays as the parent provides it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent event) {
        return super.onTouch(view, event);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public final void onUpOrCancel(MotionEvent event) {
        super.onUpOrCancel(event);
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return super.onScroll(event1, event2, distanceX, distanceY);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return super.onScaleBegin(scaleGestureDetector);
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
    public final boolean onTouchInternal(View view, MotionEvent event) {
        return super.onTouchInternal(view, event);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return super.onSingleTapConfirmed(event);
    }
}
