package app.editor2;

import java.io.Serializable;

/**
 * A crop of a picture as fractions of its size: skewX/skewY the crop's offset, scaleX/scaleY its size.
 */
public final class Transform implements Serializable {
    public float scaleX;
    public float scaleY;
    public float skewX;
    public float skewY;

    public Transform(float skewX, float skewY, float scaleX, float scaleY) {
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
