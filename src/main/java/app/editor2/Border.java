/*
 * A serializable holder for a layer's frame whose colour is always a Gradient object, even when it
 * is plain white.
 */
package app.editor2;

import java.io.Serializable;

/** The frame around an image or text layer: its thickness (a fraction of the layer size), colour and style. */
public class Border implements Serializable {
    private static final long serialVersionUID = 1L;

    public float thickness;
    public Gradient gradient;
    public int style;

    /**
     * A new border as the border panel's check box makes it: width in the panel's bar steps (1 = 0.01 of the
     * image), white, of the first type of the panel's list (1).
     */
    public Border(int width) {
        // Bar step 5 gives thickness 0.05, with a Gradient built from "#ffffff" and style 1.
        this(width / 100f, new Gradient("#ffffff"), 1);
    }

    public Border(float thickness, Gradient gradient, int style) {
        this.thickness = thickness;
        this.gradient = gradient;
        this.style = style;
    }

    public final float getThickness() {
        return thickness;
    }

    /**
     * Returns style, the frame type from the panel's list.
     */
    public final int getShape() {
        return style;
    }

    public final void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }
}
