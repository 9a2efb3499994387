/*
 * Stroke settings saved with the design. alpha starts fully opaque at 1.0. The colour constructor
 * wraps its string in a new Gradient, while the empty one leaves gradient and overlay null.
 */
package app.editor2;

import java.io.Serializable;

/** A stroke: its width (a fraction of the layer size), colour, opacity and shadow. */
public class Outline2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public float width;
    public Gradient gradient;
    public float alpha = 1.0f;
    public OverlayStyle overlay;

    public Outline2() {
    }

    public Outline2(float width, String color) {
        this.width = width;
        this.gradient = new Gradient(color);
    }
}
