package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import drawing.EntityDrawer;
import gesture.GestureHelper;
import motion.MotionListener;
import overlay.OverlayLayer;

public class MotionView extends FrameLayout implements MotionListener {
  public float offsetX = 0f;
  public float offsetY = 0f;
  public OverlayLayer overlayLayer;
  public EntityDrawer dragHandler;
  public GestureHelper gestureHelper;
  public int activePointerId;
  public final float point[] = new float[2];
  public final float endPoint[] = new float[2];
  public boolean isEditable;
  public View anchorView;

  // Pans the view with the active pointer; with several pointers and no selected
  // entity the event is also passed to the scale detector.
  public final boolean handleTouchEvent(MotionEvent event) {
    // The base class receives every event, including ones rejected below.
    super.onTouchEvent(event);

    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 1) {
      return false;
    }

    boolean invokeZoomAndRotate = event.getPointerCount() > 1 && getSelectedEntity() == null;

    // Events with one pointer, or with an entity selected, are handled only while the view is
    // editable.
    if (!invokeZoomAndRotate && !isEditable) {
      return false;
    }

    if (invokeZoomAndRotate) {
      scaleDetector.onTouchEvent(event);
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = event.getPointerId(0);
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_CANCEL:
        final int pointerIndex = event.findPointerIndex(activePointerId);
        // findPointerIndex returns -1 when the active pointer is not in this event, so no offset
        // is added.
        if (pointerIndex != -1) {
          offsetX += event.getX(pointerIndex) - point[0];
          offsetY += event.getY(pointerIndex) - endPoint[0];
        }
        break;
    }

    // The first pointer's position is stored after every handled event as the reference for the
    // next move delta; point holds x values and endPoint holds y values.
    point[0] = event.getX(0);
    endPoint[0] = event.getY(0);

    if (event.getPointerCount() > 1) {
      point[1] = event.getX(1);
      endPoint[1] = event.getY(1);
    }

    clampPosition();

    invalidate();
    return true;
  }

  public final void hideView() {
    View view = anchorView;
    if (view != null) {
      view.setVisibility(GONE);
    }
  }
}
