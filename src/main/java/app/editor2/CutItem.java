/*
 * A serializable step of a path; its two constructors take their arguments in different orders.
 */
package app.editor2;

import java.io.Serializable;

/**
 * One step of a cut-out stroke, in fractions of the image size: type 0 starts the stroke at (x, y),
 * 2 draws a line to (x, y), 1 a quadratic curve through (x, y) to (x2, y2). strokeWidth is a
 * fraction of the image width.
 */
public class CutItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public float x;
    public float y;
    public float x2;
    public float y2;
    public float strokeWidth;

    /**
     * For start (0) and line (2) steps: x2 and y2 stay 0, and the type comes last.
     */
    public CutItem(float x, float y, float strokeWidth, int type) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.strokeWidth = strokeWidth;
    }

    /**
     * For curve (1) steps: the type comes first and strokeWidth last.
     */
    public CutItem(int type, float x, float y, float x2, float y2, float strokeWidth) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
        this.strokeWidth = strokeWidth;
    }
}
