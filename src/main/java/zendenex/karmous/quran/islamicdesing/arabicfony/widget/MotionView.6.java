package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.fragment.effects.ViewEffectUtils;
import a6.MotionListener;
import app.sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import e5.FontUtils;
import types.EditAction;
import types.ShadowMode;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import java.util.ArrayList;
import java.util.Random;
import app.editor.BasicToolFragment;
import app.editor.RotateFragment;
import app.editor2.BorderSettings;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.editor2.SelectionOverlay;
import w5.EntityDrawer;
import w5.LayerEntity;
import app.ui.Callback;
import app.ui.EditorPanel;
import app.ui.LayerLoader;
import app.drawable.CheckerDrawable;
import app.drawable.LayerModel;
import app.drawable.MediaLayer;

/**
 * Editor canvas that draws the base bitmap with pan (offsetX, offsetY) and zoom (scale) and tracks
 * the selected layer. Scale, rotate, move and tap gestures each go to their own detector.
 */
public class MotionView extends FrameLayout implements MotionListener {
    public EditorState template;
    public PlusButton background;
    public EditorPanel editorPanel;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public CheckerDrawable effect;
    public Layer selectedEntity;
    public EditorCallback listener;
    public boolean drawPending;
    public int mode;
    public Canvas mCanvas;
    public long lastTapTime;
    public boolean isEditable;
    public float rotation;
    public PlaceholderItem currentRectSelect;
    public int drawingWidth;
    public int drawingHeight;
    public Paint entityPaint;
    public SelectionOverlay borderRenderer;
    public boolean isScaling;
    public boolean isDragging;
    public Layer lastEntity;
    public int anchorX;
    public ImageButton deleteButton;
    public ImageButton editButton;
    public final Random random = new Random();
    public final ArrayList entities = new ArrayList<>();
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float scale = 1.0f;
    public final float[] endPoint = new float[2];
    public final float[] point = new float[2];
    public boolean hasMoved = false;
    public float lastTouchX = 0.0f;
    public float lastTouchY = 0.0f;
    /**
     * Starts true, so the settle callback in onDraw stays off until this is cleared.
     */
    public boolean suppressDrawCallback = true;
    public boolean drawCallbackEnabled = true;
    public Paint paint = new Paint();
    public Path path;
    public Path dashPath;
    public BorderSettings borderSettings;
    public Paint paint2;
    public Paint layerPaint;
    public ScaleGestureDetector scaleDetector;
    public LayerEntity rotationDetector;
    public EntityDrawer dragHandler;
    public l0.e gestureHelper;

