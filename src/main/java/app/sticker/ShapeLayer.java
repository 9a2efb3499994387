/*
 * Draws a shape layer: one vector outline chosen by the geometry's count value, painted in up to
 * three passes (an offset shadow, a stroke and a fill) and optionally overlaid with a tiled bitmap
 * texture. draw sets the layer alpha and calls drawShape, which resets the shared path and builds
 * it from sourcePoints inside the one block whose count matches; draw then paints the texture
 * through whatever outline path holds. The passes share fillPaint and path, so a pass inherits any
 * paint setting an earlier pass left and reuses the outline whenever path is already non-empty.
 * The size setters keep three views of the size in step: the pixel width and height, geometry's
 * fractions of the base size, and the corner slots of targetPoints.
 */
package app.sticker;

import static java.lang.Math.abs;
import static java.lang.Math.max;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import app.drawable.Shadow;
import app.editor2.EffectState;
import app.editor2.Gradient;
import app.editor2.PaintStyle;
import app.fragment.effects.ViewEffectUtils;
import app.ui.AppUtils;
import app.ui.GradientFactory;

/**
 * A Layer with no raster of its own: getBitmap and getSourceBitmap return null, and every pixel
 * comes from drawShape plus the optional texture. targetPoints is treated as four x,y corner pairs
 * (slots 0–1, 2–3, 4–5, 6–7). The size code writes x = width into the second and third corners and
 * y = height into the third and fourth, while setTopY and setLeftX write the remaining four slots.
 */
public final class ShapeLayer extends Layer {

    /**
     * Shared by every pass of drawShape. Passes only partly undo their changes (shader back to
     * null, stroke width to 0, shadow layer cleared), so each pass has to set the style, width,
     * color, shader and alpha it depends on; anything a pass skips is inherited from the pass
     * before it in the same call, or from the previous frame.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Size as fractions of the base canvas, e.g. a width of 0.25 on a baseWidth of 1080 is 270 px.
     * Its count value selects the block in drawShape, and its stroke and fill, when non-null,
     * switch the stroke and fill passes on. The size setters write straight into this object, so
     * any other holder of the same PaintStyle sees the change.
     */
    public PaintStyle geometry;
    /**
     * Pixel size, the truncated product of geometry's fractions and the base size unless setSizePx
     * set it directly. getWidth and getHeight return it, and drawShape's glow radius scales with
     * the width.
     */
    public int width, height;
    /**
     * Allocated once and rebuilt on every drawShape call. draw paints the texture through it
     * afterwards, so it still has to hold the final outline when drawShape returns.
     */
    public final Path path;
    /**
     * Paints the texture bitmap over the shape with PorterDuff OVERLAY blending. It gets a
     * BitmapShader only once a bitmap exists, and its alpha is the mask's opacity when the model
     * has a mask.
     */
    public final Paint texturePaint;
    /**
     * Owned by this layer: release and setBitmap recycle it.
     */
    public Bitmap bitmap;

    /**
     * Builds a layer sized from geometry's fractions and the base size, with no texture: draw
     * paints no texture until setBitmap supplies one.
     */
    public ShapeLayer(app.drawable.Layer model, int baseWidth, int baseHeight,
            PaintStyle geometry) {
        super(model, baseWidth, baseHeight);
        // FILL_AND_STROKE is only the starting style; most blocks of drawShape set the style for
        // each pass.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        texturePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // OVERLAY mixes the texture with the shape pixels already on the canvas instead of
        // covering them.
        texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        // The mask's opacity is read here once for the alpha; nothing in this class updates
        // texturePaint's alpha later, while draw re-reads the mask on every frame to decide
        // whether to paint the texture at all.
        EffectState mask = model.mask;
        if (mask != null) {
            texturePaint.setAlpha(mask.opacity);
        }
        this.geometry = geometry;
        // Truncating casts: 0.25 × 1080 = 270 exactly, but a height fraction of 0.5 on baseHeight
        // 801 gives 400.5, stored as 400.
        width = (int) (geometry.width * baseWidth);
        height = (int) (geometry.height * baseHeight);
        scale = 1.0f;
        path = new Path();
        // Chained assignment: the second and third corners get x = width, the third and fourth get
        // y = height, giving a width × height box. The first corner's x,y and the fourth corner's
        // x keep the values Layer gave them.
        targetPoints[4] = targetPoints[2] = width;
        targetPoints[7] = targetPoints[5] = height;
    }

