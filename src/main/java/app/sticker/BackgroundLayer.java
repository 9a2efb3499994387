/*
 * Abstract subtype of Layer that adds no state and no methods. It passes model and canvas size
 * straight to Layer's constructor, and drawing stays with its subclasses.
 */
package app.sticker;

/**
 * A layer that stands for the design's background: selecting it opens the background tool (4)
 * instead of a layer editor.
 */
public abstract class BackgroundLayer extends Layer {

    public BackgroundLayer(app.drawable.Layer model, int canvasWidth, int canvasHeight) {
        super(model, canvasWidth, canvasHeight);
    }
}
