/*
 * Renders a ShapeLayer's label into one bitmap: a background shape chosen by the layer's sides
 * value (0, 1 or 2), a tinted icon, the text with per-range spans, an optional stroked outline
 * under the text and an optional tinted, offset shadow copy behind everything. Two constructors
 * call render at once, while the bitmap constructor adopts a finished bitmap instead. render first
 * calls prepareRender to derive pixel sizes from density, then replaces the stored bitmap, resets
 * scale to 1 and rewrites corners to the new bitmap's rectangle. refresh and applyResize recycle
 * the current bitmap and render again, and draw paints the stored bitmap through the inherited
 * matrix.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

import app.drawable.Layer;
import app.drawable.ShapeLayer;
import app.editor2.LayerState;
import app.editor2.Gradient;

import app.ui.AppUtils;
import app.ui.FontManager;
import app.ui.GradientFactory;
import app.ui.FontSpan;

import app.util.FontUtils;
import androidx.core.graphics.drawable.DrawableCompat;

public final class TextSticker extends app.sticker.Layer {

    /**
     * The current rendered sticker. render swaps in a new one and recycles the old one, and draw,
     * getWidth and getHeight read it, with the size getters falling back to 1 while it is null.
     */
    public Bitmap bitmap;
    /**
     * Paint for the main text. render resets its colour, shader and shadow on every pass because
     * it is reused, and the shadow step borrows it and restores its xfermode to null and its alpha
     * to 255.
     */
    public TextPaint fillTextPaint;
    /**
     * Reused Path for the three parallelograms of the sides 2 shape; it is reset at the start of
     * render and between shapes, so no stale contours carry over.
     */
    public Path outlinePath;
    /**
     * Paint for the stroked copy of the text drawn under the fill when the style's transform
     * weight is above zero.
     */
    public TextPaint outlineTextPaint;
    /**
     * Paint for the divider line in the sides 1 shape and for the outline and fills of the sides 2
     * shape; render clears its shadow layer on each pass.
     */
    public Paint strokePaint;
    /**
     * These ratios scale density into pixel sizes: iconSize = shadowRatio * density, boxSize =
     * density * strokeRatio, extraWidth = spacingRatio * boxSize. With density 200 that gives
     * iconSize 20, boxSize 60 and extraWidth 48, the figures used in the examples below.
     */
    public float strokeRatio = 0.3f;
    public float shadowRatio = 0.1f;
    public float spacingRatio = 0.8f;
    /**
     * These three are recomputed by prepareRender at the start of every render, so a change to
     * density or to a ratio shows up on the next render.
     */
    public int iconSize;
    public int boxSize;
    public int extraWidth;

    /**
     * Tinted with the layer's fill first colour on every render and then drawn at bounds computed
     * for the current shape.
     */
    public Drawable icon;
    public final FontManager fontProvider;
    /**
     * Where the text layout's top-left sits inside the bitmap; each sides branch of render
     * overwrites it.
     */
    public Point offset = new Point();
    /**
     * Styled character ranges from x up to y, end exclusive. A colorIndex of -3, a null text or a
     * size of -1 means that span sets no colour, font or relative size respectively.
     */
    public List<LayerState> spans = new ArrayList<>();
    /**
     * Set once the first render has run.
     */
    public boolean initialized;
    /**
     * A preview render skips the outline and the shadow.
     */
    public boolean preview;

    /**
     * Adopts the caller's span list itself (the reference is assigned, not copied), builds the
     * paints and renders at once. spanList must be non-null because render iterates it.
     */
    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontManager fontProvider, ArrayList<LayerState> spanList, Drawable drawable) {
        super(shapeLayer, width, height);
        this.fontProvider = fontProvider;
        this.icon = drawable;
        this.fillTextPaint = new TextPaint(1);
        this.iconSize = (int) (this.shadowRatio * this.density);
        this.boxSize = (int) (this.density * this.strokeRatio);
        this.strokePaint = new Paint(1);
        this.extraWidth = (int) (spacingRatio * this.boxSize);
        this.outlinePath = new Path();
        this.outlineTextPaint = new TextPaint(1);
        this.spans = spanList;
        render();
        this.initialized = true;
    }

    /**
     * Same setup as the span-list constructor, but it keeps the default empty span list, so the
     * label renders with no per-range styles.
     */
    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontManager fontProvider, Drawable drawable) {
        super(shapeLayer, width, height);
        this.fontProvider = fontProvider;
        this.icon = drawable;
        this.strokePaint = new Paint(1);
        this.outlinePath = new Path();
        this.fillTextPaint = new TextPaint(1);
        this.outlineTextPaint = new TextPaint(1);
        this.iconSize = (int) (this.shadowRatio * this.density);
        this.boxSize = (int) (this.density * this.strokeRatio);
        this.extraWidth = (int) (spacingRatio * this.boxSize);
        render();
        this.initialized = true;
    }

    /**
     * Adopts an already-rendered bitmap without calling render, so offset stays at (0,0) and the
     * drawn image is exactly the one passed. bitmap must be non-null because its size is read
     * here.
     */
    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontManager fontProvider, Bitmap bitmap, Drawable drawable) {
        super(shapeLayer, width, height);
        this.fontProvider = fontProvider;
        this.fillTextPaint = new TextPaint(1);
        this.strokePaint = new Paint(1);
        this.outlinePath = new Path();
        this.outlineTextPaint = new TextPaint(1);
        this.bitmap = bitmap;
        this.iconSize = (int) (this.shadowRatio * this.density);
        this.boxSize = (int) (this.density * this.strokeRatio);
        this.extraWidth = (int) (spacingRatio * this.boxSize);
        this.icon = drawable;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        this.scale = 1.0f;
        // Corners 0 to 7 hold the bitmap's four corners clockwise from the top-left at scale 1,
        // for example (0,0), (w,0), (w,h), (0,h).
        this.corners[0] = 0.0f;
        this.corners[1] = 0.0f;
        this.corners[2] = (float) bitmapWidth;
        this.corners[3] = 0.0f;
        this.corners[4] = (float) bitmapWidth;
        this.corners[5] =  (float) bitmapHeight;
        this.corners[6] = 0.0f;
        this.corners[7] = (float) bitmapHeight;
        this.corners[8] = this.corners[0];
        this.corners[8] = 0.0f;
        initialized = true;
    }

    public final ShapeLayer getData() {
        // The base class's layer cast to ShapeLayer; any other Layer type throws
        // ClassCastException here.
        return (ShapeLayer) this.layer;
    }

    /**
     * Returns the size of the label's text block under the given layer's style, ignoring spans,
     * strikethrough, italics and the background. It resets and reconfigures fillTextPaint and
     * outlineTextPaint as a side effect.
     */
    public final Point measureLayout(ShapeLayer layer) {
        Typeface typeface;

        this.fillTextPaint.setColor(-16777216);
        this.fillTextPaint.setShader(null);
        this.fillTextPaint.clearShadowLayer();
        this.outlineTextPaint.setColor(-16777216);
        this.outlineTextPaint.setShader(null);
        this.outlineTextPaint.clearShadowLayer();

        // If font lookup throws, the bold default typeface is used, so measuring still succeeds.
        try {
            typeface = this.fontProvider.getTypeface(layer.style.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }

        this.fillTextPaint.setStyle(Paint.Style.FILL);
        this.fillTextPaint.setTextSize(layer.style.textSize * this.density);
        this.fillTextPaint.setTypeface(typeface);
        this.fillTextPaint.setFakeBoldText(layer.style.bold);
        this.fillTextPaint.setUnderlineText(layer.style.underlined);

        float measuredWidthForLabel = this.fillTextPaint.measureText(longestLine(layer.label));
        // Wrap width is the longest line's plain-text width plus half the font spacing, rounded.
        // For example 180.4 plus 24 / 2 gives 192, which leaves slack so that line is not wrapped
        // by the layout.
        int boxWidth = Math.round(measuredWidthForLabel + (this.fillTextPaint.getFontSpacing() / 2.0f));

        StaticLayout layout;
        // The Builder is used from API 23 and the older constructor below it. Both use a spacing
        // multiplier of 1, an extra spacing of 0 and include padding, so either path gives the
        // same height.
        if (Build.VERSION.SDK_INT >= 23) {
            layout = StaticLayout.Builder.obtain(layer.label, 0, layer.label.length(), this.fillTextPaint, boxWidth).setAlignment(layer.style.getAlignment()).setLineSpacing(0.0f, 1.0f).setIncludePad(true).build();
        } else {
            layout = new StaticLayout(layer.label, this.fillTextPaint, boxWidth, layer.style.getAlignment(), 1.0f, 0.0f, true);
        }

        // The layout's width is the boxWidth passed in, so x is that wrap width and y is the
        // laid-out height including padding.
        return new Point(layout.getWidth(), layout.getHeight());
    }

    public final boolean hasEffects() {
        // The two conditions here, a shadow or an outline weight above zero, are the ones under
        // which render (when not a preview) does the extra shadow and outline work.
        return ((ShapeLayer) this.layer).shadow != null || (((ShapeLayer) this.layer).style.transform != null && ((ShapeLayer) this.layer).style.transform.weight > 0.0f);
    }

    /**
     * Compares lines by character count, not by pixel width, and the first of equal-length lines
     * wins; "a\nbcd\nef" gives "bcd". An empty input splits to one empty string and returns "".
     */
    public final String longestLine(String input) {
        String[] lines = input.split("\n");
        int longestIndex = 0;

        for (int i = 1; i < lines.length; i++) {
            if (lines[longestIndex].length() < lines[i].length()) {
                longestIndex = i;
            }
        }

        // "\n\n" splits to zero elements because trailing empty strings are dropped, and this
        // guard returns "" instead of indexing an empty array.
        return lines.length == 0 ? "" : lines[longestIndex];
    }

    /**
     * Order matters here: sizes are derived first, then the fill paint is configured and the text
     * width measured, the spans and layout built, the background for sides 0, 1 or 2 drawn into a
     * new bitmap, the outline and text drawn at offset, and finally the shadow composed and the
     * result stored. sides must be 0, 1 or 2, because only those branches allocate the bitmap the
     * later steps draw into.
     */
    public final void render() {
        prepareRender();
        ShapeLayer shapeLayer = getData();
        // -16777216 is opaque black (0xFF000000), the colour the text keeps when the style has no
        // colourFill.
        this.fillTextPaint.setColor(-16777216);
        this.fillTextPaint.setShader(null);
        this.fillTextPaint.clearShadowLayer();

        Typeface typeface;
        try {
            typeface = this.fontProvider.getTypeface(shapeLayer.style.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }

        this.fillTextPaint.setStyle(Paint.Style.FILL);
        this.fillTextPaint.setTextSize(shapeLayer.style.textSize * this.density);
        this.fillTextPaint.setTypeface(typeface);
        this.fillTextPaint.setStrikeThruText(shapeLayer.style.strikethrough);
        this.fillTextPaint.setFakeBoldText(shapeLayer.style.bold);
        this.fillTextPaint.setUnderlineText(shapeLayer.style.underlined);
        float measuredWidth = this.fillTextPaint.measureText(longestLine(shapeLayer.label));
        // Uses the same width rule as measureLayout, so the two agree on the text block width for
        // the same style.
        int textWidth = Math.round(measuredWidth + (this.fillTextPaint.getFontSpacing() / 2.0f));

        Gradient fillGradient = shapeLayer.style.colorFill;
        if (fillGradient != null) {
            // When isSelectionEqual holds, only the first colour is used. Otherwise a two-colour
            // shader built across textWidth supplies the colours, while the first colour set just
            // before it still provides the paint's alpha.
            if (AppUtils.isSelectionEqual(fillGradient)) {
                this.fillTextPaint.setColor(Color.parseColor(fillGradient.getFirstColor()));
            } else {
                this.fillTextPaint.setColor(Color.parseColor(fillGradient.getFirstColor()));
                this.fillTextPaint.setShader(GradientFactory.createTwoColorGradient(textWidth, shapeLayer.opacity2, shapeLayer.style.colorFill));
            }
        }

        // A skew of -0.2 gives a slanted look; the else branch resets it to 0 because the paint
        // persists between renders.
        if (shapeLayer.style.italic) {
            this.fillTextPaint.setTextSkewX(-0.2f);
        } else {
            this.fillTextPaint.setTextSkewX(0.0f);
        }

        SpannableString spannable = new SpannableString(shapeLayer.label);

        // Each span is set over x to y with exclusive ends. A range outside the label makes
        // setSpan throw IndexOutOfBoundsException, so span offsets must stay within
        // shapeLayer.label.
        for (LayerState state : this.spans) {
            if (state.colorIndex != -3) {
                spannable.setSpan(new ForegroundColorSpan(state.colorIndex), state.x, state.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (state.text != null) {
                spannable.setSpan(new FontSpan(this.fontProvider.getTypeface(state.text)), state.x, state.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (state.size != -1.0f) {
                spannable.setSpan(new RelativeSizeSpan(state.size), state.x, state.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= 23) {
            layout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), this.fillTextPaint, textWidth).setAlignment(shapeLayer.style.getAlignment()).setLineSpacing(0.0f, 1.0f).setIncludePad(true).build();
        } else {
            layout = new StaticLayout(spannable, this.fillTextPaint, textWidth, shapeLayer.style.getAlignment(), 1.0f, 0.0f, true);
        }

        // layoutOffset is the same Point object as this.offset, so what each branch writes stays
        // on the field after render returns.
        Point layoutOffset = this.offset;
        int layoutHeight = layout.getHeight();
        this.strokePaint.clearShadowLayer();
        this.outlinePath.reset();

        int strokeLeft;
        int strokeTop;
        int strokeRight;
        int drawableSize;
        int underlineOffset;
        GradientDrawable styledDrawable;
        Canvas strokeCanvas;
        float overlap;
        Bitmap canvasBitmap = null;

        // Sides 0 draws a rectangle rounded on its right side only, with the icon on the left.
        // With boxSize 60, extraWidth 48 and textWidth 192, drawableSize is 42 and strokeRight is
        // 28, giving a 262x42 bitmap. The stroke drawable fills the whole canvas with corner
        // radius width * strokeWidth, and the gradient drawable is drawn over it, shrunk by
        // overlap.
        if (shapeLayer.sides == 0) {
            drawableSize = (int) (this.boxSize * 0.7f);
            strokeLeft = drawableSize;
            strokeTop = drawableSize;
            strokeRight = (int) (this.extraWidth * 0.6f);
            canvasBitmap = Bitmap.createBitmap(textWidth + strokeRight + strokeLeft, strokeTop, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(canvasBitmap);
            overlap = (float) ((int) (this.iconSize * 0.1f));
            underlineOffset = (int) (((float) strokeCanvas.getWidth()) * shapeLayer.strokeWidth);
            styledDrawable = FontUtils.getShapeRenderer().createGradientDrawable(shapeLayer.stroke, strokeCanvas.getWidth(), strokeCanvas.getHeight(), 0, 0);
            styledDrawable.setCornerRadius((float) underlineOffset);
            styledDrawable.draw(strokeCanvas);
            styledDrawable = FontUtils.getShapeRenderer().createGradientDrawable(shapeLayer.gradient, strokeCanvas.getWidth() - ((int) overlap), strokeCanvas.getHeight() - ((int) overlap), (int) overlap, strokeLeft);
            // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two right corners are rounded.
            styledDrawable.setCornerRadii(new float[]{0.0f, 0.0f, (float) underlineOffset, (float) underlineOffset, (float) underlineOffset, (float) underlineOffset, 0.0f, 0.0f});
            styledDrawable.draw(strokeCanvas);
            int iconCenterX = strokeLeft;
            // underlineOffset is reused here as the icon inset that centres the icon in a
            // drawableSize square: 42 * 0.5 - 20 * 0.5 = 11, giving bounds 11 to 31.
            underlineOffset = (int) (((float) drawableSize) * 0.5f - ((float) this.iconSize) * 0.5f);
            DrawableCompat.setTint(DrawableCompat.wrap(this.icon), Color.parseColor(shapeLayer.fill.getFirstColor()));
            this.icon.setBounds(underlineOffset, underlineOffset, this.iconSize + underlineOffset, this.iconSize + underlineOffset);
            this.icon.draw(strokeCanvas);
            // Centres the text on the point halfway between the left inset and the right edge:
            // (262 + 42) * 0.5 - 192 * 0.5 = 56. y is 21 minus half the layout height and goes
            // negative when the text is taller than the bitmap.
            layoutOffset.x = (int) ((((float) (canvasBitmap.getWidth() + iconCenterX)) * 0.5f) - ((float) textWidth) * 0.5f);
            layoutOffset.y = (int) (((float) canvasBitmap.getHeight()) * 0.5f - ((float) layoutHeight) * 0.5f);
        }

        // Sides 1 draws a stroked box with the icon in a left square and a slanted divider line.
        // The bitmap is boxSize + textWidth + extraWidth wide and boxSize high: 60 + 192 + 48 =
        // 300 by 60. strokeRight is 0.3 * iconSize = 6, and it shortens the drawable's height by
        // that much.
        if (shapeLayer.sides == 1) {
            strokeTop = this.boxSize + textWidth + this.extraWidth;
            canvasBitmap = Bitmap.createBitmap(strokeTop, this.boxSize, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(canvasBitmap);
            strokeRight = (int) (((float) this.iconSize) * 0.3f);
            underlineOffset = (int) (((float) strokeCanvas.getWidth()) * shapeLayer.strokeWidth);
            styledDrawable = FontUtils.getShapeRenderer().createStrokedDrawable(shapeLayer.stroke, strokeCanvas.getWidth(), strokeCanvas.getHeight() - strokeRight, strokeRight);
            styledDrawable.setCornerRadius((float) underlineOffset);
            styledDrawable.draw(strokeCanvas);
            // Centres the icon in the left boxSize square: 30 - 10 = 20, giving bounds 20 to 40 on
            // both axes.
            int iconCenterX = (int) (((float) this.boxSize) * 0.5f - ((float) this.iconSize) * 0.5f);
            DrawableCompat.setTint(DrawableCompat.wrap(this.icon), Color.parseColor(shapeLayer.fill.getFirstColor()));
            this.icon.setBounds(iconCenterX, iconCenterX, this.iconSize + iconCenterX, this.iconSize + iconCenterX);
            this.icon.draw(strokeCanvas);
            this.strokePaint.setStrokeWidth(((float) this.iconSize) * 0.1f);
            this.strokePaint.setColor(Color.parseColor(shapeLayer.stroke.getSecondColor()));
            // The divider runs from (0.7 * boxSize, bottom) to (1.2 * boxSize, top), that is from
            // (42, 60) to (72, 0), with width 0.1 * iconSize = 2 in the stroke's second colour.
            strokeCanvas.drawLine(((float) this.boxSize) * 0.7f, (float) canvasBitmap.getHeight(), ((float) this.boxSize) + (((float) this.boxSize) * 0.2f), 0.0f, this.strokePaint);
            // x is (300 + 60 * 0.8) * 0.5 - 96 = 78, which shifts the text right of centre to
            // clear the icon area. y centres the layout on the box height.
            layoutOffset.x = (int) ((((float) canvasBitmap.getWidth()) + ((float) this.boxSize) * this.spacingRatio) * 0.5f - ((float) textWidth) * 0.5f);
            layoutOffset.y = (int) (((float) this.boxSize) * 0.5f - ((float) layoutHeight) * 0.5f);
        }

        // Sides 2 draws a slanted outline stroked with the stroke gradient, then fills a left
        // parallelogram with that same shader for the icon and a right one with the layer's
        // gradient for the text. It uses the same 300x60 size as sides 1. footOffset, the
        // horizontal slant, is 0.1 * 300 = 30, the stroke width is 2 and horizontalSpan, the inner
        // inset, is 6.
        if (shapeLayer.sides == 2) {
            strokeRight = this.boxSize + textWidth + this.extraWidth;
            canvasBitmap = Bitmap.createBitmap(strokeRight, this.boxSize, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(canvasBitmap);
            int sideStrokeHorizontal = (int) (((float) this.iconSize) * 0.1f);
            int horizontalSpan = sideStrokeHorizontal * 3;
            float footOffset = ((float) strokeCanvas.getWidth()) * 0.1f;

            this.strokePaint.setStrokeWidth((float) sideStrokeHorizontal);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setShader(GradientFactory.createTwoColorGradient(canvasBitmap.getWidth(), canvasBitmap.getHeight(), shapeLayer.stroke));
            this.outlinePath.moveTo(0.0f, (float) canvasBitmap.getHeight());
            this.outlinePath.lineTo(footOffset, 0.0f);
            this.outlinePath.lineTo((float) strokeCanvas.getWidth(), 0.0f);
            this.outlinePath.lineTo(((float) strokeCanvas.getWidth()) - footOffset, (float) strokeCanvas.getHeight());
            this.outlinePath.lineTo(0.0f, (float) canvasBitmap.getHeight());
            this.outlinePath.close();
            strokeCanvas.drawPath(this.outlinePath, this.strokePaint);
            // Switching to FILL after stroking the outline makes the two inner parallelograms
            // solid; the shader stays the stroke gradient until it is replaced for the right
            // shape.
            this.strokePaint.setStyle(Paint.Style.FILL);
            this.outlinePath.reset();
            this.outlinePath.moveTo(footOffset + (((float) horizontalSpan) * 0.5f), ((float) canvasBitmap.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.lineTo(footOffset + (((float) horizontalSpan) * 0.5f), (float) horizontalSpan);
            this.outlinePath.lineTo(((float) this.boxSize) + footOffset, (float) horizontalSpan);
            this.outlinePath.lineTo((float) this.boxSize, ((float) strokeCanvas.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.lineTo((float) horizontalSpan, ((float) canvasBitmap.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.close();
            strokeCanvas.drawPath(this.outlinePath, this.strokePaint);
            this.strokePaint.setShader(GradientFactory.createTwoColorGradient(canvasBitmap.getWidth(), canvasBitmap.getHeight(), shapeLayer.gradient));
            this.outlinePath.reset();
            this.outlinePath.moveTo(((float) this.boxSize) + ((float) horizontalSpan), ((float) canvasBitmap.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.lineTo((((float) canvasBitmap.getWidth()) - footOffset) - ((float) horizontalSpan) * 0.5f, ((float) canvasBitmap.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.lineTo((((float) canvasBitmap.getWidth()) - footOffset) - ((float) horizontalSpan) * 0.5f, (float) horizontalSpan);
            this.outlinePath.lineTo(((float) this.boxSize) + footOffset + (float) horizontalSpan, (float) horizontalSpan);
            this.outlinePath.lineTo(((float) this.boxSize) + ((float) horizontalSpan), ((float) canvasBitmap.getHeight()) - ((float) horizontalSpan));
            this.outlinePath.close();
            strokeCanvas.drawPath(this.outlinePath, this.strokePaint);
            // Centres the icon horizontally on the left parallelogram's span: (6 + 60 + 30) * 0.5
            // - 10 = 38, and vertically at 30 - 10 = 20.
            strokeLeft = (int) ((horizontalSpan + this.boxSize + footOffset) * 0.5f - ((float) this.iconSize) * 0.5f);
            int iconCenterY = (int) (((float) canvasBitmap.getHeight()) * 0.5f - ((float) this.iconSize) * 0.5f);
            DrawableCompat.setTint(DrawableCompat.wrap(this.icon), Color.parseColor(shapeLayer.fill.getFirstColor()));
            this.icon.setBounds(strokeLeft, iconCenterY, this.iconSize + strokeLeft, this.iconSize + iconCenterY);
            this.icon.draw(strokeCanvas);
            // x adds spacingRatio itself to boxSize and the width: (60 + 0.8 + 300) * 0.5 - 96 =
            // 84.4, truncated to 84.
            layoutOffset.x = (int) ((this.boxSize + this.spacingRatio + ((float) canvasBitmap.getWidth())) * 0.5f - ((float) textWidth) * 0.5f);
            layoutOffset.y = (int) (((float) canvasBitmap.getHeight()) * 0.5f - ((float) layoutHeight) * 0.5f);
        }

        // A second canvas over the same bitmap draws the text on top of the background; save and
        // restore keep the translation to offset local to the text.
        Canvas layoutCanvas = new Canvas(canvasBitmap);
        layoutCanvas.save();
        layoutCanvas.translate((float) layoutOffset.x, (float) layoutOffset.y);
        // The outline is drawn before the fill, so the fill text covers the inner half of the
        // stroke and only a border of weight * density / 2 shows around each glyph.
        if (shapeLayer.style.transform != null && shapeLayer.style.transform.weight > 0.0f && !preview) {
            this.outlineTextPaint.setTextSize(this.fillTextPaint.getTextSize());
            this.outlineTextPaint.setTypeface(typeface);
            this.outlineTextPaint.setFakeBoldText(shapeLayer.style.bold);
            this.outlineTextPaint.setUnderlineText(shapeLayer.style.underlined);
            this.outlineTextPaint.setTextSkewX(this.fillTextPaint.getTextSkewX());
            this.outlineTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.outlineTextPaint.setStrokeJoin(Paint.Join.ROUND);
            this.outlineTextPaint.setStrokeCap(Paint.Cap.ROUND);
            // A round join and cap keep the stroke corners smooth on thick outlines.
            this.outlineTextPaint.setStrokeWidth(shapeLayer.style.transform.weight * this.density);
            if (shapeLayer.style.transform.gradient != null) {
                this.outlineTextPaint.setColor(Color.parseColor(shapeLayer.style.transform.gradient.getFirstColor()));
                this.outlineTextPaint.setShader(GradientFactory.createTwoColorGradient(layout.getHeight(), layout.getHeight(), shapeLayer.style.transform.gradient));
            } else {
                // Without an outline gradient the stroke is opaque black, with no shader or shadow
                // left from an earlier render.
                this.outlineTextPaint.setShader(null);
                this.outlineTextPaint.clearShadowLayer();
                this.outlineTextPaint.setColor(-16777216);
            }
            StaticLayout outlineLayout;
            if (Build.VERSION.SDK_INT >= 23) {
                // The outline layout uses the same spans, width and alignment as the fill layout,
                // so its lines fall exactly under the fill glyphs.
                outlineLayout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), this.outlineTextPaint, textWidth).setAlignment(shapeLayer.style.getAlignment()).setLineSpacing(0.0f, 1.0f).setIncludePad(true).build();
            } else {
                outlineLayout = new StaticLayout(spannable, this.outlineTextPaint, textWidth, shapeLayer.style.getAlignment(), 1.0f, 0.0f, true);
            }
            outlineLayout.draw(layoutCanvas);
        }

        layout.draw(layoutCanvas);
        layoutCanvas.restore();
        // Shadow: a tinted copy of the rendered sticker drawn offset behind the original
        if (shapeLayer.shadow != null && !preview) {
            Gradient shadowGradient = shapeLayer.shadow.fill;
            int shadowSpread = (int) (shapeLayer.shadow.spread * ((float) canvasBitmap.getWidth()));
            int shadowSoftness = (int) (shapeLayer.shadow.softness * ((float) canvasBitmap.getHeight()));
            Bitmap shadowCanvasBitmap = Bitmap.createBitmap(Math.abs(shadowSpread) + canvasBitmap.getWidth(), Math.abs(shadowSoftness) + canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int insetX = Math.max(-shadowSpread, 0);
            int insetY = Math.max(-shadowSoftness, 0);
            // SRC_IN keeps each pixel's alpha from the copy and takes its colour from the shader,
            // so filling the whole copy turns it into a silhouette of the sticker in the shadow
            // gradient.
            Bitmap overlayBitmap = canvasBitmap.copy(canvasBitmap.getConfig(), true);
            Canvas overlayCanvas = new Canvas(overlayBitmap);
            this.fillTextPaint.clearShadowLayer();
            this.fillTextPaint.setStyle(Paint.Style.FILL);
            this.fillTextPaint.setMaskFilter(null);
            this.fillTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.fillTextPaint.setShader(GradientFactory.createTwoColorGradient(overlayCanvas.getWidth(), overlayCanvas.getHeight(), shadowGradient));
            overlayCanvas.drawRect(new Rect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight()), this.fillTextPaint);
            this.fillTextPaint.setXfermode(null);
            this.fillTextPaint.setShader(GradientFactory.createTwoColorGradient(canvasBitmap.getWidth(), canvasBitmap.getHeight(), shadowGradient));
            // The shadow alpha applies only while the silhouette is drawn; it is put back to 255
            // afterwards because this paint draws the text on the next render.
            this.fillTextPaint.setAlpha(shapeLayer.shadow.alpha);
            Canvas shadowCanvas = new Canvas(shadowCanvasBitmap);
            this.fillTextPaint.setMaskFilter(null);
            // The silhouette is drawn first at the spread/softness offset, then the original on
            // top, so the shadow sits behind. Example: a 200x60 canvas with spread 0.05 and
            // softness 0.1 gives 10 and 6. The bitmap is 210x66, the insets are 0 and 0, the
            // silhouette is at (10,6) and the original at (0,0). A spread of -0.05 instead gives
            // an inset of 10, the silhouette at x 0 and the original at x 10.
            shadowCanvas.drawBitmap(overlayBitmap, (float) (shadowSpread + insetX), (float) (shadowSoftness + insetY), this.fillTextPaint);
            shadowCanvas.drawBitmap(canvasBitmap, (float) insetX, (float) insetY, null);
            this.fillTextPaint.setMaskFilter(null);
            this.fillTextPaint.setAlpha(255);

            // Both source bitmaps have been composited into shadowCanvasBitmap by now, so they are
            // recycled to free their pixel memory.
            try {
                if (!canvasBitmap.isRecycled()) {
                    canvasBitmap.recycle();
                }
                if (!overlayBitmap.isRecycled()) {
                    overlayBitmap.recycle();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }

            this.corners[0] = (float) insetX;
            this.corners[1] = (float) insetY;
            this.corners[2] = this.corners[0] + ((float) canvasBitmap.getWidth());
            this.corners[3] = this.corners[1];
            this.corners[4] = this.corners[2];
            this.corners[5] = this.corners[3] + ((float) canvasBitmap.getHeight());
            this.corners[6] = this.corners[0];
            this.corners[7] = this.corners[5];
            this.corners[8] = this.corners[0];
            this.corners[9] = this.corners[1];
            // From here on the shadowed bitmap, larger by the absolute spread and softness, is the
            // result.
            canvasBitmap = shadowCanvasBitmap;
        } else {
            this.corners[0] = 0.0f;
            this.corners[1] = 0.0f;
            this.corners[2] = (float) canvasBitmap.getWidth();
            this.corners[3] = 0.0f;
            this.corners[4] = (float) canvasBitmap.getWidth();
            this.corners[5] = (float) canvasBitmap.getHeight();
            this.corners[6] = 0.0f;
            this.corners[7] = (float) canvasBitmap.getHeight();
            this.corners[8] = 0.0f;
            this.corners[9] = 0.0f;
        }

        // Recycles the previous bitmap unless it is the new one or already recycled. refresh has
        // already nulled it, so this matters when render is called directly.
        if (!(this.bitmap == null || this.bitmap == canvasBitmap || this.bitmap.isRecycled())) {
            this.bitmap.recycle();
        }

        // The stored bitmap is reset to scale 1 and the corners are rewritten to its rectangle
        // clockwise from the top-left, with 8 and 9 repeating the first corner. A 210x66 shadowed
        // bitmap gives (0,0), (210,0), (210,66), (0,66), (0,0).
        this.bitmap = canvasBitmap;
        this.scale = 1.0f;
        this.corners[0] = 0.0f;
        this.corners[1] = 0.0f;
        this.corners[2] = (float) canvasBitmap.getWidth();
        this.corners[3] = 0.0f;
        this.corners[4] = (float) canvasBitmap.getWidth();
        this.corners[5] = (float) canvasBitmap.getHeight();
        this.corners[6] = 0.0f;
        this.corners[7] = (float) canvasBitmap.getHeight();
        this.corners[8] = 0.0f;
        this.corners[9] = 0.0f;
    }

    /**
     * Derives the icon, box and spacing sizes from density, which render() reads.
     */
    public final void prepareRender() {
        this.iconSize = (int) (this.shadowRatio * this.density);
        this.boxSize = (int) (this.density * this.strokeRatio);
        this.extraWidth = (int) (spacingRatio * this.boxSize);
    }

    /**
     * True after a scale gesture left a scale on the model.
     */
    public final boolean needsResize() {
        return this.model.scaleX != 1.0f || this.model.scaleY != 1.0f;
    }

    /**
     * Bakes the gesture's scale into the sizes: density grows by it, the model scale goes back to
     * 1 and the sticker is rendered again at the new size.
     */
    public final void applyResize() {
        // Only scaleX is applied to the base size, and it is read before resetScale clears it;
        // scaleY plays no part in the new size.
        setBaseSize(this.baseSize * this.model.scaleX);
        this.model.resetScale();
        refresh();
    }

    /**
     * The bitmap is recycled and nulled before render, so render sees no previous bitmap, and draw
     * skips drawing if render throws.
     */
    public final void refresh() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        render();
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Draws nothing while the bitmap is null, for example after release; otherwise it draws
        // through the inherited matrix with the caller's paint.
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.matrix, paint);
        }
    }

    @Override
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public final Layer getSticker() {
        // Returns the same object as getData, typed as the base Layer.
        return (ShapeLayer) this.layer;
    }

    /** The button's box is its own drawing (width and height are the canvas size). */
    @Override
    public final int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : 1;
    }

    @Override
    public final int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 1;
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return this.bitmap;
    }

    @Override
    public final int getBitmapWidth() {
        // After render or the bitmap constructor corners[1] is 0, so this is corners[2], the
        // bitmap width, for example 300.
        return this.corners != null ? (int) (this.corners[2] - this.corners[1]) : 0;
    }

    @Override
    public final int getBitmapHeight() {
        // corners[3] is 0 in every state that render or the bitmap constructor leaves behind, so
        // this is the bitmap height from corners[5].
        return this.corners != null ? (int) (this.corners[5] - this.corners[3]) : 0;
    }

    @Override
    public final void release() {
        // Recycles the bitmap and drops fillTextPaint, outlinePath and strokePaint, while
        // outlineTextPaint and icon stay set. Clearing spans also empties the list given to the
        // span-list constructor, since the field holds that same list.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.fillTextPaint = null;
        this.outlinePath = null;
        this.strokePaint = null;
        if (this.spans != null) {
            this.spans.clear();
        }
    }

    /** getData under the name the colour picker uses: the button's model and its styles. */
    public final ShapeLayer getBorder() {
        return getData();
    }
}
