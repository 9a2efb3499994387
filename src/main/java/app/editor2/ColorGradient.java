/*
 * Serializable colour setting made of an int colour, an alpha and an optional Gradient. copy()
 * returns an independent copy by copying the gradient as well.
 */
package app.editor2;

import java.io.Serializable;

public final class ColorGradient implements Serializable {
    public Gradient gradient;
    public int alpha;
    public int color;

    public ColorGradient(int color, int alpha, Gradient gradient) {
        this.color = color;
        this.gradient = gradient;
        this.alpha = alpha;
    }

    public ColorGradient() {
        // -16777216 is 0xFF000000, opaque black in Android ARGB; alpha defaults to 76 and gradient
        // stays null.
        this.color = -16777216;
        this.alpha = 76;
    }

    public final ColorGradient copy() {
        int i = this.color;
        Gradient gradient = this.gradient;
        // A null gradient stays null so copy never dereferences it; otherwise Gradient.copy gives
        // the copy its own colour list.
        Gradient copy = gradient == null ? null : gradient.copy();
        return new ColorGradient(i, this.alpha, copy);
    }

    public final Gradient getGradient() {
        return this.gradient;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final int getColor() {
        return this.color;
    }
}
