package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import bitmap.BitmapHelper;
import callback.MotionListener;
import app.drawable.CheckerDrawable;
import app.editor2.BorderSettings;
import editor.EditorState;
import app.editor2.SelectionOverlay;
import gesture.LayerEntity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import types.EditAction;
import sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.editor.BasicToolFragment;
import app.editor.RotateFragment;
import app.ui.LayerLoader;
import app.ui.TextBitmapRenderer;
import ui.UtilsSys;

import java.util.ArrayList;
import java.util.Stack;

/**
 * A FrameLayout that holds the editing bitmap together with its zoom and pan state, and routes
 * rotate and scale gestures to the selected layer.
 */
public class MotionView extends FrameLayout implements MotionListener
{
    public EditorState template;
    public PlusButton background;
    public Point customDimension;
    public View anchorView;
    public TextBitmapRenderer overlayLayer;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public CheckerDrawable effect;
    public Layer selectedEntity;
    public EditorCallback listener;
    public int mode;
    public Canvas canvas;
    public long lastTapTime;
    public int activePointerId;
    public boolean awaitingMoveThreshold;
    public PlaceholderItem currentRectSelect;
    public int drawingWidth;
    public int drawingHeight;
    public Paint paint;
    public SelectionOverlay borderRenderer;
    public boolean isScaling;
    public boolean isEditable;
    public Layer lastEntity;
    public String lastTabSelect;
    public long downTime;
    public int canvasMinSize;
    public float offsetX = 0;
    public float offsetY = 0;
    public float scale = 1f;
    public boolean hasMoved = false;
    /**
     * Each entry pairs a layer with the action that was applied to it.
     */
    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();
    public boolean isInteractive = true;
    // Rects excluded from the system back gesture on both screen edges
    public ArrayList exclusionRects = new ArrayList<>();
    public BorderSettings borderSettings;

    public interface EditorCallback {}

    public final void showLoadingModel() {
        if (anchorView == null) return;
        // Returns early if the indicator is already visible, so it is not set twice.
        if (anchorView.getVisibility() == View.VISIBLE) return;
        anchorView.setVisibility(View.VISIBLE);
    }

    public final void initDrawingCanvas(int w, int h) {
        // Bitmap.createBitmap throws for zero or negative sizes, so such calls leave all canvas
        // state untouched.
        if (w <= 0 || h <= 0) return;
        offsetY = 1f;
        offsetX = 1f;
        scale = 1f;
        drawingWidth = w;
        drawingHeight = h;
        background = new PlusButton(new drawable.Layer(), w, h);
        // This is the shorter side, e.g. 1080 for a 1080x1920 canvas.
        canvasMinSize = Math.min(w, h);
        baseBitmap = Bitmap.createBitmap(w, h, UtilsSys.getBitmapConfig());
        // The canvas draws into baseBitmap, so the two must be replaced together.
        canvas = new Canvas(baseBitmap);
        borderRenderer = new SelectionOverlay(getContext(), UtilsSys.getScreenMinSize(UtilsSys.getActivity(getContext())), UtilsSys.getBitmapConfig());

        fitBitmapToView(baseBitmap);
        applyEntityAt(0, w, h);
    }

