package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import callback.MotionListener;
import detector.EntityDrawer;
import detector.LayerEntity;
import app.drawable.CheckerDrawable;
import app.editor.BasicToolFragment;
import app.editor.RotateFragment;
import gesture.GestureHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity.SelectionListener2;
import types.EditAction;
import app.editor2.BorderSettings;
import state.EditorState;
import app.editor2.SelectionOverlay;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import sticker.GroupLayer;
import app.sticker.Layer;
import app.sticker.PlusButton;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.TextBitmapRenderer;
import util.PurchaseVerifier;

import java.util.ArrayList;
import java.util.Random;

/**
 * This view holds the editable layers and turns touch gestures into changes of their transforms,
 * sizes and undo history.
 */
public class MotionView extends FrameLayout implements MotionListener {
    public static final int DEFAULT_ROTATING_DISABLE;

    public EditorState template;
    public PlusButton background;
    public View anchorView;
    public TextBitmapRenderer overlayLayer;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public CheckerDrawable effect;
    public EditorCallback listener;
    public int mode;
    public Canvas canvas;
    public long lastTapTime;
    public int activePointerId;
    public boolean awaitingMoveThreshold;
    public float rotation;
    public int drawingWidth;
    public int drawingHeight;
    public Paint paint;
    public BorderSettings borderSettings;
    public boolean isResizing;
    public boolean isLocked;
    public Layer lastEntity;
    public long downTime;
    public int anchorX;
    public ImageButton editButton;
    public ImageButton deleteButton;
    public final Random random = new Random();
    public final ArrayList entities = new ArrayList<>();
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    // Current scale factor.
    public float scale = 1.0F;
    public final float[] point = new float[2];
    public final float[] endPoint = new float[2];
    public boolean hasMoved = false;
    public float lastTouchX = 0.0F;
    public boolean isEditable = true;
    public boolean isVisible = true;
    public ArrayList pendingEntities = new ArrayList<>();
    public Paint paint2 = new Paint();
    public Path path;
    public SelectionOverlay borderRenderer;
    public Paint borderPaint;
    // Here lives the scale magic.
    public ScaleGestureDetector scaleDetector;
    public LayerEntity rotationDetector;
    public EntityDrawer dragHandler;
    public GestureHelper gestureHelper;

    public interface EditorCallback {
    }

    public TouchListener touchListener = new TouchListener();

