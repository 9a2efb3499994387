/*
 * EdgeTreatment subclass that adds four public padding values and declares Cloneable.
 */
package app.bottomappbar;

public final class ShapeState extends com.google.android.material.shape.EdgeTreatment implements Cloneable {
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
}
