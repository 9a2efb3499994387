/*
 * Draws a red disc with a white ring as a draggable handle layer. The constructor paints that
 * bitmap once and centres the layer on the canvas. draw places it through the inherited matrix,
 * and release frees it, after which the size getters report zero and draw does nothing. The side
 * and the four move flags are public state that other code sets and reads.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import app.sticker.Layer;

/**
 * The red handle of the cut-out brush: the user drags it, and the brush tip sits beside it on
 * side, so the finger does not hide the part being erased. The arrow buttons of
 * BrushCutOutFragment raise the move flags while they are held.
 */
public class CutPlacement extends Layer {
    public enum Side {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }

    public Side side = Side.TOP;
    public boolean moveLeft;
    public boolean moveRight;
    public boolean moveUp;
    public boolean moveDown;
    public Bitmap handle;

    public CutPlacement(app.drawable.Layer model, int canvasWidth, int canvasHeight) {
        super(model, canvasWidth, canvasHeight);
        selectable = false;
        cached = false;
        // The handle is a square 30% of the shorter canvas side, at least 1 px because a bitmap
        // cannot be created with a zero size: a 1000x800 canvas gives max(1, 240) = 240.
        int size = Math.max(1, (int) (Math.min(canvasWidth, canvasHeight) * 0.3f));
        handle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(handle);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.RED);
        // The ring has radius 0.45 of the side and a stroke 0.05 wide centred on that edge, so it
        // reaches 0.475 and stays inside the bitmap's half-width of 0.5.
        canvas.drawCircle(size * 0.5f, size * 0.5f, size * 0.45f, fill);
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(size * 0.05f);
        fill.setColor(Color.WHITE);
        canvas.drawCircle(size * 0.5f, size * 0.5f, size * 0.45f, fill);
        // Starts in the middle of the view.
        model.translateX = (canvasWidth - size) * 0.5f / canvasWidth;
        model.translateY = (canvasHeight - size) * 0.5f / canvasHeight;
    }

    public PointF getCenter() {
        return getCenterPoint();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (handle != null) {
            // updateMatrix runs before every draw, so the bitmap is always drawn with the layer's
            // current transform.
            updateMatrix();
            canvas.drawBitmap(handle, matrix, paint);
        }
    }

    @Override
    public int getWidth() {
        // Zero once release has dropped the bitmap.
        return handle != null ? handle.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return handle != null ? handle.getHeight() : 0;
    }

    @Override
    public Bitmap getBitmap() {
        // Both bitmap getters return the same handle, which is null after release.
        return handle;
    }

    @Override
    public Bitmap getSourceBitmap() {
        return handle;
    }

    @Override
    public void release() {
        // The null check makes a second release do nothing; clearing the field lets draw and the
        // getters see the freed state.
        if (handle != null) {
            handle.recycle();
            handle = null;
        }
    }
}