    /**
     * Used by copy(). The pixel size is taken as given rather than recomputed from geometry, so a
     * duplicate keeps exactly the source's pixels even where truncating fraction × base would give
     * a different number.
     */
    public ShapeLayer(app.drawable.Layer model, int baseWidth, int baseHeight,
            PaintStyle geometry, int width, int height, Bitmap bitmap) {
        super(model, baseWidth, baseHeight);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        texturePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        EffectState mask = model.mask;
        if (mask != null) {
            texturePaint.setAlpha(mask.opacity);
        }
        texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        // bitmap.copy(config, true) makes a new mutable bitmap, so this layer owns its pixels and
        // its release can't recycle the bitmap passed in. A null argument leaves bitmap null and
        // the texture off.
        if (bitmap != null) {
            this.bitmap = bitmap.copy(bitmap.getConfig(), true);
            // REPEAT on both axes tiles the bitmap across the outline, so a small texture covers a
            // shape of any size.
            texturePaint.setShader(new BitmapShader(this.bitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        path = new Path();
        this.geometry = geometry;
        this.width = width;
        this.height = height;
        scale = 1.0f;
        targetPoints[4] = targetPoints[2] = width;
        targetPoints[7] = targetPoints[5] = height;
    }

    /**
     * Duplicates the layer: copies of the model and geometry, the same base and pixel size, and
     * the current texture, which the second constructor copies into a bitmap owned by the
     * duplicate. The bitmap must not be recycled when this is called, because its pixels are read
     * for that copy.
     */
    public final ShapeLayer copy() {
        return new ShapeLayer(layer.copy(), baseWidth, baseHeight,
                geometry.copy(), width, height, bitmap);
    }

    @Override
    public final void release() {
        // Recycles the texture only when one is present and still live, then drops the reference
        // so draw stops painting it; a second call finds null and does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * drawShape reads the shape through this getter; it returns the same object the size setters
     * write into.
     */
    public final PaintStyle getGeometry() {
        return geometry;
    }

    /**
     * Takes ownership of newBitmap without copying it. The previous bitmap is recycled first, so
     * the caller must not pass the bitmap already held, and must not use the old one afterwards.
     * release and the next setBitmap will recycle newBitmap.
     */
    public final void setBitmap(Bitmap newBitmap) {
        // Frees the old bitmap's pixels before the swap; the isRecycled check skips one that was
        // already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = newBitmap;
        // A BitmapShader takes its bitmap at construction, so the swap needs a new shader for draw
        // to tile newBitmap.
        texturePaint.setShader(new BitmapShader(bitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public final void draw(Canvas canvas, Paint filter) {
        // Starting alpha for this frame. Passes that set no alpha of their own draw with it, while
        // most passes overwrite it with 255 for strokes, the shadow's alpha, the layer alpha
        // again, or whatever applyAlpha sets.
        fillPaint.setAlpha(layer.alpha);
        // Must run before the texture draw: it rebuilds path, and the texture draw below uses path
        // as its shape.
        drawShape(canvas);

        // layer.mask is read only when a bitmap is set; without a mask the texture is drawn with
        // the paint's default alpha. The texture is drawn through whatever
        // outline the last drawShape block left in path. It uses the plain canvas, without the
        // rotation some blocks apply inside save/restore.
        if (bitmap != null && (layer.mask == null || layer.mask.opacity != 0)) {
            canvas.drawPath(path, texturePaint);
        }
        // Clears a shadow layer a pass may have left on fillPaint, so the blur can't reach the
        // next draw that uses this paint.
        fillPaint.clearShadowLayer();
    }

    /**
     * Sets an exact pixel size and back-computes geometry's fractions, the inverse of refreshSize:
     * 540 px on a baseWidth of 1080 gives 0.5. Both axes are taken as given, with none of the
     * low-count aspect coupling the scale setters apply. The division is float division, so a base
     * of 0 yields Infinity or NaN rather than an exception.
     */
    public final void setSizePx(int newWidth, int newHeight) {
        height = newHeight;
        // The 1.0f factor forces float division; with two ints, 540 / 1080 would truncate to 0.
        geometry.height = (newHeight * 1.0f) / baseHeight;
        targetPoints[5] = newHeight;
        targetPoints[7] = newHeight;

        width = newWidth;
        geometry.width = (newWidth * 1.0f) / baseWidth;

        targetPoints[2] = newWidth;
        targetPoints[4] = newWidth;
    }

    // For shape ids below 5 the width follows the height.
    public final void setHeightScale(float ratio) {
        // The fraction, the pixel height and the y of the third and fourth corners are written
        // together, so the three views of the height stay equal.
        geometry.height = ratio;
        // Truncating cast: a ratio of 0.5 on baseHeight 801 gives 400 px.
        int px = (int) (baseHeight * ratio);
        height = px;
        targetPoints[5] = px;
        targetPoints[7] = px;
        // The width copies the height's pixel count, not ratio × baseWidth: on a 1080 × 1920 base,
        // ratio 0.25 makes both sides 480 px, while geometry.width is set to 0.25.
        if (geometry.count < 5) {
            geometry.width = ratio;
            width = px;
            targetPoints[2] = px;
            targetPoints[4] = px;
        }
    }

    /**
     * Recomputes the pixel size and the corner slots from geometry's fractions, truncating each
     * product: 0.3337 × 1080 = 360.396 becomes 360. Nothing else in this class recomputes width,
     * height and targetPoints from the fractions, so it is needed whenever they change outside the
     * setters.
     */
    public final void refreshSize() {
        int pxHeight = (int) (geometry.height * baseHeight);
        height = pxHeight;
        targetPoints[5] = pxHeight;
        targetPoints[7] = pxHeight;
        int pxWidth = (int) (geometry.width * baseWidth);
        width = pxWidth;
        targetPoints[2] = pxWidth;
        targetPoints[4] = pxWidth;
    }

    // For shape ids below 5 the height follows the width.
    /**
     * refreshSize under the name the canvas uses after a canvas size change.
     */
    public final void syncSizeFromScale() {
        // Pure delegation, so both names always give the same result.
        refreshSize();
    }

    /**
     * Mirror of setHeightScale: sets the width from a fraction of baseWidth and, when the count
     * value is below 5, gives the height the same pixel count and writes the ratio into
     * geometry.height. On a 1080 × 1920 base, ratio 0.5 gives 540 × 540 px.
     */
    public final void setWidthScale(float ratio) {
        geometry.width = ratio;
        // Truncating cast, as in setHeightScale: 0.25 × 1081 = 270.25 becomes 270.
        int px = (int) (baseWidth * ratio);
        width = px;
        targetPoints[2] = px;
        targetPoints[4] = px;
        if (geometry.count < 5) {
            geometry.height = ratio;
            height = px;
            targetPoints[5] = px;
            targetPoints[7] = px;
        }
    }

    /**
     * Takes y as a fraction of baseHeight and moves the first two corners' y there; the third and
     * fourth corners are left where they are, so the box's span in targetPoints changes. The (int)
     * cast truncates before the value is stored as a float: 0.1 × 1925 = 192.5 is stored as 192.0.
     */
    public final void setTopY(float y) {
        float pxTopY = (int) (y * baseHeight);
        targetPoints[1] = pxTopY;
        targetPoints[3] = pxTopY;
    }

    /**
     * Moves the first and fourth corners' x to x with no scaling; unlike setTopY, x is stored as a
     * pixel value directly.
     */
    public final void setLeftX(float x) {
        targetPoints[0] = x;
        targetPoints[6] = x;
    }

    /**
     * Returns null: the shape has no rendered raster to hand out, and the texture in bitmap is not
     * returned here, so callers of this method must handle null.
     */
    @Override
    public final Bitmap getBitmap() {
        return null;
    }

    /**
     * Null as well; the texture bitmap is reachable only through the public bitmap field.
     */
    @Override
    public final Bitmap getSourceBitmap() {
        return null;
    }

    /**
     * Pixel height kept by the setters, not the span of sourcePoints.
     */
    @Override
    public final int getHeight() {
        return height;
    }

    /**
     * Pixel width kept by the setters. drawShape's glows multiply it by
     * ViewEffectUtils.getBorderWidth to get the blur radius, e.g. a border width of 0.02 on a 300
     * px wide layer gives a 6 px radius.
     */
    @Override
    public final int getWidth() {
        return width;
    }

    /**
     * Builds the path of the current shape type and draws its shadow, stroke and fill.
     */
    public final void drawShape(Canvas canvas) {
        // Clears what the last frame left that would change this one: stroke width 0, no shader,
        // empty path. The isEmpty checks below depend on this reset, because they are how a later
        // pass in the same call reuses the outline an earlier pass built. Style, color and alpha
        // are not reset here, so they carry over unless a pass sets them.
        fillPaint.setStrokeWidth(0);
        fillPaint.setShader(null);
        path.reset();
        // Count 5: a closed quad straight through the four source corners. Each block below tests
        // getCount() on its own, and no two blocks test the same value, so at most one shape is
        // drawn per call.
        if (getGeometry().getCount() == 5) {
            // The local width and height shadow the fields and come from sourcePoints: corners
            // (10,20), (110,20), (110,70), (10,70) give 100 × 50. They size the shadow offset and
            // the fill gradient, while the glow radius uses the field through getWidth().
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            // The shadow needs something to cast it (a stroke or a fill), a Shadow on the model,
            // and a visible layer. The stroke pass reads this flag to know whether the width is
            // already set.
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                // Offset of the shadow copy in pixels, truncated: width × spread across and height
                // × softness down. With the 100 × 50 box, a spread of 0.1 and a softness of 0.2,
                // the copy lands 10 px right and 10 px down.
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // FILL_AND_STROKE, so the shadow copy covers the interior and, when a stroke width
                // is set, the stroke's band as well.
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    // Widens the shadow by the stroke width so it matches the stroked outline. The
                    // width carries into the stroke pass, which sets it only when no shadow ran.
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The outline is built once, here; the stroke and fill passes find path non-empty
                // and draw this same quad.
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                // The save pairs with the restore below, so whatever translateCanvas does to the
                // canvas with the offset is undone before the stroke and fill are drawn.
                canvas.save();
                // The glow runs only when translateCanvas returns non-null and the layer is
                // visible. fillPaint takes the border color and a shadow layer with zero offset
                // and a blur radius of border width × getWidth(), which draws a halo around the
                // outline. The shadow layer is cleared right after, so it affects only this one
                // draw.
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);

                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());

                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                // The shadow's own look: its alpha, then its gradient through applyShader, which
                // is also handed the canvas and its width.
                fillPaint.setAlpha(shadow.getAlpha());
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                canvas.drawPath(path, fillPaint);

                // Restoring ends the shadow offset, and clearing the shader keeps the shadow
                // gradient out of the stroke.
                canvas.restore();
                fillPaint.setShader(null);
            }
            // Computed apart from hasShadow: a stroke is drawn whether or not a shadow exists.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                // When the shadow ran, the width it set is still on the paint, so it isn't set a
                // second time.
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The stroke starts at alpha 255 rather than the layer alpha draw set, before
                // applyFillColor is given the paint.
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                // The outline is rebuilt only when no shadow built it. In that case, if closePath
                // returns non-null and the layer is visible, the border-colored glow is drawn
                // before the stroke itself.
                if (path.isEmpty()) {
                    path.reset();
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                // Zeroes the width so the fill that follows doesn't inherit the stroke width.
                fillPaint.setStrokeWidth(0);
            }

            // Drawn after the stroke, the fill covers the stroke's inner half, because a stroke is
            // centered on the path, and leaves its outer half showing.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                // Reached with an empty path only when neither shadow nor stroke ran, so the fill
                // builds the quad itself.
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                // The fill gradient is placed from the first corner's x,y, the third corner's y,
                // and the local width and height, together with the fill's opacity.
                Gradient gradient = geometry.getFill().getGradientValue();
               paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, height, geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 20: a rounded rectangle whose edges pass through the midpoints of the four sides,
        // drawn rotated on the canvas by the model's rotation about the box center. The rect's
        // left is the mean x of the first and fourth corners, its top the mean y of the first and
        // second, its right the mean x of the second and third, and its bottom the mean y of the
        // fourth and third.
        if (getGeometry().getCount() == 20) {
            // Box center: the mean x of the first and third corners and the mean y of the second
            // and fourth.
            float centerX = (sourcePoints[0] + sourcePoints[4]) / 2f;
            float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                if (path.isEmpty()) {
                    // The corner radius is 15% of the shorter side, measured corner to corner: a
                    // 200 × 100 box gives min(200, 100) × 0.15 = 15.
                    float radius = (Math.min(sourcePoints[4] - sourcePoints[0], sourcePoints[7] - sourcePoints[3])) * 0.15f;
                    path.addRoundRect(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), radius, radius, Path.Direction.CCW);
                }
                canvas.save();
                // Translate, then rotate about the unshifted center: the shape is tilted about its
                // own center and the tilted copy is then moved by (x, y) in screen axes, so the
                // shadow has the same tilt as the shape.
                canvas.translate(x, y);
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                // Here the glow is gated on the model having an anchor and the layer being
                // visible, not on a helper's result.
                if (getLayer().getAnchor() != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                fillPaint.setAlpha(shadow.getAlpha());
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                // The stroke gets the same rotation without the offset, inside its own
                // save/restore.
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                // The path is built in unrotated coordinates; only the canvas turns.
                if (path.isEmpty()) {
                    float radius = (Math.min(sourcePoints[4] - sourcePoints[0], sourcePoints[7] - sourcePoints[3])) * 0.15f;
                    path.addRoundRect(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), radius, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
                canvas.restore();
            }

            // The fill draws at the layer alpha under the same rotation as the stroke, so the two
            // line up.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAlpha(getLayer().getAlpha());
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    float radius = (Math.min(sourcePoints[4] - sourcePoints[0], sourcePoints[7] - sourcePoints[3])) * 0.15f;
                    path.addRoundRect(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), radius, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden() && !hasStroke) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // The gradient is built from unrotated corner values; because it is set while the
                // canvas is rotated, it turns together with the path.
                paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, height, geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }

        // Count 6: another rounded rectangle on the side midpoints, rotated like count 20, but
        // each pass has its own radius: the shadow uses the shorter side × 1, the stroke the local
        // height, the fill the shorter side × 0.48. Only the first pass that runs builds path, so
        // its radius is the one every later pass draws; for a 200 × 100 box that is 100, 100 or
        // 48.
        if (getGeometry().getCount() == 6) {
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            // Center from the first and third corners' x and the second and fourth corners' y, as
            // in count 20.
            float centerX = (sourcePoints[0] + sourcePoints[4]) / 2f;
            float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    // A radius equal to the whole shorter side: 100 for a 200 × 100 box.
                    float radius = (Math.min(sourcePoints[4] - sourcePoints[0], sourcePoints[7] - sourcePoints[3])) * 1f;
                    path.addRoundRect(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), radius, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    // The stroke's radius is the local box height in pixels; it applies only when
                    // no shadow built the outline.
                    float radius = (height) * 1f;
                    path.addRoundRect(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), radius, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
                canvas.restore();
            }

            // The fill rotates about the same pivot as the stroke.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAlpha(getLayer().getAlpha());
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    // The fill's rect comes from the min and max of corner coordinates instead of
                    // side midpoints; for an axis-aligned box both give the same rect.
                    float radiusX = (Math.abs(sourcePoints[0] - sourcePoints[2]));
                    float radiusY = (Math.abs(sourcePoints[1] - sourcePoints[5]));

                    // 0.48 keeps the radius just under half the shorter side, 48 on a 100 px side.
                    float radius = Math.min(radiusX, radiusY) * 0.48f;

                    // Create a RectF that represents the round rectangle's bounding box
                    RectF rect = new RectF(
                            Math.min(sourcePoints[0], sourcePoints[2]),
                            Math.min(sourcePoints[1], sourcePoints[7]),
                            Math.max(sourcePoints[0], sourcePoints[4]),
                            Math.max(sourcePoints[1], sourcePoints[5])
                    );

                    path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // Gradient placement takes the same arguments as in counts 5 and 20, in unrotated
                // coordinates that turn with the canvas.
                paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, (height), geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }

        // Count 16: a triangle with its apex at the midpoint of the top edge and its base on the
        // third and fourth corners. Corners (0,0), (100,0), (100,100), (0,100) give (50,0),
        // (100,100), (0,100). No canvas rotation is applied; the shape follows sourcePoints alone.
        if (getGeometry().getCount() == 16) {
            // Here centerX and centerY are the midpoint of the first two corners, that is the top
            // edge, not the box center.
            float centerX = (sourcePoints[0] + sourcePoints[2]) / 2f;
            float centerY = (sourcePoints[1] + sourcePoints[3]) / 2f;
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Built once by the shadow; the stroke and fill reuse this closed triangle.
                path.moveTo(centerX, centerY);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());

                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            // With a shadow, the stroke finds the triangle already built and only sets its width
            // when the shadow didn't.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                // Without a shadow the stroke builds the triangle itself, and closePath is called
                // instead of path.close().
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            // The fill reuses whichever triangle an earlier pass built.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // The fill gradient is placed as in count 5.
                paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, height, geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 3: a circle at the box center. Its radius is half the larger of the top edge's
        // horizontal span and the horizontal gap between the first and fourth corners: corners
        // (0,0), (100,0), (100,60), (0,60) give center (50,30) and radius max(100, 0) × 0.5 = 50.
        if (getGeometry().getCount() == 3) {
            float centerX = (sourcePoints[0] + sourcePoints[4]) / 2f;
            float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
            // The radius is computed once for all three passes, so shadow, stroke and fill draw
            // the same circle.
            float radius = max(Math.abs(sourcePoints[0] - sourcePoints[2]), Math.abs(sourcePoints[0] - sourcePoints[6])) * .5f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // moveTo adds no visible segment; addCircle appends its own closed contour around
                // the center.
                path.moveTo(centerX, centerY);
                path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
                    // addCircle's contour is already closed, and this glow is gated on the anchor
                    // instead of on closePath.
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            // The fill reuses the shadow's or the stroke's circle when either ran.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // Fill gradient placed as in count 5, though the path is a circle.
                paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, height, geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 4: the same circle as count 3 for shadow and stroke; the fill replaces the fill
        // gradient with a radial fade of the fill's first color.
        if (getGeometry().getCount() == 4) {
            float centerX = (sourcePoints[0] + sourcePoints[4]) / 2f;
            float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
            float radius = max(Math.abs(sourcePoints[0] - sourcePoints[2]), Math.abs(sourcePoints[0] - sourcePoints[6])) * .5f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                path.moveTo(centerX, centerY);
                path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            // The fill builds the circle only when neither earlier pass did, then lays the radial
            // fade over it.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                if (path.isEmpty()) {
                    path.moveTo(centerX, centerY);
                    path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }

                // Gradient circle: x at the box's horizontal middle, y = top + cRadius once added
                // below, radius half the local height. For a 100 × 60 box at the origin the
                // gradient is centered at (50, 30) with radius 30, while the path circle has
                // radius 50; CLAMP paints the last color beyond radius 30.
                float cX = width * 0.5f + sourcePoints[0];
                float cY = sourcePoints[1];
                float cRadius = height * 0.5F;
                // Four copies of the fill's first color, passed through AppUtils.withAlpha with
                // 100, 80, 50 and 0, one for each stop below; RadialGradient needs the two arrays
                // to be the same length. Color.parseColor throws IllegalArgumentException when the
                // stored color string isn't a form it accepts, which ends the draw.
                int[] colors = new int[]{
                        AppUtils.withAlpha(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()), 100), // center color
                        AppUtils.withAlpha(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()), 80),
                        AppUtils.withAlpha(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()), 50),
                        AppUtils.withAlpha(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()), 0),  // edge color
                };
                // Stops run from 0.2 to 1.0, so inside 0.2 of the radius the first color is held
                // flat.
                float[] stops = new float[]{
                        0.2f,
                        .5f,
                        0.7f,
                        1.0f
                };
                // RadialGradient throws IllegalArgumentException when the radius isn't positive,
                // so a layer whose local height is 0 or less fails here.
                RadialGradient gradient = new RadialGradient(
                        cX,
                        cY + cRadius,
                        cRadius,
                        colors,
                        stops,
                        Shader.TileMode.CLAMP
                );
                fillPaint.setShader(gradient);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 21: an ellipse inscribed in the side-midpoint rectangle, the same rect as count
        // 20, rotated on the canvas by the model's rotation about the box center in every pass.
        if (getGeometry().getCount() == 21) {
            float centerX = (sourcePoints[0] + sourcePoints[4]) / 2f;
            float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            int width = (int) (sourcePoints[2] - sourcePoints[0]);
            int height = (int) (sourcePoints[5] - sourcePoints[1]);
            if (hasShadow) {
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Built before the save, so the offset and rotation applied next move the ellipse
                // as a whole.
                path.addOval(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), Path.Direction.CCW);
                canvas.save();
                // Translate, then rotate, as in count 20: the shadow keeps the ellipse's tilt.
                canvas.translate(x, y);
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (getLayer().getAnchor() != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            // The stroke rotates the same ellipse without the offset.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    path.addOval(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
                canvas.restore();
            }

            // The fill draws at the layer alpha under the same rotation.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAlpha(getLayer().getAlpha());
                canvas.save();
                canvas.rotate(getLayer().getRotation(), centerX, centerY);
                if (path.isEmpty()) {
                    path.addOval(new RectF((sourcePoints[0] + sourcePoints[6]) / 2f, (sourcePoints[1] + sourcePoints[3]) / 2f, (sourcePoints[2] + sourcePoints[4]) / 2f, (sourcePoints[7] + sourcePoints[5]) / 2f), Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // Fill gradient placed like the other rotated shapes, in unrotated coordinates
                // that turn with the canvas.
                paint.setShader(GradientFactory.createCenteredGradient(
                        gradient, sourcePoints[0], sourcePoints[1], sourcePoints[5], width, height, geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }

        // Count 27: two circles of radius 12% of the height, joined by a straight segment between
        // their centers. With corners (0,0), (200,0), (200,100), (0,100): radius 12, centers (12,
        // 50) and (188, 50). The first center's y is the mean of the first and fourth corners' y;
        // the second's, centerLeftX, is the mean of the second and third corners' y.
        if (getGeometry().getCount() == 27) {
            float centerY = (sourcePoints[1] + sourcePoints[7]) / 2f;
            float centerLeftX = (sourcePoints[3] + sourcePoints[5]) / 2f;

            // The height for the radius is measured between the first and fourth corners' y.
            float radius = Math.abs(sourcePoints[1] - sourcePoints[7]) * 0.12f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // This shadow sets no style, so it draws with whatever style fillPaint carries
                // from the previous draw.
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The segment runs between the two circle centers, then each circle is added as
                // its own closed contour over the segment's ends.
                path.moveTo(sourcePoints[0] + radius, centerY);
                path.lineTo(sourcePoints[2] - radius, centerLeftX);

                path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }

                // The stroke pass here sets no style either; only the width and alpha 255 are set.
                fillPaint.setAlpha(255);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + radius, centerY);
                    path.lineTo(sourcePoints[2] - radius, centerLeftX);

                    path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                    path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);

            }

            if (getGeometry().getFill() != null) {
                // Sets a thin width of strokeScale × 0.006 before the fill; it changes the draw
                // only if fillPaint's style still includes stroking, since this pass sets no
                // style.
                fillPaint.setStrokeWidth(strokeScale * .006f);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + radius, centerY);
                    path.lineTo(sourcePoints[2] - radius, centerLeftX);

                    path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                    path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);

                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }

