/*
 * A serializable value holder for a text background, whose copy() gives an independent instance so
 * that a template can be applied and then edited.
 */
package app.editor2;

import java.io.Serializable;

/**
 * The shape drawn behind a text layer (ShapeRenderer): its kind, fill (the gradient's offset is the
 * corner rounding), outline, opacity (0..255), variant and shadow.
 */
public class BackgroundStyle implements Serializable {
    /**
     * Fixed, so saved designs keep matching this class when Java deserialisation checks the
     * version.
     */
    private static final long serialVersionUID = 1L;

    public int type;
    public Gradient fill;
    public WeightedGradient border;
    /**
     * 255 means fully opaque, the default of every new style.
     */
    public int alpha = 255;
    public int variant;
    public OverlayStyle overlay;

    public BackgroundStyle(int type, Gradient fill, WeightedGradient border) {
        this.type = type;
        this.fill = fill;
        this.border = border;
    }

    public final BackgroundStyle copy() {
        // Fill, border and overlay go through their own copy(), so changing the copy's gradients
        // leaves the template untouched, and a null part stays null.
        BackgroundStyle copy = new BackgroundStyle(type, fill != null ? fill.copy() : null, border != null ? border.copy() : null);
        copy.alpha = alpha;
        copy.variant = variant;
        copy.overlay = overlay != null ? overlay.copy() : null;
        return copy;
    }

    public final Gradient getFill() {
        return fill;
    }

    /** The outline of the background shape. */
    public final WeightedGradient getCues() {
        return border;
    }

    /** Fill of the background shape. */
    public final void setGradient(Gradient gradient) {
        this.fill = gradient;
    }
}
