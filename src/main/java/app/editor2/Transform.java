package app.editor2;

import java.io.Serializable;

/**
 * Per-axis factors for converting a size into a pixel offset.
 */
public final class Transform implements Serializable {
    public float scaleX;
    public float scaleY;
    public float skewX;
    public float skewY;

    public Transform(float scaleX, float scaleY, float skewX, float skewY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.skewX = skewX;
        this.skewY = skewY;
    }

    /**
     * The result is the rounded difference. Example: i=100, skewX=1.2, scaleX=1.0 gives round(120
     * - 100) = 20.
     */
    public final int computeX(int i) {
        return Math.round((i * this.skewX) - (i * this.scaleX));
    }

    public final int computeY(int i) {
        return Math.round((i * this.skewY) - (i * this.scaleY));
    }
}
