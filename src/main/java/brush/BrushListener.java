/*
 * Receives canvas draws, added stroke points and brush changes.
 */
package brush;

import android.graphics.Canvas;

import drawing.DrawPoint;

public interface BrushListener {
    void draw(Canvas canvas);

    void onPointAdded(DrawPoint point);

    void onBrushChanged(BaseBrush brush);
}
