/*
 * Turns raw touch events into a single drag. onTouchEvent keeps focusPoint at the average of the
 * fingers that are down and measures focusDelta from previousFocus, which moves on only when
 * onMove returns true. onMoveBegin, on the first finger, decides whether moves are handled at all.
 * onMoveEnd runs once when the last finger lifts or the gesture is cancelled. focusDelta, delta
 * and moveDelta are one shared object that every event overwrites, so a value read later reflects
 * the latest event.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Drag detector. focusPoint is the centre of the pointers that are down; focusDelta is how far it
 * has moved since the last move the listener consumed, so a listener that returns false (for
 * example below a threshold) keeps receiving the whole distance from that point.
 */
public class EntityDrawer {

    /**
     * Empty defaults, so a listener overrides only what it needs.
     */
    public static abstract class MoveListener {
        /**
         * Returning false leaves inProgress false, so the moves of this gesture are ignored and
         * onMoveEnd is not called.
         */
        public boolean onMoveBegin(EntityDrawer detector) {
            return true;
        }

        public boolean onMove(EntityDrawer detector) {
            // The default consumes nothing, so focusDelta keeps growing from the touch-down point.
            return false;
        }

        public void onMoveEnd(EntityDrawer detector) {
        }
    }

    public final Context context;
    public final MoveListener listener;
    public boolean inProgress;
    public final PointF focusPoint = new PointF();
    public final PointF focusDelta = new PointF();
    /**
     * Focus at the last consumed move, or at the last finger change; focusDelta is measured from
     * here.
     */
    private final PointF previousFocus = new PointF();
    /**
     * focusDelta under the names the other views use.
     */
    public final PointF delta = focusDelta;
    public final PointF moveDelta = focusDelta;

    public EntityDrawer(Context context, MoveListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static void focusOf(MotionEvent event, PointF out) {
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is skipped:
        // with fingers at (100, 100) and (300, 100) and the second one lifting, the focus is (100,
        // 100) rather than (200, 100).
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0f;
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // If every pointer was skipped, out keeps its old value instead of being divided by zero.
        if (count > 0) {
            out.set(sumX / count, sumY / count);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                focusOf(event, focusPoint);
                previousFocus.set(focusPoint);
                focusDelta.set(0f, 0f);
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The centre jumps when a finger is added or lifted, so the reference restarts.
                focusOf(event, focusPoint);
                previousFocus.set(focusPoint);
                focusDelta.set(0f, 0f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    focusOf(event, focusPoint);
                    // Example: the previous focus is (50, 50) and the focus is now (58, 50); if
                    // onMove returns false, the next move at (62, 50) gives a delta of 12, not 4.
                    focusDelta.set(focusPoint.x - previousFocus.x, focusPoint.y - previousFocus.y);
                    if (listener.onMove(this)) {
                        previousFocus.set(focusPoint);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onMoveEnd(this);
                }
                // Cleared on every up or cancel, even when no drag was in progress, so no leftover
                // motion remains for the next reader.
                focusDelta.set(0f, 0f);
                break;
            default:
                break;
        }
        // True for every action, including the ones the switch ignores.
        return true;
    }

    public boolean onTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
