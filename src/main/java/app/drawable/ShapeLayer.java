/*
 * A layer for a drawn shape with fill, stroke and two more gradients, a stroke width, a side
 * count, and a label with its own TextStyle. It reuses Layer's transform fields, overrides setText
 * to fill label, and takes visibility from shown instead of visible. Its reset, run from Layer's
 * constructor, gives every instance a non-null style before any of its own constructor bodies run.
 */
package app.drawable;

import app.editor2.Gradient;

public final class ShapeLayer extends Layer {
    public ShapeLayer() {}

    /**
     * Short form: no extra gradient, stroke width 1, one side and a black color gradient.
     */
    public ShapeLayer(int shape, Gradient color, Gradient shader) {
        this.shapeType = shape;
        this.fill = color;
        this.stroke = shader;
        this.gradient = null;
        this.strokeWidth = 1;
        this.sides = 1;
        this.color = new Gradient("#000000");
    }

    public ShapeLayer(int shape, Gradient fill, Gradient shader, Gradient gradient, float strokeWidth, int sides, Gradient color) {
        this.shapeType = shape;
        this.fill = fill;
        this.stroke = shader;
        this.gradient = gradient;
        this.strokeWidth = strokeWidth;
        this.sides = sides;
        this.color = color;
    }

    public int shapeType;
    public int sides;
    public boolean closed;
    public String label;
    public boolean shown;
    public int opacity2 = 0x9A;
    public Gradient gradient;
    public Gradient fill;
    public Gradient stroke;
    public Gradient color;
    public float strokeWidth;
    public TextStyle style;
    /**
     * Lets the font picker show up to 17 characters of this shape's font name instead of 13.
     */
    public boolean textStyle;

    @Override
    public void setText(final String text) {
        this.label = text;
    }

    @Override
    public TextStyle getStyle() {
        return style;
    }

    @Override
    public boolean isVisible() {
        return shown;
    }

    /**
     * color is assigned by reference, so copy and original share one Gradient, while the other
     * gradients are copied; new TextStyle(style) needs style non-null, which reset provides unless
     * style is later set to null.
     */
    @Override
    public ShapeLayer copy() {
        final ShapeLayer g = new ShapeLayer();
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.alpha = alpha;
        g.opacity = opacity;
        g.flipped = flipped;
        g.enabled = enabled;
        g.selectable = selectable;
        g.textStyle = textStyle;
        g.translateX = translateX;
        g.translateY = translateY;
        g.skewX = skewX;
        g.skewY = skewY;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.closed = closed;
        g.label = label;
        g.style = new TextStyle( style );
        g.shadow = shadow != null ? shadow.copy() : null;
        g.shown = shown;
        g.opacity2 = opacity2;
        g.strokeWidth = strokeWidth;
        g.gradient = gradient != null ? gradient.copy() : null;
        g.fill = fill != null ? fill.copy() : null;
        g.shapeType = shapeType;
        g.stroke = stroke != null ? stroke.copy() : null;
        g.sides = sides;
        g.color = color;
        return g;
    }

    @Override
    public void reset() {
        super.reset();
        label = "";
        style = new TextStyle();
    }
}
