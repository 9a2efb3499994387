package app.editor2;

import java.io.Serializable;

/** The path text is bent along: its kind, the icon that shows it, and how strongly it bends (0..1), and the width its bar sets (0..1). */
public class CurvePoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int image;
    public float amount;
    public float width;

    public CurvePoint(int type, int image, float amount) {
        this.type = type;
        this.image = image;
        this.amount = amount;
    }
}
