/*
 * Records one free-hand stroke and redraws it at any scale, so the same data serves the live view,
 * the stroke layer and the full-size export. The constructor freezes the brush's paint and size,
 * and addPoint appends timestamped points. draw picks one of three renderers by the brush's class:
 * a smoothed path, a chain of nib quadrilaterals, or seeded bitmap stamps spaced evenly along the
 * polyline. Every coordinate is multiplied by the scale given to draw, and the fixed seed makes
 * repeated draws of a stamped stroke identical.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.drawingview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import brush.BaseBrush;
import drawing.DrawPoint;
import pen.SolidBrush;
import texture.CalligraphyBrush;
import texture.TextureBrush;

/**
 * One free-hand stroke of the brush mode: its points (in the unzoomed view's coordinates) and a
 * copy of the brush's paint and size as they were when the stroke began, so that later brush
 * changes leave it as drawn. Solid brushes (pen, eraser) draw a smoothed path, the calligraphy
 * brush sweeps its flat nib along the points, texture and stamp brushes stamp their bitmap.
 */
public class BrushStroke {
    public final List<DrawPoint> points = new ArrayList<>();
    public final BaseBrush brush;
    public final Paint paint;
    public final int size;
    /** The texture of a texture or stamp brush; the brush's own bitmap is recycled when it is swapped. */
    public final Bitmap texture;
    /** Seed of the stamps' scatter, so a stroke drawn again lands the same. */
    public final long seed;

    public BrushStroke(BaseBrush brush, Bitmap texture) {
        this.brush = brush;
        this.paint = new Paint(brush.getPaint());
        // Clamped to at least 1, so path widths, nib offsets and stamp steps never come out zero.
        this.size = Math.max(1, brush.getSize());
        this.texture = texture;
        // Each stroke gets its own seed, and drawStamps builds a fresh Random from it on every
        // draw, so the scatter is recomputed identically rather than stored.
        this.seed = System.nanoTime();
    }

    public void addPoint(float x, float y) {
        points.add(new DrawPoint(x, y, System.currentTimeMillis()));
    }

    /** Draws the stroke on canvas, its coordinates times scale. */
    public void draw(Canvas canvas, float scale) {
        // An empty stroke draws nothing; drawPath relies on this check because it reads
        // points.get(0).
        if (points.isEmpty()) {
            return;
        }
        if (brush instanceof TextureBrush) {
            drawStamps(canvas, scale);
        } else if (brush instanceof CalligraphyBrush) {
            drawNib(canvas, scale, ((CalligraphyBrush) brush).angle);
        } else {
            drawPath(canvas, scale);
        }
    }

    private void drawPath(Canvas canvas, float scale) {
        Paint p = new Paint(paint);
        p.setStrokeWidth(size * scale);
        // Only brushes other than SolidBrush are forced to a round-capped stroke; a SolidBrush
        // keeps the style its copied paint carries.
        if (!(brush instanceof SolidBrush)) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        Path path = new Path();
        DrawPoint first = points.get(0);
        path.moveTo(first.x * scale, first.y * scale);
        // A single tap would otherwise give a zero-length path; the 0.1 px segment gives it length
        // so something is drawn.
        if (points.size() == 1) {
            path.lineTo(first.x * scale + 0.1f, first.y * scale);
        }
        // Each curve uses the previous point as control and ends at the midpoint to the current
        // one, which rounds corners. For example, points (0,0), (10,0), (10,10) give curves ending
        // at (5,0) and (10,5), and the final lineTo reaches (10,10).
        for (int i = 1; i < points.size(); i++) {
            DrawPoint prev = points.get(i - 1);
            DrawPoint point = points.get(i);
            path.quadTo(prev.x * scale, prev.y * scale, (prev.x + point.x) / 2 * scale, (prev.y + point.y) / 2 * scale);
        }
        DrawPoint last = points.get(points.size() - 1);
        path.lineTo(last.x * scale, last.y * scale);
        canvas.drawPath(path, p);
    }

