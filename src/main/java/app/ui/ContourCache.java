/*
 * Static holders for contour points, paths, pending paths and a pixel buffer, shared by any
 * caller.
 */
package app.ui;

import java.util.ArrayList;

public final class ContourCache {
    public static ArrayList contourPoints = new ArrayList();
    public static ArrayList contourPaths = new ArrayList();
    public static int[] pixels;
    public static ArrayList pendingPaths = new ArrayList();


}
