/*
 * Previews the current brush by building a throwaway BrushStroke along one sine period and drawing
 * it at scale 1 each time the view draws. setDrawingView moves a ColorState listener from the old
 * drawing view's settings to the new one's, and onDetachedFromWindow removes it, so settings
 * changes invalidate the preview only while it is linked. Because getBrushSettings calls
 * getPenController, linking a drawing view turns its brush mode on.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.drawingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import brush.BaseBrush;
import brush.ColorState;
import pen.EraserBrush;

/**
 * The brush panel's preview: a wave drawn across the view with the drawing view's current brush
 * at its current size, redrawn whenever the brush settings change. The eraser shows in grey.
 */
public class BrushView extends View {
    public DrawingView drawingView;
    private final ColorState.Listener settingsListener = new ColorState.Listener() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingView(DrawingView drawingView) {
        if (this.drawingView != null) {
            this.drawingView.getBrushSettings().removeListener(settingsListener);
        }
        this.drawingView = drawingView;
        if (drawingView != null) {
            drawingView.getBrushSettings().addListener(settingsListener);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (drawingView != null) {
            drawingView.getBrushSettings().removeListener(settingsListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is previewed before a drawing view with a brush is linked, or before layout
        // gives the view a width.
        if (drawingView == null || drawingView.penController == null || getWidth() == 0) {
            return;
        }
        BaseBrush brush = drawingView.penController.getBrush().getBrushRef();
        // The stroke copies the brush's paint, so the eraser tint below leaves the real brush
        // untouched. The texture is the brush's own bitmap, used only during this draw.
        BrushStroke stroke = new BrushStroke(brush, brush instanceof texture.TextureBrush ? ((texture.TextureBrush) brush).texture : null);
        if (brush instanceof EraserBrush) {
            // Dropping the transfer mode makes the eraser paint the preview instead of clearing
            // it, and the SRC_ATOP filter greys textured pixels too.
            stroke.paint.setXfermode(null);
            stroke.paint.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP));
            stroke.paint.setColor(Color.GRAY);
        }
        // A wave over the middle of the view, a stroke size in from each end.
        float margin = Math.min(stroke.size, getWidth() / 4f);
        float amplitude = getHeight() / 4f;
        // 41 points cover t from 0 to 1, one full sine period, with y between a quarter and three
        // quarters of the height; a height of 200 gives y from 50 to 150.
        for (int i = 0; i <= 40; i++) {
            float t = i / 40f;
            float x = margin + (getWidth() - 2 * margin) * t;
            float y = getHeight() / 2f + (float) Math.sin(t * Math.PI * 2) * amplitude;
            stroke.addPoint(x, y);
        }
        stroke.draw(canvas, 1f);
    }
}
