/*
 * Fill setting that pairs a Gradient with an optional OverlayStyle and an opacity that defaults to
 * 1.0; setting a new gradient clears the overlay.
 */
package app.editor2;

import app.editor2.OverlayStyle;

public final class GradientHolder {
    public Gradient gradient;
    public OverlayStyle overlay;
    public float opacity = 1.0f;

    public GradientHolder(String color) {
        this.gradient = new Gradient(color);
    }

    public GradientHolder() {

    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final Gradient getGradientValue() {
        return this.gradient;
    }

    public final void setGradientValue(Gradient gradient) {
        this.gradient = gradient;
        this.overlay = null;
    }

    /**
     * Needs a non-null gradient with at least two stops, as the String constructor gives; the
     * no-argument constructor leaves gradient null.
     */
    public final void setBothLabels(String color) {
        this.gradient.setFirstColor(color);
        this.gradient.setSecondColor(color);
    }
}