    /** Sweeps a flat nib of the stroke's size, held at angle degrees, from point to point. */
    private void drawNib(Canvas canvas, float scale, float angle) {
        Paint p = new Paint(paint);
        p.setStyle(Paint.Style.FILL);
        double radians = Math.toRadians(angle);
        // dx and dy are half the nib, which runs from a point minus (dx,dy) to the point plus
        // (dx,dy). At angle 0, size 20 and scale 1, the nib spans x-10 to x+10.
        float dx = (float) Math.cos(radians) * size * scale / 2f;
        float dy = (float) Math.sin(radians) * size * scale / 2f;
        // The nib's own thickness, so that strokes along the nib do not vanish.
        float thin = Math.max(size * scale / 10f, 1f);
        Path path = new Path();
        // Each pair of consecutive points becomes a quadrilateral joining the nib at a to the nib
        // at b. For i 0 both are the first point, so a lone point still leaves the nib's line.
        for (int i = 0; i < points.size(); i++) {
            DrawPoint a = points.get(Math.max(0, i - 1));
            DrawPoint b = points.get(i);
            float ax = a.x * scale, ay = a.y * scale, bx = b.x * scale, by = b.y * scale;
            path.moveTo(ax - dx, ay - dy);
            path.lineTo(ax + dx, ay + dy);
            path.lineTo(bx + dx, by + dy);
            path.lineTo(bx - dx, by - dy);
            path.close();
        }
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, p);
        // The second pass strokes the same outlines at width thin, in the same colour as the fill.
        Paint edge = new Paint(p);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(thin);
        canvas.drawPath(path, edge);
    }

    /** Stamps the texture every step along the stroke, each moved off the line by up to scatter x size. */
    private void drawStamps(Canvas canvas, float scale) {
        // The texture may be null or recycled by its owner; either way nothing is stamped.
        if (texture == null || texture.isRecycled()) {
            return;
        }
        TextureBrush textureBrush = (TextureBrush) brush;
        float stampSize = size * scale;
        // Spacing is spacing times size in view units, at least 1, then scaled. For example,
        // spacing 0.25 and size 40 give a 10 px step at scale 1.
        float step = Math.max(textureBrush.spacing * size, 1.0f) * scale;
        // Each stamp moves independently on each axis, by up to plus or minus this amount.
        float scatter = textureBrush.scatter * stampSize;
        Random random = new Random(seed);
        RectF rect = new RectF();
        float carried = step;
        for (int i = 0; i < points.size(); i++) {
            DrawPoint a = points.get(Math.max(0, i - 1));
            DrawPoint b = points.get(i);
            float ax = a.x * scale, ay = a.y * scale;
            float length = (float) Math.hypot(b.x * scale - ax, b.y * scale - ay);
            // The first point has no segment, so its length and position are 0 and exactly one
            // stamp lands on it.
            if (i == 0) {
                length = 0f;
            }
            // The next stamp lies step minus carried into this segment. With step 10, a 25 px
            // segment entered with carried 0 stamps at 10 and 20 and leaves carried 5, so the next
            // segment's first stamp is at 5 px.
            float at = step - carried;
            if (i == 0) {
                at = 0f;
            }
            while (at <= length) {
                float t = length == 0f ? 0f : at / length;
                // Two random floats are drawn per stamp in a fixed order; this keeps redraws from
                // the same seed matching.
                float x = ax + (b.x * scale - ax) * t + (random.nextFloat() * 2f - 1f) * scatter;
                float y = ay + (b.y * scale - ay) * t + (random.nextFloat() * 2f - 1f) * scatter;
                rect.set(x - stampSize / 2f, y - stampSize / 2f, x + stampSize / 2f, y + stampSize / 2f);
                canvas.drawBitmap(texture, null, rect, paint);
                at += step;
            }
            // carried is the distance from the last stamp to the segment's end. When a segment
            // holds no stamp it grows by the whole length: at 5 on a 3 px segment gives 3 - (5 -
            // 10) = 8.
            carried = length - (at - step);
        }
    }
}