                Gradient gradient = geometry.getFill().getGradientValue();
                // The four-stop gradient is given the first two corners' coordinates and the
                // fill's opacity, then set as the fill shader.
                Shader shader = GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity());
                fillPaint.setShader(shader);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 28: count 27's two joined circles plus a third circle of the same radius at the
        // box center; the 200 × 100 example adds a circle at (100, 50).
        if (getGeometry().getCount() == 28) {
            float centerY = (sourcePoints[1] + sourcePoints[7]) / 2f;
            float centerLeftX = (sourcePoints[3] + sourcePoints[5]) / 2f;

            // centerTopX and centerTopY average the first and third corners, which is the box
            // center.
            float centerTopX = (sourcePoints[0] + sourcePoints[4]) / 2f;

            float centerTopY = (sourcePoints[1] + sourcePoints[5]) / 2f;

            float radius = Math.abs(sourcePoints[1] - sourcePoints[7]) * 0.12f;
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                path.moveTo(sourcePoints[0] + radius, centerY);
                path.lineTo(sourcePoints[2] - radius, centerLeftX);

                path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);
                // The third circle goes into the same path after the two end circles.
                path.addCircle(centerTopX, centerTopY, radius, Path.Direction.CCW);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }

                fillPaint.setAlpha(255);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + radius, centerY);
                    path.lineTo(sourcePoints[2] - radius, centerLeftX);
                    path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                    path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);
                    path.addCircle(centerTopX, centerTopY, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);

            }

            if (getGeometry().getFill() != null) {
                // The same thin width as count 27's fill; in this block applyAlpha runs after the
                // shader is set rather than before.
                fillPaint.setStrokeWidth(strokeScale * .006f);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + radius, centerY);
                    path.lineTo(sourcePoints[2] - radius, centerLeftX);
                    path.addCircle(sourcePoints[0] + radius, centerY, radius, Path.Direction.CCW);
                    path.addCircle(sourcePoints[2] - radius, centerLeftX, radius, Path.Direction.CCW);
                    path.addCircle(centerTopX, centerTopY, radius, Path.Direction.CCW);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Gradient gradient = geometry.getFill().getGradientValue();
                Shader shader = GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity());
                fillPaint.setShader(shader);
                ViewEffectUtils.applyAlpha(this,fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 10: a diamond through the midpoints of the four sides. For corners (0,0), (100,0),
        // (100,80), (0,80): top (50,0), left (0,40), bottom (50,80), right (100,40).
        if (getGeometry().getCount() == 10) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // center point
                float centerX = (sourcePoints[4] + sourcePoints[0]) / 2f;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;

                // top point
                float topX = centerX;
                float topY = (sourcePoints[1] + sourcePoints[3]) / 2f;
                // left point
                float leftX = (sourcePoints[0] + sourcePoints[6]) / 2f;
                float leftY = centerY;
                // bottom point
                float bottomX = centerX;
                float bottomY = (sourcePoints[7] + sourcePoints[5]) / 2f;
                // right point
                float rightX = (sourcePoints[2] + sourcePoints[4]) / 2f;
                float rightY = centerY;

                // Traced top, left, bottom, right and closed explicitly; the stroke and fill reuse
                // it.
                path.moveTo(topX, topY);
                path.lineTo(leftX, leftY);
                path.lineTo(bottomX, bottomY);
                path.lineTo(rightX, rightY);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setAlpha(255);
                // The diamond is rebuilt only when no shadow ran.
                if (path.isEmpty()) {
                    // center point
                    float centerX = (sourcePoints[4] + sourcePoints[0]) / 2f;
                    float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
                    // top point
                    float topX = centerX;
                    float topY = (sourcePoints[1] + sourcePoints[3]) / 2f;
                    // left point
                    float leftX = (sourcePoints[0] + sourcePoints[6]) / 2f;
                    float leftY = centerY;
                    // bottom point
                    float bottomX = centerX;
                    float bottomY = (sourcePoints[7] + sourcePoints[5]) / 2f;
                    // right point
                    float rightX = (sourcePoints[2] + sourcePoints[4]) / 2f;
                    float rightY = centerY;
                    path.moveTo(topX, topY);
                    path.lineTo(leftX, leftY);
                    path.lineTo(bottomX, bottomY);
                    path.lineTo(rightX, rightY);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                // The fill sets no style before this build, so a glow drawn here uses the style
                // the previous pass left; FILL is set just before the final draw.
                if (path.isEmpty()) {
                    // center point
                    float centerX = (sourcePoints[4] + sourcePoints[0]) / 2f;
                    float centerY = (sourcePoints[3] + sourcePoints[7]) / 2f;
                    // top point
                    float topX = centerX;
                    float topY = (sourcePoints[1] + sourcePoints[3]) / 2f;
                    // left point
                    float leftX = (sourcePoints[0] + sourcePoints[6]) / 2f;
                    float leftY = centerY;
                    // bottom point
                    float bottomX = centerX;
                    float bottomY = (sourcePoints[7] + sourcePoints[5]) / 2f;
                    // right point
                    float rightX = (sourcePoints[2] + sourcePoints[4]) / 2f;
                    float rightY = centerY;
                    path.moveTo(topX, topY);
                    path.lineTo(leftX, leftY);
                    path.lineTo(bottomX, bottomY);
                    path.lineTo(rightX, rightY);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }

                Gradient gradient = geometry.getFill().getGradientValue();
                Shader shader = GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity());
                fillPaint.setShader(shader);
                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 9: an X of two open diagonals, first corner to third and second to fourth. An X
        // has no interior, so even the fill pass strokes the lines, colored by the fill gradient.
        if (getGeometry().getCount() == 9) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // A base width of strokeScale × 0.02 makes the lines visible without a stroke;
                // with one, the stroke width is added on top. With strokeScale 100 and a content
                // width of 0.03: 2 + 3 = 5.
                fillPaint.setStrokeWidth(strokeScale * .02f);
                if (getGeometry().getStroke() != null) {
                    // The stroke width is added to the current width via getStrokeWidth, so the
                    // base has to be set first.
                    fillPaint.setStrokeWidth(fillPaint.getStrokeWidth() + ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Two moveTo calls make two separate lines; nothing is closed.
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.moveTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    // Without a shadow the same base-plus-stroke width is rebuilt in two steps.
                    fillPaint.setStrokeWidth(strokeScale * .02f);
                    fillPaint.setStrokeWidth(fillPaint.getStrokeWidth() + ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                // The stroke pass in this block sets no alpha of its own before applyFillColor and
                // applyAlpha.
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.moveTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                // STROKE at the base width: the fill gradient is laid on the lines themselves.
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(strokeScale * .02f);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.moveTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);

                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                // applyAlpha runs before the shader is set in this fill.
                ViewEffectUtils.applyAlpha(this, fillPaint);
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                Shader shader = GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity());
                paint.setShader(shader);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 8: an open three-point polyline. For a 100-wide box at x 0 it starts 15 px in,
        // with its y from ViewEffectUtils.scaleAndOffset, drops to 30 px in on the bottom edge,
        // then rises to the second corner. It is never closed, and its fill pass strokes it at
        // strokeScale × 0.02 like count 9.
        if (getGeometry().getCount() == 8) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Both x positions are fractions of the top edge's span, 0.15 and 0.3 of it from
                // the first corner.
                path.moveTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * .15f), ViewEffectUtils.scaleAndOffset(sourcePoints[7], sourcePoints[1], .15f, sourcePoints[1]));
                path.lineTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * .3f), sourcePoints[7]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * 0.15f), ViewEffectUtils.scaleAndOffset(sourcePoints[7], sourcePoints[1], .15f, sourcePoints[1]));
                    path.lineTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * .3f), sourcePoints[7]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.STROKE);
                // The fill is drawn as a STROKE at the base width, coloring the polyline with the
                // fill gradient.
                fillPaint.setStrokeWidth(strokeScale * .02f);
                if (path.isEmpty()) {
                    path.moveTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * .15f), ViewEffectUtils.scaleAndOffset(sourcePoints[7], sourcePoints[1], .15f, sourcePoints[1]));
                    path.lineTo(sourcePoints[0] + ((sourcePoints[2] - sourcePoints[0]) * .3f), sourcePoints[7]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);   // draw the shadow to the base
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                ViewEffectUtils.applyAlpha(this, fillPaint);
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                Shader shader = GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity());
                paint.setShader(shader);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 18: a parallelogram whose top edge starts 20% in from the left and whose bottom
        // edge ends 20% in from the right. For a 100-wide box from y 0 to 100: (20,0), (100,0),
        // (80,100), (0,100).
        if (getGeometry().getCount() == 18) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // w is the top edge's span; the bottom inset is measured back from the third
                // corner's x.
                float w = sourcePoints[2] - sourcePoints[0];
                float topWidth = w * 0.2f;
                float startX = sourcePoints[0] + topWidth;
                float endX = sourcePoints[4] - topWidth;
                path.moveTo(startX, sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(endX, sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float w = sourcePoints[2] - sourcePoints[0];
                    float topWidth = w * 0.2f;
                    float startX = sourcePoints[0] + topWidth;
                    float endX = sourcePoints[4] - topWidth;
                    path.moveTo(startX, sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(endX, sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            // Rebuilt only when neither shadow nor stroke built the parallelogram.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float w = sourcePoints[2] - sourcePoints[0];
                    float topWidth = w * 0.2f;
                    float startX = sourcePoints[0] + topWidth;
                    float endX = sourcePoints[4] - topWidth;
                    path.moveTo(startX, sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(endX, sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // The fill shader is given the first two corners, like the other four-stop fills.
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 19: an octagon with each corner cut at 30% of the width and height. For a 100 ×
        // 100 box at the origin: (0,30), (0,70), (30,100), (70,100), (100,70), (100,30), (70,0),
        // (30,0).
        if (getGeometry().getCount() == 19) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Cut sizes use the first and fourth corners' y and the first and second corners'
                // x.
                float startY = abs(sourcePoints[7] - sourcePoints[1]) * .3f;
                float newStart = sourcePoints[1] + startY;

                float endY = abs(sourcePoints[7] - sourcePoints[1]) * .3f;
                float newEnd = sourcePoints[7] - endY;

                float startX = abs(sourcePoints[2] - sourcePoints[0]) * .3f;
                float newStartX = sourcePoints[0] + startX;

                float endX = abs(sourcePoints[2] - sourcePoints[0]) * .3f;
                float newEndX = sourcePoints[2] - endX;

                // Traced down the left side first, then along the bottom, up the right side and
                // back along the top.
                path.moveTo(sourcePoints[0], newStart);
                path.lineTo(sourcePoints[0], newEnd);
                path.lineTo(newStartX, sourcePoints[7]);
                path.lineTo(newEndX, sourcePoints[7]);
                path.lineTo(sourcePoints[2], newEnd);
                path.lineTo(sourcePoints[2], newStart);
                path.lineTo(newEndX, sourcePoints[1]);
                path.lineTo(newStartX, sourcePoints[1]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                fillPaint.setStyle(Paint.Style.STROKE);
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Resetting just before the isEmpty test makes it always true, so the stroke
                // always rebuilds the octagon and drops the outline the shadow built.
                path.reset();
                if (path.isEmpty()) {
                    float startY = abs(sourcePoints[7] - sourcePoints[1]) * .3f;
                    float newStart = sourcePoints[1] + startY;

                    float endY = abs(sourcePoints[7] - sourcePoints[1]) * .3f;
                    float newEnd = sourcePoints[7] - endY;

                    float startX = abs(sourcePoints[2] - sourcePoints[0]) * .3f;
                    float newStartX = sourcePoints[0] + startX;

                    float endX = abs(sourcePoints[2] - sourcePoints[0]) * .3f;
                    float newEndX = sourcePoints[2] - endX;

                    path.moveTo(sourcePoints[0], newStart);
                    path.lineTo(sourcePoints[0], newEnd);
                    path.lineTo(newStartX, sourcePoints[7]);
                    path.lineTo(newEndX, sourcePoints[7]);
                    path.lineTo(sourcePoints[2], newEnd);
                    path.lineTo(sourcePoints[2], newStart);
                    path.lineTo(newEndX, sourcePoints[1]);
                    path.lineTo(newStartX, sourcePoints[1]);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.save();
                // The fill, unlike the stroke, is rotated by the model's rotation about the first
                // corner. When a stroke ran, path already holds its octagon and the fill draws
                // that one under this rotation.
                canvas.rotate(getLayer().getRotation(), sourcePoints[0], sourcePoints[1]);
                if (path.isEmpty()) {

                    // Cut sizes here come from the second and fourth corners' y and the first and
                    // third corners' x; for an axis-aligned box they equal the stroke's.
                    float startY = abs(sourcePoints[7] - sourcePoints[3]) * .3f;
                    float newStart = sourcePoints[1] + startY;

                    float endY = abs(sourcePoints[7] - sourcePoints[3]) * .3f;
                    float newEnd = sourcePoints[7] - endY;

                    float startX = abs(sourcePoints[4] - sourcePoints[0]) * .3f;
                    float newStartX = sourcePoints[0] + startX;

                    float endX = abs(sourcePoints[4] - sourcePoints[0]) * .3f;
                    float newEndX = sourcePoints[2] - endX;

                    path.moveTo(sourcePoints[0], newStart);
                    path.lineTo(sourcePoints[0], newEnd);
                    path.lineTo(newStartX, sourcePoints[7]);
                    path.lineTo(newEndX, sourcePoints[7]);
                    path.lineTo(sourcePoints[2], newEnd);
                    path.lineTo(sourcePoints[2], newStart);
                    path.lineTo(newEndX, sourcePoints[1]);
                    path.lineTo(newStartX, sourcePoints[1]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint =fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // The gradient coordinates are unrotated; set under the rotation, the shader turns
                // with the octagon.
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }

        // Count 17: shadow and stroke use count 18's parallelogram; the fill builds a different
        // outline, but only while path is still empty, that is when neither shadow nor stroke ran.
        if (getGeometry().getCount() == 17) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The same parallelogram as count 18: 20% insets on the top-left and bottom-right.
                float w = sourcePoints[2] - sourcePoints[0];
                float topWidth = w * 0.2f;
                float startX = sourcePoints[0] + topWidth;
                float endX = sourcePoints[4] - topWidth;
                path.moveTo(startX, sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(endX, sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float w = sourcePoints[2] - sourcePoints[0];
                    float topWidth = w * 0.2f;
                    float startX = sourcePoints[0] + topWidth;
                    float endX = sourcePoints[4] - topWidth;
                    path.moveTo(startX, sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(endX, sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    // offSetX comes from ViewEffectUtils.inverseScaleAndOffset with 0.1; it is the
                    // x of both line points below.
                    float offSetX = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[2], sourcePoints[0], .1f, sourcePoints[2]);

                    // With top 0 and bottom 100: pivotY = 50, controlY1 = 0 + 100 × 0.45 = 45,
                    // controlY2 = 100 − 45 = 55.
                    float pivotY = (sourcePoints[1] + sourcePoints[7]) * 0.5f;
                    float controlY1 = sourcePoints[1] + (sourcePoints[1] + sourcePoints[7]) * 0.45f;
                    float controlY2 = sourcePoints[7] - (sourcePoints[1] + sourcePoints[7]) * 0.45f;
                    // arcTo on the rect spanned by the first two corners starts at 0° and sweeps
                    // 180°, clockwise in Android's y-down coordinates; the moveTo then begins a
                    // separate open two-segment line from (second corner x, pivotY).
                    path.arcTo(new RectF(sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3]), 0, 180);
                    path.moveTo(sourcePoints[2], pivotY);
                    path.lineTo(offSetX, controlY1);
                    path.lineTo(offSetX, controlY2);
                    // Neither part of this outline is closed, and its glow is gated on the anchor.
                    if (getLayer().getAnchor() != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 7: a five-point outline: the box with an extra point between the third and fourth
        // corners, at the bottom-edge center's x and a y given by
        // ViewEffectUtils.inverseScaleAndOffset with 0.35.
        if (getGeometry().getCount() == 7) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // centerX is the mean x of the first and third corners; centerY the mean y of the
                // fourth and third corners, the bottom edge.
                float centerX = (sourcePoints[4] + sourcePoints[0]) * 0.5f;
                float centerY = (sourcePoints[7] + sourcePoints[5]) * 0.5f;
                float newCenterY = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[7], sourcePoints[1], .35f, centerY);
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(centerX, newCenterY);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                // This stroke is drawn at alpha 255 before applyFillColor, like count 5's.
                fillPaint.setAlpha(255);
                if (path.isEmpty()) {
                    float centerX = (sourcePoints[4] + sourcePoints[0]) * 0.5f;
                    float centerY = (sourcePoints[7] + sourcePoints[5]) * 0.5f;
                    float newCenterY = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[7], sourcePoints[1], .35f, centerY);
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(centerX, newCenterY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float centerX = (sourcePoints[4] + sourcePoints[0]) * 0.5f;
                    float centerY = (sourcePoints[7] + sourcePoints[5]) * 0.5f;
                    float newCenterY = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[7], sourcePoints[1], .35f, centerY);
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(centerX, newCenterY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                // applyAlpha runs before the shader is set in this fill.
                ViewEffectUtils.applyAlpha(this, fillPaint);
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 11: an arrow pointing right: the first corner, a shoulder at tipX on the top edge,
        // the point at the right edge's x and the mean y of the second and fourth corners, a
        // shoulder at tipX on the bottom edge, then the fourth corner.
        if (getGeometry().getCount() == 11) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // tipX comes from ViewEffectUtils.inverseScaleAndOffset with 0.25; it is the
                // shoulder x, while the point itself lies on the right edge.
                float tipX = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[2]);

                // arrowY averages the fourth and second corners' y, the vertical middle of the
                // box.
                float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(tipX, sourcePoints[3]);
                path.lineTo((sourcePoints[2] + sourcePoints[4]) * .5f, arrowY);
                path.lineTo(tipX, sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            // The stroke pass sets no alpha in this block, unlike count 7's 255.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float tipX = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[2]);
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, sourcePoints[3]);
                    path.lineTo((sourcePoints[2] + sourcePoints[4]) * .5f, arrowY);
                    path.lineTo(tipX, sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float tipX = ViewEffectUtils.inverseScaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[2]);
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, sourcePoints[3]);
                    path.lineTo((sourcePoints[2] + sourcePoints[4]) * .5f, arrowY);
                    path.lineTo(tipX, sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                ViewEffectUtils.applyAlpha(this, fillPaint);
                Gradient gradient = geometry.getFill().getGradientValue();
                fillPaint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 12: count 11 mirrored to point left: it starts at the second corner, runs down to
        // the third, across to tipX on the bottom edge, out to the point at the middle of the left
        // edge, and back to tipX on the top edge.
        if (getGeometry().getCount() == 12) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Here the shoulder x comes from ViewEffectUtils.scaleAndOffset with 0.25 and the
                // first corner's x.
                float tipX = ViewEffectUtils.scaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[0]);

                float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                path.moveTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(tipX, sourcePoints[7]);
                path.lineTo((sourcePoints[0] + sourcePoints[6]) * .5f, arrowY);
                path.lineTo(tipX, sourcePoints[1]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float tipX = ViewEffectUtils.scaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[0]);
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(tipX, sourcePoints[7]);
                    path.lineTo((sourcePoints[0] + sourcePoints[6]) * .5f, arrowY);
                    path.lineTo(tipX, sourcePoints[1]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float tipX = ViewEffectUtils.scaleAndOffset(sourcePoints[2], sourcePoints[0], .25f, sourcePoints[0]);
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(tipX, sourcePoints[7]);
                    path.lineTo((sourcePoints[0] + sourcePoints[6]) * .5f, arrowY);
                    path.lineTo(tipX, sourcePoints[1]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                ViewEffectUtils.applyAlpha(this, fillPaint);
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 13: a right-pointing chevron with notches a quarter of the width deep. For a 100 ×
        // 100 box: (0,0), (25,50), (0,100), (75,100), (100,50), (75,0).
        if (getGeometry().getCount() == 13) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // juncture is a quarter of the top edge's span; arrowY is the mean of the fourth
                // and second corners' y.
                float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                float tipX = sourcePoints[0] + juncture;
                float arrowX = sourcePoints[2] - juncture;
                float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(tipX, arrowY);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(arrowX, sourcePoints[5]);
                path.lineTo(sourcePoints[2], arrowY);
                path.lineTo(arrowX, sourcePoints[3]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            // Stroke width comes from the shadow pass when it ran, otherwise it is set here.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, arrowY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.lineTo(arrowX, sourcePoints[5]);
                    path.lineTo(sourcePoints[2], arrowY);
                    path.lineTo(arrowX, sourcePoints[3]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }

            // The fill reuses the chevron when an earlier pass built it.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, arrowY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.lineTo(arrowX, sourcePoints[5]);
                    path.lineTo(sourcePoints[2], arrowY);
                    path.lineTo(arrowX, sourcePoints[3]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }

                ViewEffectUtils.applyAlpha(this, fillPaint);
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 14: a left-pointing chevron, the mirror of count 13. For a 100 × 100 box: (0,50),
        // (25,0), (100,0), (75,50), (100,100), (25,100).
        if (getGeometry().getCount() == 14) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                float tipX = sourcePoints[0] + juncture;
                float arrowX = sourcePoints[2] - juncture;
                float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                path.moveTo(sourcePoints[0], arrowY);
                path.lineTo(tipX, sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(arrowX, arrowY);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(tipX, sourcePoints[7]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], arrowY);
                    path.lineTo(tipX, sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(arrowX, arrowY);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(tipX, sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);

            }

            // As in the other outlined shapes, the fill builds only into an empty path.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[0]) * .25f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], arrowY);
                    path.lineTo(tipX, sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(arrowX, arrowY);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(tipX, sourcePoints[7]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }

                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 15: a box with a V notch cut into its left and right sides, each 20% of the width
        // deep, the width measured from the fourth corner's x to the second's. For a 100 × 100
        // box: (0,0), (20,50), (0,100), (100,100), (80,50), (100,0).
        if (getGeometry().getCount() == 15) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                float juncture = (sourcePoints[2] - sourcePoints[6]) * .20f;
                float tipX = sourcePoints[0] + juncture;
                float arrowX = sourcePoints[2] - juncture;
                float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(tipX, arrowY);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(arrowX, arrowY);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.close();
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[6]) * .20f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, arrowY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(arrowX, arrowY);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);

            }

            // The fill sets color, shader, style and alpha before building its outline, then sets
            // color, shader and alpha again before drawing.
            if (getGeometry().getFill() != null) {
                // This glow runs before the fill builds anything, so it draws whatever path holds
                // now: the shadow's or the stroke's outline when either ran.
                if (getLayer().getAnchor() != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                // The solid first color is set and then a shader; with a shader on the paint, only
                // the color's alpha still takes part in drawing.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));

                fillPaint.setShader(GradientFactory.createFourStopGradient(geometry.getFill().getGradientValue(), sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));

                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                if (path.isEmpty()) {
                    float juncture = (sourcePoints[2] - sourcePoints[6]) * .20f;
                    float tipX = sourcePoints[0] + juncture;
                    float arrowX = sourcePoints[2] - juncture;
                    float arrowY = (sourcePoints[7] + sourcePoints[3]) * .5f;
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(tipX, arrowY);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(arrowX, arrowY);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                // Color and shader are set again because a glow drawn while building the outline
                // clears the shader and sets the border color.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));

                fillPaint.setShader(GradientFactory.createFourStopGradient(geometry.getFill().getGradientValue(), sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));

                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
        }

        // Count 22: the fill is the closed quad in the fill's first color, and the stroke is two
        // open lines on the top and bottom edges, shaded light–full–light along the top edge's
        // direction. Unlike most blocks, the fill is drawn before the stroke, so the lines sit on
        // top of it.
        if (getGeometry().getCount() == 22) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The shadow outline is built only when there is a fill; with a stroke alone, path
                // stays empty and the shadow's drawPath calls get an empty path.
                if (getGeometry().getFill() != null){
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.close();

                }

                // The offset copy of the quad, or of nothing when path stayed empty.
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
                // Zeroed on exit; the stroke branch below sets its own width.
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                // Reset and rebuilt so the fill always starts from a fresh four-point path handed
                // to closePath.
                path.reset();
                ViewEffectUtils.applyAlpha(this, fillPaint);
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                // This branch sets the first gradient color and no shader of its own.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                canvas.drawPath(path, fillPaint);

            }
            // The stroke is independent of the fill; when both exist the stroke lines are drawn
            // last, over the fill.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {

                // Set unconditionally because the shadow branch zeroes the width on exit.
                fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                fillPaint.setAlpha(255);
                path.reset();
                // Two separate lines: the top edge, then from the fourth corner to the third along
                // the bottom edge.
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.moveTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                // applyFillColor decides the stroke color; the gradient below is built from
                // whatever color it left on the paint.
                int color = fillPaint.getColor();

                // With positions null, LinearGradient spreads the colors evenly, here at 0, 0.5
                // and 1: the ends use AppUtils.withAlpha(color, 10) and the middle the full color.
                // The axis runs along the top edge, and CLAMP holds the end colors beyond it.
                int lightColor = AppUtils.withAlpha(color, 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        lightColor
                };

                // Create a single linear gradient across the full line
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0],             // start X
                        sourcePoints[1],             // start Y
                        sourcePoints[2],             // end X
                        sourcePoints[3],             // end Y
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));

                // Both lines are drawn at the full stroke width with the edge-to-edge fade, and
                // the width is zeroed afterwards.
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }
        }

        // Count 23: laid out like count 22, but the fill is shaded too: five colors at 0, 0.25,
        // 0.5, 0.75 and 1 along the top edge, light at both ends and full in the middle three. The
        // stroke matches count 22's.
        if (getGeometry().getCount() == 23) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                if (getGeometry().getFill() != null){
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.close();
                }
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
                fillPaint.setStrokeWidth(0);
            }

            // The fill always rebuilds the quad rather than reusing the shadow's.
            if (getGeometry().getFill() != null) {
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }

                // The full fill color is the first gradient color; the lighter ends are derived
                // from it.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                int color = fillPaint.getColor();
                int lightColor = AppUtils.withAlpha(color, 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        lightColor
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                // Clears the fill gradient so the stroke pass starts without a shader.
                fillPaint.setShader(null);

            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {

                // Set unconditionally, as in count 22, because the shadow branch zeroes it.
                fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                fillPaint.setAlpha(255);
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.moveTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                int color = fillPaint.getColor();
                int lightColor = AppUtils.withAlpha(color, 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        lightColor
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }
        }


        // Count 25: a fade from full to light along the top edge, colors at 0, 0.5 and 1 as full,
        // full, light, for both the fill and the two-line stroke. Its shadow draws without the
        // offset as each outline is built, then once more inside the offset save/restore with
        // whatever path holds last.
        if (getGeometry().getCount() == 25) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // The shadow gradient and alpha are applied before any outline is built, so the
                // draws without offset below use the shadow's look.
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                if (getGeometry().getFill() != null) {
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.close();
                    canvas.drawPath(path, fillPaint);
                }
                // Building the stroke lines resets path, so the offset draw below gets only the
                // two lines when a stroke exists, and the filled quad otherwise.
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                    path.reset();
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.moveTo(sourcePoints[6], sourcePoints[7]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);

                    canvas.drawPath(path, fillPaint);
                }

                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                // The shadow gradient and alpha are applied a second time for the offset draw,
                // since the glow may have cleared the shader.
                Paint newPaint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, newPaint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
                fillPaint.setStrokeWidth(0);
            }

            // The fill always rebuilds the quad after the shadow's use of path.
            if (getGeometry().getFill() != null) {
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                // Full, full, light: the color holds over the first half of the top edge and fades
                // over the second.
                int[] gradientColorsFull = new int[]{
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        AppUtils.withAlpha(fillPaint.getColor(), 10)
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setShader(null);

            }
            // The stroke width is always set; no alpha is set in this stroke pass, and applyAlpha
            // is the last alpha-related call before the draw.
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.moveTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                int[] gradientColorsFull = new int[]{
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        AppUtils.withAlpha(fillPaint.getColor(), 10)
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }
        }

        // Count 26: the reverse of count 25's fade, light, full, full, for both fill and stroke;
        // the shadow and the order of passes follow count 22.
        if (getGeometry().getCount() == 26) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                if (getGeometry().getFill() != null){
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.close();
                }
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                int lightColor = AppUtils.withAlpha(fillPaint.getColor(), 10);
                // Light, full, full: the fade sits in the first half of the top edge.
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        fillPaint.getColor()
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {

                // The stroke width is always set, and the lines start at alpha 255 before
                // applyFillColor.
                fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                fillPaint.setAlpha(255);
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.moveTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                int lightColor = AppUtils.withAlpha(fillPaint.getColor(), 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        fillPaint.getColor()
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }
        }


        // Count 24: the fill matches count 23 (light, three full, light); the stroke adds a third
        // line across the middle at the mean of the first and fourth corners' y, so for a box from
        // y 0 to 100 the lines run at 0, 50 and 100.
        if (getGeometry().getCount() == 24) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                if (getGeometry().getFill() != null){
                    path.moveTo(sourcePoints[0], sourcePoints[1]);
                    path.lineTo(sourcePoints[2], sourcePoints[3]);
                    path.lineTo(sourcePoints[4], sourcePoints[5]);
                    path.lineTo(sourcePoints[6], sourcePoints[7]);
                    path.close();
                }
                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
                fillPaint.setStrokeWidth(0);
            }

            if (getGeometry().getFill() != null) {
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);
                path.lineTo(sourcePoints[6], sourcePoints[7]);
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                int lightColor = AppUtils.withAlpha(fillPaint.getColor(), 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        fillPaint.getColor(),
                        lightColor
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {

                fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                path.reset();
                path.moveTo(sourcePoints[0], sourcePoints[1]);
                path.lineTo(sourcePoints[2], sourcePoints[3]);
                path.moveTo(sourcePoints[6], sourcePoints[7]);
                path.lineTo(sourcePoints[4], sourcePoints[5]);

                // subY is the vertical middle; the middle line spans the first and second corners'
                // x.
                float subY = (sourcePoints[1] + sourcePoints[7]) * 0.5f;
                path.moveTo(sourcePoints[0], subY);
                path.lineTo(sourcePoints[2], subY);
                fillPaint.setAlpha(255);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                // The three lines share one light–full–light gradient along the top edge.
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                int lightColor = AppUtils.withAlpha(fillPaint.getColor(), 10);
                int[] gradientColorsFull = new int[]{
                        lightColor,
                        fillPaint.getColor(),
                        lightColor
                };
                fillPaint.setShader(new LinearGradient(
                        sourcePoints[0], sourcePoints[1],
                        sourcePoints[2], sourcePoints[3],
                        gradientColorsFull,
                        null,
                        Shader.TileMode.CLAMP
                ));
                // No width reset follows this draw, unlike counts 22, 23, 25 and 26; drawShape's
                // own reset at the start of the next call clears it.
                canvas.drawPath(path, fillPaint);
            }
        }




        // Count 0: the 30% cut octagon of count 19, with two short horizontal bars added inside
        // the top and bottom edges in the stroke. Here the fill is drawn before the stroke, so the
        // stroke lines sit on top.
        if (getGeometry().getCount() == 0) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                // Local width and height are ints, so the cuts below are 30% of truncated spans: a
                // 101 × 101 box gives 30.3 each.
                int width = (int) (sourcePoints[2] - sourcePoints[
                        0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                float topY = height * .3f;
                float newTop = sourcePoints[1] + topY;
                float newBottom = sourcePoints[7] - topY;

                float topX = width * .3f;
                float newTopX = sourcePoints[0] + topX;

                float newTopX2 = sourcePoints[2] - topX;

                // Traced down the left side, along the bottom, up the right and back along the
                // top, then closed.
                path.moveTo(sourcePoints[0], newTop);
                path.lineTo(sourcePoints[0], newBottom);
                path.lineTo(newTopX, sourcePoints[7]);
                path.lineTo(newTopX2, sourcePoints[7]);
                path.lineTo(sourcePoints[2], newBottom);
                path.lineTo(sourcePoints[2], newTop);
                path.lineTo(newTopX2, sourcePoints[1]);
                path.lineTo(newTopX, sourcePoints[1]);
                path.close();

                canvas.save();
                if (ViewEffectUtils.translateCanvas(canvas, x, y, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);

                canvas.restore();
                fillPaint.setShader(null);
            }
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    // Used only when no shadow ran; this build reads the box from the fourth,
                    // third and second corners, and for an axis-aligned box traces the same
                    // octagon as the shadow.
                    float topY = abs(sourcePoints[7] - sourcePoints[3]) * .3f;
                    float topX = abs(sourcePoints[4] - sourcePoints[0]) * .3f;

                    path.moveTo(sourcePoints[6], sourcePoints[1] + topY);
                    path.lineTo(sourcePoints[6], sourcePoints[7] - topY);
                    path.lineTo(sourcePoints[6] + topX, sourcePoints[5]);
                    path.lineTo(sourcePoints[4] - topX, sourcePoints[5]);
                    path.lineTo(sourcePoints[2], sourcePoints[5] - topY);
                    path.lineTo(sourcePoints[2], sourcePoints[3] + topY);
                    path.lineTo(sourcePoints[2] - topX, sourcePoints[1]);
                    path.lineTo(sourcePoints[0] + topX, sourcePoints[1]);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }

                }
                // Color then shader: once the shader is set only the color's alpha still counts,
                // and applyAlpha follows.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                Gradient gradient = geometry.getFill().getGradientValue();
                fillPaint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);
            if (hasStroke) {
                // The fill's shader is cleared before stroking so the stroke doesn't inherit the
                // fill gradient.
                fillPaint.setShader(null);
                fillPaint.setStyle(Paint.Style.STROKE);
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // Reset right before the isEmpty test, so the test always passes and the stroke
                // always rebuilds, discarding the fill outline.
                path.reset();
                if (path.isEmpty()) {
                    float topY = abs(sourcePoints[7] - sourcePoints[1]) * .3f;
                    float newTop = sourcePoints[1] + topY;
                    float newBottom = sourcePoints[7] - topY;

                    float topX = abs(sourcePoints[2] - sourcePoints[0]) * .3f;
                    float newTopX = sourcePoints[0] + topX;

                    // The bars run from 24.5% to 75.5% of the width at 7% and 93% of the height:
                    // for a 100 × 100 box, (24.5,7)–(75.5,7) and (24.5,93)–(75.5,93).
                    float topX2 = abs(sourcePoints[2] - sourcePoints[0]) * .245f;
                    float newTopX2 = sourcePoints[0] + topX2;

                    float newTopX3 = sourcePoints[2] - topX;


                    float newTopX4 = sourcePoints[2] - topX2;


                    float newTopY = abs(sourcePoints[7] - sourcePoints[1]) * .07f;
                    float newTopY2 = sourcePoints[1] + newTopY;
                    float newTopY3 = sourcePoints[7] - newTopY;

                    // The bars go in first as two open subpaths; the octagon follows as a third
                    // contour.
                    path.moveTo(newTopX2, newTopY2);
                    path.lineTo(newTopX4, newTopY2);

                    path.moveTo(newTopX2, newTopY3);
                    path.lineTo(newTopX4, newTopY3);

                    path.moveTo(sourcePoints[0], newTop);
                    path.lineTo(sourcePoints[0], newBottom);
                    path.lineTo(newTopX, sourcePoints[7]);
                    path.lineTo(newTopX3, sourcePoints[7]);
                    path.lineTo(sourcePoints[2], newBottom);

                    path.lineTo(sourcePoints[2], newTop);
                    path.lineTo(newTopX3, sourcePoints[1]);
                    path.lineTo(newTopX, sourcePoints[1]);

                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                // The stroke's color comes from applyFillColor with the fill's shader already
                // cleared.
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(0);
            }
        }



        // Count 1: three copies of an inset quad outline, inset 18% of the width on every side, so
        // a 100-wide box gives (18,18), (82,18), (82,82), (18,82). One copy is tilted 32.6799° and
        // one −23.02472° about the box center, and the last stays upright; drawn in that order,
        // the upright one lands on top.
        if (getGeometry().getCount() == 1) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[
                        0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // This shadow uses STROKE, so only outlines are cast; count 2's shadow uses
                // FILL_AND_STROKE.
                fillPaint.setStyle(Paint.Style.STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                // The padding comes from the top edge's span and is applied on both axes, so a 100
                // × 60 box also gets an 18 px inset vertically, leaving 24 px of height.
                float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);          // Bottom-left corner
                path.close();

                // Saved before the tilts so the two back copies share one restore.
                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                // Back card on the right
                canvas.translate(x, y);
                // Translate then rotate about the box center: each tilted copy is moved by the
                // shadow offset in screen axes.
                canvas.rotate(32.6799f, centerX, centerY);                                   // Tilt right
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.rotate(-32.6799f, centerX, centerY);
                // Undoing the first tilt before the second puts this copy at −23.02472° from
                // upright; without the undo it would end at 32.6799 − 23.02472 = 9.65518°.
                canvas.rotate(-23.02472f, centerX, centerY);                                   // Tilt back card
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint newPaint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, newPaint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();

                // Front card on top
                canvas.save();
                // The upright front copy gets only the offset, in its own save/restore.
                canvas.translate(x, y);
                if (getLayer().getAnchor() != null && !isHidden()){
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint copyPaint = fillPaint;
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, copyPaint);
                fillPaint.setAlpha(shadow.getAlpha());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            boolean hasStroke = (getGeometry().getStroke() != null);


            if (hasStroke) {
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                // Reached with an empty path only when no shadow ran; the reset inside is then a
                // no-op.
                if (path.isEmpty()) {
                    path.reset();
                    float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                    path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                    path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                    path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                    path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);
                // The layer alpha is set after applyFillColor, so the stroke copies draw at the
                // layer's alpha.
                fillPaint.setAlpha(getLayer().getAlpha());

                // The center is recomputed per pass from the first and third corners' x and the
                // second and fourth corners' y.
                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                // The back copies are drawn under rotation; the upright copy is drawn after
                // restore, last and on top.
                canvas.rotate(32.6799f, centerX, centerY);
                canvas.drawPath(path, fillPaint);

                canvas.rotate(-32.6799f, centerX, centerY);
                canvas.rotate(-23.02472f, centerX, centerY);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                canvas.drawPath(path, fillPaint);

                fillPaint.setStrokeWidth(0);
            }
            // The fill reuses the shadow's or the stroke's inset quad when either ran.
            if (getGeometry().getFill() != null) {
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    path.reset();
                    float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                    path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                    path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                    path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                    path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint paint = fillPaint;
                Gradient gradient = geometry.getFill().getGradientValue();
                // All three copies share this shader; it is set in unrotated coordinates, so each
                // tilted copy carries the gradient with it.
                paint.setShader(GradientFactory.createFourStopGradient(gradient, sourcePoints[0], sourcePoints[1], sourcePoints[2], sourcePoints[3], geometry.getFill().getOpacity()));
                // Layer alpha after the shader: the gradient is drawn at the layer's alpha.
                fillPaint.setAlpha(getLayer().getAlpha());

                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                canvas.rotate(32.6799f, centerX, centerY);
                canvas.drawPath(path, fillPaint);

                canvas.rotate(-32.6799f, centerX, centerY);
                canvas.rotate(-23.02472f, centerX, centerY);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                // The upright fill copy, drawn last.
                canvas.drawPath(path, fillPaint);
            }

        }
        // Count 2: count 1's three copies with the same inset, tilts and order. When both stroke
        // and fill exist, each copy is stroked and then filled in the fill's first color; with
        // only one of them, only that one is drawn. The fill uses setColor with the first color;
        // no fill gradient is built.
        if (getGeometry().getCount() == 2) {
            boolean hasShadow = ((getGeometry().getStroke() != null || getGeometry().getFill() != null) && getLayer().getShadow() != null && !isHidden());
            if (hasShadow) {
                int width = (int) (sourcePoints[2] - sourcePoints[
                        0]);
                int height = (int) (sourcePoints[5] - sourcePoints[1]);
                Shadow shadow = getLayer().getShadow();
                Gradient fill = shadow.getFill();
                int x = (int) (width * shadow.getSpread());
                int y = (int) (height * shadow.getSoftness());
                // FILL_AND_STROKE, so the cast copies cover their interiors.
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (getGeometry().getStroke() != null) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                path.reset();
                float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                // Unlike count 1, the shadow's outline goes through closePath, which also gates a
                // border glow.
                if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                    // draw the shadow to the base
                    fillPaint.setShader(null);
                    ViewEffectUtils.applyBorderColor(this, fillPaint);
                    fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                    canvas.drawPath(path, fillPaint);
                    fillPaint.clearShadowLayer();
                }
                Paint paint = fillPaint;
                // The shadow gradient and alpha are set once and used for all three offset copies.
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), fill, paint);
                fillPaint.setAlpha(shadow.getAlpha());

                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                // All copies move by the same (x, y); the back two are tilted after the translate.
                canvas.translate(x, y);

                canvas.rotate(32.6799f, centerX, centerY);
                canvas.drawPath(path, fillPaint);

                canvas.rotate(-32.6799f, centerX, centerY);
                canvas.rotate(-23.02472f, centerX, centerY);
                canvas.drawPath(path, fillPaint);
                canvas.restore();

                // The front copy gets the same offset with no tilt.
                canvas.save();
                canvas.translate(x, y);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
                fillPaint.setShader(null);
            }
            // Both stroke and fill: every copy is drawn twice, the stroke and then the flat fill
            // on top, so each fill covers the inner half of its own stroke and the next copy
            // covers both.
            if (getGeometry().getStroke() != null && getGeometry().getFill() != null) {
                // The width is set here only when no shadow ran; otherwise the shadow already set
                // it.
                if (!hasShadow) {
                    fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                }
                fillPaint.setStyle(Paint.Style.STROKE);
                if (path.isEmpty()) {
                    path.reset();
                    float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                    path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                    path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                    path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                    path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                Paint fillStroke = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, fillStroke);
                // The layer alpha set here is followed by applyAlpha before each draw below.
                fillPaint.setAlpha(getLayer().getAlpha());

                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                // Back card on the right
                canvas.rotate(32.6799f, centerX, centerY);

                // applyFillColor runs again on the same paint; paint, fillStroke, copyPaint and
                // backPaint are all aliases of fillPaint.
                Paint paint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, paint);

                fillPaint.setStyle(Paint.Style.STROKE);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);

                // Switches the same paint to the fill's first color and FILL for the copy's
                // interior.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));

                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this,fillPaint);
                canvas.drawPath(path, fillPaint);

                // The same undo-then-tilt as count 1, leaving the second copy at −23.02472°.
                canvas.rotate(-32.6799f, centerX, centerY);
                canvas.rotate(-23.02472f, centerX, centerY);

                Paint copyPaint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, copyPaint);
                fillPaint.setStyle(Paint.Style.STROKE);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);

                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));

                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this,fillPaint);
                canvas.drawPath(path, fillPaint);
                // Restore ends both tilts before the upright copy.
                canvas.restore();

                // The upright copy: only its stroke is drawn here; the fill color, style and alpha
                // are set up for the final draw at the end of the block.
                Paint backPaint = fillPaint;
                ViewEffectUtils.applyFillColor(geometry, backPaint);

                fillPaint.setStyle(Paint.Style.STROKE);
                ViewEffectUtils.applyAlpha(this, fillPaint);
                canvas.drawPath(path, fillPaint);

                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));

                fillPaint.setStyle(Paint.Style.FILL);
                ViewEffectUtils.applyAlpha(this,fillPaint);

            } else {
                // Here only one of stroke and fill is present, or neither.
                if (getGeometry().getStroke() != null) {
                    if (!hasShadow) {
                        fillPaint.setStrokeWidth(ViewEffectUtils.getContentWidth(this) * strokeScale);
                    }
                    fillPaint.setStyle(Paint.Style.STROKE);
                    if (path.isEmpty()) {
                        path.reset();
                        float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                        path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                        path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                        path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                        path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                        if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                            // draw the shadow to the base
                            fillPaint.setShader(null);
                            ViewEffectUtils.applyBorderColor(this, fillPaint);
                            fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                            canvas.drawPath(path, fillPaint);
                            fillPaint.clearShadowLayer();
                        }
                    }
                    Paint paint =fillPaint;
                    ViewEffectUtils.applyFillColor(geometry, paint);
                    // Layer alpha after applyFillColor, so the stroke copies draw at the layer's
                    // alpha.
                    fillPaint.setAlpha(getLayer().getAlpha());

                    canvas.save();
                    float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                    float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                    canvas.rotate(32.6799f, centerX, centerY);
                    canvas.drawPath(path, fillPaint);

                    canvas.rotate(-32.6799f, centerX, centerY);
                    canvas.rotate(-23.02472f, centerX, centerY);
                    canvas.drawPath(path, fillPaint);
                    canvas.restore();
                    // The upright stroke copy, drawn after restore, on top.
                    canvas.drawPath(path, fillPaint);
                    fillPaint.setStrokeWidth(0);

                }

                // Without a fill the block ends here, returning from drawShape before the final
                // draw below; draw still goes on to the texture.
                if (getGeometry().getFill() == null) {
                    return;
                }
                // Here a fill exists and the stroke does not, since both together take the branch
                // above.
                fillPaint.setStyle(Paint.Style.FILL);
                if (path.isEmpty()) {
                    path.reset();
                    float padding = ((sourcePoints[2] - sourcePoints[0])) * 0.18f;
                    path.moveTo(sourcePoints[0] + padding, sourcePoints[1] + padding);          // Top-left corner
                    path.lineTo(sourcePoints[2] - padding, sourcePoints[3] + padding);          // Top-right corner
                    path.lineTo(sourcePoints[4] - padding, sourcePoints[5] - padding);          // Bottom-right corner
                    path.lineTo(sourcePoints[6] + padding, sourcePoints[7] - padding);
                    if (ViewEffectUtils.closePath(path, this) != null && !isHidden()) {
                        // draw the shadow to the base
                        fillPaint.setShader(null);
                        ViewEffectUtils.applyBorderColor(this, fillPaint);
                        fillPaint.setShadowLayer(ViewEffectUtils.getBorderWidth(this) * getWidth(), 0, 0, fillPaint.getColor());
                        canvas.drawPath(path, fillPaint);
                        fillPaint.clearShadowLayer();
                    }
                }
                // A flat first color at the layer alpha; no gradient is used.
                fillPaint.setColor(Color.parseColor(geometry.getFill().getGradientValue().getFirstColor()));
                fillPaint.setAlpha(getLayer().getAlpha());

                canvas.save();
                float centerX = (sourcePoints[0] + sourcePoints[4]) / 2;
                float centerY = (sourcePoints[3] + sourcePoints[7]) / 2;

                // The two tilted fill copies; the upright one is the final draw below.
                canvas.rotate(32.6799f, centerX, centerY);
                canvas.drawPath(path, fillPaint);

                canvas.rotate(-32.6799f, centerX, centerY);
                canvas.rotate(-23.02472f, centerX, centerY);
                canvas.drawPath(path, fillPaint);

                canvas.restore();
            }
            // The last draw of count 2, reached only when a fill exists. In the stroke-and-fill
            // branch it paints the upright copy's fill with the color and style set just before
            // the else; in the fill-only branch it is the upright copy, drawn after the rotation
            // is restored.
            canvas.drawPath(path, fillPaint);

        }
    }

}
