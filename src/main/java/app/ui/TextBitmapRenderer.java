/*
 * Renders a ShapeLayer's label into a new bitmap that combines a shaped badge background, a tinted
 * icon and the text, arranged by the layer's sides value. The constructor derives every size from
 * the shorter view dimension. Each render call first configures textPaint and a StaticLayout, then
 * lets a sides branch size the bitmap, draw the badge and icon and set offset. The text, with an
 * optional outline, is drawn last at that offset. All calls share the paint, path and offset
 * fields.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.graphics.drawable.DrawableCompat;
import app.util.FontUtils;
import app.drawable.Shadow;
import app.drawable.ShapeLayer;
import app.editor2.Gradient;

/**
 * Draws a text layer onto a shaped badge with an icon, for badge type (sides) 0, 1 or 2.
 */
public final class TextBitmapRenderer {
    /**
     * Supplies the typeface for the layer's font name.
     */
    public final FontManager owner;

    /**
     * All sizes scale from unit, the shorter side. For w 1000 and h 500, unit is 500, padding 50,
     * iconSize 150 and iconGap 120.
     */
    public TextBitmapRenderer(FontManager m, int w, int h) {
        this.owner = m;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        path = new Path();

        this.textPaint.setStyle(Paint.Style.FILL);

        this.unit = Math.min(h, w);
        this.padding = (int) (unit * 0.1f);
        this.iconSize = (int) (unit * 0.3f);
        this.iconGap = (int) (iconSize * 0.8f);
    }

    public int padding, iconSize, iconGap;

    public StaticLayout textLayout;

    public Drawable background;
    public int unit;

    public TextPaint textPaint;
    public Paint strokePaint;
    public TextPaint shadowPaint;
    public Path path;

    /**
     * Top-left corner of the text in the bitmap; each sides branch rewrites it.
     */
    public Point offset = new Point();

