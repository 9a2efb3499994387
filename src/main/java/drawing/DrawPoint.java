/*
 * Mutable value holder: the constructor stores x, y and time, and all three fields stay public.
 */
package drawing;

/**
 * One point of a brush stroke, in canvas pixels, with the time it was recorded.
 */
public final class DrawPoint {
    public float x;
    public float y;
    public long time;

    public DrawPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
