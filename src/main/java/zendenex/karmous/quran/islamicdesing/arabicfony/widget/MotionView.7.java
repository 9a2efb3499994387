package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Shader;
import android.util.Pair;
import android.widget.FrameLayout;
import app.editor2.BorderSettings;
import types.EditAction;
import app.sticker.Layer;
import listener.MotionListener;
import app.ui.AppUtils;
import java.util.Stack;

/**
 * View that holds the editor's layers and draws border decorations. One shared Paint and two
 * shared Paths are reused on every draw rather than reallocated, so every style branch must put
 * back whatever Paint state it changes.
 */
public class MotionView extends FrameLayout implements MotionListener {

    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();
    public Layer selectedEntity;
    /**
     * Shared by all decoration styles. Each branch saves and restores the colour, shader, stroke
     * width and path effect it touches, so a later branch or later draw does not inherit them.
     */
    public Paint paint = new Paint();
    /**
     * Stamp shape for the PathDashPathEffect styles (12, 14, 15, 16, 18, 19). It is reset and
     * rebuilt on each use, and it must be non-null before one of those styles is drawn, because
     * the guard below checks only borderSettings and path.
     */
    public Path dashPath;
    public BorderSettings borderSettings;
    public Path path;
    /**
     * Overwritten by the stamp styles with the advance between stamps, 0.04 * PADDING. For
     * example, PADDING 1000 gives a stamp every 40 px.
     */
    public float rotation;

