/*
 * Tracks the angle of the line between two fingers and reports its change to a listener. A second
 * finger starts the gesture through onRotateBegin. Each move with two or more fingers updates
 * currentAngle, calls onRotate, then copies currentAngle into previousAngle. Lifting down to one
 * finger, the final up or a cancel ends the gesture through onRotateEnd. Listeners must read
 * getRotationDelta or getAngle inside onRotate, because previousAngle catches up right after the
 * call.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation detector. Between two move events the line through the first two pointers
 * turns by getRotationDelta() degrees (previous angle minus current angle), and the listener is
 * told once per move while two or more pointers are down.
 */
public class LayerEntity {

    /**
     * Empty defaults, so a listener overrides only what it needs.
     */
    public static abstract class RotationGestureListener {
        /**
         * Returning false keeps inProgress false, so moves are ignored until another finger goes
         * down and the listener is asked again.
         */
        public boolean onRotateBegin(LayerEntity detector) {
            return true;
        }

        public void onRotate(LayerEntity detector) {
        }

        public void onRotateEnd() {
        }
    }

    public final Context context;
    public final RotationGestureListener listener;
    public boolean inProgress;
    public float previousAngle;
    public float currentAngle;

    public LayerEntity(Context context, RotationGestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static float angleOf(MotionEvent event) {
        // Uses pointer indices 0 and 1, the first two fingers in the event, however many fingers
        // are down.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float angleWithout(MotionEvent event, int skip) {
        // Picks the first two indices other than skip: skip 0 gives 1 and 2, skip 1 gives 0 and 2,
        // and skip 2 or more gives 0 and 1. Index 2 is read in the first two cases, so the event
        // needs at least three pointers, which the POINTER_UP branch ensures.
        int a = skip == 0 ? 1 : 0;
        int b = skip <= 1 ? 2 : 1;
        float dx = event.getX(b) - event.getX(a);
        float dy = event.getY(b) - event.getY(a);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count already includes the finger going down, so this holds from the second
                // finger on.
                if (event.getPointerCount() >= 2) {
                    // A new pointer restarts the measurement, so the angle does not jump.
                    previousAngle = angleOf(event);
                    currentAngle = previousAngle;
                    if (!inProgress) {
                        inProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currentAngle = angleOf(event);
                    listener.onRotate(this);
                    previousAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means only one finger will
                // remain and the rotation ends.
                if (inProgress && event.getPointerCount() <= 2) {
                    inProgress = false;
                    listener.onRotateEnd();
                } else if (inProgress) {
                    // With three or more fingers and one lifting, the angle is measured again from
                    // the two that stay, so the next move sees no jump.
                    previousAngle = angleWithout(event, event.getActionIndex());
                    currentAngle = previousAngle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends only a gesture that began, so onRotateEnd runs once per gesture even after
                // POINTER_UP has already ended it.
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Degrees turned since the last move, kept within -180..180 so crossing the +-180 line does
     * not give a full turn.
     */
    public float getRotationDelta() {
        // Previous minus current, so a turn toward larger screen angles (clockwise on screen) is
        // negative: 10 to 30 gives -20. Across the wrap, 170 to -170 gives 340, which is brought
        // back to -20.
        float delta = previousAngle - currentAngle;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        return delta;
    }

    public boolean onTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    /**
     * getRotationDelta under the name the cut-out view uses.
     */
    public float getAngle() {
        return getRotationDelta();
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
