/*
 * The plain round pen, with the stroke settings of SolidBrush.
 */
package pen;

/**
 * The default round pen.
 */
public class PenBrush extends SolidBrush {

    public PenBrush(int minSize, int maxSize) {
        super(minSize, maxSize);
    }
}
