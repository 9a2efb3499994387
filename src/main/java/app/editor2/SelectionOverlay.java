/*
 * Builds the handles drawn around a selected layer and reports which handle a touch lands on. A
 * constructor paints each handle into its own bitmap and stores it as a BitmapTile in items, along
 * with the sizes and offsets used to place it. For each frame, draw takes the layer's eight corner
 * coordinates and its angle, writes each visible tile's bounds and paints the tile. findHandle
 * then tests a touch against those same bounds and stores the tile id in hitType, which the hit
 * queries read. The flags editable, resizeLocked and showExtraHandles decide which tiles drawing
 * and hit testing consider, and release frees the bitmaps at the end.
 */
package app.editor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import androidx.appcompat.content.res.AppCompatResources;
import app.fragment.effects.ViewEffectUtils;

import java.util.ArrayList;

public final class SelectionOverlay {
    private static final int BG_CIRCLE = R.drawable.circle_bg;
    private static final int ICON_COPY = R.drawable.icone_duplicate;
    private static final int ICON_DELETE = R.drawable.icone_delete;
    private static final int ICON_SCALE = R.drawable.icone_scale;
    private static final int ICON_MORE = R.drawable.ic_settings;
    private static final int ICON_ROTATE = R.drawable.icone_rotate;
    /**
     * Tile ids stored in BitmapTile.id and in hitType, where TYPE_NONE means nothing was hit; the
     * values are only compared for equality.
     */
    public static final int TYPE_COPY = 3;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_MORE = 8;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ROTATE = 10;
    public static final int TYPE_ROTATE_RIGHT = 5;
    public static final int TYPE_SCALE = 2;
    public static final int TYPE_SKEW_0 = 4;
    public static final int TYPE_SKEW_1 = 6;
    public static final int TYPE_SKEW_2 = 7;
    public boolean editable;
    /**
     * Id of the tile the last findHandle matched, or TYPE_NONE; reset clears it.
     */
    public int hitType;
    /**
     * Side in pixels of the round icon tiles. The first constructor briefly holds the edge-tile
     * size here and then overwrites it, so drawBackground and the icon layouts in draw use the
     * final value.
     */
    public int iconSize;
    /**
     * BitmapTile list in insertion order, which is also the order findHandle tests the tiles in,
     * so where bounds overlap the earlier tile wins.
     */
    public ArrayList items = new ArrayList<>();
    /**
     * When true, the TYPE_SKEW_0 and TYPE_SKEW_2 tiles are neither drawn nor hit-tested.
     */
    public boolean resizeLocked;
    /**
     * Shows the left (TYPE_ROTATE_RIGHT) and top (TYPE_SKEW_1) edge handles as well; set for the
     * layers whose text box can be widened from either side.
     */
    public boolean showExtraHandles;
    /**
     * Alignment guides of the selected layer; layers dropped at a random place start without them.
     */
    public boolean guidesVisible = true;

    public boolean enabled = true;

    /**
     * Centre of the edge-tile bitmap, used by draw to centre edge tiles on their computed point;
     * it stays 0 in the second constructor, which adds no edge tiles.
     */
    public float centerX;
    public float centerY;
    public float downX;
    public float downY;
    /**
     * Icon tiles are placed at these offsets from the corners. offsetX equals iconSize and offsetY
     * is 1.1 times iconSize, and each delta is that offset minus iconSize. For example, iconSize
     * 60 gives offsetX 60, offsetY 66, offsetXDelta 0 and offsetYDelta 6.
     */
    public float offsetX;
    public float offsetXDelta;
    public float offsetY;
    public float offsetYDelta;
    /**
     * Centre of an icon bitmap; each icon rotates about this point before it is moved to its
     * bounds' top-left.
     */
    public float pivotX;
    public float pivotY;
    /**
     * Margin that findHandle adds on each side of a tile, 0.385 of the icon bitmap width, about 23
     * px for a 60 px icon.
     */
    public float touchSlop;
    public final Matrix matrix = new Matrix();
    /**
     * Last position passed to findHandle; release sets it to null, and any later findHandle would
     * then throw on the field write.
     */
    public PointF touchPoint = new PointF();
    /**
     * This class never assigns a point here; it only returns the field and clears it.
     */
    public PointF selectedPoint = null;
    /**
     * While set, draw paints nothing; reset clears it.
     */
    public boolean hidden;

