/*
 * Editor canvas that keeps the template's layers as (layer, action) pairs in the EditorState undo
 * stack, composes them into an offscreen bitmap every frame, and turns touches into canvas pans
 * and per-layer edits. handleTouchEvent may pan the canvas first; otherwise TouchListener maps the
 * event into canvas pixels, runs the handle logic for moves and the final lift, then feeds four
 * detectors whose inner listeners edit selectedEntity, currentRectSelect and borderRenderer
 * directly. GestureListener.onDown stores the start state (hit handle, start distance, start
 * angle, start values) that later move and lift events read. Loading and export walk the undo
 * stack one index at a time, resuming from asynchronous bitmap callbacks.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Insets;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.GestureDetectorCompat;

import app.drawable.CheckerDrawable;
import app.drawable.MediaLayer;
import app.editor.BasicToolFragment;
import app.editor.RotateFragment;
import app.editor2.BorderSettings;
import app.editor2.Dimensions;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.editor2.SelectionOverlay;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.GradientItem;
import app.sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import app.sticker.ShadowItem;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.Callback;
import app.ui.LayerLoader;
import app.ui.StorageUtil;
import app.ui.TextBitmapRenderer;
import app.util.FontUtils;
import geometry.GeometryUtils;
import util.PurchaseVerifier;
import gesture.EntityDrawer;
import gesture.LayerEntity;
import listener.MotionListener;
import types.EditAction;
import types.ShadowMode;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;
import imaging.BitmapHelper;

/**
 * This view holds the editable layers and turns touch gestures into changes of their transforms,
 * sizes and undo history.
 * Editor canvas that draws the base bitmap with pan (offsetX, offsetY) and zoom (scale) and tracks
 * the selected layer. Scale, rotate, move and tap gestures each go to their own detector.
 */
public class MotionView extends FrameLayout implements MotionListener {
    public static final int NONE = 0;
    /**
     * Offscreen frame that setup composes on each draw and onDraw copies to the screen. Its size
     * is the canvas size, so getmWidth and getmHeight read it, and fractional layer positions are
     * multiplied by it. It is null until initDrawingCanvas runs, and null again after
     * releaseResources or prepareRender, which makes onDraw return early.
     */
    public Bitmap baseBitmap;
    public int mode;
    /**
     * onDraw uses this as the time the draw-settled countdown was last restarted, and compares it
     * against a 1200 ms quiet period.
     */
    public long lastTapTime;
    /**
     * Cleared by each first tap in GestureListener.onDown and set back to true on the final
     * ACTION_UP.
     */
    public boolean isVisible = true;
    /**
     * Turned off by MoveGestureListener each time it accepts a move step while a listener is set.
     */
    public boolean isInteractive = true;
    /**
     * Source of the random placement fractions used by addEntityAtRandomPosition.
     */
    public final Random random = new Random();
    public ArrayList pendingEntities = new ArrayList<>();
    /**
     * Enabled by addEntity and attachEntity after every add, so it must be assigned before the
     * first layer is attached, or those calls throw NullPointerException.
     */
    public ImageButton deleteButton;
    public ImageButton editButton;
    /**
     * Rectangle selections (PlaceholderItem) known to the view. GestureListener.onDown casts every
     * element to PlaceholderItem, so nothing of another type may be added here.
     */
    public final ArrayList entities = new ArrayList<>();
    /**
     * Layer that the handles, gestures and host callbacks act on. selectEntity and the tap logic
     * keep each layer's selected flag in step with this field.
     */
    public Layer selectedEntity;
    /**
     * x of pointer 0 in slot 0 and of pointer 1 in slot 1, refreshed by handleTouchEvent after
     * each event it handles. The pan delta and the zoom focus are both computed from these stored
     * values.
     */
    public final float[] point = new float[2];
    /**
     * y values that match point: pointer 0 in slot 0 and pointer 1 in slot 1.
     */
    public final float[] endPoint = new float[2];
    /**
     * Pan of the canvas in view pixels, applied in onDraw before the zoom. clampPosition keeps it
     * within reach of the view edges.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    /**
     * True after a first tap, so a second onDown within 300 ms of downTime counts as a double tap.
     * A handle hit clears it, so pressing a handle never starts a double tap.
     */
    public boolean hasMoved = false;
    /**
     * Angle of the finger around the selected layer's centre. It is set when the rotate handle is
     * hit and advanced after each accepted rotation step, so each move rotates only by the change
     * since the previous step.
     */
    public float pivotY = 0.0f;
    /**
     * Distance from the layer centre to the finger at the moment a scale or side handle was hit.
     * Move events divide the current distance by it to get a scale ratio.
     */
    public float lastTouchX = 0.0f;
    public boolean hasOverlay;
    /**
     * Zoom that onDraw applies after the pan offset. Touches are divided by it to reach canvas
     * coordinates.
     */
    public float scale = 1.0f;
    public float rotation;
    /**
     * Custom export size that prepareRender reads for format 23; setCustom_dimension fills it.
     */
    public Point lastTouchPoint;
    /**
     * Canvas reused by setup. setBitmap points it at baseBitmap at the start of every frame.
     */
    public Canvas canvas;
    /**
     * Background bitmap holding the template's gradient or solid colour, created lazily as a
     * mutable copy of baseBitmap. setup draws it under the layers, and drawVintageOverlay samples
     * its centre colour.
     */
    public Bitmap overlayBitmap;
    /**
     * Colour-picker layer, created hidden in initDrawingCanvas. placeTextEntity puts it on the
     * canvas, MoveGestureListener updates its colour from the pixel under it, and commitTempEntity
     * hides it again.
     */
    public PlusButton background;
    /**
     * Armed by every onDown. While it stays set, MoveGestureListener drops move steps smaller than
     * 15 px on both axes for a selected layer.
     */
    public boolean awaitingMoveThreshold;
    /**
     * When true, handleTouchEvent pans the canvas and consumes every event, so layer editing runs
     * only while it is false; setMoveZoom sets it.
     */
    public boolean isEditable;
    /**
     * Set through setZoom. While true, onDown ignores touches, and the first right- or
     * bottom-handle moves must pass 15 px before they change anything; passing that clears the
     * flag.
     */
    public boolean isScaling;
    /**
     * TextBitmapRenderer stored by setTextTool.
     */
    public TextBitmapRenderer overlayLayer;
    public int anchorX;
    /**
     * Time of the last first tap, which starts the 300 ms double-tap window.
     */
    public long downTime;
    /**
     * A stack separate from the template's. releaseResources releases the layers in it, and
     * getUndoneEntity hands it out.
     */
    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();
    /**
     * Host callbacks. Nearly every call site casts this to SelectionListener2.
     */
    public EditorCallback listener;
    /**
     * Editor state whose undoStack is the ordered list of layers and edits. It also holds the
     * background colour, gradient, effect layer and export format.
     */
    public EditorState template;
    /**
     * Checker pattern that onDraw draws under the canvas when the template's colour value is 0 or
     * 16777215.
     */
    public CheckerDrawable effect;
    /**
     * Rectangle selection that is being drawn or that holds a group of layers. An empty tap in
     * onDown creates it, and it is dropped when a later tap lands elsewhere.
     */
    public PlaceholderItem currentRectSelect;
    public String lastTabSelect;
    public Paint paint2;
    /**
     * Paint handed to every layer when it is added; it is paint2, anti-aliased with bitmap
     * filtering.
     */
    public Paint entityPaint;
    /**
     * Selection overlay. It draws the selected layer's border, hit-tests the handles in onDown,
     * and carries the gesture state (hitType, downX, downY, selectedPoint, anchor) that move and
     * lift events read. initDrawingCanvas creates it.
     */
    public SelectionOverlay borderRenderer;
    public Layer lastEntity;
    public View anchorView;
    public int activePointerId;
    public int activePointerId2;
    /**
     * Canvas width times scale, recomputed by clampPosition. setup also passes it to drawShape as
     * the size that frame stroke widths and dot spacing scale with.
     */
    public int drawingWidth;
    public static final int DEFAULT_ROTATING_DISABLE = -1;
    public int drawingHeight;
  /**
   * Shared paint for backgrounds, frames, blend effects and layer drawing. Methods that change its
   * colour, alpha, shader, style or effects restore only some of them at the end, so a new caller
   * should set whatever it relies on.
   */
  public Paint paint = new Paint();
    /**
     * Frame and shadow settings read by drawShape, drawDecoration and drawBlurredPath; setBorder
     * fills it from a snapshot.
     */
    public BorderSettings borderSettings;
    public boolean isResizing;
    public boolean isLocked;
    /**
     * Scratch path rebuilt by every frame style. drawBlurredPath and the fill that follows both
     * draw this same instance, so it must not be reset between them.
     */
    public Path path;
    /**
     * Paint passed to borderRenderer.draw for the selection border in setup.
     */
    public Paint borderPaint;
    // Here lives the scale magic.
    public ScaleGestureDetector scaleDetector;
    /**
     * Two-finger rotation detector. RotateListener turns selectedEntity by each rotation step.
     */
    public LayerEntity rotationDetector;
    /**
     * Drag detector. MoveGestureListener translates the selected layer or the rectangle group by
     * each focus step.
     */
    public EntityDrawer dragHandler;
    /**
     * Tap detector. GestureListener does the hit testing, handle capture and double-tap handling
     * in onDown.
     */
    public GestureDetectorCompat gestureHelper;

    /**
     * The constructor registers this as the view's touch listener.
     */
    public TouchListener touchListener = new TouchListener();
  /**
   * Edge colour of the vintage vignette. drawVintageOverlay derives it from the background, and
   * drawBlendedBitmap reuses the last value during export.
   */
  public int vignetteColor;
  public final Stack<Pair<LayerEntity, EditAction>> redoStack = new Stack<>();
  public float lastTouchY = 0.0F;
  public boolean trackTouch = true;

