/*
 * Renders decorative background patterns selected by a style index. drawPattern, drawWedgeDown and
 * drawWedgeUp draw into a newly allocated bitmap and pass it to a BitmapSink, while
 * drawPatternOverlay and drawImageLayer draw straight onto a canvas the caller supplies. Most
 * styles first paint the item's background through drawBackground. They then set the item's alpha,
 * a two-colour shader and the stroke options on the shared Paint, and draw shapes sized from the
 * item's scale times a canvas side. The Paint is changed in place and never restored, so the
 * underline, shader, style or xfermode left by one call carry into the next unless that call
 * resets them. Style 20 in drawPattern, and an image layer with no bitmap yet, load a resource
 * asynchronously and finish in a callback after the method has returned.
 */
package app.pattern;

import app.fragment.effects.ViewEffectUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;

import app.style.PatternStyles;

import app.editor2.Gradient;

import app.ui.GradientFactory;
import app.ui.BitmapLoader;
import app.ui.AppUtils;

/**
 * Holds only static methods and declares no fields, so all state it works on lives in the Paint,
 * Canvas and BackgroundItem arguments the caller passes in.
 */
public final class PatternPainter {

    // Renders the selected pattern style into a new bitmap and hands it to the callback.
    public static void drawPattern(
            BitmapSink callback,
            Context context,
            Paint paint,
            BackgroundItem bgItem,
            int canvasWidth,
            int canvasHeight,
            int unused
    ) {
        // The same Paint arrives on every call, so the fill style and zero stroke width are
        // restored before any case runs. Alpha, shader, underline and xfermode are not reset here;
        // each case sets the ones it uses.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        // PatternStyles.ordinal turns the item's style into the index that picks a case. An index
        // with no case falls to default, which draws nothing and never calls the callback.
        switch (PatternStyles.ordinal(bgItem.style)) {

            // Dot grid: circles of radius scale × longer side. Centres start one gap in and
            // advance three gaps apart. Example: a 1000×500 canvas with scale 0.01 gives radius
            // 10, gap 20, step 60 and rows = 1000 / 20 = 50, so centres sit at 20, 80, 140 and so
            // on along both axes.
            case 0: {
                // Each case allocates its own bitmap at the requested size with the app's bitmap
                // config. The method keeps no reference to it once it has been handed to the
                // callback.
                Bitmap squareBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas squareCanvas = new Canvas(squareBitmap);
                drawBackground(squareCanvas, bgItem);

                // The longer side is used for both axes, so the grid is square and reaches across
                // the long side even when the canvas is not square.
                float maxDimension = Math.max(squareCanvas.getWidth(), squareCanvas.getHeight());
                float squareSize = bgItem.scale * maxDimension;
                // With a zero scale, gap would be 0 and maxDimension / gap would be float
                // Infinity, which casts to Integer.MAX_VALUE. The background-only bitmap is
                // delivered instead, before any loop runs.
                if (squareSize == 0.0f) {
                    callback.onBitmap(squareBitmap);
                    return;
                }
                float gap = 2.0f * squareSize;
                float squareStep = 3.0f * gap;
                int rows = (int) (maxDimension / gap);

                // Alpha is set before the shader. The paint's alpha still scales whatever the
                // shader produces, so the dots come out translucent when the item's alpha is below
                // 255.
                paint.setAlpha(bgItem.alpha);
                // The shader covers the whole canvas, so one continuous gradient runs across all
                // the dots instead of restarting inside each circle.
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));

                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < rows; j++) {
                        squareCanvas.drawCircle(
                                (i * squareStep) + gap,
                                (j * squareStep) + gap,
                                squareSize,
                                paint
                        );
                    }
                }

                // Delivered synchronously, before drawPattern returns.
                callback.onBitmap(squareBitmap);
                break;
            }

            // Diagonal stripes running from the left edge up to the top edge. They alternate
            // between the primary and secondary gradients line by line.
            case 1: {
                Bitmap stripesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas stripesCanvas = new Canvas(stripesBitmap);
                drawBackground(stripesCanvas, bgItem);

                float maxDimension = Math.max(stripesCanvas.getWidth(), stripesCanvas.getHeight());
                float stepSize = bgItem.scale * maxDimension;
                // A zero scale falls back to a 1px step rather than returning, which keeps count
                // finite. With a 1000px side it becomes 1000 lines, 5px apart.
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                // Lines are spaced five stroke widths apart. Example: scale 0.01 on a 1000px side
                // gives stepSize 10, gap 50 and count 100.
                float gap = stepSize * 5.0f;
                int count = (int) (maxDimension / stepSize);

                // The stroke width set here stays on the shared Paint after this call returns.
                paint.setStrokeWidth(stepSize);
                paint.setAlpha(bgItem.alpha);

                for (int i = 0; i < count; i++) {
                    // Even indices use the primary gradient and odd ones the secondary.
                    // applyShader runs before every line, so each stroke takes its colour from the
                    // gradient chosen for its own index.
                    if (i % 2 == 0) {
                        ViewEffectUtils.applyShader(
                                stripesCanvas,
                                stripesCanvas.getWidth(),
                                bgItem.primary,
                                paint
                        );
                    } else {
                        ViewEffectUtils.applyShader(
                                stripesCanvas,
                                stripesCanvas.getWidth(),
                                bgItem.secondary,
                                paint
                        );
                    }

                    // Each line joins (-gap, k) to (k, -gap) with k = (i + 1) · gap, a 45-degree
                    // segment whose two ends lie outside the left and top edges. Example: gap 50
                    // and i = 0 give (-50, 50) to (50, -50); i = 1 gives (-50, 100) to (100, -50).
                    stripesCanvas.drawLine(
                            -gap,
                            (i * gap) + gap,
                            (i * gap) + gap,
                            -gap,
                            paint
                    );
                }

                callback.onBitmap(stripesBitmap);
                break;
            }

            // Mirror of the stripes above: each line runs from beyond the right edge up past the
            // top edge. The same parity rule picks the gradient.
            case 2: {
                Bitmap reverseStripesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas reverseCanvas = new Canvas(reverseStripesBitmap);
                drawBackground(reverseCanvas, bgItem);

                float maxDimension = Math.max(reverseCanvas.getWidth(), reverseCanvas.getHeight());
                float stepSize = bgItem.scale * maxDimension;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                float gap = stepSize * 5.0f;
                int count = (int) (maxDimension / stepSize);

                paint.setStrokeWidth(stepSize);
                paint.setAlpha(bgItem.alpha);

                for (int i = 0; i < count; i++) {
                    // Parity picks the gradient, as in the left-to-top stripes, before the shader
                    // is applied for this line.
                    Gradient linePaint = (i % 2 == 0) ? bgItem.primary : bgItem.secondary;
                    ViewEffectUtils.applyShader(reverseCanvas, reverseCanvas.getWidth(), linePaint, paint);

                    // canvasWidth equals the bitmap's width because the bitmap was created at
                    // canvasWidth, so the reflection uses the right edge of this canvas.
                    float lineWidth = canvasWidth;
                    float offset = (i * gap) + gap;
                    // Segment from (W + gap, k) to (W - k, -gap) with k = (i + 1) · gap, the
                    // left-right reflection of the previous style's lines. Example: W 1000, gap 50
                    // and i = 0 give (1050, 50) to (950, -50).
                    reverseCanvas.drawLine(
                            lineWidth + gap,
                            offset,
                            lineWidth - offset,
                            -gap,
                            paint
                    );
                }

                callback.onBitmap(reverseStripesBitmap);
                break;
            }

            // Vertical bars, each stepSize wide, with an equal space between bars, all filled with
            // one primary gradient spanning the canvas.
            case 3: {
                Bitmap verticalLinesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas verticalCanvas = new Canvas(verticalLinesBitmap);
                drawBackground(verticalCanvas, bgItem);

                float maxDimension = Math.max(verticalCanvas.getWidth(), verticalCanvas.getHeight());
                float stepSize = bgItem.scale * maxDimension;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                // gap is the bar pitch, one bar plus one equal space. Example: stepSize 10 puts
                // bars at x 0–10, 20–30, 40–50 and so on.
                float gap = 2.0f * stepSize;
                int count = (int) (maxDimension / stepSize);

                paint.setAlpha(bgItem.alpha);

                Gradient verticalGradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                verticalCanvas.getWidth(),
                                verticalCanvas.getHeight(),
                                verticalGradient
                        )
                );

                // One RectF is reused for every bar, so the loop allocates nothing.
                RectF verticalRect = new RectF();

                for (int i = 0; i < count; i++) {
                    float left = i * gap;
                    // Every bar spans the full canvas height, whichever side set maxDimension.
                    verticalRect.set(
                            left,
                            0.0f,
                            stepSize + left,
                            canvasHeight
                    );

                    verticalCanvas.drawRect(verticalRect, paint);
                }

                callback.onBitmap(verticalLinesBitmap);
                break;
            }

            // Horizontal bars, the transposed form of the vertical bars. Each spans the full width
            // and the same pitch of twice stepSize is used.
            case 4: {
                Bitmap horizontalLinesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas horizontalCanvas = new Canvas(horizontalLinesBitmap);
                drawBackground(horizontalCanvas, bgItem);

                float maxDimension = Math.max(horizontalCanvas.getWidth(), horizontalCanvas.getHeight());
                float stepSize = bgItem.scale * maxDimension;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                float gap = 2.0f * stepSize;
                int count = (int) (maxDimension / stepSize);

                paint.setAlpha(bgItem.alpha);

                Gradient horizontalGradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                horizontalCanvas.getWidth(),
                                horizontalCanvas.getHeight(),
                                horizontalGradient
                        )
                );

                RectF horizontalRect = new RectF();

                for (int i = 0; i < count; i++) {
                    // Example: stepSize 10 gives bands at y 0–10, 20–30, 40–50 and so on, each as
                    // wide as the canvas.
                    float top = i * gap;
                    horizontalRect.set(
                            0.0f,
                            top,
                            horizontalCanvas.getWidth(),
                            top + stepSize
                    );

                    horizontalCanvas.drawRect(horizontalRect, paint);
                }

                callback.onBitmap(horizontalLinesBitmap);
                break;
            }

            // Grid of up to 12 vertical and 12 horizontal lines at even spacing, stroked with the
            // primary gradient.
            case 5: {
                Bitmap centerCrossBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas centerCrossCanvas = new Canvas(centerCrossBitmap);
                drawBackground(centerCrossCanvas, bgItem);

                // The stroke is a tenth of scale × shorter side. Example: 1000×500 with scale 0.1
                // gives 500 × 0.1 × 0.1 = 5px. A zero scale gives width 0, which Android strokes
                // as a hairline.
                float stepSize = Math.min(canvasWidth, canvasHeight) * bgItem.scale * 0.1f;
                // Spacing divides the longer side into 12. The float cast keeps the fractional
                // part, so 1000 / 12 is about 83.3 rather than 83.
                float gap = (float) Math.max(canvasWidth, canvasHeight) / 12;

                paint.setAlpha(bgItem.alpha);
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));
                paint.setStrokeWidth(stepSize);

                for (int i = 0; i < 12; i++) {
                    float step = (i * gap) + gap;
                    // A line is skipped once its x passes the right edge, and the loop ends there.
                    // The test is strictly greater, so a line landing exactly on the edge is still
                    // drawn.
                    if (step > canvasWidth) {
                        break;
                    }
                    centerCrossCanvas.drawLine(step, 0.0f, step, canvasHeight, paint);
                }

                for (int i = 0; i < 12; i++) {
                    float step = (i * gap) + gap;
                    // On the shorter side this break cuts the set short. Example: height 500 with
                    // spacing about 83.3 stops after about six horizontal lines.
                    if (step > canvasHeight) {
                        break;
                    }
                    centerCrossCanvas.drawLine(0.0f, step, canvasWidth, step, paint);
                }

                callback.onBitmap(centerCrossBitmap);
                break;
            }

            // Grid of lines spaced an eighth of the longer side apart, shifted half a step so each
            // line sits between the spacing marks rather than on them.
            case 6: {
                Bitmap offsetGridBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas offsetGridCanvas = new Canvas(offsetGridBitmap);
                drawBackground(offsetGridCanvas, bgItem);

                // The stroke is scale × shorter side with no extra factor, so at the same scale it
                // is ten times thicker than the 12-line grid. Example: a 500px shorter side with
                // scale 0.02 gives 10px.
                float stepSize = Math.min(canvasWidth, canvasHeight) * bgItem.scale;
                float gap = (float) Math.max(canvasWidth, canvasHeight) / 8;

                paint.setAlpha(bgItem.alpha);
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));
                paint.setStrokeWidth(stepSize);

                // Starting at -1 puts the first line at -gap / 2, just off the left edge, so a
                // thick stroke still reaches that edge. Example: gap 125 gives lines at -62.5,
                // 62.5, 187.5 and on to 937.5 over nine iterations.
                for (int i = -1; i < 8; i++) {
                    float x = (gap * 0.5f) + (i * gap);
                    // The first position past the right edge ends the loop. On the longer axis all
                    // nine iterations usually fit, since the last one lands at 7.5 gaps.
                    if (x > canvasWidth) {
                        break;
                    }
                    offsetGridCanvas.drawLine(x, 0.0f, x, canvasHeight, paint);
                }

                for (int i = -1; i < 8; i++) {
                    float y = (gap * 0.5f) + (i * gap);
                    if (y > canvasHeight) {
                        break;
                    }
                    offsetGridCanvas.drawLine(0.0f, y, canvasWidth, y, paint);
                }

                callback.onBitmap(offsetGridBitmap);
                break;
            }

            // Both wedge styles are handled by helpers that build, fill and deliver their own
            // bitmap, so nothing follows the call.
            case 7:
                drawWedgeDown(callback, paint, bgItem, canvasWidth, canvasHeight);
                break;

            case 8:
                drawWedgeUp(callback, paint, bgItem, canvasWidth, canvasHeight);
                break;

            // Two full-width bands: primary along the top and secondary along the bottom, each
            // scale × height tall. With a scale above 0.5 they overlap, and the secondary band,
            // drawn second, covers the overlap.
            case 9: {
                Bitmap splitBand = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas splitBandCanvas = new Canvas(splitBand);
                drawBackground(splitBandCanvas, bgItem);

                paint.setAlpha(bgItem.alpha);

                Gradient topBand = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                splitBandCanvas.getWidth(),
                                splitBandCanvas.getHeight(),
                                topBand
                        )
                );

                // One RectF is reused for both bands. Each set call replaces all four edges.
                RectF bandRect = new RectF();
                float bandHeight = bgItem.scale * canvasHeight;
                bandRect.set(0.0f, 0.0f, canvasWidth, bandHeight);
                splitBandCanvas.drawRect(bandRect, paint);

                Gradient bottomBand = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                splitBandCanvas.getWidth(),
                                splitBandCanvas.getHeight(),
                                bottomBand
                        )
                );

                // The bottom band mirrors the top one from the bottom edge. Example: height 800
                // with scale 0.2 gives a top band at 0–160 and a bottom band at 640–800.
                bandRect.set(
                        0.0f,
                        canvasHeight - bandHeight,
                        canvasWidth,
                        canvasHeight
                );
                splitBandCanvas.drawRect(bandRect, paint);

                callback.onBitmap(splitBand);
                break;
            }

            // Tiles the item's text across the canvas with underline on and the primary gradient
            // as its fill.
            case 10: {
                Bitmap textBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas textCanvas = new Canvas(textBitmap);
                drawBackground(textCanvas, bgItem);

                // The underline stays on the shared Paint after this case; drawPattern does not
                // reset it at entry.
                paint.setUnderlineText(true);
                paint.setAlpha(bgItem.alpha);

                Gradient textGradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                textCanvas.getWidth(),
                                textCanvas.getHeight(),
                                textGradient
                        )
                );

                float maxDimension = Math.max(canvasWidth, canvasHeight);
                float scaledSize = bgItem.scale * maxDimension;
                // A zero scale means zero text size, so only the background is delivered.
                if (scaledSize == 0.0f) {
                    callback.onBitmap(textBitmap);
                    return;
                }

                paint.setTextSize(scaledSize);
                // A zero measured width would make the count below divide by zero, so the
                // background alone is delivered in that case too.
                float textWidth = paint.measureText(bgItem.text);
                if (textWidth == 0.0f) {
                    callback.onBitmap(textBitmap);
                    return;
                }
                // The grid step is 4% of the longer side, independent of text size. Rows sit 40px
                // apart on a 1000px side even when the glyphs are taller, so rows can overlap.
                float gap = 0.04f * maxDimension;

                // count = longer side / (10% of text width). Example: a 1000px side and text width
                // 200 give count 50 per axis; the stop test below usually ends the tiling earlier.
                int count = (int) (maxDimension / (0.1f * textWidth));
                float xOffset = 0.0f;
                boolean shouldStop = false;

                // Starting both loops at -1 puts the first column and row at position 0, so the
                // tiling begins at the top-left corner.
                for (int i = -1; i < count; i++) {
                    for (int j = -1; j < count; j++) {
                        float x = (i * gap) + gap + xOffset;
                        float y = (j * gap) + gap;

                        // Stopping needs both coordinates past the longer side. A column whose x
                        // is already past keeps running down until y passes too, and then the
                        // whole tiling ends.
                        if (x > maxDimension && y > maxDimension) {
                            shouldStop = true;
                            break;
                        }

                        textCanvas.drawText(bgItem.text, x, y, paint);
                    }

                    if (shouldStop) {
                        break;
                    }

                    // Each column moves right by the gap plus a full text width, so columns do not
                    // overlap horizontally. Example: gap 40 and width 200 give x = 0, 240, 480,
                    // 720, 960, then 1200, the column whose run ends the loop on a 1000px side.
                    xOffset += textWidth;
                }

                callback.onBitmap(textBitmap);
                break;
            }

            // A fixed layout of filled corner shards in the primary gradient and small outlined
            // triangles in the secondary gradient. Each piece's style and shader are switched just
            // before it is drawn.
            case 11: {
                Bitmap cracksBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas cracksCanvas = new Canvas(cracksBitmap);
                drawBackground(cracksCanvas, bgItem);

                float maxDimension = Math.max(cracksCanvas.getWidth(), cracksCanvas.getHeight());
                // The stroke is 1% of scale × longer side, with 1px used when that is zero.
                // Example: a 1000px side with scale 0.5 gives 5px.
                float strokeSize = maxDimension * bgItem.scale * 0.01f;

                paint.setStrokeWidth((strokeSize == 0.0f) ? 1.0f : strokeSize);
                paint.setAlpha(bgItem.alpha);

                Path crackPath = new Path();

                // STROKE draws only the outline of the small triangle that follows.
                paint.setStyle(Paint.Style.STROKE);
                Gradient crackGradient = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                crackGradient
                        )
                );

                // Every coordinate is a fraction of width or height, so the layout stretches with
                // the canvas's aspect ratio instead of keeping its angles.
                crackPath.moveTo(0.005f * canvasWidth, 0.22f * canvasHeight);
                crackPath.lineTo(0.08f * canvasWidth, 0.23f * canvasHeight);
                crackPath.lineTo(0.013f * canvasWidth, 0.28f * canvasHeight);
                crackPath.lineTo(0.005f * canvasWidth, 0.22f * canvasHeight);
                cracksCanvas.drawPath(crackPath, paint);

                // Switches to FILL so the corner shards are solid.
                paint.setStyle(Paint.Style.FILL);

                Gradient corner1Gradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                corner1Gradient
                        )
                );

                crackPath.reset();

                // After reset the path has no moveTo, so this first lineTo starts from (0, 0). The
                // shard therefore begins at the top-left corner.
                crackPath.lineTo(0.0f, 0.14f * canvasHeight);
                crackPath.lineTo(0.07f * canvasWidth, 0.3f * canvasHeight);
                crackPath.lineTo(0.2f * canvasWidth, 0.0f);
                crackPath.lineTo(0.0f, 0.0f);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                // Top-right shard, closed back to the corner when filled.
                crackPath.moveTo(canvasWidth, 0.0f);
                crackPath.lineTo(0.88f * canvasWidth, 0.0f);
                crackPath.lineTo(0.78f * canvasWidth, 0.25f * canvasHeight);
                crackPath.lineTo(canvasWidth, 0.3f * canvasHeight);
                crackPath.lineTo(canvasWidth, 0.0f);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                // Bottom-right shard, starting and ending at the bottom-right corner.
                crackPath.moveTo(canvasWidth, canvasHeight);
                crackPath.lineTo(canvasWidth, 0.85f * canvasHeight);
                crackPath.lineTo(0.95f * canvasWidth, 0.7f * canvasHeight);
                crackPath.lineTo(0.84f * canvasWidth, canvasHeight);
                crackPath.lineTo(canvasWidth, canvasHeight);
                cracksCanvas.drawPath(crackPath, paint);

                // Back to STROKE and the secondary gradient for the next outlined triangle on the
                // left side.
                paint.setStyle(Paint.Style.STROKE);

                Gradient corner2Gradient = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                corner2Gradient
                        )
                );

                crackPath.reset();
                crackPath.reset();

                // Outlined triangle near the lower left, drawn as three segments that return to
                // the start point.
                crackPath.moveTo(0.05f * canvasWidth, 0.85f * canvasHeight);
                crackPath.lineTo(0.02f * canvasWidth, 0.73f * canvasHeight);
                crackPath.lineTo(0.08f * canvasWidth, 0.74f * canvasHeight);
                crackPath.lineTo(0.05f * canvasWidth, 0.85f * canvasHeight);
                cracksCanvas.drawPath(crackPath, paint);

                // FILL and the primary gradient again for the bottom-left shard.
                paint.setStyle(Paint.Style.FILL);

                Gradient corner2PrimaryGradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                corner2PrimaryGradient
                        )
                );

                crackPath.reset();
                // Bottom-left shard, from the corner up the left edge and back along the bottom.
                crackPath.moveTo(0.0f, canvasHeight);
                crackPath.lineTo(0.0f, 0.78f * canvasHeight);
                crackPath.lineTo(0.17f * canvasWidth, 0.83f * canvasHeight);
                crackPath.lineTo(0.1f * canvasWidth, canvasHeight);
                crackPath.lineTo(0.0f, canvasHeight);
                cracksCanvas.drawPath(crackPath, paint);

                // The shader changes before the style does. Both are in place before the next
                // drawPath, so their order makes no difference here.
                Gradient corner3SecondaryGradient = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                corner3SecondaryGradient
                        )
                );

                paint.setStyle(Paint.Style.STROKE);
                crackPath.reset();

                // Five more outlined triangles follow: one at the right edge, one near the top
                // centre, one upper left, one lower right and one lower left.
                crackPath.moveTo(canvasWidth, 0.44f * canvasHeight);
                crackPath.lineTo(0.95f * canvasWidth, 0.38f * canvasHeight);
                crackPath.lineTo(canvasWidth * 0.93f, 0.47f * canvasHeight);
                crackPath.lineTo(canvasWidth, 0.44f * canvasHeight);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                crackPath.moveTo(canvasWidth * 0.55f, canvasHeight * 0.02f);
                crackPath.lineTo(0.54f * canvasWidth, canvasHeight * 0.085f);
                crackPath.lineTo(canvasWidth * 0.5f, canvasHeight * 0.032f);
                crackPath.lineTo(canvasWidth * 0.55f, canvasHeight * 0.02f);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                crackPath.moveTo(canvasWidth * 0.28f, canvasHeight * 0.07f);
                crackPath.lineTo(0.34f * canvasWidth, canvasHeight * 0.06f);
                crackPath.lineTo(canvasWidth * 0.31f, canvasHeight * 0.13f);
                crackPath.lineTo(canvasWidth * 0.28f, canvasHeight * 0.07f);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                crackPath.moveTo(canvasWidth * 0.8f, canvasHeight * 0.94f);
                crackPath.lineTo(0.85f * canvasWidth, canvasHeight * 0.93f);
                crackPath.lineTo(canvasWidth * 0.82f, canvasHeight * 0.99f);
                crackPath.lineTo(canvasWidth * 0.8f, canvasHeight * 0.94f);
                cracksCanvas.drawPath(crackPath, paint);

                crackPath.reset();

                crackPath.moveTo(canvasWidth * 0.21f, canvasHeight * 0.84f);
                crackPath.lineTo(0.24f * canvasWidth, canvasHeight * 0.89f);
                crackPath.lineTo(canvasWidth * 0.27f, canvasHeight * 0.82f);
                crackPath.lineTo(canvasWidth * 0.21f, canvasHeight * 0.84f);
                cracksCanvas.drawPath(crackPath, paint);

                // The bitmap is delivered only after every piece has been drawn onto it.
                callback.onBitmap(cracksBitmap);
                break;
            }

            // Two slanted panels: a primary one from a diagonal to the right edge, and a secondary
            // one from the left edge to a parallel diagonal one stepSize further left. A
            // stepSize-wide strip of background shows between them.
            case 12: {
                Bitmap leftVisibleBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas leftVisibleCanvas = new Canvas(leftVisibleBitmap);
                drawBackground(leftVisibleCanvas, bgItem);

                // stepSize sets the width of the strip between the panels. Example: 1000×1000 with
                // scale 0.02 gives 20px; the right panel's slanted edge runs from x 560 at the top
                // to 370 at the bottom.
                float stepSize = Math.max(leftVisibleCanvas.getWidth(), leftVisibleCanvas.getHeight()) * bgItem.scale;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                paint.setAlpha(bgItem.alpha);

                Gradient rightShape = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                rightShape
                        )
                );

                Path leftVisiblePath = new Path();
                leftVisiblePath.moveTo((0.58f * canvasWidth) - stepSize, 0.0f);
                leftVisiblePath.lineTo(canvasWidth, 0.0f);
                leftVisiblePath.lineTo(canvasWidth, canvasHeight);
                leftVisiblePath.lineTo((canvasWidth * 0.39f) - stepSize, canvasHeight);
                leftVisiblePath.lineTo((0.58f * canvasWidth) - stepSize, 0.0f);
                leftVisibleCanvas.drawPath(leftVisiblePath, paint);

                Gradient backgroundShape = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                backgroundShape
                        )
                );

                // After reset the first lineTo starts at (0, 0). The left panel's outline
                // therefore runs corner, shifted diagonal, bottom-left corner and back.
                leftVisiblePath.reset();
                leftVisiblePath.lineTo((0.58f * canvasWidth) - (stepSize * 2.0f), 0.0f);
                leftVisiblePath.lineTo((canvasWidth * 0.39f) - (stepSize * 2.0f), canvasHeight);
                leftVisiblePath.lineTo(0.0f, canvasHeight);
                leftVisiblePath.lineTo(0.0f, 0.0f);
                leftVisibleCanvas.drawPath(leftVisiblePath, paint);

                callback.onBitmap(leftVisibleBitmap);
                break;
            }

            // Dots in a darkened background colour across the canvas, then a primary-filled panel
            // on the right, then a second set of dots drawn over that panel.
            case 13: {
                // columnIndex is declared outside both loops and set back to 0 after each inner
                // loop, so every row again starts its columns from 0.
                int columnIndex = 0;
                Bitmap mixedPatternBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas mixedPatternCanvas = new Canvas(mixedPatternBitmap);
                drawBackground(mixedPatternCanvas, bgItem);

                float maxDimension = Math.max(mixedPatternCanvas.getWidth(), mixedPatternCanvas.getHeight());

                float mixedDotSize = bgItem.scale * maxDimension;
                if (mixedDotSize == 0.0f) {
                    mixedDotSize = 1.0f;
                }

                float mixedGap = 2.0f * mixedDotSize;
                float mixedStep = 3.0f * mixedGap;
                // Same layout numbers as the dot grid: radius, gap of twice the radius and step of
                // three gaps. Example: a 1000px side with scale 0.01 gives radius 10, gap 20, step
                // 60 and 50 rows.
                int rows = (int) (maxDimension / mixedGap);

                paint.setAlpha(bgItem.alpha);
                // The shader is cleared so the solid colour set next is what paints the dots.
                paint.setShader(null);

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the background's first colour must be a valid colour string.
                int backgroundColor = Color.parseColor(bgItem.background.getFirstColor());
                // 15 is taken from each channel and clamped at 0. Example: #808080 becomes
                // #717171.
                paint.setColor(darken(backgroundColor, 15));

                // splitX is 40% of the width. The first dot centre at or past it decides where the
                // second set of dots begins.
                float splitX = 0.4f * canvasWidth;
                int rightStartRow = 0;
                boolean foundRightStart = false;
                int rightStartCol = 0;

                for (int row = 0; row < rows; row++) {
                    for (; columnIndex < rows; columnIndex++) {
                        float x = (row * mixedStep) + mixedGap;
                        float y = (columnIndex * mixedStep) + mixedGap;

                        // Remember the first dot at or past the split line
                        if (x >= splitX && !foundRightStart) {
                            // x depends only on row, and the inner loop begins at 0, so the first
                            // match always happens with columnIndex 0. Example: width 1000 puts
                            // splitX at 400; x = 20 + 60 · row first reaches it at row 7 (440), so
                            // rightStartRow becomes 8.
                            rightStartRow = row + 1;
                            foundRightStart = true;
                            rightStartCol = columnIndex;
                        }

                        mixedPatternCanvas.drawCircle(x, y, mixedDotSize, paint);
                    }
                    columnIndex = 0;
                }

                // Right panel: a quadrilateral from 56% of the width at the top to splitX at the
                // bottom, out to the right edge.
                Path rightSharePath = new Path();
                rightSharePath.moveTo(0.56f * canvasWidth, 0.0f);
                rightSharePath.lineTo(canvasWidth, 0.0f);
                rightSharePath.lineTo(canvasWidth, canvasHeight);
                rightSharePath.lineTo(splitX, canvasHeight);
                rightSharePath.lineTo(0.56f * canvasWidth, 0.0f);

                // The gradient is on only for the panel and is cleared right after, so the
                // following dots use a solid colour.
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));
                mixedPatternCanvas.drawPath(rightSharePath, paint);
                paint.setShader(null);

                // The colour for the dots over the panel is taken from the primary gradient's
                // first colour string.
                int rightPatternColor = Color.parseColor(bgItem.primary.getFirstColor());
                paint.setColor(
                        Color.rgb(
                                Color.red(rightPatternColor - 15),
                                Color.green(rightPatternColor) - 15,
                                Color.blue(rightPatternColor) - 15
                        )
                );

                // Draws the dots again from rightStartRow onward, on top of the panel, so dots
                // stay visible over the primary fill. If no dot reached splitX, rightStartRow
                // stays 0 and the whole grid is drawn again.
                for (int i = rightStartRow; i < rows; i++) {
                    for (int j = rightStartCol; j < rows; j++) {
                        float x = (i * mixedStep) + mixedGap;
                        float y = (j * mixedStep) + mixedGap;
                        mixedPatternCanvas.drawCircle(x, y, mixedDotSize, paint);
                    }
                }

                callback.onBitmap(mixedPatternBitmap);
                break;
            }

            // Two panels with jagged right edges on the left half: a primary one, then a secondary
            // copy shifted left by diamondSize, with its middle vertices moved down by the same
            // amount. A primary band about that wide stays visible along the jagged edge.
            case 14: {
                Bitmap diamondBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas diamondCanvas = new Canvas(diamondBitmap);
                drawBackground(diamondCanvas, bgItem);

                int maxDimension = Math.max(diamondCanvas.getWidth(), diamondCanvas.getHeight());
                float scale = bgItem.scale;
                // A zero scale uses 1% instead. Example: a 1000px side gives diamondSize 10 at
                // scale 0, or 50 at scale 0.05.
                float diamondSize = maxDimension * (scale == 0.0f ? 0.01f : scale);

                // FILL_AND_STROKE with a stroke as wide as diamondSize widens each shape by half
                // that width on every side.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(diamondSize);
                paint.setAlpha(bgItem.alpha);

                Gradient diamondPrimaryGradient = bgItem.primary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                diamondPrimaryGradient
                        )
                );

                Path diamondPath = new Path();
                // The outline starts diamondSize outside the top-left corner and ends diamondSize
                // below the bottom edge, so the thick stroke's outer edge falls off the canvas.
                diamondPath.moveTo(-diamondSize, -diamondSize);
                diamondPath.lineTo(0.5f * canvasWidth, -diamondSize);
                diamondPath.lineTo(0.42f * canvasWidth, canvasHeight * 0.15f);
                diamondPath.lineTo(canvasWidth * 0.53f, 0.22f * canvasHeight);
                diamondPath.lineTo(canvasWidth * 0.51f, canvasHeight * 0.29f);
                diamondPath.lineTo(canvasWidth * 0.55f, canvasHeight * 0.33f);
                diamondPath.lineTo(canvasWidth * 0.46f, canvasHeight * 0.77f);
                diamondPath.lineTo(canvasWidth * 0.58f, canvasHeight * 0.7f);
                diamondPath.lineTo(0.5f * canvasWidth, canvasHeight + diamondSize);
                diamondPath.lineTo(-diamondSize, canvasHeight + diamondSize);
                diamondPath.lineTo(-diamondSize, -diamondSize);
                diamondCanvas.drawPath(diamondPath, paint);

                Gradient diamondSecondaryGradient = bgItem.secondary;
                paint.setShader(
                        GradientFactory.createTwoColorGradient(
                                canvasWidth,
                                canvasHeight,
                                diamondSecondaryGradient
                        )
                );

                diamondPath.reset();
                // The second outline is the first moved left by diamondSize, with every vertex
                // from 22% of the height down also moved down. Drawn on top, it leaves only a
                // sliver of the primary panel showing.
                diamondPath.moveTo(-diamondSize, -diamondSize);
                diamondPath.lineTo((0.5f * canvasWidth) - diamondSize, -diamondSize);
                diamondPath.lineTo((0.42f * canvasWidth) - diamondSize, canvasHeight * 0.15f);
                diamondPath.lineTo((canvasWidth * 0.53f) - diamondSize, (0.22f * canvasHeight) + diamondSize);
                diamondPath.lineTo((canvasWidth * 0.51f) - diamondSize, (canvasHeight * 0.29f) + diamondSize);
                diamondPath.lineTo((canvasWidth * 0.55f) - diamondSize, (canvasHeight * 0.33f) + diamondSize);
                diamondPath.lineTo((canvasWidth * 0.46f) - diamondSize, (canvasHeight * 0.77f) + diamondSize);
                diamondPath.lineTo((canvasWidth * 0.58f) - diamondSize, (canvasHeight * 0.7f) + diamondSize);
                diamondPath.lineTo((0.5f * canvasWidth) - diamondSize, canvasHeight + diamondSize);
                diamondPath.lineTo(-diamondSize, canvasHeight + diamondSize);
                diamondPath.lineTo(-diamondSize, -diamondSize);
                diamondCanvas.drawPath(diamondPath, paint);

                callback.onBitmap(diamondBitmap);
                break;
            }

            // Eight wedges radiating from the canvas centre: four to the corners and four to the
            // edge midpoints, filled and stroked with the primary gradient.
            case 15: {
                Bitmap cornerLinesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas cornerLinesCanvas = new Canvas(cornerLinesBitmap);
                drawBackground(cornerLinesCanvas, bgItem);

                float stepSize = Math.max(cornerLinesCanvas.getWidth(), cornerLinesCanvas.getHeight()) * bgItem.scale;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                paint.setAlpha(bgItem.alpha);
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stepSize);

                // The centre comes from the canvas's own size, which matches canvasWidth and
                // canvasHeight because the bitmap was created at those sizes.
                float centerX = cornerLinesCanvas.getWidth() * 0.5f;
                float centerY = cornerLinesCanvas.getHeight() * 0.5f;

                // Both insets are measured from the width
                float nearInset = 0.15f * canvasWidth;
                // Example: on a 1000×2000 canvas nearInset is 150 and farInset 850, so the
                // bottom-left wedge runs from (0, 850) down the left edge to (150, 2000).
                float farInset = 0.85f * canvasWidth;

                Path cornerTriangles = new Path();
                // No moveTo comes first, so the top-left wedge starts at (0, 0) and runs to
                // (nearInset, 0), the centre and (0, nearInset).
                cornerTriangles.lineTo(nearInset, 0.0f);
                cornerTriangles.lineTo(centerX, centerY);
                cornerTriangles.lineTo(0.0f, nearInset);
                cornerTriangles.lineTo(0.0f, 0.0f);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                cornerTriangles.lineTo(farInset, 0.0f);
                cornerTriangles.lineTo(canvasWidth, 0.0f);
                cornerTriangles.lineTo(canvasWidth, nearInset);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                cornerTriangles.lineTo(0.0f, farInset);
                cornerTriangles.lineTo(0.0f, canvasHeight);
                cornerTriangles.lineTo(nearInset, canvasHeight);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                cornerTriangles.lineTo(canvasWidth, farInset);
                cornerTriangles.lineTo(canvasWidth, canvasHeight);
                cornerTriangles.lineTo(farInset, canvasHeight);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                // The left-edge and right-edge wedges point at the vertical midpoint and span
                // nearInset above and below it.
                cornerTriangles.lineTo(0.0f, centerY - nearInset);
                cornerTriangles.lineTo(0.0f, centerY);
                cornerTriangles.lineTo(0.0f, centerY + nearInset);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                cornerTriangles.lineTo(canvasWidth, centerY - nearInset);
                cornerTriangles.lineTo(canvasWidth, centerY);
                cornerTriangles.lineTo(canvasWidth, centerY + nearInset);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                // The top and bottom wedges span nearInset on either side of the horizontal
                // centre.
                cornerTriangles.lineTo(centerX - nearInset, 0.0f);
                cornerTriangles.lineTo(centerX, 0.0f);
                cornerTriangles.lineTo(nearInset + centerX, 0.0f);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                cornerTriangles.moveTo(centerX, centerY);
                cornerTriangles.lineTo(centerX - nearInset, canvasHeight);
                cornerTriangles.lineTo(centerX, canvasHeight);
                cornerTriangles.lineTo(nearInset + centerX, canvasHeight);
                cornerTriangles.lineTo(centerX, centerY);
                cornerLinesCanvas.drawPath(cornerTriangles, paint);

                callback.onBitmap(cornerLinesBitmap);
                break;
            }

            // One tab in the top-left corner, a quarter of the width across and 7% of the height
            // tall. Its right side is a quadratic curve bulging toward the top-right.
            case 16: {
                Bitmap smallTrianglesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas smallTrianglesCanvas = new Canvas(smallTrianglesBitmap);
                drawBackground(smallTrianglesCanvas, bgItem);

                float stepSize = Math.max(smallTrianglesCanvas.getWidth(), smallTrianglesCanvas.getHeight()) * bgItem.scale;
                if (stepSize == 0.0f) {
                    stepSize = 1.0f;
                }

                paint.setAlpha(bgItem.alpha);
                paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, bgItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The stroke width is added around the tab because the style is FILL_AND_STROKE. A
                // zero scale still adds a 1px stroke.
                paint.setStrokeWidth(stepSize);

                Path smallTriangles = new Path();
                smallTriangles.lineTo(0.25f * canvasWidth, 0.0f);
                smallTriangles.quadTo(
                        canvasWidth * 0.3f,
                        0.0f,
                        0.25f * canvasWidth,
                        canvasHeight * 0.07f
                );
                smallTriangles.lineTo(0.0f, canvasHeight * 0.07f);
                smallTriangles.lineTo(0.0f, 0.0f);
                smallTrianglesCanvas.drawPath(smallTriangles, paint);

                callback.onBitmap(smallTrianglesBitmap);
                break;
            }

            // Draws no shapes. It paints one multi-stop GradientDrawable over the background,
            // built from the background, primary and secondary colours plus two shaded variants.
            case 17: {
                Bitmap blendedStripesBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas blendedStripesCanvas = new Canvas(blendedStripesBitmap);
                drawBackground(blendedStripesCanvas, bgItem);

                // The shade amount is scale × 100, truncated. Example: scale 0.25 gives 25, and
                // scale 0.999 gives 99.
                int shade = (int) (bgItem.scale * 100.0f);

                int backgroundFirst = Color.parseColor(bgItem.background.getFirstColor());
                // Background colour darkened with the clamping helper, so no channel drops below
                // 0.
                int backgroundBlend = darken(backgroundFirst, shade);

                int primaryFirst = Color.parseColor(bgItem.primary.getFirstColor());
                int primaryBlend = Color.rgb(
                        Color.red(primaryFirst - shade),
                        Color.green(primaryFirst) - shade,
                        Color.blue(primaryFirst) - shade
                );

                Gradient blendedGradient = bgItem.background;
                GradientDrawable blendedDrawable = new GradientDrawable();

                // Stop order: background first and second, darkened background, primary first and
                // second, shaded primary, secondary first and second. GradientDrawable spreads the
                // eight stops evenly when no positions are given.
                int[] blendedColors = {
                        Color.parseColor(bgItem.background.getFirstColor()),
                        Color.parseColor(bgItem.background.getSecondColor()),
                        backgroundBlend,
                        Color.parseColor(bgItem.primary.getFirstColor()),
                        Color.parseColor(bgItem.primary.getSecondColor()),
                        primaryBlend,
                        Color.parseColor(bgItem.secondary.getFirstColor()),
                        Color.parseColor(bgItem.secondary.getSecondColor())
                };

                blendedDrawable.setColors(blendedColors);
                // Type and orientation come from the background gradient, so this one drawable
                // follows the same direction as the plain background.
                blendedDrawable.setGradientType(blendedGradient.type);
                blendedDrawable.setOrientation(blendedGradient.getOrientation());
                // Bounds must be set before drawing, because a GradientDrawable with empty bounds
                // draws nothing.
                blendedDrawable.setBounds(0, 0, blendedStripesCanvas.getWidth(), blendedStripesCanvas.getHeight());
                blendedDrawable.draw(blendedStripesCanvas);

                callback.onBitmap(blendedStripesBitmap);
                break;
            }

            // Two blocks of dots and a stroked zigzag near the top-left corner, all in the primary
            // gradient.
            case 18: {
                Bitmap dotAndZigzagBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas dotAndZigzagCanvas = new Canvas(dotAndZigzagBitmap);
                drawBackground(dotAndZigzagCanvas, bgItem);

                float maxDimension = Math.max(dotAndZigzagCanvas.getWidth(), dotAndZigzagCanvas.getHeight());
                float stepSize = bgItem.scale * maxDimension;
                // A zero scale skips every shape, and the background alone is delivered.
                if (stepSize != 0.0f) {
                    float gap = 2.0f * stepSize;
                    float pattern = 3.0f * gap;
                    // Position k on either axis is k · pattern + gap. Example: a 1000px side with
                    // scale 0.05 gives stepSize 50, gap 100, pattern 300 and rows 10.
                    int rows = (int) (maxDimension / gap);

                    paint.setAlpha(bgItem.alpha);

                    Gradient dotsGradient = bgItem.primary;
                    paint.setShader(GradientFactory.createTwoColorGradient(canvasWidth, canvasHeight, dotsGradient));

                    // First block: x at positions 1 and 2, y at positions rows - 8 up to rows - 2.
                    // Example: rows 10 puts dots at x 400 and 700 with y 700, 1000 and on to 2500.
                    // When rows is under 8 the y index goes negative, placing dots above the
                    // canvas.
                    for (int r = 1; r < 3; r++) {
                        for (int i = rows - 8; i < rows - 1; i++) {
                            dotAndZigzagCanvas.drawCircle((r * pattern) + gap, (i * pattern) + gap, stepSize, paint);
                        }
                    }

                    // Second block: x at positions rows - 4 up to rows - 2 and y at positions 1 to
                    // 7. Example: rows 10 gives x 1900, 2200 and 2500.
                    for (int i = rows - 4; i < rows - 1; i++) {
                        for (int j = 1; j < 8; j++) {
                            dotAndZigzagCanvas.drawCircle((i * pattern) + gap, (j * pattern) + gap, stepSize, paint);
                        }
                    }

                    // STROKE stays on the Paint after this call; drawPattern sets FILL again at
                    // its next entry.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stepSize);

                    Path zigzagPath = new Path();
                    // Seven segments alternating between 5% and 2% of the height, each advancing
                    // 2% of the width, from 5% to 19% across.
                    zigzagPath.moveTo(canvasWidth * 0.05f, 0.05f * canvasHeight);
                    zigzagPath.lineTo(0.07f * canvasWidth, canvasHeight * 0.02f);
                    zigzagPath.lineTo(0.09f * canvasWidth, 0.05f * canvasHeight);
                    zigzagPath.lineTo(0.11f * canvasWidth, canvasHeight * 0.02f);
                    zigzagPath.lineTo(0.13f * canvasWidth, 0.05f * canvasHeight);
                    zigzagPath.lineTo(0.15f * canvasWidth, canvasHeight * 0.02f);
                    zigzagPath.lineTo(0.17f * canvasWidth, 0.05f * canvasHeight);
                    zigzagPath.lineTo(canvasWidth * 0.19f, canvasHeight * 0.02f);
                    dotAndZigzagCanvas.drawPath(zigzagPath, paint);
                }

                callback.onBitmap(dotAndZigzagBitmap);
                break;
            }

            // Fills the bitmap with a fixed six-colour radial GradientDrawable whose radius is
            // half the longer side. drawBackground is not called, and the item's gradients and
            // alpha do not appear in the output.
            case 19: {
                Bitmap radialBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, AppUtils.bitmapConfig());
                Canvas radialCanvas = new Canvas(radialBitmap);
                float radius = Math.max(
                        radialCanvas.getWidth(),
                        radialCanvas.getHeight()
                ) * 0.5f;

                // parseColor still runs on the background's first colour, so a string it cannot
                // parse throws before anything is drawn.
                int baseColor = Color.parseColor(bgItem.background.getFirstColor());
                Color.rgb(Color.red(baseColor - 10), Color.green(baseColor) - 10, Color.blue(baseColor) - 10);
                Color.rgb(Color.red(baseColor - 20), Color.green(baseColor) - 20, Color.blue(baseColor) - 20);
                Color.rgb(Color.red(baseColor - 30), Color.green(baseColor) - 30, Color.blue(baseColor) - 30);
                Color.rgb(Color.red(baseColor - 40), Color.green(baseColor) - 40, Color.blue(baseColor) - 40);
                Color.rgb(Color.red(baseColor - 50), Color.green(baseColor) - 50, Color.blue(baseColor) - 50);

                GradientDrawable radialDrawable = new GradientDrawable();
                radialDrawable.setColors(new int[]{
                        Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.YELLOW
                });
                // Example: a 1000×500 canvas gives a radius of 500, so the outermost stop reaches
                // the ends of the long side.
                radialDrawable.setGradientRadius(radius);
                // A radial GradientDrawable centres on the middle of its bounds by default, so the
                // rings are centred on the bitmap.
                radialDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                radialDrawable.setBounds(0, 0, radialCanvas.getWidth(), radialCanvas.getHeight());
                radialDrawable.draw(radialCanvas);

                callback.onBitmap(radialBitmap);
                break;
            }

            // Image style: asks BitmapLoader for the item's resource as a square sized to the
            // longer side. This method returns before any bitmap exists; the DrawCallback is
            // handed the sizes, paint, item and callback for the rest of the work.
            case 20: {
                int resSize = Math.max(canvasWidth, canvasHeight);

                BitmapLoader.loadResourceBitmapAsync(
                        AppUtils.resolveContext(context),
                        resSize,
                        resSize,
                        bgItem.resourceId,
                        new DrawCallback(canvasWidth, canvasHeight, paint, callback, bgItem)
                );
                break;
            }

            default:
                // Styles with no case draw nothing, and the callback is never called.
                break;
        }
    }

    /**
     * Primary wedge along the top whose left side is scale × h tall and whose right side is 20% of
     * h, then a secondary shape along the bottom; the bitmap is then delivered to callback.
     * Example: h 1000 with scale 0.1 gives a top wedge 100 tall at the left and 200 at the right.
     */
    public static void drawWedgeDown(BitmapSink callback, Paint patternPaint, BackgroundItem bgItem, int w, int h) {
        Bitmap wedgeDownBitmap = Bitmap.createBitmap(w, h, AppUtils.bitmapConfig());
        Canvas wedgeDownCanvas = new Canvas(wedgeDownBitmap);
        drawBackground(wedgeDownCanvas, bgItem);

        // Alpha is set once and shared by both wedges; only the shader changes between them.
        patternPaint.setAlpha(bgItem.alpha);

        Gradient topWedge = bgItem.primary;
        patternPaint.setShader(
                GradientFactory.createTwoColorGradient(
                        wedgeDownCanvas.getWidth(),
                        wedgeDownCanvas.getHeight(),
                        topWedge
                )
        );

        Path topWedgePath = new Path();
        float wedgeHeight = bgItem.scale * h;
        // No moveTo is made, so the top wedge starts at (0, 0); filling closes it back there.
        topWedgePath.lineTo(0.0f, wedgeHeight);
        topWedgePath.lineTo(w, 0.2f * h);
        topWedgePath.lineTo(w, 0.0f);
        topWedgePath.lineTo(0.0f, 0.0f);

        wedgeDownCanvas.drawPath(topWedgePath, patternPaint);
        // reset empties the path so the same object can hold the bottom shape.
        topWedgePath.reset();

        Gradient bottomWedge = bgItem.secondary;
        patternPaint.setShader(
                GradientFactory.createTwoColorGradient(
                        wedgeDownCanvas.getWidth(),
                        wedgeDownCanvas.getHeight(),
                        bottomWedge
                )
        );

        // The outline runs (0, h - scale·h), the two bottom corners, (w, 0.8h), (0, 0.7h), and
        // filling closes it back to the start. Example: h 1000 with scale 0.1 gives left-side
        // vertices at 900 and 700, so the fill on the left reaches up to y 700.
        topWedgePath.moveTo(0.0f, h - wedgeHeight);
        topWedgePath.lineTo(0.0f, h);
        topWedgePath.lineTo(w, h);
        topWedgePath.lineTo(w, 0.8f * h);
        topWedgePath.lineTo(0.0f, h * 0.7f);

        wedgeDownCanvas.drawPath(topWedgePath, patternPaint);
        // Delivered synchronously after both shapes are drawn.
        callback.onBitmap(wedgeDownBitmap);
    }

    /**
     * Same shapes as drawWedgeDown with the scaled and fixed edges swapped. The top wedge is 20%
     * of h on the left and scale × h on the right; the bottom shape rises from 0.8h on the left to
     * h - scale·h on the right. Example: h 1000 with scale 0.3 gives a top wedge of 200 on the
     * left and 300 on the right, with the bottom shape reaching y 700 on the right.
     */
    public static void drawWedgeUp(BitmapSink callback, Paint patternPaint, BackgroundItem bgItem, int w, int h) {
        Bitmap wedgeUpBitmap = Bitmap.createBitmap(w, h, AppUtils.bitmapConfig());
        Canvas wedgeUpCanvas = new Canvas(wedgeUpBitmap);
        drawBackground(wedgeUpCanvas, bgItem);

        patternPaint.setAlpha(bgItem.alpha);

        Gradient topWedge = bgItem.primary;
        patternPaint.setShader(
                GradientFactory.createTwoColorGradient(
                        wedgeUpCanvas.getWidth(),
                        wedgeUpCanvas.getHeight(),
                        topWedge
                )
        );

        Path topWedgePath = new Path();
        // scale × h sets the right-hand heights of both shapes, so the two sides grow together as
        // the scale rises.
        float wedgeHeight = bgItem.scale * h;
        topWedgePath.lineTo(0.0f, 0.2f * h);
        topWedgePath.lineTo(w, wedgeHeight);
        topWedgePath.lineTo(w, 0.0f);
        topWedgePath.lineTo(0.0f, 0.0f);

        wedgeUpCanvas.drawPath(topWedgePath, patternPaint);
        topWedgePath.reset();

        Gradient bottomWedge = bgItem.secondary;
        patternPaint.setShader(
                GradientFactory.createTwoColorGradient(
                        wedgeUpCanvas.getWidth(),
                        wedgeUpCanvas.getHeight(),
                        bottomWedge
                )
        );

        // bottomStart is both the first and last vertex, so the outline closes exactly on itself.
        float bottomStart = 0.8f * h;
        topWedgePath.moveTo(0.0f, bottomStart);
        topWedgePath.lineTo(0.0f, h);
        topWedgePath.lineTo(w, h);
        topWedgePath.lineTo(w, h - wedgeHeight);
        topWedgePath.lineTo(0.0f, bottomStart);

        wedgeUpCanvas.drawPath(topWedgePath, patternPaint);
        callback.onBitmap(wedgeUpBitmap);
    }

    /** The color with amount taken from each of its red, green and blue channels, none below 0. */
    private static int darken(int color, int amount) {
        // Color.rgb always returns an opaque colour, so any alpha in the input is dropped.
        // Example: darken(#102030, 0x20) gives #000010, with red and green clamped at 0.
        return Color.rgb(Math.max(0, Color.red(color) - amount), Math.max(0, Color.green(color) - amount),
                Math.max(0, Color.blue(color) - amount));
    }

    // Fills the canvas with the background color, or its two-color gradient when the colors differ.
    public static void drawBackground(Canvas canvas, BackgroundItem bgItem) {
        // Lays an almost transparent black wash first. It only shows where the fill drawn next is
        // itself translucent.
        canvas.drawARGB(1, 0, 0, 0);

        Gradient backgroundColor = bgItem.background;

        // Compares the colour strings as text. Equal strings take the plain fill, while strings
        // naming the same colour in different forms still take the gradient branch.
        if (backgroundColor.getFirstColor().equals(backgroundColor.getSecondColor())) {
            // parseColor throws IllegalArgumentException on an unparseable string, so every caller
            // depends on valid colour strings in the background gradient.
            canvas.drawColor(Color.parseColor(bgItem.background.getFirstColor()));
        } else {

            GradientDrawable gradientDrawable = new GradientDrawable();

            int[] colors = {
                    Color.parseColor(backgroundColor.getFirstColor()),
                    Color.parseColor(backgroundColor.getSecondColor())
            };

            gradientDrawable.setColors(colors);

            // Type and orientation come from the item's background Gradient; orientation sets the
            // direction of a linear gradient.
            gradientDrawable.setGradientType(backgroundColor.type);
            gradientDrawable.setOrientation(backgroundColor.getOrientation());

            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Bounds must be set before draw, because a GradientDrawable with empty bounds draws
            // nothing. The canvas size is used so the gradient fills it exactly.
            gradientDrawable.setBounds(0, 0, width, height);

            gradientDrawable.draw(canvas);
        }
    }

    // Draws the selected pattern style directly onto the given canvas.
    public static void drawPatternOverlay(
            Paint patternPaint,
            BackgroundItem bgItem,
            Canvas previewCanvas
    ) {
        // Unlike drawPattern, alpha is also reset to 255, so each style starts opaque until it
        // applies the item's alpha. Everything is drawn onto previewCanvas; nothing is allocated
        // or delivered.
        patternPaint.setStyle(Paint.Style.FILL);
        patternPaint.setAlpha(255);
        patternPaint.setStrokeWidth(0);

        // Same style indices as drawPattern. An index with no case leaves the canvas untouched.
        switch (PatternStyles.ordinal(bgItem.style)) {
            // Same dot grid as drawPattern, but a zero scale just breaks and leaves the
            // background. The shader comes from ViewEffectUtils.applyShader rather than
            // GradientFactory.
            case 0: {
                drawBackground(previewCanvas, bgItem);
                float maxDimension = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float dotRadius = bgItem.scale * maxDimension;
                if (dotRadius == 0.0f) {
                    break;
                }
                float dotDiameter = 2.0f * dotRadius;
                float circleGap = 3.0f * dotDiameter;
                // Example: a 1000px side with scale 0.01 gives radius 10, diameter 20, step 60 and
                // 50 dots per axis, centred at 20, 80, 140 and so on.
                int circleCount = (int) (maxDimension / dotDiameter);

                patternPaint.setAlpha(bgItem.alpha);
                Gradient paintSquare = bgItem.primary;
                ViewEffectUtils.applyShader(previewCanvas, previewCanvas.getWidth(), paintSquare, patternPaint);

                for (int i = 0; i < circleCount; i++) {
                    for (int j = 0; j < circleCount; j++) {
                        previewCanvas.drawCircle((i * circleGap) + dotDiameter, (j * circleGap) + dotDiameter, dotRadius, patternPaint);
                    }
                }
                break;
            }

            // Same left-to-top diagonal stripes as drawPattern, measured from the preview canvas.
            case 1: {
                drawBackground(previewCanvas, bgItem);
                float maxDimension = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float stepSize2 = bgItem.scale * maxDimension;
                if (stepSize2 == 0.0f) {
                    stepSize2 = 1.0f;
                }
                float dotDiameter2 = stepSize2 * 5.0f;
                int lineCount = (int) (maxDimension / stepSize2);

                patternPaint.setStrokeWidth(stepSize2);
                patternPaint.setAlpha(bgItem.alpha);

                for (int i2 = 0; i2 < lineCount; i2++) {
                    Gradient currentGradient = (i2 % 2 == 0) ? bgItem.primary : bgItem.secondary;
                    ViewEffectUtils.applyShader(previewCanvas, previewCanvas.getWidth(), currentGradient, patternPaint);

                    // Each segment runs (-d, k) to (k, -d) with d = five stroke widths and k = (i
                    // + 1) · d. Example: a 10px stroke gives (-50, 50) to (50, -50) for the first
                    // line.
                    previewCanvas.drawLine(-dotDiameter2, (i2 * dotDiameter2) + dotDiameter2, (i2 * dotDiameter2) + dotDiameter2, -dotDiameter2, patternPaint);
                }
                break;
            }

            // Right-to-top stripes. Here the shader for each line is built by GradientFactory
            // across the whole canvas rather than through applyShader.
            case 2: {
                drawBackground(previewCanvas, bgItem);

                float maxDimension = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float stepSize3 = bgItem.scale * maxDimension;
                if (stepSize3 == 0.0f) {
                    stepSize3 = 1.0f;
                }
                float dotDiameter3 = stepSize3 * 5.0f;
                int lineCount2 = (int) (maxDimension / stepSize3);

                patternPaint.setStrokeWidth(stepSize3);
                patternPaint.setAlpha(bgItem.alpha);

                for (int i3 = 0; i3 < lineCount2; i3++) {
                    Gradient currentGradient2 = (i3 % 2 == 0) ? bgItem.primary : bgItem.secondary;
                    patternPaint.setShader(GradientFactory.createTwoColorGradient(previewCanvas.getWidth(), previewCanvas.getHeight(), currentGradient2));

                    float offset = (i3 * dotDiameter3) + dotDiameter3;
                    // The right edge comes from previewCanvas.getWidth(). Example: width 1000 and
                    // d = 50 give (1050, 50) to (950, -50) for the first line.
                    previewCanvas.drawLine(previewCanvas.getWidth() + dotDiameter3, offset, previewCanvas.getWidth() - offset, -dotDiameter3, patternPaint);
                }
                break;
            }

            // Vertical bars of width stepSize4, placed twice that width apart and as tall as the
            // canvas.
            case 3: {
                drawBackground(previewCanvas, bgItem);

                float maxDimension = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float stepSize4 = bgItem.scale * maxDimension;
                if (stepSize4 == 0.0f) {
                    stepSize4 = 1.0f;
                }
                float dotDiameter4 = 2.0f * stepSize4;
                int steps = (int) (maxDimension / stepSize4);

                patternPaint.setAlpha(bgItem.alpha);

                Gradient gradient = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(previewCanvas.getWidth(), previewCanvas.getHeight(), gradient));
                RectF rect = new RectF();
                for (int i4 = 0; i4 < steps; i4++) {
                    float left = i4 * dotDiameter4;
                    rect.set(left, 0.0f, stepSize4 + left, previewCanvas.getHeight());
                    previewCanvas.drawRect(rect, patternPaint);
                }
                break;
            }

            // Horizontal bars, the transposed form of the vertical ones, each as wide as the
            // canvas.
            case 4: {
                drawBackground(previewCanvas, bgItem);

                float maxDimension = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float stepSize5 = bgItem.scale * maxDimension;
                if (stepSize5 == 0.0f) {
                    stepSize5 = 1.0f;
                }
                float dotDiameter5 = 2.0f * stepSize5;
                int steps2 = (int) (maxDimension / stepSize5);

                patternPaint.setAlpha(bgItem.alpha);

                Gradient gradient2 = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(previewCanvas.getWidth(), previewCanvas.getHeight(), gradient2));
                RectF rect2 = new RectF();
                for (int i5 = 0; i5 < steps2; i5++) {
                    float top = i5 * dotDiameter5;
                    rect2.set(0.0f, top, previewCanvas.getWidth(), top + stepSize5);
                    previewCanvas.drawRect(rect2, patternPaint);
                }
                break;
            }

            case 5: {
                // Width and height are read from the canvas because this method has no size
                // parameters. drawBackground does not change either.
                int cW6 = previewCanvas.getWidth();
                int cH6 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                // Example: a 1000×500 canvas with scale 0.1 gives a 5px stroke and spacing of
                // about 83.3.
                float stepSize6 = Math.min(cW6, cH6) * bgItem.scale * 0.1f;
                float gap2 = (float) Math.max(cW6, cH6) / 12;

                patternPaint.setAlpha(bgItem.alpha);

                Gradient gradient3 = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW6, cH6, gradient3));
                patternPaint.setStrokeWidth(stepSize6);

                for (int i6 = 0; i6 < 12; i6++) {
                    float xPos = (i6 * gap2) + gap2;

                    if (xPos > cW6) break;

                    previewCanvas.drawLine(xPos, 0.0f, xPos, cH6, patternPaint);
                }

                for (int i7 = 0; i7 < 12; i7++) {
                    float yPos = (i7 * gap2) + gap2;

                    if (yPos > cH6) break;

                    previewCanvas.drawLine(0.0f, yPos, cW6, yPos, patternPaint);
                }
                break;
            }

            case 6: {
                int cW7 = previewCanvas.getWidth();
                int cH7 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                // Stroke is scale × shorter side. Example: a 500px shorter side with scale 0.02
                // gives 10px, with lines every 125px on a 1000px longer side.
                float strokeSize = Math.min(cW7, cH7) * bgItem.scale;
                float gap3 = (float) Math.max(cW7, cH7) / 8;

                patternPaint.setAlpha(bgItem.alpha);
                Gradient gradient4 = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW7, cH7, gradient4));
                patternPaint.setStrokeWidth(strokeSize);

                // Start one step before the origin so the edges are covered
                for (int i8 = -1; i8 < 8; i8++) {
                    float xPos2 = (gap3 * 0.5f) + (i8 * gap3);

                    if (xPos2 > cW7) break;

                    previewCanvas.drawLine(xPos2, 0.0f, xPos2, cH7, patternPaint);
                }

                for (int i9 = -1; i9 < 8; i9++) {
                    float yPos2 = (gap3 * 0.5f) + (i9 * gap3);

                    if (yPos2 > cH7) break;

                    previewCanvas.drawLine(0.0f, yPos2, cW7, yPos2, patternPaint);
                }
                break;
            }

            // Same two wedges as drawWedgeDown, drawn straight onto the preview canvas.
            case 7: {
                int cW8 = previewCanvas.getWidth();
                int cH8 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                patternPaint.setAlpha(bgItem.alpha);

                Gradient topWedge = bgItem.primary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                topWedge
                        )
                );

                Path topWedgePath = new Path();
                float wedgeHeight = bgItem.scale * cH8;
                // No moveTo is made, so the top wedge starts at the canvas origin.
                topWedgePath.lineTo(0.0f, wedgeHeight);
                topWedgePath.lineTo(cW8, cH8 * 0.2f);
                topWedgePath.lineTo(cW8, 0.0f);
                topWedgePath.lineTo(0.0f, 0.0f);

                previewCanvas.drawPath(topWedgePath, patternPaint);
                topWedgePath.reset();

                Gradient bottomWedge = bgItem.secondary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                bottomWedge
                        )
                );

                topWedgePath.moveTo(0.0f, cH8 - wedgeHeight);
                topWedgePath.lineTo(0.0f, cH8);
                topWedgePath.lineTo(cW8, cH8);
                topWedgePath.lineTo(cW8, 0.8f * cH8);
                topWedgePath.lineTo(0.0f, cH8 * 0.7f);
                previewCanvas.drawPath(topWedgePath, patternPaint);
                break;
            }

            // Same two shapes as drawWedgeUp, drawn straight onto the preview canvas.
            case 8: {
                int cW9 = previewCanvas.getWidth();
                int cH9 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                patternPaint.setAlpha(bgItem.alpha);

                Gradient topWedge2 = bgItem.primary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                topWedge2
                        )
                );

                Path topWedgePath2 = new Path();
                float wedgeHeight2 = bgItem.scale * cH9;
                topWedgePath2.lineTo(0.0f, cH9 * 0.2f);
                topWedgePath2.lineTo(cW9, wedgeHeight2);
                topWedgePath2.lineTo(cW9, 0.0f);
                topWedgePath2.lineTo(0.0f, 0.0f);

                previewCanvas.drawPath(topWedgePath2, patternPaint);
                topWedgePath2.reset();

                Gradient bottomWedge2 = bgItem.secondary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                bottomWedge2
                        )
                );

                float bottomStart = 0.8f * cH9;
                topWedgePath2.moveTo(0.0f, bottomStart);
                topWedgePath2.lineTo(0.0f, cH9);
                topWedgePath2.lineTo(cW9, cH9);
                topWedgePath2.lineTo(cW9, cH9 - wedgeHeight2);
                topWedgePath2.lineTo(0.0f, bottomStart);
                previewCanvas.drawPath(topWedgePath2, patternPaint);
                break;
            }

            // Top band in the primary gradient and bottom band in the secondary, each scale ×
            // height tall. Example: height 800 with scale 0.2 gives bands at 0–160 and 640–800.
            case 9: {
                int cW10 = previewCanvas.getWidth();
                int cH10 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                patternPaint.setAlpha(bgItem.alpha);
                Gradient topRect = bgItem.primary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                topRect
                        )
                );

                RectF rect3 = new RectF();
                float scaledSize10 = bgItem.scale * cH10;

                rect3.set(0.0f, 0.0f, cW10, scaledSize10);
                previewCanvas.drawRect(rect3, patternPaint);

                Gradient bottomRect = bgItem.secondary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                bottomRect
                        )
                );

                rect3.set(0.0f, cH10 - scaledSize10, cW10, cH10);
                previewCanvas.drawRect(rect3, patternPaint);
                break;
            }

            // Same text tiling as drawPattern. The underline turned on here stays on the Paint,
            // because drawPatternOverlay does not reset it.
            case 10: {
                int cW11 = previewCanvas.getWidth();
                int cH11 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                patternPaint.setUnderlineText(true);
                patternPaint.setAlpha(bgItem.alpha);

                Gradient textGradient = bgItem.primary;
                patternPaint.setShader(
                        GradientFactory.createTwoColorGradient(
                                previewCanvas.getWidth(),
                                previewCanvas.getHeight(),
                                textGradient
                        )
                );

                float maxDimension = Math.max(cW11, cH11);
                float textScaledSize = bgItem.scale * maxDimension;

                // A zero text size leaves just the background.
                if (textScaledSize == 0.0f) break;

                patternPaint.setTextSize(textScaledSize);
                float textWidth = patternPaint.measureText(bgItem.text);
                // A zero measured width would make the count below divide by zero, so the case
                // ends with only the background.
                if (textWidth == 0.0f) break;
                float textSpacing = 0.04f * maxDimension;

                // Example: a 1000px side and text width 200 give 50 repetitions per axis before
                // the stop test ends the loop.
                int repetitions = (int) (maxDimension / (0.1f * textWidth));

                boolean shouldStop = false;
                float accumulatedShift = 0.0f;

                for (int col = -1; col < repetitions; col++) {
                    for (int row = -1; row < repetitions; row++) {

                        float realX = (col * textSpacing) + textSpacing + accumulatedShift;
                        float realY = (row * textSpacing) + textSpacing;

                        // Stop once a position lies past the drawable area in both directions
                        if (realX > maxDimension && realY > maxDimension) {
                            // Logs the column and row where the tiling stopped, at error level,
                            // each time it ends this way.
                            Log.e("x" + col, "//y" + row);
                            shouldStop = true;
                            break;
                        }

                        previewCanvas.drawText(bgItem.text, realX, realY, patternPaint);
                    }

                    if (shouldStop) break;

                    // Each column is shifted by the text width
                    accumulatedShift += textWidth;
                }
                break;
            }

            // Same shard-and-outline layout as drawPattern, sized from the preview canvas.
            case 11: {
                int cW12 = previewCanvas.getWidth();
                int cH12 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                // Example: a 1000px longer side with scale 0.5 gives a 5px stroke, or 1px when the
                // scale is 0.
                float strokePercentage = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight()) * bgItem.scale * 0.01f;
                patternPaint.setStrokeWidth(strokePercentage == 0.0f ? 1.0f : strokePercentage);
                patternPaint.setAlpha(bgItem.alpha);

                Path path = new Path();
                patternPaint.setStyle(Paint.Style.STROKE);
                Gradient oddGradient = bgItem.secondary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW12, cH12, oddGradient));

                path.moveTo(0.005f * cW12, 0.22f * cH12);
                path.lineTo(0.08f * cW12, 0.23f * cH12);
                path.lineTo(0.013f * cW12, 0.28f * cH12);
                path.lineTo(0.005f * cW12, 0.22f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                patternPaint.setStyle(Paint.Style.FILL);
                Gradient solidGradient = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW12, cH12, solidGradient));

                path.reset();

                // After reset this lineTo starts at (0, 0), so the shard begins at the top-left
                // corner.
                path.lineTo(0.0f, 0.14f * cH12);
                path.lineTo(0.07f * cW12, 0.3f * cH12);
                path.lineTo(0.2f * cW12, 0.0f);
                path.lineTo(0.0f, 0.0f);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(cW12, 0.0f);
                path.lineTo(0.88f * cW12, 0.0f);
                path.lineTo(0.78f * cW12, 0.25f * cH12);
                path.lineTo(cW12, 0.3f * cH12);
                path.lineTo(cW12, 0.0f);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(cW12, cH12);
                path.lineTo(cW12, 0.85f * cH12);
                path.lineTo(0.95f * cW12, 0.7f * cH12);
                path.lineTo(0.84f * cW12, cH12);
                path.lineTo(cW12, cH12);
                previewCanvas.drawPath(path, patternPaint);

                patternPaint.setStyle(Paint.Style.STROKE);
                Gradient detailGradient = bgItem.secondary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW12, cH12, detailGradient));

                path.reset();
                path.reset();
                path.moveTo(0.05f * cW12, 0.85f * cH12);
                path.lineTo(0.02f * cW12, 0.73f * cH12);
                path.lineTo(0.08f * cW12, 0.74f * cH12);
                path.lineTo(0.05f * cW12, 0.85f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                patternPaint.setStyle(Paint.Style.FILL);
                Gradient triGradient = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW12, cH12, triGradient));

                path.reset();
                path.moveTo(0.0f, cH12);
                path.lineTo(0.0f, 0.78f * cH12);
                path.lineTo(0.17f * cW12, 0.83f * cH12);
                path.lineTo(0.1f * cW12, cH12);
                path.lineTo(0.0f, cH12);
                previewCanvas.drawPath(path, patternPaint);

                // Secondary gradient and STROKE for the five remaining outlined triangles.
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW12, cH12, bgItem.secondary));
                patternPaint.setStyle(Paint.Style.STROKE);
                path.reset();
                path.moveTo(cW12, 0.44f * cH12);
                path.lineTo(0.95f * cW12, 0.38f * cH12);
                path.lineTo(0.93f * cW12, 0.47f * cH12);
                path.lineTo(cW12, 0.44f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(0.55f * cW12, 0.02f * cH12);
                path.lineTo(0.54f * cW12, 0.085f * cH12);
                path.lineTo(0.5f * cW12, 0.032f * cH12);
                path.lineTo(0.55f * cW12, 0.02f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(0.28f * cW12, 0.07f * cH12);
                path.lineTo(0.34f * cW12, 0.06f * cH12);
                path.lineTo(0.31f * cW12, 0.13f * cH12);
                path.lineTo(0.28f * cW12, 0.07f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(0.8f * cW12, 0.94f * cH12);
                path.lineTo(0.85f * cW12, 0.93f * cH12);
                path.lineTo(0.82f * cW12, 0.99f * cH12);
                path.lineTo(0.8f * cW12, 0.94f * cH12);
                previewCanvas.drawPath(path, patternPaint);

                path.reset();
                path.moveTo(0.21f * cW12, 0.84f * cH12);
                path.lineTo(0.24f * cW12, 0.89f * cH12);
                path.lineTo(0.27f * cW12, 0.82f * cH12);
                path.lineTo(0.21f * cW12, 0.84f * cH12);
                previewCanvas.drawPath(path, patternPaint);
                break;
            }

            // Two slanted panels with a strip of background between them, stepSize wide, matching
            // drawPattern.
            case 12: {
                int cW13 = previewCanvas.getWidth();
                int cH13 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                // Example: a 1000×1000 canvas with scale 0.02 gives 20px, so the right panel's
                // edge runs from x 560 at the top to 370 at the bottom.
                float wp13 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight()) * bgItem.scale;
                if (wp13 == 0.0f) {
                    wp13 = 1.0f;
                }

                patternPaint.setAlpha(bgItem.alpha);
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW13, cH13, bgItem.primary));

                Path topPath = new Path();
                topPath.moveTo((0.58f * cW13) - wp13, 0.0f);
                topPath.lineTo(cW13, 0.0f);
                topPath.lineTo(cW13, cH13);
                topPath.lineTo((cW13 * 0.39f) - wp13, cH13);
                topPath.lineTo((0.58f * cW13) - wp13, 0.0f);
                previewCanvas.drawPath(topPath, patternPaint);

                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW13, cH13, bgItem.secondary));

                topPath.reset();
                // After reset the first lineTo starts at (0, 0), and the left panel is closed
                // along the left edge.
                topPath.lineTo((0.58f * cW13) - (wp13 * 2.0f), 0.0f);
                topPath.lineTo((cW13 * 0.39f) - (wp13 * 2.0f), cH13);
                topPath.lineTo(0.0f, cH13);
                topPath.lineTo(0.0f, 0.0f);
                previewCanvas.drawPath(topPath, patternPaint);
                break;
            }

            // Same two layers of dots around a primary panel as drawPattern. Here the inner
            // counter is declared by its loop, which also restarts each row at 0.
            case 13: {
                int cW14 = previewCanvas.getWidth();
                int cH14 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                float maxDim14 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float wp = bgItem.scale * maxDim14;
                if (wp == 0.0f) {
                    wp = 1.0f;
                }
                float mixedGap = 2.0f * wp;
                float mixedStep = 3.0f * mixedGap;
                int rows = (int) (maxDim14 / mixedGap);

                patternPaint.setAlpha(bgItem.alpha);
                patternPaint.setShader(null);

                int backgroundColor = Color.parseColor(bgItem.background.getFirstColor());
                // Example: a background of #808080 gives #717171 dots.
                patternPaint.setColor(darken(backgroundColor, 15));

                float splitX = 0.4f * cW14;
                int rightStartRow = 0;
                boolean foundRightStart = false;
                int rightStartCol = 0;

                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < rows; col++) {
                        float x = (row * mixedStep) + mixedGap;
                        float y = (col * mixedStep) + mixedGap;

                        // Remember the first dot at or past the split line
                        if (x >= splitX && !foundRightStart) {
                            // x depends only on row, so the first match always has col 0. Example:
                            // width 1000 gives splitX 400; x = 20 + 60 · row first reaches it at
                            // row 7, so rightStartRow is 8.
                            rightStartRow = row + 1;
                            foundRightStart = true;
                            rightStartCol = col;
                        }

                        previewCanvas.drawCircle(x, y, wp, patternPaint);
                    }
                }

                Path rightSharePath = new Path();
                rightSharePath.moveTo(0.56f * cW14, 0.0f);
                rightSharePath.lineTo(cW14, 0.0f);
                rightSharePath.lineTo(cW14, cH14);
                rightSharePath.lineTo(splitX, cH14);
                rightSharePath.lineTo(0.56f * cW14, 0.0f);
                // The gradient is on only for the panel and is cleared right after, so the second
                // set of dots uses a solid colour.
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW14, cH14, bgItem.primary));
                previewCanvas.drawPath(rightSharePath, patternPaint);
                patternPaint.setShader(null);

                int rightPatternColor = Color.parseColor(bgItem.primary.getFirstColor());
                patternPaint.setColor(Color.rgb(Color.red(rightPatternColor - 15), Color.green(rightPatternColor) - 15,
                        Color.blue(rightPatternColor) - 15));

                // The dots drawn over the panel begin one row past the first dot at or beyond
                // splitX. If none got there, rightStartRow stays 0 and the whole grid is drawn
                // again.
                for (int i = rightStartRow; i < rows; i++) {
                    for (int j = rightStartCol; j < rows; j++) {
                        previewCanvas.drawCircle((i * mixedStep) + mixedGap, (j * mixedStep) + mixedGap, wp, patternPaint);
                    }
                }
                break;
            }

            // Same two jagged panels as drawPattern: a primary one, then a secondary copy shifted
            // left and partly down by w15.
            case 14: {
                int cW15 = previewCanvas.getWidth();
                int cH15 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                int maxDim15 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float scale = bgItem.scale;
                // Example: a 1000px longer side at scale 0 gives w15 = 10, which is also the
                // stroke width added around both panels.
                float w15 = maxDim15 * (scale == 0.0f ? 0.01f : scale);

                patternPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                patternPaint.setStrokeWidth(w15);
                patternPaint.setAlpha(bgItem.alpha);
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW15, cH15, bgItem.primary));

                Path path5 = new Path();
                path5.moveTo(-w15, -w15);
                path5.lineTo(cW15 * 0.5f, -w15);
                path5.lineTo(0.42f * cW15, cH15 * 0.15f);
                path5.lineTo(0.53f * cW15, 0.22f * cH15);
                path5.lineTo(0.51f * cW15, cH15 * 0.29f);
                path5.lineTo(cW15 * 0.55f, cH15 * 0.33f);
                path5.lineTo(cW15 * 0.46f, cH15 * 0.77f);
                path5.lineTo(cW15 * 0.58f, cH15 * 0.7f);
                path5.lineTo(cW15 * 0.5f, cH15 + w15);
                path5.lineTo(-w15, cH15 + w15);
                path5.lineTo(-w15, -w15);
                previewCanvas.drawPath(path5, patternPaint);

                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW15, cH15, bgItem.secondary));
                path5.reset();
                path5.moveTo(-w15, -w15);
                path5.lineTo(cW15 * 0.5f - w15, -w15);
                path5.lineTo(0.42f * cW15 - w15, cH15 * 0.15f);
                path5.lineTo(0.53f * cW15 - w15, 0.22f * cH15 + w15);
                path5.lineTo(0.51f * cW15 - w15, cH15 * 0.29f + w15);
                path5.lineTo(cW15 * 0.55f - w15, cH15 * 0.33f + w15);
                path5.lineTo(cW15 * 0.46f - w15, cH15 * 0.77f + w15);
                path5.lineTo(cW15 * 0.58f - w15, cH15 * 0.7f + w15);
                path5.lineTo(cW15 * 0.5f - w15, cH15 + w15);
                path5.lineTo(-w15, cH15 + w15);
                path5.lineTo(-w15, -w15);
                previewCanvas.drawPath(path5, patternPaint);
                break;
            }

            // Eight wedges from the centre to the corners and edge midpoints, filled and stroked
            // with the primary gradient.
            case 15: {
                int cW16 = previewCanvas.getWidth();
                int cH16 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                float scaledSize16 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight()) * bgItem.scale;
                // A zero scale gives a 1px stroke rather than 0, so the wedges still get an
                // outline.
                float mainGapSize = scaledSize16 == 0.0f ? 1.0f : scaledSize16;

                patternPaint.setAlpha(bgItem.alpha);
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW16, cH16, bgItem.primary));
                patternPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                patternPaint.setStrokeWidth(mainGapSize);

                float cx = previewCanvas.getWidth() * 0.5f;
                float cy = previewCanvas.getHeight() * 0.5f;

                Path shapePath = new Path();

                // Both insets are measured from the width
                float nearInset = cW16 * 0.15f;
                float farInset = 0.85f * cW16;

                // No moveTo comes first, so the top-left wedge starts at (0, 0).
                shapePath.lineTo(nearInset, 0.0f);
                shapePath.lineTo(cx, cy);
                shapePath.lineTo(0.0f, nearInset);
                shapePath.lineTo(0.0f, 0.0f);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(farInset, 0.0f);
                shapePath.lineTo(cW16, 0.0f);
                shapePath.lineTo(cW16, nearInset);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(0.0f, farInset);
                shapePath.lineTo(0.0f, cH16);
                shapePath.lineTo(nearInset, cH16);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(cW16, farInset);
                shapePath.lineTo(cW16, cH16);
                shapePath.lineTo(farInset, cH16);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(0.0f, cy - nearInset);
                shapePath.lineTo(0.0f, cy);
                shapePath.lineTo(0.0f, cy + nearInset);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(cW16, cy - nearInset);
                shapePath.lineTo(cW16, cy);
                shapePath.lineTo(cW16, cy + nearInset);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(cx - nearInset, 0.0f);
                shapePath.lineTo(cx, 0.0f);
                shapePath.lineTo(nearInset + cx, 0.0f);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);

                shapePath.moveTo(cx, cy);
                shapePath.lineTo(cx - nearInset, cH16);
                shapePath.lineTo(cx, cH16);
                shapePath.lineTo(nearInset + cx, cH16);
                shapePath.lineTo(cx, cy);
                previewCanvas.drawPath(shapePath, patternPaint);
                break;
            }

            // A stepped shape down the left edge to 43% of the height. Its right side has five
            // quadratic bulges, alternately outward and inward, where drawPattern draws a single
            // tab.
            case 16: {
                int cW17 = previewCanvas.getWidth();
                int cH17 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                float scaledSize17 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight()) * bgItem.scale;
                float scaleUnit = scaledSize17 == 0.0f ? 1.0f : scaledSize17;

                patternPaint.setAlpha(bgItem.alpha);
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW17, cH17, bgItem.primary));
                patternPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                patternPaint.setStrokeWidth(scaleUnit);

                Path zigzagPath = new Path();
                zigzagPath.lineTo(0.25f * cW17, 0.0f);
                // Each quadTo ends back at the same x it started from. A control point right of
                // that x bulges outward and one left of it bulges inward, as in the curve on the
                // next pair of calls.
                zigzagPath.quadTo(0.32f * cW17, 0.033f * cH17, 0.25f * cW17, cH17 * 0.07f);

                zigzagPath.lineTo(cW17 * 0.15f, cH17 * 0.07f);
                zigzagPath.quadTo(0.08f * cW17, 0.11f * cH17, cW17 * 0.15f, cH17 * 0.15f);

                zigzagPath.lineTo(0.17f * cW17, cH17 * 0.15f);
                zigzagPath.quadTo(cW17 * 0.23f, 0.19f * cH17, 0.17f * cW17, 0.23f * cH17);

                zigzagPath.lineTo(0.045f * cW17, 0.23f * cH17);
                zigzagPath.quadTo(0.02f * cW17, 0.275f * cH17, 0.045f * cW17, 0.34f * cH17);

                zigzagPath.lineTo(0.35f * cW17, 0.34f * cH17);
                zigzagPath.quadTo(cW17 * 0.38f, 0.39f * cH17, 0.35f * cW17, cH17 * 0.43f);

                // Closes the shape along the left edge back to the origin.
                zigzagPath.lineTo(0.0f, cH17 * 0.43f);
                zigzagPath.lineTo(0.0f, 0.0f);
                previewCanvas.drawPath(zigzagPath, patternPaint);
                break;
            }

            // No drawBackground call here. The eight-stop gradient drawable covers the whole
            // canvas on its own.
            case 17: {
                // Example: scale 0.25 gives a shade of 25, and the clamped helper takes 25 from
                // each channel of the background colour.
                int shadeAmount = (int) (bgItem.scale * 100.0f);

                int backgroundFirst = Color.parseColor(bgItem.background.getFirstColor());
                int backgroundDark = darken(backgroundFirst, shadeAmount);

                int primaryFirst = Color.parseColor(bgItem.primary.getFirstColor());
                int primaryDark = Color.rgb(
                        Color.red(primaryFirst - shadeAmount),
                        Color.green(primaryFirst) - shadeAmount,
                        Color.blue(primaryFirst) - shadeAmount
                );

                Gradient gradient17_1 = bgItem.background;

                GradientDrawable gradient17_2 = new GradientDrawable();

                int[] colors = {
                        Color.parseColor(bgItem.background.getFirstColor()),
                        Color.parseColor(bgItem.background.getSecondColor()),
                        backgroundDark,
                        Color.parseColor(bgItem.primary.getFirstColor()),
                        Color.parseColor(bgItem.primary.getSecondColor()),
                        primaryDark,
                        Color.parseColor(bgItem.secondary.getFirstColor()),
                        Color.parseColor(bgItem.secondary.getSecondColor())
                };

                gradient17_2.setColors(colors);
                gradient17_2.setGradientType(gradient17_1.type);
                gradient17_2.setOrientation(gradient17_1.getOrientation());
                // Bounds must be set before draw, because empty bounds draw nothing.
                gradient17_2.setBounds(0, 0, previewCanvas.getWidth(), previewCanvas.getHeight());
                gradient17_2.draw(previewCanvas);
                break;
            }

            // Two blocks of dots and a zigzag, matching drawPattern. A zero scale leaves just the
            // background.
            case 18: {
                int cW18 = previewCanvas.getWidth();
                int cH18 = previewCanvas.getHeight();
                drawBackground(previewCanvas, bgItem);

                float maxDim18 = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                float dotRadius18 = bgItem.scale * maxDim18;

                if (dotRadius18 == 0.0f) break;

                float gap18 = 2.0f * dotRadius18;
                float step18 = 3.0f * gap18;
                // Example: a 1000px side with scale 0.05 gives radius 50, gap 100, step 300 and
                // loopLimit 10, so the first block sits at x 400 and 700.
                int loopLimit18 = (int) (maxDim18 / gap18);

                patternPaint.setAlpha(bgItem.alpha);

                Gradient aPaint18 = bgItem.primary;
                patternPaint.setShader(GradientFactory.createTwoColorGradient(cW18, cH18, aPaint18));

                for (int r18 = 1; r18 < 3; r18++) {
                    for (int i18 = loopLimit18 - 8; i18 < loopLimit18 - 1; i18++) {
                        previewCanvas.drawCircle((r18 * step18) + gap18, (i18 * step18) + gap18, dotRadius18, patternPaint);
                    }
                }

                for (int i18 = loopLimit18 - 4; i18 < loopLimit18 - 1; i18++) {
                    for (int j18 = 1; j18 < 8; j18++) {
                        previewCanvas.drawCircle((i18 * step18) + gap18, (j18 * step18) + gap18, dotRadius18, patternPaint);
                    }
                }

                patternPaint.setStyle(Paint.Style.STROKE);
                // The zigzag's stroke is as wide as the dot radius.
                patternPaint.setStrokeWidth(dotRadius18);

                Path path18 = new Path();
                path18.moveTo(cW18 * 0.05f, 0.05f * cH18);
                path18.lineTo(cW18 * 0.07f, cH18 * 0.02f);
                path18.lineTo(0.09f * cW18, 0.05f * cH18);
                path18.lineTo(0.11f * cW18, cH18 * 0.02f);
                path18.lineTo(0.13f * cW18, 0.05f * cH18);
                path18.lineTo(cW18 * 0.15f, cH18 * 0.02f);
                path18.lineTo(0.17f * cW18, 0.05f * cH18);
                path18.lineTo(cW18 * 0.19f, cH18 * 0.02f);

                previewCanvas.drawPath(path18, patternPaint);
                break;
            }

            case 19: {
                // Starts from plain white instead of the item's background.
                previewCanvas.drawColor(Color.WHITE);
                int maxDim = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());
                // Radii start at scale × longer side and grow by 1.3 each turn. Example: 1000px
                // with scale 0.1 gives 100, 130, 169 and so on for 15 circles, all centred on the
                // canvas.
                float radius = bgItem.scale * maxDim;
                float cx = previewCanvas.getWidth() * 0.5f;
                float cy = previewCanvas.getHeight() * 0.5f;

                Gradient bg = bgItem.background;

                // The circles take their shader from the background gradient through applyShader.
                ViewEffectUtils.applyShader(
                        previewCanvas,
                        previewCanvas.getWidth(),
                        bg,
                        patternPaint
                );

                int alpha = 255;

                // Concentric circles, each larger and with a lower alpha
                for (int i = 0; i < 15; i++) {
                    previewCanvas.drawCircle(cx, cy, radius, patternPaint);

                    alpha -= 23;

                    double percent = alpha / 100.0f;

                    patternPaint.setAlpha((int) (percent * 255.0));

                    radius *= 1.3f;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Draws the background onto previewCanvas, then the item's bitmap over it with the OVERLAY
     * mode at the item's alpha. With no bitmap on the item, the resource is loaded asynchronously
     * and the rest is left to an ImageLayerCallback; otherwise the bitmap is drawn at once, the
     * xfermode cleared and onFinish called.
     */
    public static void drawImageLayer(
            BitmapSink imageLayerCallback,
            CreateBgActivity activity,
            Paint patternPaint,
            BackgroundItem bgItem,
            Canvas previewCanvas) {
        // Alpha is set before the bitmap is drawn, so the image is blended at the item's opacity.
        patternPaint.setAlpha(bgItem.alpha);
        // Clears any shader a pattern call left on the same Paint.
        patternPaint.setShader(null);

        drawBackground(previewCanvas, bgItem);

        // The image is blended over the background
        patternPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Bitmap layerBitmap = bgItem.bitmap;
        if (layerBitmap == null) {
            // Load the resource first; the callback finishes the drawing
            int size = Math.max(previewCanvas.getWidth(), previewCanvas.getHeight());

            // Requests a square as large as the longer canvas side. previewCanvas, patternPaint
            // and imageLayerCallback go to the callback object, so they are used again after this
            // method returns.
            BitmapLoader.loadResourceBitmapAsync(
                    AppUtils.resolveContext(activity),
                    size,
                    size,
                    bgItem.resourceId,
                    new ImageLayerCallback(bgItem, previewCanvas, patternPaint, imageLayerCallback)
            );
        } else {
            // Drawn at the top-left corner without scaling. A bitmap larger than the canvas is
            // cropped, and a smaller one leaves background showing to the right and below.
            previewCanvas.drawBitmap(layerBitmap, 0.0f, 0.0f, patternPaint);

            patternPaint.setXfermode(null);

            // onFinish rather than onBitmap marks completion, because the result is already on the
            // caller's canvas.
            imageLayerCallback.onFinish();
        }
    }

    /**
     * Receives results. onBitmap gets a newly created bitmap from drawPattern and the wedge
     * helpers, and onFinish is called by drawImageLayer once it has drawn onto the caller's
     * canvas.
     */
    public interface BitmapSink {
        void onBitmap(Bitmap b);

        void onFinish();
    }
}
