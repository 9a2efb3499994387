/*
 * Renders decorative text backgrounds into ARGB_8888 bitmaps. renderByStyle picks a drawing
 * routine from BackgroundStyle.type. Each routine sizes a new bitmap from the content width and
 * height plus a style-specific margin, binds the shared canvas field to it, and paints fill and
 * border gradients with the shared paint and path. When a target canvas and StaticLayout are
 * given, many routines then call drawBitmapAt, which binds that target canvas to the same bitmap
 * and translates it to where the text should go. Because canvas, paint and path are instance state
 * reused by every call, canvas must be assigned first and calls on one instance must not overlap.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.StaticLayout;
import app.editor2.BackgroundStyle;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;
import app.fragment.effects.ViewEffectUtils;

/**
 * The class keeps no style data of its own; every result is derived from the BackgroundStyle and
 * sizes passed in, plus the three reusable drawing helpers declared below.
 */
public final class ShapeRenderer {
    /**
     * Shared drawing surface: each instance render method rebinds it with setBitmap to a freshly
     * created bitmap, so it has to be assigned before the first call. Later calls rebind it to a
     * new bitmap, so drawing here doesn't reach bitmaps returned earlier.
     */
    public Canvas canvas;
    /**
     * Paint.reset() restores default flags and drops the anti-alias flag given here, which is why
     * the render methods call setAntiAlias(true) again right after each reset.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every outline; methods that build shapes reset it before starting a new outline,
     * because drawPath draws every contour still in the path.
     */
    public Path path = new Path();