    public MotionView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default, and without this onDraw would never run.
        setWillNotDraw(false);
        path = new Path();
        dashPath = new Path();
        borderSettings = new BorderSettings();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(paramContext, new ScaleListener());
        rotationDetector = new LayerEntity(paramContext, new RotateListener());
        dragHandler = new EntityDrawer(paramContext, new MoveGestureListener());
        gestureHelper = new l0.e(paramContext, new GestureListener());
        setOnTouchListener(touchListener);
    }

    /**
     * Adding is recorded as an ADD edit action, and the delete button is enabled afterwards.
     */
    public final void attachEntity(Layer paramLayer) {
        paramLayer.attachTo(this);
        addEntityAction(paramLayer, EditAction.ADD);
        deleteButton.setEnabled(true);
    }

    /**
     * Repaints overlayBitmap with the template's gradient or solid color. Does nothing while
     * template.pendingImage is set.
     */
    public final void buildBackground() {
        if (template.pendingImage == null) {
            if (overlayBitmap == null) {
                // Made lazily as a mutable copy of baseBitmap, since a Canvas can only draw into a
                // mutable bitmap. baseBitmap must already be set here.
                overlayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
            }
            Gradient gradient = template.pendingGradient;
            if (gradient != null) {
                Canvas canvas = new Canvas(overlayBitmap);
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] arrayOfInt = new int[gradient.colors.size()];
                for (int i = 0; i < arrayOfInt.length; i++) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse.
                    arrayOfInt[i] = Color.parseColor((String) gradient.colors.get(i));
                }
                gradientDrawable.setColors(arrayOfInt);
                gradientDrawable.setGradientType(gradient.type);
                // Type 1 is GradientDrawable.RADIAL_GRADIENT. Its radius is offset times the
                // shorter side, so offset 0.5 on a 1080x1920 bitmap gives 540.
                if (gradient.type == 1) {
                    gradientDrawable.setGradientRadius(gradient.offset * Math.min(overlayBitmap.getHeight(), overlayBitmap.getWidth()));
                }
                gradientDrawable.setOrientation(gradient.getOrientation());
                gradientDrawable.setBounds(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                gradientDrawable.draw(canvas);
            } else {
                // With no gradient, selectedIndex is read as an ARGB color and fills the whole
                // bitmap.
                overlayBitmap.eraseColor(template.selectedIndex);
            }

        }
    }

    /**
     * Same as buildBackground, then calls recycleCopyBitmap when the selected template's layer
     * asks for it.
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

    @Override
    public final void onDraw(Canvas canvas) {
        if (template != null) {
            // Returns before super.onDraw, so nothing is drawn until both bitmaps exist.
            if (baseBitmap == null || overlayBitmap == null) {
                return;
            }
            try {
                // The first clip is in view pixels and keeps the image out of the padding before
                // pan and zoom are applied.
                canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.translate(getPaddingStart() + offsetX, getPaddingTop() + offsetY);
                canvas.scale(scale, scale);
                // This clip runs after translate and scale, so its bounds are in bitmap pixels. A
                // 1080-pixel-wide bitmap at scale 0.5 covers 540 view pixels, starting at padding
                // plus offsetX.
                canvas.clipRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                // transparent backgrounds get the checker pattern underneath
                if (effect != null && getSelectedTemplate() != null
                        && (getSelectedTemplate().selectedIndex == 0 || getSelectedTemplate().selectedIndex == 16777215)) {
                    // Both 0 and 16777215 (0x00FFFFFF) have a zero alpha byte, so either counts as
                    // transparent.
                    effect.draw(canvas);
                }
                FontUtils.drawCount += 1L;
                setup(canvas);
                // notify the listener once drawing has been quiet for a while
                if (!suppressDrawCallback && listener != null && !isScaling && !isDragging && drawCallbackEnabled) {
                    // The callback fires on a draw, not on a timer. Each qualifying draw within
                    // 1200 ms of the previous one restarts the wait, and only a draw arriving more
                    // than 1200 ms later fires it. Draws at 0, 500 and 2000 ms fire it once, at
                    // 2000.
                    if (drawPending && System.currentTimeMillis() - lastTapTime > 1200L) {
                        drawPending = false;
                        ((NewStudioActivity.SelectionListener2) listener).onDrawSettled();
                    } else {
                        drawPending = true;
                        lastTapTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
                // Any exception during drawing is printed and swallowed, so a failure mid-draw
                // leaves a partial frame instead of crashing the view.
                exception.printStackTrace();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Keeps the scaled bitmap from being panned fully off screen, and refreshes drawingWidth and
     * drawingHeight as a side effect. Does nothing until baseBitmap is set.
     */
    public final void clampPosition() {
        if (baseBitmap == null) {
            return;
        }
        int canvasWidth = baseBitmap.getWidth();
        int canvasHeight = baseBitmap.getHeight();
        // Truncated to int, so a 1000-pixel bitmap at scale 0.333 gives 333.
        drawingWidth = (int) ((float) canvasWidth * scale);
        drawingHeight = (int) ((float) canvasHeight * scale);
        float minVisibleHorizontal = (float) getWidth() / 6f;
        float minVisibleVertical = (float) getHeight() / 6f;
        // A drawing narrower than a sixth of the view only has its horizontal center kept inside
        // the view, so offsetX stays in [-drawingWidth/2, width - drawingWidth/2].
        if (drawingWidth < minVisibleHorizontal) {
            if (offsetX < -drawingWidth / 2f) {
                offsetX = -drawingWidth / 2f;
            } else if (offsetX > (float) getWidth() - drawingWidth / 2f) {
                offsetX = (float) getWidth() - drawingWidth / 2f;
            }
        } else {
            // Otherwise at least a sixth of the view width must overlap the drawing. With a
            // 1200-pixel view (200 minimum) and a 1000-pixel drawing, offsetX stays in [-800,
            // 1000].
            if (offsetX > (float) getWidth() - minVisibleHorizontal) {
                offsetX = (float) getWidth() - minVisibleHorizontal;
            } else if (offsetX + drawingWidth < minVisibleHorizontal) {
                offsetX = minVisibleHorizontal - drawingWidth;
            }
        }

        // Same rule as the horizontal case, measured against the view height.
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
     * Reuses the single background PlusButton as the new entity, storing the callback, layer and
     * shadow mode on it and marking it dirty.
     */
    public final void placeTextEntity(Callback paramCallback, Layer paramLayer, ShadowMode paramShadowMode) {
        PlusButton placeholder = background;
        placeholder.callback = paramCallback;
        placeholder.overlay = paramLayer;
        placeholder.listener = paramShadowMode;
        placeholder.dirty = true;
        // If its position lies outside 0..getmWidth by 0..getmHeight, it is reset and takes the
        // color of the baseBitmap pixel at the center.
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
                ((NewStudioActivity.SelectionListener2) editor).handleSelectionChange(false);
            }
        }

    }

    /**
     * Makes paramLayer the selected layer, and null clears the selection. With paramBoolean the
     * listener is told even when the selection did not change, but invalidate runs only on a
     * change.
     */
    public final void selectEntity(Layer paramLayer, boolean paramBoolean) {
        if (borderRenderer != null) {
            SelectionOverlay zoom2 = borderRenderer;
            // Resizing is locked for a TextLayer, or for a StyledTextDrawable whose model is
            // visible and has a color. That model must be a MediaLayer or the cast throws. A null
            // layer leaves resizing unlocked.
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
                    NewStudioActivity.SelectionListener2 dots = (NewStudioActivity.SelectionListener2) listener;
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
                NewStudioActivity.SelectionListener2 dots = (NewStudioActivity.SelectionListener2) listener;
                if (paramLayer != null) {
                    dots.selectEntity(paramLayer);
                } else {
                    dots.openPanel();
                }
            }
        }
    }

    /**
     * Unlike the other add methods, this one reports handleSelectionChange(true).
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
            NewStudioActivity.SelectionListener2 selectionListener = (NewStudioActivity.SelectionListener2) listener;
            selectionListener.handleSelectionChange(true);
        }
    }

    /**
     * Leaves a save() open with the same clip and transform as onDraw. The caller must call
     * restore() after drawing.
     */
    private void setupZoom(Canvas paramCanvas) {
        paramCanvas.save();
        paramCanvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paramCanvas.translate(getPaddingStart() + offsetX, getPaddingTop() + offsetY);
        paramCanvas.scale(scale, scale);
        paramCanvas.clipRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
    }

    public final void addEntity2(Layer paramLayer) {
        paramLayer.attachTo(this);
        paramLayer.setPaint(entityPaint);
        // initialize runs before attachEntity, so the layer is reset before it is added.
        paramLayer.initialize();
        attachEntity(paramLayer);
        selectEntity(paramLayer, false);
        if (listener != null) {
            NewStudioActivity.SelectionListener2 selectionListener = (NewStudioActivity.SelectionListener2) listener;
            selectionListener.handleSelectionChange(false);
        }
    }

    public final void addEntityAtRandomPosition(Layer paramLayer) {
        paramLayer.attachTo(this);
        paramLayer.setPaint(entityPaint);
        // place the entity at a random fraction (0.1 .. 0.6) of the canvas
        float fractionX = (random.nextInt(6) + 1) / 10.0F;
        float fractionY = (random.nextInt(6) + 1) / 10.0F;
        // With a canvasWidth of 1000 the center x is one of 100, 200 ... 600, so the center never
        // lands in the right or bottom 40 percent.
        paramLayer.moveCenterTo(new PointF(paramLayer.canvasWidth * fractionX, paramLayer.canvasHeight * fractionY));
        attachEntity(paramLayer);
        selectEntity(paramLayer, false);
        SelectionOverlay overlay = borderRenderer;
        if (overlay != null) {
            // Guides are hidden for randomly placed layers.
            overlay.guidesVisible = false;
        }
        if (listener != null) {
            NewStudioActivity.SelectionListener2 selectionListener = (NewStudioActivity.SelectionListener2) listener;
            selectionListener.handleSelectionChange(false);
        }
    }

    public void setBorder(LayerLoader.LayerSnapshot paramBorder) {
        borderSettings.innerColor = paramBorder.innerColor;
        borderSettings.outerColor = paramBorder.outerColor;
        borderSettings.innerWidth = paramBorder.innerWidth;
        borderSettings.cornerRadius = paramBorder.cornerRadius;
        borderSettings.cornerSize = paramBorder.cornerSize;
        borderSettings.alpha = paramBorder.alpha;
        borderSettings.gradientStyle = ViewEffectUtils.getNextStage(paramBorder.snapshotId);
        borderSettings.shadowColor = paramBorder.shadowColor;
        borderSettings.shadowOffsetX = paramBorder.shadowOffsetX;
        borderSettings.shadowOffsetY = paramBorder.shadowOffsetY;
        borderSettings.shadowRadius = paramBorder.shadowRadius;
        borderSettings.shadowAlpha = paramBorder.shadowAlpha;
        borderSettings.shadowSpread = paramBorder.shadowSpread;
        // -1 means no drawable. In that case drawableRes keeps whatever value it had before.
        if (paramBorder.snapshotParent != -1) {
            g.a_2.a(getContext(), paramBorder.snapshotParent);
            borderSettings.drawableRes = paramBorder.snapshotParent;
        }
        invalidate();
    }

    /**
     * Same copy as setBorder but without invalidate, so the caller decides when to redraw.
     */
    public void setBorderNoInvalid(LayerLoader.LayerSnapshot paramBorder) {
        borderSettings.innerColor = paramBorder.innerColor;
        borderSettings.outerColor = paramBorder.outerColor;
        borderSettings.innerWidth = paramBorder.innerWidth;
        borderSettings.cornerRadius = paramBorder.cornerRadius;
        borderSettings.cornerSize = paramBorder.cornerSize;
        borderSettings.alpha = paramBorder.alpha;
        borderSettings.gradientStyle = ViewEffectUtils.getNextStage(paramBorder.snapshotId);
        borderSettings.shadowColor = paramBorder.shadowColor;
        borderSettings.shadowOffsetX = paramBorder.shadowOffsetX;
        borderSettings.shadowOffsetY = paramBorder.shadowOffsetY;
        borderSettings.shadowRadius = paramBorder.shadowRadius;
        borderSettings.shadowAlpha = paramBorder.shadowAlpha;
        borderSettings.shadowSpread = paramBorder.shadowSpread;
        if (paramBorder.snapshotParent != -1) {
            g.a_2.a(getContext(), paramBorder.snapshotParent);
            borderSettings.drawableRes = paramBorder.snapshotParent;
        }

    }

    public static PlaceholderItem getCurrentRectSelect(MotionView view) {
        return view.currentRectSelect;
    }

    public static l0.e getGestureHelper(MotionView view) {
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

    public interface EditorCallback {
    }

    public final class RotateListener extends LayerEntity.RotationGestureListener {

        @Override
        public final void onRotate(LayerEntity paramLayerEntity) {
            if (selectedEntity != null) {
                Layer entity3 = selectedEntity;
                Layer entity2 = entity3;

                LayerModel model = entity2.getModel();
                float desiredRotation = -paramLayerEntity.getRotationDelta();
                // Java % keeps the sign, so 370 becomes 10 but -30 stays -30.
                float nextRotation = (model.rotation + desiredRotation) % 360.0f;
                // The block test uses the unmirrored delta. The delta actually applied flips sign
                // once per mirrored axis, so mirroring both axes leaves it as it was.
                boolean blockRotation = entity2.isRotationBlocked(nextRotation);
                if (!blockRotation) {
                    float rawDelta = -paramLayerEntity.getRotationDelta();
                    if (selectedEntity.getModel().mirrorX) {
                        rawDelta *= -1.0f;
                    }

                    if (selectedEntity.getModel().mirrorY) {
                        rawDelta *= -1.0f;
                    }

                    selectedEntity.getModel().rotate(rawDelta);
                }

                // The rotate panel refresh and the redraw still run when the rotation was blocked.
                if (listener != null) {

                    RotateFragment activeRotateFragment = RotateFragment.current;
                    if (activeRotateFragment != null) {
                        activeRotateFragment.updateStatus();
                    }
                    int appliedDelta = BasicToolFragment.pendingZoomActions;
                }

                invalidate();
            }

        }

        @Override
        public final void onRotateEnd() {
            borderRenderer.hitType = 9;
        }
    }


}
