package app.drawable;

import java.io.Serializable;

import app.editor2.Gradient;

public final class Shadow implements Serializable {
    public Shadow(float thickness, float spread, float softness, Gradient fill, int lines, int alpha) {
        this.thickness = thickness;
        this.spread = spread;
        this.softness = softness;
        this.alpha = alpha;
        this.fill = fill;
        this.lines = lines;
    }

    /**
     * Field initializers run before either constructor body, so these values remain only when the
     * one-argument constructor is used.
     */
    public float thickness = 0.064f;
    public float spread = 0.020f;
    public float softness = 1f / 15f;
    public Gradient fill;
    public int lines;
    public int alpha;

    public float getSpread() {
        return spread;
    }

    public float getSoftness() {
        return softness;
    }

    /**
     * fill, spread and softness under the names the layer types use: the shadow colour and its
     * x and y offsets as fractions of the layer size.
     */
    public Gradient getGradient() {
        return fill;
    }

    public float getDx() {
        return spread;
    }

    public float getDy() {
        return softness;
    }

    public float getOffsetX() {
        return spread;
    }

    public float getOffsetY() {
        return softness;
    }

    public Gradient getFill() {
        return fill;
    }

    public void setFill(Gradient fill) {
        this.fill = fill;
    }

    public int getAlpha() {
        return alpha;
    }

    public Shadow(Gradient fill) {
        this.fill = fill;
        this.alpha = 47;
        this.lines = 5;
    }

    /**
     * fill must be non-null here, since it is copied through fill.copy().
     */
    public Shadow copy() {
        return new Shadow(thickness, spread, softness, fill.copy(), lines, alpha);
    }
}
