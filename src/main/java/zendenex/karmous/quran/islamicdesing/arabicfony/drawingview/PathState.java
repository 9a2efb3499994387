/*
 * Width and erase mode are fixed at construction, while the path and the drawing flag stay mutable
 * and are changed in place by whoever holds the stroke.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.drawingview;

import android.graphics.Path;

/**
 * One stroke of the drawing view, in the coordinates of the unzoomed view: its path, its width,
 * whether it erases, and whether the finger is still down.
 */
public class PathState {
    public final Path path = new Path();
    public final float strokeWidth;
    public final boolean erase;
    public boolean drawing;

    public PathState(float strokeWidth, boolean erase) {
        this.strokeWidth = strokeWidth;
        this.erase = erase;
    }
}
