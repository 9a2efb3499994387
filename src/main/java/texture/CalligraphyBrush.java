/*
 * A flat-nib brush: the paint fills the stroke's footprint, and getWidthFor sets that footprint's
 * width from the stroke direction against the fixed nib angle.
 */
package texture;

import android.graphics.Paint;

import brush.BaseBrush;

/**
 * A flat nib held at a fixed angle (in degrees): strokes are thick across the nib and thin along
 * it.
 */
public class CalligraphyBrush extends BaseBrush {
    public final float angle;

    public CalligraphyBrush(int minSize, int maxSize, float angle) {
        super(minSize, maxSize);
        this.angle = angle;
        // FILL rather than STROKE, so the width from getWidthFor is drawn as a solid area.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        paint.setAlpha((int) (alpha * 255));
    }

    /**
     * Width of the nib's footprint for a stroke moving in direction degrees: full size across the
     * nib, a fifth of it along the nib.
     */
    public float getWidthFor(float direction) {
        // Only the difference from the nib angle matters, so the two are converted together.
        double diff = Math.toRadians(direction - angle);
        // With angle 45 and size 20, direction 135 gives sin 90° = 1 and width 20, while direction
        // 45 gives 0 and the floor of 20/5 = 4; direction 60 gives about 5.2.
        return (float) Math.max(Math.abs(Math.sin(diff)) * size, size / 5.0f);
    }
}
