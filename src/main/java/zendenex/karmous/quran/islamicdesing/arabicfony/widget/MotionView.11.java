package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import drawable.BaseModel;
import app.drawable.MediaLayer;
import drawable.SelectionModel;
import drawable.StickerModel;
import drawable.TextModel;
import editor.EditorState;
import app.editor2.SelectionOverlay;
import app.drawable.CheckerDrawable;
import gesture.GestureHelper;
import types.EditAction;
import listener.MotionListener;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.GradientItem;
import sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.TextBitmapRenderer;
import util.PurchaseVerifier;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity.SelectionListener2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Every non-null listener is cast to SelectionListener2, so any other GradientSwatchListener
 * implementation fails with ClassCastException on the first gesture that reaches it.
 */
public class MotionView extends FrameLayout implements MotionListener {
    public EditorState template;
    public PlusButton background;
    public TextBitmapRenderer overlayLayer;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public BaseModel baseModel;
    public Layer selectedEntity;
    public GradientSwatchListener listener;
    public boolean hasOverlay;
    public int modeIndex;
    public Canvas canvas;
    public int pointerState;
    public boolean awaitingMoveThreshold;
    public float density;
    public PlaceholderItem currentRectSelect;
    public int canvasWidth;
    public int canvasHeight;
    public Paint paint2;
    public SelectionOverlay borderRenderer;
    public boolean isScaling;
    public boolean isDrawing;
    public Layer lastEntity;
    public String lastTabSelect;
    public long downTime;
    public int tabIndex;
    public ImageButton actionButton;
    public final Random random = new Random();
    /**
     * Holds only PlaceholderItem instances; onDown casts every element without checking.
     */
    public final ArrayList entities = new ArrayList<>();
    public float translateX = 0.0F;
    public float translateY = 0.0F;
    public float scaleFactor = 1.0F;
    public final float[] point = new float[2];
    public final float[] mappedPoint = new float[2];
    public boolean hasMoved = false;
    public float lastTouchX = 0.0F;
    public float pivotY = 0.0F;
    public boolean isInteractive = true;
    public boolean isVisible = true;
    public Paint paint = new Paint();
    public Path path;
    public Paint borderPaint;
    public CheckerDrawable effect;
    public GestureHelper gestureHelper;

    public interface GradientSwatchListener {
    }

