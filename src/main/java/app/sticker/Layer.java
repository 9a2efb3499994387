/*
 * Keeps a layer's placement as canvas fractions in its model and turns it into pixels on demand.
 * updateMatrix builds a Matrix from the model and canvas size; updateBounds maps the outline
 * through it. The centre getters, contains and moveCenterTo all go through these two. Many fields
 * are aliases: some share one object (model, sourcePoints, matrix), others copy one value
 * (baseSize, canvas size), kept in step by setModel and setBaseSize, so assigning one directly
 * leaves the others behind. Undo snapshots are model copies paired with the visibility flag.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Pair;

import java.util.Stack;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/**
 * A layer on the design canvas. Its model (app.drawable.Layer) holds the transform as fractions of
 * the canvas: translateX/translateY place the layer's top-left corner, scaleX/scaleY, rotation (in
 * degrees), skewX/skewY and mirrorX/mirrorY turn it about its centre. Subclasses draw their content
 * of getWidth() by getHeight() pixels through the matrix built here.
 */
public abstract class Layer {

    /**
     * Snapping window, in degrees, around the multiples of 90.
     */
    public static final float SNAP_ANGLE = 3.0f;

    public app.drawable.Layer model;
    /**
     * The same model under the names the layer types use for it; kept equal to model by
     * setModel.
     */
    public app.drawable.Layer layer;
    public app.drawable.Layer entity;
    public app.drawable.Layer transform;
    /**
     * Canvas size in pixels. Model fractions are multiplied by these, so a zero side puts every
     * position at 0 on that axis.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * The canvas size under the names the layer types use for it; kept equal by setCanvasSize.
     */
    public int width;
    public int height;
    public int baseWidth;
    public int baseHeight;
    public int ratioX;
    public int ratioY;
    public int sourceWidth;
    public int sourceHeight;
    /**
     * Pixel unit for strokes and icons: the shorter side of the canvas.
     */
    public float baseSize;
    /**
     * baseSize under the names the layer types use for it; kept equal by setCanvasSize.
     */
    public float strokeScale;
    public float density;
    public float fontSize;
    public float textScale;
    /**
     * Maps layer-local pixels, from (0,0) to (getWidth, getHeight), onto canvas pixels; every
     * updateMatrix rebuilds it from scratch.
     */
    public final Matrix matrix = new Matrix();
    /**
     * The same matrix object as matrix.
     */
    public final Matrix drawMatrix = matrix;
    /**
     * The outline before the matrix, clockwise from the top-left corner with the first point
     * repeated: (0,0), (w,0), (w,h), (0,h), (0,0) unless a layer moves its edges.
     */
    public final float[] sourcePoints = new float[10];
    /**
     * The same array as sourcePoints, under the names the layer types use for it.
     */
    public final float[] corners = sourcePoints;
    public final float[] points = sourcePoints;
    public final float[] targetPoints = sourcePoints;
    /**
     * The outline after the matrix, in canvas pixels, in the same order as sourcePoints.
     */
    public final float[] mappedPoints = new float[10];
    /**
     * Canvas position of the top-left corner before rotation.
     */
    public final float[] position = new float[2];
    /**
     * Centre in canvas pixels as of the last updateMatrix; stale until that runs again.
     */
    public float centerX;
    public float centerY;
    /**
     * Base scale applied before the model scale.
     */
    public float scale = 1.0f;
    public Paint paint;
    public MotionView motionView;
    public boolean selected;
    public boolean active = true;
    public boolean visible = true;
    public boolean dirty = true;
    public boolean cached = true;
    public boolean selectable = true;
    public boolean placeholder;
    public boolean touched;
    public boolean transforming;
    public boolean changed;
    public boolean highlighted;
    public boolean hidden;
    public boolean showBorder = true;
    /**
     * A change the host must still be told of (the image panel clears it and calls onRotate).
     */
    public boolean pendingUpdate;
    /**
     * True while a panel's seek bar is being dragged on this layer (the spacing bars set and clear it).
     */
    public boolean tracking;
    /**
     * The rectangle selection this layer was gathered into, if any.
     */
    public Layer parent;
    public int stackIndex = -1;
    public Bitmap bitmap;
    public Bitmap shadowBitmap;
    public Bitmap sourceBitmap;
    /**
     * Snapshots for undo and redo; each entry keeps a copy of the model with the layer's
     * visibility at that point.
     */
    public final Stack<Pair<app.drawable.Layer, Boolean>> undoHistory = new Stack<>();
    /**
     * Emptied by every onActionChanged, since a new edit ends the branch that redo could return
     * to.
     */
    public final Stack<Pair<app.drawable.Layer, Boolean>> redoHistory = new Stack<>();

