/*
 * A plain serializable holder whose getters return radius and inset under the corner and padding
 * ratio names, so both stay fractions rather than pixels.
 */
package app.editor2;

import java.io.Serializable;

/** The box behind a text layer: corner radius and padding (fractions of the text height/width), spread and colour. */
public class BackgroundStyle2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public float radius;
    public float inset;
    /**
     * Only spread has no getter; it is read as the field.
     */
    public float spread;
    public int color;

    public BackgroundStyle2(float radius, float inset, float spread, int color) {
        this.radius = radius;
        this.inset = inset;
        this.spread = spread;
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final float getCornerRatio() {
        return radius;
    }

    public final float getPaddingRatio() {
        return inset;
    }
}
