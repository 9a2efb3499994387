/*
 * Replaces a range of text with a custom drawing: an optional background box, a coloured shape or
 * glyph, and a label cut from the spanned text. The LayerState in mark picks the layout. Its text
 * is checked first for one fixed string. Otherwise getStartIndex picks among seven shape layouts
 * (filled or outlined circle, square, rounded square and two eight-pointed figures), then more
 * text matches pick glyph-and-label layouts, with a fallback after that. Colours also come from
 * mark, and -3 in an int colour field skips that colouring step. draw changes the caller's Paint
 * as it goes and puts back its text size, colour and shader at the end, also after a caught
 * exception, while getSize reserves the span's plain measured width.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;
import app.editor.UiHelper;
import app.editor2.LayerState;

/**
 * Nothing from mark is cached: its getters are called afresh on each draw, so the span's look
 * follows whatever mark returns at draw time.
 */
public final class TajweedSpan extends ReplacementSpan {

    /**
     * The reference can't be reassigned. Its getters choose the branch, the background, the shape
     * colour or gradient and the label colour.
     */
    public final LayerState mark;

    /**
     * Stores the state as given. A null mark makes the first getText call in draw throw inside the
     * try, so nothing span-specific is drawn and the paint is still put back.
     */
    public TajweedSpan(LayerState mark) {

        this.mark = mark;
    }

    /**
     * The layout calls this with the span's range start to end of text, the left edge x, the
     * line's top and bottom, and the baseline y. A branch measures with the paint, may fill a
     * background box, then draws a shape or glyph and a label. Several branches scale the text
     * size first, so widths measured here can differ from the plain width getSize reserved.
     */
    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // Colour and shader are saved so that each background step and the final restore can give
        // back the caller's paint.
        int color = paint.getColor();
        Shader shader = paint.getShader();

        float textSize = paint.getTextSize();
        // textSize itself is overwritten by the shrink loops below, so the untouched value is kept
        // apart for the final restore.
        final float savedTextSize = textSize;

