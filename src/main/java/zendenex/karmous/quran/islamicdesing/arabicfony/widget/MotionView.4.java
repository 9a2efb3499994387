package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import types.EditAction;
import app.drawable.MediaLayer;
import app.drawable.TextModel;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.editor2.SelectionOverlay;
import app.gesture.MoveGestureDetector;
import app.gesture.RotateGestureDetector;
import app.helper.BitmapHelper;
import app.motion.MotionListener;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.LayerLoader;
import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class MotionView extends FrameLayout implements MotionListener {

    public final Random random = new Random();
    public final ArrayList<Layer> entities = new ArrayList<>();
    public float scale = 1.0F;
    public final float[] point = new float[2];

    // الـ Stack هينقل كل الـ entities مع الـ ACTION اللي تم عليها
    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();

    public boolean isInteractive = true;
    public boolean awaitingMoveThreshold;
    public long lastTapTime;

    public int mode;
    public float lastTouchX;
    public Paint paint2;
    public Canvas canvas;
    public int drawingWidth;
    public String lastTabSelect;
    public SelectionOverlay borderRenderer;
    public Layer selectedEntity;

    public Paint paint = new Paint();
    public Paint layerPaint, smoothPaint;
    public Path path;

    public Bitmap overlayBitmap;
    public Bitmap baseBitmap;

    public boolean isEditable;
    public boolean isDragging;
    public Layer lastEntity;
    public boolean isVisible = true;
    public ArrayList<Pair<Layer, EditAction>> pendingEntities = new ArrayList<>();

    public EditorState template;
    public EditorCallback listener;

    public float offsetX = 0.0F;
    public float offsetY = 0.0F;

    public View anchorView;
    public PlusButton background;
    public PlaceholderItem currentRectSelect;

    public ScaleGestureDetector scaleGestureDetector;
    public MoveGestureDetector moveGestureDetector;
    public RotateGestureDetector rotateGestureDetector;

    public final void drawBackground(Bitmap bitmap, Canvas canvas) {
        // The background is painted only when a background is set and its alpha is not 255.
        if (template.background != null && template.background.alpha != 255) {
            if (template.background.gradient != null) {
                Gradient g = template.background.gradient;
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] colors = new int[g.colors.size()];
                for (int i = 0; i < colors.length; i++) {
                    // Color.parseColor throws IllegalArgumentException for any entry it cannot
                    // parse.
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
                // The shared paint's colour is restored afterwards, so later draws with it are
                // unaffected.
                int oldColor = paint.getColor();
                paint.setColor(template.background.color);
                canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                paint.setColor(oldColor);
            }


            layerPaint.setAlpha(template.background.alpha);
        }


    }


    /**
     * listener must be a NewStudioActivity.SelectionListener2; any other implementation throws
     * ClassCastException here.
     */
    public final void notifyEntityListener() {
        if (currentRectSelect != null && listener != null) {
            for (Layer layer : (ArrayList<Layer>) currentRectSelect.items) {
                ((NewStudioActivity.SelectionListener2) listener).alignEntity(layer);
            }

        }
    }

    /**
     * Returns 0 both when the entity's ADD entry is at the head and when no ADD entry matches it.
     */
    public final int findAddedEntityIndex(Layer entity) {
        for (int i = 0; i < getSelectedTemplate().undoStack.size(); i++) {
            if (getSelectedTemplate().undoStack.get(i).first == entity && getSelectedTemplate().undoStack.get(i).second == EditAction.ADD)
                return i;
        }
        return 0;
    }


    /**
     * Counts only visible ADD entries. The result is one past the position of the previous such
     * entry, or 0 if none precedes the entity or it is not found. For example, visible ADDs at 2
     * and 5 with the entity at 5 give 3.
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

    public final void commitTempEntity() {

        // Does nothing unless the plus button exists and is still visible, so repeated calls are
        // harmless.
        if (background == null || !background.visible) return;
        background.visible = false;

        selectedEntity = background.overlay;
        if (selectedEntity != null) {
            selectedEntity.selected = true;
        }
        activateSelection();
        PlusButton temp = background;


        // The loop stops right after the removal. Continuing the for-each over a modified list
        // would throw ConcurrentModificationException.
        for (Pair<Layer, EditAction> item : template.undoStack) {
            if (item.first == temp) {
                template.undoStack.remove(item);
                break;
            }
        }

        invalidate();
    }


    /**
     * Resource id -3 and effect_vintage count as having no background image.
     */
    public final boolean hasBackgroundImage() {
        return getSelectedTemplate() != null &&
                (getSelectedTemplate().layer != null) &&
                (getSelectedTemplate().layer.resId != -3 && getSelectedTemplate().layer.resId != R.drawable.effect_vintage);
    }

    /**
     * Moves the entity's ADD entry to position 0 of the stack. The entity is expected to have an
     * ADD entry already.
     */
    public final void bringToFront(Layer entity) {
        if (entity == null) return;

        int index = findAddedEntityIndex(entity);
        getSelectedTemplate().undoStack.remove(index);
        getSelectedTemplate().undoStack.add(0, new Pair<>(entity, EditAction.ADD));
        invalidate();
    }

    /**
     * This is the exact reverse of activateSelection. Both tolerate a missing tool or a missing
     * selection.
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
     * Scale stays 1 unless the image is smaller than the padded view in both dimensions. In that
     * case it fits the height, and falls back to the width if the result is too wide. For example,
     * a 500 x 200 image in a 1000 x 800 view gives scaleY 4, which is 2000 wide, so scaleX 2 is
     * used. The offsets are then 0 and 200.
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


        // This centres the scaled image. The offsets go negative when the image is larger than the
        // view at scale 1.
        offsetX = (viewWidth - bitmap.getWidth() * scale) / 2;
        offsetY = (viewHeight - bitmap.getHeight() * scale) / 2;


    }


    /**
     * Walks the template's undo stack one entry at a time, starting at index. Each asynchronous
     * load moves on to index + 1 only inside its callback, so entries finish in stack order and
     * never overlap. Once index passes the end, the background effect is handled and hideView()
     * runs exactly once.
     */
    public final void applyEntityAt(final int index, final int w, final int h) {
        if (index < template.undoStack.size()) {
            // check if this entity should be applied
            if (template.undoStack.get(index).second != EditAction.ADD ||
                    !template.undoStack.get(index).first.visible ||
                    !template.undoStack.get(index).first.getEntity().enabled) {
                // Entries that are not ADD actions, or whose layer is hidden or disabled, are
                // skipped by recursing directly to the next index.
                applyEntityAt(index + 1, w, h);
                return;
            }

            Layer entity = template.undoStack.get(index).first;

            if (entity instanceof StyledTextDrawable) {

                entity.setCanvasSize(w, h);
                StyledTextDrawable styledText = (StyledTextDrawable) entity;

                if (((MediaLayer) styledText.model).patternUri != null) {
                    // Patterns are decoded at 40% of the canvas size. For example, w = 1000 and h
                    // = 800 request 400 x 320.
                    BitmapLoader.loadUriBitmapWithRetry(
                            AppUtils.getActivity(getContext()),

                            (int) ((float) w * 0.4f),
                            (int) ((float) h * 0.4f),
                            Uri.parse(((MediaLayer) styledText.model).patternUri),
                            bitmap -> {
                                // Any earlier pattern is recycled before being replaced, so
                                // repeated applies do not keep old bitmaps alive.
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
                StorageUtil.saveObject(getContext(), new LayerLoader.ShapeItem(((TextModel) textLayer.model).copy()), "" + ((TextModel) textLayer.model).maxLines);
                textLayer.updateSafely();
                applyEntityAt(index + 1, w, h);
            } else if (entity instanceof ShapeLayer) {
                entity.setCanvasSize(w, h);
                ShapeLayer shapeLayer = (ShapeLayer) entity;
                shapeLayer.syncSizeFromScale();
                if (shapeLayer.model.shape != null) {

                    // Shape bitmaps are square and 20% larger than the longer canvas side. For
                    // example, 1000 x 800 gives 1200 x 1200.
                    final int bitmapSize = (int) ((float) Math.max(w, h) * 1.2f);


                    BitmapLoader.loadResourceBitmapAsync(
                            AppUtils.getActivity(getContext()),
                            bitmapSize,
                            bitmapSize,
                            shapeLayer.model.shape.resId,
                            bitmap -> {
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

                    // secondaryUri takes precedence over sourceUri. The decode is square, sized to
                    // the longer canvas side.
                    Uri uri = framedBitmapLayer.secondaryUri != null ? framedBitmapLayer.secondaryUri : framedBitmapLayer.sourceUri;
                    BitmapLoader.loadTransformedBitmapAsync(framedBitmapLayer.model.frame,
                            AppUtils.getActivity(getContext()),
                            size, size,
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
                                    // The sticker is rescaled only when the loaded bitmap is
                                    // smaller than the canvas in both dimensions; otherwise only
                                    // the canvas size is updated.
                                    if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                                        // The centre keeps its position relative to the canvas. It
                                        // uses the canvas size still stored on the sticker, read
                                        // before setCanvasSize. For example, centerX 250 on a
                                        // 500-wide canvas with w = 1000 gives 500.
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
                            // Runs after a null bitmap or an OutOfMemoryError as well, so one
                            // failed sticker does not stall the rest of the chain.
                            applyEntityAt(index + 1, w, h);
                        }
                );
            }

        } else {
            // background effect loading
            if (template.layer != null) {
                refreshBackground();
                if (getSelectedTemplate().layer.copyEnabled) {
                    recycleCopyBitmap();
                }
                int resId = template.layer.resId;
                // These two ids have no bitmap to load, which matches the check in
                // hasBackgroundImage.
                if (resId == -3 || resId == R.drawable.effect_vintage) {
                    invalidate();
                    hideView();
                    return;
                }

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
                buildBackgroundWithOverlay();
                invalidate();
                hideView();
            }
        }
    }

    /**
     * Layers in both the template's stack and this view's own stack are released.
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
            // Fields are nulled after recycling, so later null checks do not reach a recycled
            // bitmap.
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
}