    // Draws the border decoration chosen by the current style of borderSettings.
    public final void drawDecoration(Canvas canvas, int PADDING) {
        // Returns before touching the paint when there is nothing to draw. A style number with no
        // branch below draws nothing; the paint's alpha is set and then restored. PADDING is only
        // a scale unit for stroke widths, dash lengths and stamp sizes. Position values are
        // fractions of the canvas width or height.
        if (borderSettings == null || path == null) {
            return;
        }
        // Saved here and restored at the end so the decoration alpha does not leak into later
        // draws with this paint.
        int alpha = paint.getAlpha();
        paint.setAlpha(borderSettings.getAlpha());
        // Style 4 fills a top band from y = 0 to position * height. For example, position 0.25 on
        // an 800-high canvas gives a band from 0 to 200.
        if (borderSettings.getStyle() == 4) {
            int previousColor = paint.getColor();
            // The path is shared, so every branch resets it before building its own shape.
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.close();
            // Drawn before the solid fill so the fill sits on top of the blurred copy.
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            // A gradient strength of 0 would put both gradient points at the same place, so the
            // plain colour is used instead.
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y1 = borderSettings.getPosition() * canvas.getHeight();
                // The gradient is transparent at the band's inner edge (y1) and full colour at y0,
                // and CLAMP keeps full colour beyond y0. For example, y1 = 200 and strength 0.5
                // give y0 = 100; strength 1 fades across the whole band.
                float y0 = y1 - (borderSettings.getGradientStrength() * y1);
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y1, canvas.getWidth() / 2.0f, y0, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            // Cleared so the shader does not carry over into the next draw.
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 5 is the mirror of style 4: the band runs from position * height down to the
        // bottom edge.
        if (borderSettings.getStyle() == 5) {
            path.reset();
            path.moveTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y0 = borderSettings.getPosition() * canvas.getHeight();
                // The fade starts transparent at the band's top edge. For example, height 800 and
                // position 0.75 give y0 = 600, and strength 0.5 gives y1 = 700.
                float y1 = y0 + ((canvas.getHeight() - y0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y0, canvas.getWidth() / 2.0f, y1, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setColor(previousColor);
            paint.setShader(null);
        }
        // Style 6 draws both bands: the bottom one from endPosition with endColor, then the top
        // one from position with color.
        if (borderSettings.getStyle() == 6) {
            path.reset();
            path.moveTo(0, borderSettings.getEndPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), borderSettings.getEndPosition() * canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getEndColor()};
                float y0 = borderSettings.getEndPosition() * canvas.getHeight();
                float y1 = y0 + ((canvas.getHeight() - y0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y0, canvas.getWidth() / 2.0f, y1, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);


            // The first band's shader is not cleared before this point. That works because both
            // bands test the same gradient condition, so the shader is either replaced below or
            // was never set.
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), borderSettings.getPosition() * canvas.getHeight());
            path.lineTo(0, borderSettings.getPosition() * canvas.getHeight());
            path.close();

            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float y1 = borderSettings.getPosition() * canvas.getHeight();
                float y0 = y1 - (borderSettings.getGradientStrength() * y1);
                Shader shader = new LinearGradient(canvas.getWidth() / 2.0f, y1, canvas.getWidth() / 2.0f, y0, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 8 fills a left band from x = 0 to position * width. The fade is transparent at the
        // inner edge x1 and full colour at x0 = x1 * (1 - strength). For example, width 1000,
        // position 0.2 and strength 0.5 give x1 = 200 and x0 = 100.
        if (borderSettings.getStyle() == 8) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x1 = borderSettings.getPosition() * canvas.getWidth();
                float x0 = x1 - (borderSettings.getGradientStrength() * x1);
                Shader shader = new LinearGradient(x1, canvas.getHeight() / 2.0f, x0, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);

        }
        // Style 7 fills a right band from position * width to the right edge. The fade is
        // transparent at x0 and reaches full colour at x1, part of the way toward the edge.
        if (borderSettings.getStyle() == 7) {
            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x0 = borderSettings.getPosition() * canvas.getWidth();
                float x1 = x0 + ((canvas.getWidth() - x0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
        }
        // Style 9 draws both side bands: the left one with position and color, the right one with
        // endPosition and endColor. The shader carries over between them for the same reason as in
        // style 6.
        if (borderSettings.getStyle() == 9) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getColor()};
                float x0 = borderSettings.getPosition() * canvas.getWidth();
                float x1 = x0 - (borderSettings.getGradientStrength() * x0);
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);

            path.reset();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(borderSettings.getEndPosition() * canvas.getWidth(), 0);
            path.lineTo(borderSettings.getEndPosition() * canvas.getWidth(), canvas.getHeight());
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.close();
            drawBlurredPath(canvas, path);
            paint.setColor(borderSettings.getEndColor());
            if (borderSettings.isGradientEnabled() && borderSettings.getGradientStrength() != 0) {
                int[] color = new int[]{0, borderSettings.getEndColor()};
                float x0 = borderSettings.getEndPosition() * canvas.getWidth();
                float x1 = x0 + ((canvas.getWidth() - x0) * borderSettings.getGradientStrength());
                Shader shader = new LinearGradient(x0, canvas.getHeight() / 2.0f, x1, canvas.getHeight() / 2.0f, color, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            paint.setShader(null);
            paint.setColor(previousColor);
            paint.setMaskFilter(null);

        }
        // Style 10 draws two corner brackets: the top and left arms at the top-left corner, and
        // the bottom and right arms at the bottom-right corner. Each arm is position times the
        // matching canvas side long. drawLine always strokes, so the paint style is left as it is.
        // The stroke is PADDING * 0.02, for example 20 px for PADDING 1000.
        if (borderSettings.getStyle() == 10) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.02f);
            // Three stops with null positions, so they are spaced evenly from the corner outward
            // along each arm.
            int[] color = new int[]{borderSettings.getColor(), AppUtils.withAlpha(borderSettings.getColor(), 100), AppUtils.withAlpha(borderSettings.getColor(), 10)};
            paint.setShader(new LinearGradient(0, 0, borderSettings.getPosition() * canvas.getWidth(), 0, color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, canvas.getWidth() * borderSettings.getPosition(), 0, paint);

            paint.setShader(new LinearGradient(0, 0, 0, borderSettings.getPosition() * canvas.getHeight(), color,
                    null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, canvas.getHeight() * borderSettings.getPosition(), paint);

            paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()),
                    canvas.getHeight(), color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()), canvas.getHeight(), paint);

            paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight(), canvas.getWidth(),
                    canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), color, null, Shader.TileMode.CLAMP));
            canvas.drawLine(canvas.getWidth(), canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), canvas.getWidth(), canvas.getHeight(), paint);

            // The glow pass runs only for a positive radius. The radius scales with the width: for
            // example, width 1000 and blur radius 0.01 give 10 px. OUTER blurs only outside each
            // line's edge, so the black glow drawn after the coloured lines does not cover them.
            if (borderSettings.getBlurRadius() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);
                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * borderSettings.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, canvas.getWidth() * borderSettings.getPosition(), 0, paint);
                canvas.drawLine(0, 0, 0, canvas.getHeight() * borderSettings.getPosition(), paint);
                canvas.drawLine(canvas.getWidth(), canvas.getHeight(), canvas.getWidth() - (borderSettings.getPosition() * canvas.getWidth()), canvas.getHeight(), paint);
                canvas.drawLine(canvas.getWidth(), canvas.getHeight() - (borderSettings.getPosition() * canvas.getHeight()), canvas.getWidth(), canvas.getHeight(), paint);
                paint.setMaskFilter(null);
            }
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
            paint.setShader(null);
        }
        // Style 13 draws stroked corner arms from (6%, 6%), one toward the right and one downward,
        // then the same shape mirrored from (94%, 94%). The horizontal arm's length is position *
        // width.
        if (borderSettings.getStyle() == 13) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.008f);
            paint.setStyle(Paint.Style.STROKE);

            float x = 0.06f * canvas.getWidth();
            float y = 0.06f * canvas.getHeight();
            float size = borderSettings.getPosition() * canvas.getWidth();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x + size, 0.03f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.07f * canvas.getWidth(), y + 0.3f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            x = 0.94f * canvas.getWidth();
            y = 0.94f * canvas.getHeight();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x - size, 0.97f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.93f * canvas.getWidth(), 0.7f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            // The style is set to FILL rather than to its previous value, so the paint is expected
            // to be in FILL when this method is entered.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
        }

        // Style 11 draws four thin triangles along the edges, filled with whatever style the paint
        // already has.
        if (borderSettings.getStyle() == 11) {
            int previousColor = paint.getColor();
            float previousStrokeWidth = paint.getStrokeWidth();

            float marginX1 = 0.01f * canvas.getWidth();
            float marginY1 = 0.01f * canvas.getHeight();

            float marginX2 = 0.02f * canvas.getWidth();

            float size = borderSettings.getPosition() * canvas.getWidth();
            // For example, width 1000 and position 0.5 give a size of 50 px.
            size = size * 0.1f;


            path.reset();
            path.moveTo(size, marginY1);
            path.lineTo(marginX1, marginY1);
            path.lineTo(marginX2, marginY1 + 0.7f * canvas.getHeight());
            path.close();

            path.moveTo(size, marginY1);
            path.lineTo(canvas.getWidth() - marginX1, size);
            path.lineTo(canvas.getWidth() - marginX1, marginY1);
            path.close();

            path.moveTo(marginX2, canvas.getHeight() - size);
            path.lineTo(marginX2, canvas.getHeight() - marginY1);
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() - (size * 0.3f));
            path.close();

            path.moveTo(canvas.getWidth() - size, canvas.getHeight() - (size * 0.3f));
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() - (size * 0.3f));
            path.lineTo(canvas.getWidth() - marginX1, canvas.getHeight() * 0.3f);
            path.close();

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(previousStrokeWidth);
            paint.setColor(previousColor);
        }

        // Style 12 uses the same corner layout as style 13, but the path is drawn as circular
        // stamps. The radius is 0.008 * PADDING and a stamp is placed every 0.04 * PADDING, for
        // example radius 8 and a 40 px step for PADDING 1000.
        if (borderSettings.getStyle() == 12) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = 0.06f * canvas.getWidth();
            float y = 0.06f * canvas.getHeight();
            float size = borderSettings.getPosition() * canvas.getWidth();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x + size, 0.03f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.07f * canvas.getWidth(), y + 0.3f * canvas.getHeight());

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            x = 0.94f * canvas.getWidth();
            y = 0.94f * canvas.getHeight();

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x - size, 0.97f * canvas.getHeight());

            path.moveTo(x, y);
            path.lineTo(0.93f * canvas.getWidth(), 0.6f * canvas.getHeight());

            drawBlurredPath(canvas, path);

            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 14 draws two dotted horizontal lines at position * height from the top and from
        // the bottom, inset 4% of the width at each end. For example, height 800 and position 0.1
        // give y = 80 and y2 = 720.
        if (borderSettings.getStyle() == 14) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = 0.04f * canvas.getWidth();
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x2, y);

            path.moveTo(x, y2);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 15 draws two dotted vertical lines at position * width from the left and from the
        // right, inset 4% of the height at each end.
        if (borderSettings.getStyle() == 15) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = 0.04f * canvas.getHeight();
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y2);

            path.moveTo(x2, y);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 19 is style 15 with rectangular stamps (0.016 by 0.008 PADDING). ROTATE turns each
        // stamp to follow the line's direction.
        if (borderSettings.getStyle() == 19) {
            dashPath.reset();
            dashPath.addRect(0, 0, PADDING * .016f, PADDING * .008f, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = 0.04f * canvas.getHeight();
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y2);

            path.moveTo(x2, y);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 18 is style 14 with the rectangular stamps of style 19.
        if (borderSettings.getStyle() == 18) {
            dashPath.reset();
            dashPath.addRect(0, 0, PADDING * .016f, PADDING * .008f, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));

            float x = canvas.getWidth() * 0.04f;
            float y = (canvas.getHeight()) * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.moveTo(x, y);
            path.lineTo(x2, y);

            path.moveTo(x, y2);
            path.lineTo(x2, y2);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }

        // Style 17 draws a dashed rectangle inset by position on every side. Dashes are 0.016 *
        // PADDING long with gaps of 0.01 * PADDING. For example, 1000 x 800 at position 0.05 gives
        // a rectangle from (50, 40) to (950, 760).
        if (borderSettings.getStyle() == 17) {

            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * .008f);

            paint.setStyle(Paint.Style.STROKE);
            float dimen = PADDING * 0.016f;
            paint.setPathEffect(new DashPathEffect(new float[]{dimen, (PADDING * 0.01f)}, 0));

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 16 draws the same inset rectangle as style 17, but with circular stamps instead of
        // dashes.
        if (borderSettings.getStyle() == 16) {
            dashPath.reset();
            dashPath.addCircle(0, 0, 0.008f * PADDING, Path.Direction.CCW);
            rotation = 0.04f * PADDING;
            paint.setPathEffect(new PathDashPathEffect(dashPath, rotation, 0f, PathDashPathEffect.Style.ROTATE));
            float previousStrokeWidth = paint.getStrokeWidth();

            paint.setStrokeWidth(0.008f * PADDING);
            paint.setStyle(Paint.Style.STROKE);
            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
        }
        // Style 20 draws the inset rectangle as a plain solid stroke.
        if (borderSettings.getStyle() == 20) {

            float previousStrokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(PADDING * 0.007f);

            paint.setStyle(Paint.Style.STROKE);

            float x = canvas.getWidth() * (borderSettings.getPosition());
            float y = canvas.getHeight() * (borderSettings.getPosition());
            float x2 = canvas.getWidth() - x;
            float y2 = canvas.getHeight() - y;

            path.reset();
            path.addRect(x, y, x2, y2, Path.Direction.CCW);

            drawBlurredPath(canvas, path);
            int previousColor = paint.getColor();
            paint.setColor(borderSettings.getColor());
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(previousStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(previousColor);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        // Restores the alpha saved at the start. The mask filter is cleared here for every style,
        // not only for the branches that set one.
        paint.setAlpha(alpha);
        paint.setMaskFilter(null);
    }
}
