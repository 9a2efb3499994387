/*
 * An eraser brush whose paint uses PorterDuff CLEAR, so strokes make pixels transparent; colour
 * and alpha setters are disabled.
 */
package pen;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Clears the pixels it passes over; it takes no colour.
 */
public class EraserBrush extends SolidBrush {

    public EraserBrush(int minSize, int maxSize) {
        super(minSize, maxSize);
        // CLEAR mode makes the drawn shape transparent whatever the paint's colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Fixed at full strength; setAlpha below cannot change it.
        alpha = 1.0f;
    }

    /**
     * Left empty so a colour picked for other brushes cannot change the eraser's paint.
     */
    @Override
    public void setColor(int color) {
    }

    @Override
    public void setAlpha(float alpha) {
        // An eraser always clears fully.
    }
}
