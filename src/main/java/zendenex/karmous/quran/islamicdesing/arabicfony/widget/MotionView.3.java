package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import compat.GestureHelper;
import entity.DetachedEntity;
import entity.GroupEntity;
import entity.LayerEntity;
import entity.OverlayEntity;
import geometry.GeometryUtils;
import gesture.MoveGestureDetector;
import gesture.RotateGestureDetector;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import types.EditAction;
import listener.MotionListener;
import panel.ToolPanel;
import state.DrawState;
import state.Placement;
import app.editor2.BorderSettings;
import template.EditorState;
import app.editor2.Gradient;
import app.editor2.SelectionOverlay;

import java.util.ArrayList;
import java.util.Stack;

public class MotionView extends FrameLayout implements MotionListener {
  public static final int NONE = 0;
  public EditorState template;
  public OverlayEntity overlayEntity;
  public Point lastTouchPoint;
  public View anchorView;
  public ToolPanel toolPanel;
  public Bitmap renderBitmap;
  public Bitmap backgroundBitmap;
  public DrawState drawState;
  public LayerEntity selectedEntity;
  public EditorCallback listener;
  public boolean isEditable;
  public int vignetteColor;
  public Canvas renderCanvas;
  public long downTime;
  public int anchorX;
  public boolean hasMoved;
  public GroupEntity selectionGroup;
  public int mode;
  public Paint entityPaint;
  public SelectionOverlay borderRenderer;
  public boolean isScaling;
  public boolean isInteractive;
  public LayerEntity lastEntity;
  public long lastTapTime;
  public int drawingWidth;
  public ImageButton undoButton;
  public final ArrayList selectionGroups = new ArrayList<>();
  public float offsetX = 0.0F;
  public float offsetY = 0.0F;
  public float scale = 1.0F;
  public final float[] pointerX = new float[2];
  public final float[] pointerY = new float[2];
  public boolean awaitingMoveThreshold = false;
  public final Stack<Pair<LayerEntity, EditAction>> redoStack = new Stack<>();
  public float lastTouchX = 0.0F;
  public float lastTouchY = 0.0F;
  public boolean hasOverlay = true;
  public boolean trackTouch = true;
  public ArrayList pendingEntities = new ArrayList<>();

  public interface EditorCallback {}

