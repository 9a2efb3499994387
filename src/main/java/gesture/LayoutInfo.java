/*
 * A plain holder of public fields with no behaviour; every field starts at zero or false until a
 * caller sets it.
 */
package gesture;

/**
 * Sizes and gravity GravityHelper places content by: width and height are the viewport,
 * scaledWidth and scaledHeight the content, and altWidth and altHeight the movement area, used
 * instead of the viewport when useAlt is set.
 */
public class LayoutInfo {
    public int width;
    public int height;
    public int scaledWidth;
    public int scaledHeight;
    public int altWidth;
    public int altHeight;
    public boolean useAlt;
    public int gravity;
}
