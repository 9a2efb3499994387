/*
 * Shadow settings kept with a fill or stroke. The drawable is transient, so it comes back null
 * after deserialization while offset, colour and radius are restored.
 */
package app.editor2;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/** A drop shadow on a fill or stroke: offset, colour and blur radius. */
public class OverlayStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public int shadowX;
    public int shadowY;
    public transient Drawable drawable;
    public int shadowColor;
    public float shadowRadius;

    public OverlayStyle(int shadowX, int shadowY, Drawable drawable, int shadowColor, float shadowRadius) {
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.drawable = drawable;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
    }

    /**
     * Builds a new style from the same values; the drawable reference is passed on as it is, so
     * both styles share it.
     */
    public final OverlayStyle copy() {
        return new OverlayStyle(shadowX, shadowY, drawable, shadowColor, shadowRadius);
    }
}