  public ScaleGestureDetector zoomDetector = new ScaleGestureDetector(getContext(),
      new ScaleGestureDetector.SimpleOnScaleGestureListener() {
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
      // Scale stays strictly between 0.4 and 5. Returning false rejects the step, so the detector
      // keeps measuring from the last accepted span.
      float newScale = detector.getScaleFactor() * MotionView.this.scale;
      if (newScale >= 5.0F || newScale <= 0.4F)
        return false;
      MotionView.this.scale = newScale;
      // Zoom around the midpoint of the two pointers.
      float focusX = (MotionView.this.pointerX[0] + MotionView.this.pointerX[1]) / 2.0F;
      float focusY = (MotionView.this.pointerY[0] + MotionView.this.pointerY[1]) / 2.0F;
      // Keeps the focus point fixed on screen. For example, focus 100, offset 0 and factor 2 give
      // offset -100, and content point 100 then lands at -100 + 100 * 2 = 100.
      float dx = focusX - MotionView.this.offsetX;
      float dy = focusY - MotionView.this.offsetY;
      MotionView.this.offsetX = focusX - detector.getScaleFactor() * dx;
      MotionView.this.offsetY = focusY - detector.getScaleFactor() * dy;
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
  public Paint paint = new Paint();
  public Path outlinePath;
  public Path dashPath;
  public BorderSettings borderSettings;
  public Paint borderPaint;
  public Paint bitmapPaint;
  public ScaleGestureDetector scaleDetector;
  public RotateGestureDetector rotateDetector;
  public MoveGestureDetector moveDetector;
  public GestureHelper gestureHelper;

  /**
   * Composes one frame. renderBitmap and backgroundBitmap must already exist. Background, a
   * non-top effect, shape and entities go into renderBitmap. The overlay entity and selection
   * borders are drawn straight onto the view canvas, so they never become part of renderBitmap.
   */
  private void setup(Canvas canvas) {
    if (this.renderCanvas == null)
      this.renderCanvas = new Canvas();
    this.renderCanvas.setBitmap(this.renderBitmap);
    // Clears to fully transparent so nothing from the previous frame shows through.
    this.renderBitmap.eraseColor(0);
    renderBackground(this.backgroundBitmap, this.renderCanvas);
    this.renderCanvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, this.bitmapPaint);
    if (getSelectedTemplate().effect != null
        && getSelectedTemplate().effect.drawableId == R.drawable.effect_vintage)
      drawVintageOverlay(this.renderCanvas);
    drawShape(this.renderCanvas, this.drawingWidth);
    drawEntities(this.renderCanvas);
    canvas.drawBitmap(this.renderBitmap, 0.0F, 0.0F, null);
    if (isEffectOnTop())
      drawVintageOverlay(canvas);
    LayerEntity overlay = this.overlayEntity;
    if (overlay != null && overlay.active)
      overlay.draw(canvas, null);
    LayerEntity selected = this.selectedEntity;
    if (selected != null) {
      SelectionOverlay renderer = this.borderRenderer;
      if (renderer != null && selected.showBorder && renderer.enabled) {
        float[] points = selected.getDrawingPoints();
        // getDrawingPoints must return at least eight values. The border angle comes from the
        // points at indices 4–7.
        float angle = GeometryUtils.angle(points[4], points[5], points[6], points[7]);
        this.borderRenderer.draw(canvas, points, angle, this.borderPaint);
      }
    }
    LayerEntity group = this.selectionGroup;
    if (group != null) {
      if (group.active)
        group.draw(canvas, this.paint);
      SelectionOverlay renderer = this.borderRenderer;
      if (renderer != null) {
        LayerEntity currentGroup = this.selectionGroup;
        if (currentGroup.showBorder && renderer.enabled) {
          float[] points = currentGroup.getDrawingPoints();
          float angle = GeometryUtils.angle(points[4], points[5], points[6], points[7]);
          this.borderRenderer.draw(canvas, points, angle, this.borderPaint);
        }
      }
    }
  }

  /**
   * Gathers every active, visible, selectable entity whose latest-added pair is ADD and that
   * touches the selection rectangle. With two or more matches they become the group's items.
   * Otherwise the group is dropped and the one match is selected on its own.
   */
  public static void collectGroupEntities(MotionView view) {
    float minWidth = view.getmWidth();
    float minHeight = view.getmHeight();
    GroupEntity group = view.selectionGroup;
    int groupWidth = group.groupWidth;
    // A negative width or height is made positive first, and the placement is re-anchored to the
    // matching corner before resizing.
    if (groupWidth < 0) {
      group.groupWidth = -groupWidth;
      group.placement.relativeX = group.corners[2] / view.getmWidth();
      GroupEntity resized = view.selectionGroup;
      resized.resize(resized.groupWidth, resized.groupHeight);
      view.selectionGroup.updateBounds();
      view.selectionGroup.updatePoints();
    }
    GroupEntity current = view.selectionGroup;
    int groupHeight = current.groupHeight;
    if (groupHeight < 0) {
      current.groupHeight = -groupHeight;
      current.placement.relativeY = current.corners[5] / view.getmHeight();
      GroupEntity resized = view.selectionGroup;
      resized.resize(resized.groupWidth, resized.groupHeight);
      view.selectionGroup.updateBounds();
      view.selectionGroup.updatePoints();
    }
    LayerEntity found = null;
    float relativeX = 0.0F;
    float relativeY = 0.0F;
    float maxX = 0.0F;
    float maxY = 0.0F;
    int count = 0;
    // Walks the stack from the top down, so found ends as the matching entity lowest in drawing
    // order.
    for (int i = view.template.undoStack.size() - 1; i >= 0; i--) {
      Pair<LayerEntity, EditAction> pair = view.template.undoStack.get(i);
      LayerEntity entity = pair.first;
      if (entity.active && pair.second == EditAction.ADD
          && entity.getProperties().visible && entity.getProperties().selectable) {
        // Edges of the entity, taking its flips into account.
        float left;
        if (entity.getProperties().flipHorizontal && entity.getProperties().flipVertical) {
          left = entity.corners[4];
        } else if (entity.getProperties().flipVertical) {
          left = entity.corners[6];
        } else if (entity.getProperties().flipHorizontal) {
          left = entity.corners[2];
        } else {
          left = entity.corners[0];
        }
        float top;
        if (entity.getProperties().flipHorizontal && entity.getProperties().flipVertical) {
          top = entity.corners[5];
        } else if (entity.getProperties().flipVertical) {
          top = entity.corners[7];
        } else if (entity.getProperties().flipHorizontal) {
          top = entity.corners[3];
        } else {
          top = entity.corners[1];
        }
        float right;
        if (entity.getProperties().flipHorizontal && entity.getProperties().flipVertical) {
          right = entity.corners[0];
        } else if (entity.getProperties().flipVertical) {
          right = entity.corners[2];
        } else if (entity.getProperties().flipHorizontal) {
          right = entity.corners[6];
        } else {
          right = entity.corners[4];
        }
        float bottom;
        if (entity.getProperties().flipHorizontal && entity.getProperties().flipVertical) {
          bottom = entity.corners[1];
        } else if (entity.getProperties().flipVertical) {
          bottom = entity.corners[3];
        } else if (entity.getProperties().flipHorizontal) {
          bottom = entity.corners[7];
        } else {
          bottom = entity.corners[5];
        }
        float groupLeft = view.selectionGroup.getLeft();
        float groupRight = view.selectionGroup.getRight();
        float groupTop = view.selectionGroup.getTop();
        float groupBottom = view.selectionGroup.getBottom();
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
          // minWidth starts at the view width, so relativeX stays 0 unless some entity is
          // narrower. For example, view 1000 and entity 200 give relativeX 0.2.
          if (entity.getScaledWidth() < minWidth) {
            minWidth = entity.getScaledWidth();
            relativeX = minWidth / view.getmWidth();
          }
          if (entity.getScaledHeight() < minHeight) {
            minHeight = entity.getScaledHeight();
            relativeY = minHeight / view.getmHeight();
          }
          // maxX and maxY start at 0 and grow to the furthest right and bottom corner over all
          // matches.
          maxX = Math.max(Math.max(Math.max(entity.corners[0], entity.corners[2]),
              Math.max(entity.corners[4], entity.corners[6])), maxX);
          maxY = Math.max(Math.max(Math.max(entity.corners[1], entity.corners[3]),
              Math.max(entity.corners[5], entity.corners[7])), maxY);
          GroupEntity target = view.selectionGroup;
          // Each match is tied to the group through parent and items while grouping is marked on.
          entity.parent = target;
          target.grouping = true;
          target.items.add(entity);
        }
      }
    }
    GroupEntity target = view.selectionGroup;
    if (target.grouping) {
      if (count > 1) {
        Placement placement = target.placement;
        placement.relativeX = relativeX;
        placement.relativeY = relativeY;
        int width = (int) (maxX - target.baseWidth * relativeX);
        int height = (int) (maxY - target.baseHeight * relativeY);
        target.groupWidth = width;
        target.groupHeight = height;
        target.resize(width, height);
        GroupEntity resized = view.selectionGroup;
        resized.firstLayout = false;
        resized.resize(resized.groupWidth, resized.groupHeight);
      } else {
        target.grouping = false;
        view.selectEntity(found, true);
        if (view.listener != null && view.getSelectedEntity() != null) {
          EditorCallback callback = view.listener;
          LayerEntity selected = view.getSelectedEntity();
          ((NewStudioActivity.StudioMotionCallback) callback).onEntitySelected(selected);
        }
      }
    }
  }