    /**
     * setModel runs first so the aliases exist before anything reads them. The canvas fields are
     * set before setBaseSize because it copies them into the size names; a 1080x1920 canvas gives
     * baseSize 1080.
     */
    public Layer(app.drawable.Layer model, int canvasWidth, int canvasHeight) {
        setModel(model);
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        setBaseSize(Math.min(canvasWidth, canvasHeight));
    }

    public final void setModel(app.drawable.Layer model) {
        this.model = model;
        this.layer = model;
        this.entity = model;
        this.transform = model;
        this.shadow = model;
    }

    /** The model once more, under the name the background panel uses. */
    public app.drawable.Layer shadow;

    /**
     * Sets baseSize and its other names, and the canvas size names from canvasWidth/Height.
     */
    public final void setBaseSize(float size) {
        // All five names get the same value; setting one of them directly would let them drift
        // apart.
        this.baseSize = size;
        this.strokeScale = size;
        this.density = size;
        this.fontSize = size;
        this.textScale = size;
        // The canvas size names are refreshed here too, which is why callers update canvasWidth
        // and canvasHeight before calling this.
        this.width = canvasWidth;
        this.height = canvasHeight;
        this.baseWidth = canvasWidth;
        this.baseHeight = canvasHeight;
        this.ratioX = canvasWidth;
        this.ratioY = canvasHeight;
        this.sourceWidth = canvasWidth;
        this.sourceHeight = canvasHeight;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Bitmap getBitmap();

    public abstract Bitmap getSourceBitmap();

    public abstract void release();

    /**
     * Size of the rendered bitmap; layers whose bitmap differs from their measured size override it.
     */
    public int getBitmapWidth() {
        return getWidth();
    }

    public int getBitmapHeight() {
        return getHeight();
    }

    public float getOffsetX() {
        return 0f;
    }

    public float getOffsetY() {
        return 0f;
    }

    public void resetTransform() {
    }

    /**
     * These getters all return the same model object, so an edit through any of them changes the
     * live transform.
     */
    public app.drawable.Layer getTransform() {
        return model;
    }

    /** The picture whose alpha makes the outer shadow (glow) of this layer. */
    public Bitmap getShadowSource() {
        return getBitmap();
    }

    /**
     * getTransform under the names the layer types and their callers use.
     */
    public app.drawable.Layer getLayer() {
        return model;
    }

    public app.drawable.Layer getModel() {
        return model;
    }

    public app.drawable.Layer getEntity() {
        return model;
    }

    public app.drawable.Layer getProperties() {
        return model;
    }

    public app.drawable.Layer getScene() {
        return model;
    }

    public app.drawable.Layer getSticker() {
        return model;
    }

    public final void attachTo(MotionView view) {
        this.motionView = view;
    }

    public final void setMotionView(MotionView view) {
        attachTo(view);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * baseSize follows the canvas in proportion, so a size a layer baked into it is kept.
     */
    public void setCanvasSize(int width, int height) {
        // The old shorter side is read before the fields change. Example: a 1000x800 canvas with
        // baseSize 800 resized to 500x400 gives 800 * 400 / 800 = 400. With an old side of 0 no
        // ratio exists, so baseSize restarts at the new shorter side.
        int oldMin = Math.min(canvasWidth, canvasHeight);
        this.canvasWidth = width;
        this.canvasHeight = height;
        setBaseSize(oldMin > 0 ? baseSize * Math.min(width, height) / oldMin : Math.min(width, height));
    }

    public float getScaledWidth() {
        // abs keeps a mirrored or negative scale from giving a negative size: width 200, scale 1
        // and scaleX -1.5 give 300.
        return getWidth() * scale * Math.abs(model.scaleX);
    }

    public float getScaledHeight() {
        return getHeight() * scale * Math.abs(model.scaleY);
    }

    /**
     * Rebuilds the matrix: base scale, then the move to the top-left corner, then mirror, scale,
     * skew and rotation about the layer centre.
     */
    public void updateMatrix() {
        // Matrix pre-calls act on points in reverse order. A point is first multiplied by scale,
        // then moved by (left, top), then rotated, skewed and scaled about the centre.
        matrix.reset();
        // Fractions become pixels: translateX 0.25 on an 800 px wide canvas puts the left edge at
        // 200.
        float left = model.translateX * canvasWidth;
        float top = model.translateY * canvasHeight;
        position[0] = left;
        position[1] = top;
        // The centre uses only the base scale, because the model scale, skew and rotation all
        // pivot about it and do not move it. A 200x100 layer at (200, 100) with scale 1 has its
        // centre at (300, 150).
        float halfWidth = getWidth() * scale * 0.5f;
        float halfHeight = getHeight() * scale * 0.5f;
        centerX = left + halfWidth;
        centerY = top + halfHeight;
        // Mirroring is a negative scale about the centre, so the layer flips in place.
        float scaleX = model.mirrorX ? -model.scaleX : model.scaleX;
        float scaleY = model.mirrorY ? -model.scaleY : model.scaleY;
        matrix.preScale(scaleX, scaleY, centerX, centerY);
        matrix.preSkew(model.skewX, model.skewY, centerX, centerY);
        matrix.preRotate(model.rotation, centerX, centerY);
        matrix.preTranslate(left, top);
        matrix.preScale(scale, scale);
    }

    /**
     * Maps the outline through the matrix into mappedPoints.
     */
    public void updateBounds() {
        // Layers that shape their own outline set sourcePoints; the others get their full box,
        // which follows the current size.
        if ((sourcePoints[2] == 0 && sourcePoints[4] == 0 && sourcePoints[5] == 0 && sourcePoints[7] == 0)
                || (sourcePoints[2] == boxWidth && sourcePoints[4] == boxWidth
                && sourcePoints[5] == boxHeight && sourcePoints[7] == boxHeight)) {
            // Example: on the first call, a 200x100 layer fills sourcePoints with 0,0 200,0
            // 200,100 0,100 0,0. If it later measures 300x100, the points still match the recorded
            // box and grow to 300. Points a layer wrote itself match neither case and are left
            // alone.
            float width = getWidth();
            float height = getHeight();
            sourcePoints[2] = width;
            sourcePoints[4] = width;
            sourcePoints[5] = height;
            sourcePoints[7] = height;
            boxWidth = width;
            boxHeight = height;
        }
        // The matrix is rebuilt before mapping, so the outline follows the current model even if
        // nothing else updated it.
        updateMatrix();
        matrix.mapPoints(mappedPoints, sourcePoints);
    }

    /** Size of the full box last put in sourcePoints by updateBounds; -1 until then. */
    private float boxWidth = -1f;
    private float boxHeight = -1f;

    /**
     * Returns the live mappedPoints array itself; the next updateBounds overwrites it.
     */
    public float[] getDrawingPoints() {
        updateBounds();
        return mappedPoints;
    }

    public PointF getCenterPoint() {
        // updateMatrix runs on every call, so the centre reflects the current model without a
        // separate updateBounds.
        updateMatrix();
        return new PointF(centerX, centerY);
    }

    public float getCenterX() {
        updateMatrix();
        return centerX;
    }

    public float getCenterY() {
        updateMatrix();
        return centerY;
    }

    /**
     * Canvas x of the layer centre, as an int (the colour picker reads the pixel there).
     */
    public int getX() {
        // The cast truncates toward zero: a centre at 299.7 reads pixel 299.
        return (int) getCenterX();
    }

    public int getY() {
        return (int) getCenterY();
    }

    /**
     * Places the layer so that its centre lands on the given canvas point.
     */
    public void moveCenterTo(PointF center) {
        // The inverse of updateMatrix's centre: translate = (centre - half size) / canvas. A
        // 200x100 layer centred at (500, 400) on a 1000x800 canvas gets translateX 0.4 and
        // translateY 0.4375.
        float halfWidth = getWidth() * scale * 0.5f;
        float halfHeight = getHeight() * scale * 0.5f;
        // With a zero canvas side the old fraction is kept instead of dividing by zero.
        if (canvasWidth > 0) {
            model.translateX = (center.x - halfWidth) / canvasWidth;
        }
        if (canvasHeight > 0) {
            model.translateY = (center.y - halfHeight) / canvasHeight;
        }
        // Matrix and outline are rebuilt so hit tests see the new place at once.
        updateBounds();
    }

    /**
     * Resets the model transform and centres the layer on the canvas.
     */
    public void initialize() {
        // The transform only: a text model's reset() would also wipe its text and style.
        model.rotation = 0;
        model.scaleX = model.scaleY = 1;
        model.mirrorX = model.mirrorY = false;
        model.translateX = model.translateY = 0;
        model.skewX = model.skewY = 0;
        // Centring happens after the reset, so a layer that was rotated or scaled starts upright
        // at size 1 in the middle.
        moveCenterTo(new PointF(canvasWidth * 0.5f, canvasHeight * 0.5f));
    }

    /**
     * Canvas-size change that keeps the given centre: a layer measured in the old canvas pixels is
     * resized to width x height and moved so that its centre is at centre.
     */
    public void updateSize(int width, int height, PointF centre) {
        // The base applies only the centre.
        moveCenterTo(centre);
    }

    /**
     * True when the point lies inside the mapped outline.
     */
    public boolean contains(PointF point) {
        // The outline is split along the diagonal from corner 0 to corner 2 into two triangles; a
        // point inside either one counts as inside. This covers the rotated or skewed box.
        updateBounds();
        return inTriangle(point, mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3],
                mappedPoints[4], mappedPoints[5])
                || inTriangle(point, mappedPoints[0], mappedPoints[1], mappedPoints[4], mappedPoints[5],
                mappedPoints[6], mappedPoints[7]);
    }

    private static boolean inTriangle(PointF p, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Each d is a cross product that tells which side of one edge the point lies on. The point
        // is inside when no two signs disagree, so a point exactly on an edge (d = 0) counts, and
        // the corners' winding order does not matter.
        float d1 = (p.x - x2) * (y1 - y2) - (x1 - x2) * (p.y - y2);
        float d2 = (p.x - x3) * (y2 - y3) - (x2 - x3) * (p.y - y3);
        float d3 = (p.x - x1) * (y3 - y1) - (x3 - x1) * (p.y - y1);
        boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(hasNegative && hasPositive);
    }

    /**
     * Magnet at the multiples of 90 degrees: when the angle the layer would reach comes within
     * SNAP_ANGLE of one and the layer is not already there, the rotation is set to it and true is
     * returned, so the caller does not apply its own delta.
     */
    public boolean isRotationLocked(float angle) {
        // Example: 88.5 rounds to 90 and lies 1.5 away, so the rotation becomes 90 and true is
        // returned; 95 lies 5 away and gives false. 358 rounds to 360 and is stored as 0. Java's %
        // keeps the sign, so -88 snaps to -90.
        float nearest = Math.round(angle / 90f) * 90f;
        // When the rotation already equals the snap angle, false is returned, so the caller
        // applies its delta and the layer can be pulled out of the magnet.
        if (Math.abs(angle - nearest) < SNAP_ANGLE && model.rotation != nearest % 360f) {
            model.setRotation(nearest % 360f);
            return true;
        }
        return false;
    }

    /**
     * isRotationLocked under the names the rotate listeners use.
     */
    public boolean trySnapRotation(float angle) {
        return isRotationLocked(angle);
    }

    public boolean isRotationBlocked(float angle) {
        return isRotationLocked(angle);
    }

    /**
     * A move is accepted while the layer centre stays on the canvas.
     */
    public boolean canMoveTo(float translateX, float translateY) {
        // Only the centre is tested, so parts of the layer may lie off the canvas. Example: on a
        // canvas 1000 wide, a layer 200 wide at translateX -0.05 has its centre at -50 + 100 = 50
        // and is accepted; -0.15 gives -50 and is refused.
        float halfWidth = getWidth() * scale * 0.5f;
        float halfHeight = getHeight() * scale * 0.5f;
        float x = translateX * canvasWidth + halfWidth;
        float y = translateY * canvasHeight + halfHeight;
        return x >= 0 && x <= canvasWidth && y >= 0 && y <= canvasHeight;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Called when the layer is touched again or becomes the selection.
     */
    public void onSelected() {
        this.touched = true;
    }

    /**
     * Recycles the bitmaps this base holds; subclasses release their own in release().
     */
    public void recycleBitmaps() {
        // Each bitmap is checked before recycling and nulled afterwards, so a second call does
        // nothing; sourceBitmap is left alone here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
        }
        shadowBitmap = null;
    }

    /**
     * Called once per frame after the layer's stack entry was drawn; layers that keep per-frame
     * state override it.
     */
    public void afterDraw() {
    }

    public Layer getGroup() {
        return parent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Marks a scale, rotation or handle change made by the current gesture.
     */
    public void setTransformed(boolean transformed) {
        this.transforming = transformed;
    }

    /**
     * This reports transforming, the flag set by setTransformed; moves are reported separately by
     * isMoved.
     */
    public boolean isLayerChanged() {
        return transforming;
    }

    /**
     * True after a drag moved the layer during the current gesture.
     */
    public boolean isMoved() {
        return changed;
    }

    public void resetMoved() {
        changed = false;
    }

    /**
     * Ends a gesture: the outline is mapped again with the final transform.
     */
    public void endGesture() {
        updateBounds();
    }

    /**
     * Records the state to come back to when every later edit is undone. Only the first call
     * records it; later edits are recorded by onActionChanged.
     */
    public void commitState() {
        // The isEmpty guard keeps repeated calls from piling up copies of the base state.
        if (undoHistory.isEmpty()) {
            undoHistory.push(new Pair<>(model.copy(), visible));
        }
    }

    /**
     * Called after an edit was pushed on the template's undo stack: the state after the edit goes
     * on undoHistory and the redo branch is dropped.
     */
    public void onActionChanged() {
        commitState();
        // Example: commitState before an edit gives [S0]; after the edit this gives [S0, S1], and
        // a second edit gives [S0, S1, S2]. Each new edit drops whatever redo held.
        undoHistory.push(new Pair<>(model.copy(), visible));
        redoHistory.clear();
    }

    /**
     * Puts back the state on top of undoHistory (undo pops the later state off first).
     */
    public void applyState() {
        // With no snapshot there is nothing to restore, and the layer is left as it is.
        if (undoHistory.isEmpty()) {
            return;
        }
        Pair<app.drawable.Layer, Boolean> state = undoHistory.peek();
        // The stored model goes through copy() before becoming the live one, as snapshots do when
        // taken, and setModel points every alias at the result.
        setModel(state.first.copy());
        visible = state.second;
        // The layer is marked dirty and its outline remapped, since the restored model may place
        // it elsewhere.
        dirty = true;
        updateBounds();
    }

    /** Set once an editor task has put the layer on the canvas. */
    public boolean added;

    /** Sets the user scale of the model on both axes (what a pinch changes) and re-places the layer. */
    public void setScale(float scale) {
        // Both axes get the same value, so mirroring survives only through mirrorX/mirrorY, not
        // through a negative scale.
        model.scaleX = scale;
        model.scaleY = scale;
        updateBounds();
    }

    /** Centres the layer horizontally with its centre at the given fraction of the canvas height. */
    public void placeAtHeight(float fraction) {
        // 0.5 centres the layer; 0.2 puts its centre a fifth of the height from the top.
        moveCenterTo(new PointF(canvasWidth * 0.5f, canvasHeight * fraction));
    }

    /** setPaint under the name the Quran tasks use (they pass the canvas's selection paint). */
    public void setSelectionPaint(Paint paint) {
        setPaint(paint);
    }

    public final void attachView(MotionView view) {
        attachTo(view);
    }

    public PointF getCenter() {
        return getCenterPoint();
    }

    /** updateSize under the name the text editors use after rebuilding a bitmap. */
    public void reposition(int width, int height, PointF centre) {
        updateSize(width, height, centre);
    }

    /** Recomputes matrix and bounds after the bitmap was rebuilt. */
    public void refresh() {
        updateBounds();
    }

    /** setCanvasSize under the name the bitmap loaders use when a design is re-laid out at a new size. */
    public void resizeTo(int width, int height) {
        setCanvasSize(width, height);
    }

    /** updateSize under the name the bitmap loaders use once the layer's bitmap has loaded. */
    public void setBitmapBounds(int width, int height, PointF centre) {
        updateSize(width, height, centre);
    }

    /** Held by the move panel's arrow buttons; update() moves the layer that way while one is set. */
    public volatile boolean movingLeft, movingRight, movingTop, movingBottom;

    /**
     * One pass of the move panel's repeat loop (about every 17 ms): moves the layer by 0.002 of the
     * canvas width or height towards each held arrow.
     */
    public void update() {
        // The step is a fraction, not pixels: on a 1000 px wide canvas each pass moves 2 px, about
        // 0.12 of the width per second at one pass every 17 ms. Opposite arrows held together
        // cancel out.
        float step = 0.002f;
        if (movingLeft) model.translateX -= step;
        if (movingRight) model.translateX += step;
        if (movingTop) model.translateY -= step;
        if (movingBottom) model.translateY += step;
        // Only dirty is set here; the outline is remapped by a later updateBounds.
        dirty = true;
    }

    /** Records the finished change on the canvas's undo stack: a move, or else a layer change. */
    public void notifyChanged(boolean moved) {
        // The outline is remapped first so the recorded action sees the final place. Without a
        // MotionView nothing is recorded.
        updateBounds();
        if (motionView != null) {
            motionView.addEntityAction(this, moved ? types.EditAction.MOVE : types.EditAction.LAYER);
        }
    }

    /** Redraws the canvas that shows this layer. */
    public void invalidate() {
        if (motionView != null) {
            motionView.invalidate();
        }
    }

    /** updateSize under the names the shape size buttons use after baking a new pixel size. */
    public void restorePosition(int width, int height, PointF centre) {
        updateSize(width, height, centre);
    }

    public void updateBounds(int width, int height, PointF centre) {
        updateSize(width, height, centre);
    }

    /** The canvas the layer is placed on (its bounds when duplicating or aligning). */
    public int getBoundsWidth() {
        // The whole canvas, not the layer's own box.
        return canvasWidth;
    }

    public int getBoundsHeight() {
        return canvasHeight;
    }
}