    /**
     * This routes every touch on the view. A drag claimed by handleTouchEvent ends the handling
     * early. Otherwise it handles release and move for groups and the selected layer, then feeds
     * the scale, rotation, move and tap detectors.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // The dragging flag is stored before it is tested. When handleTouchEvent claims the
            // event, it returns here unmapped and never reaches the UP/MOVE handling or the
            // detectors.
            MotionView.setDragging(MotionView.this, MotionView.this.handleTouchEvent(motionEvent));
            if (MotionView.isDragging(MotionView.this)) {
                return true;
            }
            // Maps view coordinates into canvas coordinates before anything below reads them. With
            // offset 100 and scale 2, a raw x of 300 becomes (300 - 100) / 2 = 100. setLocation
            // changes the event itself, so the four detectors at the end also get canvas
            // coordinates. This assumes scale is not zero.
            motionEvent.setLocation((motionEvent.getX() - MotionView.getOffsetX(MotionView.this)) / MotionView.getScale(MotionView.this), (motionEvent.getY() - MotionView.getOffsetY(MotionView.this)) / MotionView.getScale(MotionView.this));
            // Any exception in the handling below is swallowed. That event's remaining effects are
            // dropped, and later events are still handled.
            try {
                // All handling, including UP and MOVE, waits until the scale detector exists.
                if (MotionView.getScaleDetector(MotionView.this) != null) {

                    // On release the steps run in a fixed order. First the pending group is
                    // settled, then transform scale is turned into real sizes, then listeners are
                    // told, then the temp entity is committed, then ADD layers commit state, then
                    // the undo action is recorded, and last the interaction is reset.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        MotionView.this.isVisible = true;
                        // A pending group with no children tries to collect intersecting layers.
                        // If it still has none, it is removed from the entity list and cleared, so
                        // an empty group never stays behind after the finger lifts.
                        if (MotionView.getTouchedEntity(MotionView.this) != null && MotionView.getTouchedEntity(MotionView.this).isPending()) {
                            if (!MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                MotionView.groupIntersecting(MotionView.this);
                                if (MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                    if (MotionView.getListener(MotionView.this) != null) {
                                        ((SelectionListener2) MotionView.getListener(MotionView.this)).onGroupCreated();
                                    }
                                } else {
                                    MotionView.getEntities(MotionView.this).remove(MotionView.getTouchedEntity(MotionView.this));
                                    MotionView.clearTouchedEntity(MotionView.this);
                                }
                            } else {
                                // Finish the gesture on every layer added to the touched group.
                                for (int i2 = MotionView.getTemplate(MotionView.this).getUndoStack().size() - 1; i2 >= 0; i2--) {
                                    // Only ADD records are matched. Each layer of the touched
                                    // group is reached through the record of its creation, newest
                                    // first.
                                    if (((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).second == EditAction.ADD && ((Layer) ((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).first).getGroup() == MotionView.getTouchedEntity(MotionView.this)) {
                                        Layer entity = (Layer) ((Pair) MotionView.getTemplate(MotionView.this).getUndoStack().get(i2)).first;
                                        entity.endGesture();
                                        if (entity instanceof TextLayer) {
                                            TextLayer textEntity = (TextLayer) entity;
                                            textEntity.prepareLayout();
                                            if (MotionView.getInteraction(MotionView.this).isScaling() || textEntity.getTextConfig().getScale() != 1.0f) {
                                                float textSize = textEntity.getTextConfig().getTextStyle().getTextSize();
                                                // Width cancels out, so this is just scale times
                                                // text size. For example, scale 1.5 and text size 40
                                                // give 60. The enlargement moves from the transform
                                                // into the font size.
                                                float f = textEntity.getWidth() * textEntity.getTextConfig().getScale() * textSize / textEntity.getWidth();
                                                textEntity.getTextConfig().getTextStyle().setTextSize(f);
                                                // Resetting the scale after the size change keeps
                                                // the enlargement from being applied twice, once by
                                                // the bigger font and again by the transform.
                                                textEntity.getTextConfig().resetScale();
                                                textEntity.applyConfig(textEntity.getTextConfig());
                                                textEntity.refresh();
                                                if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                    // This runs after applyConfig and refresh because it
                                                    // needs the new width and height to put the anchored
                                                    // point back where it was.
                                                    textEntity.restoreAnchor(textEntity.getWidth(), textEntity.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                                }
                                            } else {
                                                textEntity.getTextConfig().resetScale();
                                                if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isLeftHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle() || MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                                    textEntity.measureText();
                                                    float textWidth = textEntity.getTextWidth();
                                                    // Width ratio is text width over canvas width. For
                                                    // example, 300 on a 1080-wide canvas gives about
                                                    // 0.278.
                                                    textEntity.getTextConfig().setWidthRatio(textWidth / textEntity.getCanvasWidth());
                                                    float ratio = textEntity.getTextConfig().getWidthRatio() / textEntity.getTextConfig().getWidthRatio();
                                                    textEntity.getTextConfig().setOffsetX((-Math.round(textWidth) - textEntity.getPadding() + textEntity.getBitmap().getWidth()) / textEntity.getCanvasWidth() * ratio);
                                                    textEntity.refresh();
                                                }
                                            }
                                        }
                                        if (entity instanceof StyledTextDrawable) {
                                            StyledTextDrawable styledTextDrawable = (StyledTextDrawable) entity;
                                            styledTextDrawable.prepareLayout();
                                            // Path-bound styled text keeps its transform scale.
                                            // Baking only runs when no path is set or the path is
                                            // null.
                                            if (!styledTextDrawable.getConfig().hasPath() || styledTextDrawable.getConfig().getPath() == null) {
                                                if (MotionView.getInteraction(MotionView.this).isScaling() || styledTextDrawable.getConfig().getScale() != 1.0f) {
                                                    float textSize = styledTextDrawable.getConfig().getTextStyle().getTextSize();
                                                    float f2 = styledTextDrawable.getWidth() * styledTextDrawable.getConfig().getScale() * textSize / styledTextDrawable.getWidth();
                                                    styledTextDrawable.getConfig().getTextStyle().setTextSize(f2);
                                                    styledTextDrawable.getConfig().resetScale();
                                                    styledTextDrawable.applyConfig(styledTextDrawable.getConfig());
                                                    styledTextDrawable.refresh();
                                                    if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                        styledTextDrawable.restoreAnchor(styledTextDrawable.getWidth(), styledTextDrawable.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                                    }
                                                } else {
                                                    styledTextDrawable.getConfig().resetScale();
                                                    if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isLeftHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle() || MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                                        styledTextDrawable.measureText();
                                                        float textWidth = styledTextDrawable.getTextWidth();
                                                        styledTextDrawable.getConfig().setWidthRatio(textWidth / styledTextDrawable.getCanvasWidth());
                                                        float ratio = styledTextDrawable.getConfig().getWidthRatio() / styledTextDrawable.getConfig().getWidthRatio();
                                                        styledTextDrawable.getConfig().setOffsetX((-Math.round(textWidth) - styledTextDrawable.getPadding() + styledTextDrawable.getBitmap().getWidth()) / styledTextDrawable.getCanvasWidth() * ratio);
                                                        styledTextDrawable.refresh();
                                                    }
                                                }
                                            }
                                        }
                                        // A text sticker only resizes after a scale drag, and only
                                        // if it reports it needs one.
                                        if ((entity instanceof TextSticker) && MotionView.getInteraction(MotionView.this).isScaling()) {
                                            TextSticker textSticker2 = (TextSticker) entity;
                                            if (textSticker2.needsResize()) {
                                                textSticker2.applyResize();
                                            }
                                        }
                                        if (entity instanceof ShapeLayer) {
                                            ShapeLayer shapeEntity2 = (ShapeLayer) entity;
                                            // The scale is turned into pixel size and the int cast
                                            // truncates, so 101 at scale 1.5 becomes 151. The
                                            // scale is then reset to 1 so the shape is not
                                            // enlarged twice.
                                            if (MotionView.getInteraction(MotionView.this).isScaling() || shapeEntity2.getTransform().getScaleX() != 1.0f) {
                                                shapeEntity2.resize((int) (shapeEntity2.getWidth() * shapeEntity2.getTransform().getScaleX()), (int) (shapeEntity2.getHeight() * shapeEntity2.getTransform().getScaleY()));
                                                shapeEntity2.getTransform().resetScale();
                                                if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                    shapeEntity2.restoreAnchor(shapeEntity2.getWidth(), shapeEntity2.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (MotionView.getSelectedEntity2(MotionView.this) != null) {
                            MotionView.getSelectedEntity2(MotionView.this).endGesture();
                            // Nothing below runs while the top or left handle is active. The
                            // baking and width recalculation only follow scale, right or bottom
                            // drags.
                            if (!MotionView.getInteraction(MotionView.this).isTopHandle() && !MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                if ((MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) && (MotionView.getInteraction(MotionView.this).isScaling() || MotionView.getInteraction(MotionView.this).handle == 9)) {
                                    TextLayer textEntity23 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    textEntity23.prepareLayout();
                                    float textSize = textEntity23.getTextConfig().getTextStyle().getTextSize();
                                    float f7 = textEntity23.getWidth() * textEntity23.getTextConfig().getScale() * textSize / textEntity23.getWidth();
                                    textEntity23.getTextConfig().getTextStyle().setTextSize(f7);
                                    textEntity23.getTextConfig().resetScale();
                                    textEntity23.applyConfig(textEntity23.getTextConfig());
                                    textEntity23.refresh();
                                    if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                        textEntity23.restoreAnchor(textEntity23.getWidth(), textEntity23.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                    }
                                }
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    StyledTextDrawable styledTextDrawable2 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    styledTextDrawable2.prepareLayout();
                                    // Unlike the group branch above, a warped styled text is also
                                    // left unbaked here.
                                    if ((!styledTextDrawable2.getConfig().hasPath() || styledTextDrawable2.getConfig().getPath() == null) && styledTextDrawable2.getConfig().getWarp() == null) {
                                        if (MotionView.getInteraction(MotionView.this).isScaling() || MotionView.getInteraction(MotionView.this).handle == 9) {
                                            float textSize = styledTextDrawable2.getConfig().getTextStyle().getTextSize();
                                            float f9 = styledTextDrawable2.getWidth() * styledTextDrawable2.getConfig().getScale() * textSize / styledTextDrawable2.getWidth();
                                            styledTextDrawable2.getConfig().getTextStyle().setTextSize(f9);
                                            styledTextDrawable2.getConfig().resetScale();
                                            styledTextDrawable2.applyConfig(styledTextDrawable2.getConfig());
                                            styledTextDrawable2.refresh();
                                            if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                                styledTextDrawable2.restoreAnchor(styledTextDrawable2.getWidth(), styledTextDrawable2.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                            }
                                        } else if (MotionView.getInteraction(MotionView.this).isRightHandle() || MotionView.getInteraction(MotionView.this).isBottomHandle()) {
                                            styledTextDrawable2.measureText();
                                            float textWidth = styledTextDrawable2.getTextWidth();
                                            styledTextDrawable2.getConfig().setWidthRatio(textWidth / styledTextDrawable2.getCanvasWidth());
                                            float ratio = styledTextDrawable2.getConfig().getWidthRatio() / styledTextDrawable2.getConfig().getWidthRatio();
                                            styledTextDrawable2.getConfig().setOffsetX((-Math.round(textWidth) - styledTextDrawable2.getPadding() + styledTextDrawable2.getBitmap().getWidth()) / styledTextDrawable2.getCanvasWidth() * ratio);
                                            styledTextDrawable2.refresh();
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
                                        shapeEntity.resize((int) (shapeEntity.getWidth() * shapeEntity.getTransform().getScaleX()), (int) (shapeEntity.getHeight() * shapeEntity.getTransform().getScaleY()));
                                        shapeEntity.getTransform().resetScale();
                                        if (MotionView.getInteraction(MotionView.this).getAnchor() != null) {
                                            shapeEntity.restoreAnchor(shapeEntity.getWidth(), shapeEntity.getHeight(), MotionView.getInteraction(MotionView.this).getAnchor());
                                        }
                                    }
                                }
                            }
                        }
                        // Releasing the plus button does not count as releasing a layer.
                        if (MotionView.getListener(MotionView.this) != null && MotionView.getSelectedEntity2(MotionView.this) != null && !(MotionView.getSelectedEntity2(MotionView.this) instanceof PlusButton)) {
                            ((SelectionListener2) MotionView.getListener(MotionView.this)).onEntityReleased();
                        }
                        // The temp entity is committed whether or not the listener exists. The
                        // listener is only told when the target index is not -11.
                        if (MotionView.getTextEntity(MotionView.this) != null && MotionView.getTextEntity(MotionView.this).isPending()) {
                            if (MotionView.getListener(MotionView.this) != null && MotionView.getTextEntity(MotionView.this).getTargetIndex() != -11) {
                                ((SelectionListener2) MotionView.getListener(MotionView.this)).onPendingEntityAdded(MotionView.getTextEntity(MotionView.this).getItem(), MotionView.getTextEntity(MotionView.this).getTargetIndex(), MotionView.getTextEntity(MotionView.this).getTargetLayer());
                            }
                            MotionView.this.commitTempEntity();
                        }
                        // Every ADD entry of the selected template commits its state on each
                        // release, not only the layers touched by this gesture.
                        for (Pair pair : MotionView.this.getSelectedTemplate().getUndoStack()) {
                            if (pair.second == EditAction.ADD) {
                                ((Layer) pair.first).commitState();
                            }
                        }
                        if (MotionView.getInteraction(MotionView.this) != null) {
                            // Taps and long presses record no undo action. A move takes precedence
                            // over a layer change, so at most one action is recorded per gesture,
                            // and each flag is cleared after its action is recorded.
                            if (!MotionView.getInteraction(MotionView.this).isTap() && !MotionView.getInteraction(MotionView.this).isLongPress() && MotionView.getSelectedEntity2(MotionView.this) != null) {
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
                            // When there is no interaction, none of this reset, handle update or
                            // redraw happens.
                            MotionView.getInteraction(MotionView.this).reset();
                            MotionView.getInteraction(MotionView.this).setGroupSelected(MotionView.getTouchedEntity(MotionView.this) != null);
                            MotionView.getInteraction(MotionView.this).updateHandles();
                            MotionView.this.redraw();
                        }
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // A pending group follows the finger only while it has no children. Once
                        // it holds layers, moves no longer reposition it here.
                        if (MotionView.getTouchedEntity(MotionView.this) != null && MotionView.getTouchedEntity(MotionView.this).isPending()) {
                            if (!MotionView.getTouchedEntity(MotionView.this).hasChildren()) {
                                // Stored position is a fraction of the view. For example, 0.5 of a
                                // 1000-wide view is 500, and a touch at x 700 sets left to 200.
                                // The int cast truncates.
                                float positionX = MotionView.getTouchedEntity(MotionView.this).getTransform().getPositionX() * MotionView.this.getmWidth();
                                float positionY = MotionView.getTouchedEntity(MotionView.this).getTransform().getPositionY() * MotionView.this.getmHeight();
                                // The int cast truncates, so 200.7 becomes 200.
                                MotionView.getTouchedEntity(MotionView.this).setLeft((int) (motionEvent.getX() - positionX));
                                MotionView.getTouchedEntity(MotionView.this).setTop((int) (motionEvent.getY() - positionY));
                                GroupLayer group = MotionView.getTouchedEntity(MotionView.this);
                                group.setPosition(group.left, group.top);
                                MotionView.this.redraw();
                            }
                        } else if (MotionView.getInteraction(MotionView.this) != null && MotionView.getSelectedEntity2(MotionView.this) != null) {
                            if (MotionView.getInteraction(MotionView.this).isScaling()) {
                                if (MotionView.getListener(MotionView.this) != null) {
                                    ((SelectionListener2) MotionView.getListener(MotionView.this)).onEntityScaled(MotionView.getSelectedEntity2(MotionView.this));
                                }
                                // Scale follows the ratio of the current finger distance to the
                                // starting distance from the layer centre. Start scale 1, start
                                // distance 200 and current 300 give 1.5 on both axes, which keeps
                                // the aspect ratio.
                                float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                float scaleX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                float scaleY = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(scaleX);
                                MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(scaleY);
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            if (MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ShapeLayer shapeEntity3 = (ShapeLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    // The left edge is a fraction of view width. With down x 400,
                                    // current x 450, startX 100 and width 1000, it is 0.15.
                                    shapeEntity3.setLeftEdge((motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x + shapeEntity3.getStartX()) / MotionView.this.getmWidth());
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float dx = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(dx);
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            if (MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setTopEdge((motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleY());
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float dy = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(dy);
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            if (MotionView.getInteraction(MotionView.this).isRightHandle()) {
                                // Ignore small moves until the drag passes the threshold.
                                if (MotionView.isScaling(MotionView.this)) {
                                    float x = motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x;
                                    if (x < 15.0f && x > -15.0f) {
                                        // Returning false here also skips the detectors and the
                                        // redraw for this event. Once a move passes 15 units, the
                                        // flag is cleared, so later small moves on this handle are
                                        // no longer ignored.
                                        return false;
                                    }
                                    MotionView.clearScaling(MotionView.this);
                                }
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    StyledTextDrawable styledTextDrawable3 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    if (styledTextDrawable3.getConfig().getWarp() == null) {
                                        // Offset is the finger's travel as a fraction of view
                                        // width, added to the starting value. Travel 100 on a
                                        // 1000-wide view from 0.3 gives 0.4. If the left handle is
                                        // also active, the anchor moves to the finger and the
                                        // offset is negated.
                                        float width = (motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                        if (MotionView.getInteraction(MotionView.this).isLeftHandle()) {
                                            styledTextDrawable3.getConfig().setAnchorX(motionEvent.getX() / MotionView.this.getmWidth());
                                            styledTextDrawable3.getConfig().setOffsetX(-width);
                                        } else {
                                            styledTextDrawable3.getConfig().setOffsetX(width);
                                        }
                                        styledTextDrawable3.refresh();
                                    } else {
                                        float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                        float initialX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                        MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(initialX / MotionView.getStartDistance(MotionView.this));
                                    }
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setRightEdge((motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX());
                                } else if ((MotionView.getSelectedEntity2(MotionView.this) instanceof FramedBitmapLayer) || (MotionView.getSelectedEntity2(MotionView.this) instanceof BitmapSticker)) {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float scaleX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(scaleX);
                                    MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) {
                                    TextLayer textEntity2 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    float x = (motionEvent.getX() - MotionView.getInteraction(MotionView.this).getDownPoint().x) / MotionView.this.getmWidth() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                    textEntity2.getTextConfig().setOffsetX(x);
                                    textEntity2.refresh();
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float initialX = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleX(initialX / MotionView.getStartDistance(MotionView.this));
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            if (MotionView.getInteraction(MotionView.this).isBottomHandle()) {
                                if (MotionView.getSelectedEntity2(MotionView.this) instanceof StyledTextDrawable) {
                                    // Only styled text gets the 15-unit dead zone on the bottom
                                    // handle. The right handle applies it to every layer type.
                                    if (MotionView.isScaling(MotionView.this)) {
                                        float y = motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y;
                                        if (y < 15.0f && y > -15.0f) {
                                            return false;
                                        }
                                        MotionView.clearScaling(MotionView.this);
                                    }
                                    StyledTextDrawable styledTextDrawable4 = (StyledTextDrawable) MotionView.getSelectedEntity2(MotionView.this);
                                    if (styledTextDrawable4.getConfig().getWarp() == null) {
                                        float height = (motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                        if (MotionView.getInteraction(MotionView.this).isTopHandle()) {
                                            styledTextDrawable4.getConfig().setAnchorY(motionEvent.getY() / MotionView.this.getmWidth());
                                            styledTextDrawable4.getConfig().setOffsetY(-height);
                                        } else {
                                            styledTextDrawable4.getConfig().setOffsetY(height);
                                        }
                                        styledTextDrawable4.refresh();
                                    } else {
                                        float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                        float initialY = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                        MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(initialY / MotionView.getStartDistance(MotionView.this));
                                    }
                                } else if ((MotionView.getSelectedEntity2(MotionView.this) instanceof FramedBitmapLayer) || (MotionView.getSelectedEntity2(MotionView.this) instanceof BitmapSticker)) {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float scaleY = MotionView.getInteraction(MotionView.this).getStartScaleY() * spacing / MotionView.getStartDistance(MotionView.this);
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(scaleY);
                                    MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof ShapeLayer) {
                                    ((ShapeLayer) MotionView.getSelectedEntity2(MotionView.this)).setBottomEdge((motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / MotionView.this.getmHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX());
                                } else if (MotionView.getSelectedEntity2(MotionView.this) instanceof TextLayer) {
                                    TextLayer textEntity3 = (TextLayer) MotionView.getSelectedEntity2(MotionView.this);
                                    // This divides by the layer's own height, so the offset is
                                    // measured in layer heights rather than view heights.
                                    float y = (motionEvent.getY() - MotionView.getInteraction(MotionView.this).getDownPoint().y) / textEntity3.getHeight() + MotionView.getInteraction(MotionView.this).getStartScaleX();
                                    textEntity3.getTextConfig().setOffsetY(y);
                                    textEntity3.refresh();
                                } else {
                                    float spacing = PurchaseVerifier.distance(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                    float initialY = MotionView.getInteraction(MotionView.this).getStartScaleX() * spacing;
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().setScaleY(initialY / MotionView.getStartDistance(MotionView.this));
                                }
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                            if (MotionView.getInteraction(MotionView.this).isRotating()) {
                                float angle = PurchaseVerifier.angle(MotionView.getSelectedEntity2(MotionView.this).getCenterX(), MotionView.getSelectedEntity2(MotionView.this).getCenterY(), motionEvent.getX(), motionEvent.getY());
                                // Rotate by the angle change since the last move.
                                float delta = angle - MotionView.getLastAngle(MotionView.this);
                                // The lock test uses the angle the layer would reach, not its
                                // current one. When it is locked, neither the rotation nor the
                                // last angle changes, so the next move's delta is measured from
                                // the last accepted angle and keeps growing until an allowed angle
                                // is reached. Java's % keeps the sign, so -30 % 360 is -30, not
                                // 330.
                                if (!MotionView.getSelectedEntity2(MotionView.this).isRotationLocked((MotionView.getSelectedEntity2(MotionView.this).getTransform().rotation + delta) % 360.0f)) {
                                    // Each flip reverses the visible direction of the drag. With
                                    // both flips set, the two negations cancel out.
                                    if (MotionView.getSelectedEntity2(MotionView.this).getTransform().isFlippedX()) {
                                        delta *= -1.0f;
                                    }
                                    if (MotionView.getSelectedEntity2(MotionView.this).getTransform().isFlippedY()) {
                                        delta *= -1.0f;
                                    }
                                    MotionView.getSelectedEntity2(MotionView.this).getTransform().rotateBy(delta);
                                    MotionView.setLastAngle(MotionView.this, angle);
                                }
                                // The rotate panel's status is refreshed only while a listener is
                                // set.
                                if (MotionView.getListener(MotionView.this) != null) {
                                    RotateFragment rotateFragment = RotateFragment.current;
                                    if (rotateFragment != null) {
                                        rotateFragment.updateStatus();
                                    }
                                    int i = BasicToolFragment.DEFAULT_ID;
                                }
                                // This is set even when the lock refused the rotation, so the
                                // layer still counts as transformed.
                                MotionView.getSelectedEntity2(MotionView.this).setTransformed(true);
                                MotionView.this.redraw();
                            }
                        }
                    }
                    // Detectors run after the custom handling and see the remapped event. On
                    // release, the interaction has already been reset before they get the UP.
                    MotionView.getScaleDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getRotationDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getMoveDetector(MotionView.this).onTouchEvent(motionEvent);
                    MotionView.getTapDetector(MotionView.this).onTouchEvent(motionEvent);
                }
            } catch (Exception ignored) {
            }
            // Every event that reaches the mapping step is consumed, including ones whose handling
            // threw. The only exception is the early false from the dead-zone checks.
            return true;
        }
    }

}
