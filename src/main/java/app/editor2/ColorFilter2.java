/*
 * A serializable triple of per-channel doubles, plus an int kind that the constructor leaves at 0.
 */
package app.editor2;

import java.io.Serializable;

/** One value per colour channel (a gain, a balance in percent or a shift). */
public class ColorFilter2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int kind;
    public double red;
    public double green;
    public double blue;

    public ColorFilter2(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final double getRed() {
        return red;
    }

    public final double getGreen() {
        return green;
    }

    public final double getBlue() {
        return blue;
    }

    /**
     * Copies kind as well, which the constructor alone would leave at 0.
     */
    public final ColorFilter2 copy() {
        ColorFilter2 copy = new ColorFilter2(red, green, blue);
        copy.kind = kind;
        return copy;
    }
}
