package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import gesture.EntityDrawer;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import motion.MotionListener;
import app.editor2.SelectionOverlay;
import sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;

import java.util.ArrayList;
import java.util.Random;

public class MotionView extends FrameLayout implements MotionListener {
    public SelectionOverlay overlayDelegate;
    public ImageButton deleteButton;
    public ImageButton editButton;
    public Canvas canvas;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float scale = 1f;
    public int mode;
    public boolean isScaling;
    public final float[] point = new float[2];
    public final float[] showPoint = new float[2];
    public boolean hasMoved = false;
    public boolean isEditable;
    public boolean isInteractive = true;
    public PlaceholderItem currentRectSelect;
    public long downTime;
    public Paint paint2;
    public Layer selectedEntity;
    public Layer lastEntity;
    public EditorCallback listener;
    public Bitmap baseBitmap;
    public final ArrayList<Layer> entities = new ArrayList<>();
    public final Random random = new Random();
    public int drawingWidth;
    public int activePointerId2;
    public int anchorX;
    public boolean awaitingMoveThreshold;

    public final class MoveGestureListener extends EntityDrawer.MoveListener {

        @Override
        public final boolean onMove(EntityDrawer gestureDrawer) {
            PointF eventDelta = gestureDrawer.focusDelta;
            // A null or zero delta is not consumed, so other listeners may handle it.
            if (eventDelta == null)
                return false;
            if (eventDelta.y == 0 && eventDelta.x == 0)
                return false;
            // The pressed finger has moved before reaching threshold —
            // check if it's exceeded the threshold
            boolean suppress = false;
            if (awaitingMoveThreshold && selectedEntity != null) {
                // The threshold is checked against this event's focus delta on each axis. Moves
                // stay suppressed until one axis reaches 15, after which the flag stays cleared
                // and every later move passes.
                if (Math.abs(eventDelta.x) >= 15f
                        || Math.abs(eventDelta.y) >= 15f) {
                    awaitingMoveThreshold = false;
                } else {
                    suppress = true;
                }
            }
            if (suppress) return false;

            // While a handle of the selection overlay is touched the entity is not moved
            if (overlayDelegate != null && selectedEntity != null) {
                SelectionOverlay bd = overlayDelegate;
                if (!bd.enabled) {
                    bd.enabled = true;
                }
                if (bd.isScaleHit()) return false;
                if (overlayDelegate.isRotateHit()) return false;
                if (overlayDelegate.isCornerHit4() || overlayDelegate.isCornerHit5()
                        || overlayDelegate.isCornerHit6() || overlayDelegate.isCornerHit7()) {
                    return false;
                }
                if (overlayDelegate.isDeleteHit()) return false;
                if (overlayDelegate.isDuplicateHit()) return false;

                if (overlayDelegate.hitType == 9) {
                    return false;
                }
            }

            if (selectedEntity instanceof PlusButton) {
                PlusButton ce = (PlusButton) selectedEntity;
                // baseBitmap must be non-null whenever a PlusButton is selected. Inside the bitmap
                // the button takes the pixel colour under its position. Outside the view it gets
                // -11, and between the two its colour is left as it was.
                if (ce.getX() >= 0 && ce.getX() < baseBitmap.getWidth()
                        && ce.getY() >= 0 && ce.getY() < baseBitmap.getHeight()) {
                    int pixel = baseBitmap.getPixel(ce.getX(), ce.getY());
                    ce.setColor(pixel);
                } else if (ce.getX() - ce.getWidth2() < 0
                        || ce.getX() >= getmWidth()
                        || ce.getY() - ce.getHeight() < 0
                        || ce.getY() >= getmHeight()) {
                    // outside the canvas
                    ce.setColor(-11);
                }
            }

            // Any accepted move clears the selection and turns interactivity off. listener must be
            // a NewStudioActivity.SelectionListener or the cast throws.
            if (listener != null) {
                isInteractive = false;
                ((NewStudioActivity.SelectionListener) listener).clearSelection();
            }

            PointF delta = gestureDrawer.focusDelta;

            if (currentRectSelect != null && currentRectSelect.selected) {
                // Translation is stored as a fraction of the view size, e.g. a 54 px drag on a
                // 1080 px wide view adds 0.05. A zero width or height gives an infinite or NaN
                // offset.
                float dx = delta.x / getmWidth();
                float dy = delta.y / getmHeight();
                float nlt = currentRectSelect.transform.translateX + dx;
                float ntp = currentRectSelect.transform.translateY + dy;

                // The outer check already required selected, so this only stops a disabled group.
                // The gesture is then consumed without moving anything.
                if (!currentRectSelect.selected || !currentRectSelect.enabled) {
                    return true;
                }
                currentRectSelect.transform.translateX = nlt;
                currentRectSelect.transform.translateY = ntp;

                // Each group item gets the same dx and dy through translate(), with no canMoveTo
                // check.
                for (int i = currentRectSelect.items.size() - 1; i >= 0; i--) {
                    Layer entity = (Layer) currentRectSelect.items.get(i);
                    boolean needReverse = entity.getTransform().skewX != 0 || entity.getTransform().skewY != 0
                            || entity.getTransform().mirrorY || entity.getTransform().mirrorX
                            || entity.getTransform().rotation != 0;

                    float _sx = entity.getTransform().skewX;
                    float _sy = entity.getTransform().skewY;
                    float _r = entity.getTransform().rotation;
                    boolean _fx = false;
                    boolean _fy = false;

                    // Translate without skew, mirror and rotation, then restore them
                    if (needReverse) {
                        _fx = entity.getTransform().mirrorX;
                        _fy = entity.getTransform().mirrorY;
                        entity.getTransform().skewX = 0;
                        entity.getTransform().skewY = 0;
                        entity.getTransform().mirrorX = false;
                        entity.getTransform().mirrorY = false;
                        entity.getTransform().setRotation(0);
                        entity.updateMatrix();
                        entity.updateBounds();
                    }


                    entity.getTransform().translate(dx, dy);

                    if (needReverse) {
                        entity.getTransform().skewX = _sx;
                        entity.getTransform().skewY = _sy;
                        entity.getTransform().mirrorX = _fx;
                        entity.getTransform().mirrorY = _fy;
                        entity.getTransform().setRotation(_r);
                        entity.updateMatrix();
                        entity.updateBounds();
                    }
                    entity.changed = true;
                }
            } else {
                if (selectedEntity == null) return true;
                float dx = delta.x / getmWidth();
                float dy = delta.y / getmHeight();
                float nlt = selectedEntity.getTransform().translateX + dx;
                float ntp = selectedEntity.getTransform().translateY + dy;

                boolean needReverse = false;
                float _sx = 0, _sy = 0, _r = 0;
                boolean _fx = false, _fy = false;

                // A PlusButton moves freely: no canMoveTo check and no transform stripping.
                if (!(selectedEntity instanceof PlusButton)) {
                    needReverse = selectedEntity.getTransform().skewX != 0 || selectedEntity.getTransform().skewY != 0
                            || selectedEntity.getTransform().mirrorY || selectedEntity.getTransform().mirrorX
                            || selectedEntity.getTransform().rotation != 0;
                    _sx = selectedEntity.getTransform().skewX;
                    _sy = selectedEntity.getTransform().skewY;
                    _r = selectedEntity.getTransform().rotation;
                    _fx = false;
                    _fy = false;

                    // Translate without skew, mirror and rotation, then restore them
                    if (needReverse) {
                        _fx = selectedEntity.getTransform().mirrorX;
                        _fy = selectedEntity.getTransform().mirrorY;
                        selectedEntity.getTransform().skewX = 0;
                        selectedEntity.getTransform().skewY = 0;
                        selectedEntity.getTransform().mirrorX = false;
                        selectedEntity.getTransform().mirrorY = false;
                        selectedEntity.getTransform().setRotation(0);
                        selectedEntity.updateMatrix();
                        selectedEntity.updateBounds();
                    }

                    // canMoveTo sees the stripped transform and bounds. If it refuses, the
                    // position is unchanged but the saved skew, mirror and rotation are still
                    // restored below.
                    if (selectedEntity.canMoveTo(nlt, ntp)) {
                        selectedEntity.getTransform().translateX = nlt;
                        selectedEntity.getTransform().translateY = ntp;
                    }
                    if (needReverse) {
                        selectedEntity.getTransform().skewX = _sx;
                        selectedEntity.getTransform().skewY = _sy;
                        selectedEntity.getTransform().mirrorX = _fx;
                        selectedEntity.getTransform().mirrorY = _fy;
                        selectedEntity.getTransform().setRotation(_r);
                        selectedEntity.updateMatrix();
                        selectedEntity.updateBounds();
                    }
                } else {
                    selectedEntity.getTransform().translateX = nlt;
                    selectedEntity.getTransform().translateY = ntp;
                }
                // Marks the layer for redraw. invalidate below schedules the draw.
                selectedEntity.changed = true;
            }
            invalidate();

            return true;
        }
    }
    public interface EditorCallback {
    }
}
