package app.ui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader.TileMode;

import app.editor2.Gradient;

import java.util.Random;

/**
 * Builds the {@link LinearGradient} shaders used for gradient fills.
 */
public final class GradientFactory {
    private static final TileMode CLAMP = TileMode.CLAMP;
    private static final TileMode REPEAT = TileMode.REPEAT;
    private static final Random RANDOM = new Random();

    // Alpha value given to the outer stops of the four-stop gradients.
    private static final int OPAQUE_ALPHA = 0xFF;

    /**
     * Two-stop diagonal gradient between the scheme's colors.
     */
    public static LinearGradient createTwoColorGradient(int width, int height, Gradient colorScheme) {
        // The diagonal runs from (0,0) to (width,height). Null positions spread the two colors
        // evenly, at 0 and 1.
        return new LinearGradient(
                0f, 0f, width, height,
                new int[]{
                        Color.parseColor(colorScheme.getFirstColor()),
                        Color.parseColor(colorScheme.getSecondColor())
                },
                null,
                CLAMP
        );
    }

    /**
     * Three-stop rainbow gradient, repeated vertically.
     */
    public static LinearGradient createRainbowGradient(int height) {
        // REPEAT tiles the three stops, at 0, 0.5 and 1, again beyond height along the y axis.
        return new LinearGradient(
                0f, 0f, 0f, height,
                new int[]{
                        Color.parseColor("#6D17CB"),
                        Color.parseColor("#22e4ac"),
                        Color.parseColor("#0499F2")
                },
                null,
                REPEAT
        );
    }

    /**
     * Four stops: each scheme color once as is and once with the alpha
     * {@link #OPAQUE_ALPHA} applied; the end x is the width times the scale.
     */
    public static LinearGradient createFourStopGradient(Gradient colorScheme,
                                                        float x0, float y0,
                                                        float width, float y1,
                                                        float scale) {
        // Both scheme colors must be strings Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        final int colorFirst = Color.parseColor(colorScheme.getFirstColor());
        final int colorSecond = Color.parseColor(colorScheme.getSecondColor());
        // Null positions place the four stops at 0, 1/3, 2/3 and 1. Width 200 with scale 1.5 gives
        // an end x of 300.
        return new LinearGradient(
                x0, y0, scale * width, y1,
                new int[]{
                        AppUtils.withAlpha(colorFirst, OPAQUE_ALPHA), colorFirst,
                        colorSecond, AppUtils.withAlpha(colorSecond, OPAQUE_ALPHA)
                },
                null,
                CLAMP
        );
    }

    /**
     * Same four stops as {@link #createFourStopGradient}, running vertically
     * through the horizontal center of the given width; the end y is pulled
     * up by {@code offsetStep * offsetCount}.
     */
    public static LinearGradient createCenteredGradient(Gradient colorScheme,
                                                        float x0, float y0, float y1,
                                                        int width, int offsetCount,
                                                        float offsetStep) {
        final int colorFirst = Color.parseColor(colorScheme.getFirstColor());
        final int colorSecond = Color.parseColor(colorScheme.getSecondColor());
        // x0 = 10 and width 100 give shiftX = 60. offsetStep 12 with offsetCount 3 moves the end y
        // to y1 - 36.
        final float shiftX = x0 + width * 0.5f;
        return new LinearGradient(
                shiftX, y0, shiftX, y1 - offsetStep * offsetCount,
                new int[]{
                        AppUtils.withAlpha(colorFirst, OPAQUE_ALPHA), colorFirst,
                        colorSecond, AppUtils.withAlpha(colorSecond, OPAQUE_ALPHA)
                },
                null,
                CLAMP
        );
    }

    /**
     * Two-stop gradient running along a rotated diagonal; the stop position
     * is derived from the gradient degrees.
     */
    public static LinearGradient createAngledGradient(Gradient colorScheme,
                                                      float width,
                                                      float gradientDegrees) {
        final int colorFirst = Color.parseColor(colorScheme.getFirstColor());
        final int colorSecond = Color.parseColor(colorScheme.getSecondColor());
        // 270 degrees gives (15 - 10) / 10 = 0.5. 90 degrees gives -0.5, which wraps to 0.5. 180
        // degrees gives 0, which becomes 1.
        float position = (gradientDegrees / 18f - 10f) / 10f;
        if (!(position > 0f)) {
            position = position + 1f;
        }
        // The end y is always width. Only the end x depends on the angle, and it is negative
        // between 90 and 270 degrees.
        return new LinearGradient(
                0f, 0f,
                (float) (width * Math.cos(Math.toRadians(gradientDegrees))), width,
                new int[]{
                        colorFirst,
                        colorSecond
                },
                new float[]{0f, position},
                CLAMP
        );
    }
}