    /**
     * Touch handling for the editor surface. onDown does hit testing, handle dispatch, double-tap
     * editing and rectangle selection.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.OnGestureListener
        public final void onLongPress(MotionEvent motionEvent) {
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            // Tapping up with a selection toggles it through the activity listener.
            if (MotionView.this.listener != null && MotionView.this.getSelectedEntity() != null) {
                GradientSwatchListener gradientSwatchListener = MotionView.this.listener;
                Layer selectedEntity = MotionView.this.getSelectedEntity();
                ((SelectionListener2) gradientSwatchListener).toggleEntitySelection(selectedEntity);
            }
            return super.onSingleTapUp(motionEvent);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent motionEvent) {
            MotionView motionView = MotionView.this;
            // Set on every down, including while a scale gesture is running.
            motionView.awaitingMoveThreshold = true;
            // During a scale gesture, nothing is selected or hit-tested.
            if (motionView.isScaling) {
                return true;
            }
            // A second touch within 300 ms is handled as a double tap
            if (motionView.hasMoved && System.currentTimeMillis() - motionView.downTime <= 300) {
                // Clearing hasMoved means a third quick tap starts a new tap pair instead of
                // counting as another double tap.
                motionView.hasMoved = false;
                if (motionView.listener != null) {
                    Layer selectedEntity = motionView.selectedEntity;
                    if (selectedEntity != null && selectedEntity.getProperties().selectable && motionView.selectedEntity.getProperties().enabled) {
                        if (motionView.borderRenderer != null) {
                            motionView.borderRenderer.enabled = true;
                        }
                        SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                        if (selectedEntity instanceof TextLayer) {
                            // A single-line text layer opens tool 36 directly. Multi-line text
                            // falls through to editEntity.
                            if (((TextModel) selectedEntity.model).maxLines == 1) {
                                selectionListener2.activity.openTool(36);
                                return true;
                            }
                        } else if (selectedEntity instanceof StyledTextDrawable) {
                            // A styled drawable with visibleFlag set is not edited on double tap.
                            // Without the flag it is.
                            if (((MediaLayer) selectedEntity.model).visibleFlag) {
                                return true;
                            }
                        } else if (selectedEntity instanceof TextSticker) {
                            if (((StickerModel) selectedEntity.model).shown) {
                                return true;
                            }
                        } else {
                            // Any other layer type only gets its border enabled on double tap.
                            return true;
                        }
                        NewStudioActivity.editEntity(selectionListener2.activity, selectedEntity);
                        return true;
                    }
                }
                // Reached when there is no listener, or no selection that is both selectable and
                // enabled.
                motionView.animateReset();
                if (motionView.listener != null) {
                    ((SelectionListener2) motionView.listener).activity.closeTools();
                }
                return true;
            }
            // The first tap of a possible pair records its time and arms hasMoved for the
            // double-tap check.
            motionView.isVisible = false;
            motionView.hasMoved = true;
            motionView.downTime = System.currentTimeMillis();
            // Without a template undo stack there is nothing to hit-test, so only the tap time is
            // recorded.
            if (motionView.getSelectedTemplate() == null || motionView.getSelectedTemplate().undoStack == null) {
                return true;
            }
            Iterator iterator = motionView.entities.iterator();
            while (iterator.hasNext()) {
                PlaceholderItem placeholderItem = (PlaceholderItem) iterator.next();
                // A touch inside an existing rectangle selection keeps it and drops the
                // single-entity selection.
                if (placeholderItem.contains(new PointF(motionEvent.getX(), motionEvent.getY()))) {
                    motionView.currentRectSelect = placeholderItem;
                    motionView.selectedEntity = null;
                    if (motionView.borderRenderer != null) {
                        motionView.borderRenderer.hidden = true;
                    }
                    return true;
                }
            }
            // A touch outside the rectangle first checks its handles. Otherwise the rectangle is
            // discarded so that a new hit test or rectangle can take its place.
            if (motionView.currentRectSelect != null) {
                SelectionOverlay borderRenderer = motionView.borderRenderer;
                if (borderRenderer != null && borderRenderer.enabled) {
                    borderRenderer.hitTest(motionEvent.getX(), motionEvent.getY());
                    // Hitting any handle clears hasMoved, so the next down within 300 ms is not
                    // taken as a double tap.
                    if (motionView.borderRenderer.isAnyHit()) {
                        motionView.hasMoved = false;
                    }
                    if (motionView.borderRenderer.isDeleteHit()) {
                        motionView.removeSelectionGroup();
                        if (motionView.listener != null) {
                            SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                            selectionListener2.activity.openTool(21);
                            NewStudioActivity.refreshTools(selectionListener2.activity);
                        }
                        return true;
                    }
                    if (motionView.borderRenderer.isDuplicateHit()) {
                        motionView.notifyEntityListener();
                        return true;
                    }
                }
                motionView.entities.remove(motionView.currentRectSelect);
                motionView.currentRectSelect = null;
            }
            Layer current = motionView.selectedEntity;
            // PlusButton and GradientItem layers never get handle processing.
            if (current != null && !(current instanceof PlusButton) && !(current instanceof GradientItem)) {
                current.touched = true;
                SelectionOverlay borderRenderer = motionView.borderRenderer;
                if (borderRenderer != null && borderRenderer.enabled) {
                    borderRenderer.hitTest(motionEvent.getX(), motionEvent.getY());
                    // Hitting any handle clears hasMoved, so the next down within 300 ms is not
                    // taken as a double tap.
                    if (motionView.borderRenderer.isAnyHit()) {
                        motionView.hasMoved = false;
                    }
                    if (motionView.borderRenderer.isDeleteHit()) {
                        motionView.deleteEntity(motionView.selectedEntity);
                        if (motionView.listener != null) {
                            SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                            selectionListener2.activity.openTool(21);
                            NewStudioActivity.refreshTools(selectionListener2.activity);
                        }
                        return true;
                    }
                    // Handle index 8 consumes the touch without any further setup.
                    if (motionView.borderRenderer.activeHandle == 8) {
                        return true;
                    }
                    if (motionView.borderRenderer.isRotateHit()) {
                        float rotation = motionView.selectedEntity.getProperties().rotation;
                        Layer entity = motionView.selectedEntity;
                        // pivotY stores the starting angle from the entity centre to the finger,
                        // not a y coordinate.
                        motionView.pivotY = PurchaseVerifier.angleBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).onTransformStart();
                        }
                        return true;
                    }
                    if (motionView.borderRenderer.isScaleHit()) {
                        Layer entity = motionView.selectedEntity;
                        // lastTouchX stores the starting distance from the entity centre to the
                        // finger, not an x coordinate.
                        motionView.lastTouchX = PurchaseVerifier.distanceBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        motionView.selectedEntity.transforming = true;
                        Layer background = motionView.selectedEntity;
                        if (background instanceof StyledTextDrawable) {
                            StyledTextDrawable cloneHolder = (StyledTextDrawable) background;
                            if (((MediaLayer) cloneHolder.model).image != null) {
                                motionView.borderRenderer.selectedPoint = cloneHolder.getCenterPoint();
                            } else {
                                motionView.borderRenderer.selectedPoint = cloneHolder.getCenterPoint();
                                float textSize2 = ((MediaLayer) cloneHolder.model).style.size;
                                cloneHolder.captureSize();
                            }
                        }
                        Layer background2 = motionView.selectedEntity;
                        if (background2 instanceof ShapeLayer) {
                            motionView.borderRenderer.selectedPoint = background2.getCenterPoint();
                        }
                        Layer background3 = motionView.selectedEntity;
                        if (background3 instanceof FramedBitmapLayer) {
                            motionView.borderRenderer.selectedPoint = background3.getCenterPoint();
                        }
                        Layer background4 = motionView.selectedEntity;
                        if (background4 instanceof BitmapSticker) {
                            motionView.borderRenderer.selectedPoint = background4.getCenterPoint();
                        }
                        Layer background5 = motionView.selectedEntity;
                        if (background5 instanceof TextLayer) {
                            TextLayer cloneHolder5 = (TextLayer) background5;
                            motionView.borderRenderer.selectedPoint = cloneHolder5.getCenterPoint();
                            float textSize3 = ((TextModel) cloneHolder5.model).style.size;
                            cloneHolder5.captureTextSize();
                        }
                        SelectionOverlay borderRenderer4 = motionView.borderRenderer;
                        float scalePixel = motionView.selectedEntity.getProperties().scaleY;
                        float otherscalePixel = motionView.selectedEntity.getProperties().scaleX;
                        // downX receives scaleY and downY receives scaleX as they stand when the
                        // drag starts. Any code that reads these values depends on this pairing.
                        borderRenderer4.downX = scalePixel;
                        borderRenderer4.downY = otherscalePixel;
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).onTransformStart();
                        }
                        return true;
                    }
                    if (motionView.borderRenderer.isDuplicateHit()) {
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).duplicateEntity(motionView.selectedEntity);
                        }
                        return true;
                    }
                    // For the 4/5 corner handles, downX holds a per-type start value. For an
                    // image-less StyledTextDrawable on handle 4 it is the width scale after
                    // captureDimensions. For a TextLayer on handle 4 it is letter spacing. For a
                    // ShapeLayer it is the geometry width, or posX on handle 5. For any other
                    // layer type it is scaleY. Bitmap-backed layers keep the default scale
                    // capture.
                    if (motionView.borderRenderer.isCornerHit4() || motionView.borderRenderer.isCornerHit5()) {
                        Layer entity = motionView.selectedEntity;
                        motionView.lastTouchX = PurchaseVerifier.distanceBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        motionView.selectedEntity.transforming = true;
                        Layer cloneHolder6 = motionView.selectedEntity;
                        // Entities that set their own start value skip the default scale capture below
                        boolean useEntityScale = true;
                        if (cloneHolder6 instanceof StyledTextDrawable) {
                            if (motionView.borderRenderer.isCornerHit4()) {
                                StyledTextDrawable imageEntity = (StyledTextDrawable) motionView.selectedEntity;
                                if (((MediaLayer) imageEntity.model).image == null) {
                                    imageEntity.captureDimensions();
                                    motionView.borderRenderer.downX = ((MediaLayer) imageEntity.model).scaleWidth;
                                    useEntityScale = false;
                                } else {
                                    motionView.borderRenderer.selectedPoint = imageEntity.getCenterPoint();
                                }
                            }
                        } else if (cloneHolder6 instanceof FramedBitmapLayer) {
                            motionView.borderRenderer.selectedPoint = cloneHolder6.getCenterPoint();
                        } else if (cloneHolder6 instanceof BitmapSticker) {
                            motionView.borderRenderer.selectedPoint = cloneHolder6.getCenterPoint();
                        } else if (cloneHolder6 instanceof TextLayer) {
                            if (motionView.borderRenderer.isCornerHit4()) {
                                TextLayer layer = (TextLayer) motionView.selectedEntity;
                                layer.captureSpacing();
                                motionView.borderRenderer.downX = ((TextModel) layer.model).letterSpacing;
                                useEntityScale = false;
                            }
                        } else if (cloneHolder6 instanceof ShapeLayer) {
                            ShapeLayer imageEntity4 = (ShapeLayer) cloneHolder6;
                            if (motionView.borderRenderer.isCornerHit4()) {
                                motionView.borderRenderer.downX = imageEntity4.geometry.width;
                            } else {
                                motionView.borderRenderer.downX = imageEntity4.model.posX;
                            }
                            useEntityScale = false;
                        } else {
                            motionView.borderRenderer.downX = cloneHolder6.getProperties().scaleY;
                            useEntityScale = false;
                        }
                        if (useEntityScale) {
                            SelectionOverlay borderRenderer5 = motionView.borderRenderer;
                            float scalePixel2 = motionView.selectedEntity.getProperties().scaleY;
                            float otherscalePixel2 = motionView.selectedEntity.getProperties().scaleX;
                            borderRenderer5.downX = scalePixel2;
                            borderRenderer5.downY = otherscalePixel2;
                        }
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).onTransformStart();
                        }
                        return true;
                    }
                    // This mirrors the 4/5 branch on the vertical axis. It uses the height scale,
                    // line spacing, the shape height or position[1], and scaleX for any other
                    // layer type.
                    if (motionView.borderRenderer.isCornerHit7() || motionView.borderRenderer.isCornerHit6()) {
                        Layer entity = motionView.selectedEntity;
                        motionView.lastTouchX = PurchaseVerifier.distanceBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        motionView.selectedEntity.transforming = true;
                        Layer cloneHolder7 = motionView.selectedEntity;
                        boolean useEntityScale = true;
                        if (cloneHolder7 instanceof StyledTextDrawable) {
                            if (motionView.borderRenderer.isCornerHit7()) {
                                StyledTextDrawable imageEntity5 = (StyledTextDrawable) motionView.selectedEntity;
                                if (((MediaLayer) imageEntity5.model).image == null) {
                                    imageEntity5.captureDimensions();
                                    motionView.borderRenderer.downX = ((MediaLayer) imageEntity5.model).scaleHeight;
                                    useEntityScale = false;
                                } else {
                                    motionView.borderRenderer.selectedPoint = imageEntity5.getCenterPoint();
                                }
                            }
                        } else if (cloneHolder7 instanceof FramedBitmapLayer) {
                            motionView.borderRenderer.selectedPoint = cloneHolder7.getCenterPoint();
                        } else if (cloneHolder7 instanceof BitmapSticker) {
                            motionView.borderRenderer.selectedPoint = cloneHolder7.getCenterPoint();
                        } else if (cloneHolder7 instanceof TextLayer) {
                            if (motionView.borderRenderer.isCornerHit7()) {
                                TextLayer layer2 = (TextLayer) motionView.selectedEntity;
                                layer2.captureSpacing();
                                motionView.borderRenderer.downX = ((TextModel) layer2.model).lineSpacing;
                                useEntityScale = false;
                            }
                        } else if (cloneHolder7 instanceof ShapeLayer) {
                            ShapeLayer imageEntity8 = (ShapeLayer) cloneHolder7;
                            if (motionView.borderRenderer.isCornerHit7()) {
                                motionView.borderRenderer.downX = imageEntity8.geometry.height;
                            } else {
                                motionView.borderRenderer.downX = imageEntity8.position[1];
                            }
                            useEntityScale = false;
                        } else {
                            motionView.borderRenderer.downX = cloneHolder7.getProperties().scaleX;
                            useEntityScale = false;
                        }
                        if (useEntityScale) {
                            SelectionOverlay borderRenderer6 = motionView.borderRenderer;
                            float scalePixel3 = motionView.selectedEntity.getProperties().scaleY;
                            float otherscalePixel3 = motionView.selectedEntity.getProperties().scaleX;
                            borderRenderer6.downX = scalePixel3;
                            borderRenderer6.downY = otherscalePixel3;
                        }
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).onTransformStart();
                        }
                        return true;
                    }
                    // A touch on the selected box but off every handle records the centre for
                    // dragging.
                    motionView.borderRenderer.selectedPoint = motionView.selectedEntity.getCenterPoint();
                }
            }
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            PointF pointF1 = new PointF(x, y);
            Layer result = null;
            // The undo stack is searched from newest to oldest, so the most recently added layer
            // under the touch wins. Only ADD records of layers that are active, enabled and
            // selectable count.
            for (int i2 = motionView.template.undoStack.size() - 1; i2 >= 0; i2--) {
                Pair bloc = motionView.template.undoStack.get(i2);
                Layer first = (Layer) bloc.first;
                if (first.active && bloc.second == EditAction.ADD && first.getProperties().enabled && ((Layer) bloc.first).getProperties().selectable && ((Layer) bloc.first).contains(pointF1)) {
                    result = (Layer) bloc.first;
                    break;
                }
            }
            // A hit re-enables the border even if a double tap or rectangle selection had left it
            // off.
            if (result != null && motionView.borderRenderer != null) {
                motionView.borderRenderer.enabled = true;
            }
            if (result != null && !(result instanceof PlusButton)) {
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                PointF pointF2 = new PointF(x2, y2);
                Layer underneath = null;
                // Because result is the first hit from the top, the first other hit found here is
                // the next layer down under the same point.
                for (int i3 = motionView.template.undoStack.size() - 1; i3 >= 0; i3--) {
                    Pair candidate = motionView.template.undoStack.get(i3);
                    if (((Layer) candidate.first).getProperties().enabled && ((Layer) candidate.first).getProperties().selectable) {
                        Layer candidateEntity = (Layer) candidate.first;
                        if (candidateEntity.active && candidate.second == EditAction.ADD && candidate.first != result && candidateEntity.contains(pointF2)) {
                            underneath = (Layer) candidate.first;
                            break;
                        }
                    }
                }
                if (underneath != null) {
                    // A transparent pixel under the touch passes the touch to the entity underneath
                    try {
                        // Bitmap coordinates come only from subtracting the layer position, so
                        // rotation and scale are not applied. A coordinate outside the bitmap
                        // makes getPixel throw, and the catch below then keeps the original hit.
                        int pixel = result.getBitmap().getPixel((int) (motionEvent.getX() - result.position[0]), (int) (motionEvent.getY() - result.position[1]));
                        if (pixel == 0) {
                            int startX = (int) (motionEvent.getX() - result.position[0]);
                            int mMaxX = result.getBitmap().getWidth();
                            // The scan first walks right from the column after the touch, and at
                            // the right edge it restarts at the touch column and walks left while
                            // x stays above 0. It stops at the first opaque pixel. For a width of
                            // 5 and a touch at x=2, it checks columns 3, 4, 2 and 1, and never
                            // checks column 0. If the touch is already on the last column, no scan
                            // runs at all.
                            int scanX = startX + 1;
                            int dx = 1;
                            while (pixel == 0 && scanX < mMaxX && scanX > 0) {
                                pixel = result.getBitmap().getPixel(scanX, (int) (motionEvent.getY() - result.position[1]));
                                scanX += dx;
                                if (scanX == mMaxX) {
                                    scanX = (int) (motionEvent.getX() - result.position[0]);
                                    dx = -1;
                                }
                            }
                        }
                        // The touch passes down only when no opaque pixel was found on that row of
                        // the top layer. The layer underneath must then be opaque at the touch,
                        // strictly inside its bitmap, with column 0 and row 0 excluded.
                        if (pixel == 0) {
                            int x3 = (int) (motionEvent.getX() - underneath.position[0]);
                            int y3 = (int) (motionEvent.getY() - underneath.position[1]);
                            if (x3 > 0 && x3 < underneath.getBitmap().getWidth() && y3 > 0 && y3 < underneath.getBitmap().getHeight() && underneath.getBitmap().getPixel(x3, y3) != 0) {
                                result = underneath;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("findCollisionEntity :", " if(pixel_1 == Color.TRANSPARENT)");
                    }
                }
            }
            if (result != null) {
                result.setHighlighted(false);
            }
            SelectionOverlay borderRenderer = motionView.borderRenderer;
            if (borderRenderer != null) {
                boolean showExtraHandles;
                // Extra handles show for text layers, and for styled drawables only when
                // visibleFlag is set and a mask exists.
                if (result instanceof StyledTextDrawable) {
                    MediaLayer mediaLayer = (MediaLayer) ((StyledTextDrawable) result).model;
                    showExtraHandles = mediaLayer.visibleFlag && mediaLayer.mask != null;
                } else {
                    showExtraHandles = result instanceof TextLayer;
                }
                borderRenderer.showExtraHandles = showExtraHandles;
            }
            Layer previous = motionView.selectedEntity;
            // On a change of selection the selected flags move to the new layer and the listener
            // is told. Touching empty space closes the tools.
            if (result != previous) {
                if (previous != null) {
                    previous.selected = false;
                }
                if (result != null) {
                    result.selected = true;
                }
                motionView.selectedEntity = result;
                if (motionView.listener != null) {
                    if (result != null) {
                        if (borderRenderer != null) {
                            borderRenderer.hidden = true;
                        }
                        result.onSelected();
                        ((SelectionListener2) motionView.listener).selectEntity(result);
                    } else {
                        ((SelectionListener2) motionView.listener).activity.closeTools();
                        ((SelectionListener2) motionView.listener).selectEntities();
                    }
                }
                motionView.invalidate();
            } else {
                // The same layer touched again only re-runs onSelected, without notifying
                // selectEntity.
                if (motionView.listener != null) {
                    if (result != null) {
                        if (borderRenderer != null) {
                            borderRenderer.hidden = true;
                        }
                        result.onSelected();
                    } else {
                        ((SelectionListener2) motionView.listener).selectEntities();
                    }
                }
            }
            // Any touch that does not select the PlusButton commits the active background edit
            // first.
            if (!(motionView.selectedEntity instanceof PlusButton)) {
                PlusButton background = motionView.background;
                if (background != null && background.active) {
                    background.active = false;
                    motionView.commitTempEntity();
                }
            }
            // A touch on empty space starts or moves the rectangle selection. Its origin is stored
            // as a fraction of the view size: x=270 in a 1080-wide view gives posX 0.25.
            if (motionView.selectedEntity == null && !motionView.isScaling) {
                if (motionView.currentRectSelect == null) {
                    motionView.currentRectSelect = new PlaceholderItem(new SelectionModel(), motionView.getmWidth(), motionView.getmHeight());
                    motionView.currentRectSelect.setPaint(motionView.paint2);
                    motionView.currentRectSelect.setMotionView(motionView);
                    motionView.entities.add(motionView.currentRectSelect);
                }
                Layer rectSelect = motionView.currentRectSelect;
                rectSelect.active = true;
                rectSelect.model.posX = motionEvent.getX() / motionView.getmWidth();
                motionView.currentRectSelect.model.posY = motionEvent.getY() / motionView.getmHeight();
                if (motionView.borderRenderer != null) {
                    motionView.borderRenderer.hidden = true;
                }
            }
            return true;
        }
    }
}
