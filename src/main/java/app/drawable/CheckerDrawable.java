/*
 * Draws a two-colour checkerboard over the canvas, optionally with a border inset by half its
 * stroke width. The constructor paints one 2×2-tile bitmap and gives it to a repeating
 * BitmapShader, so draw and drawInner only fill with that paint. The border paint and its RectF
 * exist only when Config gives a stroke width other than -1, and both draw methods test
 * strokePaint for null before using them.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CheckerDrawable extends Drawable {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int tileSize;
    public int firstColor;
    public int secondColor;

    /**
     * Read once by the constructor; the default strokeWidth of -1 means no border.
     */
    public static final class Config {
        public int size = 40;
        public float strokeWidth = -1;
        public int strokeColor;
    }

    public CheckerDrawable(final Config config) {
        this.tileSize = config.size;
        this.firstColor = -4013374;
        this.secondColor = -789517;
        this.strokeColor = config.strokeColor;
        this.strokeWidth = config.strokeWidth;
        // The bitmap holds one 2×2 block of tiles, so the default size 40 gives 80×80 pixels; a
        // size of 0 makes createBitmap throw.
        int size = this.tileSize * 2;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bmpPaint.setStyle(Paint.Style.FILL);
        Canvas bmpCanvas = new Canvas(bmp);
        final Rect r1 = new Rect(0, 0, this.tileSize, this.tileSize);
        bmpPaint.setColor(firstColor);
        bmpCanvas.drawRect(r1, bmpPaint);
        // One rect is moved to each quadrant: (0,0) and (t,t) get firstColor, then (0,t) and (t,0)
        // get secondColor, which gives the diagonal checker pattern.
        r1.offset(this.tileSize, this.tileSize);
        bmpCanvas.drawRect(r1, bmpPaint);
        bmpPaint.setColor(secondColor);
        r1.offset(-this.tileSize, 0);
        bmpCanvas.drawRect(r1, bmpPaint);
        r1.offset(this.tileSize, -this.tileSize);
        bmpCanvas.drawRect(r1, bmpPaint);
        paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        if (this.strokeWidth != -1) {
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(strokeWidth);
            this.strokePaint.setColor(strokeColor);
            // Half the stroke width is the inset that keeps a centred stroke inside the bounds:
            // width 4 on 100×50 bounds gives the rect (2, 2, 98, 48).
            this.strokeHalfThick = this.strokePaint.getStrokeWidth() * 0.5f;
            this.rect = new RectF();
        }
    }

    /**
     * Same as draw but with square corners instead of the 8-pixel rounded ones.
     */
    public final void drawInner(Canvas canvas) {
        canvas.drawPaint(paint);
        if (this.strokePaint != null) {
            rect.set(this.strokeHalfThick, this.strokeHalfThick, this.getBounds().width() - this.strokeHalfThick, this.getBounds().height() - this.strokeHalfThick);
            canvas.drawRect(rect, strokePaint);
        }
    }

    @Override
    public final void draw(final Canvas canvas) {
        // drawPaint fills the canvas's whole clip, not just the bounds, while the border rect
        // takes the bounds' width and height from the canvas origin.
        canvas.drawPaint(paint);
        if (this.strokePaint != null) {
            rect.set(this.strokeHalfThick, this.strokeHalfThick, this.getBounds().width() - this.strokeHalfThick, this.getBounds().height() - this.strokeHalfThick);
            canvas.drawRoundRect(rect, 8f, 8f, strokePaint);
        }
    }

    /**
     * Alpha and colour filter reach only the checker paint, never the border paint.
     */
    @Override
    public final void setAlpha(final int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return -1;
    }

    public int strokeColor;
    public float strokeWidth;
    public Paint strokePaint;
    public float strokeHalfThick;
    public RectF rect;
}
