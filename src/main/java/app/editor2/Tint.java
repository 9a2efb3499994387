/*
 * Plain serializable holder of a tint's strength, colour int and mode, stored as given.
 */
package app.editor2;

/**
 * Gradient tint of an image layer: a colour fading over strength (0..1) of the image, from the
 * top (mode 0) or the bottom (mode 1).
 */
public class Tint implements java.io.Serializable {
    public float strength;
    public int color;
    public int mode;

    public Tint(float strength, int color, int mode) {
        this.strength = strength;
        this.color = color;
        this.mode = mode;
    }
}
