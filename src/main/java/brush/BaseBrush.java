/*
 * Abstract base for brushes. It keeps a shared Paint, the current size and the size bounds, and
 * leaves color and alpha handling to subclasses.
 */
package brush;

import android.graphics.Paint;

abstract public class BaseBrush {
    public int size;
    public int minSize;
    public int maxSize;
    public int units;
    public float alpha;
    public Paint paint = new Paint(5);

    /**
     * Bounds below 1 are raised to 1, but setSize does not clamp size to them.
     */
    public BaseBrush(int minSize, int maxSize) {
        this.minSize = minSize;
        if (minSize < 1) {
            this.minSize = 1;
        }

        this.maxSize = maxSize;
        if (maxSize < 1) {
            this.maxSize = 1;
        }

    }

    public final Paint getPaint() {
        return this.paint;
    }

    public abstract void setColor(int color);
    public abstract void setAlpha(float alpha);

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The radius is a fifth of size, floored at 1: size 20 gives 4.0, and size 3 gives 1.0.
     */
    public float getRadius() {
        return Math.max(this.size / 5.0F, 1.0F);
    }
}
