/*
 * The colour filters (brightness, contrast, saturation, temperature, opacity, gains, shifts, grey,
 * sepia and invert) go through withMatrix, which draws the source into a new ARGB_8888 bitmap
 * through a ColorMatrix. posterize, noise and the 3x3 convolutions read the pixels into an int
 * array, change them and build a new mutable bitmap. blur, vignette and applyFilter write into the
 * bitmap when it is mutable and otherwise return a different one, so callers must use the returned
 * bitmap. The rest of the class forwards other names to these methods.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

/**
 * The picture filters of the filter, cut-out and effect screens. Each takes a bitmap and returns the
 * filtered picture as a new bitmap, except vignette, blur and applyFilter, which change the bitmap
 * itself when it is mutable (and return it).
 */
public final class BitmapHelper {
    /** A scratch bitmap the canvas may keep between renders; MotionView drops it when it frees its bitmaps. */
    public static Bitmap cache;

    private BitmapHelper() {
    }

    public static void recycle(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so a second call on the same bitmap does
        // nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap withMatrix(Bitmap src, ColorMatrix matrix) {
        // The source is only read; the result is always a new ARGB_8888 bitmap of the same size,
        // whatever the source's config.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static ColorMatrix scaleAndOffset(float r, float g, float b, float a, float dr, float dg, float db) {
        // A 4x5 matrix: each output colour channel is that channel times its scale plus an offset
        // in 0..255 units, and alpha is only scaled. Results are clamped to 0..255, so r = 1 and
        // dr = 50 turn 100 into 150 and 230 into 255.
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, dr,
                0, g, 0, 0, dg,
                0, 0, b, 0, db,
                0, 0, 0, a, 0});
    }

    /** value -200..200 added to each channel (0 = unchanged). */
    public static Bitmap adjustBrightness(Bitmap src, int value) {
        // The same amount goes to every channel, so the hue is kept: 60 turns (100, 50, 20) into
        // (160, 110, 80).
        return withMatrix(src, scaleAndOffset(1, 1, 1, 1, value, value, value));
    }

    /** value in percent added to the contrast (0 = unchanged). */
    public static Bitmap adjustContrast(Bitmap src, int value) {
        // Scales around mid grey: value 50 gives scale 1.5 and offset -64, so 128 stays 128 and
        // 200 becomes 236; value -100 gives scale 0 and offset 128, a flat grey.
        float scale = (100f + value) / 100f;
        float offset = 128f * (1f - scale);
        return withMatrix(src, scaleAndOffset(scale, scale, scale, 1, offset, offset, offset));
    }

    /** value in percent of the picture's own saturation (100 = unchanged, 0 = grey). */
    public static Bitmap adjustSaturation(Bitmap src, int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value / 100f);
        return withMatrix(src, matrix);
    }

    /** value > 0 warms the picture (more red, less blue), < 0 cools it. */
    public static Bitmap adjustTemperature(Bitmap src, int value) {
        // Red and blue move by the same amount in opposite directions and green is unchanged:
        // value 20 turns (100, 100, 100) into (120, 100, 80).
        return withMatrix(src, scaleAndOffset(1, 1, 1, 1, value, 0, -value));
    }

    /** value in percent of the picture's opacity (100 = unchanged). */
    public static Bitmap adjustOpacity(Bitmap src, int value) {
        // Only alpha is scaled: 50 halves it and 0 makes the picture fully transparent.
        return withMatrix(src, scaleAndOffset(1, 1, 1, value / 100f, 0, 0, 0));
    }

    /** Per-channel gain, 2.5 leaving a channel unchanged. */
    public static Bitmap applyGain(Bitmap src, double red, double green, double blue) {
        // Dividing by 2.5 makes 2.5 a factor of 1: gains 5, 2.5 and 0 double red, keep green and
        // remove blue.
        return withMatrix(src, scaleAndOffset((float) (red / 2.5), (float) (green / 2.5), (float) (blue / 2.5), 1, 0, 0, 0));
    }

    /** Per-channel balance in percent (100 = unchanged). */
    public static Bitmap adjustColorBalance(Bitmap src, double red, double green, double blue) {
        // Same scaling as applyGain, with 100 as the neutral value: 150 gives 1.5 times the
        // channel.
        return withMatrix(src, scaleAndOffset((float) (red / 100), (float) (green / 100), (float) (blue / 100), 1, 0, 0, 0));
    }

    /** Per-channel shift added to each channel (0 = unchanged). */
    public static Bitmap shiftColors(Bitmap src, double red, double green, double blue) {
        // Offsets in 0..255 units, clamped: red 40 turns 220 into 255.
        return withMatrix(src, scaleAndOffset(1, 1, 1, 1, (float) red, (float) green, (float) blue));
    }

    public static Bitmap grayscale(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return withMatrix(src, matrix);
    }

    public static Bitmap sepia(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix();
        // Grey first, then each channel is scaled by the tone: a grey of 200 becomes (200, 190,
        // 164), and the smaller blue factor gives the warm cast.
        matrix.setSaturation(0);
        ColorMatrix tone = new ColorMatrix();
        tone.setScale(1f, 0.95f, 0.82f, 1f);
        matrix.postConcat(tone);
        return withMatrix(src, matrix);
    }

    public static Bitmap invert(Bitmap src) {
        // 255 minus each colour channel, with alpha kept: 0 becomes 255 and 200 becomes 55.
        return withMatrix(src, scaleAndOffset(-1, -1, -1, 1, 255, 255, 255));
    }

    /** Multiplies the picture by the colour (null = unchanged). */
    public static Bitmap tint(Bitmap src, Integer color) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // With null no filter is set, so the result is a plain copy of the source.
        if (color != null) {
            // LightingColorFilter multiplies each channel by the colour's channel over 255 and
            // adds nothing: colour 0x808080 turns 200 into about 100.
            paint.setColorFilter(new LightingColorFilter(color | 0xFF000000, 0));
        }
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** Rounds each channel down to a multiple of step (a power of two; larger = fewer colours). */
    public static Bitmap posterize(Bitmap src, int step) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // A step below 1 is treated as 1, which keeps every value.
        int s = Math.max(1, step);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Integer division rounds down: step 64 turns 200 into 3 * 64 = 192 and 63 into 0.
            int r = Math.min(255, ((p >> 16) & 0xFF) / s * s);
            int g = Math.min(255, ((p >> 8) & 0xFF) / s * s);
            int b = Math.min(255, (p & 0xFF) / s * s);
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        // A bitmap built from an int array is immutable, so a mutable copy is returned and the
        // in-place filters can still write into the result.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap addNoise(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        Random random = new Random();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // nextInt(61) gives 0..60, so n is -30..30. The same n goes to all three channels, so
            // each pixel gets lighter or darker without changing colour. A new unseeded Random
            // makes every call differ.
            int n = random.nextInt(61) - 30;
            int r = clamp(((p >> 16) & 0xFF) + n);
            int g = clamp(((p >> 8) & 0xFF) + n);
            int b = clamp((p & 0xFF) + n);
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * 3x3 convolution with the kernel in row order, top-left first. It reads from in and writes to
     * out, so a changed pixel never feeds its neighbours. Bias is added to each sum before it is
     * clamped to 0..255, and the centre pixel's alpha is kept.
     */
    private static Bitmap convolve(Bitmap src, float[] kernel, float bias) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int ky = -1; ky <= 1; ky++) {
                    // Coordinates outside the bitmap are clamped, so edge pixels repeat: at x = 0
                    // the left column reads x = 0 again.
                    int yy = Math.min(h - 1, Math.max(0, y + ky));
                    for (int kx = -1; kx <= 1; kx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + kx));
                        int p = in[yy * w + xx];
                        float k = kernel[(ky + 1) * 3 + kx + 1];
                        r += ((p >> 16) & 0xFF) * k;
                        g += ((p >> 8) & 0xFF) * k;
                        b += (p & 0xFF) * k;
                    }
                }
                out[y * w + x] = (in[y * w + x] & 0xFF000000) | (clamp((int) (r + bias)) << 16)
                        | (clamp((int) (g + bias)) << 8) | clamp((int) (b + bias));
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap sharpen(Bitmap src) {
        // The weights sum to 1, so flat areas stay as they are (5 * 100 - 4 * 100 = 100), while a
        // pixel brighter than its neighbours gets brighter still.
        return convolve(src, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 0);
    }

    public static Bitmap emboss(Bitmap src) {
        // These weights also sum to 1, so flat areas keep their value and only slopes along the
        // top-left to bottom-right diagonal change.
        return convolve(src, new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2}, 0);
    }

    public static Bitmap gaussianBlur(Bitmap src) {
        float s = 1f / 16f;
        // Weights 1, 2 and 4 over 16 sum to 1, so the overall brightness is kept.
        return convolve(src, new float[]{s, 2 * s, s, 2 * s, 4 * s, 2 * s, s, 2 * s, s}, 0);
    }

    /** A pencil drawing of a grey picture: dark edges on white. */
    public static Bitmap sketch(Bitmap src) {
        // The weights sum to 0, so flat areas give 0 (8 * 100 - 8 * 100) and turn white after the
        // inversion, while strong edges give high values and turn dark. The edges bitmap is only
        // an intermediate and is freed here; invert returns a separate bitmap.
        Bitmap edges = convolve(src, new float[]{-1, -1, -1, -1, 8, -1, -1, -1, -1}, 0);
        Bitmap out = invert(edges);
        edges.recycle();
        return out;
    }

    /** Darkens the picture's edges, in place when it is mutable. */
    public static Bitmap vignette(Bitmap bitmap) {
        // An immutable input is copied, so in that case the caller's bitmap is left unchanged and
        // a different object is returned.
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = target.getWidth();
        int h = target.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is half the diagonal, so the corners fall on the last stop. For 300x400 the
        // radius is 250: the picture stays clear within 137.5 px of the centre and darkens toward
        // 0xB0 black at the corners. The gradient is drawn over the picture with the default
        // blending.
        paint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2f,
                new int[]{0x00000000, 0x00000000, 0xB0000000}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(target).drawRect(0, 0, w, h, paint);
        return target;
    }

    /** A box blur of this radius in px (three passes, close to a gaussian), in place when the bitmap is mutable. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // A zero or negative radius returns the same bitmap untouched.
        if (radius <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // pixels holds the result after every pass; three box passes come close to a gaussian.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        // A mutable bitmap is overwritten; otherwise a new bitmap gets the pixels and the input
        // stays as it was.
        Bitmap target = bitmap.isMutable() ? bitmap : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }

    /**
     * Sliding-window average along each row (horizontal) or column. The window sum over
     * -radius..radius is built once per line with the edge pixel repeated. Each step then writes
     * the average and moves the window, adding the pixel that enters and subtracting the one that
     * leaves, both clamped to the line. With radius 1 on [0, 30, 60], the sums 30, 90 and 150 give
     * 10, 30 and 50.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int len = horizontal ? w : h;
        int lines = horizontal ? h : w;
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, Math.min(len - 1, Math.max(0, i)), w, horizontal)];
                // Alpha is read with an unsigned shift, so an opaque pixel counts as 255, not as a
                // negative number.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int p1 = in[index(line, Math.min(len - 1, i + radius + 1), w, horizontal)];
                int p0 = in[index(line, Math.max(0, i - radius), w, horizontal)];
                a += (p1 >>> 24) - (p0 >>> 24);
                r += ((p1 >> 16) & 0xFF) - ((p0 >> 16) & 0xFF);
                g += ((p1 >> 8) & 0xFF) - ((p0 >> 8) & 0xFF);
                b += (p1 & 0xFF) - (p0 & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Horizontal lines are rows (line is y, i is x); vertical lines are columns (line is x, i
        // is y).
        return horizontal ? line * w + i : i * w + line;
    }

    /** The design effect's filter (EffectState.hasFilter): takes the colour out, in place when the bitmap is mutable. */
    public static Bitmap applyFilter(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            // An immutable bitmap cannot be drawn into, so a new grey bitmap is returned instead.
            return grayscale(bitmap);
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // SRC makes the filtered pixels replace the old ones, alpha included, instead of being
        // blended over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    // Other names callers use for the filters above.

    public static Bitmap applyBlur(Context context, Bitmap bitmap, int radius) {
        return blur(context, bitmap, radius);
    }

    public static Bitmap applyEmboss(Bitmap src) {
        return emboss(src);
    }

    public static Bitmap applyGaussianBlur(Bitmap src) {
        return gaussianBlur(src);
    }

    public static Bitmap gaussian(Bitmap src) {
        return gaussianBlur(src);
    }

    public static Bitmap applyGrayscale(Bitmap src) {
        return grayscale(src);
    }

    public static Bitmap applyInvert(Bitmap src) {
        return invert(src);
    }

    public static Bitmap applySepia(Bitmap src) {
        return sepia(src);
    }

    public static Bitmap applySharpen(Bitmap src) {
        return sharpen(src);
    }

    public static Bitmap applySketch(Bitmap src) {
        return sketch(src);
    }

    public static Bitmap applyTint(Bitmap src, Integer color) {
        return tint(src, color);
    }

    public static Bitmap applyVignette(Bitmap bitmap) {
        return vignette(bitmap);
    }

    public static Bitmap changeBrightness(Bitmap src, int value) {
        return adjustBrightness(src, value);
    }

    public static Bitmap changeContrast(Bitmap src, int value) {
        return adjustContrast(src, value);
    }

    public static Bitmap changeOpacity(Bitmap src, int value) {
        return adjustOpacity(src, value);
    }

    public static Bitmap changeSaturation(Bitmap src, int value) {
        return adjustSaturation(src, value);
    }

    public static Bitmap noise(Bitmap src) {
        return addNoise(src);
    }

    public static Bitmap pixelate(Bitmap src, int step) {
        // Same channel rounding as posterize; the picture is not split into blocks.
        return posterize(src, step);
    }

    public static Bitmap reduceColorDepth(Bitmap src, int step) {
        return posterize(src, step);
    }

    public static Bitmap normalize(Bitmap bitmap) {
        // Greys the bitmap, in place when it is mutable.
        return applyFilter(bitmap);
    }

    public static Bitmap adjustColorLevels(Bitmap src, double red, double green, double blue) {
        // Adds the values to the channels, as shiftColors does; nothing is scaled.
        return shiftColors(src, red, green, blue);
    }

    /** shiftColors with the channels given blue, red, green. */
    public static Bitmap adjustChannelOffset(Bitmap src, double blue, double red, double green) {
        return shiftColors(src, red, green, blue);
    }

    /** adjustColorBalance with the channels given blue, red, green. */
    public static Bitmap adjustChannelScale(Bitmap src, double blue, double red, double green) {
        return adjustColorBalance(src, red, green, blue);
    }
}
