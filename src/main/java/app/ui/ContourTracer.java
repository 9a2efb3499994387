/*
 * Recolours regions of a bitmap in place. fillOutlines splits a mask into connected opaque regions
 * with a scanline flood fill and leaves alone any region whose bounds, or whose density and
 * position, match an expected shape. It then paints, smallest first and up to a limit, the regions
 * left over. paintBorders flood-fills the colour regions under normalised x,y points stored in
 * FloatList entries, then spreads the new colour across edges next to transparency. Both methods
 * work in the static pixel buffer, and fillOutlines keeps its regions in the static lists, so
 * calls must run one at a time.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import app.editor2.FloatList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class ContourTracer {
    /**
     * Pixel index lists, one per traced region, paired by index with contourPaths. They are filled
     * and emptied within a single fillOutlines call.
     */
    public static ArrayList contours = new ArrayList();
    public static ArrayList contourPaths = new ArrayList();
    /**
     * Working copy of the bitmap's pixels as row-major ARGB ints at index x + y * width. Each call
     * replaces it.
     */
    public static int[] pixels;

    /**
     * fillOutlines and paintBorders under the names the styled text uses: the tachkil colour goes
     * to the marks found by tracing (at most markCount regions) or to the hand-picked segments.
     */
    public static void fillContours(Bitmap mask, Integer color, List<Path> expectedPaths,
            List<List<Integer>> expectedContours, int markCount) {
        fillOutlines(mask, color, expectedPaths, expectedContours, markCount);
    }

    /**
     * Delegates to paintBorders, so segments must hold FloatList entries.
     */
    public static void fillSelected(Bitmap bitmap, Integer color, ArrayList segments) {
        paintBorders(bitmap, color, segments);
    }

    /**
     * maxFill caps how many unmatched regions get painted. expectedPaths and expectedContours are
     * read as parallel lists: the j-th path gives the shape's bounds and the size of the j-th list
     * gives its pixel count.
     */
    public static void fillOutlines(Bitmap mask, Integer color,
            List<Path> expectedPaths, List<List<Integer>> expectedContours,
            int maxFill) {
        // Read mask pixels
        pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0,
                mask.getWidth(), mask.getHeight());

        // Normalize: solid or transparent only
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                int idx = x + y * mask.getWidth();
                int a = Color.alpha(pixels[idx]);
                // The alpha threshold of 10 folds faint antialiasing into transparency. Every
                // remaining pixel is BLACK, and a region is any 4-connected block of pixels with
                // alpha above 10.
                pixels[idx] = (a > 10) ? Color.BLACK : Color.TRANSPARENT;
            }
        }

        int width = mask.getWidth();
        int height = mask.getHeight();

        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {

                final int index = x + y * width;
                // After the two checks below, pixel is always BLACK. GREEN cannot occur in the
                // normalised mask, so it can mark visited pixels without clashing with mask
                // content.
                int pixel = pixels[index];

                // Ignore transparent/empty
                if (pixel == Color.TRANSPARENT)
                    continue;

                // Skip regions that were already traced
                if (pixel == Color.GREEN)
                    continue;

                // Scanline queue
                Queue

                <Point> queue = new LinkedList<Point>();
                // Each unvisited pixel seeds one region, and everything reached from it becomes
                // one contour and one path.
                Point point = new Point(x, y);
                ArrayList<Integer> indices = null;
                Path path = null;

                int px, py, ixStart;

                do {

                    px = point.x;
                    py = point.y;
                    ixStart = px + py * width;

                    // Travel left until border reached.
                    while (px > 0 && pixels[ixStart - 1] == pixel) {
                        px--;
                        ixStart--;
                    }

                    int ix = ixStart;

                    // We can start with no paths above/below the current pixel.
                    boolean pathAbove = false;
                    boolean pathBelow = false;

                    // Travel right until border reached.
                    while (px < width && pixels[ix] == pixel) {

                        // Now that we found it's the current border color, remove it to prevent this color to be read again!
                        pixels[ix] = Color.GREEN;

                        // add the current ix as contour
                        if (indices == null)
                            indices = new ArrayList<>();
                        indices.add(ix);

                        // The path visits filled pixels in sweep order, so it is not an outline.
                        // It serves only for its bounds, which equal the region's pixel extent.
                        if (path == null) {
                            path = new Path();
                            path.moveTo(px, py);
                        }

                        path.lineTo(px, py);

                        // Check if a path would need to start or end on the pixel above.
                        if (!pathAbove && py > 0 && pixels[ix - width] == pixel) {
                            // Only the first pixel of each matching stretch above is queued.
                            // pathAbove stays true until the stretch ends, so one seed covers the
                            // whole stretch and diagonal neighbours are never joined.
                            queue.add(new Point(px, py - 1));

                            pathAbove = true;
                        } else if (pathAbove && py > 0 && pixels[ix - width] != pixel) {
                            pathAbove = false;
                        }

                        // Check if a path would need to start or end on the pixel below.
                        if (!pathBelow && py < height - 1 && pixels[ix + width] == pixel) {
                            queue.add(new Point(px, py + 1));

                            pathBelow = true;
                        } else if (pathBelow && py < height - 1 && pixels[ix + width] != pixel) {
                            pathBelow = false;
                        }

                        px++;
                        ix++;
                    }

                    // poll returns null on an empty queue, which ends the region.
                    point = queue.poll();

                } while (point != null);
                if (indices != null) {
                    contours.add(indices);
                }
                if (path != null) {
                    path.close();
                    contourPaths.add(path);
                }
            }
        }

        // Reloads the original colours over the normalised copy, so painted pixels keep their own
        // alpha and the GREEN markers are discarded.
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0,
                mask.getWidth(), mask.getHeight());

        int sz = contours.size();
        // Selection-style sort: whenever a later contour is smaller, it moves to position i, so
        // position i ends up holding the smallest remaining one. Regions are therefore visited
        // from fewest pixels up, and paths move in step to keep indices paired. Example: sizes
        // 5,2,3 become 2,5,3 and then 2,3,5.
        for (int i = 0; i < sz - 1; i++) {
            for (int j = i + 1; j < sz; j++) {
                if (((List) contours.get(i)).size() > ((List) contours.get(j)).size()) {
                    contours.add(i, contours.remove(j));
                    contourPaths.add(i, contourPaths.remove(j));
                }
            }
        }

        ArrayList donePaths = new ArrayList();
        int count = 0;
        int i = 0;

        // count rises only for painted regions, so matched regions do not use up maxFill.
        while (i < contourPaths.size() & count < maxFill) {
            RectF boundsPath = new RectF();
            Path p = (Path) contourPaths.get(i);
            p.computeBounds(boundsPath, true);
            boolean done = false;
            // donePaths keeps each expected index once it is matched, so one expected shape
            // excuses at most one region.
            for (int j = 0; j < expectedPaths.size(); j++) {
                if (!donePaths.contains(j)) {
                    RectF r = new RectF();
                    Path expected = (Path) expectedPaths.get(j);
                    expected.computeBounds(r, true);

                    // A region whose bounds fully contain the expected shape's bounds is treated
                    // as that shape and left unpainted.
                    if (boundsPath.contains(r)) {
                        donePaths.add(j);
                        done = true;
                        break;
                    } else {
                        int contoursize = ((List) contours.get(i)).size();
                        int expectedSize = ((List) expectedContours.get(j)).size();

                        // Density is pixel count over bounds area, in float arithmetic. A region
                        // one pixel tall or wide has zero area, so its density is infinite or NaN
                        // and never passes the 0.04 test.
                        float contour = (contoursize / (boundsPath.width() * (boundsPath.height())));
                        float expectedCon = (expectedSize / (r.width() * (r.height())));
                        float apr = 0.04f;
                        // The densities may differ by at most 0.04 in either direction. Example:
                        // 0.5 against 0.47 passes, and 0.3 against 0.47 fails.
                        if (Math.abs(contour - expectedCon) <= apr) {
                            // These are the gaps between the two left edges and between the two
                            // top edges, as fractions of the mask width and height.
                            float lm = Math.abs((boundsPath.left / mask.getWidth()) - (r.left / mask.getWidth()));
                            float tm = Math.abs((boundsPath.top / mask.getHeight()) - (r.top / mask.getHeight()));
                            boolean ww = false;
                            boolean hh = false;
                            // The larger gap may reach 0.017 while the smaller must stay under
                            // 0.001. Example on a 1000-pixel-wide mask: lefts of 100 and 110 give
                            // lm 0.01 and equal tops give tm 0, so both flags are set and the
                            // region matches.
                            if (lm > tm) {
                                if (lm < 0.017f) {
                                    ww = true;
                                }
                                if (tm < 0.001f) {
                                    hh = true;
                                }
                            } else {
                                if (lm < 0.001f) {
                                    ww = true;
                                }
                                if (tm < 0.017f) {
                                    hh = true;
                                }
                            }
                            if (ww && hh) {
                                donePaths.add(j);
                                done = true;
                                break;
                            }
                        }
                    }

                }
            }

            // An unmatched region is painted with color, each pixel combined through
            // AppUtils.withAlpha with the alpha it had in the original mask.
            if (!done) {
                count++;
                List<Integer> pp = (List<Integer>) contours.get(i);
                for (Integer z : pp) {
                    pixels[z] = AppUtils.withAlpha(color, Color.alpha(pixels[z]));
                }
            }
            i++;
        }
        // Clearing the static lists lets the next call start empty. The buffer is then written
        // back to the mask, which must be mutable for setPixels.
        contourPaths.clear();
        contours.clear();
        mask.setPixels(pixels, 0, mask.getWidth(), 0, 0, 
                mask.getWidth(), mask.getHeight());
    }
    /**
     * Each FloatList with flag set supplies points as alternating normalised x and y values, taken
     * from values or parsed from the comma-separated label. The colour region under each
     * in-bounds, non-transparent point is flood-filled with newColor, and then edges are widened.
     */
    public static void paintBorders(Bitmap bitmap, Integer newColor, ArrayList maskPath){

        // Read bitmap pixels
        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,bitmap. getWidth(), bitmap.getHeight());

        for (int m = 0; m < maskPath.size(); m++) {
            if (((FloatList) maskPath.get(m)).flag) {
                final FloatList yy = (FloatList) maskPath.get(m);
    
                // Parsed values are cached in the FloatList, so the label is split only once.
                // Entries that fail to parse are skipped silently.
                if (yy.values == null) {
                    if (yy.label != null) {
                        String labelstr = yy.label;
                        String se[] = labelstr.split(",");
    
                        yy.values = new ArrayList<Float>();
                        for (String k:se) {
                            try{
                                yy.values.add(Float.parseFloat(k));
                            } catch (Exception e) {}
                        }
                    }
                }
                final List<Float> editorValuesCordination = yy.values;
                if (editorValuesCordination != null) {
    
                    // pnt advances twice per pass, once here and once in the body, so it walks x,y
                    // pairs. Stopping before size - 1 keeps pnt + 1 in range and ignores a
                    // trailing odd value.
                    for (int pnt = 0; pnt < editorValuesCordination.size() - 1; pnt ++) {
    
                        // Coordinates are fractions of the bitmap size, rounded to pixels. Example
                        // on a 200x400 bitmap: values 0.5 and 0.25 give x 100 and y 100.
                        int yFloat = (int) Math.round(editorValuesCordination.get(pnt+1)*bitmap.getHeight());
                        int 
                        xFloat = (int) Math.round(editorValuesCordination.get(pnt)*bitmap.getWidth());
                        pnt++;
                        if (xFloat < bitmap.getWidth() && yFloat < bitmap.getHeight() 
                        && pixels[(xFloat) + yFloat * bitmap.getWidth()] != Color.TRANSPARENT) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            final int index = xFloat + yFloat * width;
                            if (index < pixels.length) {
                                int pixel = pixels[index];
                                Point point = new Point(xFloat, yFloat);
                                int px, py, ixStart;
                                // Without this check, a region already in newColor would keep
                                // matching pixel after being filled, and the queue would never
                                // empty.
                                if (pixel != newColor) {
                                    // Scanline queue
                                    Queue

                                    <Point> queue = new LinkedList<Point>();
                                    do {

                                        px = point.x;
                                        py = point.y;
                                        ixStart = px + py * width;

                                        // Travel left until border reached.
                                        while (px > 0 && pixels[ixStart - 1] == pixel) {
                                            px--;
                                            ixStart--;
                                        }

                                        int ix = ixStart;

                                        // We can start with no paths above/below the current pixel.
                                        boolean pathAbove = false;
                                        boolean pathBelow = false;

                                        // Travel right until border reached.
                                        while (px < width && pixels[ix] == pixel) {

                                            // Now that we found it's the current border color, remove it to prevent this color to be read again!
                                            pixels[ix] = newColor;

                                            // Check if a path would need to start or end on the pixel above.
                                            if (!pathAbove && py > 0 && pixels[ix - width] == pixel) {
                                                queue.add(new Point(px, py - 1));

                                                pathAbove = true;
                                            } else if (pathAbove && py > 0 && pixels[ix - width] != pixel) {
                                                pathAbove = false;
                                            }

                                            // Check if a path would need to start or end on the pixel below.
                                            if (!pathBelow && py < height - 1 && pixels[ix + width] == pixel) {
                                                queue.add(new Point(px, py + 1));

                                                pathBelow = true;
                                            } else if (pathBelow && py < height - 1 && pixels[ix + width] != pixel) {
                                                pathBelow = false;
                                            }

                                            px++;
                                            ix++;
                                        }

                                        point = queue.poll();

                                    } while (point != null);
                                }
                            }
                        }
                    }
                }
            }
        }

        // This second pass widens the fill over antialiased edges. A pixel not yet in newColor
        // takes newColor, keeping its own alpha, when the pixel three steps away on one side is
        // transparent and the pixel three steps away on the opposite side is newColor. Left-right
        // is checked first, then top-bottom.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int currentpoint = (x) + y * bitmap.getWidth();
                int currentxleftpoint = (x - 3) + y * bitmap.getWidth();
                int currentxrightpoint = (x + 3) + y * bitmap.getWidth();
                int currentytoppoint = (x) + (y - 3) * bitmap.getWidth();
                int currentybottompoint = (x) + (y + 3) * bitmap.getWidth();

                // The buffer is updated in place, so a pixel coloured earlier in this scan can act
                // as the newColor side for pixels visited later.
                if(pixels[currentpoint] != newColor){
                    if((currentxleftpoint >= 0 && Color.alpha(pixels[currentxleftpoint]) == Color.TRANSPARENT && currentxrightpoint < pixels.length && pixels[currentxrightpoint] == newColor)){
                        pixels[currentpoint] = AppUtils.withAlpha(newColor, Color.alpha(pixels[currentpoint]));
                    }else if(currentxrightpoint < pixels.length && pixels[currentxrightpoint] == Color.TRANSPARENT && (currentxleftpoint >= 0 && pixels[currentxleftpoint] == newColor)){
                        pixels[currentpoint] = AppUtils.withAlpha(newColor, Color.alpha(pixels[currentpoint]));
                    }else if((currentytoppoint >= 0 && pixels[currentytoppoint] == newColor 
                    && currentybottompoint < pixels.length && Color.alpha(pixels[currentybottompoint]) == Color.TRANSPARENT)){
                        pixels[currentpoint] = AppUtils.withAlpha(newColor, Color.alpha(pixels[currentpoint]));
                    }else if(currentytoppoint >= 0 && Color.alpha(pixels[currentytoppoint]) == Color.TRANSPARENT 
                    && currentybottompoint < pixels.length && pixels[currentybottompoint] == newColor){
                        pixels[currentpoint] = AppUtils.withAlpha(newColor, Color.alpha(pixels[currentpoint]));
                    }

                }
            }

            // The write-back runs once, after the last row has been processed.
            if (y >= bitmap.getHeight() - 1) {
                bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                        bitmap.getHeight());
            }
        }
    }
}
