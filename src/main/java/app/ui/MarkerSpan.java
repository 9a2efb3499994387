/*
 * Replaces a run of text with a decorative marker whose shape is chosen by the style string. The
 * shapes are circles, rectangles, rounded or square eight-pointed stars built from a square and
 * its 45-degree rotation, or a glyph drawn as text. As a ReplacementSpan, draw paints only the
 * marker, not the covered characters, while getSize reserves the covered text's width so layout
 * spacing is unchanged. Each shape is centred horizontally on the run and vertically on the line
 * box. Text size, color and shader are restored before returning.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import app.editor.UiHelper;

public final class MarkerSpan extends ReplacementSpan {
    /**
     * Compared exactly against the case labels in draw; any other value reaches the default
     * branch.
     */
    public String style;

    public MarkerSpan(String quranicPanleSetting) {
        this.style = quranicPanleSetting;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Saved so they can be put back at the end, keeping later text drawn with the same Paint
        // unaffected.
        int color = paint.getColor();
        Shader shader = paint.getShader();
        float textSize = paint.getTextSize();
        switch (this.style) {
            case "CIRCLE_OUTLINE": {
                Paint.Style paintStyle = paint.getStyle();
                float strokeWidth = paint.getStrokeWidth();
                // (width + 2x) / 2 equals x + width / 2, the run's horizontal middle. For x 10,
                // width 40, top 0 and bottom 50, the centre is (30, 25), the radius 26 and the
                // stroke 2.6.
                float centerX = (paint.measureText(text.toString().substring(start, end)) + x + x) * 0.5F;
                paint.setStyle(Paint.Style.STROKE);
                // A radius of 52% of the line height makes the circle slightly taller than the
                // line box.
                float radius = (bottom - top) * 0.52F;
                paint.setStrokeWidth(0.1F * radius);
                canvas.drawCircle(centerX, (top + bottom) * 0.5F, radius, paint);
                // Style and stroke width must be restored here because the reset after the switch
                // does not cover them.
                paint.setStyle(paintStyle);
                paint.setStrokeWidth(strokeWidth);
                break;
            }
            case "UNROUND_START_fill": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float centerY = (top + bottom) * 0.5F;
                // The square's half side is 88% of the text width; for a width of 50, half is 44
                // and the square is 88 wide.
                float half = width * 0.88F;
                // Drawing the square, then the same square rotated 45 degrees about its centre,
                // gives an eight-pointed star; save and restore keep the rotation from reaching
                // later drawing.
                RectF rect = new RectF(centerX - half, centerY - half, centerX + half, half + centerY);
                canvas.drawRect(rect, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRect(rect, paint);
                canvas.restore();
                break;
            }
            case "UNROUND_START_stroke": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float centerY = (top + bottom) * 0.5F;
                float half = width * 0.88F;
                RectF rect = new RectF(centerX - half, centerY - half, centerX + half, half + centerY);
                Paint.Style paintStyle = paint.getStyle();
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is a quarter of the square's side, 22 for an 88-wide square, and half
                // of it lies outside the square's edge.
                paint.setStrokeWidth(rect.width() * 0.25F);
                canvas.drawRect(rect, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRect(rect, paint);
                canvas.restore();
                // Punch the inner star out again
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0.0F);
                canvas.drawRect(rect, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRect(rect, paint);
                canvas.restore();
                paint.setXfermode(null);
                paint.setStyle(paintStyle);
                break;
            }
            case "RECT_OUTLINE": {
                Paint.Style paintStyle = paint.getStyle();
                float strokeWidth = paint.getStrokeWidth();
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                // Unlike the star cases, the height comes from the line box (80% of bottom minus
                // top), while the width still extends 88% of the text width either side of centre.
                float halfHeight = (bottom - top) * 0.4F;
                float centerY = (top + bottom) * 0.5F;
                float halfWidth = width * 0.88F;
                RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                paint.setStrokeWidth(halfHeight * 0.1F);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
                paint.setStyle(paintStyle);
                paint.setStrokeWidth(strokeWidth);
                break;
            }
            case "ROUND_START_fill": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float centerY = (top + bottom) * 0.5F;
                float half = width * 0.88F;
                RectF rect = new RectF(centerX - half, centerY - half, centerX + half, half + centerY);
                // The corner radius is a tenth of the side, 8.8 for an 88-wide square.
                float radius = rect.width() * 0.1F;
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
                break;
            }
            case "RECT": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float halfHeight = (bottom - top) * 0.4F;
                float centerY = (top + bottom) * 0.5F;
                float halfWidth = width * 0.88F;
                // Drawn in the paint's current style, so a filled paint gives a solid rectangle.
                canvas.drawRect(new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), paint);
                break;
            }
            case "ROUND_START_stroke": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float centerY = (top + bottom) * 0.5F;
                float half = width * 0.88F;
                RectF rect = new RectF(centerX - half, centerY - half, centerX + half, half + centerY);
                float radius = rect.width() * 0.1F;
                Paint.Style paintStyle = paint.getStyle();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(rect.width() * 0.25F);
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
                // Punch the inner star out again
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0.0F);
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.save();
                canvas.rotate(45.0F, centerX, centerY);
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
                paint.setXfermode(null);
                paint.setStyle(paintStyle);
                break;
            }
            case "في القرآن": {
                // Draws a fixed two-character string at the run's origin and baseline, at the
                // paint's current size, instead of a shape.
                canvas.drawText("\ufd3e\ufd3f", x, y, paint);
                break;
            }
            case "RECT_ROUND": {
                float width = paint.measureText(text.toString().substring(start, end));
                float centerX = UiHelper.sumTimesScale(x, width, x, 0.5F);
                float halfHeight = (bottom - top) * 0.4F;
                float centerY = (top + bottom) * 0.5F;
                float halfWidth = width * 0.88F;
                RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                // Corner radii are 5% of the rect's width and height, wherever it sits.
                // For example, width 200 and height 80 give radii 10 and 4.
                canvas.drawRoundRect(rect, rect.width() * 0.05F, rect.height() * 0.05F, paint);
                break;
            }
            case "CIRCLE":
                // Filled version of CIRCLE_OUTLINE, with the same centre and radius.
                canvas.drawCircle((paint.measureText(text.toString().substring(start, end)) + x + x) * 0.5F,
                        (top + bottom) * 0.5F, (bottom - top) * 0.52F, paint);
                break;
            default: {
                float width = paint.measureText(text.toString().substring(start, end));
                // The mark's width is measured at the original text size, before any enlargement
                // below.
                float markWidth = paint.measureText("۝");
                float center = UiHelper.sumTimesScale(width, x, x, 0.5F);
                // This style draws the mark at the current size; every other unmatched style draws
                // it 20% larger, so a size of 50 becomes 60.
                if (this.style.equals("نور الهدى")) {
                    canvas.drawText("۝", center - markWidth * 0.5F, y, paint);
                    break;
                }
                paint.setTextSize(0.2F * textSize + textSize);
                canvas.drawText("۝", center - markWidth * 0.5F, y, paint);
                break;
            }
        }
        // The text size may have been enlarged in the default branch, so it is put back along with
        // the color and shader.
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setShader(shader);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        // Returns the rounded measured width of the covered text; fontMetrics is left untouched,
        // so the span does not change the line height.
        return Math.round(paint.measureText(text, start, end));
    }


}