        // Exceptions from here on are caught, such as a bad colour string in Color.parseColor or a
        // substring whose start passes end. The span then draws only partly and the rest of the
        // text still draws.
        try {
            // A match on this string comes before any getStartIndex check; all other layouts are
            // chosen in the else branch.
            if (mark.getText() != null && mark.getText().equals("في القرآن")) {
                // The fixed pair is measured at 93% of the size. For size 40 that is 37.2, and the
                // resulting width sizes both the background box and the gradient.
                paint.setTextSize(0.93f * textSize);
                float width;
                float centerX;

                // The two characters of this literal enclose the label drawn at the end of this
                // branch.
                String forDraw = "\uFD3E\uFD3F";

                width = paint.measureText(forDraw);
                // -3 means no background. Any other value is the fill colour. The shader is
                // cleared so the box is one solid colour, then colour and shader go back to the
                // caller's so the next step starts from them.
                if (mark.getState() != -3) {
                    paint.setShader(null);
                    paint.setColor(mark.getState());
                    canvas.drawRect(new RectF(x, top, x + width, bottom), paint);
                    paint.setColor(color);
                    paint.setShader(shader);
                }

                // A gradient wins over getColorIndex. Its first colour is set as well, and the
                // shader is built for the measured width and getLastValue. With neither set, the
                // caller's colour and shader stay.
                if (mark.getGradient() != null) {
                    paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                    paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), width, mark.getLastValue()));
                } else if (mark.getColorIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(mark.getColorIndex());
                }
                // Drawing uses 88%, below the 93% used for measuring, so the drawn text is
                // narrower than the measured box; for size 40 that is 35.2.
                paint.setTextSize(0.88f * textSize);

                // The span text loses its first and last characters, which the two fixed
                // characters replace. A span of fewer than two characters makes substring throw,
                // and the exception is caught.
                centerX = x;
                canvas.drawText("\uFD3E" + text.toString().substring(start + 1, end - 1) + "\uFD3F", centerX, y, paint);
            } else {
                // Layout 1 is a filled circle with a label inside. Glyph and label start at 85% of
                // the size, so 40 becomes 34.
                if (mark.getStartIndex() == 1) {
                    paint.setTextSize(0.85f * textSize);
                    float widthJim;
                    float centerX;


                    // widthJim is the width of one fixed glyph at 85% size. It bounds the
                    // background box, the shape size and the gradient, while width, the whole
                    // span, only places the centre.
                    widthJim = paint.measureText("\u06DD");
                    float width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + widthJim, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    // centerX is derived from x and the span width through UiHelper.sumTimesScale
                    // with factor 0.5. Circle and label are both centred on it.
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);

                    // The shape is centred on the middle of the line box, while the label below is
                    // drawn on the baseline y.
                    float centerY = (top + bottom) * 0.5f;

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), widthJim, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    } else {
                        // With no gradient and no colour index the circle takes the caller's
                        // colour.
                        paint.setColor(color);
                    }

                    // The label is the span text after its first two characters. Exactly two
                    // characters give an empty label, and fewer make substring throw, which is
                    // caught.
                    String vaniString = text.toString().substring(start + 2, end);

                    // The radius is the smaller of glyph width and line height times a factor:
                    // 0.38 for a three-character label, 0.34 otherwise. For glyph width 30, line
                    // height 50 and label length 2: min(10.2, 17) = 10.2.
                    float radius = Math.min(widthJim * (vaniString.length() != 3 ? 0.34f : 0.38f), (bottom - top) * (vaniString.length() != 3 ? .34f : .38f));
                    canvas.drawCircle(centerX, centerY, radius, paint);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), widthJim, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                        // Without a secondary gradient the label contrasts with the circle. The
                        // paint still holds the circle's colour here, and the label turns black
                        // when AppUtils.getRedChannel of that colour is above 95, white otherwise.
                        paint.setColor(AppUtils.getRedChannel(paint.getColor()) > 95 ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    }
                    // The radius is enlarged to become the label's fitting limit: 10.2 times 1.2
                    // gives 12.24 in the example, and three-character labels use 1.4.
                    radius *= vaniString.length() != 3 ? 1.2f : 1.4f;
                    Rect bounds = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), bounds);

                    // The label's bounds must fit within this one radius in both directions, not
                    // within the full diameter.
                    float maxWidth = radius;
                    float maxHeight = radius;

                    // Lowers the size by 0.1 per pass and measures again until both width and
                    // height fit. The reduced size stays on the paint until the restore after the
                    // try.
                    while (bounds.width() > maxWidth || bounds.height() > maxHeight) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), bounds);
                    }

                    // The label is centred horizontally by its advance width. Vertically it sits
                    // on the baseline, not at centerY.
                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 2) {
                    float widthJim;
                    float centerX;
                    paint.setTextSize(0.85f * textSize);
                    Paint.Style oldStyle = paint.getStyle();
                    float oldStrokeWidth = paint.getStrokeWidth();

                    widthJim = paint.measureText("\u06DD");
                    // rectWidth, the whole span's width, only feeds the centre; the box, radius
                    // and gradient use widthJim.
                    float rectWidth = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + widthJim, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), widthJim, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    centerX = UiHelper.sumTimesScale(x, rectWidth, x, 0.5f);

                    float centerY = (top + bottom) * 0.5f;

                    // With STROKE, drawCircle draws a ring instead of a disc.
                    paint.setStyle(Paint.Style.STROKE);

                    String vaniString = text.toString().substring(start + 2, end);

                    float radius = Math.min(widthJim * (vaniString.length() != 3 ? 0.34f : 0.38f), (bottom - top) * (vaniString.length() != 3 ? .34f : .38f));

                    // The stroke is 10% of the radius, so radius 10.2 gives a ring 1.02 wide.
                    paint.setStrokeWidth(radius * 0.1f);
                    canvas.drawCircle(centerX, centerY, radius, paint);

                    // Averages the ring's outer left and right edges; the two edges sit equally
                    // around centerX, so the result is the same centre.
                    centerX = (centerX - radius - paint.getStrokeWidth() + centerX + radius + paint.getStrokeWidth()) * 0.5f;

                    // Putting style and width back here makes the label draw filled rather than
                    // outlined.
                    paint.setStyle(oldStyle);
                    paint.setStrokeWidth(oldStrokeWidth);


                    // No contrast colour in this layout. Without a secondary gradient the label
                    // keeps the paint's current colour, the ring's, with the shader cleared.
                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), widthJim, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }

                    // Same fitting limit as layout 1: the enlarged radius caps both label width
                    // and height.
                    radius *= (vaniString.length() != 3 ? 1.2f : 1.4f);
                    Rect b = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    float bw = radius;
                    float bh = radius;

                    while (b.width() > bw || b.height() > bh) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    }

                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 6) {
                    paint.setTextSize(0.85f * textSize);
                    float jimWidth;
                    float width;
                    float centerX;


                    jimWidth = paint.measureText("\u06DD");
                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + jimWidth, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);

                    // The label again drops the first two characters of the span.
                    String vaniString = text.toString().substring(start + 2, end);

                    float centerY = (top + bottom) * 0.5f;

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), jimWidth, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    } else {
                        paint.setColor(color);
                    }

                    // Factors here are 0.3 and 0.34. For glyph width 30, line height 50 and label
                    // length 2: min(9, 15) = 9, so the square's side is 18 and the turned corners
                    // reach about 12.7 from the centre.
                    float radius = Math.min(jimWidth * (vaniString.length() != 3 ? 0.3f : 0.34f), (bottom - top) * (vaniString.length() != 3 ? 0.3f : 0.34f));

                    // A square drawn once straight and once turned by 45 degrees
                    RectF rRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, radius + centerY);
                    canvas.drawRect(rRectF, paint);
                    // save and restore wrap the rotation so that only the second square is turned
                    // and later drawing uses the plain canvas.
                    canvas.save();
                    canvas.rotate(45.0f, centerX, centerY);
                    canvas.drawRect(rRectF, paint);
                    canvas.restore();

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), jimWidth, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                        // The contrast rule matches layout 1: black over a shape whose
                        // AppUtils.getRedChannel value is above 95, white otherwise.
                        paint.setColor(AppUtils.getRedChannel(paint.getColor()) > 95 ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    }


                    Rect b = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), b);

                    // The label must fit in 80% of the unturned square's side, 14.4 for side 18.
                    float bw = rRectF.width() * 0.8f;
                    float bh = rRectF.height() * 0.8f;

                    while (b.width() > bw || b.height() > bh) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    }
                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 8) {
                    paint.setTextSize(0.85f * textSize);
                    float jimWidth;
                    float width;
                    float centerX;


                    jimWidth = paint.measureText("\u06DD");
                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + jimWidth, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);

                    String vaniString = text.toString().substring(start + 2, end);

                    float centerY = (top + bottom) * 0.5f;

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), jimWidth, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    } else {
                        paint.setColor(color);
                    }

                    float radius = Math.min(jimWidth * (vaniString.length() != 3 ? 0.3f : 0.34f), (bottom - top) * (vaniString.length() != 3 ? 0.3f : 0.34f));

                    // A rounded square drawn once straight and once turned by 45 degrees
                    RectF rRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, radius + centerY);
                    // Corner radius is 20% of the side for the straight square and 10% for the
                    // turned one; side 18 gives 3.6 and 1.8.
                    float corner = rRectF.width() * 0.2f;
                    canvas.drawRoundRect(rRectF, corner, corner, paint);
                    canvas.save();
                    canvas.rotate(45.0f, centerX, centerY);
                    float rotatedCorner = rRectF.width() * 0.1f;
                    canvas.drawRoundRect(rRectF, rotatedCorner, rotatedCorner, paint);
                    canvas.restore();

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), jimWidth, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                        paint.setColor(AppUtils.getRedChannel(paint.getColor()) > 95 ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    }


                    Rect b = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), b);

                    // The label fits within 80% of the side, as in layout 6.
                    float bw = rRectF.width() * 0.8f;
                    float bh = rRectF.height() * 0.8f;

                    while (b.width() > bw || b.height() > bh) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    }
                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 3) {
                    paint.setTextSize(0.85f * textSize);
                    float jimWidth;
                    float width;
                    float centerX;


                    jimWidth = paint.measureText("\u06DD");
                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + jimWidth, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);


                    String vaniString = text.toString();

                    // Same label as the other shape layouts: the span text after two characters.
                    vaniString = vaniString.substring(start + 2, end);

                    float centerY = (top + bottom) * 0.5f;

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), jimWidth, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    } else {
                        paint.setColor(color);
                    }

                    float radius = Math.min(jimWidth * (vaniString.length() != 3 ? 0.34f : 0.38f), (bottom - top) * (vaniString.length() != 3 ? 0.34f : 0.38f));

                    RectF rRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                    canvas.drawRect(rRectF, paint);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), jimWidth, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                        paint.setColor(AppUtils.getRedChannel(paint.getColor()) > 95 ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    }


                    Rect b = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), b);

                    // The label must fit within 80% of the side, 16.32 for side 20.4.
                    float bw = rRectF.width() * 0.8f;
                    float bh = rRectF.height() * 0.8f;

                    while (b.width() > bw || b.height() > bh) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    }
                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 4) {
                    paint.setTextSize(0.85f * textSize);
                    float jimWidth;
                    float width;
                    float centerX;


                    jimWidth = paint.measureText("\u06DD");
                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + jimWidth, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);


                    String vaniString = text.toString();

                    vaniString = vaniString.substring(start + 2, end);

                    float centerY = (top + bottom) * 0.5f;

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), jimWidth, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    } else {
                        paint.setColor(color);
                    }

                    float roundRectRadius = Math.min(jimWidth * (vaniString.length() != 3 ? 0.34f : 0.38f), (bottom - top) * (vaniString.length() != 3 ? 0.34f : 0.38f));

                    // Create RectF for the text box area
                    RectF textBoxRect = new RectF(
                            centerX - roundRectRadius,
                            centerY - roundRectRadius,
                            centerX + roundRectRadius,
                            centerY + roundRectRadius
                    );

                    // This value is used as the corner radius and is 10% of the side; side 20.4
                    // gives 2.04.
                    float strokeWidth = 0.1f * textBoxRect.width();

                    canvas.drawRoundRect(textBoxRect, strokeWidth, strokeWidth, paint);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), jimWidth, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                        // Same contrast rule as the other filled shapes, taken from the square's
                        // colour.
                        paint.setColor(AppUtils.getRedChannel(paint.getColor()) > 95 ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    }


                    Rect bounds = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), bounds);

                    // The label must fit within 80% of the box's side.
                    float maxWidth = textBoxRect.width() * 0.8f;
                    float maxHeight = textBoxRect.height() * 0.8f;

                    while (bounds.width() > maxWidth || bounds.height() > maxHeight) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), bounds);
                    }
                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);
                } else if (mark.getStartIndex() == 5) {
                    paint.setTextSize(0.85f * textSize);
                    float jimWidth;
                    float width;
                    float centerX;

                    Paint.Style oldStyle = paint.getStyle();
                    float oldStrokeWidth = paint.getStrokeWidth();

                    jimWidth = paint.measureText("\u06DD");
                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + jimWidth, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), jimWidth, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);


                    String vaniString = text.toString();

                    vaniString = vaniString.substring(start + 2, end);


                    float centerY = (top + bottom) * 0.5f;

                    float radius = Math.min(jimWidth * (vaniString.length() != 3 ? 0.34f : 0.38f), (bottom - top) * (vaniString.length() != 3 ? 0.34f : 0.38f));
                    RectF rRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

                    // The stroke is 3.2% of the line height, so height 50 gives 1.6. It follows
                    // the line height, while layout 2 scales its stroke with the radius.
                    float thickness = 0.32f * (bottom - top) * 0.1f;

                    paint.setStrokeWidth(thickness);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rRectF, paint);

                    // Putting style and width back before the label keeps the label filled.
                    paint.setStyle(oldStyle);
                    paint.setStrokeWidth(oldStrokeWidth);

                    // As in layout 2 there is no contrast colour: without a secondary gradient the
                    // label keeps the outline's colour.
                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), jimWidth, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }

                    Rect b = new Rect();
                    paint.getTextBounds(vaniString, 0, vaniString.length(), b);

                    // The label must fit within 80% of the square's side.
                    float bw = rRectF.width() * 0.8f;
                    float bh = rRectF.height() * 0.8f;

                    while (b.width() > bw || b.height() > bh) {
                        textSize = paint.getTextSize() - 0.1f;
                        paint.setTextSize(textSize);
                        paint.getTextBounds(vaniString, 0, vaniString.length(), b);
                    }

                    canvas.drawText(vaniString, centerX - paint.measureText(vaniString) * 0.5f, y, paint);

                } else if (mark.getText() != null && (mark.getText().equals("نور الهدى") || mark.getText().equals("خط القرآن طه"))) {
                    float widthJim;
                    float centerX;

                    String vaniString = text.toString().substring(start, end);

                    widthJim = paint.measureText(vaniString);

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + widthJim, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), widthJim, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    // The glyph and the label are both centred on this point.
                    centerX = UiHelper.sumTimesScale(x, widthJim, x, 0.5f);

                    float jimWidth = paint.measureText("\u06DD");
                    canvas.drawText("\u06DD", centerX - jimWidth * 0.5f, y, paint);

                    // The label is drawn at 80% of the original size, 32 for 40. It is the span
                    // text minus its first character and shares the glyph's baseline.
                    paint.setTextSize(0.8f * textSize);
                    String secondaryText = text.toString().substring(start + 1, end);
                    float secondaryTextSize = paint.measureText(secondaryText);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), widthJim, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }
                    canvas.drawText(secondaryText, centerX - secondaryTextSize * 0.5f, y, paint);
                } else if (mark.getText() != null && (mark.getText().equals("خط ورش") || mark.getText().equals("خط حفص") || mark.getText().equals("خط القران-اميري"))) {
                    float widthJim;

                    String vaniString = text.toString().substring(start, end);

                    widthJim = paint.measureText(vaniString);

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + widthJim, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), widthJim, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    canvas.drawText(vaniString, x, y, paint);
                } else if (mark.getText() != null && mark.getText().equals("كتاب")) {
                    float width;
                    float centerX;


                    // The zero start value is replaced by the glyph's measured width before it is
                    // read.
                    float jimWidth = 0;
                    String vaniString = text.toString();


                    width = paint.measureText(vaniString.substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + width, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }


                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), width, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);


                    // No scaling has happened in this branch, so the glyph is measured and drawn
                    // at the caller's size.
                    jimWidth = paint.measureText("\u06DD");
                    canvas.drawText("\u06DD", centerX - jimWidth * 0.5f, y, paint);

                    String secondaryText = vaniString.substring(start + 1, end);

                    // The label is half the current, unscaled size, so 40 becomes 20.
                    paint.setTextSize(0.5f * paint.getTextSize());
                    float secondaryTextSize = paint.measureText(secondaryText);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), width, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }
                    // The label is raised above the baseline by a fifth of the glyph width; a
                    // glyph 30 wide lifts it by 6.
                    canvas.drawText(secondaryText, centerX - secondaryTextSize * 0.5f, y - (jimWidth * 0.2f), paint);
                } else if (mark.getText() != null && (mark.getText().equals("قالون") || mark.getText().equals("نستعليق"))) {
                    float width;
                    float centerX;


                    float jimWidth = 0;
                    String vaniString = text.toString();

                    width = paint.measureText(vaniString.substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + width, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }


                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), width, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }

                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);

                    jimWidth = paint.measureText("\u06DD");
                    canvas.drawText("\u06DD", centerX - jimWidth * 0.5f, y, paint);

                    // A span of fewer than two characters makes this substring throw, and the
                    // exception is caught.
                    String newText = vaniString.substring(start + 2, end);
                    float newTextWidth = paint.measureText(newText);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), width, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }
                    canvas.drawText(newText, centerX - newTextWidth * 0.5f, y, paint);
                } else {
                    float jimWidth;
                    float width;
                    float centerX;


                    width = paint.measureText(text.toString().substring(start, end));

                    if (mark.getState() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getState());
                        canvas.drawRect(new RectF(x, top, x + width, bottom), paint);
                        paint.setColor(color);
                        paint.setShader(shader);
                    }

                    if (mark.getGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getGradient(), width, mark.getLastValue()));
                    } else if (mark.getColorIndex() != -3) {
                        paint.setShader(null);
                        paint.setColor(mark.getColorIndex());
                    }
                    centerX = UiHelper.sumTimesScale(x, width, x, 0.5f);

                    jimWidth = paint.measureText("\u06DD");
                    canvas.drawText("\u06DD", centerX - jimWidth * 0.5f, y, paint);

                    // A span of one character gives an empty label. An empty span makes substring
                    // throw, and the exception is caught.
                    String vaniString = text.toString().substring(start + 1, end);

                    float vaniWidth = paint.measureText(vaniString);

                    if (mark.getSecondaryGradient() != null) {
                        paint.setColor(Color.parseColor(mark.getSecondaryGradient().getFirstColor()));
                        paint.setShader(GradientFactory.createAngledGradient(mark.getSecondaryGradient(), width, mark.getLastValue()));
                    } else {
                        paint.setShader(null);
                    }
                    canvas.drawText(vaniString, centerX - vaniWidth * 0.5f, y, paint);
                }
            }
        } catch (Exception e) {
            // The exception is only printed and not rethrown, so drawing goes on with the restore
            // below.
            e.printStackTrace();
        }
        // Puts back the three values saved at the top; style and stroke width are restored inside
        // the layouts that change them.
        paint.setTextSize(savedTextSize);
        paint.setColor(color);
        paint.setShader(shader);
    }

    /**
     * The reserved width is the span text's advance at the paint's own size, rounded; for example
     * 47.6 becomes 48. fm is left unchanged, so line height follows the paint's font metrics. draw
     * centres its shapes within this width, while its background boxes start at x and use their
     * own measured width.
     */
    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Calculate text width normally without scaling
        return Math.round(paint.measureText(text, start, end));
    }


}