    /**
     * corners holds four x,y pairs at indices 0-1, 2-3, 4-5 and 6-7, and angle is in degrees as
     * Matrix.postRotate expects. This is the only place tile bounds are written, so it must run
     * before findHandle is expected to find anything.
     */
    public final void draw(Canvas canvas, float[] corners, float angle, Paint paint) {
        if (hidden) return;

        for (BitmapTile item : (ArrayList<BitmapTile>) items) {
            int type = item.id;

            // In edit mode only delete and copy are shown; otherwise every handle but those
            if (((type != TYPE_DELETE && type != TYPE_COPY) || editable) && ((!editable || type == TYPE_DELETE || type == TYPE_COPY) && (!resizeLocked || (type != TYPE_SKEW_0 && type != TYPE_SKEW_2)) && type != TYPE_MORE)
                    && (showExtraHandles || (type != TYPE_ROTATE_RIGHT && type != TYPE_SKEW_1))) {
                float coord;
                // The matrix is shared by all tiles, so it is reset for each one; otherwise one
                // tile's rotation and shift would carry into the next.
                matrix.reset();

                // Edge tiles take their point from ViewEffectUtils.inverseScaleAndOffset with
                // factor 0.5 over two corners, here corners[4],[5] and corners[2],[3]. Their
                // bounds start at that point and span the bitmap size.
                if (item.id == TYPE_SKEW_0) {
                    coord = ViewEffectUtils.inverseScaleAndOffset(corners[4], corners[2], 0.5F, corners[4]);
                    float y = ViewEffectUtils.inverseScaleAndOffset(corners[5], corners[3], 0.5F, corners[5]);
                    item.bounds.set(coord, y, item.bitmap.getWidth() + coord, item.bitmap.getHeight() + y);
                    // Rotating about the bitmap centre and then shifting by the bounds' top-left
                    // minus that centre draws the tile centred on the computed point.
                    matrix.postRotate(angle, centerX, centerY);
                    matrix.postTranslate(item.bounds.left - centerX, item.bounds.top - centerY);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Same placement, using corners[6],[7] with corners[0],[1].
                if (item.id == TYPE_ROTATE_RIGHT) {
                    float midX = ViewEffectUtils.inverseScaleAndOffset(corners[6], corners[0], 0.5F, corners[6]);
                    float midY = ViewEffectUtils.inverseScaleAndOffset(corners[7], corners[1], 0.5F, corners[7]);
                    item.bounds.set(midX, midY, item.bitmap.getWidth() + midX, item.bitmap.getHeight() + midY);
                    matrix.postRotate(angle, centerX, centerY);
                    matrix.postTranslate(item.bounds.left - centerX, item.bounds.top - centerY);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Same placement, using corners[4],[5] with corners[6],[7].
                if (item.id == TYPE_SKEW_2) {
                    coord = ViewEffectUtils.inverseScaleAndOffset(corners[4], corners[6], 0.5F, corners[4]);
                    float y = ViewEffectUtils.inverseScaleAndOffset(corners[5], corners[7], 0.5F, corners[5]);
                    item.bounds.set(coord, y, item.bitmap.getWidth() + coord, item.bitmap.getHeight() + y);
                    matrix.postRotate(angle, centerX, centerY);
                    matrix.postTranslate(item.bounds.left - centerX, item.bounds.top - centerY);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Same placement, using corners[2],[3] with corners[0],[1].
                if (item.id == TYPE_SKEW_1) {
                    coord = ViewEffectUtils.inverseScaleAndOffset(corners[2], corners[0], 0.5F, corners[2]);
                    float y = ViewEffectUtils.inverseScaleAndOffset(corners[3], corners[1], 0.5F, corners[3]);
                    item.bounds.set(coord, y, item.bitmap.getWidth() + coord, item.bitmap.getHeight() + y);
                    matrix.postRotate(angle, centerX, centerY);
                    matrix.postTranslate(item.bounds.left - centerX, item.bounds.top - centerY);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Delete sits offsetX left of and offsetY above the first corner, and its bounds
                // are inset by 5% of iconSize on each side. For example, iconSize 60 and
                // corners[0]=200 give left 140 and bounds from 143 to 197, and the bitmap is drawn
                // from 143.
                if (item.id == TYPE_DELETE) {
                    float left = corners[0] - offsetX;
                    float top = corners[1] - offsetY;
                    float size = iconSize;
                    float inset = 0.05F * size;
                    item.bounds.set(left + inset, top + inset, (left + size) - inset, (top + size) - inset);
                    // Icons turn about their own centre (pivotX, pivotY) and only then move to
                    // their bounds' top-left, so the rotation does not shift their position.
                    matrix.postRotate(angle, pivotX, pivotY);
                    matrix.postTranslate(item.bounds.left, item.bounds.top);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Scale sits offsetX left of the fourth corner (corners[6],[7]) and offsetYDelta
                // below it, which is 60 and 6 px for a 60 px icon.
                if (item.id == TYPE_SCALE) {
                    coord = corners[7] + offsetYDelta;
                    float left = corners[6] - offsetX;
                    item.bounds.set(left, coord, item.bitmap.getWidth() + left, item.bitmap.getHeight() + coord);
                    matrix.postRotate(angle, pivotX, pivotY);
                    matrix.postTranslate(item.bounds.left, item.bounds.top);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Rotate anchors on the second corner, with x shifted by offsetXDelta and y raised
                // by offsetY. Right and bottom are filled in from iconSize after set, because set
                // only knows the top-left here.
                if (item.id == TYPE_ROTATE) {
                    item.bounds.set(corners[2] + offsetXDelta, corners[3] - offsetY, 0.0F, 0.0F);
                    item.bounds.right = item.bounds.left + iconSize;
                    item.bounds.bottom = item.bounds.top + iconSize;
                    matrix.postRotate(angle, pivotX, pivotY);
                    matrix.postTranslate(item.bounds.left, item.bounds.top);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Copy anchors on the third corner, shifted right by offsetXDelta and down by
                // offsetYDelta.
                if (item.id == TYPE_COPY) {
                    item.bounds.set(corners[4] + offsetXDelta, corners[5] + offsetYDelta, 0.0F, 0.0F);
                    item.bounds.right = item.bounds.left + iconSize;
                    item.bounds.bottom = item.bounds.top + iconSize;
                    matrix.postRotate(angle, pivotX, pivotY);
                    matrix.postTranslate(item.bounds.left, item.bounds.top);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }

                // Same top-left as delete, but with full iconSize bounds and no inset.
                if (item.id == TYPE_MORE) {
                    item.bounds.set(corners[0] - offsetX, corners[1] - offsetY, 0.0F, 0.0F);
                    item.bounds.right = item.bounds.left + iconSize;
                    item.bounds.bottom = item.bounds.top + iconSize;
                    matrix.postRotate(angle, pivotX, pivotY);
                    matrix.postTranslate(item.bounds.left, item.bounds.top);
                    canvas.drawBitmap(item.bitmap, matrix, paint);
                }
            }
        }
    }

    /**
     * Paints the circle into (0,0)-(iconSize,iconSize) of whatever bitmap the canvas currently
     * targets, so iconSize must already hold the icon size; the drawable is loaded again on each
     * call.
     */
    public final void drawBackground(Canvas canvas, Context context) {
        Drawable drawable = AppCompatResources.getDrawable(context, BG_CIRCLE);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);
    }

    public final PointF getSelectedPoint() {
        return selectedPoint;
    }

    public final PointF getTouchPoint() {
        return touchPoint;
    }

    public final float getDownX() {
        return downX;
    }

    public final float getDownY() {
        return downY;
    }

    /**
     * True for every id except TYPE_NONE and TYPE_MORE, since no test in the chain checks
     * TYPE_MORE.
     */
    public final boolean isHandleHit() {
        return isDeleteHit() || isCopyHit() || isSkew0Hit() || isRotateRightHit() || isSkew1Hit() || isSkew2Hit() ||
                isScaleHit() || isRotateHit();
    }

    public final boolean isDeleteHit() {
        return hitType == TYPE_DELETE;
    }

    public final boolean isCopyHit() {
        return hitType == TYPE_COPY;
    }

    public final boolean isRotateHit() {
        return hitType == TYPE_ROTATE;
    }

    public final boolean isScaleHit() {
        return hitType == TYPE_SCALE;
    }

    public final boolean isRotateRightHit() {
        return hitType == TYPE_ROTATE_RIGHT;
    }

    public final boolean isSkew0Hit() {
        return hitType == TYPE_SKEW_0;
    }

    public final boolean isSkew2Hit() {
        return hitType == TYPE_SKEW_2;
    }

    public final boolean isSkew1Hit() {
        return hitType == TYPE_SKEW_1;
    }

    /**
     * Uses the bounds from the latest draw and treats them as axis-aligned rectangles whatever the
     * angle. For example, bounds 143..197 with touchSlop 23.1 accept x from 119.9 to 220.1.
     */
    public final void findHandle(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
        // Cleared first, so a miss leaves TYPE_NONE instead of the previous hit.
        hitType = TYPE_NONE;

        for (BitmapTile item : (ArrayList<BitmapTile>) items) {
            // Applies the same editable, resizeLocked and showExtraHandles rules as draw.
            if (((item.id != TYPE_DELETE && item.id != TYPE_COPY) || editable)
                    && (!editable || item.id == TYPE_DELETE || item.id == TYPE_COPY)
                    && (!resizeLocked || (item.id != TYPE_SKEW_0 && item.id != TYPE_SKEW_2))
                    && (showExtraHandles || (item.id != TYPE_ROTATE_RIGHT && item.id != TYPE_SKEW_1))) {
                boolean hit = true;

                // Bounds are widened by touchSlop on every side
                if (!(x >= item.bounds.left - touchSlop) || !(x <= item.bounds.right + touchSlop) ||
                        !(y >= item.bounds.top - touchSlop) || !(y <= item.bounds.bottom + touchSlop)) {
                    hit = false;
                }

                // break makes the earliest matching tile in items win.
                if (hit) {
                    hitType = item.id;
                    break;
                }
            }
        }
    }

    /**
     * Makes the overlay visible again and drops the last hit; selectedPoint and the tile bounds
     * are left unchanged.
     */
    public final void reset() {
        hidden = false;
        hitType = TYPE_NONE;
    }

    /**
     * Afterwards draw and findHandle must not be called, because the bitmaps and touchPoint are
     * gone. The four edge tiles share one bitmap, so the isRecycled check stops that bitmap from
     * being recycled twice.
     */
    public final void release() {
        touchPoint = null;

        for (BitmapTile item : (ArrayList<BitmapTile>) items) {
            if (item.bitmap != null) {
                if (!item.bitmap.isRecycled()) {
                    item.bitmap.recycle();
                }

                // Nulled even when already recycled, so no tile keeps a dead bitmap.
                item.bitmap = null;
            }
        }
    }

    /*
     * The handle tests and values under the names the editor canvas uses for them.
     */
    public final boolean isScaling() {
        return isScaleHit();
    }

    public final boolean isRotating() {
        return isRotateHit();
    }

    /**
     * The side and corner-hit names map onto the four edge tile ids; for example, isRightHandle
     * and isCornerHit4 both test TYPE_SKEW_0.
     */
    public final boolean isRightHandle() {
        return isSkew0Hit();
    }

    public final boolean isLeftHandle() {
        return isRotateRightHit();
    }

    public final boolean isTopHandle() {
        return isSkew1Hit();
    }

    public final boolean isBottomHandle() {
        return isSkew2Hit();
    }

    public final boolean isCornerHit4() {
        return isSkew0Hit();
    }

    public final boolean isCornerHit5() {
        return isRotateRightHit();
    }

    public final boolean isCornerHit6() {
        return isSkew1Hit();
    }

    public final boolean isCornerHit7() {
        return isSkew2Hit();
    }

    public final boolean isAnyHit() {
        return isHandleHit();
    }

    public final boolean isDuplicateHit() {
        return isCopyHit();
    }

    public final void hitTest(float x, float y) {
        findHandle(x, y);
    }

    public final void drawItems(Canvas canvas, float[] corners, float angle, Paint paint) {
        draw(canvas, corners, angle, paint);
    }

    public final void recycleBitmaps() {
        release();
    }

    /**
     * Returns touchPoint, the last findHandle position, not downX/downY.
     */
    public final PointF getDownPoint() {
        return getTouchPoint();
    }

    /**
     * These return downX and downY, which this class never assigns.
     */
    public final float getStartScaleX() {
        return getDownX();
    }

    public final float getStartScaleY() {
        return getDownY();
    }

    public final PointF getAnchor() {
        return getSelectedPoint();
    }

    public final void clearSelectedPoint() {
        selectedPoint = null;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }
    /**
     * Builds four edge tiles from one bordered bitmap at 3% of size, then icon tiles at 6% of
     * size. For example, size 1000 gives 30 px edge tiles with a 3 px stroke and 60 px icons with
     * 15 px padding, or 9 px for delete and more.
     */
    public SelectionOverlay(Context context, int size, Bitmap.Config config) {
        iconSize = (int) (size * 0.03F);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        int stroke = (int) (bitmap.getWidth() * 0.1F);
        Canvas canvas = new Canvas(bitmap);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setStroke(stroke, -16777216);
        // Inset by the stroke width on each side, so a 30 px tile with a 3 px stroke is drawn over
        // 3..27.
        drawable.setBounds(stroke, stroke, bitmap.getWidth() - stroke, bitmap.getHeight() - stroke);
        drawable.draw(canvas);
        // All four edge tiles get the same Bitmap instance.
        items.add(new BitmapTile(TYPE_SKEW_0, bitmap));
        items.add(new BitmapTile(TYPE_SKEW_2, bitmap));
        items.add(new BitmapTile(TYPE_ROTATE_RIGHT, bitmap));
        items.add(new BitmapTile(TYPE_SKEW_1, bitmap));
        // Taken from the edge bitmap before iconSize switches to the icon size on the next line.
        centerX = bitmap.getWidth() * 0.5F;
        centerY = bitmap.getHeight() * 0.5F;
        iconSize = (int) (size * 0.06F);
        int padding = (int) (iconSize * 0.25F);
        Bitmap scaleBitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        // One Canvas is reused and pointed at each new bitmap in turn, so each drawable lands only
        // on its own tile.
        canvas.setBitmap(scaleBitmap);
        drawBackground(canvas, context);
        Drawable drawable2 = AppCompatResources.getDrawable(context, ICON_SCALE);
        drawable2.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable2.draw(canvas);
        items.add(new BitmapTile(TYPE_SCALE, scaleBitmap));
        touchSlop = scaleBitmap.getWidth() * 0.385F;
        scaleBitmap.getWidth();
        pivotX = scaleBitmap.getWidth() * 0.5F;
        pivotY = scaleBitmap.getHeight() * 0.5F;
        // offsetY becomes 1.1 times iconSize and offsetYDelta the 0.1 times iconSize excess.
        offsetYDelta = (offsetY = 1.1F * iconSize) - iconSize;
        this.offsetX = iconSize;
        offsetXDelta = this.offsetX - iconSize;
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable3 = AppCompatResources.getDrawable(context, ICON_ROTATE);
        drawable3.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable3.draw(canvas);
        items.add(new BitmapTile(TYPE_ROTATE, bitmap));
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable4 = AppCompatResources.getDrawable(context, ICON_COPY);
        drawable4.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable4.draw(canvas);
        items.add(new BitmapTile(TYPE_COPY, bitmap));
        // Delete and more use the smaller 15% padding, so their icons fill more of the circle.
        padding = (int) (iconSize * 0.15F);
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable5 = AppCompatResources.getDrawable(context, ICON_DELETE);
        drawable5.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable5.draw(canvas);
        items.add(new BitmapTile(TYPE_DELETE, bitmap));
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable6 = AppCompatResources.getDrawable(context, ICON_MORE);
        drawable6.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable6.draw(canvas);
        items.add(new BitmapTile(TYPE_MORE, bitmap));
    }

    /**
     * Icon-only variant with the same icon sizes and offsets but no edge tiles, so centerX and
     * centerY stay 0 and resizeLocked and showExtraHandles have no tiles to act on.
     */
    public SelectionOverlay(Context context, Bitmap.Config config, int size) {
        iconSize = (int) (size * 0.06F);
        int padding = (int) (iconSize * 0.25F);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, context);
        Drawable drawable = AppCompatResources.getDrawable(context, ICON_SCALE);
        drawable.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable.draw(canvas);
        items.add(new BitmapTile(TYPE_SCALE, bitmap));
        touchSlop = bitmap.getWidth() * 0.385F;
        bitmap.getWidth();
        pivotX = bitmap.getWidth() * 0.5F;
        pivotY = bitmap.getHeight() * 0.5F;
        offsetYDelta = (offsetY = 1.1F * iconSize) - iconSize;
        offsetX = iconSize;
        offsetXDelta = offsetX - iconSize;
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable2 = AppCompatResources.getDrawable(context, ICON_ROTATE);
        drawable2.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable2.draw(canvas);
        items.add(new BitmapTile(TYPE_ROTATE, bitmap));
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable3 = AppCompatResources.getDrawable(context, ICON_COPY);
        drawable3.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable3.draw(canvas);
        items.add(new BitmapTile(TYPE_COPY, bitmap));
        padding = (int) (iconSize * 0.15F);
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable4 = AppCompatResources.getDrawable(context, ICON_DELETE);
        drawable4.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable4.draw(canvas);
        items.add(new BitmapTile(TYPE_DELETE, bitmap));
        bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        canvas.setBitmap(bitmap);
        drawBackground(canvas, context);
        Drawable drawable5 = AppCompatResources.getDrawable(context, ICON_MORE);
        drawable5.setBounds(padding, padding, iconSize - padding, iconSize - padding);
        drawable5.draw(canvas);
        items.add(new BitmapTile(TYPE_MORE, bitmap));
    }
}
