/*
 * Serializable pairing of a float weight with a Gradient. The colour constructors build a gradient
 * with two stops of the same colour. The three-argument one makes it type 1 with offset 0 and
 * ignores its int. copy() copies the gradient too, so the copy's stops can change without touching
 * this one.
 */
package app.editor2;

import java.io.Serializable;

public final class WeightedGradient implements Serializable {
    public float weight;
    public Gradient gradient;

    public WeightedGradient(float f, String color) {
        this.weight = f;
        this.gradient = new Gradient(color, color);
    }

    public WeightedGradient(float f, String color, int i) {
        this.weight = f;
        this.gradient = new Gradient(color, color, 0.0f);
    }

    public WeightedGradient(float f, Gradient gradient) {
        this.weight = f;
        this.gradient = gradient;
    }

    public final WeightedGradient copy() {
        float f = this.weight;
        Gradient gradient = this.gradient;
        return new WeightedGradient(f, gradient != null ? gradient.copy() : null);
    }

    /**
     * weight and gradient under the names the layer types use: the glow radius and its colour.
     */
    public final float getRadius() {
        return weight;
    }

    /**
     * Returns the same weight as getRadius and getWeight.
     */
    public final float getSoftness() {
        return weight;
    }

    public final Gradient getFill() {
        return gradient;
    }

    public final Gradient getGradient() {
        return this.gradient;
    }

    public final float getWeight() {
        return this.weight;
    }

    /**
     * Replaces the gradient without copying it, so the caller's object is shared.
     */
    public final void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }
}