    /**
     * Only sides 0, 1 or 2 creates a bitmap; any other value leaves it null for the Canvas
     * below. The background drawable is tinted and its bounds are changed.
     */
    public final Bitmap render(ShapeLayer layer, Drawable background) {
        Bitmap bitmap = null;
        this.background = background;
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        // textSize is a fraction of unit, so 0.2 with unit 500 gives 100 px.
        textPaint.setTextSize(layer.style.textSize * unit);
        textPaint.setTypeface(owner.getTypeface(layer.style.fontName));
        textPaint.setFakeBoldText(layer.style.bold);
        textPaint.setUnderlineText(layer.style.underlined);

        float width = textPaint.measureText(layer.label);
        // For example, 300 px measured plus half of 40 px spacing gives 320. This width sizes the
        // layout and every bitmap.
        int textWidth = Math.round(width + textPaint.getFontSpacing() / 2);

        final Gradient gradient = layer.style.colorFill;
        if (gradient != null) {
            // When AppUtils.isSelectionEqual accepts the gradient, the text is its solid first
            // color. Otherwise a two-color shader spans textWidth by one line of height.
            if (AppUtils.isSelectionEqual(gradient)) {
                textPaint.setColor(Color.parseColor(gradient.getFirstColor()));
            } else {
                Paint tp = textPaint;
                tp.setShader(GradientFactory.createTwoColorGradient(
                        textWidth,
                        (int) tp.getFontSpacing(),
                        layer.style.colorFill));
            }
        }

        if (layer.style.italic) {
            textPaint.setTextSkewX(-.2f);
        } else {
            textPaint.setTextSkewX(0);
        }

        final Shadow shadow = layer.shadow;
        if (shadow != null) {
            textPaint.setStrokeWidth(textWidth * 0.01f);
            // setShadowLayer takes radius, dx, dy and color. So thickness is the blur radius, and
            // spread and softness are the x and y offsets.
            textPaint.setShadowLayer(shadow.thickness, shadow.spread, shadow.softness, Color.parseColor(shadow.fill.getFirstColor()));
        }


        // Uses a spacing multiplier of 1 with no extra spacing; text wider than textWidth wraps
        // and raises textHeight_.
        this.textLayout = new StaticLayout(layer.label, textPaint, textWidth, layer.style.getAlignment(), 1f, 0, true);

        final int textWidth_= textWidth;
        final int textHeight_ = textLayout.getHeight();

        final Gradient stroke = layer.stroke;

        // strokePaint and path are reused between calls. Only their shadow layer and contents are
        // reset here; style, width, color and shader keep what an earlier call set.
        strokePaint.clearShadowLayer();
        path.reset();

        // For iconSize 150, iconGap 120 and 320 px of text, heightCircle is 105 and gap 72, giving
        // a 497 x 105 bitmap.
        if (layer.sides == 0) {

            int heightCircle = (int) (0.7f * iconSize);
            int gap = (int) (iconGap * 0.6f);

            bitmap = Bitmap.createBitmap(textWidth_ + heightCircle + gap, heightCircle, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int thickness = (int) (padding * 0.1f);

            // strokeWidth is read as a fraction of the bitmap width for the corner radius.
            int radius = (int) (canvas.getWidth() * layer.strokeWidth);

            // The outer rounded rectangle uses the stroke gradient; the inner shape below uses
            // layer.gradient inset by thickness, 5 px for padding 50.
            GradientDrawable bg = FontUtils.getShapeRenderer().createGradientDrawable(stroke, canvas.getWidth(), canvas.getHeight(), 0, 0);

            bg.setCornerRadius(radius);
            bg.draw(canvas);

            final Gradient border = layer.gradient;

            GradientDrawable shape = FontUtils.getShapeRenderer().createGradientDrawable(
                    border,
                    canvas.getWidth() - thickness,
                    canvas.getHeight() - thickness,
                    thickness,
                    heightCircle);


            // Radii run top-left, top-right, bottom-right, bottom-left, so only the inner shape's
            // right side is rounded.
            shape.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            shape.draw(canvas);

            final int padding_draw2 = padding;
            // Centers the padding-sized icon in the left heightCircle square: 0.5 × 105 − 25 gives
            // 27, so the bounds span 27 to 77.
            int center = (int) ((0.5f * heightCircle) - (padding_draw2 * 0.5f));

            Drawable wbg1 = DrawableCompat.wrap(background);

            DrawableCompat.setTint(
                    wbg1,
                    Color.parseColor(layer.fill.getFirstColor()));

            background.setBounds(center, center, center + padding_draw2, center + padding_draw2);
            background.draw(canvas);


            // Centers the text between x = heightCircle and the right edge: 0.5 × (497 + 105) −
            // 160 gives 141.
            offset.x = (int) ((0.5f * (bitmap.getWidth() + heightCircle)) - (0.5f * textWidth_));
            offset.y = (int) ((0.5f * bitmap.getHeight()) - (0.5f * textHeight_));

        }
        // 320 + 150 + 120 gives a 590 x 150 bitmap, with a 15 px thickness for padding 50.
        if (layer.sides == 1) {
            bitmap = Bitmap.createBitmap(textWidth_ + iconSize + iconGap, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int thickness = (int) (padding * 0.3f);
            int radius = (int) (canvas.getWidth() * layer.strokeWidth);

            GradientDrawable bg2 = FontUtils.getShapeRenderer().createStrokedDrawable(
                    stroke,
                    canvas.getWidth(),
                    canvas.getHeight() - thickness,
                    thickness);
            bg2.setCornerRadius(radius);
            bg2.draw(canvas);

            final int padding_draw1 = padding;

            final int center_icon = (int) ((0.5f * iconSize) - (padding_draw1 * 0.5f));

            final Drawable wbg3 = DrawableCompat.wrap(background);
            DrawableCompat.setTint(wbg3, Color.parseColor(layer.fill.getFirstColor()));
            background.setBounds(center_icon, center_icon, center_icon + padding_draw1, center_icon + padding_draw1);
            background.draw(canvas);


            strokePaint.setStrokeWidth(padding * 0.1f);
            strokePaint.setColor(Color.parseColor(layer.stroke.getSecondColor()));
            // Draws a slanted divider from (105, 150) to (180, 0) for iconSize 150, in the
            // stroke's second color.
            canvas.drawLine(iconSize * 0.7f, bitmap.getHeight(), iconSize + 0.2f * iconSize, 0, strokePaint);

            // Centers the text between 0.8 × iconSize and the right edge: 0.5 × (590 + 120) − 160
            // gives 195.
            offset.x = (int) ((0.5f * (bitmap.getWidth() + 0.8f * iconSize)) - (0.5f * textWidth_));
            offset.y = (int) ((0.5f * iconSize) - (0.5f * textHeight_));
        }
        // shape type 2
        if (layer.sides == 2) {
            // Same 590 x 150 size as sides 1. With padding 50, heightside is 5, gap 15 and span
            // 59, the horizontal lean of the outline.
            bitmap = Bitmap.createBitmap(textWidth_ + iconSize + iconGap, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int heightside = (int) (padding * 0.1f);
            int gap = heightside * 3;
            float span = 0.1f * canvas.getWidth();
            strokePaint.setStrokeWidth(heightside);
            strokePaint.setStyle(Paint.Style.STROKE);

            strokePaint.setShader(GradientFactory.createTwoColorGradient(bitmap.getWidth(), bitmap.getHeight(), stroke));
            // Draw outline shape.
            path.moveTo(0, bitmap.getHeight());
            path.lineTo(span, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth() - span, canvas.getHeight());
            path.lineTo(0, bitmap.getHeight());
            path.close();
            canvas.drawPath(path, strokePaint);


            strokePaint.setStyle(Paint.Style.FILL); // the following shapes are filled
            path.reset(); // start new path
            // The icon cell is filled with the stroke gradient still set as the shader, inset by
            // gap from the outline.
            path.moveTo(span + 0.5f * gap, bitmap.getHeight() - gap);
            path.lineTo(span + 0.5f * gap, gap);
            path.lineTo(iconSize + span, gap);
            path.lineTo(iconSize, canvas.getHeight() - gap);
            path.lineTo(gap, bitmap.getHeight() - gap);
            path.close();
            canvas.drawPath(path, strokePaint);


            // The panel to the right of the icon cell is filled with layer.gradient.
            strokePaint.setShader(GradientFactory.createTwoColorGradient(bitmap.getWidth(), bitmap.getHeight(), layer.gradient));
            path.reset(); // start new path

            path.moveTo(iconSize + gap, bitmap.getHeight() - gap);
            path.lineTo(bitmap.getWidth() - span - 0.5f * gap, bitmap.getHeight() - gap);
            path.lineTo(bitmap.getWidth() - span - 0.5f * gap, 0 + gap);
            path.lineTo(iconSize + span + gap, 0 + gap);
            path.lineTo(iconSize + gap, bitmap.getHeight() - gap);
            path.close();
            canvas.drawPath(path, strokePaint);

            // With the numbers above, 0.5 × (15 + 150 + 59) − 25 gives 87, and 75 − 25 gives 50.
            int center_x = (int) ((0.5f * (gap + iconSize + span) - (0.5f * padding)));
            int center_y = (int) ((0.5f * bitmap.getHeight()) - (0.5f * padding));



            final Drawable bg6 = DrawableCompat.wrap(background);

            DrawableCompat.setTint(bg6, Color.parseColor(layer.fill.getFirstColor()));

            background.setBounds(
                    center_x,
                    center_y,
                    center_x + padding,
                    center_y + padding);
            background.draw(canvas);



            // 0.5 × (150 + 0.8 + 590) − 160 gives 210.
            offset.x = (int) ((0.5f * (iconSize + 0.8f + bitmap.getWidth())) - (0.5f * textWidth_));
            offset.y = (int) ((0.5f * bitmap.getHeight()) - (0.5f * textHeight_));
        }




        Canvas canvasMain = new Canvas(bitmap);
        canvasMain.save();
        // Both layouts draw from the origin, so this translation places them; restore undoes it.
        canvasMain.translate(offset.x, offset.y);
        // text outline
        if (layer.style.transform != null) {
            // The outline copies the fully configured text paint and replaces the shadowPaint
            // field. It strokes at transform.weight × textWidth_ in transform.gradient's first
            // color, with no shader or shadow.
            this.shadowPaint = new TextPaint(textPaint);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeWidth(layer.style.transform.weight * textWidth_);
            shadowPaint.setShader(null);
            shadowPaint.clearShadowLayer();

            shadowPaint.setColor(Color.parseColor(layer.style.transform.gradient.getFirstColor()));

            new StaticLayout(layer.label, shadowPaint, textWidth_, layer.style.getAlignment(), 1f, 0, true)
                    .draw(canvasMain);
        }
        // Drawn after the outline so the fill covers the inner half of its stroke.
        textLayout.draw(canvasMain);

        canvasMain.restore();
        return bitmap;
    }
}