    /**
     * Fills the whole canvas with a two-colour linear gradient whose corner radius is
     * gradient.offset as a fraction of the canvas width: on a 300-px canvas an offset of 0.1 gives
     * (int) 30.0 = 30 px. It draws into whatever bitmap the canvas holds, so callers bind the
     * bitmap first. The int cast truncates, so radii under 1 px give square corners.
     */
    public static void drawGradient(Canvas canvas, Gradient gradient, int alpha) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (gradient.offset * (float) canvas.getWidth()));
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and that exception leaves the calling render method without a bitmap.
        gradientDrawable.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
        gradientDrawable.setAlpha(alpha);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradientDrawable.draw(canvas);
    }

    /**
     * Builds, but doesn't draw, a rectangle drawable covering the whole canvas with the style
     * alpha and a corner radius; callers add colours and stroke and call draw. Radius comes from
     * fill.offset when a fill exists, otherwise from the border gradient offset when nonzero, else
     * it keeps the drawable default. Bounds are read from the canvas here, so the call must come
     * after setBitmap.
     */
    public static GradientDrawable createDrawable(Canvas canvas, BackgroundStyle backgroundStyle) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (backgroundStyle.fill != null) {
            gradientDrawable.setCornerRadius((int) (((float) canvas.getWidth()) * backgroundStyle.fill.offset));
        } else if (backgroundStyle.border != null && backgroundStyle.border.gradient.offset != 0.0d) {
            gradientDrawable.setCornerRadius((int) (((float) canvas.getWidth()) * backgroundStyle.border.gradient.offset));
        }
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        return gradientDrawable;
    }

    /**
     * Draws the style as one rounded rectangle covering the canvas: the fill colours as a gradient
     * and, if there is a border, a solid stroke in the border gradient's first colour only; the
     * second border colour is ignored here.
     */
    public static void drawBackground(Canvas canvas, BackgroundStyle backgroundStyle) {
        GradientDrawable gradientDrawable = createDrawable(canvas, backgroundStyle);
        if (backgroundStyle.fill != null) {
            gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        if (backgroundStyle.border != null) {
            WeightedGradient weightedGradient = backgroundStyle.border;
            // Stroke width is the shorter canvas side times border.weight, truncated: a 400 by 200
            // canvas with weight 0.05 gives (int) 10.0 = 10 px.
            gradientDrawable.setStroke((int) (((float) Math.min(canvas.getWidth(), canvas.getHeight())) * weightedGradient.weight), Color.parseColor(weightedGradient.gradient.getFirstColor()));
        }
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        gradientDrawable.draw(canvas);
    }

    /**
     * Paints the border gradient over the whole padded bitmap, then the fill as a rounded
     * rectangle of exactly width by height on top, so the border shows only in the padding strip
     * along the right and bottom edges. Either layer is skipped when its gradient is null.
     */
    public final Bitmap renderRoundedRect(BackgroundStyle backgroundStyle, int width, int height) {
        // Padding is 6% of the width on both axes: width 200, height 100 gives padding (int) 12.0
        // = 12 and a 212 by 112 bitmap, with the fill rectangle at (0,0)-(200,100).
        int padding = (int) (((float) width) * 0.06f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, padding + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        WeightedGradient border = backgroundStyle.border;
        if (border != null) {
            drawGradient(this.canvas, border.gradient, backgroundStyle.alpha);
        }
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            int radius = (int) (fill.offset * ((float) width));
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            this.paint.setAlpha(backgroundStyle.alpha);
            // The canvas is bound to createBitmap, so both differences are 0 and left and top are
            // always 0; the rectangle is anchored at the top-left corner rather than centred.
            float left = ((float) (this.canvas.getWidth() - createBitmap.getWidth())) * 0.5f;
            float top = ((float) (this.canvas.getHeight() - createBitmap.getHeight())) * 0.5f;
            this.canvas.drawRoundRect(new RectF(left, top, ((float) width) + left, ((float) height) + top), (float) radius, (float) radius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Draws two overlapping slanted quadrilaterals: first in the fill gradient, then in the border
     * gradient moved 5% right and 5% up and painted over it, so the fill stays visible only as a
     * sliver along the left and lower edges. The bitmap grows by border.weight times width in both
     * directions; border is dereferenced without a null check, so a border is required.
     */
    public final Bitmap renderSlantedBands(BackgroundStyle backgroundStyle, int width, int height) {
        // Example: width 200, height 100, weight 0.1 give borderSize 20 and a 220 by 120 bitmap;
        // top is 24, bottom 114 and right 209.
        int borderSize = (int) (backgroundStyle.border.weight * ((float) width));
        Bitmap createBitmap = Bitmap.createBitmap(width + borderSize, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int bitmapHeight = createBitmap.getHeight();
        int bitmapWidth = createBitmap.getWidth();
        float fullHeight = (float) bitmapHeight;
        float top = 0.2f * fullHeight;
        float bottom = fullHeight * 0.95f;
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
        // Fill outline runs down the left edge from 20% to 95% of the height, to (95% of width,
        // bottom), to the top-right corner and back to the start.
        this.path.moveTo(0.0f, top);
        this.path.lineTo(0.0f, bottom);
        float fullWidth = (float) bitmapWidth;
        float right = 0.95f * fullWidth;
        this.path.lineTo(right, fullHeight);
        this.path.lineTo(fullWidth, 0.0f);
        this.path.lineTo(0.0f, top);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        // Only the shader changes for the second outline; alpha and anti-alias set earlier stay on
        // paint, so both layers use the style alpha.
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
        // In the 220 by 120 example shiftX is 11 and shiftY 6, so the second outline is (11,18),
        // (11,108), (220,114), (220,0); it shares the top-right corner with the first.
        float shiftX = fullWidth * 0.05f;
        float shiftY = 0.05f * fullHeight;
        this.path.reset();
        float shiftedTop = top - shiftY;
        this.path.moveTo(shiftX, shiftedTop);
        this.path.lineTo(shiftX, bottom - shiftY);
        this.path.lineTo(right + shiftX, fullHeight - shiftY);
        this.path.lineTo(fullWidth, 0.0f);
        this.path.lineTo(shiftX, shiftedTop);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Same construction as renderSlantedBands, except the fill outline starts lower on the left
     * and the border outline's two right-hand points are pulled left by shiftX instead of pushed
     * right, so the border no longer reaches the right edge and fill shows there too.
     */
    public final Bitmap renderSlantedBandsSpaced(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (backgroundStyle.border.weight * ((float) width));
        Bitmap createBitmap = Bitmap.createBitmap(width + borderSize, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int bitmapHeight = createBitmap.getHeight();
        int bitmapWidth = createBitmap.getWidth();
        float fullHeight = (float) bitmapHeight;
        // Starting at 35% of the height instead of 20% leaves a larger empty wedge at the top-left
        // of the bitmap.
        float top = 0.35f * fullHeight;
        float bottom = fullHeight * 0.95f;
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
        this.path.moveTo(0.0f, top);
        this.path.lineTo(0.0f, bottom);
        float fullWidth = (float) bitmapWidth;
        float right = 0.95f * fullWidth;
        this.path.lineTo(right, fullHeight);
        this.path.lineTo(fullWidth, 0.0f);
        this.path.lineTo(0.0f, top);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
        float shiftX = fullWidth * 0.05f;
        float shiftY = 0.05f * fullHeight;
        this.path.reset();
        float shiftedTop = top - shiftY;
        this.path.moveTo(shiftX, shiftedTop);
        this.path.lineTo(shiftX, bottom - shiftY);
        // With the 220-wide example the two right-hand points land at x 198 and 209, where
        // renderSlantedBands puts both at 220.
        this.path.lineTo(right - shiftX, fullHeight - shiftY);
        this.path.lineTo(fullWidth - shiftX, 0.0f);
        this.path.lineTo(shiftX, shiftedTop);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Fills the bitmap with the fill gradient, then strokes a dashed rounded rectangle in the
     * border gradient just inside the edges. The corner radius reads backgroundStyle.fill.offset
     * inside the border branch, so drawing a border requires a fill as well.
     */
    public final Bitmap renderDashedOutline(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            drawGradient(this.canvas, fill, backgroundStyle.alpha);
        }
        WeightedGradient border = backgroundStyle.border;
        if (border != null) {
            float fullWidth = (float) width;
            // Stroke width is border.weight times width, truncated: width 300 and weight 0.02 give
            // 6 px.
            int strokeWidth = (int) (border.weight * fullWidth);
            int radius = (int) (backgroundStyle.fill.offset * fullWidth);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) strokeWidth);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            // Four equal 10-px intervals, on, off, on, off; the dash length is fixed in pixels and
            // does not scale with the bitmap.
            this.paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 0.0f));
            // The stroke is centred on the rectangle edge, so its outer half stays inside the
            // bitmap while strokeWidth / 2 is at most this inset; a 300-px bitmap gives 3.3 px,
            // enough for a 6-px stroke.
            float inset = ((float) this.canvas.getWidth()) * 0.011f;
            this.canvas.drawRoundRect(new RectF(inset, inset, fullWidth - inset, ((float) height) - inset), (float) radius, (float) radius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Draws a border-gradient trapezoid across the bitmap, then a fill-gradient rectangle over it,
     * inset 5% from the sides and ending at 90% of the height, so the border shows as a slanted
     * rim at the left, bottom and right. Border is read without a null check and must be present.
     */
    public final Bitmap renderLayeredTrapezoid(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float weight = backgroundStyle.border.weight;
        float contentWidth = (float) width;
        int borderSize = (int) (weight * contentWidth);
        // Width adds 10% of width plus borderSize, height adds 20% of height plus borderSize:
        // width 200, height 100 and weight 0.05 give borderSize 10 and a 230 by 130 bitmap.
        Bitmap createBitmap = Bitmap.createBitmap((int) (contentWidth * 0.1f + (width + borderSize)), (int) (height * 0.2f + (borderSize + height)), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int bitmapHeight = createBitmap.getHeight();
        int bitmapWidth = createBitmap.getWidth();
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
        float fullWidth = (float) bitmapWidth;
        float inset = 0.05f * fullWidth;
        float fullHeight = (float) bitmapHeight;
        // In that example inset is 11.5 and skew 13, so the trapezoid is (0,13), (11.5,130),
        // (230,130), (218.5,0); its left side leans and its right side tapers toward the top.
        float skew = 0.1f * fullHeight;
        this.path.moveTo(0.0f, skew);
        this.path.lineTo(inset, fullHeight);
        this.path.lineTo(fullWidth, fullHeight);
        float right = fullWidth - inset;
        this.path.lineTo(right, 0.0f);
        this.path.lineTo(0.0f, skew);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
        // The fill rectangle in the example spans x 11.5 to 218.5 and y 0 to 117, flush with the
        // top edge.
        float bottom = fullHeight - skew;
        this.path.reset();
        this.path.moveTo(inset, 0.0f);
        this.path.lineTo(inset, bottom);
        this.path.lineTo(right, bottom);
        this.path.lineTo(right, 0.0f);
        this.path.lineTo(inset, 0.0f);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            // Horizontally the content width is centred in the fill rectangle: (218.5 - 11.5 -
            // 200) * 0.5 + 11.5 = 15. Vertically the layout is centred in 0 to bottom.
            drawBitmapAt(canvas, createBitmap, (int) ((right - inset - contentWidth) * 0.5f + inset), (int) ((bottom - staticLayout.getHeight()) * 0.5f));
        }
        return createBitmap;
    }

    /**
     * Same layering as renderLayeredTrapezoid with a smaller horizontal margin, and the fill
     * rectangle runs on to the bitmap's right edge, so the border rim shows only along the left
     * slant and the bottom band.
     */
    public final Bitmap renderLayeredTrapezoidNarrow(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float weight = backgroundStyle.border.weight;
        float contentWidth = (float) width;
        int borderSize = (int) (weight * contentWidth);
        // Only 2.5% of width is added horizontally instead of 10%; the vertical growth matches
        // renderLayeredTrapezoid.
        Bitmap createBitmap = Bitmap.createBitmap((int) (0.025f * contentWidth + (width + borderSize)), (int) (height * 0.2f + (borderSize + height)), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int bitmapHeight = createBitmap.getHeight();
        int bitmapWidth = createBitmap.getWidth();
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
        float fullWidth = (float) bitmapWidth;
        float inset = 0.05f * fullWidth;
        float fullHeight = (float) bitmapHeight;
        float skew = 0.1f * fullHeight;
        float right = fullWidth - inset;
        this.path.moveTo(0.0f, skew);
        this.path.lineTo(inset, fullHeight);
        this.path.lineTo(fullWidth, fullHeight);
        this.path.lineTo(right, 0.0f);
        this.path.lineTo(0.0f, skew);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
        float bottom = fullHeight - skew;
        this.path.reset();
        this.path.moveTo(inset, 0.0f);
        this.path.lineTo(inset, bottom);
        // Running the fill to fullWidth covers the border trapezoid's tapered right side above
        // bottom.
        this.path.lineTo(fullWidth, bottom);
        this.path.lineTo(fullWidth, 0.0f);
        this.path.lineTo(inset, 0.0f);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            // The text offset still centres the content in inset to right, the span used in
            // renderLayeredTrapezoid, even though the fill here reaches fullWidth.
            drawBitmapAt(canvas, createBitmap, (int) ((right - inset - contentWidth) * 0.5f + inset), (int) ((bottom - staticLayout.getHeight()) * 0.5f));
        }
        return createBitmap;
    }

    /**
     * Paints the border gradient over the whole bitmap, then the fill gradient over all but an
     * offset-wide strip along the right and bottom edges, giving a flat drop-shadow edge. Each
     * layer is skipped when its gradient is null.
     */
    public final Bitmap renderCheckerRects(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int offset;
        if (border != null) {
            offset = (int) (((float) width) * border.weight);
        } else {
            // Without a border the strip still gets 1.5% of the width, so the bitmap is larger
            // than the content even though nothing is painted in that strip.
            offset = (int) (((float) width) * 0.015f);
        }
        Bitmap createBitmap = Bitmap.createBitmap(width + offset, height + offset, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        WeightedGradient currentBorder = backgroundStyle.border;
        if (currentBorder != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, currentBorder.gradient));
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), this.paint);
        }
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            // The fill rectangle ends offset pixels before the right and bottom edges; with width
            // 200, height 80 and weight 0.05, offset is 10 and the fill covers (0,0)-(200,80) of a
            // 210 by 90 bitmap.
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth() - offset, this.canvas.getHeight() - offset), this.paint);
        }
        if (canvas != null && staticLayout != null) {
            // The bitmap is width + offset wide and height + offset tall, so x works out to 0 and
            // y to (height - layoutHeight) / 2; the text is aligned with the fill rectangle's left
            // edge.
            int top = (int) (((float) (this.canvas.getHeight() - offset - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - offset - width)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Draws a border-gradient polygon with a stepped right edge, moved right and up by borderSize,
     * then the same polygon unmoved in the fill gradient over it, so the border shows along the
     * top and right. Border must be present.
     */
    public final Bitmap renderJaggedEdge(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (backgroundStyle.border.weight * ((float) width));
        Bitmap createBitmap = Bitmap.createBitmap(width + borderSize, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int bitmapHeight = createBitmap.getHeight();
        int bitmapWidth = createBitmap.getWidth();
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
        float fullHeight = (float) bitmapHeight;
        float top = 0.07f * fullHeight;
        float shift = (float) borderSize;
        // shiftedTop goes negative once borderSize exceeds 7% of the bitmap height, and that part
        // of the outline is clipped above the bitmap. Width 200, height 100, weight 0.05 give a
        // 210 by 110 bitmap, top 7.7 and shiftedTop -2.3.
        float shiftedTop = top - shift;
        this.path.moveTo(0.0f, shiftedTop);
        float fullWidth = (float) bitmapWidth;
        // The right-hand edge steps: 90% of the width at the top, in to 88.8% at 40% of the
        // height, out to 95% at 39%, then out to 97% at the bottom.
        float x1 = 0.9f * fullWidth;
        this.path.lineTo(x1 + shift, shiftedTop);
        float x2 = 0.888f * fullWidth;
        float y2 = 0.4f * fullHeight;
        this.path.lineTo(x2 + shift, y2);
        float x3 = 0.95f * fullWidth;
        float y3 = fullHeight * 0.39f;
        this.path.lineTo(x3 + shift, y3);
        float x4 = fullWidth * 0.97f;
        this.path.lineTo(shift + x4, fullHeight);
        this.path.lineTo(0.0f, fullHeight);
        this.path.lineTo(0.0f, shiftedTop);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        this.path.reset();
        // The unshifted fill outline is drawn after the border one, so it covers the border
        // everywhere the two overlap.
        this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
        this.path.moveTo(0.0f, top);
        this.path.lineTo(x1, top);
        this.path.lineTo(x2, y2);
        this.path.lineTo(x3, y3);
        this.path.lineTo(x4, fullHeight);
        this.path.lineTo(0.0f, fullHeight);
        this.path.lineTo(0.0f, top);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Paints a full-bitmap rounded background from a modified copy of the style, then a white
     * rounded rectangle and the fill rounded rectangle over it; the white one sits lower, so it
     * shows as a thin band below the fill. Border and fill are both read without null checks.
     */
    public final Bitmap renderShadowedCard(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (backgroundStyle.border.weight * ((float) width));
        // extra is 14% of borderSize, truncated: width 200 and weight 0.05 give borderSize 10 and
        // extra (int) 1.4 = 1, so the bitmap is 210 by 111 for height 100.
        int extra = (int) (((float) borderSize) * 0.14f);
        Bitmap createBitmap = Bitmap.createBitmap(width + borderSize, height + borderSize + extra, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        // The copy uses the border gradient as fill and a dark border as shadow.
        BackgroundStyle copy = backgroundStyle.copy();
        WeightedGradient copyBorder = copy.border;
        Gradient borderGradient = copyBorder.gradient;
        // The copy's fill becomes the border gradient object with its offset overwritten by the
        // fill offset, so the background keeps the fill's corner radius.
        borderGradient.offset = copy.fill.offset;
        copy.fill = borderGradient;
        copyBorder.gradient = new Gradient("#263238", "#263238");
        // drawBackground also strokes the copy's border around the full bitmap, in the first
        // colour of the border gradient assigned just above.
        drawBackground(this.canvas, copy);
        int canvasWidth = this.canvas.getWidth();
        int canvasHeight = this.canvas.getHeight();
        if (backgroundStyle.border != null) {
            int radius = (int) (((float) this.canvas.getWidth()) * backgroundStyle.fill.offset);
            this.paint.setFilterBitmap(true);
            // -1 is opaque white as an ARGB int; paint was reset at the start, so no shader
            // overrides it for this rectangle.
            this.paint.setColor(-1);
            // inset is the shorter bitmap side times border.weight. In the 210 by 111 example it
            // is (int) 5.55 = 5; the white rectangle spans y 8.33 to 97 and the fill y 5 to 96,
            // leaving one white row showing below the fill.
            int inset = (int) (((float) Math.min(this.canvas.getWidth(), this.canvas.getHeight())) * backgroundStyle.border.weight);
            float left = (float) inset;
            float right = (float) (canvasWidth - inset);
            int bottomInset = inset * 3;
            RectF rectF = new RectF(left, canvasHeight * 0.03f + left, right, (float) (extra + canvasHeight - bottomInset));
            float cornerRadius = (float) radius;
            this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, backgroundStyle.fill));
            this.canvas.drawRoundRect(new RectF(left, left, right, (float) (canvasHeight - bottomInset)), cornerRadius, cornerRadius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Draws the style drawable over the whole bitmap, then erases small triangles from the edges
     * to leave transparent notches. The bitmap is exactly width by height, so the text offset is x
     * 0 and y (height - layoutHeight) / 2.
     */
    public final Bitmap renderTornEdge(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        // createDrawable reads canvas2, which already holds the new bitmap, so its bounds match
        // the bitmap.
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        if (backgroundStyle.fill != null) {
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        WeightedGradient weightedGradient = backgroundStyle.border;
        this.paint.setAlpha(backgroundStyle.alpha);
        if (weightedGradient != null) {
            createDrawable.setStroke((int) (((float) Math.min(canvas2.getWidth(), canvas2.getHeight())) * weightedGradient.weight), Color.parseColor(weightedGradient.gradient.getFirstColor()));
        }
        createDrawable.setAlpha(backgroundStyle.alpha);
        createDrawable.draw(canvas2);
        // Cut small triangular notches out of the top and bottom edges.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR turns every covered pixel transparent whatever paint colour or alpha is set, and
        // it stays on paint until the next reset. The notches are 3.4%, 3%, 2.5%, 3.4% and 2% of
        // the width across and 10%, 10%, 9%, 15% and 13% of the height deep.
        this.path.moveTo(((float) width) * 0.1f, 0.0f);
        this.path.lineTo(((float) width) * 0.12f, ((float) height) * 0.1f);
        this.path.lineTo(((float) width) * 0.134f, 0.0f);
        this.path.close();
        canvas2.drawPath(this.path, this.paint);
        this.path.reset();
        // This is the only notch on the bottom edge; the other four hang from the top.
        this.path.moveTo(((float) width) * 0.04f, (float) height);
        this.path.lineTo(((float) width) * 0.05f, ((float) height) * 0.9f);
        this.path.lineTo(((float) width) * 0.07f, (float) height);
        this.path.close();
        canvas2.drawPath(this.path, this.paint);
        this.path.reset();
        this.path.moveTo(((float) width) * 0.135f, 0.0f);
        this.path.lineTo(((float) width) * 0.14f, ((float) height) * 0.09f);
        this.path.lineTo(((float) width) * 0.16f, 0.0f);
        this.path.close();
        canvas2.drawPath(this.path, this.paint);
        this.path.reset();
        this.path.moveTo(((float) width) * 0.5f, 0.0f);
        this.path.lineTo(((float) width) * 0.52f, ((float) height) * 0.15f);
        this.path.lineTo(((float) width) * 0.534f, 0.0f);
        this.path.close();
        canvas2.drawPath(this.path, this.paint);
        this.path.reset();
        this.path.moveTo(((float) width) * 0.9f, 0.0f);
        this.path.lineTo(((float) width) * 0.91f, ((float) height) * 0.13f);
        this.path.lineTo(((float) width) * 0.92f, 0.0f);
        this.path.close();
        canvas2.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            drawBitmapAt(canvas, createBitmap, (int) (((float) (canvas2.getWidth() - width)) * 0.5f), (int) (((float) (canvas2.getHeight() - staticLayout.getHeight())) * 0.5f));
        }
        return createBitmap;
    }

    /**
     * Draws an eight-point polygon with a jagged top-left in the border gradient, then the same
     * outline moved inward by border.weight times width in the fill gradient, leaving a border
     * rim. Coordinates use width and height directly, which equal the bitmap size here.
     */
    public final Bitmap renderInsetPolygon(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setFilterBitmap(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
        // Outline: (0, 15% height), a spike to (7.7% width, 0), back down to (7% width, 18%
        // height), a second spike to (52% width, 0), down to (50% width, 30% height), across to
        // the right edge, then down and around the bottom.
        this.path.moveTo(0.0f, ((float) height) * 0.15f);
        this.path.lineTo(((float) width) * 0.077f, 0.0f);
        this.path.lineTo(((float) width) * 0.07f, ((float) height) * 0.18f);
        this.path.lineTo(((float) width) * 0.52f, 0.0f);
        this.path.lineTo(((float) width) * 0.5f, ((float) height) * 0.3f);
        this.path.lineTo(((float) width), ((float) height) * 0.3f);
        this.path.lineTo(((float) width), (float) height);
        this.path.lineTo(0.0f, (float) height);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        // With width 240 and weight 0.05 the inset is 12: left and top coordinates move by +12,
        // right and bottom ones by -12, so (0, 0.15h) becomes (12, 0.15h + 12).
        float inset = ((float) width) * backgroundStyle.border.weight;
        this.path.reset();
        this.path.moveTo(inset, (((float) height) * 0.15f) + inset);
        this.path.lineTo((((float) width) * 0.077f) + inset, inset);
        this.path.lineTo((((float) width) * 0.07f) + inset, (((float) height) * 0.18f) + inset);
        this.path.lineTo((((float) width) * 0.52f) + inset, inset);
        this.path.lineTo((((float) width) * 0.5f) + inset, (((float) height) * 0.3f) + inset);
        this.path.lineTo((((float) width) - inset), (((float) height) * 0.3f) + inset);
        this.path.lineTo((((float) width) - inset), (((float) height) - inset));
        this.path.lineTo(inset, (((float) height) - inset));
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Fills the whole bitmap with the fill gradient, then draws a border-gradient rounded
     * rectangle of content width from borderSize below the top down to the bitmap's bottom. Fill
     * stays visible as a strip across the top and a wider strip down the right side.
     */
    public final Bitmap renderLeadingBar(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (((float) height) * backgroundStyle.border.weight);
        // borderSize is a fraction of the height while radius is a fraction of the width; fill and
        // border are both read without null checks.
        int radius = (int) (((float) width) * backgroundStyle.fill.offset);
        // Height 100, weight 0.1 and width 300 give borderSize 10, a 340 by 110 bitmap and a bar
        // from (0,10) to (300,110).
        Bitmap createBitmap = Bitmap.createBitmap((borderSize * 4) + width, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        float cornerRadius = (float) radius;
        // fill.offset stays a fraction of the width; drawGradient multiplies it by the canvas
        // width.
        drawGradient(this.canvas, backgroundStyle.fill, backgroundStyle.alpha);
        if (backgroundStyle.border != null) {
            this.paint.setFilterBitmap(true);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            float top = (float) borderSize;
            this.canvas.drawRoundRect(new RectF(0.0f, top, ((float) width) + 0.0f, ((float) height) + top), cornerRadius, cornerRadius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Fills the bitmap below a band of height radius with the fill gradient, then draws
     * border-gradient circles of that radius with centres on the band's lower line, so each circle
     * straddles the fill's top edge.
     */
    public final Bitmap renderDotRow(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setFilterBitmap(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        float fullHeight = (float) height;
        // radius is border.weight times the height: height 120 and weight 0.05 give 6, so the fill
        // starts at y 6 and each dot is 12 px across.
        float radius = backgroundStyle.border.weight * fullHeight;
        this.path.moveTo(0.0f, radius);
        float fullWidth = (float) width;
        this.path.lineTo(fullWidth, radius);
        this.path.lineTo(fullWidth, fullHeight);
        this.path.lineTo(0.0f, fullHeight);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        // radius is 0 when border.weight is 0, and then no dots are drawn. Circle centres step by
        // 2 * radius from x = 0.
        int dotCount = radius > 0.0f ? (int) ((fullWidth - radius * 2.0f) / radius) : 0;
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
        for (int dot = 0; dot < dotCount; dot++) {
            this.canvas.drawCircle(((float) dot) * radius * 2.0f, radius, radius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Draws a border-gradient polygon with a notched top-left and a downward spike at the bottom
     * right, then a copy in the fill gradient whose points are moved inward by border.weight times
     * width, leaving a border rim.
     */
    public final Bitmap renderZigzagFrame(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setFilterBitmap(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
        float fullHeight = (float) height;
        float y1 = 0.05f * fullHeight;
        // Outline: (0, 5% height) up to (40% width, 0), back to (37% width, 14% height), right to
        // the edge, down to (97% width, 85% height), a spike to (70% width, bottom), back up to
        // (75% width, 85% height), then to the bottom-left corner.
        this.path.moveTo(0.0f, y1);
        float fullWidth = (float) width;
        float x2 = 0.4f * fullWidth;
        this.path.lineTo(x2, 0.0f);
        float x3 = 0.37f * fullWidth;
        float y3 = 0.14f * fullHeight;
        this.path.lineTo(x3, y3);
        this.path.lineTo(fullWidth, y3);
        float x5 = fullWidth * 0.97f;
        float y5 = 0.85f * fullHeight;
        this.path.lineTo(x5, y5);
        float x6 = fullWidth * 0.7f;
        this.path.lineTo(x6, fullHeight);
        float x7 = fullWidth * 0.75f;
        this.path.lineTo(x7, y5);
        this.path.lineTo(0.0f, fullHeight);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        // Width 300, height 120 and weight 0.03 give inset 9; the first point (0, 6) becomes (9,
        // 15) and the right edge moves to x 291.
        float inset = backgroundStyle.border.weight * fullWidth;
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        this.path.reset();
        this.path.moveTo(inset, (y1 + inset));
        this.path.lineTo(x2 + inset, inset);
        float insetY3 = y3 + inset;
        this.path.lineTo(x3 + inset, insetY3);
        this.path.lineTo((fullWidth - inset), insetY3);
        float insetY5 = y5 - inset;
        this.path.lineTo(x5 - inset, insetY5);
        float insetBottom = fullHeight - inset;
        this.path.lineTo(x6 - inset, insetBottom);
        this.path.lineTo(x7 + inset, insetY5);
        this.path.lineTo(inset, insetBottom);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Draws the plain style drawable into a widened bitmap, then erases a thin triangle at the
     * left and a wedge along the lower right, so the remaining shape slants. renderBasicShape
     * already bound this.canvas to the bitmap; binding again here is harmless.
     */
    public final Bitmap renderSkewedBanner(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // Sizes passed on: width plus 75% of the shorter side, height plus 10%; 300 by 100 becomes
        // 375 by 110.
        Bitmap renderBasicShape = renderBasicShape(backgroundStyle, ((int) (((float) Math.min(width, height)) * 0.75f)) + width, height + ((int) (((float) height) * 0.1f)));
        Canvas canvas3 = this.canvas;
        canvas3.setBitmap(renderBasicShape);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int canvasWidth = canvas3.getWidth();
        int canvasHeight = canvas3.getHeight();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAlpha(backgroundStyle.alpha);
        float left = ((float) canvasWidth) * 0.05f;
        // First cut: the triangle between the left edge and the line from the top-left corner to
        // 5% of the width at the bottom.
        this.path.moveTo(0.0f, 0.0f);
        this.path.lineTo(left, (float) canvasHeight);
        this.path.lineTo(0.0f, (float) canvasHeight);
        this.path.lineTo(0.0f, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        float right = ((float) canvasWidth) - (((float) canvasWidth) * 0.08f);
        float bottom = ((float) canvasHeight) * 0.83f;
        this.path.reset();
        // Second cut: from the bottom-left corner to (92% width, 83% height), up to the top-right
        // corner, down the right edge and back, erasing everything below that broken line.
        this.path.moveTo(0.0f, (float) canvasHeight);
        this.path.lineTo(right, bottom);
        this.path.lineTo((float) canvasWidth, 0.0f);
        this.path.lineTo((float) canvasWidth, (float) canvasHeight);
        this.path.lineTo(0.0f, (float) canvasHeight);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            // Text is centred vertically in 0 to bottom, the height above the point where the
            // lower cut meets 92% of the width.
            int top = (int) ((bottom - ((float) staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, renderBasicShape, (int) ViewEffectUtils.scaleAndOffset(right - left, width, 0.5f, left), top);
        }
        return renderBasicShape;
    }

    /**
     * Like renderSkewedBanner with larger margins and three cuts: a triangle at the left from 10%
     * of the width, a triangle at the right from 15%, and a sliver along the top edge that is 5%
     * of the height deep at the left and tapers to nothing at the right.
     */
    public final Bitmap renderSkewedBannerTall(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // Width grows by 60% of the shorter side and height by 40%; 300 by 100 becomes 360 by 140.
        Bitmap renderBasicShape = renderBasicShape(backgroundStyle, ((int) (((float) Math.min(width, height)) * 0.6f)) + width, height + ((int) (((float) height) * 0.4f)));
        Canvas canvas3 = this.canvas;
        canvas3.setBitmap(renderBasicShape);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAlpha(backgroundStyle.alpha);
        int canvasWidth = canvas3.getWidth();
        int canvasHeight = canvas3.getHeight();
        float left = ((float) canvasWidth) * 0.1f;
        this.path.moveTo(0.0f, 0.0f);
        this.path.lineTo(left, (float) canvasHeight);
        this.path.lineTo(0.0f, (float) canvasHeight);
        this.path.lineTo(0.0f, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        // right is 85% of the width; the right cut runs from the top-right corner down to that x
        // at the bottom.
        float right = ((float) canvasWidth) - (((float) canvasWidth) * 0.15f);
        this.path.reset();
        this.path.moveTo((float) canvasWidth, 0.0f);
        this.path.lineTo(right, (float) canvasHeight);
        this.path.lineTo((float) canvasWidth, (float) canvasHeight);
        this.path.lineTo((float) canvasWidth, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        float top = ((float) canvasHeight) * 0.05f;
        this.path.reset();
        this.path.moveTo(0.0f, 0.0f);
        this.path.lineTo(0.0f, top);
        this.path.lineTo((float) canvasWidth, 0.0f);
        this.path.lineTo(0.0f, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            // The centred position is pushed down by top, the depth of the top sliver at its left
            // end.
            int textTop = (int) ((((float) (canvas3.getHeight() - staticLayout.getHeight())) * 0.5f) + top);
            drawBitmapAt(canvas, renderBasicShape, (int) ViewEffectUtils.scaleAndOffset(right - left, width, 0.5f, left), textTop);
        }
        return renderBasicShape;
    }

    /**
     * Fills the bitmap with the fill gradient, then draws a border-gradient rounded strip
     * borderSize tall and the full bitmap width along the bottom. The bitmap is height +
     * borderSize tall, so the strip lies entirely below the content height.
     */
    public final Bitmap renderBottomBar(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (((float) height) * backgroundStyle.border.weight);
        int radius = (int) (((float) width) * backgroundStyle.fill.offset);
        Bitmap createBitmap = Bitmap.createBitmap(width, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        float cornerRadius = (float) radius;
        // fill.offset stays a fraction of the width, as in renderLeadingBar.
        drawGradient(this.canvas, backgroundStyle.fill, backgroundStyle.alpha);
        if (backgroundStyle.border != null) {
            // Height 100 and weight 0.08 give borderSize 8, a 108-px bitmap and a strip from y 100
            // to 108.
            float top = (float) (createBitmap.getHeight() - borderSize);
            this.paint.setFilterBitmap(true);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.canvas.drawRoundRect(new RectF(0.0f, top, ((float) width) + 0.0f, (float) createBitmap.getHeight()), cornerRadius, cornerRadius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Same strip layout as renderBottomBar; the full-bitmap fill is drawn only when the style has
     * a fill.
     */
    public final Bitmap renderBottomBarInset(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (((float) height) * backgroundStyle.border.weight);
        int radius = (int) (((float) width) * backgroundStyle.fill.offset);
        Bitmap createBitmap = Bitmap.createBitmap(width, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        if (backgroundStyle.fill != null) {
            drawGradient(this.canvas, backgroundStyle.fill, backgroundStyle.alpha);
        }
        if (backgroundStyle.border != null) {
            float top = (float) (createBitmap.getHeight() - borderSize);
            this.paint.setFilterBitmap(true);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.paint.setAlpha(backgroundStyle.alpha);
            this.canvas.drawRoundRect(new RectF(0.0f, top, ((float) width) + 0.0f, (float) createBitmap.getHeight()), (float) radius, (float) radius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Fills the bitmap with the fill gradient, then covers everything from borderSize down with a
     * border-gradient rounded rectangle, so fill shows only as a strip borderSize tall across the
     * top.
     */
    public final Bitmap renderBottomBarGradient(BackgroundStyle backgroundStyle, int width, int height) {
        float weight = backgroundStyle.border.weight;
        float fullHeight = (float) height;
        int borderSize = (int) (weight * fullHeight);
        Bitmap createBitmap = Bitmap.createBitmap(width, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        // The canvas holds the new bitmap, which is exactly width wide, so the radius is
        // fill.offset times width.
        float canvasWidth = (float) this.canvas.getWidth();
        Gradient fill = backgroundStyle.fill;
        int radius = (int) (canvasWidth * fill.offset);
        drawGradient(this.canvas, fill, backgroundStyle.alpha);
        if (backgroundStyle.border != null) {
            float top = (float) borderSize;
            this.paint.setFilterBitmap(true);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.paint.setAlpha(backgroundStyle.alpha);
            this.canvas.drawRoundRect(new RectF(0.0f, top, ((float) width) + 0.0f, fullHeight + top), (float) radius, (float) radius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Reverse of renderBottomBarGradient: the border rectangle from borderSize to the bottom is
     * drawn first, then a fill drawable covering y 0 to height on top, so the border shows only in
     * the last borderSize rows.
     */
    public final Bitmap renderOffsetBottomBar(BackgroundStyle backgroundStyle, int width, int height) {
        float weight = backgroundStyle.border.weight;
        float fullHeight = (float) height;
        // Height 100 and weight 0.1 give borderSize 10 and a 110-px bitmap; the border covers y 10
        // to 110 and the fill y 0 to 100, leaving rows 100 to 110 in border colours.
        int borderSize = (int) (weight * fullHeight);
        Bitmap createBitmap = Bitmap.createBitmap(width, height + borderSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        int radius = (int) (((float) this.canvas.getWidth()) * backgroundStyle.fill.offset);
        if (backgroundStyle.border != null) {
            float top = (float) borderSize;
            this.paint.setFilterBitmap(true);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.paint.setAlpha(backgroundStyle.alpha);
            this.canvas.drawRoundRect(new RectF(0.0f, top, ((float) width) + 0.0f, fullHeight + top), (float) radius, (float) radius, this.paint);
        }
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            Canvas canvas = this.canvas;
            int canvasWidth = canvas.getWidth();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColors(new int[]{Color.parseColor(fill.getFirstColor()), Color.parseColor(fill.getSecondColor())});
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Bounds stop at the content height instead of the bitmap height, which is what leaves
            // the bottom strip uncovered; drawGradient would have covered the full bitmap.
            gradientDrawable.setBounds(0, 0, canvasWidth, height);
            gradientDrawable.draw(canvas);
        }
        return createBitmap;
    }

    /**
     * Draws the full-bitmap background from drawBackground, then three rounded rectangles of
     * content size anchored at (offset, offset): a border-gradient one grown by shift at the left,
     * right and bottom and starting shift lower; the fill one; and a white one moved up by shift,
     * painted last, so fill shows only in a strip shift tall at the bottom.
     */
    public final Bitmap renderOffsetShadowCard(BackgroundStyle backgroundStyle, int width, int height) {
        // padding = 2 * (int) (weight * height) + (int) (10% of width), and half of it becomes the
        // card offset. Width 240, height 100, weight 0.05: padding 10 + 24 = 34, bitmap 274 by
        // 134, offset 17.
        int padding = ((int) (backgroundStyle.border.weight * ((float) height))) * 2 + ((int) (((float) width) * 0.1f));
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        drawBackground(this.canvas, backgroundStyle);
        if (backgroundStyle.border != null) {
            int radius = (int) (((float) this.canvas.getWidth()) * backgroundStyle.fill.offset);
            int offset = (int) (((float) padding) * 0.5f);
            this.paint.setFilterBitmap(true);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            float right = (float) (offset + width);
            // shift is 0.8% of the card's right x, so it grows with both offset and width: 257 *
            // 0.008 = 2.056 in the example.
            float shift = 0.008f * right;
            float left = (float) offset;
            float raisedTop = left - shift;
            float bottom = (float) (offset + height);
            // Despite its name, raisedTop serves as this rectangle's left x; offset is used for
            // both x and y, so left doubles as the card's top.
            RectF rectF = new RectF(raisedTop, left + shift, right + shift, bottom + shift);
            float cornerRadius = (float) radius;
            this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
            this.canvas.drawRoundRect(new RectF(left, left, right, bottom), cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(null);
            this.paint.setColor(-1);
            // setShader(null) is needed first, because a shader would override the white colour.
            this.canvas.drawRoundRect(new RectF(left, raisedTop, right, bottom - shift), cornerRadius, cornerRadius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Uses the same three rectangles as renderOffsetShadowCard but paints white first, then the
     * border-gradient one, then the fill on top, so white shows only above the fill and the border
     * peeks out at the left, right and bottom; drawSparkles then adds highlight marks.
     */
    public final Bitmap renderSparkleBadge(BackgroundStyle backgroundStyle, int width, int height) {
        int padding = ((int) (backgroundStyle.border.weight * ((float) height))) * 2 + ((int) (((float) width) * 0.1f));
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        drawBackground(this.canvas, backgroundStyle);
        if (backgroundStyle.border != null) {
            int radius = (int) (((float) this.canvas.getWidth()) * backgroundStyle.fill.offset);
            int offset = (int) (((float) padding) * 0.5f);
            this.paint.setFilterBitmap(true);
            this.paint.setAlpha(backgroundStyle.alpha);
            float right = (float) (offset + width);
            float shift = 0.008f * right;
            this.paint.setColor(-1);
            float left = (float) offset;
            float raisedTop = left - shift;
            float bottom = (float) (offset + height);
            // White rectangle: card size, moved up by shift; the fill painted later covers all of
            // it except the top strip.
            RectF rectF = new RectF(left, raisedTop, right, bottom - shift);
            float cornerRadius = (float) radius;
            this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.canvas.drawRoundRect(new RectF(raisedTop, left + shift, right + shift, bottom + shift), cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
            this.canvas.drawRoundRect(new RectF(left, left, right, bottom), cornerRadius, cornerRadius, this.paint);
            // shift is passed on so the sparkle sizes scale with the card.
            drawSparkles(createBitmap, shift);
        }
        return createBitmap;
    }

    /**
     * Same drawing order as renderSparkleBadge; the only change in geometry is a corner radius
     * half as large.
     */
    public final Bitmap renderSparkleBadgeWide(BackgroundStyle backgroundStyle, int width, int height) {
        int padding = ((int) (backgroundStyle.border.weight * ((float) height))) * 2 + ((int) (((float) width) * 0.1f));
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        drawBackground(this.canvas, backgroundStyle);
        if (backgroundStyle.border != null) {
            // Halving happens before the int cast: a 300-px canvas with offset 0.1 gives (int)
            // 15.0 = 15 instead of 30.
            int radius = (int) ((((float) this.canvas.getWidth()) * backgroundStyle.fill.offset) / 2.0f);
            int offset = (int) (((float) padding) * 0.5f);
            this.paint.setFilterBitmap(true);
            float right = (float) (offset + width);
            float shift = 0.008f * right;
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setColor(-1);
            float left = (float) offset;
            float raisedTop = left - shift;
            float bottom = (float) (offset + height);
            RectF rectF = new RectF(left, raisedTop, right, bottom - shift);
            float cornerRadius = (float) radius;
            this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            this.canvas.drawRoundRect(new RectF(raisedTop, left + shift, right + shift, bottom + shift), cornerRadius, cornerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
            this.canvas.drawRoundRect(new RectF(left, left, right, bottom), cornerRadius, cornerRadius, this.paint);
            drawSparkles(createBitmap, shift);
        }
        return createBitmap;
    }

    // Draws faint white highlight dots and ovals near two opposite corners of the bitmap.
    private void drawSparkles(Bitmap createBitmap, float shift) {
        this.paint.setAlpha(25);
        this.paint.setShader(null);
        this.paint.setColor(-1);
        // The first dot sits at 10% of the width and 32% of the height, with radius twice the
        // shift passed in; shift 2 gives a 4-px radius.
        float dotX = ((float) createBitmap.getWidth()) * 0.1f;
        float dotY = ((float) createBitmap.getHeight()) * 0.32f;
        float dotRadius = 2.0f * shift;
        this.canvas.drawCircle(dotX, dotY, dotRadius, this.paint);
        // save and restore confine the -8 degree rotation, taken about the canvas origin, to the
        // first oval.
        this.canvas.save();
        this.canvas.rotate(-8.0f);
        float ovalLeft = dotX + dotRadius;
        float ovalTop = dotY - shift;
        // The oval starts at the dot's right edge and is 5 dot radii wide and 1.5 dot radii tall.
        RectF ovalRect = new RectF(ovalLeft, ovalTop, 5.0f * dotRadius + ovalLeft, 1.5f * dotRadius + ovalTop);
        this.canvas.drawOval(ovalRect, this.paint);
        this.canvas.restore();
        // The second dot mirrors the first through the bitmap centre.
        this.canvas.drawCircle(((float) createBitmap.getWidth()) - dotX, ((float) createBitmap.getHeight()) - dotY, dotRadius, this.paint);
        // This simplifies to width - dotX, so the second oval starts at the second dot's centre x
        // and keeps the first oval's width and height.
        float mirroredLeft = ((float) createBitmap.getWidth()) - ovalRect.left + dotRadius;
        float bitmapHeight = (float) createBitmap.getHeight();
        float top = ovalRect.top;
        float mirroredTop = bitmapHeight - top - dotRadius * 1.8f;
        float mirroredRight = ovalRect.right - ovalRect.left + mirroredLeft;
        float mirroredBottom = ovalRect.bottom - top + mirroredTop;
        // This rotation pivots on the second oval's own top-left corner, so it swings that oval
        // around its corner rather than around the origin.
        this.canvas.rotate(-80.0f, mirroredLeft, mirroredTop);
        this.canvas.drawOval(new RectF(mirroredLeft, mirroredTop, mirroredRight, mirroredBottom), this.paint);
    }

    /**
     * Fills all of the bitmap except a top-left triangle with the fill gradient, then draws the
     * drawable's stroke around the full bitmap in the border's first colour. The drawable gets no
     * colours, so only its stroke is added over the filled path.
     */
    public final Bitmap renderStackedFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        // The bitmap is 3 * strokeWidth wider and 2 * strokeWidth taller; with no border
        // strokeWidth is 0 and it matches the content size.
        Bitmap createBitmap = Bitmap.createBitmap(strokeWidth * 3 + width, strokeWidth * 2 + height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int canvasWidth = canvas2.getWidth();
        int canvasHeight = canvas2.getHeight();
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        createDrawable.setAlpha(backgroundStyle.alpha);
        if (backgroundStyle.fill != null) {
            float fullHeight = (float) canvasHeight;
            float top = 0.85f * fullHeight;
            this.paint.setFilterBitmap(true);
            this.paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, backgroundStyle.fill));
            // The fill outline starts at 85% of the height on the left edge and rises to 65% of
            // the width on the top edge, leaving the triangle above that line empty.
            this.path.moveTo(0.0f, top);
            float fullWidth = (float) canvasWidth;
            this.path.lineTo(0.65f * fullWidth, 0.0f);
            this.path.lineTo(fullWidth, 0.0f);
            this.path.lineTo(fullWidth, fullHeight);
            this.path.lineTo(0.0f, fullHeight);
            this.path.lineTo(0.0f, top);
            this.path.close();
            canvas2.drawPath(this.path, this.paint);
        }
        if (border != null) {
            // The stroke is drawn only when there is a border; without one the bitmap holds just
            // the fill polygon.
            createDrawable.setStroke(strokeWidth, Color.parseColor(border.gradient.getFirstColor()));
            createDrawable.draw(canvas2);
        }
        if (canvas != null && staticLayout != null) {
            // With canvas width + 3s and height + 2s, x works out to s and y to (height + s -
            // layoutHeight) / 2: s 4, height 100 and layout 80 give x 4 and y 12.
            int top = (int) (((float) (canvas2.getHeight() - staticLayout.getHeight() - strokeWidth)) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (canvas2.getWidth() - width - strokeWidth)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Draws the style drawable with the fill colours and a stroke of strokeWidth in the border's
     * first colour, over a bitmap padded by strokeWidth on each side.
     */
    public final Bitmap renderOutlinedFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            // strokeWidth is the shorter content side times weight: 300 by 100 with weight 0.04
            // gives 4 and a 308 by 108 bitmap.
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        int padding = strokeWidth * 2;
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        createDrawable.setAlpha(backgroundStyle.alpha);
        if (backgroundStyle.fill != null) {
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        if (border != null) {
            // The drawable is drawn only inside this branch, after its stroke is set.
            createDrawable.setStroke(strokeWidth, Color.parseColor(border.gradient.getFirstColor()));
            createDrawable.draw(canvas2);
        }
        if (canvas != null && staticLayout != null) {
            // x is (width + 2s - width) / 2 = s, just inside the stroke; y centres the layout in
            // the full bitmap height.
            drawBitmapAt(canvas, createBitmap, (int) (((float) (canvas2.getWidth() - width)) * 0.5f), (int) (((float) (canvas2.getHeight() - staticLayout.getHeight())) * 0.5f));
        }
        return createBitmap;
    }

    /**
     * Draws only the drawable's border stroke, with no fill colours set, around a bitmap 3 *
     * strokeWidth wider and 2 * strokeWidth taller than the content; with no border, strokeWidth
     * is 0 and nothing is drawn.
     */
    public final Bitmap renderInsetFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        // 300 by 100 with weight 0.05 gives strokeWidth 5 and a 315 by 110 bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(strokeWidth * 3 + width, strokeWidth * 2 + height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        createDrawable.setAlpha(backgroundStyle.alpha);
        if (border != null) {
            createDrawable.setStroke(strokeWidth, Color.parseColor(border.gradient.getFirstColor()));
            createDrawable.draw(canvas2);
        }
        if (canvas != null && staticLayout != null) {
            int top = (int) (((float) ((canvas2.getHeight() - staticLayout.getHeight()) - strokeWidth)) * 0.5f);
            // x works out to strokeWidth and y to (height + strokeWidth - layoutHeight) / 2, as in
            // renderStackedFrame.
            drawBitmapAt(canvas, createBitmap, (int) (((float) ((canvas2.getWidth() - width) - strokeWidth)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Fills a centred rectangle with the fill colours, then strokes a dashed frame around the
     * bitmap edge in the border gradient. Fill and border are both read without null checks.
     */
    public final Bitmap renderDashedBorder(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        // 300 by 100 with weight 0.02 gives strokeWidth 2, padding 4 + 24 = 28, a 328 by 128
        // bitmap and an inset of 14.
        int padding = strokeWidth * 2 + (int) (((float) width) * 0.08f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        createDrawable.setAlpha(backgroundStyle.alpha);
        int inset = padding / 2;
        // Bounds shrink by padding / 2 on every side, so the filled rectangle sits centred inside
        // the dashed frame with equal gaps.
        createDrawable.setBounds(inset, inset, canvas2.getWidth() - inset, canvas2.getHeight() - inset);
        createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        createDrawable.draw(canvas2);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) strokeWidth);
        ViewEffectUtils.applyShader(canvas2, canvas2.getWidth(), backgroundStyle.border.gradient, this.paint);
        // The dash pattern scales with the bitmap: 5% of its width on, 1% off; a 328-px bitmap
        // gives 16.4 px dashes and 3.28 px gaps.
        float[] dashIntervals = {((float) canvas2.getWidth()) * 0.05f, ((float) canvas2.getWidth()) * 0.01f};
        this.paint.setPathEffect(new DashPathEffect(dashIntervals, 0.0f));
        // The rectangle is the bitmap's own outline and a stroke is centred on its path, so only
        // the inner half of strokeWidth lands inside the bitmap.
        canvas2.drawRect(new Rect(0, 0, canvas2.getWidth(), canvas2.getHeight()), this.paint);
        if (!(canvas == null || staticLayout == null)) {
            drawBitmapAt(canvas, createBitmap, (int) (((float) (canvas2.getWidth() - width)) * 0.5f), (int) (((float) (canvas2.getHeight() - staticLayout.getHeight())) * 0.5f));
        }
        return createBitmap;
    }

    /**
     * Draws a fill-gradient rounded rectangle pushed right by padding and a solid outline in the
     * border's first colour pulled left by about the same amount, so the two are offset
     * horizontally. padding is 6% of width; the bitmap is width + 2 * padding wide and height +
     * padding tall.
     */
    public final Bitmap renderDoubleRoundFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float contentWidth = (float) width;
        int padding = (int) (contentWidth * 0.06f);
        Bitmap createBitmap = Bitmap.createBitmap((padding * 2) + width, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        Gradient fill = backgroundStyle.fill;
        int radius = (int) (contentWidth * fill.offset);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
        this.paint.setAlpha(backgroundStyle.alpha);
        float left = (float) padding;
        // The fill spans from x padding to the bitmap's right edge and over the full height.
        RectF rectF = new RectF(left, 0.0f, (float) createBitmap.getWidth(), (float) this.canvas.getHeight());
        float cornerRadius = (float) radius;
        this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
        this.paint.setShader(null);
        this.paint.setColor(Color.parseColor(backgroundStyle.border.gradient.getFirstColor()));
        this.paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 1% of the longer content side, truncated to whole pixels; insetting top
        // and bottom by halfStroke keeps the whole stroke inside the bitmap vertically.
        float strokeWidth = (float) ((int) (((float) Math.max(width, height)) * 0.01f));
        float halfStroke = strokeWidth * 0.5f;
        this.paint.setStrokeWidth(strokeWidth);
        float bottom = ((float) this.canvas.getHeight()) - halfStroke;
        // The outline spans x strokeWidth to width - padding, so it ends padding short of the
        // right edge while the fill runs to it.
        this.canvas.drawRoundRect(new RectF(strokeWidth, halfStroke, (float) (this.canvas.getWidth() - padding), bottom), cornerRadius, cornerRadius, this.paint);
        if (canvas != null && staticLayout != null) {
            int top = (int) ViewEffectUtils.scaleAndOffset(bottom - halfStroke, (float) staticLayout.getHeight(), 0.5f, halfStroke);
            // x = (width + 2p - p - width) * 0.5 + p = 1.5p; width 200 gives p 12 and x 18.
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - padding - width)) * 0.5f + left), top);
        }
        return createBitmap;
    }

    /**
     * Strokes only a dashed rounded rectangle in the fill gradient, inset by its own stroke width
     * from every edge; nothing fills the interior.
     */
    public final Bitmap renderDashedRoundFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float contentWidth = (float) width;
        int padding = (int) (contentWidth * 0.06f);
        // Stroke width is 3% of the shorter side: 200 by 100 gives 3; padding is 12, so the bitmap
        // is 224 by 112.
        int strokeWidth = (int) (((float) Math.min(width, height)) * 0.03f);
        Bitmap createBitmap = Bitmap.createBitmap((padding * 2) + width, padding + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        int radius = (int) (contentWidth * backgroundStyle.fill.offset);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        float inset = (float) strokeWidth;
        this.paint.setStrokeWidth(inset);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        this.paint.setAlpha(backgroundStyle.alpha);
        float[] dashIntervals = {((float) this.canvas.getWidth()) * 0.05f, ((float) this.canvas.getWidth()) * 0.01f};
        this.paint.setPathEffect(new DashPathEffect(dashIntervals, 0.0f));
        float right = (float) (this.canvas.getWidth() - strokeWidth);
        float bottom = (float) (this.canvas.getHeight() - strokeWidth);
        RectF rectF = new RectF(inset, inset, right, bottom);
        float cornerRadius = (float) radius;
        this.canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
        if (canvas != null && staticLayout != null) {
            // The x expression reduces to padding: (224 - 3 - 3 - 200) * 0.5 + 3 = 12 in the
            // example.
            drawBitmapAt(canvas, createBitmap, (int) ((right - inset - contentWidth) * 0.5f + inset), (int) ViewEffectUtils.scaleAndOffset(bottom - inset, (float) staticLayout.getHeight(), 0.5f, inset));
        }
        return createBitmap;
    }

    /**
     * Draws a five-point ribbon shape in the border gradient, then the same shape moved left, and
     * mostly up, by shift in the fill gradient, so the border shows along the right and lower
     * edges. Each layer is skipped when its gradient is null.
     */
    public final Bitmap renderFoldedRibbon(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        float shift = 0.0f;
        WeightedGradient weightedGradient = backgroundStyle.border;
        if (weightedGradient != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, weightedGradient.gradient));
            // shift is the shorter side times weight: 390 by 110 with weight 0.05 gives 5.5. It
            // stays 0 without a border, so the fill outline then uses the border outline's points.
            shift = ((float) Math.min(width, height)) * backgroundStyle.border.weight;
            float fullWidth = (float) width;
            float startX = fullWidth * 0.9f;
            float fullHeight = (float) height;
            float startY = fullHeight * 0.15f;
            // Outline: (90% width, 15% height) to the bottom-right corner, along the bottom to 30%
            // of the width, up to (35%, 50%), right to (85%, 50%) and back to the start.
            this.path.moveTo(startX, startY);
            this.path.lineTo(fullWidth, fullHeight);
            this.path.lineTo(fullWidth * 0.3f, fullHeight);
            float middleY = fullHeight * 0.5f;
            this.path.lineTo(fullWidth * 0.35f, middleY);
            this.path.lineTo(fullWidth * 0.85f, middleY);
            this.path.lineTo(startX, startY);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
        }
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            this.path.reset();
            float fullWidth = (float) width;
            float startX = fullWidth * 0.9f;
            float fullHeight = (float) height;
            float startY = 0.15f * fullHeight;
            // The start point moves only left; the bottom and middle points move left and up by
            // shift, and the outline closes at the unmoved start.
            this.path.moveTo(startX - shift, startY);
            float bottom = fullHeight - shift;
            this.path.lineTo(fullWidth - shift, bottom);
            this.path.lineTo(0.3f * fullWidth - shift, bottom);
            float middleY = fullHeight * 0.5f - shift;
            this.path.lineTo(0.35f * fullWidth - shift, middleY);
            this.path.lineTo(fullWidth * 0.85f - shift, middleY);
            this.path.lineTo(startX, startY);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
        }
        return createBitmap;
    }

    /**
     * Renders the background bitmap for the style's type. When a target canvas (and usually a layout)
     * is given, that canvas is switched to the bitmap and translated to where the text goes.
     */
    public final Bitmap renderByStyle(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle, boolean z) {
        // Dispatch is a chain of type checks; unmatched types fall through to renderPlainDrawable.
        // Some branches enlarge width or height before delegating, and types 62, 1, 63, 52, 51, 5,
        // 6, 7, 61, 3 and 23 are drawn inline.
        int type = backgroundStyle.type;
        if (type == 62) {
            // Without a layout there are no line bounds, so this type uses the plain drawable
            // instead; types 63, 5 and 61 do the same, and 51 uses renderCircleDrawable.
            if (staticLayout == null) {
                return renderPlainDrawable(width, height, canvas, null, backgroundStyle);
            }
            // inset is 1% of the shorter side and doubles as the stroke width: 300 by 100 gives 1
            // and a bitmap of (int) 6.0 + 300 + 1 = 307 by 2 + 100 + 1 = 103.
            int inset = (int) (((float) Math.min(width, height)) * 0.01f);
            Bitmap createBitmap = Bitmap.createBitmap(((int) (((float) width) * 0.02f)) + width + inset, ((int) (((float) height) * 0.02f)) + height + inset, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            this.paint.reset();
            this.canvas.save();
            // Translating by half the size difference centres the layout, so line bounds in layout
            // coordinates land mid-bitmap; save and restore remove the translation before the
            // bitmap is handed on.
            this.canvas.translate(((float) (createBitmap.getWidth() - staticLayout.getWidth())) * 0.5f, ((float) (createBitmap.getHeight() - staticLayout.getHeight())) * 0.5f);
            if (backgroundStyle.fill != null) {
                this.paint.setFilterBitmap(true);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setAntiAlias(true);
                this.paint.setStrokeWidth((float) inset);
                this.paint.setAlpha(backgroundStyle.alpha);
                this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
                // Each line's bounds lose inset at the left and right, at the top of the first
                // line and at the bottom of the last, and are then stroked; a one-line layout gets
                // both vertical adjustments.
                for (int line = 0; line < staticLayout.getLineCount(); line++) {
                    Rect rect = new Rect();
                    staticLayout.getLineBounds(line, rect);
                    if (line == staticLayout.getLineCount() - 1) {
                        rect.bottom -= inset;
                    }
                    if (line == 0) {
                        rect.top += inset;
                    }
                    rect.left += inset;
                    rect.right -= inset;
                    this.canvas.drawRect(rect, this.paint);
                }
            }
            this.canvas.restore();
            if (canvas != null) {
                // The vertical offset matches the translation above; the horizontal one centres
                // width rather than the layout width.
                int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
                drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
            }
            return createBitmap;
        }
        // Strokes two crossing trapezoids with the fill shader in a bitmap padded by 30% of the
        // longer side. The first has its short side on the left and tall side at 92% of the width;
        // the second mirrors it, tall at 8% and short at the right edge.
        if (type == 1) {
            int strokeWidth = (int) (((float) Math.min(width, height)) * 0.01f);
            // 300 by 100 gives strokeWidth 1, padding 90 and a 390 by 190 bitmap.
            int padding = (int) (((float) Math.max(width, height)) * 0.3f);
            Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            this.paint.reset();
            this.path.reset();
            this.paint.setAntiAlias(true);
            int canvasWidth = this.canvas.getWidth();
            int canvasHeight = this.canvas.getHeight();
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setStyle(Paint.Style.STROKE);
            float stroke = (float) strokeWidth;
            this.paint.setStrokeWidth(stroke);
            ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.fill, this.paint);
            float fullHeight = (float) canvasHeight;
            float top = fullHeight * 0.08f;
            float fullWidth = (float) canvasWidth;
            float right = fullWidth * 0.92f;
            float bottom = 0.92f * fullHeight;
            // First trapezoid: left side from 8% to 92% of the height at x strokeWidth, right side
            // the full height at 92% of the width.
            this.path.moveTo(stroke, top);
            this.path.lineTo(right, 0.0f);
            this.path.lineTo(right, fullHeight);
            this.path.lineTo(stroke, bottom);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
            this.path.reset();
            // Second trapezoid: left side the full height at 8% of the width, right side from 8%
            // to 92% of the height, strokeWidth in from the edge.
            float left = fullWidth * 0.08f;
            this.path.moveTo(left, 0.0f);
            float innerRight = (float) (canvasWidth - strokeWidth);
            this.path.lineTo(innerRight, top);
            this.path.lineTo(innerRight, bottom);
            this.path.lineTo(left, fullHeight);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
            if (canvas != null && staticLayout != null) {
                int textTop = (int) ViewEffectUtils.scaleAndOffset(bottom - top, (float) staticLayout.getHeight(), 0.5f, top);
                drawBitmapAt(canvas, createBitmap, (int) ViewEffectUtils.scaleAndOffset(right - left, (float) width, 0.5f, left), textTop);
            }
            return createBitmap;
        }
        // Paints each layout line's bounds as a solid band in a bitmap exactly width by height.
        // Odd lines read border.gradient, so a layout with two or more lines needs a border.
        if (type == 63) {
            if (staticLayout == null) {
                return renderPlainDrawable(width, height, canvas, null, backgroundStyle);
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            this.paint.reset();
            this.paint.setFilterBitmap(true);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.canvas.save();
            this.canvas.translate(0.0f, ((float) (height - staticLayout.getHeight())) * 0.5f);
            for (int line = 0; line < staticLayout.getLineCount(); line++) {
                if (line % 2 == 0) {
                    this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
                } else {
                    this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
                }
                Rect rect = new Rect();
                staticLayout.getLineBounds(line, rect);
                this.canvas.drawRect(rect, this.paint);
            }
            this.canvas.restore();
            if (canvas != null) {
                int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
                drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
            }
            return createBitmap;
        }
        if (type == 50) {
            return renderCircleDrawable(width, height, canvas, staticLayout, backgroundStyle);
        }
        // Draws a filled oval over the whole padded bitmap, then redraws the same drawable inset
        // by 5% of the longer side with a stroke in the border's first colour, giving a ringed
        // oval. Fill and border are both required.
        if (type == 52) {
            float max = (float) Math.max(width, height);
            int inset = (int) (0.05f * max);
            // 300 by 100 gives max 300, inset 15, padding 120, a 420 by 220 bitmap and stroke 3.
            int padding = (int) (0.4f * max);
            Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setAlpha(backgroundStyle.alpha);
            gradientDrawable.setBounds(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            gradientDrawable.draw(this.canvas);
            int right = this.canvas.getWidth() - inset;
            int bottom = this.canvas.getHeight() - inset;
            // The drawable keeps its oval shape, colours and alpha, so the second draw fills the
            // inset oval again on top of the first and adds the stroke.
            gradientDrawable.setBounds(inset, inset, right, bottom);
            int strokeWidth = (int) (max * 0.01f);
            // (int) (max * 0.01) is 0 when the longer side is under 100 px; the stroke then uses 1
            // px instead.
            gradientDrawable.setStroke(strokeWidth != 0 ? strokeWidth : 1, Color.parseColor(backgroundStyle.border.gradient.getFirstColor()));
            gradientDrawable.draw(this.canvas);
            if (canvas != null && staticLayout != null) {
                float offset = (float) inset;
                // Text is centred inside the inset oval's box, horizontally by the layout's own
                // width.
                int top = (int) (((float) (bottom - inset - staticLayout.getHeight())) * 0.5f + offset);
                drawBitmapAt(canvas, createBitmap, (int) (((float) (right - inset - staticLayout.getWidth())) * 0.5f + offset), top);
            }
            return createBitmap;
        }
        // Draws only a small filled oval beside the text in a bitmap exactly width by height.
        if (type == 51) {
            if (staticLayout == null) {
                return renderCircleDrawable(width, height, canvas, null, backgroundStyle);
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            // The oval is 21% of the bitmap width tall; its top sits at 40% of the free vertical
            // space, a little above centre.
            int size = (int) (((float) createBitmap.getWidth()) * 0.21f);
            int top = (int) (((float) (height - staticLayout.getHeight())) * 0.4f);
            int right;
            int left;
            // When z is true the oval spans 78% to 98% of the width; otherwise it spans 0 to size
            // at the left edge. Width 300 gives 234 to 294, or 0 to 63.
            if (z) {
                right = (int) (((float) createBitmap.getWidth()) * 0.98f);
                left = (int) (((float) createBitmap.getWidth()) * 0.78f);
            } else {
                left = 0;
                right = size;
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setAlpha(backgroundStyle.alpha);
            gradientDrawable.setBounds(left, top, right, size + top);
            gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            gradientDrawable.draw(this.canvas);
            if (canvas != null) {
                // Text is centred across the whole bitmap using the layout's width and height.
                int textTop = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
                drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - staticLayout.getWidth())) * 0.5f), textTop);
            }
            return createBitmap;
        }
        // Fills the padded bitmap with the fill colours and erases a column of round holes down
        // one side. Holes are spaced by 13% of the layout height, so their count follows the text
        // rather than the bitmap width.
        if (type == 5) {
            if (staticLayout == null) {
                return renderPlainDrawable(width, height, canvas, null, backgroundStyle);
            }
            float contentWidth = (float) width;
            int padding = (int) (0.18f * contentWidth);
            // Example: width 300, height 200, layout height 200 give padding 54, a 354 by 254
            // bitmap and holeSpacing 26.
            float holeSpacing = ((float) staticLayout.getHeight()) * 0.13f;
            Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setAlpha(backgroundStyle.alpha);
            gradientDrawable.setBounds(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            gradientDrawable.draw(this.canvas);
            // Punch a column of holes along one side, like a notebook page.
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            float holeRadius = 0.12f * holeSpacing;
            // In the example holeRadius is 3.12 and holeCount is round(254 / 26) = round(9.77) =
            // 10.
            int holeCount = Math.round(((float) this.canvas.getHeight()) / holeSpacing);
            float margin = 2.0f * holeRadius;
            float holeX;
            // With z the column sits margin in from the right edge, otherwise margin in from the
            // left; margin is 6.24 in the example.
            if (z) {
                holeX = ((float) this.canvas.getWidth()) - margin;
            } else {
                holeX = margin;
            }
            // Counting starts at 1, so no hole is centred on the top edge; the example draws 9
            // holes at y 26 to 234.
            for (int hole = 1; hole < holeCount; hole++) {
                this.canvas.drawCircle(holeX, ((float) hole) * holeSpacing, holeRadius, this.paint);
            }
            if (canvas != null) {
                int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
                // centeredX centres the content in the width left after one margin; without z the
                // holes are on the left, so holeX is added to move the text past them. The example
                // gives x 30 without z and 23 with it.
                float centeredX = (((float) this.canvas.getWidth()) - margin - contentWidth) * 0.5f;
                drawBitmapAt(canvas, createBitmap, (int) (!z ? centeredX + holeX : centeredX), top);
            }
            return createBitmap;
        }
        // Fills an inset rectangle with the fill colours inside a bitmap 30% wider and 70% taller
        // than the content, then strokes two open corner brackets in the border gradient at the
        // bitmap's top-right and bottom-left.
        if (type == 6) {
            Bitmap createBitmap7 = Bitmap.createBitmap(((int) (((float) width) * 0.3f)) + width, ((int) (((float) height) * 0.7f)) + height, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap7);
            this.paint.reset();
            this.path.reset();
            this.paint.setAntiAlias(true);
            GradientDrawable createDrawable = createDrawable(this.canvas, backgroundStyle);
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            // The rectangle is inset 10% of the bitmap width at the sides and 17% of its height at
            // top and bottom: 300 by 100 gives a 390 by 170 bitmap and a rectangle from (39,28) to
            // (351,142).
            int left = (int) (((float) this.canvas.getWidth()) * 0.1f);
            int top = (int) (((float) this.canvas.getHeight()) * 0.17f);
            int right = this.canvas.getWidth() - left;
            int bottom = this.canvas.getHeight() - top;
            createDrawable.setBounds(left, top, right, bottom);
            createDrawable.draw(this.canvas);
            int strokeWidth = (int) (((float) Math.min(width, height)) * 0.015f);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) strokeWidth);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            float cornerStart = ((float) this.canvas.getWidth()) * 0.55f;
            // moveTo starts the second bracket without a joining line. The top bracket runs from
            // 55% of the width to the right edge and down to 33% of the height; the bottom one
            // runs from 55% to the left edge and up to 67%.
            this.path.moveTo(cornerStart, (float) strokeWidth);
            this.path.lineTo((float) (this.canvas.getWidth() - strokeWidth), (float) strokeWidth);
            this.path.lineTo((float) (this.canvas.getWidth() - strokeWidth), ((float) this.canvas.getHeight()) * 0.33f);
            this.path.moveTo(cornerStart, (float) (this.canvas.getHeight() - strokeWidth));
            this.path.lineTo((float) strokeWidth, (float) (this.canvas.getHeight() - strokeWidth));
            this.path.lineTo((float) strokeWidth, ((float) this.canvas.getHeight()) * 0.67f);
            this.canvas.drawPath(this.path, this.paint);
            if (canvas != null && staticLayout != null) {
                // Text is centred inside the filled rectangle: content width across right - left
                // and layout height across bottom - top.
                drawBitmapAt(canvas, createBitmap7, (int) ((((float) ((right - left) - width)) * 0.5f) + ((float) left)), (int) ((((float) ((bottom - top) - staticLayout.getHeight())) * 0.5f) + ((float) top)));
            }
            return createBitmap7;
        }
        // Draws a darker back rectangle toward the top-left and the fill-gradient front rectangle
        // toward the bottom-right, then the same corner brackets as type 6, stroked border.weight
        // times the shorter side.
        if (type == 7) {
            Bitmap createBitmap8 = Bitmap.createBitmap(((int) (((float) width) * 0.3f)) + width, ((int) (((float) height) * 0.7f)) + height, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap8);
            this.paint.reset();
            this.path.reset();
            this.paint.setAntiAlias(true);
            GradientDrawable createDrawable2 = createDrawable(this.canvas, backgroundStyle);
            int parseColor = Color.parseColor(backgroundStyle.fill.getFirstColor());
            // Slightly darker shade of the fill color for the back layer.
            int rgb = Color.rgb(Math.max(0, Color.red(parseColor) - 15), Math.max(0, Color.green(parseColor) - 15), Math.max(0, Color.blue(parseColor) - 15));
            // Each channel drops by 15 and clamps at 0, so (100, 10, 200) becomes (85, 0, 185);
            // Color.rgb makes it opaque, and the drawable's alpha from createDrawable still
            // applies.
            createDrawable2.setColors(new int[]{rgb, rgb});
            int backLeft = (int) (((float) this.canvas.getWidth()) * 0.065f);
            int backTop = (int) (((float) this.canvas.getHeight()) * 0.065f);
            int frontLeft = (int) (((float) this.canvas.getWidth()) * 0.15f);
            int frontTop = (int) (((float) this.canvas.getHeight()) * 0.22f);
            // The back rectangle is 6.5% in from the left and top, 15% in from the right and 22%
            // up from the bottom; the front one uses the same insets on the opposite sides.
            createDrawable2.setBounds(backLeft, backTop, this.canvas.getWidth() - frontLeft, this.canvas.getHeight() - frontTop);
            createDrawable2.draw(this.canvas);
            createDrawable2.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            int frontBottom = this.canvas.getHeight() - backTop;
            int frontRight = this.canvas.getWidth() - backLeft;
            createDrawable2.setBounds(frontLeft, frontTop, frontRight, frontBottom);
            createDrawable2.draw(this.canvas);
            // Unlike type 6, the bracket width follows border.weight, so a border is required
            // here.
            int strokeWidth = (int) (((float) Math.min(width, height)) * backgroundStyle.border.weight);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) strokeWidth);
            this.paint.setAlpha(backgroundStyle.alpha);
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
            float cornerStart = ((float) this.canvas.getWidth()) * 0.55f;
            this.path.moveTo(cornerStart, (float) strokeWidth);
            this.path.lineTo((float) (this.canvas.getWidth() - strokeWidth), (float) strokeWidth);
            this.path.lineTo((float) (this.canvas.getWidth() - strokeWidth), ((float) this.canvas.getHeight()) * 0.33f);
            this.path.moveTo(cornerStart, (float) (this.canvas.getHeight() - strokeWidth));
            this.path.lineTo((float) strokeWidth, (float) (this.canvas.getHeight() - strokeWidth));
            this.path.lineTo((float) strokeWidth, ((float) this.canvas.getHeight()) * 0.67f);
            this.canvas.drawPath(this.path, this.paint);
            if (canvas != null && staticLayout != null) {
                drawBitmapAt(canvas, createBitmap8, (int) ((((float) ((frontRight - frontLeft) - width)) * 0.5f) + ((float) frontLeft)), (int) ((((float) ((frontBottom - frontTop) - staticLayout.getHeight())) * 0.5f) + ((float) frontTop)));
            }
            return createBitmap8;
        }
        // Highlights each line with a band whose height is the first line's height with the
        // spacing multiplier divided out, so bands leave gaps between lines when the multiplier is
        // above 1.
        if (type == 61) {
            if (staticLayout == null) {
                return renderPlainDrawable(width, height, canvas, null, backgroundStyle);
            }
            // The bitmap is 3% taller than the content and exactly width wide.
            Bitmap createBitmap9 = Bitmap.createBitmap(width, ((int) (((float) height) * 0.03f)) + height, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap9);
            this.paint.reset();
            this.canvas.save();
            float top = ((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f;
            this.canvas.translate(0.0f, top);
            if (backgroundStyle.fill != null) {
                this.paint.setFilterBitmap(true);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                this.paint.setAlpha(backgroundStyle.alpha);
                this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
                int lineCount = staticLayout.getLineCount();
                int lineHeight = 0;
                for (int line = 0; line < lineCount; line++) {
                    Rect rect = new Rect();
                    staticLayout.getLineBounds(line, rect);
                    if (line == 0) {
                        lineHeight = (int) (((float) rect.bottom) / staticLayout.getSpacingMultiplier());
                    }
                    rect.bottom = rect.top + lineHeight;
                    this.canvas.drawRect(rect, this.paint);
                }
            }
            this.canvas.restore();
            if (canvas != null) {
                // top goes in as a float, so the target canvas gets the same fractional offset
                // used for the translation above.
                drawBitmapAt(canvas, createBitmap9, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
            }
            return createBitmap9;
        }
        // Fills a tall rectangle inset horizontally and stroked over by a wide, shorter frame, so
        // the two cross. 300 by 100 gives inset 13, padding 50, frameTop 26 and a 350 by 176
        // bitmap.
        if (type == 3) {
            float min = (float) Math.min(width, height);
            int inset = (int) (0.13f * min);
            int padding = (int) (0.5f * min);
            int frameTop = inset * 2;
            Bitmap createBitmap10 = Bitmap.createBitmap(width + padding, height + padding + frameTop, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap10);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            int right = this.canvas.getWidth() - inset;
            GradientDrawable gradientDrawable4 = new GradientDrawable();
            gradientDrawable4.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable4.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable4.setAlpha(backgroundStyle.alpha);
            // The fill spans x inset to width - inset over the full bitmap height.
            gradientDrawable4.setBounds(inset, 0, right, this.canvas.getHeight());
            gradientDrawable4.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
            gradientDrawable4.draw(this.canvas);
            int strokeWidth = (int) (min * 0.017f);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) strokeWidth);
            this.paint.setAlpha(backgroundStyle.alpha);
            ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.border.gradient, this.paint);
            int frameBottom = this.canvas.getHeight() - frameTop;
            // The frame runs from strokeWidth to width - strokeWidth horizontally, wider than the
            // fill, and from frameTop to height - frameTop vertically, shorter than it.
            this.canvas.drawRect(new Rect(strokeWidth, frameTop, this.canvas.getWidth() - strokeWidth, frameBottom), this.paint);
            if (canvas != null && staticLayout != null) {
                // Text is centred in the fill's horizontal span and the frame's vertical span.
                drawBitmapAt(canvas, createBitmap10, (int) (((float) ((right - inset) - width)) * 0.5f + inset), (int) (((float) ((frameBottom - frameTop) - staticLayout.getHeight())) * 0.5f + frameTop));
            }
            return createBitmap10;
        }
        if (type == 4) {
            return renderDoubleStroke(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 9) {
            return renderShiftedFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 8) {
            return renderInnerFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 2) {
            return renderSlantedPanel(backgroundStyle, width, height, canvas);
        }
        if (type == 10) {
            return renderSplitBlocks(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 13) {
            return renderCurvedSwoosh(backgroundStyle, width, height);
        }
        if (type == 14) {
            return renderCurvedTwin(backgroundStyle, width, height);
        }
        if (type == 20) {
            return renderFramedBlock(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 27) {
            return renderOutlinedFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 11) {
            return renderDashedBorder(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 57) {
            return renderFoldCorner(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 48) {
            return renderSkewedBanner(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 49) {
            return renderSkewedBannerTall(width, height, canvas, staticLayout, backgroundStyle);
        }
        // The ribbon bitmap is 30% wider and 10% taller than the content: 300 by 100 becomes 390
        // by 110.
        if (type == 58) {
            float contentWidth = (float) width;
            float contentHeight = (float) height;
            return renderFoldedRibbon(backgroundStyle, (int) (0.3f * contentWidth + contentWidth), (int) (0.1f * contentHeight + contentHeight));
        }
        // Like renderRoundedRect but the rounded fill is moved in by a quarter of the padding, so
        // the border background shows on every side, three times as wide at the right and bottom
        // as at the left and top.
        if (type == 23) {
            float contentWidth = (float) width;
            int padding = (int) (0.06f * contentWidth);
            Bitmap createBitmap11 = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(createBitmap11);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            WeightedGradient border = backgroundStyle.border;
            if (border != null) {
                drawGradient(this.canvas, border.gradient, backgroundStyle.alpha);
            }
            Gradient fill = backgroundStyle.fill;
            if (fill != null) {
                // Width 200 gives padding 12 and offset 3: a 3-px margin at left and top and a
                // 9-px margin at right and bottom.
                float offset = padding * 0.25f;
                int radius = (int) (fill.offset * contentWidth);
                this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
                this.paint.setAlpha(backgroundStyle.alpha);
                this.canvas.drawRoundRect(new RectF(offset, offset, contentWidth + offset, ((float) height) + offset), (float) radius, (float) radius, this.paint);
            }
            return createBitmap11;
        }
        if (type == 24) {
            return renderRoundedRect(backgroundStyle, width, height);
        }
        if (type == 15) {
            return renderDoubleRoundFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 12) {
            return renderDashedRoundFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        // Height is raised to at least 40% of the width: 300 by 100 reaches renderSpeechBubble as
        // 300 by 120.
        if (type == 59) {
            return renderSpeechBubble(width, (int) Math.max(((float) width) * 0.4f, (float) height), canvas, staticLayout, backgroundStyle);
        }
        if (type == 53) {
            return renderCircleCutouts(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 44) {
            return renderTornEdge(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 25) {
            return renderStackedFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 26) {
            return renderInsetFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        // Types 28 and 29 widen the content by 15% of the shorter side before sizing their bars.
        if (type == 28) {
            return renderLeadingBar(backgroundStyle, (int) (((float) Math.min(width, height)) * 0.15f + width), height);
        }
        if (type == 29) {
            return renderBottomBar(backgroundStyle, (int) (((float) Math.min(width, height)) * 0.15f + width), height);
        }
        if (type == 30) {
            return renderBottomBarInset(backgroundStyle, width, height);
        }
        if (type == 31) {
            return renderBottomBarGradient(backgroundStyle, width, height);
        }
        if (type == 32) {
            return renderOffsetBottomBar(backgroundStyle, width, height);
        }
        // Types 33, 34 and 35 widen the content by 20% of the shorter side.
        if (type == 33) {
            return renderOffsetShadowCard(backgroundStyle, (int) (((float) Math.min(width, height)) * 0.2f + width), height);
        }
        if (type == 34) {
            return renderSparkleBadge(backgroundStyle, (int) (((float) Math.min(width, height)) * 0.2f + width), height);
        }
        if (type == 35) {
            return renderSparkleBadgeWide(backgroundStyle, (int) (((float) Math.min(width, height)) * 0.2f + width), height);
        }
        if (type == 36) {
            return renderSlantedBands(backgroundStyle, width, height);
        }
        if (type == 37) {
            return renderSlantedBandsSpaced(backgroundStyle, width, height);
        }
        if (type == 38) {
            return renderDashedOutline(backgroundStyle, width, height);
        }
        if (type == 39) {
            return renderLayeredTrapezoid(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 40) {
            return renderLayeredTrapezoidNarrow(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 41) {
            return renderCheckerRects(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 18) {
            return renderCornerPathFrame(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 19) {
            return renderCornerPathFrameAlt(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 17) {
            return renderGradientBand(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 42) {
            return renderJaggedEdge(backgroundStyle, width, height);
        }
        // Type 43 adds 10% of the shorter side to the height.
        if (type == 43) {
            return renderShadowedCard(backgroundStyle, width, (int) (((float) Math.min(width, height)) * 0.1f + height));
        }
        if (type == 54) {
            return renderOrbitCircles(backgroundStyle, width, height);
        }
        if (type == 55) {
            return renderEllipseStack(backgroundStyle, width, height);
        }
        // Type 45 adds 20% of the shorter side to both dimensions: 300 by 100 becomes 320 by 120.
        if (type == 45) {
            float extra = ((float) Math.min(width, height)) * 0.2f;
            return renderInsetPolygon(backgroundStyle, (int) (width + extra), (int) (height + extra));
        }
        // Type 46 adds 20% of the shorter side to the height only.
        if (type == 46) {
            return renderDotRow(backgroundStyle, width, (int) (((float) Math.min(width, height)) * 0.2f + height));
        }
        // The height margin uses the widened width: 300 by 100 gives widened (int) 330.0 = 330 and
        // height (int) 120.0 = 120.
        if (type == 47) {
            int widened = (int) (((float) Math.min(width, height)) * 0.3f + width);
            return renderZigzagFrame(backgroundStyle, widened, (int) (((float) Math.min(widened, height)) * 0.2f + height));
        }
        if (type == 56) {
            return renderRoundedDrawable(backgroundStyle, width, height);
        }
        // Types 22 and 21, like any unmatched type, end in renderPlainDrawable with the layout
        // passed through.
        if (type == 22) {
            return renderPlainDrawable(width, height, canvas, staticLayout, backgroundStyle);
        }
        if (type == 21) {
            return renderPlainDrawable(width, height, canvas, staticLayout, backgroundStyle);
        }
        return renderPlainDrawable(width, height, canvas, staticLayout, backgroundStyle);
    }

    /**
     * Draws two overlapping rectangles offset diagonally: the fill one pushed right and the border
     * one, at half alpha, pushed down. Fill and border are both required.
     */
    public final Bitmap renderSplitBlocks(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // 300 by 100 gives offset 13, padding 50 and a 350 by 150 bitmap; the first rectangle
        // covers 13 to 350 by 0 to 137, the second 0 to 337 by 13 to 150.
        int offset = (int) (((float) Math.min(width, height)) * 0.13f);
        int padding = (int) (((float) Math.min(width, height)) * 0.5f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        int bottom = this.canvas.getHeight() - offset;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        gradientDrawable.setBounds(offset, 0, this.canvas.getWidth(), bottom);
        gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        gradientDrawable.draw(this.canvas);
        int right = this.canvas.getWidth() - offset;
        // Integer division halves the alpha: 255 gives 127.
        gradientDrawable.setAlpha(backgroundStyle.alpha / 2);
        gradientDrawable.setBounds(0, offset, right, this.canvas.getHeight());
        gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.border.gradient.getFirstColor()), Color.parseColor(backgroundStyle.border.gradient.getSecondColor())});
        gradientDrawable.draw(this.canvas);
        if (!(canvas == null || staticLayout == null)) {
            float shift = (float) offset;
            // Text is centred over the overlap of the two rectangles, x offset to right and y
            // offset to bottom, using the layout's own size.
            int top = (int) (((float) (bottom - offset - staticLayout.getHeight())) * 0.5f + shift);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (right - offset - staticLayout.getWidth())) * 0.5f + shift), top);
        }
        return createBitmap;
    }

    /**
     * Fills two lens shapes meeting at 40% of the height on both edges: the first cubic bulges
     * toward the top corners, the second toward the bottom corners. Each moveTo starts a new open
     * contour, and the default fill style fills each as if closed by a straight line.
     */
    public final Bitmap renderCurvedSwoosh(BackgroundStyle backgroundStyle, int width, int height) {
        int padding = (int) (((float) Math.min(width, height)) * 0.3f);
        // The padding is added once to the width and twice to the height.
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, padding * 2 + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        int canvasWidth = this.canvas.getWidth();
        int canvasHeight = this.canvas.getHeight();
        float fullHeight = (float) canvasHeight;
        float edgeY = 0.4f * fullHeight;
        PointF pointF = new PointF(0.0f, edgeY);
        PointF pointF2 = new PointF(0.0f, 0.0f);
        float fullWidth = (float) canvasWidth;
        PointF pointF3 = new PointF(fullWidth, 0.0f);
        PointF pointF4 = new PointF(fullWidth, edgeY);
        this.path.moveTo(pointF.x, pointF.y);
        // With control points at the top corners the curve rises to 10% of the height at its
        // middle.
        this.path.cubicTo(pointF2.x, pointF2.y, pointF3.x, pointF3.y, pointF4.x, pointF4.y);
        // The same control points are reused with y moved to the bottom edge for the second curve.
        pointF2.y = fullHeight;
        pointF3.y = fullHeight;
        this.path.moveTo(pointF.x, pointF.y);
        this.path.cubicTo(pointF2.x, pointF2.y, pointF3.x, pointF3.y, pointF4.x, pointF4.y);
        this.canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Builds an upper contour, a shallow cubic above 40% of the height followed by a line down to
     * the left edge at 60%, and a lower cubic between the two 60% points bulging toward the bottom
     * corners; the default fill style fills each open contour as if closed.
     */
    public final Bitmap renderCurvedTwin(BackgroundStyle backgroundStyle, int width, int height) {
        int padding = (int) (((float) Math.min(width, height)) * 0.3f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, padding * 2 + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        int canvasWidth = this.canvas.getWidth();
        int canvasHeight = this.canvas.getHeight();
        float fullHeight = (float) canvasHeight;
        float upperY = 0.4f * fullHeight;
        PointF pointF = new PointF(0.0f, upperY);
        float controlY = 0.3f * fullHeight;
        PointF pointF2 = new PointF(0.0f, controlY);
        float fullWidth = (float) canvasWidth;
        PointF pointF3 = new PointF(fullWidth, controlY);
        PointF pointF4 = new PointF(fullWidth, upperY);
        float lowerY = 0.6f * fullHeight;
        PointF pointF5 = new PointF(0.0f, lowerY);
        PointF pointF6 = new PointF(fullWidth, lowerY);
        this.path.moveTo(pointF.x, pointF.y);
        // The control points at 30% of the height lift the upper curve only slightly above its 40%
        // ends.
        this.path.cubicTo(pointF2.x, pointF2.y, pointF3.x, pointF3.y, pointF4.x, pointF4.y);
        this.path.lineTo(pointF5.x, pointF5.y);
        pointF2.y = fullHeight;
        pointF3.y = fullHeight;
        this.path.moveTo(pointF5.x, pointF5.y);
        this.path.cubicTo(pointF2.x, pointF2.y, pointF3.x, pointF3.y, pointF6.x, pointF6.y);
        // This last contour is a single straight line, which encloses no area when filled.
        this.path.moveTo(pointF6.x, pointF6.y);
        this.path.lineTo(pointF4.x, pointF4.y);
        this.canvas.drawPath(this.path, this.paint);
        return createBitmap;
    }

    /**
     * Fills an oval covering a bitmap padded by 30% of the longer side, then centres the text by
     * the layout's own width and height.
     */
    public final Bitmap renderCircleDrawable(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // 300 by 100 gives padding 90 and a 390 by 190 bitmap.
        int padding = (int) (((float) Math.max(width, height)) * 0.3f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        gradientDrawable.setBounds(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        gradientDrawable.draw(this.canvas);
        if (!(canvas == null || staticLayout == null)) {
            int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - staticLayout.getWidth())) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Stacks five discs in a square bitmap, alternating border and fill gradients with a white
     * disc, so thin off-centre crescents ring the inner fill. Border is read before the null
     * check, so it is required.
     */
    public final Bitmap renderOrbitCircles(BackgroundStyle backgroundStyle, int width, int height) {
        int borderSize = (int) (backgroundStyle.border.weight * ((float) width));
        // The side is max(width, height) + borderSize: 200 by 100 with weight 0.1 gives borderSize
        // 20 and side 220.
        int size = Math.max(width, height) + borderSize;
        Bitmap createBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        int bitmapWidth = createBitmap.getWidth();
        int bitmapHeight = createBitmap.getHeight();
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        WeightedGradient border = backgroundStyle.border;
        if (border != null) {
            float weight = border.weight;
            float fullWidth = (float) bitmapWidth;
            this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, border.gradient));
            float centerX = fullWidth * 0.5f;
            float fullHeight = (float) bitmapHeight;
            float centerY = 0.5f * fullHeight;
            float fullSize = (float) size;
            float outerRadius = 0.4f * fullSize;
            // The outer radius is 40% of the side plus (int) (weight * side): 88 + 22 = 110 in the
            // example, half the side, so this disc reaches the edges.
            this.canvas.drawCircle(centerX, centerY, ((int) (weight * fullWidth)) + outerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
            this.canvas.drawCircle(centerX, centerY, outerRadius, this.paint);
            // From here on the discs are slightly off-centre: border at 34% of the side, white at
            // 30% and fill at 30% centred, leaving crescents of border and white around the
            // innermost fill.
            this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.border.gradient));
            this.canvas.drawCircle(0.52f * fullWidth, fullHeight * 0.51f, 0.34f * fullSize, this.paint);
            this.paint.setShader(null);
            this.paint.setColor(-1);
            float innerRadius = fullSize * 0.3f;
            this.canvas.drawCircle(fullWidth * 0.51f, fullHeight * 0.49f, innerRadius, this.paint);
            this.paint.setShader(GradientFactory.createTwoColorGradient(bitmapWidth, bitmapHeight, backgroundStyle.fill));
            this.canvas.drawCircle(centerX, centerY, innerRadius, this.paint);
        }
        return createBitmap;
    }

    /**
     * Draws three wide ovals sharing left, right and bottom but with different tops, so only their
     * upper arcs show as stacked curved bands: border, then white, then fill.
     */
    public final Bitmap renderEllipseStack(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        float fullHeight = (float) height;
        float highlight = 0.05f * fullHeight;
        this.paint.setFilterBitmap(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        float fullWidth = (float) width;
        float overhang = 0.3f * fullWidth;
        float top = 0.1f * fullHeight;
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.border.gradient));
        float borderSize = backgroundStyle.border.weight * fullHeight;
        float left = -overhang;
        float right = fullWidth + overhang;
        float bottom = fullHeight + top;
        // Ovals overhang 30% beyond each side and reach 10% below the bitmap, so only their tops
        // are visible.
        this.canvas.drawOval(new RectF(left, top - borderSize, right, bottom), this.paint);
        this.paint.setShader(null);
        this.paint.setColor(-1);
        // Height 100 and weight 0.08 put the tops at 2, 5 and 10, giving a 3-px border band above
        // a 5-px white band at the centre; a border weight under 5% leaves no border band.
        this.canvas.drawOval(new RectF(left, top - highlight, right, bottom), this.paint);
        this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
        this.canvas.drawOval(new RectF(left, top, right, bottom), this.paint);
        return createBitmap;
    }

    /**
     * Draws the style drawable into a bitmap exactly width by height, with bounds extending past
     * the edges so only part of a larger shape shows.
     */
    public final Bitmap renderRoundedDrawable(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(createBitmap);
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (backgroundStyle.fill != null) {
            gradientDrawable.setCornerRadius((int) (((float) canvas.getWidth()) * backgroundStyle.fill.offset));
        } else if (backgroundStyle.border != null && backgroundStyle.border.gradient.offset != 0.0d) {
            gradientDrawable.setCornerRadius((int) (((float) canvas.getWidth()) * backgroundStyle.border.gradient.offset));
        }
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The shape constant comes from ViewEffectUtils.getDirection for the style type instead of
        // a fixed rectangle.
        gradientDrawable.setShape(ViewEffectUtils.getDirection(backgroundStyle.type));
        int overhangX = (int) (((float) this.canvas.getWidth()) * 0.4f);
        int overhangY = (int) (((float) this.canvas.getHeight()) * 0.4f);
        // Bounds overhang 40% past the left, right and bottom edges, so the bitmap shows the top
        // middle of the shape; the corner radius is still computed from the bitmap width.
        gradientDrawable.setBounds(-overhangX, 0, this.canvas.getWidth() + overhangX, this.canvas.getHeight() + overhangY);
        if (backgroundStyle.fill != null) {
            gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        if (backgroundStyle.border != null) {
            WeightedGradient weightedGradient = backgroundStyle.border;
            gradientDrawable.setStroke((int) (((float) Math.min(canvas.getWidth(), canvas.getHeight())) * weightedGradient.weight), Color.parseColor(weightedGradient.gradient.getFirstColor()));
        }
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        gradientDrawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Draws the style drawable, then erases two half-discs: one centred on the top edge at 30% of
     * the width and one on the line y = height at 80%.
     */
    public final Bitmap renderCircleCutouts(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width + strokeWidth, height + strokeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = this.canvas;
        canvas2.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        GradientDrawable createDrawable = createDrawable(canvas2, backgroundStyle);
        if (backgroundStyle.fill != null) {
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        this.paint.setAlpha(backgroundStyle.alpha);
        float fullHeight = (float) height;
        // The cutout radius is 20% of the content height: height 100 gives 20-px half-discs.
        int cutoutRadius = (int) (0.2f * fullHeight);
        if (border != null) {
            createDrawable.setStroke(strokeWidth, Color.parseColor(border.gradient.getFirstColor()));
        }
        createDrawable.setAlpha(backgroundStyle.alpha);
        createDrawable.draw(canvas2);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float fullWidth = (float) width;
        // Using width and height rather than the bitmap size puts the lower cutout strokeWidth
        // above the bitmap's bottom when a border exists.
        canvas2.drawCircle(0.3f * fullWidth, 0.0f, (float) cutoutRadius, this.paint);
        canvas2.drawCircle(fullWidth * 0.8f, fullHeight, (float) cutoutRadius, this.paint);
        if (canvas != null && staticLayout != null) {
            // The bitmap is strokeWidth larger each way, so x works out to 0 and y to (height -
            // layoutHeight) / 2.
            int top = (int) (((float) ((this.canvas.getHeight() - strokeWidth) - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - strokeWidth - width)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Draws a rounded body with a downward tail near the right, first in the border gradient at
     * full size and then in the fill gradient inset by fractions of borderSize, so border rims
     * show around the fill.
     */
    public final Bitmap renderSpeechBubble(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // tailSize, 25% of the shorter side, is added to both dimensions: 300 by 120 gives 30 and
        // a 330 by 150 bitmap.
        int tailSize = (int) (((float) Math.min(width, height)) * 0.25f);
        Bitmap createBitmap = Bitmap.createBitmap(width + tailSize, height + tailSize, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setFilterBitmap(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        this.paint.setAntiAlias(true);
        int canvasWidth = this.canvas.getWidth();
        int canvasHeight = this.canvas.getHeight();
        // The radius uses the shorter bitmap side times fill.offset, so a fill is required.
        int radius = (int) (((float) Math.min(canvasWidth, canvasHeight)) * backgroundStyle.fill.offset);
        float bodyBottom = (float) (canvasHeight - tailSize);
        WeightedGradient border = backgroundStyle.border;
        Gradient borderGradient = border.gradient;
        float borderSize;
        // Only border.gradient is checked; border itself is dereferenced, so a border object is
        // required. With no gradient, borderSize is 0 and the fill tail and body keep the full
        // size.
        if (borderGradient != null) {
            float fullWidth = (float) canvasWidth;
            borderSize = border.weight * fullWidth;
            this.paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, borderGradient));
            // The tail runs from (70% width, body bottom - borderSize) down to (75% width, bitmap
            // bottom) and back up to 82% of the width.
            float tailLeft = 0.7f * fullWidth;
            float tailTop = bodyBottom - borderSize;
            this.path.moveTo(tailLeft, tailTop);
            this.path.lineTo(0.75f * fullWidth, (float) canvasHeight);
            this.path.lineTo(fullWidth * 0.82f, tailTop);
            this.path.lineTo(tailLeft, tailTop);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
            this.canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) this.canvas.getWidth(), (float) (this.canvas.getHeight() - tailSize)), (float) radius, (float) radius, this.paint);
        } else {
            borderSize = 0.0f;
        }
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, fill));
            this.path.reset();
            float fullWidth = (float) canvasWidth;
            // The fill tail starts 0.3 * borderSize further right and 0.3 * borderSize higher than
            // the border tail, and its tip stops borderSize short of the bottom.
            float tailLeft = 0.3f * borderSize + 0.7f * fullWidth;
            float tailTop = bodyBottom - 1.3f * borderSize;
            this.path.moveTo(tailLeft, tailTop);
            this.path.lineTo(0.75f * fullWidth, ((float) canvasHeight) - borderSize);
            this.path.lineTo(fullWidth * 0.82f - borderSize, bodyBottom - borderSize);
            this.path.lineTo(tailLeft, tailTop);
            this.path.close();
            this.canvas.drawPath(this.path, this.paint);
            // The fill body is inset by half of borderSize at the left, 0.7 of it at the top and
            // all of it at the right and bottom, giving uneven rims.
            this.canvas.drawRoundRect(new RectF(borderSize * 0.5f, 0.7f * borderSize, ((float) this.canvas.getWidth()) - borderSize, ((float) this.canvas.getHeight()) - borderSize - tailSize), (float) radius, (float) radius, this.paint);
        }
        if (canvas != null && staticLayout != null) {
            // Text is centred vertically in the fill body's height, body bottom minus borderSize.
            int top = (int) ((((float) (this.canvas.getHeight() - tailSize)) - borderSize - staticLayout.getHeight()) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) ViewEffectUtils.scaleAndOffset(((float) this.canvas.getWidth()) - borderSize, (float) staticLayout.getWidth(), 0.5f, borderSize), top);
        }
        return createBitmap;
    }

    /**
     * Fills a rectangle flush with the left edge and strokes a frame flush with the right, so fill
     * and frame are offset horizontally. Fill and border are both required.
     */
    public final Bitmap renderShiftedFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        // 300 by 100 with weight 0.03 gives strokeWidth 3, padding 6 + 39 = 45, a 345 by 145
        // bitmap and inset 22.
        int padding = strokeWidth * 2 + (int) (((float) width) * 0.13f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setAlpha(backgroundStyle.alpha);
        int inset = padding / 2;
        // The fill spans x 0 to width - inset and y inset to height - inset.
        gradientDrawable.setBounds(0, inset, this.canvas.getWidth() - inset, this.canvas.getHeight() - inset);
        gradientDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        gradientDrawable.draw(this.canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        float stroke = (float) strokeWidth;
        this.paint.setStrokeWidth(stroke);
        ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.border.gradient, this.paint);
        int bottom = this.canvas.getHeight() - strokeWidth;
        int right = this.canvas.getWidth() - strokeWidth;
        // The frame spans x inset to width - strokeWidth and y strokeWidth to height -
        // strokeWidth.
        this.canvas.drawRect(new Rect(inset, strokeWidth, right, bottom), this.paint);
        if (canvas != null && staticLayout != null) {
            int top = (int) (((float) ((bottom - strokeWidth) - staticLayout.getHeight())) * 0.5f + stroke);
            // Text is centred horizontally between inset and width - inset using the layout's own
            // width.
            drawBitmapAt(canvas, createBitmap, (int) (((float) ((this.canvas.getWidth() - (inset * 2)) - staticLayout.getWidth())) * 0.5f + inset), top);
        }
        return createBitmap;
    }

    /**
     * Draws the plain style drawable and erases a triangle at each side, leaving a parallelogram
     * whose bottom edge is moved 8% of the width to the right of its top.
     */
    public final Bitmap renderFoldCorner(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // Width grows by 35% of the shorter side; height is unchanged.
        Bitmap renderBasicShape = renderBasicShape(backgroundStyle, ((int) (((float) Math.min(width, height)) * 0.35f)) + width, height);
        Canvas canvas3 = this.canvas;
        canvas3.setBitmap(renderBasicShape);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int canvasWidth = canvas3.getWidth();
        int canvasHeight = canvas3.getHeight();
        float left = ((float) canvasWidth) * 0.08f;
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAlpha(backgroundStyle.alpha);
        // Left cut: from the top-left corner down the left edge to 8% of the width along the
        // bottom.
        this.path.moveTo(0.0f, 0.0f);
        this.path.lineTo(0.0f, (float) canvasHeight);
        this.path.lineTo(left, (float) canvasHeight);
        this.path.lineTo(0.0f, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        float right = ((float) canvasWidth) - left;
        this.path.reset();
        // Right cut: from 92% of the width along the top to the top-right corner and down the
        // right edge.
        this.path.moveTo(right, 0.0f);
        this.path.lineTo((float) canvasWidth, 0.0f);
        this.path.lineTo((float) canvasWidth, (float) canvasHeight);
        this.path.lineTo(right, 0.0f);
        this.path.close();
        canvas3.drawPath(this.path, this.paint);
        if (canvas != null && staticLayout != null) {
            // Text is centred vertically in the full bitmap height.
            int top = (int) (((float) (canvas3.getHeight() - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, renderBasicShape, (int) ViewEffectUtils.scaleAndOffset(right - left, (float) width, 0.5f, left), top);
        }
        return renderBasicShape;
    }

    /**
     * Fills a full-width band with the fill gradient, then strokes two L-shaped brackets in the
     * border gradient at the top-left and bottom-right. Without a border the band inset falls back
     * to 1.5% of the width.
     */
    public final Bitmap renderCornerPathFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float contentWidth = (float) width;
        int extraWidth = (int) (0.4f * contentWidth);
        int extraHeight = (int) (((float) height) * 0.35f);
        WeightedGradient border = backgroundStyle.border;
        // width 200, height 100 and weight 0.02 give inset 4 and a 280 by 135 bitmap.
        float inset = (border != null ? border.weight : 0.015f) * contentWidth;
        Bitmap createBitmap = Bitmap.createBitmap(extraWidth + width, extraHeight + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        // cornerX is 35% of the added width: 80 * 0.35 = 28. armLength is half the bitmap height,
        // 67.5, and strokeWidth is 1% of the bitmap width, 2.8.
        float cornerX = ((float) (createBitmap.getWidth() - width)) * 0.35f;
        float middleY = ((float) createBitmap.getHeight()) * 0.5f;
        float armLength = ((float) createBitmap.getHeight()) - middleY;
        float strokeWidth = ((float) createBitmap.getWidth()) * 0.01f;
        this.paint.setAlpha(backgroundStyle.alpha);
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            // The band spans the full width and runs from inset to height - inset.
            this.canvas.drawRect(new RectF(0.0f, inset, (float) this.canvas.getWidth(), ((float) this.canvas.getHeight()) - inset), this.paint);
        }
        this.paint.setStrokeWidth(strokeWidth);
        // A corner radius of 1 rounds the bracket corners only slightly.
        this.paint.setPathEffect(new CornerPathEffect(1.0f));
        this.paint.setStyle(Paint.Style.STROKE);
        WeightedGradient currentBorder = backgroundStyle.border;
        if (currentBorder != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, currentBorder.gradient));
            // In the example the top bracket rises from (28, 67.5) to (28, 2.8) and runs right to
            // (95.5, 2.8); the bottom one mirrors it from (252, 67.5) down to (252, 132.2) and
            // left to (184.5, 132.2).
            this.path.moveTo(cornerX, middleY);
            this.path.lineTo(cornerX, strokeWidth);
            this.path.lineTo(cornerX + armLength, strokeWidth);
            this.path.moveTo(((float) createBitmap.getWidth()) - cornerX, middleY);
            this.path.lineTo(((float) createBitmap.getWidth()) - cornerX, ((float) createBitmap.getHeight()) - strokeWidth);
            this.path.lineTo(((float) createBitmap.getWidth()) - cornerX - armLength, ((float) createBitmap.getHeight()) - strokeWidth);
            this.canvas.drawPath(this.path, this.paint);
        }
        if (canvas != null && staticLayout != null) {
            int top = (int) ViewEffectUtils.scaleAndOffset(((float) this.canvas.getHeight()) - inset, (float) staticLayout.getHeight(), 0.5f, inset);
            // x = (280 - 56 - 200 - 4) * 0.5 + 28 = 38 in the example.
            drawBitmapAt(canvas, createBitmap, (int) ((((float) this.canvas.getWidth()) - 2.0f * cornerX - contentWidth - inset) * 0.5f + cornerX), top);
        }
        return createBitmap;
    }

    /**
     * Same sizing and band as renderCornerPathFrame, but the brackets are only their horizontal
     * arms and the text is centred across the whole bitmap.
     */
    public final Bitmap renderCornerPathFrameAlt(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float contentWidth = (float) width;
        int extraWidth = (int) (0.4f * contentWidth);
        int extraHeight = (int) (((float) height) * 0.35f);
        WeightedGradient border = backgroundStyle.border;
        float inset = contentWidth * (border != null ? border.weight : 0.015f);
        Bitmap createBitmap = Bitmap.createBitmap(extraWidth + width, extraHeight + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        float cornerX = ((float) (createBitmap.getWidth() - width)) * 0.35f;
        float middleY = ((float) createBitmap.getHeight()) * 0.5f;
        float armLength = ((float) createBitmap.getHeight()) - middleY;
        float strokeWidth = ((float) createBitmap.getWidth()) * 0.01f;
        this.paint.setAlpha(backgroundStyle.alpha);
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            this.canvas.drawRect(new RectF(0.0f, inset, (float) this.canvas.getWidth(), ((float) this.canvas.getHeight()) - inset), this.paint);
        }
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setPathEffect(new CornerPathEffect(1.0f));
        this.paint.setStyle(Paint.Style.STROKE);
        WeightedGradient currentBorder = backgroundStyle.border;
        if (currentBorder != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, currentBorder.gradient));
            // Only the horizontal arms are drawn: along the top from cornerX, and along the bottom
            // leftward from the mirrored x.
            this.path.moveTo(cornerX, strokeWidth);
            this.path.lineTo(cornerX + armLength, strokeWidth);
            this.path.moveTo(((float) createBitmap.getWidth()) - cornerX, ((float) createBitmap.getHeight()) - strokeWidth);
            this.path.lineTo(((float) createBitmap.getWidth()) - cornerX - armLength, ((float) createBitmap.getHeight()) - strokeWidth);
            this.canvas.drawPath(this.path, this.paint);
        }
        if (!(canvas == null || staticLayout == null)) {
            // Text centring ignores cornerX and inset: x is (bitmap width - width) / 2.
            int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Fills the whole bitmap with the fill gradient when there is one and centres the text in it.
     */
    public final Bitmap renderGradientBand(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // The bitmap is 30% wider with the same height, while the shader is built from the content
        // width and height.
        Bitmap createBitmap = Bitmap.createBitmap(((int) (((float) width) * 0.3f)) + width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(backgroundStyle.alpha);
        if (backgroundStyle.fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, backgroundStyle.fill));
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), this.paint);
        }
        if (canvas != null && staticLayout != null) {
            int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Fills a content-sized rectangle centred in a larger bitmap, then strokes a frame around the
     * bitmap edge inset by the stroke width.
     */
    public final Bitmap renderFramedBlock(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        float contentWidth = (float) width;
        int extraWidth = (int) (0.2f * contentWidth);
        float contentHeight = (float) height;
        int extraHeight = (int) (0.75f * contentHeight);
        WeightedGradient border = backgroundStyle.border;
        // Rounded rather than truncated: width 200 and weight 0.02 give 4, and a missing border
        // gives round(3.0) = 3.
        int strokeWidth = Math.round((border != null ? border.weight : 0.015f) * contentWidth);
        Bitmap createBitmap = Bitmap.createBitmap(extraWidth + width + strokeWidth, extraHeight + height + strokeWidth, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        // left and top centre the content size: 200 by 40 with stroke 4 gives a 244 by 74 bitmap,
        // left 22 and top 17.
        float left = ((float) createBitmap.getWidth()) * 0.5f - contentWidth * 0.5f;
        float top = ((float) createBitmap.getHeight()) * 0.5f - contentHeight * 0.5f;
        this.paint.setAlpha(backgroundStyle.alpha);
        float right = ((float) this.canvas.getWidth()) - left;
        float bottom = ((float) this.canvas.getHeight()) - top;
        Gradient fill = backgroundStyle.fill;
        if (fill != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, fill));
            this.canvas.drawRect(new RectF(left, top, right, bottom), this.paint);
        }
        float stroke = (float) strokeWidth;
        this.paint.setStrokeWidth(stroke);
        this.paint.setStyle(Paint.Style.STROKE);
        WeightedGradient currentBorder = backgroundStyle.border;
        if (currentBorder != null) {
            this.paint.setShader(GradientFactory.createTwoColorGradient(width, height, currentBorder.gradient));
            // The frame runs strokeWidth in from each bitmap edge, leaving a gap around the filled
            // rectangle.
            this.canvas.drawRect(new RectF(stroke, stroke, (float) (this.canvas.getWidth() - strokeWidth), (float) (this.canvas.getHeight() - strokeWidth)), this.paint);
        }
        if (!(canvas == null || staticLayout == null)) {
            // The x expression reduces to left, 22 in the example.
            drawBitmapAt(canvas, createBitmap, (int) ((right - left - contentWidth) * 0.5f + left), (int) ViewEffectUtils.scaleAndOffset(bottom - top, (float) staticLayout.getHeight(), 0.5f, top));
        }
        return createBitmap;
    }

    /**
     * Draws the plain style drawable, fill colours and border stroke, into a bitmap 8% of the
     * shorter side wider than the content, and centres the text in it.
     */
    public final Bitmap renderPlainDrawable(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        // 300 by 100 gives a 308 by 100 bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(((int) (((float) Math.min(width, height)) * 0.08f)) + width, height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        GradientDrawable createDrawable = createDrawable(this.canvas, backgroundStyle);
        if (backgroundStyle.fill != null) {
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        if (backgroundStyle.border != null) {
            WeightedGradient weightedGradient = backgroundStyle.border;
            createDrawable.setStroke((int) (((float) Math.min(this.canvas.getWidth(), this.canvas.getHeight())) * weightedGradient.weight), Color.parseColor(weightedGradient.gradient.getFirstColor()));
        }
        createDrawable.setAlpha(backgroundStyle.alpha);
        createDrawable.draw(this.canvas);
        if (canvas != null && staticLayout != null) {
            int top = (int) (((float) (this.canvas.getHeight() - staticLayout.getHeight())) * 0.5f);
            // x = (308 - 300) / 2 = 4 in that example.
            drawBitmapAt(canvas, createBitmap, (int) (((float) (this.canvas.getWidth() - width)) * 0.5f), top);
        }
        return createBitmap;
    }

    /**
     * Draws the plain style drawable at exactly width by height without any text offset; the
     * banner and fold-corner methods draw on this bitmap and then erase parts of it.
     */
    public final Bitmap renderBasicShape(BackgroundStyle backgroundStyle, int width, int height) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(createBitmap);
        GradientDrawable createDrawable = createDrawable(canvas, backgroundStyle);
        if (backgroundStyle.fill != null) {
            createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        }
        if (backgroundStyle.border != null) {
            WeightedGradient weightedGradient = backgroundStyle.border;
            createDrawable.setStroke((int) (((float) Math.min(canvas.getWidth(), canvas.getHeight())) * weightedGradient.weight), Color.parseColor(weightedGradient.gradient.getFirstColor()));
        }
        createDrawable.setAlpha(backgroundStyle.alpha);
        createDrawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Strokes two nested rectangles: an outer one in the fill shader, border.weight times the
     * shorter side wide, and an inner 1% one in the border gradient. Border is required.
     */
    public final Bitmap renderDoubleStroke(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        float min = (float) Math.min(width, height);
        int outerStroke = (int) (border.weight * min);
        int innerStroke = (int) (min * 0.01f);
        // 300 by 100 with weight 0.03 gives outer 3, inner 1, padding 6 + 24 = 30 and a 330 by 130
        // bitmap.
        int padding = outerStroke * 2 + (int) (((float) width) * 0.08f);
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) outerStroke);
        this.paint.setAlpha(backgroundStyle.alpha);
        ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.fill, this.paint);
        this.canvas.drawRect(new Rect(outerStroke, outerStroke, this.canvas.getWidth() - outerStroke, this.canvas.getHeight() - outerStroke), this.paint);
        this.paint.setStrokeWidth((float) innerStroke);
        this.paint.setShader(GradientFactory.createTwoColorGradient(this.canvas.getWidth(), this.canvas.getHeight(), backgroundStyle.border.gradient));
        // The inner rectangle sits 3 * outerStroke + innerStroke in from each edge: 10 in the
        // example, spanning 10 to 320 by 10 to 120.
        int innerInset = outerStroke * 3 + innerStroke;
        int innerRight = this.canvas.getWidth() - innerInset;
        int innerBottom = this.canvas.getHeight() - innerInset;
        this.canvas.drawRect(new Rect(innerInset, innerInset, innerRight, innerBottom), this.paint);
        if (canvas != null && staticLayout != null) {
            float offset = (float) innerInset;
            // Text is centred inside the inner rectangle: (310 - 300) * 0.5 + 10 = 15 in the
            // example.
            drawBitmapAt(canvas, createBitmap, (int) (((float) ((innerRight - innerInset) - width)) * 0.5f + offset), (int) (((float) ((innerBottom - innerInset) - staticLayout.getHeight())) * 0.5f + offset));
        }
        return createBitmap;
    }

    /**
     * Draws a rounded fill quadrilateral and a rounded border quadrilateral on top, both slanted,
     * in a bitmap padded by 22% of the width plus twice the border thickness.
     */
    public final Bitmap renderSlantedPanel(BackgroundStyle backgroundStyle, int width, int height, Canvas canvas) {
        WeightedGradient weightedGradient = backgroundStyle.border;
        float min = (float) Math.min(width, height);
        int borderPadding = ((int) (weightedGradient.weight * min)) * 2;
        float contentWidth = (float) width;
        // 300 by 100 with weight 0.03 gives borderPadding 6, padding 66 + 6 = 72 and a 372 by 172
        // bitmap.
        int padding = ((int) (0.22f * contentWidth)) + borderPadding;
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, padding + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.path.reset();
        this.paint.setAntiAlias(true);
        int canvasHeight = this.canvas.getHeight();
        int canvasWidth = this.canvas.getWidth();
        this.paint.setShader(GradientFactory.createTwoColorGradient(this.canvas.getWidth(), this.canvas.getHeight(), backgroundStyle.fill));
        // The corner radius, 4% of the shorter content side, rounds every corner of both
        // quadrilaterals.
        this.paint.setPathEffect(new CornerPathEffect(min * 0.04f));
        float fullWidth = (float) canvasWidth;
        float left = 0.01f * fullWidth;
        float fullHeight = (float) canvasHeight;
        float top = 0.15f * fullHeight;
        // Fill quadrilateral: (0, 15% height), the top-right corner, (97% width, bottom) and (3%
        // width, bottom).
        this.path.moveTo(0.0f, top);
        this.path.lineTo(fullWidth, 0.0f);
        this.path.lineTo(0.97f * fullWidth, fullHeight);
        this.path.lineTo(0.03f * fullWidth, fullHeight);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.border.gradient, this.paint);
        this.path.reset();
        float right = 0.85f * fullWidth;
        float bottom = 0.93f * fullHeight;
        // Border quadrilateral, painted over the fill: (1% width, 5% height), (right edge, 15%),
        // (85%, 93%) and (5% width, bottom).
        this.path.moveTo(left, fullHeight * 0.05f);
        this.path.lineTo(fullWidth, top);
        this.path.lineTo(right, bottom);
        this.path.lineTo(fullWidth * 0.05f, fullHeight);
        this.path.close();
        this.canvas.drawPath(this.path, this.paint);
        if (canvas != null) {
            // Only the target canvas is checked; the vertical position uses the content height
            // passed in, not a layout height.
            drawBitmapAt(canvas, createBitmap, (int) ((right - left - contentWidth) * 0.5f + left), (int) ViewEffectUtils.scaleAndOffset(bottom - top, (float) height, 0.5f, top));
        }
        return createBitmap;
    }

    /**
     * Fills the whole bitmap with the fill colours via the style drawable, then strokes a frame
     * just outside the centred content area.
     */
    public final Bitmap renderInnerFrame(int width, int height, Canvas canvas, StaticLayout staticLayout, BackgroundStyle backgroundStyle) {
        WeightedGradient border = backgroundStyle.border;
        int strokeWidth;
        if (border != null) {
            strokeWidth = (int) (((float) Math.min(width, height)) * border.weight);
        } else {
            strokeWidth = 0;
        }
        float contentWidth = (float) width;
        // 300 by 100 with weight 0.03 gives strokeWidth 3, padding 54 + 6 = 60 and a 360 by 160
        // bitmap.
        int padding = ((int) (0.18f * contentWidth)) + strokeWidth * 2;
        Bitmap createBitmap = Bitmap.createBitmap(width + padding, padding + height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(createBitmap);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        GradientDrawable createDrawable = createDrawable(this.canvas, backgroundStyle);
        createDrawable.setAlpha(backgroundStyle.alpha);
        createDrawable.setColors(new int[]{Color.parseColor(backgroundStyle.fill.getFirstColor()), Color.parseColor(backgroundStyle.fill.getSecondColor())});
        createDrawable.draw(this.canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        float stroke = (float) strokeWidth;
        this.paint.setStrokeWidth(stroke);
        ViewEffectUtils.applyShader(this.canvas, this.canvas.getWidth(), backgroundStyle.border.gradient, this.paint);
        // The frame surrounds the centred content and is grown by one stroke width: 27 to 333 by
        // 27 to 133 in the example.
        float left = ((float) (this.canvas.getWidth() - width)) * 0.5f - stroke;
        float top = ((float) (this.canvas.getHeight() - height)) * 0.5f - stroke;
        float right = ((float) this.canvas.getWidth()) - left;
        float bottom = ((float) this.canvas.getHeight()) - top;
        this.canvas.drawRect(new RectF(left, top, right, bottom), this.paint);
        if (!(canvas == null || staticLayout == null)) {
            // x = (306 - 300) * 0.5 + 27 = 30 in the example.
            drawBitmapAt(canvas, createBitmap, (int) ((right - left - contentWidth) * 0.5f + left), (int) ViewEffectUtils.scaleAndOffset(bottom - top, (float) staticLayout.getHeight(), 0.5f, top));
        }
        return createBitmap;
    }

    /**
     * Builds an undrawn rectangle with a two-colour linear gradient; no alpha or corner radius is
     * set.
     */
    public static GradientDrawable createGradientDrawable(Gradient gradient, int right, int bottom, int top, int left) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
        // Parameters arrive as right, bottom, top, left but setBounds takes left, top, right,
        // bottom, so callers must follow the declared order.
        gradientDrawable.setBounds(left, top, right, bottom);
        return gradientDrawable;
    }

    /**
     * Builds an undrawn rectangle filled solidly with the gradient's first colour and stroked in
     * its second.
     */
    public static GradientDrawable createStrokedDrawable(Gradient gradient, int width, int height, int top) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Both entries are the first colour, so the fill is uniform rather than a gradient.
        gradientDrawable.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getFirstColor())});
        gradientDrawable.setStroke((int) (((float) height) * 0.05f), Color.parseColor(gradient.getSecondColor()));
        // height serves as the bottom bound, so the box spans top to height; the stroke is 5% of
        // that value.
        gradientDrawable.setBounds(0, top, width, height);
        return gradientDrawable;
    }

    // Points the target canvas at the bitmap and moves its origin to where the text is drawn.
    public static void drawBitmapAt(Canvas canvas, Bitmap bitmap, float x, float y) {
        // A null target canvas makes this a no-op, so callers passing no canvas still get the
        // bitmap back untouched.
        if (canvas != null) {
            canvas.setBitmap(bitmap);
            // The translation comes after setBitmap, so the caller's next drawing on this canvas
            // lands at (x, y) in the background bitmap.
            canvas.translate(x, y);
        }
    }
}
