/*
 * Static helpers for the angle and the length of the segment between two points.
 */
package geometry;

/**
 * Plane geometry for the editor's handles.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * Angle in degrees of the line from (x1, y1) to (x2, y2), measured clockwise from the x axis
     * on screen (y grows downward), in -180..180.
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        // atan2 takes y first: from (0, 0) to (0, 10), straight down on screen, gives 90, and to
        // (-10, 0) gives 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // Euclidean length in float: from (0, 0) to (3, 4) gives 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