    public final void animateReset() {
        if (baseBitmap == null) return;
        // The reset is skipped when scale and offsets already hold their default values, so no
        // animator is started.
        if (scale == 1f && offsetX == 0 && offsetY == 0) return; // already default

        float normalScale = 1f;
        // The target offset centres the bitmap in the view. For example, a 1080-wide view and an
        // 800-wide bitmap give (1080 - 800) / 2 = 140.
        float centeredTx = (getWidth() - baseBitmap.getWidth() * normalScale) / 2f;
        float centeredTy = (getHeight() - baseBitmap.getHeight() * normalScale) / 2f;

        // The property names are resolved by reflection to setScaleFactor, setDrawingTranslationX
        // and setDrawingTranslationY. Renaming those setters stops the animation without a compile
        // error, and each setter redraws, so every frame repaints.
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

    public int getmHeight() {
        // This falls back to 1, never 0, before initDrawingCanvas has created the bitmap.
        return baseBitmap != null ? baseBitmap.getHeight() : 1;
    }

    public SelectionOverlay getmToolEntitySelected() {
        return borderRenderer;
    }

    public int getmWidth() {
        return baseBitmap != null ? baseBitmap.getWidth() : 1;
    }

    public final void updateSystemGestureExclusion() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The list is cleared first so repeated layouts do not pile up stale rects.
                exclusionRects.clear();

                // getRootWindowInsets returns null when the view is not attached. The resulting
                // exception is swallowed by the catch below.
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

    public final void recycleCopyBitmap() {
        BitmapHelper.recycle(overlayBitmap);
    }

    public final void redraw() {
        invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exclusion rects depend on the view size, so they are recomputed only when the bounds
        // change.
        if (changed) {
            updateSystemGestureExclusion();
        }
    }

    @Override
    public final void onWindowSystemUiVisibilityChanged(int visibility) {
        super.onWindowSystemUiVisibilityChanged(visibility);
        updateSystemGestureExclusion();
    }

    public void setCustom_dimension(Point custom_dimension) {
        this.customDimension = custom_dimension;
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

    public void setResizeType(int type) {
        // This is ignored when no template is loaded.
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

    public void setZoom(boolean isScale) {
        this.isScaling = isScale;
    }

    public void setmCopyBitmap(Bitmap mCopyBitmap) {
        this.overlayBitmap = mCopyBitmap;
    }

    public void setupEntityZoom(Layer entity) {
    }

    /**
     * Rotates the selected layer by each gesture delta, preferring a snapped angle when one
     * applies.
     */
    public final class RotateListener extends LayerEntity.RotationGestureListener {
        @Override
        public final void onRotate(LayerEntity detector) {
            Layer entity = selectedEntity;
            if (entity != null) {
                drawable.Layer layer = entity.getTransform();
                float m = -detector.getRotationDelta();
                // Snapping is tried on the candidate angle first, and the raw delta is applied
                // only if no snap happens. Java's % keeps the sign of the dividend, so 350 + 20
                // gives 10, while negative sums stay negative.
                if (!entity.trySnapRotation((layer.rotation + m) % 360.0f)) {
                    float m1 = -detector.getRotationDelta();
                    // Each mirror flips the rotation direction, so mirroring on both axes cancels
                    // out and turns the same way as no mirroring.
                    if (selectedEntity.getTransform().mirrorX) {
                        m1 *= -1.0f;
                    }
                    if (selectedEntity.getTransform().mirrorY) {
                        m1 *= -1.0f;
                    }
                    selectedEntity.getTransform().rotate(m1);
                }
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
            borderRenderer.hitType = 9;
        }
    }

    /**
     * Scales the selected layer uniformly within fixed bounds while a pinch is in progress.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The listener must be a NewStudioActivity.SelectionListener2, or this cast throws on
            // every scale step.
            if (listener != null)
                ((NewStudioActivity.SelectionListener2) listener).onEntityDeselected(selectedEntity);
            Layer entity = selectedEntity;
            if (entity != null) {
                drawable.Layer layer = entity.getTransform();
                // The gesture's multiplicative factor is turned into an additive step on both
                // axes. For example, a factor of 1.1 moves scaleY from 1.0 to 1.1.
                float m = detector.getScaleFactor() - 1.0f;
                float m_scale_y = layer.scaleY + m;
                float m_scale_x = layer.scaleX + m;
                // Only scaleY is checked against the 0.05 to 4.0 range. When it falls outside,
                // neither axis changes, so the aspect ratio is kept.
                if (m_scale_y >= 0.05f && m_scale_y <= 4.0f) {
                    layer.scaleY = m_scale_y;
                    layer.scaleX = m_scale_x;
                }
                invalidate();
            }
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            if (selectedEntity != null) {
                borderRenderer.hitType = 9;
                if (listener != null) {
                    ((NewStudioActivity.SelectionListener2) listener).clearSelection();
                }
                if (selectedEntity instanceof StyledTextDrawable) {
                    StyledTextDrawable styledTextDrawable = (StyledTextDrawable) selectedEntity;
                    // A rewrap is skipped while the text drawable is already mid-update.
                    if (!styledTextDrawable.updating) {
                        styledTextDrawable.rewrapTextSafely();
                    }
                }
                if (selectedEntity instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) selectedEntity;
                    // The text is rebuilt only when no update is already pending.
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
}
