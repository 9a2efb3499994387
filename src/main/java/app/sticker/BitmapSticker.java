/*
 * Builds a sticker image from a source bitmap and draws it. The constructors record the source
 * size and call renderOutput, which tints the source with the fill gradient. renderOutput then
 * composes any border, stamped outline and offset shadow into a padded outputBitmap and resets the
 * ten-float bounds polygon. draw paints the cached shadowBitmap and outputBitmap through the
 * inherited matrix, then applies any pending scale or offset to the layer for the next frame.
 * drawBorder, drawFillMask and the shadow pass share one paint field, so style, shader, alpha and
 * xfermode set by one call carry into the next unless reset. release and recycleBitmaps free the
 * bitmaps, after which the size getters fall back to 1.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.editor2.Border;
import app.editor2.Gradient;
import app.editor2.PaintStyle;
import app.editor2.WeightedGradient;
import app.fragment.effects.ViewEffectUtils;
import app.ui.BitmapUtils;
import app.ui.GradientFactory;

public final class BitmapSticker extends Layer {

    /**
     * Used by drawBorder, drawFillMask and the shadow pass of renderOutput; draw uses its own
     * paint parameter instead, so changes here never reach the on-screen draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The style codes 1 to 8 choose the padding in renderOutput, the image position in
     * computeCenterPoint and the shapes in drawBorder. thickness is a fraction of minSide.
     */
    public Border border;
    /**
     * Holds the composed result of renderOutput; draw paints it, getBitmap returns it and
     * getWidth/getHeight take their size from it when it is present.
     */
    public Bitmap outputBitmap;
    public Bitmap maskBitmap;
    /**
     * Holds the alpha-only extract of outputBitmap, made only while layer.anchor is set; draw
     * paints it with a shadow layer behind the image.
     */
    public Bitmap shadowBitmap;
    /**
     * renderOutput draws the fill gradient straight into this bitmap through a Canvas, so it must
     * be mutable; each further call tints the already tinted pixels again.
     */
    public Bitmap sourceBitmap;
    /**
     * Records the smaller source side at construction. Border thickness and outline weight are
     * scaled by it, e.g. thickness 0.05 on a 400x300 source gives 15 px.
     */
    public int minSide;
    public PaintStyle fillStyle;
    public int zIndex;
    public WeightedGradient shadow;
    /**
     * sourceHeight and sourceWidth are captured once at construction and feed
     * getOffsetX/getOffsetY; they do not follow later changes to the source.
     */
    public float sourceHeight;
    public float sourceWidth;
    /**
     * pendingScale and pendingOffset are written onto the layer at the end of the next draw and
     * then cleared, so each one takes effect once.
     */
    public PointF pendingScale;
    public PointF pendingOffset;


    /**
     * Builds a sticker with no outline or border, so renderOutput can only add the layer shadow or
     * rounded corners here.
     */
    public BitmapSticker(app.drawable.Layer drawable2DLayer, Bitmap drawable, int width, int height, int zIndex, PaintStyle fillStyle) {
        super(drawable2DLayer, width, height);
        this.fillStyle = fillStyle;
        this.zIndex = zIndex;
        this.sourceBitmap = drawable;
        // scale is set before renderOutput because the render path reads inherited state; every
        // field it reads must already hold its value.
        scale = 1f;
        sourceHeight = sourceBitmap.getHeight();
        sourceWidth = sourceBitmap.getWidth();
        minSide = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        renderOutput();
    }

    /**
     * shadow and border are assigned before renderOutput runs, so the first render already pads
     * the image and draws the outline and frame.
     */
    public BitmapSticker(app.drawable.Layer drawable2DLayer, Bitmap drawable, int width, int height, int zIndex, PaintStyle fillStyle, WeightedGradient shadow, Border border) {
        super(drawable2DLayer, width, height);
        this.shadow = shadow;
        this.border = border;
        this.fillStyle = fillStyle;
        this.zIndex = zIndex;
        this.sourceBitmap = drawable;
        sourceHeight = sourceBitmap.getHeight();
        sourceWidth = sourceBitmap.getWidth();
        minSide = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        scale = 1f;
        renderOutput();
    }

    /**
     * Acts only when layer.pivotY is non-zero: it sets both scales to 1 and moves the translation
     * to the pivot. A zero pivotY leaves the whole transform as it is.
     */
    @Override
    public final void resetTransform() {
        if (layer.pivotY != 0) {
            layer.scaleX = 1f;
            layer.scaleY = 1f;
            layer.translateX = layer.pivotX;
            layer.translateY = layer.pivotY;
        }
    }

    /**
     * Paints the frame for border.style onto a canvas that is already padded to the output size.
     * Several blocks can match one style: 4, 5 and 6 fill the whole canvas twice. Each block uses
     * a solid color when both gradient colors are the same string, and otherwise a shader from
     * ViewEffectUtils. Color.parseColor throws IllegalArgumentException on a string it cannot
     * parse.
     */
    public final void drawBorder(Canvas canvas, int borderWidthInPixels) {
        // The frame takes the layer's alpha; renderOutput sets the paint back to 255 before its
        // next render.
        paint.setAlpha(layer.alpha);

        if (border.style == 1 || border.style == 8) {
            paint.setStyle(Paint.Style.STROKE);
            // Style 8 strokes at 30 percent of the width, so a 20 px border gives a 6 px line.
            paint.setStrokeWidth(border.style == 8 ? borderWidthInPixels * .30f : borderWidthInPixels);
            if (border.gradient.getFirstColor().equals(border.gradient.getSecondColor())) {
                paint.setShader(null);
                paint.clearShadowLayer();
                paint.setColor(Color.parseColor(border.gradient.getFirstColor()));
            } else {
                paint.setColor(Color.BLACK);
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), border.gradient, paint);
            }
            if (border.style == 8) {
                // The style 8 rectangle starts twice the border width from the left and is inset
                // by the stroke width on the other three sides.
                canvas.drawRect(new RectF(borderWidthInPixels * 2, paint.getStrokeWidth(), canvas.getWidth() - paint.getStrokeWidth(), canvas.getHeight() - paint.getStrokeWidth()), paint);
            } else {
                canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            }
        }
        // These styles fill the whole canvas; the image is drawn on top afterwards, so only the
        // padding around it stays visible as the frame.
        if (border.style == 2 || border.style == 6 || border.style == 4 || border.style == 5) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(borderWidthInPixels);
            if (border.gradient.getFirstColor().equals(border.gradient.getSecondColor())) {
                paint.setShader(null);
                paint.clearShadowLayer();
                paint.setColor(Color.parseColor(border.gradient.getFirstColor()));
            } else {
                paint.setColor(Color.BLACK);
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), border.gradient, paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
        // Style 3 strokes a rectangle shrunk by twice the width at the right and bottom, then
        // fills one shifted by the same amount from the top-left, which gives two offset layers.
        if (border.style == 3) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidthInPixels);
            if (border.gradient.getFirstColor().equals(border.gradient.getSecondColor())) {
                paint.setShader(null);
                paint.clearShadowLayer();
                paint.setColor(Color.parseColor(border.gradient.getFirstColor()));
            } else {
                paint.setColor(Color.BLACK);
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), border.gradient, paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth() - borderWidthInPixels * 2, canvas.getHeight() - borderWidthInPixels * 2), paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new Rect(borderWidthInPixels * 2, borderWidthInPixels * 2, canvas.getWidth(), canvas.getHeight()), paint);
        }

        if (border.style == 7) {
            // Style 7 sets no paint style, so it keeps the one left by an earlier call. Its four
            // lines sit one border width in from each edge at a quarter of the width, e.g. 5 px
            // for 20.
            paint.setStrokeWidth(borderWidthInPixels * 0.25f);
            if (border.gradient.getFirstColor().equals(border.gradient.getSecondColor())) {
                paint.setShader(null);
                paint.clearShadowLayer();
                paint.setColor(Color.parseColor(border.gradient.getFirstColor()));
            } else {
                paint.setColor(Color.BLACK);
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), border.gradient, paint);
            }

            // Left
            canvas.drawLine(borderWidthInPixels, 0, borderWidthInPixels, (float) canvas.getHeight(), paint);
            // Right
            canvas.drawLine(canvas.getWidth() - borderWidthInPixels, 0, canvas.getWidth() - borderWidthInPixels, (float) canvas.getHeight(), paint);
            // Top
            canvas.drawLine(0, borderWidthInPixels, (float) canvas.getWidth(), (float) borderWidthInPixels, paint);
            // Bottom
            canvas.drawLine(0, (float) canvas.getHeight() - borderWidthInPixels, (float) canvas.getWidth(), (float) canvas.getHeight() - borderWidthInPixels, paint);

        }


        if (border.style == 6 || border.style == 4 || border.style == 5) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(borderWidthInPixels);
            if (border.gradient.getFirstColor().equals(border.gradient.getSecondColor())) {
                paint.setShader(null);
                paint.clearShadowLayer();
                paint.setColor(Color.parseColor(border.gradient.getFirstColor()));
            } else {
                paint.setColor(Color.BLACK);
                ViewEffectUtils.applyShader(canvas, canvas.getWidth(), border.gradient, paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
    }

    /**
     * The shared paint may still hold a shader, shadow layer or mask filter from drawBorder or
     * draw, so these are cleared first. Without a fill (as renderOutput allows) the angle is a new
     * fill's default of 1. The gradient shader takes over from the color set here.
     */
    public final void drawFillMask(Canvas canvas, Gradient gradient) {
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(null);
        // SRC_IN keeps the destination's alpha, so the gradient only covers pixels where the image
        // is opaque and the result is a tinted silhouette.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(Color.parseColor(gradient.getFirstColor()));
        paint.setShader(GradientFactory.createAngledGradient(gradient, canvas.getWidth(), (fillStyle.fill != null ? fillStyle.fill.opacity : 1f)));
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        // The xfermode is cleared because later drawing with this shared paint would otherwise be
        // masked too.
        paint.setXfermode(null);
    }

    /**
     * A shadow is drawn only when layer.anchor is set and a paint is given. Its blur radius is
     * anchor.weight times getWidth(), e.g. 0.02 on a 500 px output gives 10 px. The shadow layer
     * is cleared before the output bitmap is drawn, so only the alpha extract casts it.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        if (layer.anchor != null) {
            if (paint != null && !hidden) {
                paint.setShadowLayer(layer.anchor.weight * getWidth(), 0f, 0f, Color.parseColor(layer.anchor.gradient.getFirstColor()));
                if ((shadowBitmap != null) && (!shadowBitmap.isRecycled())) {
                    canvas.drawBitmap(shadowBitmap, matrix, paint);
                }
                paint.clearShadowLayer();
            }
        }
        if ((this.outputBitmap != null) && (!this.outputBitmap.isRecycled())) {
            canvas.drawBitmap(this.outputBitmap, matrix, paint);
        }

        // Pending values are applied after this frame is drawn, so they first show on the next
        // draw.
        if (pendingScale != null) {
            layer.scaleX = pendingScale.x;
            layer.scaleY = pendingScale.y;
        }

        if (pendingOffset != null) {
            layer.translateX = pendingOffset.x;
            layer.translateY = pendingOffset.y;
        }
        pendingOffset = null;
        pendingScale = null;
    }

    /**
     * The constructor re-renders from the copied source with the fill only. Shadow and border are
     * attached afterwards, and the output is then replaced by a copy of this sticker's current
     * output instead of a new render. fillStyle must be non-null, so this cannot run after
     * release.
     */
    public final BitmapSticker duplicate() {
        Bitmap copy = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        BitmapSticker newSticker = new BitmapSticker(layer.copy(), (copy), width, height, zIndex, fillStyle.copy());
        newSticker.shadow = shadow != null ? shadow.copy() : null;
        newSticker.border = border != null ? new Border(border.thickness, border.gradient != null ? border.gradient.copy() : null, border.style) : null;
        newSticker.outputBitmap = outputBitmap.copy(outputBitmap.getConfig(), true);
        if (shadowBitmap != null && layer.anchor != null) {
            // The shadow is copied to ALPHA_8 and its alpha is extracted again, so the copy holds
            // only coverage, like the one renderOutput makes.
            Bitmap shadowCopy = shadowBitmap.copy(Bitmap.Config.ALPHA_8, true);
            if (shadowCopy != null) {
                newSticker.shadowBitmap = shadowCopy.extractAlpha();
            }
        }

        // The bounds are reset to the full copied output, so any shadow-offset bounds set by
        // renderOutput are not carried over.
        newSticker.updateBounds(newSticker.outputBitmap.getWidth(), newSticker.outputBitmap.getHeight());
        return newSticker;
    }

    /**
     * Returns the top-left position of drawableBitmap inside baseBitmap for the current border
     * style. Style 6 centers the image horizontally with its top at b/2. Styles 4 and 8 put it at
     * the left edge, centered vertically. Style 5 pushes it to the right edge, and the rest center
     * it. For example, a base 440 wide with an image 400 wide gives x=40 for style 5 and x=20 when
     * centered. border must be non-null.
     */
    public final Point computeCenterPoint(Bitmap baseBitmap, Bitmap drawableBitmap, int b) {
        int translateX;
        int translateY;
        if (border.style == 6) {
            translateX = Math.round((float) (baseBitmap.getWidth() - drawableBitmap.getWidth()) * .5F);
            translateY = (int) ((float) b * .5F);
        } else if (border.style == 4 || border.style == 8) {
            translateX = 0;
            translateY = Math.round((float) (baseBitmap.getHeight() - drawableBitmap.getHeight()) * .5F);
        } else {
            translateX = Math.round(border.style == 5 ? (float) (baseBitmap.getWidth() - drawableBitmap.getWidth()) : (float) (baseBitmap.getWidth() - drawableBitmap.getWidth()) * .5F);
            translateY = Math.round((float) (baseBitmap.getHeight() - drawableBitmap.getHeight()) * .5F);
        }

        return new Point(translateX, translateY);
    }


    /**
     * Unlike release, this leaves shadowBitmap and fillStyle in place.
     */
    public final void recycleBitmaps() {
        if ((this.outputBitmap != null) && (!this.outputBitmap.isRecycled())) {
            this.outputBitmap.recycle();
        }
        if ((sourceBitmap != null) && (!sourceBitmap.isRecycled())) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        outputBitmap = null;

    }

    /**
     * Frees all three bitmaps and drops fillStyle. Any later renderOutput or duplicate call
     * therefore hits a null source or fill.
     */
    @Override
    public final void release() {
        if ((shadowBitmap != null) && (!shadowBitmap.isRecycled())) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        if ((this.outputBitmap != null) && (!this.outputBitmap.isRecycled())) {
            this.outputBitmap.recycle();
        }
        if ((sourceBitmap != null) && (!sourceBitmap.isRecycled())) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        this.outputBitmap = null;
        fillStyle = null;
    }

    /**
     * Rebuilds outputBitmap and the bounds. There are three paths: outline (with an optional
     * border), border only, or plain rounding; the layer shadow is added on top of the first two.
     * Finally it re-extracts shadowBitmap while layer.anchor is set.
     */
    public final void renderOutput() {

        // Earlier border or shadow passes leave their alpha on the shared paint, so it is reset
        // first.
        paint.setAlpha(255);
        if (sourceBitmap != null) {
            sourceBitmap.getWidth();
            sourceBitmap.getHeight();
            // The fill is drawn into sourceBitmap itself with SRC_IN, so only the image's opaque
            // pixels take the gradient at the fill's opacity.
            if (fillStyle != null && fillStyle.fill != null) {
                Canvas canvas = new Canvas(sourceBitmap);
                Gradient gradient = fillStyle.fill.gradient;
                if (gradient != null) {
                    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    fillPaint.setColor(Color.parseColor(fillStyle.fill.gradient.getFirstColor()));
                    fillPaint.setShader(GradientFactory.createAngledGradient(gradient, canvas.getWidth(), (fillStyle.fill.opacity)));
                    canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), fillPaint);
                }
            }

        }


        boolean hasShadow = layer.shadow != null;
        boolean hasBorder = border != null && (border.thickness > 0);
        boolean hasOutlineShadow = (shadow != null) && (shadow.weight > 0f);
        // Any earlier output is recycled here. In the shadow-only case outputBitmap stays null
        // until the shadow pass creates it.
        if (hasShadow || hasOutlineShadow || hasBorder) {
            if ((outputBitmap != null) && (!outputBitmap.isRecycled())) {
                outputBitmap.recycle();
                outputBitmap = null;
            }
            // one of (has shadow, has border, or has outline)
            if (hasOutlineShadow) {
                // horizontalPadding widens, verticalPadding heightens, borderPadding grows both sides
                int verticalPadding = 0;
                int horizontalPadding = 0;
                int borderPadding = 0;
                int borderWidthInPixels = 0;
                if (hasBorder) {
                    // Worked example: a 400x300 source (minSide 300) with thickness 0.05 gives 15
                    // px. With style 1 and outline weight 0.02 (6 px, padding 12), the output is
                    // 400+12+15+30=457 wide and 300+12+15+30=357 high.
                    borderWidthInPixels = (int) (border.thickness * (float) (minSide));
                    if (border.style == 6) {
                        verticalPadding += borderWidthInPixels * 2;
                    }
                    if (border.style == 7) {
                        // The compound assignment casts back to int, so 15*3.5=52.5 becomes 52.
                        horizontalPadding += borderWidthInPixels * 3.5f;
                        verticalPadding += borderWidthInPixels * 5f;
                    }
                    if (border.style == 4 || border.style == 5) {
                        horizontalPadding += borderWidthInPixels * 2;
                        // Styles 4 and 5 move all their room into horizontal padding. The zero
                        // width then removes the width term from the size and gives drawBorder and
                        // computeCenterPoint a width of 0.
                        borderWidthInPixels = 0;

                    }
                    if (border.style == 1 || border.style == 3) {
                        borderPadding += borderWidthInPixels * 2;

                    }
                    if (border.style == 8) {
                        horizontalPadding += borderWidthInPixels * 2;
                        verticalPadding += borderWidthInPixels * 2;
                    }
                }
                int outlineWeightInPixels = (int) (shadow.weight * (float) (minSide));
                int outlinePadding = outlineWeightInPixels * 2;
                int width = sourceBitmap.getWidth() + outlinePadding + borderWidthInPixels + horizontalPadding + borderPadding;
                int height = sourceBitmap.getHeight() + outlinePadding + borderWidthInPixels + verticalPadding + borderPadding;
                updateBounds(width, height);
                outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap drawableBitmap;
                // layer.opacity is used here as a corner-radius fraction: minSide times opacity is
                // passed to BitmapUtils.roundCorners, e.g. 300*0.1 gives 30.
                if (layer.opacity > 0f) {
                    drawableBitmap = BitmapUtils.roundCorners(sourceBitmap, (int) ((float) minSide * layer.opacity));
                } else {
                    drawableBitmap = this.sourceBitmap;
                }

                int translateX;
                int translateY;
                // Without a border the image is centered, leaving equal outline room on all sides.
                if (hasBorder) {
                    Point point = computeCenterPoint(outputBitmap, drawableBitmap, borderWidthInPixels);
                    translateX = point.x;
                    translateY = point.y;
                } else {

                    translateX = Math.round((float) (outputBitmap.getWidth() - drawableBitmap.getWidth()) * .5F);
                    translateY = Math.round((float) (outputBitmap.getHeight() - drawableBitmap.getHeight()) * .5F);

                }

                Canvas canvas = new Canvas(outputBitmap);
                // The border goes down first, so the outline and the image are painted over it.
                if (hasBorder) {
                    drawBorder(canvas, borderWidthInPixels);
                }
                // The copy is turned into a silhouette in the outline gradient. drawFillMask reads
                // fillStyle.fill, so fillStyle must be non-null here.
                Bitmap alphaBitmap = drawableBitmap.copy(drawableBitmap.getConfig(), true);
                Canvas alphaCanvas = new Canvas(alphaBitmap);
                drawFillMask(alphaCanvas, shadow.gradient);
                // stamp the tinted copy around the image to build the outline
                for (int angle = 0; angle < 360; ++angle) {
                    // Math.sin and Math.cos take radians, so each integer angle is read as
                    // radians. Every stamp still lies outlineWeightInPixels from the image
                    // position, and together they form a ring around the image.
                    canvas.drawBitmap(alphaBitmap, (float) ((double) translateX + Math.sin(angle) * (double) outlineWeightInPixels), (float) ((double) translateY + Math.cos(angle) * (double) outlineWeightInPixels), null);
                }
                // The untinted image is drawn last, so only the ring of stamps around it shows.
                canvas.drawBitmap(drawableBitmap, (float) translateX, (float) translateY, null);
            } else {
                // border only, no outline
                if (hasBorder) {
                    // Uses the same padding rules as the outline path, without the outline terms.
                    // For style 8 with 15 px: 400+15+30=445 wide and 300+15+30=345 high.
                    int borderWidth = (int) (border.thickness * (float) (minSide));
                    int borderPadding = 0;
                    int verticalPadding = 0;
                    int horizontalPadding = 0;
                    if (border.style == 1 || border.style == 3) {
                        borderPadding += borderWidth * 2;

                    }

                    if (border.style == 6) verticalPadding += borderWidth * 2;
                    if (border.style == 7) {
                        horizontalPadding += borderWidth * 3.5f;
                        verticalPadding += borderWidth * 5f;
                    }

                    if (border.style == 4 || border.style == 5) {
                        horizontalPadding += borderWidth * 2;
                        borderWidth = 0;

                    }
                    if (border.style == 8) {
                        horizontalPadding += borderWidth * 2;
                        verticalPadding += borderWidth * 2;
                    }
                    int width = sourceBitmap.getWidth() + borderPadding + borderWidth + horizontalPadding;
                    int height = sourceBitmap.getHeight() + borderPadding + borderWidth + verticalPadding;

                    updateBounds(width, height);
                    outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Bitmap drawable;
                    if (layer.opacity > 0f) {
                        // The radius uses the current source's smaller side, which equals minSide
                        // unless the source was swapped after construction.
                        drawable = BitmapUtils.roundCorners(sourceBitmap, (int) ((float) (Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight())) * layer.opacity));
                    } else {
                        drawable = sourceBitmap;
                    }
                    Point point = computeCenterPoint(outputBitmap, drawable, borderWidth);
                    int translateX = point.x;
                    int translateY = point.y;

                    Canvas canvas = new Canvas(outputBitmap);
                    drawBorder(canvas, borderWidth);
                    canvas.drawBitmap(drawable, (float) translateX, (float) translateY, null);
                }
            }

            // The shadow is built from the composed output when an outline or border was drawn,
            // and otherwise from the source, rounded when opacity is positive.
            if (hasShadow) {

                Bitmap firstBitmap;
                if (hasOutlineShadow == false && hasBorder == false) {
                    firstBitmap = sourceBitmap;
                    if (layer.opacity > 0f) {
                        firstBitmap = BitmapUtils.roundCorners(sourceBitmap, (int) ((float) (Math.min(firstBitmap.getWidth(), sourceBitmap.getHeight())) * layer.opacity));
                    }

                } else {
                    firstBitmap = outputBitmap;
                }


                Gradient easingInterpolator = layer.shadow.fill;
                // spread and softness act as x and y offsets, as fractions of the base size. The
                // int cast truncates toward zero: softness -0.05 on 357 gives -17. spread 0.1 on
                // 457 gives 45, so the canvas grows to 502x374.
                int leftDistancePixels = (int) (layer.shadow.spread * (float) (firstBitmap.getWidth()));
                int topDistancePixels = (int) (layer.shadow.softness * (float) (firstBitmap.getHeight()));
                int width = firstBitmap.getWidth() + Math.abs(leftDistancePixels);
                int height = firstBitmap.getHeight() + Math.abs(topDistancePixels);
                // outputBitmap is replaced here. When firstBitmap was the old output, it is still
                // read below through firstBitmap.
                outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap secondBitmap = firstBitmap.copy(firstBitmap.getConfig(), true);
                Canvas alphaCanvas = new Canvas(secondBitmap);
                // The copy becomes a silhouette in the shadow gradient; drawFillMask also resets
                // the shared paint's xfermode and shader first.
                drawFillMask(alphaCanvas, easingInterpolator);
                paint.setShader(GradientFactory.createTwoColorGradient((firstBitmap.getWidth()), firstBitmap.getHeight(), easingInterpolator));
                // The shadow's alpha goes only onto the silhouette draw; the image is drawn next
                // with a null paint.
                paint.setAlpha(layer.shadow.alpha);
                Canvas drawableCanvas = new Canvas(outputBitmap);
                paint.setMaskFilter(null);
                // A positive offset moves the shadow right or down, and a negative one moves the
                // image instead, so neither is drawn at a negative coordinate.
                drawableCanvas.drawBitmap(secondBitmap, Math.max(leftDistancePixels, 0), Math.max(topDistancePixels, 0), paint);
                // The image goes over the shadow, shifted right or down when the offset is negative.
                drawableCanvas.drawBitmap(firstBitmap, Math.max(-leftDistancePixels, 0), Math.max(-topDistancePixels, 0), null);

                // The tinted copy is only needed for the draw above, so it is recycled at once.
                try {
                    if (!secondBitmap.isRecycled()) {
                        secondBitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Bounds cover only the image, not the area added for the shadow offset.
                boolean outputBitmapReady = outputBitmap != null;
                if (outputBitmapReady) {
                    float w = firstBitmap.getWidth();
                    float h = firstBitmap.getHeight();
                    float x = Math.max(-leftDistancePixels, 0);
                    float y = Math.max(-topDistancePixels, 0);
                    // The points array holds the four corners clockwise from top-left, then the
                    // first corner again to close the outline.
                    points[0] = (x);
                    points[1] = (y);
                    points[2] = w + x;
                    points[3] = (y);
                    points[4] = w + x;
                    points[5] = h + y;
                    points[6] = (x);
                    points[7] = h + y;
                    points[8] = (x);
                    points[9] = (y);
                }
            }
        } else {
            Bitmap bitmap;
            // Without a border, shadow or outline, the source is copied as is only when opacity is
            // not positive and layer.alpha is at least 100. Otherwise it is rounded, with radius 0
            // when opacity is 0.
            if (!(layer.opacity > 0f) && layer.alpha >= 100) {
                bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            } else {
                int min = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                bitmap = BitmapUtils.roundCorners(sourceBitmap, (int) (layer.opacity * min));
            }
            outputBitmap = bitmap;
            updateBounds(bitmap.getWidth(), outputBitmap.getHeight());
        }

        // shadowBitmap is rebuilt from the final output, so draw's shadow follows the border,
        // outline and offset shadow as well.
        if (this.layer.anchor != null) {
            if (this.outputBitmap != null) {
                shadowBitmap = this.outputBitmap.extractAlpha();
            }
        }
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return sourceBitmap;
    }


    /**
     * translateX is a fraction of the width, plus half the width lost to scaling, which keeps the
     * scaled image centered in its unscaled box. Example: width 1000, translateX 0.1, sourceWidth
     * 400, scaleX 0.5 gives 100+0.5*200=200.
     */
    @Override
    public final float getOffsetX() {
        float W = layer.translateX * this.width;
        float p = (float) this.sourceWidth - (layer.scaleX * this.sourceWidth);
        return W + 0.5f * p;
    }

    /**
     * Works the same way as getOffsetX, on the vertical axis with translateY, height, sourceHeight
     * and scaleY.
     */
    @Override
    public final float getOffsetY() {
        float W = layer.translateY * this.height;
        float p = (float) this.sourceHeight - (layer.scaleY * this.sourceHeight);
        return W + 0.5f * p;
    }


    /**
     * Writes the full output rectangle as a closed five-point polygon, in the same layout as the
     * shadow-pass bounds in renderOutput.
     */
    public final void updateBounds(float outputWidth, float outputHeight) {
        float[] points = this.points;
        points[0] = 0;
        points[1] = 0;
        points[2] = (outputWidth) - 0;
        points[3] = 0;
        points[4] = (outputWidth) - 0;
        points[5] = (outputHeight) - 0;
        points[6] = 0;
        points[7] = (outputHeight) - 0;
        points[8] = 0;
        points[9] = 0;
    }


    /**
     * Falls back from the output to the source and then to 1, so the size is never zero after
     * release.
     */
    @Override
    public final int getHeight() {
        return outputBitmap != null ? outputBitmap.getHeight() : sourceBitmap != null ? sourceBitmap.getHeight() : 1;
    }

    @Override
    public final int getWidth() {
        return outputBitmap != null ? outputBitmap.getWidth() : sourceBitmap != null ? sourceBitmap.getWidth() : 1;
    }


    @Override
    public final Bitmap getBitmap() {
        return outputBitmap;
    }

    public final Border getBorder() {
        return border;
    }

    public final WeightedGradient getShadow() {
        return shadow;
    }


    public final PaintStyle getFillStyle() {
        return fillStyle;
    }

    /** The outline around the picture (its weight is the width). */
    public final WeightedGradient getOutlineStyle() {
        // Returns the same object as getShadow: this field drives the outline stamped in
        // renderOutput.
        return shadow;
    }

    /** The frame drawn around the picture. */
    public final Border getEffectsColor() {
        // Returns the same object as getBorder.
        return border;
    }
}