  /**
   * stackIndex records the entity's slot in undoStack. undoButton must be set before any entity is
   * added.
   */
  public final void addEntity(LayerEntity entity) {
    entity.setPaint(this.entityPaint);
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.ADD));
    entity.stackIndex = getSelectedTemplate().undoStack.size() - 1;
    entity.setMotionView(this);
    this.undoButton.setEnabled(true);
  }

  /**
   * A null entity is ignored. Only ADD records a stackIndex. Any other action notifies the entity
   * instead.
   */
  public final void addEntityAction(LayerEntity entity, EditAction action) {
    if (entity == null)
      return;
    getSelectedTemplate().undoStack.push(new Pair<>(entity, action));
    if (action != EditAction.ADD) {
      entity.onActionChanged();
    } else {
      entity.stackIndex = getSelectedTemplate().undoStack.size() - 1;
    }
    invalidate();
  }

  /**
   * drawEntities paints in stack order, so moving the entry to the end draws the entity on top.
   * Its old entry, whatever its action, is replaced by an ADD.
   */
  public final void bringEntityToFront(LayerEntity entity) {
    int i = indexOfEntity(entity);
    getSelectedTemplate().undoStack.remove(i);
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.ADD));
    invalidate();
  }

  /**
   * Without a background image, backgroundBitmap is created once as a mutable copy of
   * renderBitmap, with the same size and config. It is then refilled with the gradient or the
   * solid color.
   */
  public final void prepareBackgroundBitmap() {
    if (this.template.backgroundImage == null) {
      if (this.backgroundBitmap == null) {
        Bitmap bitmap = this.renderBitmap;
        this.backgroundBitmap = bitmap.copy(bitmap.getConfig(), true);
      }
      EditorState state = this.template;
      Gradient gradient = state.gradient;
      if (gradient != null) {
        Canvas canvas = new Canvas(this.backgroundBitmap);
        GradientDrawable drawable = new GradientDrawable();
        int count = gradient.colors.size();
        int[] colors = new int[count];
        for (int i = 0; i < count; i++)
          colors[i] = Color.parseColor((String) gradient.colors.get(i));
        drawable.setColors(colors);
        drawable.setGradientType(gradient.type);
        // The radial radius is a fraction of the shorter side. For example, 0.5 on 1080x1920 gives
        // 540.
        if (gradient.type == GradientDrawable.RADIAL_GRADIENT)
          drawable.setGradientRadius(gradient.radius
              * Math.min(this.backgroundBitmap.getHeight(), this.backgroundBitmap.getWidth()));
        drawable.setOrientation(gradient.getOrientation());
        drawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
        drawable.draw(canvas);
      } else {
        this.backgroundBitmap.eraseColor(state.backgroundColor);
      }
    } else {
      // The previous copy is recycled before it is replaced so its pixels are released at once.
      if (getmCopyBitmap() != null && !getmCopyBitmap().isRecycled())
        getmCopyBitmap().recycle();
      setmCopyBitmap(getSelectedTemplate().backgroundImage.second
          .copy(getSelectedTemplate().backgroundImage.second.getConfig(), true));
    }
  }

  /**
   * Does nothing unless blurRadius is positive. The radius scales with canvas width: 0.01 on a
   * 1080-wide canvas gives 10.8 px. OUTER blur paints only the halo outside the path. Color and
   * mask filter are restored afterwards, but the shader is left null.
   */
  public final void drawBlurredPath(Canvas canvas, Path path) {
    if (this.borderSettings.blurRadius > 0.0F) {
      this.paint.setShader(null);
      int color = this.paint.getColor();
      this.paint.setColor(this.borderSettings.color);
      this.paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * this.borderSettings.blurRadius,
          BlurMaskFilter.Blur.OUTER));
      canvas.drawPath(path, this.paint);
      this.paint.clearShadowLayer();
      this.paint.setColor(color);
      this.paint.setMaskFilter(null);
    }
  }

  /**
   * Soft delete: the entity stays in undoStack, inactive, with a DELETE pair on top, so
   * drawEntities skips it. Any current selection is cleared, even if another entity was deleted.
   */
  public final void deleteEntity(LayerEntity entity) {
    if (entity == null)
      return;
    entity.active = false;
    getSelectedTemplate().undoStack.push(new Pair<>(entity, EditAction.DELETE));
    entity.selected = false;
    LayerEntity selected = this.selectedEntity;
    if (selected != null)
      selected.selected = false;
    this.selectedEntity = null;
    invalidate();
  }

  /**
   * Deletes every member of the group, then forgets the group. A null group only clears the
   * reference.
   */
  public final void removeSelectionGroup() {
    GroupEntity group = this.selectionGroup;
    if (group != null) {
      for (LayerEntity entity : (ArrayList<LayerEntity>) group.items)
        deleteEntity(entity);
    }
    this.selectionGroups.remove(this.selectionGroup);
    this.selectionGroup = null;
  }

  /**
   * Only ADD pairs of active, visible entities are drawn. Detached and overlay entities are
   * excluded, since the overlay is drawn separately. afterDraw runs for every pair, once per stack
   * entry.
   */
  public final void drawEntities(Canvas canvas) {
    for (Pair<LayerEntity, EditAction> pair : this.template.undoStack) {
      if (pair.first.getProperties().visible) {
        LayerEntity entity = pair.first;
        if (entity.active && pair.second == EditAction.ADD && !(entity instanceof DetachedEntity)
            && !(entity instanceof OverlayEntity))
          entity.draw(canvas, this.paint);
      }
      pair.first.afterDraw();
    }
  }

  public final void drawBlendedBitmap(Bitmap bitmap, Canvas canvas) {
    int alpha = this.paint.getAlpha();
    // For vintage, the vignette radius shrinks as intensity rises. With height 1000 and intensity
    // 128, the radius is (1 - 128/255) * 1000 ≈ 498. It never drops below 0.008 of the height.
    if (getSelectedTemplate().effect.drawableId == R.drawable.effect_vintage) {
      float centerX = canvas.getWidth() * 0.5F;
      float centerY = canvas.getHeight() * 0.5F;
      float height = canvas.getHeight();
      float radius = Math.max(1.0F - getSelectedTemplate().effect.intensity / 255.0F, 0.008F) * height;
      // Transparent at the center, fading to vignetteColor at the radius. CLAMP fills everything
      // beyond the radius with vignetteColor.
      RadialGradient gradient = new RadialGradient(centerX, centerY, radius, 0, this.vignetteColor,
          Shader.TileMode.CLAMP);
      this.paint.setShader(gradient);
      this.paint.setColor(this.vignetteColor);
      canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.paint);
      this.paint.setShader(null);
    } else {
      // Other effects multiply their bitmap over the canvas twice at full alpha. The paint's alpha
      // and xfermode are restored at the end.
      this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
      this.paint.setAlpha(255);
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
    }
    this.paint.setAlpha(alpha);
    this.paint.setXfermode(null);
  }

  /**
   * Same as drawBlendedBitmap, but sized from the view dimensions rather than the canvas. It first
   * derives vignetteColor from the background's center pixel.
   */
  public final void drawVintageOverlay(Canvas canvas) {
    int alpha = this.paint.getAlpha();
    if (getSelectedTemplate().effect.drawableId == R.drawable.effect_vintage) {
      float centerX = getmWidth() * 0.5F;
      float centerY = getmHeight() * 0.5F;
      float height = getmHeight();
      float radius = Math.max(1.0F - getSelectedTemplate().effect.intensity / 255.0F, 0.008F) * height;
      try {
        // Darker, more saturated version of the background's center color.
        int pixel = this.backgroundBitmap.getPixel((int) centerX, (int) centerY);
        float[] hsv = new float[3];
        Color.colorToHSV(pixel, hsv);
        // HSVToColor pins out-of-range components, so a dark center pixel ends up as pure black.
        hsv[1] += 0.6F;
        hsv[2] -= 0.6F;
        this.vignetteColor = Color.HSVToColor(hsv);
      } catch (Exception exception) {
        // Opaque black is used if the pixel cannot be read, for example with a missing bitmap or a
        // center outside it.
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
      canvas.drawBitmap(getSelectedTemplate().effect.bitmap, 0.0F, 0.0F, this.paint);
      canvas.drawBitmap(getSelectedTemplate().effect.bitmap, 0.0F, 0.0F, this.paint);
    }
    this.paint.setAlpha(alpha);
    this.paint.setXfermode(null);
  }

  /**
   * With a background image, the passed bitmap is drawn rather than state.backgroundImage. A
   * radial gradient's radius is gradient.radius times size.
   */
  public final void drawBackground(Canvas canvas, EditorState state, Bitmap bitmap, int size) {
    if (state.backgroundImage != null) {
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
    } else {
      Gradient gradient = state.gradient;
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
          drawable.setGradientRadius(gradient.radius * size);
        drawable.draw(canvas);
      } else {
        this.paint.setColor(state.backgroundColor);
        canvas.drawColor(this.paint.getColor());
      }
    }
  }
}