  /**
   * Zoom detector for the whole canvas. getContext() works here because field initialisers run
   * after the FrameLayout constructor has stored the context.
   */
  public ScaleGestureDetector zoomDetector = new ScaleGestureDetector(getContext(),
      new ScaleGestureDetector.SimpleOnScaleGestureListener() {
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
      // The would-be zoom is the current zoom times this step. At 1.0 with a factor of 1.2 it
      // becomes 1.2, while 4.5 × 1.2 = 5.4 falls outside the (0.4, 5) range and is refused.
      float newScale = detector.getScaleFactor() * MotionView.this.scale;
      // Returning false leaves this step unhandled, so the detector keeps accumulating movement
      // until a step is accepted.
      if (newScale >= 5.0F || newScale <= 0.4F)
        return false;
      MotionView.this.scale = newScale;
      // Zoom around the midpoint of the two pointers.
      float focusX = (MotionView.this.point[0] + MotionView.this.point[1]) / 2.0F;
      float focusY = (MotionView.this.endPoint[0] + MotionView.this.endPoint[1]) / 2.0F;
      // Offset of the focus from the canvas origin, in view pixels.
      float dx = focusX - MotionView.this.offsetX;
      float dy = focusY - MotionView.this.offsetY;
      // Scaling that offset about the focus keeps the canvas point under the focus in place. Focus
      // 500, offset 100 and factor 2 give 500 − 2 × 400 = −300; canvas x (500 − 100) / 1 = 400
      // becomes (500 + 300) / 2 = 400.
      MotionView.this.offsetX = focusX - detector.getScaleFactor() * dx;
      MotionView.this.offsetY = focusY - detector.getScaleFactor() * dy;
      // Keeps at least part of the zoomed canvas inside the view before the redraw.
      MotionView.this.clampPosition();
      MotionView.this.invalidate();
      return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
      return super.onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
      super.onScaleEnd(detector);
    }
  });
  /**
   * Stamp shape, a small circle or rectangle, that the dotted frame styles repeat along path with
   * PathDashPathEffect.
   */
  public Path dashPath;
    /**
     * layerPaint draws overlayBitmap in setup and the picked image in the export background.
     * drawBackground(Bitmap, Canvas) sets its alpha from the template background.
     */
    public Paint layerPaint, smoothPaint;
    /**
     * Result of handleTouchEvent for the current event. When it is true, the TouchListener stops
     * there, and onDraw holds back the draw-settled callback.
     */
    public boolean isDragging;

    public static final int INVALID_POINTER_ID = -1;
    /**
     * Set by the first quiet draw. The next draw that comes more than 1200 ms later fires
     * onDrawSettled and clears it.
     */
    public boolean drawPending;
    /**
     * Starts true, which keeps onDraw from firing onDrawSettled until something clears it.
     */
    public boolean suppressDrawCallback = true;
    /**
     * Second switch for the draw-settled callback. The callback needs this to be true and
     * suppressDrawCallback to be false.
     */
    public boolean drawCallbackEnabled = true;
    /**
     * The same Point as lastTouchPoint; setCustom_dimension stores it and getCustom_dimension
     * returns it.
     */
    public Point customDimension;
    /**
     * Shorter side of the canvas, set in initDrawingCanvas.
     */
    public int canvasMinSize;
    // Rects excluded from the system back gesture on both screen edges
    public ArrayList exclusionRects = new ArrayList<>();
    public app.drawable.Layer baseModel;
    public int modeIndex;
    public int pointerState;
    public float density;
    public int canvasWidth;
    public int canvasHeight;
    public boolean isDrawing;
    public int tabIndex;
    public ImageButton actionButton;
    public final float[] mappedPoint = new float[2];
    public final float[] showPoint = new float[2];


    /**
     * The editor screen's side of the canvas (SelectionListener2); the casts below reach its other members.
     */
    public interface EditorCallback {
        void onEntityDeselected(Layer layer);

        void onEntitySelected(boolean dirty);

        void onSaveTemplate();

        void onFullViewTapped();

        void alignEntity(Layer item);

        void toggleEntitySelection(Layer item);

        void applyColor(Callback callback, int color, Layer layer);
    }

    /**
     * Entry point for every touch. handleTouchEvent runs first, and if it consumed the event (a
     * canvas pan, or multi-touch with no selection), nothing else runs. Otherwise the event is
     * rewritten into canvas pixels and drives, in order, the lift and move handle logic and then
     * the four gesture detectors.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // isDragging records whether the canvas took this event. onDraw also reads it to hold
            // back the settle callback.
            MotionView.setDragging(MotionView.this, MotionView.this.handleTouchEvent(motionEvent));
            if (MotionView.isDragging(MotionView.this)) {
                return true;
            }
            // Converts view pixels to canvas pixels by subtracting the pan and dividing by the
            // zoom. With offset 100 and scale 2, x 500 becomes 200. Every later consumer, the
            // detectors included, sees these values.
            motionEvent.setLocation((motionEvent.getX() - MotionView.getOffsetX(MotionView.this)) / MotionView.getScale(MotionView.this), (motionEvent.getY() - MotionView.getOffsetY(MotionView.this)) / MotionView.getScale(MotionView.this));
            // Any exception from the editing logic below is swallowed, and the event still counts
            // as consumed.
            try {
                if (MotionView.getScaleDetector(MotionView.this) != null) {

                    // getAction() equals ACTION_UP only when the last finger lifts. A secondary
                    // finger lifting reports ACTION_POINTER_UP with a pointer index and does not
                    // enter this block.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        MotionView.this.isVisible = true;
                        // A rectangle selection that is still being drawn. On release it either
                        // gathers the layers it overlaps or, when it caught none, is thrown away.
                        if (MotionView.getTouchedEntity(MotionView.this) != null && MotionView.getTouchedEntity(MotionView.this).isPending()) {
                            if (!MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                // collectGroupEntities adds the overlapped layers to the
                                // rectangle. When exactly one layer matched, it selects that layer
                                // instead and leaves the rectangle disabled.
                                MotionView.groupIntersecting(MotionView.this);
                                if (MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                    if (MotionView.getListener(MotionView.this) != null) {
                                        ((SelectionListener2) MotionView.getListener(MotionView.this)).onGroupCreated();
                                    }
                                } else {
                                    // Nothing was caught, so the empty rectangle is removed from
                                    // entities and forgotten.
                                    MotionView.getEntities(MotionView.this).remove(MotionView.getTouchedEntity(MotionView.this));
                                    MotionView.clearTouchedEntity(MotionView.this);
                                }
                            } else {
                                // Finish the gesture on every layer added to the touched group.
                                for (int i2 = MotionView.getTemplate(MotionView.this).getUndoStack().size() - 1; i2 >= 0; i2--) {
                                    if (((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).second == EditAction.ADD && ((Layer) ((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).first).getGroup() == MotionView.getTouchedEntity(MotionView.this)) {
                                        Layer entity = (Layer) ((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).first;
                                        // endGesture runs first for every grouped layer. The type
                                        // checks below then bake the gesture's scale into real
                                        // sizes.
                                        entity.endGesture();
                                        if (entity instanceof TextLayer) {
                                            TextLayer textEntity = (TextLayer) entity;
                                            textEntity.clearPending();
                                            // A text layer that was scaled, or that still carries
                                            // a horizontal scale, gets the scale folded into its
                                            // font size: scaleX 1.5 on size 40 gives width × 1.5 ×
                                            // 40 / width = 60. The scale is then reset to 1 and
                                            // the text re-laid out, so it renders at the new size
                                            // instead of being stretched.
                                            if (MotionView.getInteraction(MotionView.this).isScaling() || textEntity.getTextEntity().scaleX != 1.0f) {
                                                float textSize = textEntity.getTextEntity().style.textSize;
                                                float f = textEntity.getWidth() * textEntity.getTextEntity().scaleX * textSize / textEntity.getWidth();
                                                textEntity.getTextEntity().style.textSize = f;
                                                textEntity.getTextEntity().resetScale();
                                                textEntity.layoutText(textEntity.getTextEntity());
                                                textEntity.updateSafely();
                                                // Re-centres the layer on the anchor the overlay
                                                // kept, so the re-layout does not shift it away from
                                                // where the gesture left it.
                                                if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                    textEntity.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                                }
                                            } else {
                                                // Unscaled text drops any leftover scale. If a side
                                                // handle was dragged, the text is refitted to the
                                                // box that the handle produced.
                                                textEntity.getTextEntity().resetScale();
                                                if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isLeftHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle() || MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                                    textEntity.fitText();
                                                    textEntity.updateSafely();
                                                }
                                            }
                                        }
                                        if (entity instanceof StyledTextDrawable) {
                                            StyledTextDrawable styledTextDrawable = (StyledTextDrawable) entity;
                                            styledTextDrawable.endUpdate();
                                            // Text on a curve keeps its transform; only straight
                                            // styled text is re-laid out.
                                            if (!styledTextDrawable.hasCurve()) {
                                                // Same fold as for TextLayer, done through
                                                // setTextSize; the cached bitmap is then rebuilt at
                                                // the new size.
                                                if (MotionView.getInteraction(MotionView.this).isScaling() || styledTextDrawable.getModel().scaleX != 1.0f) {
                                                    float textSize = styledTextDrawable.getModel().style.textSize;
                                                    float f2 = styledTextDrawable.getWidth() * styledTextDrawable.getModel().scaleX * textSize / styledTextDrawable.getWidth();
                                                    styledTextDrawable.setTextSize(f2);
                                                    styledTextDrawable.getModel().resetScale();
                                                    styledTextDrawable.layoutText(styledTextDrawable.getModel());
                                                    styledTextDrawable.recreateBitmap();
                                                    if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                        styledTextDrawable.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                                    }
                                                } else {
                                                    styledTextDrawable.getModel().resetScale();
                                                    if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isLeftHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle() || MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                                        styledTextDrawable.updateTextWidth();
                                                        styledTextDrawable.recreateBitmap();
                                                    }
                                                }
                                            }
                                        }
                                        // Text stickers rebuild only after a scale gesture, and
                                        // only when needsResize reports a change.
                                        if ((entity instanceof TextSticker) && MotionView.getInteraction(MotionView.this).isScaling()) {
                                            TextSticker textSticker2 = (TextSticker) entity;
                                            if (textSticker2.needsResize()) {
                                                textSticker2.applyResize();
                                            }
                                        }
                                        if (entity instanceof ShapeLayer) {
                                            ShapeLayer shapeEntity2 = (ShapeLayer) entity;
                                            // Shapes bake the scale into their pixel size: 200 ×
                                            // 1.5 becomes 300, truncated to int. The transform
                                            // scale is then reset to 1 and the shape re-centred on
                                            // the anchor.
                                            if (MotionView.getInteraction(MotionView.this).isScaling() || shapeEntity2.getTransform().getScaleX() != 1.0f) {
                                                shapeEntity2.setSizePx((int) (shapeEntity2.getWidth() * shapeEntity2.getTransform().getScaleX()), (int) (shapeEntity2.getHeight() * shapeEntity2.getTransform().getScaleY()));
                                                shapeEntity2.getTransform().resetScale();
                                                if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                    shapeEntity2.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The same folding for the single selected layer. It is skipped entirely
                        // when the top or left handle was the one dragged.
                        if (MotionView.getSelectedEntity2(MotionView.this) != null) {
                            MotionView.getSelectedEntity2(MotionView.this).endGesture();
                            if (!MotionView.getInteraction(MotionView.this).isTopHandle() && !MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                // hitType 9 is the value that ScaleListener.onScaleBegin and
                                // RotateListener.onRotateEnd set, so a two-finger pinch on a text
                                // layer is folded into its font size just like a scale-handle
                                // drag.
                                if ((MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) && (MotionView.getInteraction(MotionView.this).isScaling() || MotionView.getInteraction(MotionView.this).hitType == 9)) {
                                    TextLayer textEntity23 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    textEntity23.clearPending();
                                    float textSize = textEntity23.getTextEntity().style.textSize;
                                    float f7 = textEntity23.getWidth() * textEntity23.getTextEntity().scaleX * textSize / textEntity23.getWidth();
                                    textEntity23.getTextEntity().style.textSize = f7;
                                    textEntity23.getTextEntity().resetScale();
                                    textEntity23.layoutText(textEntity23.getTextEntity());
                                    textEntity23.updateSafely();
                                    if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                        textEntity23.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                    }
                                }
                                // For styled text, a scale or a pinch folds into the font size,
                                // while a right or bottom handle drag instead re-measures the text
                                // width and rebuilds the bitmap.
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    StyledTextDrawable styledTextDrawable2 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    styledTextDrawable2.endUpdate();
                                    if ((!styledTextDrawable2.hasCurve())) {
                                        if (MotionView.getInteraction(MotionView.this).isScaling() || MotionView.getInteraction(MotionView.this).hitType == 9) {
                                            float textSize = styledTextDrawable2.getModel().style.textSize;
                                            float f9 = styledTextDrawable2.getWidth() * styledTextDrawable2.getModel().scaleX * textSize / styledTextDrawable2.getWidth();
                                            styledTextDrawable2.setTextSize(f9);
                                            styledTextDrawable2.getModel().resetScale();
                                            styledTextDrawable2.layoutText(styledTextDrawable2.getModel());
                                            styledTextDrawable2.recreateBitmap();
                                            if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                styledTextDrawable2.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                            }
                                        } else if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle()) {
                                            styledTextDrawable2.updateTextWidth();
                                            styledTextDrawable2.recreateBitmap();
                                        }
                                    }
                                }
                                if ((MotionView.getSelectedEntity2(MotionView.this) instanceof TextSticker) && MotionView.getInteraction(MotionView.this).isScaling()) {
                                    TextSticker textSticker = (TextSticker) MotionView.getSelectedEntity2(MotionView.this);
                                    if (textSticker.needsResize()) {
                                        textSticker.applyResize();
                                    }
                                }
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ShapeLayer shapeEntity = (ShapeLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    if (MotionView.getInteraction(MotionView.this).isScaling() || shapeEntity.getTransform().getScaleX() != 1.0f) {
                                        shapeEntity.setSizePx((int) (shapeEntity.getWidth() * shapeEntity.getTransform().getScaleX()), (int) (shapeEntity.getHeight() * shapeEntity.getTransform().getScaleY()));
                                        shapeEntity.getTransform().resetScale();
                                        if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                            shapeEntity.moveCenterTo(MotionView.getInteraction(MotionView.this).getAnchor());
                                        }
                                    }
                                }
                            }
                        }
                        // Tells the host that the gesture ended on a real layer; the colour picker
                        // is excluded.
                        if (MotionView.getListener(MotionView.this) != null && MotionView.getSelectedEntity2(MotionView.this) != null && !(MotionView.getSelectedEntity2(MotionView.this) instanceof PlusButton)) {
                            ((SelectionListener2) MotionView.getListener(MotionView.this)).onEntityReleased();
                        }
                        // A pending colour picker is applied on release. applyColor sends its
                        // target unless the target index is -11, the same value
                        // MoveGestureListener gives setColor when the picker sits outside the
                        // canvas. commitTempEntity then hides the picker and reselects the layer
                        // it belongs to.
                        if (MotionView.getTextEntity(MotionView.this) != null && MotionView.getTextEntity(MotionView.this).isPending()) {
                            if (MotionView.getListener(MotionView.this) != null && MotionView.getTextEntity(MotionView.this).getTargetIndex() != -11) {
                                ((SelectionListener2) MotionView.getListener(MotionView.this)).applyColor(MotionView.getTextEntity(MotionView.this).getItem(), MotionView.getTextEntity(MotionView.this).getTargetIndex(), MotionView.getTextEntity(MotionView.this).getTargetLayer());
                            }
                            MotionView.this.commitTempEntity();
                        }
                        // Snapshots the current state of every added layer, the point the next
                        // undo step returns to.
                        for (Pair pair : MotionView.this.getSelectedTemplate().getUndoStack()) {
                            if (pair.second == EditAction.ADD) {
                                ((Layer) pair.first).commitState();
                            }
                        }
                        // Records one undo entry for the finished gesture: MOVE when the layer was
                        // moved, otherwise LAYER when its transform changed. A gesture that did
                        // neither adds nothing. The overlay's hit state is then reset so the next
                        // touch starts clean.
                        if (MotionView.getInteraction(MotionView.this) != null) {
                            if (MotionView.getSelectedEntity2(MotionView.this) != null) {
                                if (MotionView.getSelectedEntity2(MotionView.this).isMoved()) {
                                    MotionView motionView = MotionView.this;
                                    motionView.addEntityAction(MotionView.getSelectedEntity2(motionView), EditAction.MOVE);
                                    MotionView.getSelectedEntity2(MotionView.this).resetMoved();
                                } else if (MotionView.getSelectedEntity2(MotionView.this).isLayerChanged()) {
                                    MotionView motionView2 = MotionView.this;
                                    motionView2.addEntityAction(MotionView.getSelectedEntity2(motionView2), EditAction.LAYER);
                                    MotionView.getSelectedEntity2(MotionView.this).setTransformed(false);
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setSelected(true);
                            }
                            MotionView.getInteraction(MotionView.this).reset();
                            MotionView.this.redraw();
                        }
                    }
                    // Moves are applied here in canvas pixels, before the detectors see the event.
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        if (MotionView.getTouchedEntity(MotionView.this) != null && MotionView.getTouchedEntity(MotionView.this).isPending()) {
                            // For a rectangle being drawn, the extent is the finger position minus
                            // the transform position scaled by the canvas size. A position of 0.2
                            // on a 1000-wide canvas (200 px) with the finger at 500 gives 300. A
                            // finger left of that point gives a negative extent, which
                            // collectGroupEntities flips on release.
                            if (!MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                float positionX = MotionView.getTouchedEntity(MotionView.this).getTransform().getPositionX() * MotionView.this.getmWidth();
                                float positionY = MotionView.getTouchedEntity(MotionView.this).getTransform().getPositionY() * MotionView.this.getmHeight();
                                MotionView.getTouchedEntity(MotionView.this).setLeft((int) (motionEvent.getX() - positionX));
                                MotionView.getTouchedEntity(MotionView.this).setTop((int) (motionEvent.getY() - positionY));
                                PlaceholderItem group = MotionView.getTouchedEntity(MotionView.this);
                                group.setPosition(group.left, group.top);
                                MotionView.this.redraw();
                            }
                        } else if (MotionView.getInteraction(MotionView.this) != null && MotionView.getSelectedEntity2(MotionView.this) != null) {
                            // Scale-handle drag. Uniform scale = start scale × current spacing ÷
                            // spacing at touch-down, so with start 1, start spacing 100 and
                            // current spacing 150 the layer reaches 1.5. Each axis uses its own
                            // start value from the overlay.
                            if (MotionView.getInteraction(MotionView.this).isScaling()) {
                                if (MotionView.getListener(MotionView.this) != null) {
                                    ((SelectionListener2) MotionView.getListener(MotionView.this)).onEntityScaled(MotionView.getSelectedEntity2(MotionView.this));
                                }
                                float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                float scaleX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                float scaleY = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(scaleX);
                                MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(scaleY);
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            // Left handle. Shapes move their left edge by the drag, taken as a
                            // canvas fraction, with sourcePoints[0] added as the starting edge.
                            // Other layers scale on x only, by the spacing ratio.
                            if (MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ShapeLayer shapeEntity3 = (ShapeLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    shapeEntity3.setLeftX((motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x + shapeEntity3.sourcePoints[0]) / MotionView.this.getmWidth());
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float dx = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(dx);
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            // Top handle. Shapes set their top edge from the drag fraction plus
                            // the start value; other layers scale on y only.
                            if (MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setTopY((motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmHeight() + MotionView.getInteraction(MotionView.this).getStartScaleY());
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float dy = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(dy);
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            // Right handle. What the drag changes depends on the layer type: text
                            // width, letter spacing, shape width or plain x scale.
                            if (MotionView.getInteraction(MotionView.this).isRightHandle()) {
                                // Ignore small moves until the drag passes the threshold.
                                if (MotionView.isScaling(MotionView.this)) {
                                    // Before the first accepted step the drag must leave a 15 px
                                    // dead zone. Returning false here also skips the detectors for
                                    // this event.
                                    float x = motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x;
                                    if (x < 15.0f && x > -15.0f) {
                                        return false;
                                    }
                                    MotionView.clearScaling(MotionView.this);
                                }
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    StyledTextDrawable styledTextDrawable3 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    if (!styledTextDrawable3.hasCurve()) {
                                        // For straight styled text, box width as a canvas fraction
                                        // = drag ÷ canvas width + the start value captured in
                                        // onDown. On a 1080-wide canvas a 108 px drag from 0.5
                                        // gives 0.6.
                                        float width = (motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                        // If the overlay also reports the left handle, the layer's
                                        // x follows the finger and the width is passed in negated.
                                        if (MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                            styledTextDrawable3.getModel().translateX = motionEvent.getX() / MotionView.this.getmWidth();
                                            styledTextDrawable3.getModel().setDuration(-width);
                                        } else {
                                            styledTextDrawable3.getModel().setDuration(width);
                                        }
                                        styledTextDrawable3.recreateBitmap();
                                    } else {
                                        // Curved text scales on x by the spacing ratio instead.
                                        float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                        float initialX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                        MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(initialX / MotionView.getStartDistance(MotionView.this));
                                    }
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setWidthScale((motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX());
                                } else if ((MotionView.getSelectedEntity2(MotionView.this) instanceof FramedBitmapLayer) || (MotionView.getSelectedEntity2(MotionView.this) instanceof BitmapSticker)) {
                                    // Framed and plain bitmaps stretch on x by the spacing ratio
                                    // and their own start x scale.
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float scaleX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(scaleX);
                                    MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) {
                                    // For a TextLayer, the right handle sets letter spacing to
                                    // drag ÷ canvas width + the letter spacing captured in onDown.
                                    TextLayer textEntity2 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    float x = (motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                    textEntity2.getTextEntity().setLetterSpacing(x);
                                    textEntity2.updateSafely();
                                } else {
                                    // Any other layer type scales on x by the spacing ratio.
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float initialX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(initialX / MotionView.getStartDistance(MotionView.this));
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            // Bottom handle: the vertical counterpart of the right-handle cases.
                            if (MotionView.getInteraction(MotionView.this).isBottomHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    // Here the 15 px dead zone guards only styled text.
                                    if (MotionView.isScaling(MotionView.this)) {
                                        float y = motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y;
                                        if (y < 15.0f && y > -15.0f) {
                                            return false;
                                        }
                                        MotionView.clearScaling(MotionView.this);
                                    }
                                    StyledTextDrawable styledTextDrawable4 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    if (!styledTextDrawable4.hasCurve()) {
                                        // Box height fraction = vertical drag ÷ canvas height +
                                        // the start value. onDown stores that start value in the
                                        // overlay's x slot, which is why getStartScaleX is read
                                        // here.
                                        float height = (motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                        if (MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                            styledTextDrawable4.getModel().translateY = motionEvent.getY() / MotionView.this.getmWidth();
                                            styledTextDrawable4.getModel().setSpeed(-height);
                                        } else {
                                            styledTextDrawable4.getModel().setSpeed(height);
                                        }
                                        styledTextDrawable4.recreateBitmap();
                                    } else {
                                        float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                        float initialY = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                        MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(initialY / MotionView.getStartDistance(MotionView.this));
                                    }
                                } else if ((MotionView.getSelectedEntity2(MotionView.this) instanceof FramedBitmapLayer) || (MotionView.getSelectedEntity2(MotionView.this) instanceof BitmapSticker)) {
                                    // Bitmaps stretch on y by the spacing ratio and their own
                                    // start y scale.
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float scaleY = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(scaleY);
                                    MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setHeightScale((motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX());
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) {
                                    TextLayer textEntity3 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    // TextLayer line spacing = vertical drag ÷ the layer's own
                                    // height + the start line spacing, so a drag equal to the
                                    // layer's height adds 1.
                                    float y = (motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / textEntity3.getHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                    textEntity3.getTextEntity().setLineSpacing(y);
                                    textEntity3.updateSafely();
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float initialY = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(initialY / MotionView.getStartDistance(MotionView.this));
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            // Rotate handle. delta = current angle − previous angle, for example
                            // 45 − 30 = 15 degrees.
                            if (MotionView.getInteraction(MotionView.this).isRotating()) {
                                float angle = PurchaseVerifier.angle(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                // Rotate by the angle change since the last move.
                                float delta = angle - MotionView.getLastAngle(MotionView.this);
                                // isRotationLocked is given the would-be rotation. If it refuses,
                                // neither the rotation nor the stored angle changes, so the next
                                // move measures from the same old angle.
                                if (!MotionView.getSelectedEntity2(MotionView.this).isRotationLocked((MotionView.getSelectedEntity2(MotionView.this).getTransform().rotation + delta) % 360.0f)) {
                                    // Each mirror axis reverses the sense of rotation: one flip
                                    // turns 15 into −15, and two flips cancel out.
                                    if (MotionView.getSelectedEntity2(MotionView.this).getTransform().isFlippedX()) {
                                        delta *= -1.0f;
                                    }
                                    if (MotionView.getSelectedEntity2(MotionView.this).getTransform().isFlippedY()) {
                                        delta *= -1.0f;
                                    }
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().rotateBy(delta);
                                    MotionView.setLastAngle(MotionView.this, angle);
                                }
                                if (MotionView.getListener(MotionView.this) != null) {
                                    // An open rotate panel refreshes its readout after each step.
                                    RotateFragment rotateFragment = RotateFragment.current;
                                    if (rotateFragment != null) {
                                        rotateFragment.updateStatus();
                                    }
                                    int i = BasicToolFragment.DEFAULT_ID;
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                        }
                    }
                    // After the handle logic, the same canvas-space event reaches the scale,
                    // rotation, move and tap detectors in this order.
                    MotionView.getScaleDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getRotationDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getMoveDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getTapDetector(MotionView.this).onTouchEvent(motionEvent);
                }
            } catch (Exception ignored) {
            }
            return true;
        }
    }

  /**
   * Composes one frame. baseBitmap and overlayBitmap must already exist. Background, a
   * non-top effect, shape and entities go into baseBitmap. The overlay entity and selection
   * borders are drawn straight onto the view canvas, so they never become part of baseBitmap.
   */
  private void setup(Canvas canvas) {
    // The frame canvas is created once and pointed at baseBitmap again every frame, because
    // baseBitmap can be replaced.
    if (this.canvas == null)
      this.canvas = new Canvas();
    this.canvas.setBitmap(this.baseBitmap);
    // Clears the frame to transparent so nothing from the previous frame shows through.
    this.baseBitmap.eraseColor(0);
    // Paints the template background into the frame only when its alpha is below 255, and sets the
    // layerPaint alpha used on the next line.
    drawBackground(this.overlayBitmap, this.canvas);
    this.canvas.drawBitmap(this.overlayBitmap, 0.0F, 0.0F, this.layerPaint);
    // The vintage vignette is baked into the frame, under the frame style and the layers.
    if (getSelectedTemplate().layer != null
        && getSelectedTemplate().layer.resId == R.drawable.effect_vintage)
      drawVintageOverlay(this.canvas);
    // drawingWidth, the zoomed width from clampPosition, is the size that on-screen frame strokes
    // and dots scale with.
    drawShape(this.canvas, this.drawingWidth);
    drawEntities(this.canvas);
    // The composed frame lands on the view canvas, which onDraw has already translated and scaled.
    canvas.drawBitmap(this.baseBitmap, 0.0F, 0.0F, null);
    // Other effect bitmaps are multiplied over the finished frame on the view canvas, above the
    // layers.
    if (hasBackgroundImage())
      drawVintageOverlay(canvas);
    // The colour picker is drawn outside baseBitmap, so the picker's own sampling of baseBitmap
    // never sees it.
    Layer overlay = this.background;
    if (overlay != null && overlay.active) {
      overlay.updateBounds();
      overlay.draw(canvas, null);
    }
    Layer selected = this.selectedEntity;
    if (selected != null) {
      SelectionOverlay renderer = this.borderRenderer;
      if (renderer != null && selected.showBorder && renderer.enabled) {
        float[] points = selected.getDrawingPoints();
        // The border angle comes from the edge between drawing points 4–5 and 6–7.
        float angle = GeometryUtils.angle(points[4], points[5], points[6], points[7]);
        this.borderRenderer.draw(canvas, points, angle, this.borderPaint);
      }
    }
    // An active rectangle selection and its border are drawn last, above everything else.
    Layer group = this.currentRectSelect;
    if (group != null) {
      if (group.active)
        group.draw(canvas, this.paint);
      SelectionOverlay renderer = this.borderRenderer;
      if (renderer != null) {
        Layer currentGroup = this.currentRectSelect;
        if (currentGroup.showBorder && renderer.enabled) {
          float[] points = currentGroup.getDrawingPoints();
          float angle = GeometryUtils.angle(points[4], points[5], points[6], points[7]);
          this.borderRenderer.draw(canvas, points, angle, this.borderPaint);
        }
      }
    }
  }

  /**
   * Runs when a rectangle selection is released. It normalises a rectangle drawn up or to the
   * left, then adds every active, visible, selectable added layer that overlaps it to the group.
   * It then either sizes the group around those layers or, with a single match, selects that layer
   * instead.
   */
  public static void collectGroupEntities(MotionView view) {
    // Starts at the canvas size so the first overlapping layer always sets the minimums.
    float minWidth = view.getmWidth();
    float minHeight = view.getmHeight();
    PlaceholderItem group = view.currentRectSelect;
    int groupWidth = group.width;
    // A rectangle dragged leftwards has negative width: it is flipped and its left edge moved to
    // the mapped corner at index 2.
    if (groupWidth < 0) {
      group.width = -groupWidth;
      group.model.translateX = group.mappedPoints[2] / view.getmWidth();
      PlaceholderItem resized = view.currentRectSelect;
      resized.setSize(resized.width, resized.height);
      view.currentRectSelect.updateBounds();
      view.currentRectSelect.updateBounds();
    }
    PlaceholderItem current = view.currentRectSelect;
    int groupHeight = current.height;
    // The same normalisation on y, with mapped point 5 as the new top.
    if (groupHeight < 0) {
      current.height = -groupHeight;
      current.model.translateY = current.mappedPoints[5] / view.getmHeight();
      PlaceholderItem resized = view.currentRectSelect;
      resized.setSize(resized.width, resized.height);
      view.currentRectSelect.updateBounds();
      view.currentRectSelect.updateBounds();
    }
    Layer found = null;
    float relativeX = 0.0F;
    float relativeY = 0.0F;
    float maxX = 0.0F;
    float maxY = 0.0F;
    int count = 0;
    // Walks the template stack from the top down, so the topmost layers are visited first.
    for (int i = view.template.undoStack.size() - 1; i >= 0; i--) {
      Pair<Layer, EditAction> pair = view.template.undoStack.get(i);
      Layer entity = pair.first;
      if (entity.active && pair.second == EditAction.ADD
          && entity.visible && entity.getTransform().selectable) {
        // Edges of the entity, taking its flips into account.
        float left;
        // mappedPoints holds the four corners as x,y pairs. Mirroring changes which pair ends up
        // at the top-left and which at the bottom-right, so each flip combination reads different
        // indices.
        if (entity.getTransform().mirrorX && entity.getTransform().mirrorY) {
          left = entity.mappedPoints[4];
        } else if (entity.getTransform().mirrorY) {
          left = entity.mappedPoints[6];
        } else if (entity.getTransform().mirrorX) {
          left = entity.mappedPoints[2];
        } else {
          left = entity.mappedPoints[0];
        }
        float top;
        if (entity.getTransform().mirrorX && entity.getTransform().mirrorY) {
          top = entity.mappedPoints[5];
        } else if (entity.getTransform().mirrorY) {
          top = entity.mappedPoints[7];
        } else if (entity.getTransform().mirrorX) {
          top = entity.mappedPoints[3];
        } else {
          top = entity.mappedPoints[1];
        }
        float right;
        if (entity.getTransform().mirrorX && entity.getTransform().mirrorY) {
          right = entity.mappedPoints[0];
        } else if (entity.getTransform().mirrorY) {
          right = entity.mappedPoints[2];
        } else if (entity.getTransform().mirrorX) {
          right = entity.mappedPoints[6];
        } else {
          right = entity.mappedPoints[4];
        }
        float bottom;
        if (entity.getTransform().mirrorX && entity.getTransform().mirrorY) {
          bottom = entity.mappedPoints[1];
        } else if (entity.getTransform().mirrorY) {
          bottom = entity.mappedPoints[3];
        } else if (entity.getTransform().mirrorX) {
          bottom = entity.mappedPoints[7];
        } else {
          bottom = entity.mappedPoints[5];
        }
        float groupLeft = view.currentRectSelect.getMinX();
        float groupRight = view.currentRectSelect.getMaxX();
        float groupTop = view.currentRectSelect.getMinY();
        float groupBottom = view.currentRectSelect.getMaxY();
        // The entity belongs to the group when a corner lies inside it or the two rectangles overlap.
        boolean overlaps = left >= groupLeft && left <= groupRight && bottom >= groupTop && bottom <= groupBottom
            || left >= groupLeft && left <= groupRight && top >= groupTop && top <= groupBottom
            || right >= groupLeft && right <= groupRight && top >= groupTop && top <= groupBottom
            || right >= groupLeft && right <= groupRight && bottom >= groupTop && bottom <= groupBottom
            || (groupLeft >= left && groupLeft <= right || groupRight >= left && groupRight <= right
                || groupLeft <= left && groupRight >= right)
            && (groupTop >= top && groupTop <= bottom || groupBottom >= top && groupBottom <= bottom);
        if (overlaps) {
          found = entity;
          count++;
          // Tracks the smallest scaled width and height among the matches, also as canvas
          // fractions.
          if (entity.getScaledWidth() < minWidth) {
            minWidth = entity.getScaledWidth();
            relativeX = minWidth / view.getmWidth();
          }
          if (entity.getScaledHeight() < minHeight) {
            minHeight = entity.getScaledHeight();
            relativeY = minHeight / view.getmHeight();
          }
          // Largest corner x and y over all matches, which become the group's far edges.
          maxX = Math.max(Math.max(Math.max(entity.mappedPoints[0], entity.mappedPoints[2]),
              Math.max(entity.mappedPoints[4], entity.mappedPoints[6])), maxX);
          maxY = Math.max(Math.max(Math.max(entity.mappedPoints[1], entity.mappedPoints[3]),
              Math.max(entity.mappedPoints[5], entity.mappedPoints[7])), maxY);
          PlaceholderItem target = view.currentRectSelect;
          // Links the layer and the group both ways: the layer's parent points at the rectangle,
          // and the rectangle lists the layer.
          entity.parent = target;
          target.enabled = true;
          target.items.add(entity);
        }
      }
    }
    PlaceholderItem target = view.currentRectSelect;
    if (target.enabled) {
      // With several matches, the group is placed at the fractions gathered above and sized so its
      // far edge meets the furthest corner. With maxX 800, a 1000-wide group canvas and relativeX
      // 0.2, the width is 800 − 200 = 600.
      if (count > 1) {
        app.drawable.Layer placement = target.model;
        placement.translateX = relativeX;
        placement.translateY = relativeY;
        int width = (int) (maxX - target.canvasWidth * relativeX);
        int height = (int) (maxY - target.canvasHeight * relativeY);
        target.width = width;
        target.height = height;
        target.setSize(width, height);
        PlaceholderItem resized = view.currentRectSelect;
        resized.setSize(resized.width, resized.height);
      } else {
        // A single match (enabled implies at least one) selects that layer directly and tells the
        // host, leaving the rectangle disabled.
        target.enabled = false;
        view.selectEntity(found, true);
        if (view.listener != null && view.getSelectedEntity() != null) {
          EditorCallback callback = view.listener;
          Layer selected = view.getSelectedEntity();
          ((SelectionListener2) callback).selectEntity(selected);
        }
      }
    }
  }

  /**
   * stackIndex records the entity's slot in undoStack. deleteButton must be set before any entity is
   * added.
   */
  public final void addEntity(Layer entity) {
    // Every layer draws with the shared smoothed paint.
    entity.setPaint(this.entityPaint);
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.ADD));
    entity.stackIndex = getSelectedTemplate().undoStack.size() - 1;
    // commitState stores the state as added, which is the baseline for the layer's first undo.
    entity.commitState();
    entity.setMotionView(this);
    this.deleteButton.setEnabled(true);
  }

  /**
   * Pushes one history entry. ADD also records the stack slot and the baseline state, while other
   * actions notify the layer through onActionChanged. Null layers are ignored.
   */
  public final void addEntityAction(Layer entity, EditAction action) {
    if (entity == null)
      return;
    getSelectedTemplate().undoStack.push(new Pair<>(entity, action));
    if (action != EditAction.ADD) {
      entity.onActionChanged();
    } else {
      entity.stackIndex = getSelectedTemplate().undoStack.size() - 1;
      // The state as added is what undoing its first edit goes back to.
      entity.commitState();
    }
    invalidate();
  }

  /**
   * Moves the layer's ADD pair to the top of the template stack. drawEntities draws in stack
   * order, so the layer is drawn last, and onDown's top-down hit test finds it first. The layer's
   * other history entries stay where they are.
   */
  public final void bringEntityToFront(Layer entity) {
    int i = findAddedEntityIndex(entity);
    getSelectedTemplate().undoStack.remove(i);
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.ADD));
    invalidate();
  }

  /**
   * Without a background image, overlayBitmap is created once as a mutable copy of
   * baseBitmap, with the same size and config. It is then refilled with the gradient or the
   * solid color.
   */
  public final void prepareBackgroundBitmap() {
    if (this.template.pendingImage == null) {
      if (this.overlayBitmap == null) {
        Bitmap bitmap = this.baseBitmap;
        this.overlayBitmap = bitmap.copy(bitmap.getConfig(), true);
      }
      EditorState state = this.template;
      Gradient gradient = state.pendingGradient;
      // Gradient colours are stored as strings; Color.parseColor throws IllegalArgumentException
      // on any it cannot read.
      if (gradient != null) {
        Canvas canvas = new Canvas(this.overlayBitmap);
        GradientDrawable drawable = new GradientDrawable();
        int count = gradient.colors.size();
        int[] colors = new int[count];
        for (int i = 0; i < count; i++)
          colors[i] = Color.parseColor((String) gradient.colors.get(i));
        drawable.setColors(colors);
        drawable.setGradientType(gradient.type);
        // The radial radius is offset times the shorter bitmap side: 0.5 on a 1080 × 1920 bitmap
        // gives 540.
        if (gradient.type == GradientDrawable.RADIAL_GRADIENT)
          drawable.setGradientRadius(gradient.offset
              * Math.min(this.overlayBitmap.getHeight(), this.overlayBitmap.getWidth()));
        drawable.setOrientation(gradient.getOrientation());
        drawable.setBounds(0, 0, this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight());
        drawable.draw(canvas);
      } else {
        // Without a gradient, selectedIndex holds the solid background colour as ARGB, and it
        // fills the whole bitmap.
        this.overlayBitmap.eraseColor(state.selectedIndex);
      }
    } else {
      // With a picked image, the old background bitmap is recycled and replaced by a mutable copy
      // of the image, so later drawing never touches the template's own bitmap.
      if (getmCopyBitmap() != null && !getmCopyBitmap().isRecycled())
        getmCopyBitmap().recycle();
      setmCopyBitmap(getSelectedTemplate().pendingImage.second
          .copy(getSelectedTemplate().pendingImage.second.getConfig(), true));
    }
  }

  /**
   * The effect panel's noise box was ticked: after prepareBackgroundBitmap has rebuilt the plain
   * background, grain is drawn into it in place (so the bitmap the view draws stays the same
   * object). Called off the UI thread; the caller posts the redraw.
   */
  public final void updateLayerBitmaps() {
    Bitmap background = this.overlayBitmap;
    // A Canvas can wrap only a mutable, live bitmap, so anything else is left untouched.
    if (background == null || background.isRecycled() || !background.isMutable())
      return;
    Bitmap grain = BitmapHelper.addNoise(background);
    // The grain bitmap from BitmapHelper.addNoise is drawn over the background and then recycled
    // at once, since only its pixels were needed.
    new Canvas(background).drawBitmap(grain, 0.0F, 0.0F, null);
    grain.recycle();
  }

  /**
   * The noise box was cleared: the background is rebuilt plain, without the grain.
   */
  public final void clear() {
    prepareBackgroundBitmap();
  }

  /**
   * Draws the outer shadow: nothing unless shadowSize is positive. The radius scales with canvas
   * width: 0.01 on a 1080-wide canvas gives 10.8 px. OUTER blur paints only the halo outside the
   * path. Color and mask filter are restored afterwards, but the shader is left null.
   */
  public final void drawBlurredPath(Canvas canvas, Path path) {
    if (this.borderSettings.shadowSize > 0.0F) {
      // Clears any gradient shader left by an earlier frame step, so the halo is drawn in the
      // shadow colour only.
      this.paint.setShader(null);
      int color = this.paint.getColor();
      this.paint.setColor(this.borderSettings.shadowColor);
      this.paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * this.borderSettings.shadowSize,
          BlurMaskFilter.Blur.OUTER));
      canvas.drawPath(path, this.paint);
      this.paint.clearShadowLayer();
      this.paint.setColor(color);
      this.paint.setMaskFilter(null);
    }
  }

  /**
   * Soft delete: the entity stays in undoStack, hidden, with a DELETE pair on top, so
   * drawEntities skips it. Any current selection is cleared, even if another entity was deleted.
   */
  public final void deleteEntity(Layer entity) {
    if (entity == null)
      return;
    // Hiding the layer is what removes it from drawing and from hit tests; the DELETE pair is the
    // undo record.
    entity.visible = false;
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.DELETE));
    entity.selected = false;
    Layer selected = this.selectedEntity;
    if (selected != null)
      selected.selected = false;
    this.selectedEntity = null;
    invalidate();
  }

  /**
   * Soft-deletes every layer in the rectangle group, each one pushing its own DELETE entry, then
   * drops the rectangle itself from entities.
   */
  public final void removeSelectionGroup() {
    PlaceholderItem group = this.currentRectSelect;
    if (group != null) {
      for (Layer entity : (ArrayList<Layer>) group.items)
        deleteEntity(entity);
    }
    this.entities.remove(this.currentRectSelect);
    this.currentRectSelect = null;
  }

  /**
   * Draws the layers bottom to top in stack order, so later ADD pairs appear above earlier ones.
   * Only ADD pairs draw, so a layer with MOVE or LAYER entries is still drawn once. Rectangles and
   * the picker are skipped because setup draws them separately. afterDraw runs once for every
   * pair, drawn or not.
   */
  public final void drawEntities(Canvas canvas) {
    for (Pair<Layer, EditAction> pair : this.template.undoStack) {
      if (pair.first.visible) {
        Layer entity = pair.first;
        if (entity.active && pair.second == EditAction.ADD && !(entity instanceof PlaceholderItem)
            && !(entity instanceof PlusButton)) {
          // updateMatrix refreshes the layer's transform from its current values before it draws.
          entity.updateMatrix();
          entity.draw(canvas, this.paint);
        }
      }
      pair.first.afterDraw();
    }
  }

  /**
   * Export counterpart of drawVintageOverlay. The vintage branch ignores the bitmap
   * (renderStickersFrom passes null) and reuses the vignetteColor last computed on screen. Other
   * effects are multiplied over the canvas twice at full alpha, which darkens more than one pass
   * would.
   */
  public final void drawBlendedBitmap(Bitmap bitmap, Canvas canvas) {
    int alpha = this.paint.getAlpha();
    if (getSelectedTemplate().layer.resId == R.drawable.effect_vintage) {
      float centerX = canvas.getWidth() * 0.5F;
      float centerY = canvas.getHeight() * 0.5F;
      float height = canvas.getHeight();
      // Clear centre radius = max(1 − opacity/255, 0.008) × height, so opacity 204 on a 1920-tall
      // canvas gives 0.2 × 1920 = 384 px. The 0.008 floor keeps the radius positive at full
      // opacity, since RadialGradient rejects a radius of zero.
      float radius = Math.max(1.0F - getSelectedTemplate().layer.opacity / 255.0F, 0.008F) * height;
      // Transparent at the centre, and the vignette colour at the radius and, with CLAMP, beyond
      // it.
      RadialGradient gradient = new RadialGradient(centerX, centerY, radius, 0, this.vignetteColor,
          Shader.TileMode.CLAMP);
      this.paint.setShader(gradient);
      this.paint.setColor(this.vignetteColor);
      canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.paint);
      this.paint.setShader(null);
    } else {
      this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
      this.paint.setAlpha(255);
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
    }
    // Alpha and transfer mode are restored so later layer drawing is unaffected.
    this.paint.setAlpha(alpha);
    this.paint.setXfermode(null);
  }

  /**
   * On-screen effect pass. Vintage draws a radial vignette sized from the canvas; any other effect
   * multiplies its bitmap over the canvas twice.
   */
  public final void drawVintageOverlay(Canvas canvas) {
    int alpha = this.paint.getAlpha();
    if (getSelectedTemplate().layer.resId == R.drawable.effect_vintage) {
      float centerX = getmWidth() * 0.5F;
      float centerY = getmHeight() * 0.5F;
      float height = getmHeight();
      float radius = Math.max(1.0F - getSelectedTemplate().layer.opacity / 255.0F, 0.008F) * height;
      try {
        // Darker, more saturated version of the background's center color.
        int pixel = this.overlayBitmap.getPixel((int) centerX, (int) centerY);
        float[] hsv = new float[3];
        Color.colorToHSV(pixel, hsv);
        // Raises saturation and lowers brightness by 0.6 each, so a centre colour with brightness
        // 0.9 ends at 0.3.
        hsv[1] += 0.6F;
        hsv[2] -= 0.6F;
        this.vignetteColor = Color.HSVToColor(hsv);
      } catch (Exception exception) {
        this.vignetteColor = -16777216;
      }
      RadialGradient gradient = new RadialGradient(centerX, centerY, radius, 0, this.vignetteColor,
          Shader.TileMode.CLAMP);
      this.paint.setShader(gradient);
      this.paint.setColor(this.vignetteColor);
      canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.paint);
      this.paint.setShader(null);
    } else {
      this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
      this.paint.setAlpha(255);
      // Two MULTIPLY passes of the effect bitmap at full alpha, over whatever the canvas already
      // holds.
      canvas.drawBitmap(getSelectedTemplate().layer.bitmap, 0.0F, 0.0F, this.paint);
      canvas.drawBitmap(getSelectedTemplate().layer.bitmap, 0.0F, 0.0F, this.paint);
    }
    this.paint.setAlpha(alpha);
    this.paint.setXfermode(null);
  }

  /**
   * Export background: the picked image at the origin, or else the gradient fitted to the canvas,
   * or else the solid colour. The solid branch changes the paint's colour without restoring it, so
   * renderStickersFrom saves and restores the colour around this call.
   */
  public final void drawBackground(Canvas canvas, EditorState state, Bitmap bitmap, int size) {
    if (state.pendingImage != null) {
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.layerPaint);
    } else {
      Gradient gradient = state.pendingGradient;
      if (gradient != null) {
        GradientDrawable drawable = new GradientDrawable();
        int count = gradient.colors.size();
        int[] colors = new int[count];
        for (int i = 0; i < count; i++)
          colors[i] = Color.parseColor((String) gradient.colors.get(i));
        drawable.setColors(colors);
        drawable.setGradientType(gradient.type);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.setOrientation(gradient.getOrientation());
        if (gradient.type == GradientDrawable.RADIAL_GRADIENT)
          drawable.setGradientRadius(gradient.offset * size);
        drawable.draw(canvas);
      } else {
        this.paint.setColor(state.selectedIndex);
        canvas.drawColor(this.paint.getColor());
      }
    }
  }

    /**
     * On-screen background tint. It runs only when the template has a background whose alpha is
     * not 255: it paints that gradient or colour over the frame and sets layerPaint's alpha, which
     * setup then uses to draw overlayBitmap. At alpha 255 nothing is drawn, and layerPaint keeps
     * its previous alpha.
     */
    public final void drawBackground(Bitmap bitmap, Canvas canvas) {
        if (template.background != null && template.background.alpha != 255) {
            if (template.background.gradient != null) {
                Gradient g = template.background.gradient;
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] colors = new int[g.colors.size()];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = Color.parseColor((String) g.colors.get(i));
                }
                gradientDrawable.setColors(colors);
                gradientDrawable.setGradientType(g.type);
                if (g.type == GradientDrawable.RADIAL_GRADIENT)
                    gradientDrawable.setGradientRadius(g.offset * Math.min(bitmap.getHeight(), bitmap.getWidth()));
                gradientDrawable.setOrientation(g.getOrientation());

                gradientDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                gradientDrawable.draw(canvas);
            } else {
                // The shared paint's colour is saved and restored around the fill.
                int oldColor = paint.getColor();
                paint.setColor(template.background.color);
                canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                paint.setColor(oldColor);
            }


            layerPaint.setAlpha(template.background.alpha);
        }


    }


    /**
     * listener must be a SelectionListener2; any other implementation throws
     * ClassCastException here.
     */
    public final void notifyEntityListener() {
        // Only a rectangle group, with a listener set, does anything. onDown calls this when the
        // group's duplicate handle is hit.
        if (currentRectSelect != null && listener != null) {
            for (Layer layer : (ArrayList<Layer>) currentRectSelect.items) {
                ((SelectionListener2) listener).alignEntity(layer);
            }

        }
    }

    /**
     * Position of the layer's first ADD pair in the template stack. It returns 0 when nothing
     * matches, the same value as a match at the bottom.
     */
    public final int findAddedEntityIndex(Layer entity) {
        for (int i = 0; i < getSelectedTemplate().undoStack.size(); i++) {
            if (getSelectedTemplate().undoStack.get(i).first == entity && getSelectedTemplate().undoStack.get(i).second == EditAction.ADD)
                return i;
        }
        return 0;
    }


    /**
     * Counts stack slots of visible added layers and returns one past the slot of the last visible
     * ADD pair below the layer. With visible ADD pairs at 0, 2 and 5 and the layer at 5, the
     * answer is 3. A layer with none below gets 0, and so does a layer that is not found.
     */
    public final int findLastAddedIndex(Layer entity) {
        int index = -1;
        for (int i = 0; i < getSelectedTemplate().undoStack.size(); i++) {
            if (getSelectedTemplate().undoStack.get(i).second == EditAction.ADD && getSelectedTemplate().undoStack.get(i).first.visible) {
                if (getSelectedTemplate().undoStack.get(i).first == entity) {
                    return index + 1;
                }
                index = i;
            }
        }

        return 0;
    }

    /**
     * Ends a colour pick. It hides the picker, gives the selection back to the layer the picker
     * was opened for, re-enables the overlay and removes the picker's first pair from the stack.
     * It does nothing when the picker is missing or already hidden.
     */
    public final void commitTempEntity() {

        if (background == null || !background.visible) return;
        background.visible = false;

        selectedEntity = background.overlay;
        if (selectedEntity != null) {
            selectedEntity.selected = true;
        }
        activateSelection();
        PlusButton temp = background;


        for (Pair<Layer, EditAction> item : template.undoStack) {
            if (item.first == temp) {
                // The loop stops right after the removal, because continuing a for-each over a
                // list that was just modified throws ConcurrentModificationException.
                template.undoStack.remove(item);
                break;
            }
        }

        invalidate();
    }


    /**
     * True when an effect layer exists whose resId is neither -3 nor effect_vintage, the two ids
     * that load no effect bitmap. setup then multiplies that bitmap over the frame.
     */
    public final boolean hasBackgroundImage() {
        return getSelectedTemplate() != null &&
                (getSelectedTemplate().layer != null) &&
                (getSelectedTemplate().layer.resId != -3 && getSelectedTemplate().layer.resId != R.drawable.effect_vintage);
    }

    /**
     * Inserts the layer's ADD pair at index 0, the first one drawn, so the layer ends up beneath
     * all others and is the last candidate in onDown's hit test. Null is ignored.
     */
    public final void bringToFront(Layer entity) {
        if (entity == null) return;

        int index = findAddedEntityIndex(entity);
        getSelectedTemplate().undoStack.remove(index);
        getSelectedTemplate().undoStack.add(0, new Pair<>(entity, EditAction.ADD));
        invalidate();
    }

    /**
     * Turns off the overlay and makes the selected layer inactive, which keeps drawEntities from
     * drawing it; activateSelection undoes both.
     */
    public final void deactivateSelection() {
        if (getmToolEntitySelected() != null)
            getmToolEntitySelected().enabled = false;

        if (selectedEntity != null)
            selectedEntity.active = false;
    }

    public final void activateSelection() {
        if (getmToolEntitySelected() != null)
            getmToolEntitySelected().enabled = true;

        if (selectedEntity != null)
            selectedEntity.active = true;
    }

    /**
     * Sets zoom and pan so the bitmap is centred in the padded view. The zoom changes only when
     * the bitmap is smaller than the page on both sides: the height fit is tried first, then the
     * width fit if the result is too wide. A 500 × 500 bitmap in a 1000 × 1500 view gets scaleY 3,
     * which would be 1500 wide, so scaleX 2 wins with offsets (0, 250). A 1080 × 1920 bitmap stays
     * at 1 with offsets (−40, −210).
     */
    public final void fitBitmapToView(Bitmap bitmap) {
        float viewWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();

        float pageWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float pageHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float scaleX = pageWidth / imgWidth;
        float scaleY = pageHeight / imgHeight;

        float scale = 1f;
        if (imgWidth < pageWidth && imgHeight < pageHeight) {
            scale = scaleY;
            if (imgWidth * scale > pageWidth) {
                scale = scaleX;
            }
        }

        this.scale = scale;


        offsetX = (viewWidth - bitmap.getWidth() * scale) / 2;
        offsetY = (viewHeight - bitmap.getHeight() * scale) / 2;


    }


    /**
     * Loading pass over the template stack, one index per call. Each added, visible, enabled layer
     * is resized to w × h and rebuilt. Synchronous layers recurse straight to index + 1, while
     * bitmap-loading layers continue from their load callback. Only six layer types have a branch,
     * and the chain continues only through them. After the last index, the effect bitmap or plain
     * background is prepared, the view redrawn and the loading view hidden.
     */
    public final void applyEntityAt(final int index, final int w, final int h) {
        if (index < template.undoStack.size()) {
            // check if this entity should be applied
            if (template.undoStack.get(index).second != EditAction.ADD ||
                    !template.undoStack.get(index).first.visible ||
                    !template.undoStack.get(index).first.getEntity().enabled) {
                applyEntityAt(index + 1, w, h);
                return;
            }

            Layer entity = template.undoStack.get(index).first;

            if (entity instanceof StyledTextDrawable) {

                entity.setCanvasSize(w, h);
                StyledTextDrawable styledText = (StyledTextDrawable) entity;

                // A pattern fill is decoded at 40 % of the canvas, 432 × 768 for 1080 × 1920,
                // before the text bitmap is rebuilt.
                if (((MediaLayer) styledText.model).patternUri != null) {
                    BitmapLoader.loadUriBitmapWithRetry(
                            AppUtils.getActivity(getContext()),

                            (int) ((float) w * 0.4f),
                            (int) ((float) h * 0.4f),
                            Uri.parse(((MediaLayer) styledText.model).patternUri),
                            bitmap -> {
                                // The previous pattern is recycled before the new one replaces it.
                                if (styledText.patternBitmap != null && !styledText.patternBitmap.isRecycled()) {
                                    styledText.patternBitmap.recycle();
                                    styledText.patternBitmap = null;
                                }
                                styledText.patternBitmap = bitmap;
                                styledText.recreateBitmap();
                                applyEntityAt(index + 1, w, h);
                            }
                    );
                } else {
                    styledText.recreateBitmap();
                    applyEntityAt(index + 1, w, h);
                }
            } else if (entity instanceof TextLayer) {
                entity.setCanvasSize(w, h);
                TextLayer textLayer = (TextLayer) entity;
                // A copy of the text model is stored under a key built from its maxLines value
                // before the layer rebuilds.
                StorageUtil.saveObject(getContext(), new LayerLoader.ShapeItem(((app.drawable.TextLayer) textLayer.model).copy()), "" + ((app.drawable.TextLayer) textLayer.model).maxLines);
                textLayer.updateSafely();
                applyEntityAt(index + 1, w, h);
            } else if (entity instanceof ShapeLayer) {
                entity.setCanvasSize(w, h);
                ShapeLayer shapeLayer = (ShapeLayer) entity;
                // syncSizeFromScale updates the shape's size from its scale for the new canvas.
                shapeLayer.syncSizeFromScale();
                if (shapeLayer.model.mask != null) {

                    // Masks load as squares 1.2 times the longer canvas side, so 1920 gives 2304
                    // px.
                    final int bitmapSize = (int) ((float) Math.max(w, h) * 1.2f);


                    BitmapLoader.loadResourceBitmapAsync(
                            AppUtils.getActivity(getContext()),
                            bitmapSize,
                            bitmapSize,
                            shapeLayer.model.mask.resId,
                            bitmap -> {
                                // A failed load leaves the old mask in place; the chain continues
                                // either way.
                                if (bitmap != null) {
                                    shapeLayer.setBitmap(bitmap);
                                }
                                applyEntityAt(index + 1, w, h);
                            }
                    );
                } else {
                    applyEntityAt(index + 1, w, h);
                }
            } else if (entity instanceof TextSticker) {
                entity.setCanvasSize(w, h);

                TextSticker textSticker = (TextSticker) entity;
                // Sticker sizes are rebuilt from stored ratios of baseSize: with baseSize 100 and
                // shadowRatio 0.3, iconSize is 30. extraWidth is derived from the new boxSize, so
                // boxSize must be set before it.
                textSticker.iconSize = (int) ((float) textSticker.baseSize * textSticker.shadowRatio);
                textSticker.boxSize = (int) ((float) textSticker.baseSize * textSticker.strokeRatio);
                textSticker.extraWidth = (int) ((float) textSticker.boxSize * textSticker.spacingRatio);
                textSticker.refresh();
                applyEntityAt(index + 1, w, h);
            }else if (entity instanceof FramedBitmapLayer) {
                FramedBitmapLayer framedBitmapLayer = (FramedBitmapLayer) entity;

                // الطبقة تستخدم resource
                if (framedBitmapLayer.usesBitmapSource) {
                    final int width = (int) ((float) w * 1.0f);
                    final int height = (int) ((float) h * 1.0f);

                    BitmapLoader.loadResourceBitmapAsync(
                            AppUtils.getActivity(getContext()),
                            width, height,
                            framedBitmapLayer.variant, // variant resource
                            new SizedBitmapCallback(width, height, w, h, index, this, framedBitmapLayer, entity)
                    );
                } else {
                    // إذا الطبقة تستخدم URI
                    final int width = (int) ((float) w * 1.0f);
                    final int height = (int) ((float) h * 1.0f);
                    final int size = Math.max(w, h);

                    // secondaryUri takes precedence over sourceUri. The decode fits a square of the
                    // longer canvas side, in the picture's own shape.
                    Uri uri = framedBitmapLayer.secondaryUri != null ? framedBitmapLayer.secondaryUri : framedBitmapLayer.sourceUri;
                    Point fitted = BitmapLoader.fitSize(getContext(), uri, size, size);
                    // The decoded image goes through the layer's frame transform and is handed to
                    // ScaledBitmapCallback with the same sizes, index and layer.
                    BitmapLoader.loadTransformedBitmapAsync(framedBitmapLayer.model.frame,
                            AppUtils.getActivity(getContext()),
                            fitted.x, fitted.y,
                            uri,
                            new ScaledBitmapCallback(width, height, w, h, index, this, framedBitmapLayer, entity)
                    );
                }
            } else if (entity instanceof BitmapSticker) {
                BitmapSticker bitmapSticker = (BitmapSticker) entity;

                final int width = (int) ((float) w * 1.0f);
                final int height = (int) ((float) h * 1.0f);

                BitmapLoader.loadResourceBitmapAsync(
                        AppUtils.getActivity(getContext()),
                        width, height,
                        bitmapSticker.zIndex, // variant resource
                        bitmap -> {
                            if (bitmap != null) {
                                try {
                                    // A sticker bitmap smaller than the canvas on both sides gets
                                    // scales of canvas size over bitmap size (1080 ÷ 540 = 2) and
                                    // is re-centred at its old centre, mapped onto the new canvas.
                                    // A larger bitmap only takes the new canvas size.
                                    if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                                        PointF centre = new PointF(
                                                bitmapSticker.centerX / bitmapSticker.canvasWidth * w,
                                                bitmapSticker.centerY / bitmapSticker.canvasHeight * h);
                                        bitmapSticker.model.scaleY = (float) width * 1.0f / (float) bitmap.getWidth();
                                        bitmapSticker.model.scaleX = (float) height * 1.0f / (float) bitmap.getHeight();
                                        entity.setCanvasSize(w, h);
                                        entity.model.pivotX = entity.model.translateY;
                                        entity.model.pivotY = entity.model.translateX;
                                        entity.updateSize(bitmap.getWidth(), bitmap.getHeight(), centre);
                                    } else {
                                        entity.setCanvasSize(w, h);
                                    }

                                    // Old bitmaps are recycled before the new source is installed
                                    // and the output rendered.
                                    bitmapSticker.recycleBitmaps();
                                    bitmapSticker.sourceBitmap = bitmap;
                                    bitmapSticker.minSide = Math.min(
                                            bitmap.getWidth(),
                                            bitmapSticker.sourceBitmap.getHeight()
                                    );
                                    bitmapSticker.renderOutput();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                            applyEntityAt(index + 1, w, h);
                        }
                );
            }

        } else {
            // background effect loading
            if (template.layer != null) {
                // With an effect layer present, the background is rebuilt first, then the effect
                // bitmap is loaded unless the id needs none.
                refreshBackground();
                if (getSelectedTemplate().layer.copyEnabled) {
                    recycleCopyBitmap();
                }
                int resId = template.layer.resId;
                // -3 and vintage need no bitmap, so loading ends here.
                if (resId == -3 || resId == R.drawable.effect_vintage) {
                    invalidate();
                    hideView();
                    return;
                }

                // The effect bitmap loads as a square the size of the longer canvas side. A failed
                // load keeps the old bitmap and still finishes loading.
                final int bitmapSize = Math.max(w, h);
                BitmapLoader.loadResourceBitmapAsync(
                        AppUtils.getActivity(getContext()),
                        bitmapSize,
                        bitmapSize,
                        template.layer.resId,
                        bitmap -> {
                            if (bitmap != null) {
                                getSelectedTemplate().layer.bitmap = bitmap;
                            }
                            invalidate();
                            hideView();
                        }
                );

            } else {
                // With no effect layer, the background bitmap is built, the view redrawn and the
                // loading view hidden.
                buildBackgroundWithOverlay();
                invalidate();
                hideView();
            }
        }
    }

    /**
     * Frees every bitmap the view holds: layers in both stacks, the overlay renderer, the picker,
     * and the frame, background and effect bitmaps. Afterwards baseBitmap and overlayBitmap are
     * null, so onDraw returns without drawing until initDrawingCanvas runs again.
     */
    public final void releaseResources() {
        BitmapHelper.cache = null;

        // Release entity bitmaps
        if (getSelectedTemplate() != null) {
            for (Pair<Layer, EditAction> pair : getSelectedTemplate().undoStack) {
                pair.first.release();
            }
        }
        for (Pair<Layer, EditAction> pair : undoStack) {
            pair.first.release();
        }

        // Recycle renderer bitmaps
        if (borderRenderer != null) {
            borderRenderer.recycleBitmaps();
        }

        // Recycle background plus button
        if (background != null) {
            background.release();
        }

        // Recycle main bitmaps
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        // Recycle effect bitmap
        if (template.layer != null && template.layer.bitmap != null) {
            if (!template.layer.bitmap.isRecycled()) {
                template.layer.bitmap.recycle();
                template.layer.bitmap = null;
            }
            template.layer.bitmap = null;
        }


    }

    // Picks the export size for the template's format, frees cached bitmaps and re-renders at that size.
    public final void prepareRender() {
        int t, height;
        // template.cursor chooses the export format, set through setResizeType; each case gives a
        // width and a height in pixels.
        switch (template.cursor) {
            case 19:
                t = 1024;
                height = 500;
                break;

            case 12:
                t = 1280;
                height = 720;

                break;

            case 13:
                t = 1640;
                height = 624;
                break;

            case 15:
                t = 1080;
                height = 566;
                break;

            case 10:
                t = 2560;
                height = 1440;
                break;

            case 11:
                t = 1200;
                height = 675;

                break;

            case 18:
                t = 1080;
                height = 608;
                break;


            case 20:
                t = 1702;
                height = 630;

                break;

            case 21:
                t = 1500;
                height = 500;

                break;

            case 22:
                t = 1920;
                height = 480;

                break;

            case 14:
                t = 1200;
                height = 630;

                break;

            case 16:
                t = 1200;
                height = 628;
                break;


            // Format 23 uses the custom size from setCustom_dimension. lastTouchPoint must be set
            // before this, or reading it throws.
            case 23:
                t = lastTouchPoint.x;
                height = lastTouchPoint.y;
                break;

            case 0:
                // Format 0 uses the selection's own size.
                t = template.selection.width;
                height = template.selection.height;
                // The size is refit through BitmapUtils.fitWithin only when a side is above 3000;
                // a 3000 x 3000 selection is used as is.
                if (t > 3000 || height > 3000) {

                    Point refitPoint = BitmapUtils.fitWithin(3000f, t, height);
                    t = refitPoint.x;
                    height = refitPoint.y;

                }

                break;


            case 6:
                t = 1080;
                height = 1350;
                break;

            case 9:
                t = 1920;
                height = 1080;
                break;

            case 17:
                t = 1600;
                height = 1200;


                break;

            case 3:
                t = 1080;
                height = 1080;
                break;

            // Format 4 falls through to format 7 and shares its 750 × 1334.
            case 4:

            case 7:
                t = 750;
                height = 1334;
                break;


            case 8:
                t = 735;
                height = 1102;
                break;

            // Any other format exports at 1080 × 1920.
            default:
                t = 1080;
                height = 1920;
        }

        // Deselects, so no selection flag is set during the export pass.
        if (selectedEntity != null)
        {
            selectedEntity.selected = false;
            selectedEntity = null;
        }

        // Recycles each layer's cached bitmaps, so the export pass rebuilds them at the export
        // size instead of reusing screen-sized ones.
        Iterator<Pair<Layer, EditAction>> iterator = template.undoStack.iterator();
        while (iterator.hasNext()) {
            Layer orb = iterator.next().first;
            if (orb instanceof StyledTextDrawable) {
                StyledTextDrawable drawable1 = (StyledTextDrawable) orb;
                if (drawable1.cachedBitmap != null) {
                    if(!drawable1.cachedBitmap.isRecycled()) {
                        drawable1.cachedBitmap.recycle();
                    }
                    drawable1.cachedBitmap = null;
                }
            }

            if (orb instanceof TextLayer)
            {
                TextLayer drawable2 = (TextLayer) orb;
                if (drawable2.bitmap != null)
                {
                    if(!drawable2.bitmap.isRecycled()) {
                        drawable2.bitmap.recycle();
                    }
                    drawable2.bitmap = null;
                }

            }

            if (orb instanceof ShadowItem)
            {
                ShadowItem drawable1 = (ShadowItem) orb;

                if (drawable1.position != null && drawable1.position.bitmap != null && !drawable1.position.bitmap.isRecycled())
                {
                    drawable1.position.bitmap.recycle();
                    drawable1.position.bitmap = null;
                }


                if (drawable1.sourceBitmap != null && !drawable1.sourceBitmap.isRecycled())
                {
                    drawable1.sourceBitmap.recycle();
                }

                if (drawable1.shadowBitmap != null && !drawable1.shadowBitmap.isRecycled())
                {
                    drawable1.shadowBitmap.recycle();
                }

                if (drawable1.contentBitmap != null && !drawable1.contentBitmap.isRecycled())
                {
                    drawable1.contentBitmap.recycle();
                }
                drawable1.contentBitmap = null;
                drawable1.shadowBitmap = null;
                drawable1.sourceBitmap = null;
            }

            if (orb instanceof FramedBitmapLayer)
            {
                ((FramedBitmapLayer)orb).release();
            }

            if (orb instanceof BitmapSticker)
            {
                BitmapSticker sticker = (BitmapSticker)orb;
                sticker.recycleBitmaps();
                if (sticker.shadowBitmap != null){
                    if(!sticker.shadowBitmap.isRecycled()) {
                        sticker.shadowBitmap.recycle();
                    }
                    sticker.shadowBitmap = null;
                }
            }

        }
        // Keeps only ADD pairs, minus the colour picker. MOVE, LAYER and DELETE history is
        // dropped, while soft-deleted layers stay with visible false and are skipped by
        // drawEntities.
        ArrayList<Pair<Layer, EditAction>> arrayList = new ArrayList<>();
        Iterator<Pair<Layer, EditAction>> iterator2 = template.undoStack.iterator();
        while (iterator2.hasNext()) {
            Pair<Layer, EditAction> item = iterator2.next();
            if (item.second == EditAction.ADD && !((item.first instanceof PlusButton))) {
                arrayList.add(
                        new Pair((Layer) item.first, (EditAction) item.second));
            }
        }
        template.undoStack.clear();


        template.undoStack.addAll(arrayList);
        BitmapHelper.cache = null;

        // The picked image, effect, frame and background bitmaps are all recycled, so the view
        // cannot draw again until they are rebuilt.
        if (template.pendingImage != null &&
                !template.pendingImage.second.isRecycled()) {

            template.pendingImage.second.recycle();
        }



        if (template.layer != null && template.layer.bitmap != null) {
            if(!template.layer.bitmap.isRecycled()) {
                template.layer.bitmap.recycle();
            }
            template.layer.bitmap = null;
        }

        if (baseBitmap != null){
            if(!baseBitmap.isRecycled()) {
                baseBitmap.recycle();
            }
            baseBitmap = null;
        }
        if (overlayBitmap != null) {

            if(!overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            overlayBitmap = null;
        }

        if (borderRenderer != null) {
            borderRenderer.recycleBitmaps();
        }

        if (background != null) {
            background.release();
        }



        // Starts the export pass at index 0 with mode 0.
        renderStickersFrom(0, t, height, 0);
    }


    // Re-renders the added layers one by one at the given size; layers that load a bitmap
    // continue the pass from their callback. After the last layer the final image is drawn.
    public final void renderStickersFrom(int index1, int t, int height, int mode) {
        if (index1 < template.undoStack.size()) {
            // Skips history entries, layers not marked dirty and disabled layers.
            if (template.undoStack.get(index1).second != EditAction.ADD || !((Layer) template.undoStack.get(index1).first).dirty || !(template.undoStack.get(index1).first.getEntity()).enabled) {
                renderStickersFrom(index1 + 1, t, height, mode);
                return;
            }

            Layer item = template.undoStack.get(index1).first;

            if (item instanceof StyledTextDrawable) {

                item.setCanvasSize(t, height);

                StyledTextDrawable drawable = (StyledTextDrawable) item;
                // Patterned text decodes its pattern at 40 % of the export size first and
                // continues from the callback.
                if (((MediaLayer) drawable.model).patternUri != null) {


                    int width = (int) (t * 0.4f);
                    int height2 = (int) (height * 0.4f);
                    Uri parse = Uri.parse(((MediaLayer) drawable.model).patternUri);
                    final StyledTextDrawable styledTextDrawable = drawable;
                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), width, height2, parse, new BitmapLoader.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            Bitmap bitmap2 = styledTextDrawable.patternBitmap;
                            if (bitmap2 != null && !bitmap2.isRecycled()) {
                                styledTextDrawable.patternBitmap.recycle();
                                styledTextDrawable.patternBitmap = null;
                            }
                            styledTextDrawable.patternBitmap = bitmap;
                            StyledTextDrawable styledTextDrawable2 = styledTextDrawable;
                            StaticLayout textLayout = styledTextDrawable2.layout;
                            if (textLayout != null) {
                                // maxLines is pinned to the current line count while the bitmap is
                                // rebuilt at the export size, so the text keeps its on-screen line
                                // breaks. It is released with -1 afterwards.
                                styledTextDrawable2.maxLines = textLayout.getLineCount();
                            }
                            styledTextDrawable.recreateBitmap();
                            styledTextDrawable.maxLines = -1;
                            MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                        }
                    });
                    return;
                }
                StaticLayout textLayout = drawable.layout;
                if (textLayout != null) {
                    drawable.maxLines = textLayout.getLineCount();
                }
                drawable.recreateBitmap();
                drawable.maxLines = -1;


            } else if (item instanceof TextLayer) {

                item.setCanvasSize(t, height);

                TextLayer text = (TextLayer) item;


                // Text layers store a copy of the model, then rebuild at the export size.
                StorageUtil.saveObject(getContext(), new LayerLoader.ShapeItem(((app.drawable.TextLayer) text.model).copy()),
                        "" + ((app.drawable.TextLayer) text.model).maxLines);

                text.updateSafely();

            } else if (item instanceof ShapeLayer) {

                item.setCanvasSize(t, height);

                ShapeLayer shapeItem = (ShapeLayer) item;

                shapeItem.syncSizeFromScale();

                // Masked shapes load the mask at 1.2 times the longer export side and continue
                // from the callback.
                if (shapeItem.entity.mask != null) {

                    int i2 = (int) (Math.max(t, height) * 1.2f);
                    BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), i2, i2, shapeItem.model.mask.resId, new BitmapLoader.BitmapCallback() {

                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            if (bitmap != null) {
                                shapeItem.setBitmap(bitmap);
                            }
                            MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                        }
                    });
                    return;
                }


            } else if (item instanceof TextSticker) {
                item.setCanvasSize(t, height);
                TextSticker textSticker = (TextSticker) item;

                // The same ratio rebuild as in applyEntityAt: baseSize 100 with strokeRatio 0.5
                // gives boxSize 50.
                textSticker.iconSize = (int) (textSticker.shadowRatio * textSticker.baseSize);
                textSticker.boxSize = (int) (textSticker.strokeRatio * textSticker.baseSize);
                textSticker.extraWidth = (int) (textSticker.boxSize * textSticker.spacingRatio);
                ((TextSticker)item).refresh();

            } else if (item instanceof FramedBitmapLayer) {
                final FramedBitmapLayer stickerEntity = (FramedBitmapLayer) item;
                if (stickerEntity.usesBitmapSource) {
                    // The target pixel size keeps the layer's share of the canvas. renderWidth
                    // 300, scaleY 1.5 and sourceWidth 1080 on a 2160-wide export give 300 × 1.5 ÷
                    // 1080 × 2160 = 900 px.
                    float f4 = stickerEntity.renderWidth * stickerEntity.entity.scaleY;
                    float baseWidth = stickerEntity.sourceWidth;

                    int i29 = (int) ((f4 / baseWidth) * t);
                    int i30 = (int) (((stickerEntity.renderHeight * stickerEntity.entity.scaleX) / stickerEntity.sourceHeight) * height);

                    // The on-screen scale and translation are parked in pendingPosition and
                    // pendingOffset. The translation becomes the layer offset over the source
                    // size, and the scale resets to 1 because the new bitmap already carries the
                    // size.
                    stickerEntity.pendingPosition = new PointF(stickerEntity.entity.scaleY, stickerEntity.entity.scaleX);

                    stickerEntity.pendingOffset = new PointF(stickerEntity.entity.translateX, stickerEntity.entity.translateY);

                    stickerEntity.entity.translateX = stickerEntity.getOffsetX() / stickerEntity.sourceWidth;
                    stickerEntity.entity.translateY = stickerEntity.getOffsetY() / stickerEntity.sourceHeight;

                    stickerEntity.entity.scaleY = 1.0f;
                    stickerEntity.entity.scaleX = 1.0f;

                    BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()),
                            i29, i30,
                            stickerEntity.variant,

                            new BitmapLoader.BitmapCallback() {
                                @Override
                                public final void onBitmapReady(Bitmap bitmap) {
                                    Bitmap scaledBitmap = bitmap;

                                    if (scaledBitmap != null) {
                                        final int scaledWidth = i29;
                                        final int scaledHeight = i30;
                                        try {
                                            // Scales to the exact target size. If that runs out of
                                            // memory, the unscaled bitmap is used.
                                            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                                        } catch (OutOfMemoryError ignored) {
                                        }

                                        item.setCanvasSize(t, height);

                                        stickerEntity.setSourceBitmap(scaledBitmap);
                                    }
                                    MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                                }
                            });


                    return;
                }
                // URI-backed frames get the same size computation and the same parking of the old
                // transform.
                float f42 = stickerEntity.renderWidth * stickerEntity.entity.scaleY;
                float baseWidth2 = stickerEntity.sourceWidth;

                int i292 = (int) ((f42 / baseWidth2) * t);
                int i302 = (int) (((stickerEntity.renderHeight * stickerEntity.entity.scaleX) / stickerEntity.sourceHeight) * height);
                stickerEntity.pendingPosition = new PointF(stickerEntity.entity.scaleY, stickerEntity.entity.scaleX);

                stickerEntity.pendingOffset = new PointF(stickerEntity.entity.translateX, stickerEntity.entity.translateY);
                stickerEntity.entity.translateX = stickerEntity.getOffsetX() / stickerEntity.sourceWidth;
                stickerEntity.entity.translateY = stickerEntity.getOffsetY() / stickerEntity.sourceHeight;
                stickerEntity.entity.scaleY = 1.0f;
                stickerEntity.entity.scaleX = 1.0f;

                // secondaryUri, when present, takes precedence over sourceUri. The image is
                // decoded at the layer's own export size (the loader crops to the size it is
                // given), then scaled to it.
                Uri loadUri = stickerEntity.secondaryUri == null ? stickerEntity.sourceUri : stickerEntity.secondaryUri;
                int item5 = index1 + 1;
                final FramedBitmapLayer framedBitmapLayer = stickerEntity;
                final int xAx = i292;
                final int yAy = i302;
                int xAxy = item5;

                BitmapLoader.loadTransformedBitmapAsync(framedBitmapLayer.model.frame, AppUtils.getActivity(getContext()), xAx, yAy, loadUri, new BitmapLoader.BitmapCallback() {
                    @Override
                    public final void onBitmapReady(Bitmap bitmap) {
                        Bitmap scaledBitmap = bitmap;

                        if (scaledBitmap != null) {
                            final int scaledWidth = xAx;
                            final int scaledHeight = yAy;
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                            } catch (OutOfMemoryError ignored) {
                            }

                            item.setCanvasSize(t, height);
                            framedBitmapLayer.setSourceBitmap(scaledBitmap);
                        }
                        MotionView.this.renderStickersFrom(xAxy, t, height, mode);
                    }
                });
                return;
            } else if (item instanceof BitmapSticker) {

                final BitmapSticker stickerEntity1 = (BitmapSticker) item;
                float f5 = stickerEntity1.getWidth() * stickerEntity1.model.scaleY;
                float baseWidth3 = stickerEntity1.sourceWidth;

                // Sticker target size follows the same share-of-canvas rule, using getWidth and
                // getHeight.
                int i3 = (int) (((f5 / baseWidth3) * 1.0f) * t);
                int i4 = (int) ((((stickerEntity1.getHeight() * stickerEntity1.model.scaleX) / stickerEntity1.sourceHeight) * 1.0f) * height);

                stickerEntity1.pendingScale = new PointF(stickerEntity1.entity.scaleY, stickerEntity1.entity.scaleX);

                stickerEntity1.pendingOffset = new PointF(stickerEntity1.entity.translateX, stickerEntity1.entity.translateY);
                stickerEntity1.entity.translateX = stickerEntity1.getOffsetX() / stickerEntity1.sourceWidth;
                stickerEntity1.entity.translateY = stickerEntity1.getOffsetY() / stickerEntity1.sourceHeight;
                stickerEntity1.entity.scaleY = 1.0f;
                stickerEntity1.entity.scaleX = 1.0f;

                final int xAx = i3;
                final int yAy = i4;


                // The sticker's resource id is the value held in zIndex.
                BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), i3, i4, stickerEntity1.zIndex, new BitmapLoader.BitmapCallback() {

                    @Override
                    public final void onBitmapReady(Bitmap bitmap) {
                        Bitmap scaledBitmap = bitmap;
                        if (scaledBitmap != null) {
                            final int scaledWidth = xAx;
                            final int scaledHeight = yAy;
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                            } catch (OutOfMemoryError ignored) {
                            }

                            item.setCanvasSize(t, height);

                            BitmapSticker sticker = stickerEntity1;
                            sticker.recycleBitmaps();
                            sticker.sourceBitmap = scaledBitmap;
                            sticker.minSide = Math.min(scaledBitmap.getWidth(), sticker.sourceBitmap.getHeight());

                            sticker.renderOutput();


                            Bitmap currentContent = sticker.sourceBitmap;
                            // A sticker that has an anchor but no shadow gets one from the alpha
                            // channel of its new bitmap.
                            if (sticker.entity.anchor != null && sticker.shadowBitmap == null && currentContent != null) {

                                sticker.shadowBitmap = currentContent.extractAlpha();
                            }
                        }
                        MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                    }
                });
                return;
            } else {
                // any other layer type ends the pass here
                return;
            }
            // Synchronous branches continue here with the next index.
            renderStickersFrom(index1 + 1, t, height, mode);
        } else {
            // Past the last layer: record the stack size in FontUtils.fontCount (zeroed when
            // fontLimit is below 10), drop the selection and unlock resizing.
            FontUtils.fontCount = template.undoStack.size();
            if (FontUtils.fontLimit < 10)
            {
                FontUtils.fontCount = 0;
            }
            Layer selectedEntity = this.selectedEntity;
            if (selectedEntity != null) {
                selectedEntity.selected = false;
            }
            this.selectedEntity = null;
            SelectionOverlay borderRenderer2 = borderRenderer;
            if (borderRenderer2 != null) {
                borderRenderer2.resizeLocked = false;
            }
            if (template.pendingImage == null) {
                try {

                    // isComplete stays true only with no gradient and the colour value 16777215,
                    // the same value for which onDraw shows the checker. The vintage effect also
                    // sets it to true.
                    boolean isComplete = true;

                    if (template.pendingGradient != null || template.selectedIndex != 16777215) {
                        isComplete = false;
                    }

                    // The export bitmap is t × height in the app's bitmap config.
                    Bitmap bitmap = Bitmap.createBitmap(t, height, AppUtils.getBitmapConfig());


                    Canvas canvas = new Canvas(bitmap);
                    // The paint's colour is saved because the solid background step changes it.
                    int color = this.paint.getColor();
                    drawBackground(canvas, template, bitmap, Math.min(canvas.getHeight(), canvas.getWidth()));

                    if (getSelectedTemplate().layer != null) {
                        // An effect with a filter runs BitmapHelper.applyFilter on the background
                        // before anything else is drawn.
                        if (getSelectedTemplate().layer.hasFilter) {
                            BitmapHelper.applyFilter(bitmap);
                        }
                        if (getSelectedTemplate().layer.resId == zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.effect_vintage) {

                            drawBlendedBitmap(null, canvas);

                            isComplete = true;
                        }
                    }

                    Canvas canvas2 = new Canvas(bitmap);
                    paint.setColor(color);
                    // Frame decorations scale with the shorter export side, and then the layers
                    // draw over them.
                    drawDecoration(canvas2, Math.min(canvas.getHeight(), canvas.getWidth()));
                    drawEntities(canvas2);
                    // Other effects load their bitmap at the longer export side, multiply it over
                    // the finished image and then deliver. If loading fails, the image is
                    // delivered without the effect.
                    if (hasBackgroundImage()) {
                        final Bitmap bitmap2 = bitmap;
                        final boolean blend = isComplete;
                        BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), Math.max(t, height), Math.max(t, height), template.layer.resId, new BitmapLoader.BitmapCallback() {

                            @Override
                            public final void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    EditorCallback editorCallback = listener;
                                    if (editorCallback != null) {
                                        ((SelectionListener2) editorCallback).onBitmapLoaded(bitmap2, mode, blend);
                                    }
                                    return;
                                }
                                drawBlendedBitmap(bitmap, canvas2);
                                EditorCallback editorCallback2 = listener;
                                if (editorCallback2 != null) {
                                    ((SelectionListener2) editorCallback2).onBitmapLoaded(bitmap2, mode, blend);
                                }
                            }
                        });
                        return;
                    }
                    EditorCallback editorCallback = listener;
                    // listener must be a SelectionListener2, since every
                    // delivery casts to it.
                    if (editorCallback != null) {
                        ((SelectionListener2) editorCallback).onBitmapLoaded(bitmap, mode, isComplete);
                        return;
                    }
                    return;
                } catch (OutOfMemoryError e) {
                    // Running out of memory delivers null with isComplete false, so the host can
                    // stop waiting.
                    e.printStackTrace();
                    EditorCallback editorCallback2 = listener;
                    if (editorCallback2 != null) {
                        ((SelectionListener2) editorCallback2).onBitmapLoaded(null, mode, false);
                        return;
                    }
                    return;
                }
            } else {
                // With a picked image, the export starts from that image: from the selection's URI
                // through ExportCallback when one is present, otherwise from the pending image's
                // URI through PreviewExportCallback.
                Dimensions selection = template.selection;
                if (selection != null && selection.imageUri != null) {
                    Uri parse8 = Uri.parse(template.selection.imageUri);
                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), t, height, parse8, new ExportCallback(this, t, height, mode));
                    return;
                }
                EditorState editorState3 = template;
                BitmapLoader.loadUriBitmapAsync(AppUtils.getActivity(getContext()), t, height, editorState3.pendingImage.first, new PreviewExportCallback(this, t, height, mode));
            }
        }
    }

    /**
     * Sets up paints, paths, border settings and the four gesture detectors, and registers
     * touchListener. The view is drawn in software, so the frame styles' blur mask filters and
     * path effects render through the same software canvas used for the offscreen bitmaps.
     */
    public MotionView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default; this turns it on.
        setWillNotDraw(false);
        path = new Path();
        dashPath = new Path();
        borderSettings = new BorderSettings();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        // Layers added to the view share the smoothed paint.
        entityPaint = paint2;
        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(paramContext, new ScaleListener());
        rotationDetector = new LayerEntity(paramContext, new RotateListener());
        dragHandler = new EntityDrawer(paramContext, new MoveGestureListener());
        gestureHelper = new GestureDetectorCompat(paramContext, new GestureListener());
        setOnTouchListener(touchListener);
    }

    /**
     * Standard add: attach the layer to this view, push its ADD entry (stack slot and baseline
     * state) and enable delete.
     */
    public final void attachEntity(Layer paramLayer) {
        paramLayer.attachTo(this);
        addEntityAction(paramLayer, EditAction.ADD);
        deleteButton.setEnabled(true);
    }

    /**
     * Fills overlayBitmap with the template gradient or solid colour, creating it as a mutable
     * copy of baseBitmap on first use. It does nothing when an image is picked. Type 1 is
     * GradientDrawable.RADIAL_GRADIENT, whose radius is offset × the shorter side.
     */
    public final void buildBackground() {
        if (template.pendingImage == null) {
            if (overlayBitmap == null) {
                overlayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
            }
            Gradient gradient = template.pendingGradient;
            if (gradient != null) {
                Canvas canvas = new Canvas(overlayBitmap);
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] arrayOfInt = new int[gradient.colors.size()];
                for (int i = 0; i < arrayOfInt.length; i++) {
                    arrayOfInt[i] = Color.parseColor((String) gradient.colors.get(i));
                }
                gradientDrawable.setColors(arrayOfInt);
                gradientDrawable.setGradientType(gradient.type);
                if (gradient.type == 1) {
                    gradientDrawable.setGradientRadius(gradient.offset * Math.min(overlayBitmap.getHeight(), overlayBitmap.getWidth()));
                }
                gradientDrawable.setOrientation(gradient.getOrientation());
                gradientDrawable.setBounds(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                gradientDrawable.draw(canvas);
            } else {
                overlayBitmap.eraseColor(template.selectedIndex);
            }

        }
    }

    /**
     * The same fill as buildBackground, followed by recycleCopyBitmap on overlayBitmap when the
     * effect layer's recycleCopy flag is set.
     */
    public final void buildBackgroundWithOverlay() {
        if (this.template.pendingImage == null) {
            if (this.overlayBitmap == null) {
                this.overlayBitmap = this.baseBitmap.copy(this.baseBitmap.getConfig(), true);
            }
            Gradient tile = this.template.pendingGradient;
            if (tile != null) {
                Canvas canvas = new Canvas(this.overlayBitmap);
                GradientDrawable drawable = new GradientDrawable();
                int[] colorArray = new int[tile.colors.size()];
                for (int i = 0; i < colorArray.length; i++) {
                    colorArray[i] = Color.parseColor((String) tile.colors.get(i));
                }
                drawable.setColors(colorArray);
                drawable.setGradientType(tile.type);
                if (tile.type == 1) {
                    drawable.setGradientRadius(((float) Math.min(this.overlayBitmap.getHeight(), this.overlayBitmap.getWidth())) * tile.offset);
                }
                drawable.setOrientation(tile.getOrientation());
                drawable.setBounds(0, 0, this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight());
                drawable.draw(canvas);
            } else {
                this.overlayBitmap.eraseColor(this.template.selectedIndex);
            }

            if (getSelectedTemplate().layer!=null && getSelectedTemplate().layer.recycleCopy)recycleCopyBitmap();
        }
    }

    /**
     * Draws nothing until the template and both bitmaps exist.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (template != null) {
            if (baseBitmap == null || overlayBitmap == null) {
                return;
            }
            try {
                // Clips to the padded area, moves to the pan offset inside the padding, applies
                // the zoom, then clips to the canvas so nothing outside the bitmap shows.
                canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.translate(getPaddingStart() + offsetX, getPaddingTop() + offsetY);
                canvas.scale(scale, scale);
                canvas.clipRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                // transparent backgrounds get the checker pattern underneath
                if (effect != null && getSelectedTemplate() != null
                        && (getSelectedTemplate().selectedIndex == 0 || getSelectedTemplate().selectedIndex == 16777215)) {
                    effect.draw(canvas);
                }
                // Global draw counter kept in FontUtils.
                FontUtils.drawCount += 1L;
                setup(canvas);
                // notify the listener once drawing has been quiet for a while
                if (!suppressDrawCallback && listener != null && !isScaling && !isDragging && drawCallbackEnabled) {
                    // A first quiet draw arms the callback and stamps the time. Any later draw
                    // within 1200 ms only restamps it, and the first draw after 1200 ms of quiet
                    // fires onDrawSettled once. If no further draw happens, the callback never
                    // fires.
                    if (drawPending && System.currentTimeMillis() - lastTapTime > 1200L) {
                        drawPending = false;
                        ((SelectionListener2) listener).onDrawSettled();
                    } else {
                        drawPending = true;
                        lastTapTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
                // A failing frame is logged and skipped; the view keeps drawing on later frames.
                exception.printStackTrace();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Keeps the zoomed canvas reachable: at least a sixth of the view on each axis must overlap
     * it, or, when the canvas is drawn smaller than that sixth, at least half of it must stay
     * inside. In a 1200-wide view with a 1080-wide drawing, offsetX is held between 200 − 1080 =
     * −880 and 1200 − 200 = 1000. It also refreshes drawingWidth and drawingHeight.
     */
    public final void clampPosition() {
        if (baseBitmap == null) {
            return;
        }
        int canvasWidth = baseBitmap.getWidth();
        int canvasHeight = baseBitmap.getHeight();
        drawingWidth = (int) ((float) canvasWidth * scale);
        drawingHeight = (int) ((float) canvasHeight * scale);
        float minVisibleHorizontal = (float) getWidth() / 6f;
        float minVisibleVertical = (float) getHeight() / 6f;
        if (drawingWidth < minVisibleHorizontal) {
            if (offsetX < -drawingWidth / 2f) {
                offsetX = -drawingWidth / 2f;
            } else if (offsetX > (float) getWidth() - drawingWidth / 2f) {
                offsetX = (float) getWidth() - drawingWidth / 2f;
            }
        } else {
            if (offsetX > (float) getWidth() - minVisibleHorizontal) {
                offsetX = (float) getWidth() - minVisibleHorizontal;
            } else if (offsetX + drawingWidth < minVisibleHorizontal) {
                offsetX = minVisibleHorizontal - drawingWidth;
            }
        }

        if (drawingHeight < minVisibleVertical) {
            if (offsetY < -drawingHeight / 2f) {
                offsetY = -drawingHeight / 2f;
            } else if (offsetY > (float) getHeight() - drawingHeight / 2f) {
                offsetY = (float) getHeight() - drawingHeight / 2f;
            }
        } else if (offsetY > (float) getHeight() - minVisibleVertical) {
            offsetY = (float) getHeight() - minVisibleVertical;
        } else if (offsetY + drawingHeight < minVisibleVertical) {
            offsetY = minVisibleVertical - drawingHeight;
        }

    }

    /**
     * Opens the colour picker for a layer. It stores the callback, the owner layer and the mode
     * and shows the picker. If the picker's position lies off the canvas, it is re-initialised and
     * coloured from the centre pixel of baseBitmap. The picker is then pushed as an ADD entry and
     * selected, and commitTempEntity later removes that entry. background must already exist.
     */
    public final void placeTextEntity(Callback paramCallback, Layer paramLayer, ShadowMode paramShadowMode) {
        PlusButton placeholder = background;
        placeholder.callback = paramCallback;
        placeholder.overlay = paramLayer;
        placeholder.listener = paramShadowMode;
        placeholder.dirty = true;
        placeholder.visible = placeholder.active = true;
        if ((placeholder.getX() < 0) || (background.getX() >= getmWidth()) || (background.getY() < 0) || (background.getY() >= getmHeight())) {
            background.initialize();
            float centerX = getmWidth() / 2.0f;
            float centerY = getmHeight() / 2.0f;
            int pixelColor = baseBitmap.getPixel((int) centerX, (int) centerY);
            background.setColor(pixelColor);
        }

        Layer entity = background;
        if (entity != null) {
            entity.setPaint(entityPaint);
            attachEntity(entity);
            Layer current = selectedEntity;
            if (entity != current) {
                if (current != null) {
                    current.selected=false;
                }
                entity.selected =true;
                selectedEntity = entity;
                invalidate();
            }
            EditorCallback editor = listener;
            if (editor != null) {
                ((SelectionListener2) editor).handleSelectionChange(false);
            }
        }

    }

    /**
     * Changes the selection and, when notify is true, tells the host: selectEntity for a layer,
     * openPanel for null. The host is told even when the layer was already selected. Resizing is
     * locked for TextLayer and for styled text that has visibleFlag and a colour.
     */
    public final void selectEntity(Layer paramLayer, boolean paramBoolean) {
        if (borderRenderer != null) {
            SelectionOverlay zoom2 = borderRenderer;
            boolean flag1 = paramLayer instanceof StyledTextDrawable;
            boolean flag2 = false;
            if (flag1) {
                MediaLayer tile = (MediaLayer) ((StyledTextDrawable) paramLayer).model;
                if (tile.visibleFlag && tile.color != null) {
                    flag2 = true;
                }
            } else if (paramLayer instanceof TextLayer) {
                flag2 = true;
            }
            zoom2.resizeLocked = flag2;
        }
        Layer entity = selectedEntity;
        if (paramLayer != entity) {
            if (entity != null) {
                entity.selected=false;
            }
            if (paramLayer != null) {
                paramLayer.selected=true;
            }
            selectedEntity = paramLayer;
            if (paramBoolean) {
                if (listener != null) {
                    SelectionListener2 dots = (SelectionListener2) listener;
                    if (paramLayer != null) {
                        dots.selectEntity(paramLayer);
                    } else {
                        dots.openPanel();
                    }
                }

            }
            invalidate();
        } else if (paramBoolean) {
            if (listener != null) {
                SelectionListener2 dots = (SelectionListener2) listener;
                if (paramLayer != null) {
                    dots.selectEntity(paramLayer);
                } else {
                    dots.openPanel();
                }
            }
        }
    }

    /**
     * Adds a layer, makes it the selection, then reports handleSelectionChange(true).
     */
    public final void addAndSelectEntity(Layer paramLayer) {
        paramLayer.setPaint(entityPaint);
        attachEntity(paramLayer);
        Layer entity = selectedEntity;
        if (paramLayer != entity) {
            if (entity != null) {
                selectedEntity.selected=false;
            }
            selectedEntity = paramLayer;
            selectedEntity.selected=true;
            invalidate();
        }
        if (listener != null) {
            SelectionListener2 selectionListener = (SelectionListener2) listener;
            selectionListener.handleSelectionChange(true);
        }
    }

    /**
     * Applies the same clip, pan and zoom as onDraw inside a canvas save; the caller owns the
     * matching restore.
     */
    private void setupZoom(Canvas paramCanvas) {
        paramCanvas.save();
        paramCanvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paramCanvas.translate(getPaddingStart() + offsetX, getPaddingTop() + offsetY);
        paramCanvas.scale(scale, scale);
        paramCanvas.clipRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
    }

    /**
     * Adds a freshly initialised layer, selects it without notifying the host of the selection,
     * and reports handleSelectionChange(false).
     */
    public final void addEntity2(Layer paramLayer) {
        paramLayer.attachTo(this);
        paramLayer.setPaint(entityPaint);
        paramLayer.initialize();
        attachEntity(paramLayer);
        selectEntity(paramLayer, false);
        if (listener != null) {
            SelectionListener2 selectionListener = (SelectionListener2) listener;
            selectionListener.handleSelectionChange(false);
        }
    }

    /**
     * Adds a layer centred at a random point of its canvas, selects it quietly and hides the
     * overlay guides.
     */
    public final void addEntityAtRandomPosition(Layer paramLayer) {
        paramLayer.attachTo(this);
        paramLayer.setPaint(entityPaint);
        // place the entity at a random fraction (0.1 .. 0.6) of the canvas
        float fractionX = (random.nextInt(6) + 1) / 10.0F;
        float fractionY = (random.nextInt(6) + 1) / 10.0F;
        // On a 1080-wide canvas, nextInt returning 2 gives 3 ÷ 10 = 0.3 and a centre x of 324.
        paramLayer.moveCenterTo(new PointF(paramLayer.canvasWidth * fractionX, paramLayer.canvasHeight * fractionY));
        attachEntity(paramLayer);
        selectEntity(paramLayer, false);
        SelectionOverlay overlay = borderRenderer;
        if (overlay != null) {
            overlay.guidesVisible = false;
        }
        if (listener != null) {
            SelectionListener2 selectionListener = (SelectionListener2) listener;
            selectionListener.handleSelectionChange(false);
        }
    }

    /**
     * Copies a frame snapshot into borderSettings and redraws. The gradient style comes from
     * ViewEffectUtils.getNextStage on the snapshot id, and the drawable id is taken only when
     * snapshotParent is not -1.
     */
    public void setBorder(LayerLoader.LayerSnapshot paramBorder) {
        borderSettings.innerColor = paramBorder.innerColor;
        borderSettings.outerColor = paramBorder.outerColor;
        borderSettings.outerSize = paramBorder.innerWidth;
        borderSettings.cornerRadius = paramBorder.cornerRadius;
        borderSettings.cornerRadius = paramBorder.cornerSize;
        borderSettings.alpha = paramBorder.alpha;
        borderSettings.gradientStyle = ViewEffectUtils.getNextStage(paramBorder.snapshotId);
        borderSettings.shadowColor = paramBorder.shadowColor;
        borderSettings.shadowOffsetX = paramBorder.shadowOffsetX;
        borderSettings.shadowOffsetY = paramBorder.shadowOffsetY;
        borderSettings.shadowRadius = paramBorder.shadowRadius;
        borderSettings.shadowAlpha = paramBorder.shadowAlpha;
        borderSettings.shadowSpread = paramBorder.shadowSpread;
        if (paramBorder.snapshotParent != -1) {
            AppCompatResources.getDrawable(getContext(), paramBorder.snapshotParent);
            borderSettings.drawableRes = paramBorder.snapshotParent;
        }
        invalidate();
    }

    /**
     * The same copy without invalidating the view.
     */
    public void setBorderNoInvalid(LayerLoader.LayerSnapshot paramBorder) {
        borderSettings.innerColor = paramBorder.innerColor;
        borderSettings.outerColor = paramBorder.outerColor;
        borderSettings.outerSize = paramBorder.innerWidth;
        borderSettings.cornerRadius = paramBorder.cornerRadius;
        borderSettings.cornerRadius = paramBorder.cornerSize;
        borderSettings.alpha = paramBorder.alpha;
        borderSettings.gradientStyle = ViewEffectUtils.getNextStage(paramBorder.snapshotId);
        borderSettings.shadowColor = paramBorder.shadowColor;
        borderSettings.shadowOffsetX = paramBorder.shadowOffsetX;
        borderSettings.shadowOffsetY = paramBorder.shadowOffsetY;
        borderSettings.shadowRadius = paramBorder.shadowRadius;
        borderSettings.shadowAlpha = paramBorder.shadowAlpha;
        borderSettings.shadowSpread = paramBorder.shadowSpread;
        if (paramBorder.snapshotParent != -1) {
            AppCompatResources.getDrawable(getContext(), paramBorder.snapshotParent);
            borderSettings.drawableRes = paramBorder.snapshotParent;
        }

    }

    /**
     * Static accessors through which the inner listeners read and write fields directly.
     */
    public static PlaceholderItem getCurrentRectSelect(MotionView view) {
        return view.currentRectSelect;
    }

    public static GestureDetectorCompat getGestureHelper(MotionView view) {
        return view.gestureHelper;
    }

    public static boolean isEditable(MotionView view) {
        return view.isEditable;
    }

    public static boolean isScaling(MotionView view) {
        return view.isScaling;
    }

    public static float getOffsetX(MotionView view) {
        return view.offsetX;
    }

    public static float getOffsetY(MotionView view) {
        return view.offsetY;
    }

    public static float getScale(MotionView view) {
        return view.scale;
    }

    public static EditorState getTemplate(MotionView view) {
        return view.template;
    }

    public static SelectionOverlay getBorderRenderer(MotionView view) {
        return view.borderRenderer;
    }

    public static EditorCallback getListener(MotionView view) {
        return view.listener;
    }

    public static EntityDrawer getDragHandler(MotionView view) {
        return view.dragHandler;
    }

    public static float getLastTouchX(MotionView view) {
        return view.lastTouchX;
    }

    public static float getLastTouchY(MotionView view) {
        return view.lastTouchY;
    }

    public static PlusButton getBackgroundButton(MotionView view) {
        return view.background;
    }

    public static ArrayList getEntities(MotionView view) {
        return view.entities;
    }

    public static LayerEntity getRotationDetector(MotionView view) {
        return view.rotationDetector;
    }

    public static ScaleGestureDetector getScaleDetector(MotionView view) {
        return view.scaleDetector;
    }

    public static Layer getSelectedEntity(MotionView view) {
        return view.selectedEntity;
    }

    public static void clearCurrentRectSelect(MotionView view) {
        view.currentRectSelect = null;
    }

    public static void clearEditable(MotionView view) {
        view.isEditable = false;
    }

    public static void setScaling(MotionView view, boolean scaling) {
        view.isScaling = scaling;
    }

    public static void setLastTouchY(MotionView view, float touchY) {
        view.lastTouchY = touchY;
    }

    /*
     * The same state under the names the touch listener uses: the selection overlay is the
     * gesture's interaction, the rectangle selection is the touched group, the colour picker is
     * the pending entity, lastTouchX holds the start distance and pivotY the last angle.
     */
    /**
     * The background is rebuilt from the template's gradient or colour (buildBackground).
     */
    public final void refreshBackground() {
        buildBackground();
    }

    /**
     * Export callbacks paint the template background through this (drawBackground).
     */
    public final void drawTemplate(Canvas canvas, EditorState state, Bitmap bitmap, int size) {
        drawBackground(canvas, state, bitmap, size);
    }

    /**
     * Position of the layer's ADD entry in the template's undo stack (findAddedEntityIndex).
     */
    public final int indexOf(Layer entity) {
        return findAddedEntityIndex(entity);
    }

    public static SelectionOverlay getInteraction(MotionView view) {
        return view.borderRenderer;
    }

    public static Layer getSelectedEntity2(MotionView view) {
        return view.selectedEntity;
    }

    public static PlaceholderItem getTouchedEntity(MotionView view) {
        return view.currentRectSelect;
    }

    public static void clearTouchedEntity(MotionView view) {
        view.currentRectSelect = null;
    }

    public static void groupIntersecting(MotionView view) {
        collectGroupEntities(view);
    }

    public static PlusButton getTextEntity(MotionView view) {
        return view.background;
    }

    public static float getStartDistance(MotionView view) {
        return view.lastTouchX;
    }

    public static float getLastAngle(MotionView view) {
        return view.pivotY;
    }

    public static void setLastAngle(MotionView view, float angle) {
        view.pivotY = angle;
    }

    public static boolean isDragging(MotionView view) {
        return view.isDragging;
    }

    public static void setDragging(MotionView view, boolean dragging) {
        view.isDragging = dragging;
    }

    public static void clearScaling(MotionView view) {
        view.isScaling = false;
    }

    public static EntityDrawer getMoveDetector(MotionView view) {
        return view.dragHandler;
    }

    public static GestureDetectorCompat getTapDetector(MotionView view) {
        return view.gestureHelper;
    }

    // Draws the border decoration chosen by the current style of borderSettings.
    public final void drawDecoration(Canvas canvas, int PADDING) {
        if (borderSettings == null || path == null) {
            return;
        }
        int alpha = paint.getAlpha();
        // The frame alpha applies to the whole pass, and the caller's alpha is restored at the
        // end.
        paint.setAlpha(borderSettings.getAlpha());
        // Style 4: a band across the top, down to position × height.
        if (borderSettings.getStyle() == 4) {
            int previousColor = paint.getColor();
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            // With a gradient, the band fades from transparent at its lower edge to full colour
            // higher up. Position 0.2 on a 1000-tall canvas puts the edge at 200, and strength 0.5
            // reaches full colour at 100, clamped above that.
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y1 = borderSettings.getPosition() * canvas.getHeight();
                float y0 = y1 - (borderSettings.getGradientStrength() * y1);
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y1, canvas.getWidth() / 2.0f, y0, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 5: a band from position × height to the bottom. With the edge at 800 of 1000,
        // strength 0.5 fades to full colour at 900.
        if (borderSettings.getStyle() == 5) {
            path.reset();
            path.moveTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y0 = borderSettings.getPosition() * canvas.getHeight();
                float y1 = y0 + ((canvas.getHeight() - y0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y0, canvas.getWidth() / 2.0f, y1, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setColor(previousColor);
            paint.setShader(null);
        }
        // Style 6: both bands, the bottom one from the end position in the end colour, and the top
        // one as in style 4.
        if (borderSettings.getStyle() == 6) {
            path.reset();
            path.moveTo(0, borderSettings.getEndPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), borderSettings.getEndPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getEndColor()};
                float y0 = borderSettings.getEndPosition() * canvas.getHeight();
                float y1 = y0 + ((canvas.getHeight() - y0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y0, canvas.getWidth() / 2.0f, y1, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);


            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.close();

            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y1 = borderSettings.getPosition() * canvas.getHeight();
                float y0 = y1 - (borderSettings.getGradientStrength() * y1);
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y1, canvas.getWidth() / 2.0f, y0, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 8: a band from the left edge to position × width, fading towards its right edge.
        if (borderSettings.getStyle() == 8) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x1 = borderSettings.getPosition() * canvas.getWidth();
                float x0 = x1 - (borderSettings.getGradientStrength() * x1);
                Shader shader = new LinearGradient(x1, canvas.getHeight() / 2.0f, x0, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);

        }
        // Style 7: a band from position × width to the right edge, fading in towards the right.
        if (borderSettings.getStyle() == 7) {
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x0 = borderSettings.getPosition() * canvas.getWidth();
                float x1 = x0 + ((canvas.getWidth() - x0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 9: a left band up to position × width in the main colour, and a right band from
        // the end position in the end colour.
        if (borderSettings.getStyle() == 9) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x0 = borderSettings.getPosition() * canvas.getWidth();
                float x1 = x0 - (borderSettings.getGradientStrength() * x0);
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);

            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(borderSettings.getEndPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getEndPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getEndColor()};
                float x0 = borderSettings.getEndPosition() * canvas.getWidth();
                float x1 = x0 + ((canvas.getWidth() - x0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
            paint.setMaskFilter(null);

        }
        // Style 10: corner lines along the top-left and bottom-right edges, each fading from full
        // colour through alpha 100 to alpha 10. The stroke width is 2 % of PADDING, 21.6 px for
        // 1080.
        if (borderSettings.getStyle() == 10) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.02f);
            int[] color = new int[]{borderSettings.getColor(), AppUtils.withAlpha(borderSettings.getColor(), 100), AppUtils.withAlpha(borderSettings.getColor(), 10)};
            paint.setShader(new LinearGradient(0, 0, borderSettings.getPosition() * canvas.getWidth(), 0, color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, canvas.getWidth() * borderSettings.getPosition(), 0, paint);

            paint.setShader(new LinearGradient(0, 0, 0, borderSettings.getPosition() * canvas.getHeight(), color,
                    null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, canvas.getHeight() * borderSettings.getPosition(), paint);

            paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()),
                    canvas.getHeight(), color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()), canvas.getHeight(), paint);

            paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight(), canvas.getWidth(),
                    canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(canvas.getWidth(), canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), canvas.getWidth(), canvas.getHeight(), paint);

            // A positive blur radius adds black OUTER halos with radius = blur × canvas width,
            // drawn around the same four lines.
            if (borderSettings.getBlurRadius() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);
                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * borderSettings.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, canvas.getWidth() * borderSettings.getPosition(), 0, paint);
                canvas.drawLine(0, 0, 0, canvas.getHeight() * borderSettings.getPosition(), paint);
                canvas.drawLine(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()), canvas.getHeight(), paint);
                canvas.drawLine(canvas.getWidth(), canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), canvas.getWidth(), canvas.getHeight(), paint);
                paint.setMaskFilter(null);
            }
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
            paint.setShader(null);
        }
        // Style 13: two stroked corner marks, top-left and bottom-right, 0.8 % of PADDING wide,
        // with a length taken from position × width.
        if (borderSettings.getStyle() == 13) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.008f);
            paint.setStyle(Paint.Style.STROKE);

            float x = 0.06f * canvas.getWidth();
            float y = 0.06f * canvas.getHeight();
            float size = borderSettings.getPosition() * canvas.getWidth();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x + size, 0.03f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.07f * canvas.getWidth(), y + 0.3f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            x = 0.94f * canvas.getWidth();
            y = 0.94f * canvas.getHeight();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x - size, 0.97f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.93f * canvas.getWidth(), 0.7f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
        }

        // Style 11: filled triangular corner shapes; size = position × width × 0.1, for example
        // 0.5 × 1080 × 0.1 = 54.
        if (borderSettings.getStyle() == 11) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();

            float marginX1 = 0.01f * canvas.getWidth();
            float marginY1 = 0.01f * canvas.getHeight();

            float marginX2 = 0.02f * canvas.getWidth();

            float size = borderSettings.getPosition() * canvas.getWidth();
            size = size * 0.1f;


            path.reset();
            path.moveTo(size, marginY1);
            path.lineTo(marginX1, marginY1);
            path.lineTo(marginX2, marginY1 + 0.7f * canvas.getHeight());
            path.close();

            path.moveTo(size, marginY1);
            path.lineTo(canvas.getWidth() - marginX1, size);
            path.lineTo(canvas.getWidth() - marginX1, marginY1);
            path.close();

            path.moveTo(marginX2, canvas.getHeight() - size);
            path.lineTo(marginX2, canvas.getHeight() - marginY1);
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() - (size * 0.3f));
            path.close();

            path.moveTo(canvas.getWidth() - size, canvas.getHeight() - (size * 0.3f));
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() - (size * 0.3f));
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() * 0.3f);
            path.close();

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
        }

        // Style 12: the corner marks of style 13 drawn as dots. PathDashPathEffect stamps a circle
        // of radius 0.8 % of PADDING every 4 %, so radius 8.64 px every 43.2 px for 1080. The
        // rotation field is reused to hold that spacing.
        if (borderSettings.getStyle() == 12) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = 0.06f * canvas.getWidth();
            float y = 0.06f * canvas.getHeight();
            float size = borderSettings.getPosition() * canvas.getWidth();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x + size, 0.03f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.07f * canvas.getWidth(), y + 0.3f * canvas.getHeight());

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            x = 0.94f * canvas.getWidth();
            y = 0.94f * canvas.getHeight();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x - size, 0.97f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.93f * canvas.getWidth(), 0.6f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 14: two dotted horizontal lines, inset 4 % from the sides, at position and at its
        // mirror from the bottom.
        if (borderSettings.getStyle() == 14) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = 0.04f * canvas.getWidth();
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x2, y);

            path.moveTo(x, y2);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 15: two dotted vertical lines at position × width and its mirror, inset 4 % from
        // the top and bottom.
        if (borderSettings.getStyle() == 15) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = 0.04f * canvas.getHeight();
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y2);

            path.moveTo(x2, y);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 19: like style 15, but stamping small rectangles of 1.6 % × 0.8 % of PADDING.
        if (borderSettings.getStyle() == 19) {
            dashPath.reset();
            dashPath.addRect(0, 0, PADDING * .016f, PADDING * .008f, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = 0.04f * canvas.getHeight();
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y2);

            path.moveTo(x2, y);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 18: like style 14, with rectangle stamps.
        if (borderSettings.getStyle() == 18) {
            dashPath.reset();
            dashPath.addRect(0, 0, PADDING * .016f, PADDING * .008f, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * 0.04f;
            float y = (canvas.getHeight()) * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x2, y);

            path.moveTo(x, y2);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }

        // Style 17: a dashed rectangle inset by position on every side, with dashes of 1.6 % and
        // gaps of 1 % of PADDING.
        if (borderSettings.getStyle() == 17) {

            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * .008f);

            paint.setStyle(Paint.Style.STROKE);
            float dimen = PADDING * 0.016f;
            paint.setPathEffect(new DashPathEffect(new float[]{dimen, (PADDING * 0.01f)}, 0));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 16: the same inset rectangle traced with circle stamps.
        if (borderSettings.getStyle() == 16) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));
            float previousStrokeWidth = paint.getStrokeWidth();

            paint.setStrokeWidth(0.008f * PADDING);
            paint.setStyle(Paint.Style.STROKE);
            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 20: a plain stroked rectangle inset by position, 0.7 % of PADDING wide.
        if (borderSettings.getStyle() == 20) {

            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.007f);

            paint.setStyle(Paint.Style.STROKE);

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        // Restores the caller's alpha and clears any mask filter left by a shadow pass.
        paint.setAlpha(alpha);
        paint.setMaskFilter(null);
    }

  // Pans the view with the active pointer; with several pointers and no selected
  // entity the event is also passed to the scale detector.
  public final boolean handleTouchEvent(MotionEvent event) {
    // FrameLayout's own handling runs first; its result is not used.
    super.onTouchEvent(event);

    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 1) {
      return false;
    }

    // Multi-touch with no selected layer goes to the scale detector. Otherwise the event is
    // handled here only while isEditable is on, and returning false lets TouchListener edit
    // layers.
    boolean invokeZoomAndRotate = event.getPointerCount() > 1 && getSelectedEntity() == null;

    if (!invokeZoomAndRotate && !isEditable) {
      return false;
    }

    if (invokeZoomAndRotate) {
      scaleDetector.onTouchEvent(event);
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The first finger becomes the pan pointer.
        activePointerId = event.getPointerId(0);
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_CANCEL:
        final int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
          // Pans by how far the active pointer moved since the stored pointer-0 position. A cancel
          // also applies its last movement.
          offsetX += event.getX(pointerIndex) - point[0];
          offsetY += event.getY(pointerIndex) - endPoint[0];
        }
        break;
    }

    // Stores the positions for the next delta and for the zoom focus, the second pointer included.
    point[0] = event.getX(0);
    endPoint[0] = event.getY(0);

    if (event.getPointerCount() > 1) {
      point[1] = event.getX(1);
      endPoint[1] = event.getY(1);
    }

    clampPosition();

    invalidate();
    // Returning true consumes the event, so TouchListener stops before any layer editing.
    return true;
  }

  public final void hideView() {
    // The export thread calls it (SelectionListener2.onBitmapLoaded): views change on the UI thread.
    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
      // Runs again on the main thread through the view's message queue.
      post(this::hideView);
      return;
    }
    View view = anchorView;
    if (view != null) {
      view.setVisibility(GONE);
    }
  }

    // Draws the frame style selected by borderSettings.getStyle()
    public final void drawShape(Canvas canvas,int size) {
        if (borderSettings!=null && path!=null) {
        int alpha=paint.getAlpha();
        paint.setAlpha(borderSettings.getAlpha());
        if (borderSettings.getStyle()==4)
        {

            int c=paint.getColor();
            path.reset();
            path.moveTo(0,0);
            path.lineTo(canvas.getWidth(),0);
            path.lineTo(canvas.getWidth(),getmHeight()*borderSettings.getPosition());
            path.lineTo(0,getmHeight()*borderSettings.getPosition());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition()) - (getmHeight() * borderSettings.getPosition()) * borderSettings.getGradientStrength(),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(c);
        }
        // Style 5: the bottom band, with the fade running downward from the band's top edge
        // towards the bottom.
        if (borderSettings.getStyle() == 5) {
            path.reset();
            path.moveTo(0, getmHeight()*borderSettings.getPosition());
            path.lineTo(canvas.getWidth(), getmHeight()*borderSettings.getPosition());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition())+(getmHeight()-getmHeight() * borderSettings.getPosition())*borderSettings.getGradientStrength(),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setColor(c);
            paint.setShader(null);
        }
        // Style 6: the bottom band from the end position in the end colour, then the top band in
        // the main colour.
        if (borderSettings.getStyle() == 6) {
            path.reset();
            path.moveTo(0, getmHeight()*borderSettings.getEndPosition());
            path.lineTo(canvas.getWidth(), getmHeight()*borderSettings.getEndPosition());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getEndPosition()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getEndPosition())+(getmHeight()-getmHeight() * borderSettings.getEndPosition())*borderSettings.getGradientStrength(),
                    new int[]{Color.TRANSPARENT,borderSettings.getEndColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(0,0);
            path.lineTo(canvas.getWidth(),0);
            path.lineTo(canvas.getWidth(),getmHeight()*borderSettings.getPosition());
            path.lineTo(0,getmHeight()*borderSettings.getPosition());
            path.close();
            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());

            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition()), canvas.getWidth() / 2.0f, (getmHeight() * borderSettings.getPosition()) - (getmHeight() * borderSettings.getPosition()) * borderSettings.getGradientStrength(),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);

            paint.setShader(null);

            paint.setColor(c);

        }
        // Style 8: the left band, fading towards position × width.
        if (borderSettings.getStyle() == 8) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.getPosition(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.getPosition())-(canvas.getWidth()*borderSettings.getPosition())*borderSettings.getGradientStrength(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);

            paint.setColor(c);

        }
        // Style 7: the right band, fading in towards the right edge.
        if (borderSettings.getStyle() == 7) {
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), getmHeight());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.getPosition(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.getPosition())+(canvas.getWidth()-(canvas.getWidth()*borderSettings.getPosition()))*borderSettings.getGradientStrength(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);

            paint.setColor(c);

        }
        // Style 9: the left band in the main colour, then the right band from the end position in
        // the end colour.
        if (borderSettings.getStyle() == 9) {
           path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getPosition(), getmHeight());
            path.lineTo(0, getmHeight());
            path.close();

            drawBlurredPath(canvas, path);

            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.getPosition(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.getPosition())-(canvas.getWidth()*borderSettings.getPosition())*borderSettings.getGradientStrength(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.getColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getEndPosition(), 0);
            path.lineTo(canvas.getWidth()*borderSettings.getEndPosition(), getmHeight());
            path.lineTo(canvas.getWidth(), getmHeight());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled()&&borderSettings.getGradientStrength()!=0) {
                paint.setShader(new LinearGradient(canvas.getWidth()*borderSettings.getEndPosition(), (getmHeight()/2.0f), (canvas.getWidth()*borderSettings.getEndPosition())+(canvas.getWidth()-(canvas.getWidth()*borderSettings.getEndPosition()))*borderSettings.getGradientStrength(), (getmHeight()/2.0f),
                 new int[]{Color.TRANSPARENT,borderSettings.getEndColor()} , null, Shader.TileMode.CLAMP));
                }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(c);
            paint.setMaskFilter(null);
        }

        // The style 10 stroke is 2 % of size. With drawingWidth 540 at half zoom the stroke is
        // 10.8 px, so on-screen frame lines get thinner as the view zooms out.
        if (borderSettings.getStyle()==10) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size * 0.02f);

            int[] colorList = {borderSettings.getColor(), AppUtils.withAlpha(borderSettings.getColor(), 100), AppUtils.withAlpha(borderSettings.getColor(), 10)};

            paint.setShader(new LinearGradient(0, 0, getmWidth()*borderSettings.getPosition(), 0, colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, getmWidth()*borderSettings.getPosition(), 0, paint);


            paint.setShader(new LinearGradient(0, 0, 0, getmHeight()*borderSettings.getPosition(), colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, getmHeight()*borderSettings.getPosition(), paint);


            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.getPosition(), getmHeight(), colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.getPosition(), getmHeight(), paint);


            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth(), getmHeight() - getmHeight()*borderSettings.getPosition(), colorList, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight() - getmHeight()*borderSettings.getPosition(), getmWidth(), getmHeight(), paint);

            if (borderSettings.getBlurRadius() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);

                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth()*borderSettings.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, getmWidth()*borderSettings.getPosition(), 0, paint);
                canvas.drawLine(0, 0, 0, getmHeight()*borderSettings.getPosition(), paint);
                canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - getmWidth()*borderSettings.getPosition(), getmHeight(), paint);
                canvas.drawLine(getmWidth(), getmHeight() - getmHeight()*borderSettings.getPosition(), getmWidth(), getmHeight(), paint);
                paint.setMaskFilter(null);
            }

            paint.setStrokeWidth(strock);
            paint.setColor(c);
            paint.setShader(null);
        }
        // Style 13: the stroked corner marks, 0.8 % of size wide.
        if (borderSettings.getStyle()==13) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size * 0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float lx;
            float ly;
            float radius=getmWidth()*borderSettings.getPosition();
            lx = getmWidth()*0.06f;
            ly = getmHeight()*0.06f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx + radius, getmHeight()*0.03f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.07f, getmHeight()*0.3f + ly);

            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            lx = getmWidth()*0.94f;
            ly = getmHeight()*0.94f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx - radius, getmHeight()*0.97f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.93f, getmHeight()*0.7f);
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strock);
            paint.setColor(c);
        }
        // Style 11: filled corner triangles sized position × width × 0.1.
        if (borderSettings.getStyle()==11) {
            int c = paint.getColor();
            float strock = paint.getStrokeWidth();
            float lx = 0 + getmWidth()*0.01f;
            float ly = 0 + getmHeight()*0.01f;
            float r2 = getmWidth()*0.02f;
            float radius=(getmWidth()*borderSettings.getPosition())  * 0.1f;
            path.reset();
            path.moveTo(0 + radius, 0 + getmHeight()*0.01f);
            path.lineTo(lx, ly);
            path.lineTo(r2, ly + getmHeight()*0.7f);
            path.close();
            path.moveTo(0 + radius, ly);
            path.lineTo(getmWidth() - lx, 0 + radius);
            path.lineTo(getmWidth() - lx, ly);
            path.close();
            path.moveTo(r2, getmHeight() - radius);
            path.lineTo(r2, getmHeight() - ly);
            path.lineTo(getmWidth() - lx, getmHeight() - radius * 0.3f);
            path.close();
            path.moveTo(getmWidth() - radius, getmHeight() - radius * 0.3f);
            path.lineTo(getmWidth() - lx, getmHeight() - radius * 0.3f);
            path.lineTo(getmWidth() - lx, getmHeight()*0.3f);
            path.close();


            drawBlurredPath(canvas, path);


            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setColor(c);
        }
        // Dot radius and spacing also follow size: 0.8 % and 4 % of drawingWidth.
        if (borderSettings.getStyle()==12) {
            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);
            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);

            paint.setPathEffect(pathDashPathEffect);
            float lx = getmWidth()*0.06f;
            float ly = getmHeight()*0.06f;
            float radius=getmWidth()*borderSettings.getPosition();
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx + radius, getmHeight()*0.03f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.07f, getmHeight()*0.3f + ly);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            lx = getmWidth()*0.94f;
            ly = getmHeight()*0.94f;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx - radius, getmHeight()*0.97f);
            path.moveTo(lx, ly);
            path.lineTo(getmWidth()*0.93f, getmHeight()*0.6f);
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }

        // Style 14: dotted horizontal lines at position and its mirror.
        if (borderSettings.getStyle()==14) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*0.04f;
            float ly = 0 + getmHeight()*borderSettings.getPosition();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(r2, ly);
            path.moveTo(lx,r3 );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Style 15: dotted vertical lines at position × width and its mirror.
        if (borderSettings.getStyle()==15) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.getPosition();
            float ly = 0 + getmHeight()*0.04f;

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx, r3);
            path.moveTo(r2,ly );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Style 19: vertical lines stamped with small rectangles.
        if (borderSettings.getStyle()==19) {

            dashPath.reset();
            dashPath.addRect(0,0,(size*0.016f),(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.getPosition();
            float ly = 0 + getmHeight()*0.04f;

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(lx, r3);
            path.moveTo(r2,ly );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Style 18: horizontal lines stamped with small rectangles.
        if (borderSettings.getStyle()==18) {

            dashPath.reset();
            dashPath.addRect(0,0,(size*0.016f),(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);
            float lx = 0 + getmWidth()*0.04f;
            float ly = 0 + getmHeight()*borderSettings.getPosition();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.moveTo(lx, ly);
            path.lineTo(r2, ly);
            path.moveTo(lx,r3 );
            path.lineTo(r2, r3);

            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }

        // Style 17: the dashed inset rectangle.
        if (borderSettings.getStyle()==17) {
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.008f);
            paint.setStyle(Paint.Style.STROKE);

            float[] intervals = new float[] {(size*0.016f), (size*0.01f)};

            DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);

            paint.setPathEffect(dashPathEffect);

            float lx = 0 + getmWidth()*borderSettings.getPosition();
            float ly = 0 + getmHeight()*borderSettings.getPosition();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
             int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Style 16: the inset rectangle traced with circle stamps.
        if (borderSettings.getStyle()==16) {

            dashPath.reset();
            dashPath.addCircle(0,0,(size*0.008f), Path.Direction.CCW);
            rotation=(size*0.04f);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath, rotation, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pathDashPathEffect);


            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float lx = 0 + getmWidth()*borderSettings.getPosition();
            float ly = 0 + getmHeight()*borderSettings.getPosition();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
            int c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
        }
        // Style 20: the plain stroked inset rectangle.
        if (borderSettings.getStyle()==20) {
            float strock = paint.getStrokeWidth();
            paint.setStrokeWidth(size*0.007f);
            paint.setStyle(Paint.Style.STROKE);
            float lx = 0 + getmWidth()*borderSettings.getPosition();
            float ly = 0 + getmHeight()*borderSettings.getPosition();

            float r2=getmWidth() - lx;
            float r3=getmHeight() - ly;
            path.reset();
            path.addRect(lx,ly,r2,r3, Path.Direction.CCW);
            drawBlurredPath(canvas, path);
          int  c=paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(strock);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        // Restores the alpha and clears the mask filter, as drawDecoration does.
        paint.setAlpha(alpha);
        paint.setMaskFilter(null);
        }
    }

    /**
     * Shows the loading view set by setLoadingModel if it is not already visible; hideView hides
     * it again.
     */
    public final void showLoadingModel() {
        if (anchorView == null) return;
        if (anchorView.getVisibility() == View.VISIBLE) return;
        anchorView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a w × h canvas: a hidden colour picker, the frame bitmap, a selection overlay sized
     * from the screen's shorter side and a fit-to-view zoom, then starts the loading pass at index
     * 0. Non-positive sizes are ignored. overlayBitmap is built only at the end of that pass, and
     * onDraw draws nothing until it exists.
     */
    public final void initDrawingCanvas(int w, int h) {
        if (w <= 0 || h <= 0) return;
        offsetY = 1f;
        offsetX = 1f;
        scale = 1f;
        drawingWidth = w;
        drawingHeight = h;
        background = new PlusButton(new app.drawable.Layer(), w, h);
        // The colour picker stays hidden until placeTextEntity puts it on the canvas.
        background.visible = background.active = false;
        canvasMinSize = Math.min(w, h);
        baseBitmap = Bitmap.createBitmap(w, h, AppUtils.getBitmapConfig());
        canvas = new Canvas(baseBitmap);
        borderRenderer = new SelectionOverlay(getContext(), AppUtils.getScreenMinSize(AppUtils.getActivity(getContext())), AppUtils.getBitmapConfig());

        fitBitmapToView(baseBitmap);
        applyEntityAt(0, w, h);
    }

    /**
     * Animates back to zoom 1 with the canvas centred. ObjectAnimator finds setScaleFactor,
     * setDrawingTranslationX and setDrawingTranslationY by these property names, so those setters
     * must keep their names. It returns early when the zoom is 1 and both offsets are 0.
     */
    public final void animateReset() {
        if (baseBitmap == null) return;
        if (scale == 1f && offsetX == 0 && offsetY == 0) return; // already default

        float normalScale = 1f;
        float centeredTx = (getWidth() - baseBitmap.getWidth() * normalScale) / 2f;
        float centeredTy = (getHeight() - baseBitmap.getHeight() * normalScale) / 2f;

        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this, "scaleFactor", scale, normalScale);
        ObjectAnimator txAnim = ObjectAnimator.ofFloat(this, "drawingTranslationX", offsetX, centeredTx);
        ObjectAnimator tyAnim = ObjectAnimator.ofFloat(this, "drawingTranslationY", offsetY, centeredTy);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleAnim, txAnim, tyAnim);
        set.start();
    }

    public Bitmap getBitmapCanvas() {
        return baseBitmap;
    }

    public int getCanvasMinSize() {
        return canvasMinSize;
    }

    public PlaceholderItem getCurrentRectSelect() {
        return currentRectSelect;
    }

    public Point getCustom_dimension() {
        return customDimension;
    }

    public Layer getLastEntitySelect() {
        return lastEntity;
    }

    public String getLastTabSelect() {
        return lastTabSelect;
    }

    public PlusButton getPickerColorEntity() {
        return background;
    }

    public Layer getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public EditorState getSelectedTemplate() {
        return template;
    }

    public LayerLoader.ColorItem getShapeMaskEntity() {
        return null;
    }

    public Stack<Pair<Layer, EditAction>> getUndoneEntity() {
        return undoStack;
    }

    public BorderSettings getmBorder() {
        return borderSettings;
    }

    public Bitmap getmCopyBitmap() {
        return overlayBitmap;
    }

    /**
     * Canvas height, or 1 without a frame bitmap, so divisions by it never divide by zero.
     */
    public int getmHeight() {
        return baseBitmap != null ? baseBitmap.getHeight() : 1;
    }

    public SelectionOverlay getmToolEntitySelected() {
        return borderRenderer;
    }

    /**
     * Canvas width, or 1 without a frame bitmap, for the same reason.
     */
    public int getmWidth() {
        return baseBitmap != null ? baseBitmap.getWidth() : 1;
    }

    /**
     * From API level Q on, asks the system not to treat drags inside the left and right
     * gesture-inset strips as system gestures, so edge drags reach the canvas. getRootWindowInsets
     * is null before the view is attached, and the resulting exception is caught.
     */
    public final void updateSystemGestureExclusion() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exclusionRects.clear();

                WindowInsets insets = getRootWindowInsets();
                Insets gestureInsets = insets.getSystemGestureInsets();

                Rect leftRect = new Rect(
                        0,
                        0,
                        gestureInsets.left,
                        getHeight()
                );

                Rect rightRect = new Rect(
                        getRight() - gestureInsets.right,
                        0,
                        getRight(),
                        getHeight()
                );

                exclusionRects.add(leftRect);
                exclusionRects.add(rightRect);

                setSystemGestureExclusionRects(exclusionRects);
            }
        } catch (Exception e) {
            // Safety: never crash app
        }
    }

    /**
     * Recycles overlayBitmap through BitmapHelper.recycle; the field keeps its reference.
     */
    public final void recycleCopyBitmap() {
        BitmapHelper.recycle(overlayBitmap);
    }

    public final void redraw() {
        invalidate();
    }

    /**
     * Recomputes the gesture-exclusion strips whenever the view's bounds change.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            updateSystemGestureExclusion();
        }
    }

    /**
     * Showing or hiding the system bars changes the gesture insets, so the strips are recomputed.
     */
    @Override
    public final void onWindowSystemUiVisibilityChanged(int visibility) {
        super.onWindowSystemUiVisibilityChanged(visibility);
        updateSystemGestureExclusion();
    }

    public void setCustom_dimension(Point custom_dimension) {
        this.customDimension = custom_dimension;
        // prepareRender reads the custom export size (cursor 23) as lastTouchPoint.
        this.lastTouchPoint = custom_dimension;
    }

    public void setDrawingTranslationX(float value) {
        this.offsetX = value;
        redraw();
    }

    public void setDrawingTranslationY(float value) {
        this.offsetY = value;
        redraw();
    }

    public void setLoadingModel(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setMotionViewCallback(EditorCallback listener2) {
        this.listener = listener2;
    }

    public void setMoveZoom(boolean moveZoom) {
        isEditable = moveZoom;
    }

    /**
     * Sets template.cursor, the export format that prepareRender switches on. It is ignored before
     * a template exists.
     */
    public void setResizeType(int type) {
        if(template!=null)
            template.cursor=type;
    }

    public void setScale(boolean zoom) {
    }

    public void setScaleFactor(float value) {
        this.scale = value;
        redraw();
    }

    public void setTextTool(TextBitmapRenderer textTool) {
        this.overlayLayer = textTool;
    }

    public void setTransparentBg(CheckerDrawable mTransparentBg) {
        this.effect = mTransparentBg;
    }

    /**
     * Sets isScaling, not the zoom: onDown then ignores touches, and the right and bottom handles
     * apply their 15 px dead zone.
     */
    public void setZoom(boolean isScale) {
        this.isScaling = isScale;
    }

    public void setmCopyBitmap(Bitmap mCopyBitmap) {
        this.overlayBitmap = mCopyBitmap;
    }

    public void setupEntityZoom(Layer entity) {
    }

    /**
     * Two-finger rotation of the selected layer. trySnapRotation sees the would-be angle (mod 360)
     * first. Only when it does not take over is the detector's delta applied, negated once per
     * mirror axis as with the rotate handle.
     */
    public final class RotateListener extends LayerEntity.RotationGestureListener {
        @Override
        public final void onRotate(LayerEntity detector) {
            Layer entity = selectedEntity;
            if (entity != null) {
                app.drawable.Layer layer = entity.getTransform();
                float m = -detector.getRotationDelta();
                if (!entity.trySnapRotation((layer.rotation + m) % 360.0f)) {
                    float m1 = -detector.getRotationDelta();
                    if (selectedEntity.getTransform().mirrorX) {
                        m1 *= -1.0f;
                    }
                    if (selectedEntity.getTransform().mirrorY) {
                        m1 *= -1.0f;
                    }
                    selectedEntity.getTransform().rotate(m1);
                }
                entity.setTransformed(true);
                if (listener != null) {
                    RotateFragment a = RotateFragment.current;
                    if (a != null) {
                        a.updateStatus();
                    }
                    int disableDisplay = BasicToolFragment.DEFAULT_ID;
                }
                invalidate();
            }
        }

        @Override
        public final void onRotateEnd() {
            // Marks the overlay with hitType 9 so the final lift treats the gesture like a pinch;
            // borderRenderer must exist here.
            borderRenderer.hitType = 9;
        }
    }

    /**
     * Pinch scaling of the selected layer. Each step also calls onEntityDeselected on the host
     * with the current selection, which may be null.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The listener must be a SelectionListener2, or this cast throws on
            // every scale step.
            if (listener != null)
                ((SelectionListener2) listener).onEntityDeselected(selectedEntity);
            Layer entity = selectedEntity;
            if (entity != null) {
                app.drawable.Layer layer = entity.getTransform();
                // Additive step: scale + (factor − 1), so 1.0 with factor 1.1 gives 1.1. Only the
                // new y scale is checked against 0.05 to 4; x takes the same increment.
                float m = detector.getScaleFactor() - 1.0f;
                float m_scale_y = layer.scaleY + m;
                float m_scale_x = layer.scaleX + m;
                if (m_scale_y >= 0.05f && m_scale_y <= 4.0f) {
                    layer.scaleY = m_scale_y;
                    layer.scaleX = m_scale_x;
                    entity.setTransformed(true);
                }
                invalidate();
            }
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // At the start of a pinch on a layer: mark it as a pinch (hitType 9), clear the host's
            // selection UI, and let text layers rewrap once unless they are in the middle of an
            // update.
            if (selectedEntity != null) {
                borderRenderer.hitType = 9;
                if (listener != null) {
                    ((SelectionListener2) listener).clearSelection();
                }
                if (selectedEntity instanceof StyledTextDrawable) {
                    StyledTextDrawable styledTextDrawable = (StyledTextDrawable) selectedEntity;
                    if (!styledTextDrawable.updating) {
                        styledTextDrawable.rewrapTextSafely();
                    }
                }
                if (selectedEntity instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) selectedEntity;
                    if (!textLayer.updatePending) {
                        textLayer.rebuildTextFromLayout();
                    }
                }
            }
            return super.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

    /**
     * Tap detector callbacks; onDown carries all of the selection, handle and double-tap logic,
     * working in canvas pixels.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.OnGestureListener
        public final void onLongPress(MotionEvent motionEvent) {
        }

        /**
         * A tap-up on a selected layer asks the host to toggle that layer's selection.
         */
        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            if (MotionView.this.listener != null && MotionView.this.getSelectedEntity() != null) {
                EditorCallback gradientSwatchListener = MotionView.this.listener;
                Layer selectedEntity = MotionView.this.getSelectedEntity();
                ((SelectionListener2) gradientSwatchListener).toggleEntitySelection(selectedEntity);
            }
            return super.onSingleTapUp(motionEvent);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent motionEvent) {
            MotionView motionView = MotionView.this;
            // Every down re-arms the 15 px move threshold.
            motionView.awaitingMoveThreshold = true;
            // While isScaling is set, the touch is ignored entirely.
            if (motionView.isScaling) {
                return true;
            }
            // A second touch within 300 ms is handled as a double tap
            if (motionView.hasMoved && System.currentTimeMillis() - motionView.downTime <= 300) {
                // Double tap. An editable, selectable selected layer re-enables the overlay and
                // opens its editor, except that single-line text opens tool 36, and styled text
                // with visibleFlag, shown text stickers and all other types only consume the tap.
                // With no such layer, the view animates back to its default zoom and the host
                // closes its tools.
                motionView.hasMoved = false;
                if (motionView.listener != null) {
                    Layer selectedEntity = motionView.selectedEntity;
                    if (selectedEntity != null && selectedEntity.getProperties().selectable && motionView.selectedEntity.getProperties().enabled) {
                        if (motionView.borderRenderer != null) {
                            motionView.borderRenderer.enabled = true;
                        }
                        SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                        if (selectedEntity instanceof TextLayer) {
                            if (((app.drawable.TextLayer) selectedEntity.model).maxLines == 1) {
                                selectionListener2.host.showTool(36);
                                return true;
                            }
                        } else if (selectedEntity instanceof StyledTextDrawable) {
                            if (((MediaLayer) selectedEntity.model).visibleFlag) {
                                return true;
                            }
                        } else if (selectedEntity instanceof TextSticker) {
                            if (((app.drawable.ShapeLayer) selectedEntity.model).shown) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                        NewStudioActivity.editEntity(selectionListener2.host, selectedEntity);
                        return true;
                    }
                }
                motionView.animateReset();
                if (motionView.listener != null) {
                    ((SelectionListener2) motionView.listener).activity.closeTools();
                }
                return true;
            }
            // First tap: starts the double-tap window.
            motionView.isVisible = false;
            motionView.hasMoved = true;
            motionView.downTime = System.currentTimeMillis();
            if (motionView.getSelectedTemplate() == null || motionView.getSelectedTemplate().undoStack == null) {
                return true;
            }
            // A touch inside an existing rectangle selection makes that rectangle current and
            // clears the layer selection.
            Iterator iterator = motionView.entities.iterator();
            while (iterator.hasNext()) {
                PlaceholderItem placeholderItem = (PlaceholderItem) iterator.next();
                if (placeholderItem.contains(new PointF(motionEvent.getX(), motionEvent.getY()))) {
                    motionView.currentRectSelect = placeholderItem;
                    motionView.selectedEntity = null;
                    if (motionView.borderRenderer != null) {
                        motionView.borderRenderer.hidden = true;
                    }
                    return true;
                }
            }
            // A rectangle elsewhere: its delete handle soft-deletes the group and refreshes the
            // host, and its duplicate handle calls notifyEntityListener. Any other touch discards
            // the rectangle.
            if (motionView.currentRectSelect != null) {
                SelectionOverlay borderRenderer = motionView.borderRenderer;
                if (borderRenderer != null && borderRenderer.enabled) {
                    borderRenderer.hitTest(motionEvent.getX(), motionEvent.getY());
                    if (motionView.borderRenderer.isAnyHit()) {
                        motionView.hasMoved = false;
                    }
                    if (motionView.borderRenderer.isDeleteHit()) {
                        motionView.removeSelectionGroup();
                        if (motionView.listener != null) {
                            SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                            selectionListener2.host.showTool(21);
                            NewStudioActivity.refreshLayers(selectionListener2.host);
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
            // Handle checks for the selected layer; the picker and gradient items have none.
            if (current != null && !(current instanceof PlusButton) && !(current instanceof GradientItem)) {
                current.touched = true;
                SelectionOverlay borderRenderer = motionView.borderRenderer;
                if (borderRenderer != null && borderRenderer.enabled) {
                    borderRenderer.hitTest(motionEvent.getX(), motionEvent.getY());
                    // Any handle hit cancels the double-tap window, so pressing a handle twice
                    // does not open the editor.
                    if (motionView.borderRenderer.isAnyHit()) {
                        motionView.hasMoved = false;
                    }
                    if (motionView.borderRenderer.isDeleteHit()) {
                        motionView.deleteEntity(motionView.selectedEntity);
                        if (motionView.listener != null) {
                            SelectionListener2 selectionListener2 = (SelectionListener2) motionView.listener;
                            selectionListener2.host.showTool(21);
                            NewStudioActivity.refreshLayers(selectionListener2.host);
                        }
                        return true;
                    }
                    // Hit type 8 is consumed without further action.
                    if (motionView.borderRenderer.hitType == 8) {
                        return true;
                    }
                    // Rotate handle: stores the finger's angle around the layer centre in pivotY
                    // as the base for the first step.
                    if (motionView.borderRenderer.isRotateHit()) {
                        float rotation = motionView.selectedEntity.getProperties().rotation;
                        Layer entity = motionView.selectedEntity;
                        motionView.pivotY = PurchaseVerifier.angleBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        if (motionView.listener != null) {
                            ((SelectionListener2) motionView.listener).onTransformStart();
                        }
                        return true;
                    }
                    if (motionView.borderRenderer.isScaleHit()) {
                        Layer entity = motionView.selectedEntity;
                        // Scale handle: stores the start spacing in lastTouchX, the layer centre
                        // as the anchor the lift re-centres on, and the start scales, y into downX
                        // and x into downY. Straight styled text and TextLayer rewrap first, so
                        // the gesture starts from their current layout.
                        motionView.lastTouchX = PurchaseVerifier.distanceBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        motionView.selectedEntity.transforming = true;
                        Layer background = motionView.selectedEntity;
                        if (background instanceof StyledTextDrawable) {
                            StyledTextDrawable cloneHolder = (StyledTextDrawable) background;
                            if (cloneHolder.hasCurve()) {
                                motionView.borderRenderer.selectedPoint = cloneHolder.getCenterPoint();
                            } else {
                                motionView.borderRenderer.selectedPoint = cloneHolder.getCenterPoint();
                                float textSize2 = ((MediaLayer) cloneHolder.model).style.textSize;
                                cloneHolder.rewrapTextSafely();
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
                            float textSize3 = ((app.drawable.TextLayer) cloneHolder5.model).style.textSize;
                            cloneHolder5.rebuildTextFromLayout();
                        }
                        SelectionOverlay borderRenderer4 = motionView.borderRenderer;
                        float scalePixel = motionView.selectedEntity.getProperties().scaleY;
                        float otherscalePixel = motionView.selectedEntity.getProperties().scaleX;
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
                    // Corner 4 or 5: stores the start spacing and the value the drag will change.
                    // That is the styled-text width (duration), the letter spacing, the shape
                    // width or left position, or scaleY for other types. Otherwise the start
                    // scales are stored as for the scale handle.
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
                                if (!imageEntity.hasCurve()) {
                                    imageEntity.rewrapTextSafely();
                                    motionView.borderRenderer.downX = ((MediaLayer) imageEntity.model).duration;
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
                                layer.rebuildTextFromLayout();
                                motionView.borderRenderer.downX = ((app.drawable.TextLayer) layer.model).letterSpacing;
                                useEntityScale = false;
                            }
                        } else if (cloneHolder6 instanceof ShapeLayer) {
                            ShapeLayer imageEntity4 = (ShapeLayer) cloneHolder6;
                            if (motionView.borderRenderer.isCornerHit4()) {
                                motionView.borderRenderer.downX = imageEntity4.geometry.width;
                            } else {
                                motionView.borderRenderer.downX = imageEntity4.model.translateX;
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
                    // Corner 7 or 6: the vertical counterparts, storing the styled-text height
                    // (speed), the line spacing, the shape height or position[1], or scaleX for
                    // other types.
                    if (motionView.borderRenderer.isCornerHit7() || motionView.borderRenderer.isCornerHit6()) {
                        Layer entity = motionView.selectedEntity;
                        motionView.lastTouchX = PurchaseVerifier.distanceBetween(entity.centerX, entity.centerY, motionEvent.getX(), motionEvent.getY());
                        motionView.selectedEntity.transforming = true;
                        Layer cloneHolder7 = motionView.selectedEntity;
                        boolean useEntityScale = true;
                        if (cloneHolder7 instanceof StyledTextDrawable) {
                            if (motionView.borderRenderer.isCornerHit7()) {
                                StyledTextDrawable imageEntity5 = (StyledTextDrawable) motionView.selectedEntity;
                                if (!imageEntity5.hasCurve()) {
                                    imageEntity5.rewrapTextSafely();
                                    motionView.borderRenderer.downX = ((MediaLayer) imageEntity5.model).speed;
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
                                layer2.rebuildTextFromLayout();
                                motionView.borderRenderer.downX = ((app.drawable.TextLayer) layer2.model).lineSpacing;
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
                    // No handle was hit, so only the anchor is refreshed to the layer centre.
                    motionView.borderRenderer.selectedPoint = motionView.selectedEntity.getCenterPoint();
                }
            }
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            PointF pointF1 = new PointF(x, y);
            Layer result = null;
            // Hit test from the top of the stack down: the first visible, enabled, selectable ADD
            // layer that contains the touch wins.
            for (int i2 = motionView.template.undoStack.size() - 1; i2 >= 0; i2--) {
                Pair bloc = motionView.template.undoStack.get(i2);
                Layer first = (Layer) bloc.first;
                if (first.visible && bloc.second == EditAction.ADD && first.getTransform().enabled && ((Layer) bloc.first).getTransform().selectable && ((Layer) bloc.first).contains(pointF1)) {
                    result = (Layer) bloc.first;
                    break;
                }
            }
            if (result != null && motionView.borderRenderer != null) {
                motionView.borderRenderer.enabled = true;
            }
            // If another layer also lies under the touch, a transparent pixel on the upper layer
            // may hand the touch down to it.
            if (result != null && !(result instanceof PlusButton)) {
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                PointF pointF2 = new PointF(x2, y2);
                Layer underneath = null;
                for (int i3 = motionView.template.undoStack.size() - 1; i3 >= 0; i3--) {
                    Pair candidate = motionView.template.undoStack.get(i3);
                    if (((Layer) candidate.first).getProperties().enabled && ((Layer) candidate.first).getProperties().selectable) {
                        Layer candidateEntity = (Layer) candidate.first;
                        if (candidateEntity.visible && candidate.second == EditAction.ADD && candidate.first != result && candidateEntity.contains(pointF2)) {
                            underneath = (Layer) candidate.first;
                            break;
                        }
                    }
                }
                if (underneath != null) {
                    // A transparent pixel under the touch passes the touch to the entity underneath
                    try {
                        // Samples the upper layer's bitmap at the touch point, relative to the
                        // layer's position. If that pixel is transparent, the row is scanned to
                        // the right, then to the left from the touch. The lower layer wins only
                        // when the scan finds no opaque pixel and the lower layer is opaque at the
                        // touch. Out-of-range coordinates throw and are logged, and the upper
                        // layer is kept.
                        int pixel = result.getBitmap().getPixel((int) (motionEvent.getX() - result.position[0]), (int) (motionEvent.getY() - result.position[1]));
                        if (pixel == 0) {
                            int startX = (int) (motionEvent.getX() - result.position[0]);
                            int mMaxX = result.getBitmap().getWidth();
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
            // Extra handles are shown for TextLayer, and for styled text with visibleFlag and a
            // mask.
            SelectionOverlay borderRenderer = motionView.borderRenderer;
            if (borderRenderer != null) {
                boolean showExtraHandles;
                if (result instanceof StyledTextDrawable) {
                    MediaLayer mediaLayer = (MediaLayer) ((StyledTextDrawable) result).model;
                    showExtraHandles = mediaLayer.visibleFlag && mediaLayer.mask != null;
                } else {
                    showExtraHandles = result instanceof TextLayer;
                }
                borderRenderer.showExtraHandles = showExtraHandles;
            }
            Layer previous = motionView.selectedEntity;
            // The selection changed: swap the flags, then report the new layer or, for an empty
            // tap, close the host's tools and show the layer list.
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
            // Touching anything but the picker commits a pending colour pick.
            if (!(motionView.selectedEntity instanceof PlusButton)) {
                PlusButton background = motionView.background;
                if (background != null && background.active) {
                    background.active = false;
                    motionView.commitTempEntity();
                }
            }
            // Empty tap: create the rectangle selection once, or reuse it, and anchor it at the
            // touch as canvas fractions, so 540 on a 1080-wide canvas gives 0.5.
            if (motionView.selectedEntity == null && !motionView.isScaling) {
                if (motionView.currentRectSelect == null) {
                    motionView.currentRectSelect = new PlaceholderItem(new app.drawable.Layer(), motionView.getmWidth(), motionView.getmHeight());
                    motionView.currentRectSelect.setPaint(motionView.paint2);
                    motionView.currentRectSelect.setMotionView(motionView);
                    motionView.entities.add(motionView.currentRectSelect);
                }
                Layer rectSelect = motionView.currentRectSelect;
                rectSelect.active = true;
                rectSelect.model.translateX = motionEvent.getX() / motionView.getmWidth();
                motionView.currentRectSelect.model.translateY = motionEvent.getY() / motionView.getmHeight();
                if (motionView.borderRenderer != null) {
                    motionView.borderRenderer.hidden = true;
                }
            }
            return true;
        }
    }

    /**
     * Drag handling for the selected layer, the colour picker and the rectangle group. Deltas
     * arrive in canvas pixels and are stored as canvas fractions.
     */
    public final class MoveGestureListener extends EntityDrawer.MoveListener {

        @Override
        public final boolean onMove(EntityDrawer gestureDrawer) {
            PointF eventDelta = gestureDrawer.focusDelta;
            if (eventDelta == null)
                return false;
            // Empty steps are ignored.
            if (eventDelta.y == 0 && eventDelta.x == 0)
                return false;
            // The pressed finger has moved before reaching threshold —
            // check if it's exceeded the threshold
            boolean suppress = false;
            // Each step is tested on its own: a single step of 15 px or more on either axis
            // releases the threshold, and smaller steps are dropped until then.
            if (awaitingMoveThreshold && selectedEntity != null) {
                if (Math.abs(eventDelta.x) >= 15f
                        || Math.abs(eventDelta.y) >= 15f) {
                    awaitingMoveThreshold = false;
                } else {
                    suppress = true;
                }
            }
            if (suppress) return false;

            // While a handle of the selection overlay is touched the entity is not moved
            if (borderRenderer != null && selectedEntity != null) {
                SelectionOverlay bd = borderRenderer;
                // Dragging a selected layer re-enables the overlay. Handle drags are left to
                // TouchListener, so this listener does nothing for them.
                if (!bd.enabled) {
                    bd.enabled = true;
                }
                if (bd.isScaleHit()) return false;
                if (borderRenderer.isRotateHit()) return false;
                if (borderRenderer.isCornerHit4() || borderRenderer.isCornerHit5()
                        || borderRenderer.isCornerHit6() || borderRenderer.isCornerHit7()) {
                    return false;
                }
                if (borderRenderer.isDeleteHit()) return false;
                if (borderRenderer.isDuplicateHit()) return false;

                // hitType 9 marks a pinch or a two-finger rotation, during which the layer is not
                // moved.
                if (borderRenderer.hitType == 9) {
                    return false;
                }
            }

            // The picker takes the colour of baseBitmap under its position, which never includes
            // the picker itself, since setup draws it outside the frame.
            if (selectedEntity instanceof PlusButton) {
                PlusButton ce = (PlusButton) selectedEntity;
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
            // a SelectionListener2 or the cast throws.
            if (listener != null) {
                isInteractive = false;
                ((SelectionListener2) listener).clearSelection();
            }

            PointF delta = gestureDrawer.focusDelta;

            // Group move: shifts the rectangle and every member by the same canvas fraction; 27 px
            // on a 1080-wide canvas is 0.025.
            if (currentRectSelect != null && currentRectSelect.selected) {
                float dx = delta.x / getmWidth();
                float dy = delta.y / getmHeight();
                float nlt = currentRectSelect.transform.translateX + dx;
                float ntp = currentRectSelect.transform.translateY + dy;

                if (!currentRectSelect.selected || !currentRectSelect.enabled) {
                    return true;
                }
                currentRectSelect.transform.translateX = nlt;
                currentRectSelect.transform.translateY = ntp;

                for (int i = currentRectSelect.items.size() - 1; i >= 0; i--) {
                    Layer entity = (Layer) currentRectSelect.items.get(i);
                    // needReverse is true when skew, mirror or rotation is set; only then is the
                    // matrix rebuilt around the translate.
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
                // With no selected layer, nothing moves.
                if (selectedEntity == null) return true;
                float dx = delta.x / getmWidth();
                float dy = delta.y / getmHeight();
                float nlt = selectedEntity.getTransform().translateX + dx;
                float ntp = selectedEntity.getTransform().translateY + dy;

                boolean needReverse = false;
                float _sx = 0, _sy = 0, _r = 0;
                boolean _fx = false, _fy = false;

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

                    // canMoveTo can refuse a position, and a refused step leaves the layer where
                    // it was.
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
                    // The picker moves freely, without the transform reset or the canMoveTo check.
                    selectedEntity.getTransform().translateX = nlt;
                    selectedEntity.getTransform().translateY = ntp;
                }
                selectedEntity.changed = true;
            }
            invalidate();

            return true;
        }
    }}
