/*
 * Frame layout that paints a rounded-rectangle frame behind its children. onSizeChanged derives an
 * outer rect, an inset rect and a corner radius from the view size. onDraw fills the outer rect in
 * a fixed colour and the inset rect in the configurable color on top, and the setColor overloads
 * change that color and redraw.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.editor2.Gradient;
import views.ViewFinder;

public class RoundRectView extends FrameLayout {
    public int color;
    public RectF insetRect;
    public RectF boundsRect;
    public Paint paint;
    public float radius;

    public RoundRectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // a FrameLayout skips onDraw unless told it draws
        this.setWillNotDraw(false);

        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
        this.paint = new Paint(1);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ViewFinder.ROUND_RECT_VIEW);
        if (obtainStyledAttributes != null) {
            // Reads attribute index 0 of the styleable array, defaulting to -1 (0xFFFFFFFF) when
            // unset.
            this.color = obtainStyledAttributes.getColor(0, -1);
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Both rects stay null until the first non-zero size, so nothing of the frame is drawn
        // before layout.
        if (this.boundsRect != null) {
            this.paint.setColor(-12434878);
            RectF rectF = this.boundsRect;
            float f3 = this.radius;
            canvas.drawRoundRect(rectF, f3, f3, this.paint);
        }

        if (this.insetRect != null) {
            this.paint.setColor(this.color);
            RectF rectF = this.insetRect;
            float f2 = this.radius;
            canvas.drawRoundRect(rectF, f2, f2, this.paint);
        }

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        if (i > 0 && i2 > 0) {
            // Example: a 200×100 view gives bounds 0,0,200,100, an inset of 5 and so an inner rect
            // 5,5,195,95, and a radius of 40. A zero width or height keeps the previous rects.
            this.boundsRect = new RectF(0.0F, 0.0F, i, i2);
            // the inset is taken from the width on every side
            float inset = i * 0.025F;
            this.insetRect = new RectF(inset, inset, i - inset, i2 - inset);
            this.radius = i * 0.2F;
        }

    }

    public void setColor(int i) {
        this.color = i;
        this.invalidate();
    }

    public void setColor(String s) {
        // Color.parseColor throws IllegalArgumentException for an unparsable string, before color
        // is changed.
        this.color = Color.parseColor(s);
        this.invalidate();
    }

    public void setColor(Gradient model) {
        // Only the gradient's first colour is used.
        this.color = Color.parseColor(model.getFirstColor());
        this.invalidate();
    }
}
