/*
 * A stroke brush with round caps and joins whose paint colour keeps only RGB and takes its alpha
 * from the brush's alpha field.
 */
package pen;

import android.graphics.Color;
import android.graphics.Paint;

import brush.BaseBrush;

/**
 * A brush that paints with the plain paint colour: round stroke ends and joins, alpha taken from
 * setAlpha (0..1).
 */
public class SolidBrush extends BaseBrush {

    public SolidBrush(int minSize, int maxSize) {
        super(minSize, maxSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setColor(int color) {
        // The colour's own alpha is replaced by the brush alpha below.
        paint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        // Reapplies the brush alpha, because setColor on the paint also resets its alpha; alpha
        // 0.5 gives (int) 127.5 = 127.
        paint.setAlpha((int) (alpha * 255));
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Alpha is expected in 0..1; 1.0 gives 255, and values outside that range are passed on
        // unchecked.
        paint.setAlpha((int) (alpha * 255));
    }

    @Override
    public void setSize(int size) {
        super.setSize(size);
        // The stroke width in pixels follows the brush size, so a size of 12 draws a 12 px wide
        // line.
        paint.setStrokeWidth(size);
    }
}
