/*
 * Image view that draws a filled, anti-aliased circle on top of its image. The fill color comes
 * from the first attribute in ViewFinder.circleViewAttrs and is black when that attribute is
 * unset. onSizeChanged computes the radius from the width and onDraw reads it, and both setColor
 * overloads force a redraw by invalidating the view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import views.ViewFinder;

public class CircleView extends AppCompatImageView {
    // Radius of circleView
    public float radius;

    // Paint of circleView
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Get value from properties
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ViewFinder.circleViewAttrs);
        if (typedArray != null) {

            // Color
            int color = typedArray.getColor(0, Color.BLACK);

            typedArray.recycle();

            paint.setColor(color);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The center sits at (radius, radius), so the circle touches the left and top edges; a 100
        // px wide view gets center (50, 50) and radius 50, which fills a square view exactly.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (width > 0 && height > 0) {
            // Only the width is used, so in a view taller than it is wide the circle covers the
            // top square; zero-sized layouts keep the previous radius.
            radius = 0.5f * width;
        }
    }

    /*
      Function sets color to a circleView
     */
    public void setColor(int color) {
        paint.setColor(color);

        invalidate();
    }

    /*
      Function sets  color to a circleView
     */
    public void setColor(String color) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and in
        // that case the paint keeps its old color.
        paint.setColor(Color.parseColor(color));

        invalidate();
    }

}
