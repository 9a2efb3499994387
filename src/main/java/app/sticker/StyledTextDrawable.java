/*
 * Renders a text layer described by a MediaLayer model into a cached bitmap, then draws that
 * bitmap through the layer's matrix. renderText turns the model's text and its per-range
 * LayerState entries (the effects list) into a SpannableString. It lays that out with StaticLayout
 * at a width derived from the measured lines and paints outline, fill, pattern, glow and drop
 * shadow; refreshCachedBitmap then swaps the result into cachedBitmap and resets corners. The
 * style setters and getters pick between the whole style and individual spans by one shared rule
 * based on autoplay, index and the active flags. reshapeText and applyStyle rewrite short numeric
 * words into numbering markers covered by flagged spans at the front of effects, while
 * traceContours and extractGlyphs flood-fill rendered alpha into regions kept in ContourCache's
 * static lists. textPaint and outlinePaint are shared and mutable, so each pass resets them first;
 * release nulls them, and layoutText and renderText create them again.
 */
package app.sticker;

import android.text.Spanned;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;

import app.drawable.MediaLayer;
import app.drawable.Shadow;
import app.editor.UiHelper;
import app.editor2.BackgroundStyle;
import app.editor2.CurvePoint;
import app.editor2.FloatList;
import app.editor2.Gradient;
import app.editor2.GradientSpan;
import app.editor2.LayerState;
import app.editor2.NormalizedRect;
import app.editor2.SolidColorSpan;
import app.editor2.WeightedGradient;
import app.fragment.effects.ViewEffectUtils;
import app.ui.FontSpan;
import app.ui.AppUtils;
import app.ui.ContourCache;
import app.ui.ContourTracer;
import app.ui.DiacriticUtils;
import app.ui.FontManager;
import app.ui.GradientFactory;
import app.ui.PrefsHelper;
import app.ui.ShapeRenderer;
import app.ui.TajweedSpan;
import app.util.FontUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class StyledTextDrawable extends Layer {

    /**
     * Layout from the last layoutText or renderText call. The rewrap methods and updateTextWidth
     * do nothing while it is null, and drawTextOnPath reads its width and height for curve types 4
     * and 5.
     */
    public StaticLayout layout;

    /**
     * Set by rewrapTextSafely and cleared by endUpdate; isInteracting returns it. While it is
     * true, renderText leaves out the pattern fill, the outline, the text glow and the drop
     * shadow.
     */
    public boolean updating;

    /**
     * Paint for the ovals. renderText creates it on first use and sets it back to null on any
     * render that has no ovals.
     */
    public Paint overlayPaint;

    /**
     * Config for the bitmaps this class allocates itself (straight text, curved text, drop
     * shadow). The first two constructors pick ARGB_8888 above API 28 and ARGB_4444 otherwise; the
     * others take AppUtils.getBitmapConfig().
     */
    public final Bitmap.Config bitmapConfig;

    /**
     * Recomputed by each renderText from whether the style has a border. When it is true,
     * renderText bakes no text glow into the bitmap, and draw adds the glow as a blurred alpha
     * mask instead.
     */
    public boolean hasBackground;

    /**
     * Rendered image returned by getBitmap and getSourceBitmap and drawn by draw.
     * refreshCachedBitmap recycles the previous one when it replaces it, and getWidth and
     * getHeight report its size whenever it is set.
     */
    public Bitmap cachedBitmap;

    /**
     * Alpha mask of cachedBitmap used for the glow, kept until the glow is turned off or the text
     * is rendered again.
     */
    public Bitmap blurBitmap;

    /**
     * Source of the base typeface and the per-span typefaces. If the base font fails to load,
     * rendering falls back to Typeface.DEFAULT_BOLD; if a span's font fails, that range keeps the
     * base font.
     */
    public final FontManager fontProvider;

    /**
     * -1 turns the check off. Any other value makes renderText build a second layout whenever the
     * first one's line count differs from it.
     */
    public int maxLines = -1;

    /**
     * Fraction of width that caps the layout width in renderText for straight text while the model
     * is not playing. With width 1000, the default caps it at 950 px.
     */
    public float shrinkFactor = 0.95F;

    /**
     * Paint for the text fill and for all measuring. Every pass resets its colour, shader and
     * shadow layer first, because earlier passes leave them set.
     */
    public TextPaint textPaint;

    /**
     * Image tiled with a BitmapShader over the text fill when non-null. recycleBitmaps recycles
     * it, while release only drops the reference.
     */
    public Bitmap patternBitmap = null;

    /**
     * Paint for the outline stroke. Before each outline draw, renderText copies size, typeface,
     * bold, underline and skew into it from textPaint.
     */
    public TextPaint outlinePaint;

    /**
     * Renders at once. The pattern is stored before refreshCachedBitmap runs, so the very first
     * render already tiles it over the fill.
     */
    public StyledTextDrawable(Bitmap bitmap, MediaLayer mediaLayer, int screenWidth, int screenHeight, FontManager fontProvider) {
        super(mediaLayer, screenWidth, screenHeight);
        // SDK_INT above 28 (P) gives ARGB_8888; at or below it gives ARGB_4444, which uses two
        // bytes per pixel instead of four.
        this.bitmapConfig = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        this.fontProvider = fontProvider;
        this.patternBitmap = bitmap;
        textPaint = new TextPaint(1);
        outlinePaint = new TextPaint(1);
        syncOriginalText();
        refreshCachedBitmap();
        dirty = true;
    }

    /**
     * Same as the constructor above but without a pattern. It renders immediately, so the model,
     * fontProvider and the superclass sizes must already be usable here.
     */
    public StyledTextDrawable(MediaLayer mediaLayer, int screenWidth, int screenHeight, FontManager fontProvider) {
        super(mediaLayer, screenWidth, screenHeight);
        this.bitmapConfig = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        this.fontProvider = fontProvider;
        textPaint = new TextPaint(1);
        outlinePaint = new TextPaint(1);
        syncOriginalText();
        refreshCachedBitmap();
        dirty = true;
    }

    /**
     * Adopts the given bitmap as the cached image without rendering, so layout stays null until
     * layoutText or renderText runs. A later refreshCachedBitmap recycles this bitmap when it
     * replaces it.
     */
    public StyledTextDrawable(MediaLayer mediaLayer, int screenWidth, int screenHeight, FontManager fontProvider, Bitmap bitmap) {
        super(mediaLayer, screenWidth, screenHeight);
        this.bitmapConfig = AppUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        outlinePaint = new TextPaint(1);
        textPaint = new TextPaint(1);
        cachedBitmap = bitmap;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        scale = 1.0F;
        // corners holds five x,y pairs: top-left, top-right, bottom-right, bottom-left, then
        // top-left again. A 300x100 bitmap gives (0,0), (300,0), (300,100), (0,100), (0,0).
        corners[0] = 0.0F;
        corners[1] = 0.0F;
        corners[2] = width;
        corners[3] = 0.0F;
        corners[4] = width;
        corners[5] = height;
        corners[6] = 0.0F;
        corners[7] = height;
        corners[8] = 0.0F;
        corners[9] = 0.0F;
        dirty = true;
        syncOriginalText();
    }

    /**
     * Neither renders nor sets cachedBitmap. Until refreshCachedBitmap runs, getBitmap returns
     * null, draw paints nothing, and getWidth and getHeight fall back to width and height.
     */
    public StyledTextDrawable(MediaLayer mediaLayer, int screenWidth, int screenHeight, FontManager fontProvider, Drawable drawable) {
        super(mediaLayer, screenWidth, screenHeight);
        this.bitmapConfig = AppUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        textPaint = new TextPaint(1);
        outlinePaint = new TextPaint(1);
        dirty = true;
        syncOriginalText();
    }

    /**
     * Same state as the constructor above: nothing is rendered until refreshCachedBitmap is
     * called.
     */
    public StyledTextDrawable(MediaLayer mediaLayer, FontManager fontProvider, int screenWidth, int screenHeight) {
        super(mediaLayer, screenWidth, screenHeight);
        this.bitmapConfig = AppUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        textPaint = new TextPaint(1);
        outlinePaint = new TextPaint(1);
        dirty = true;
        syncOriginalText();
    }

    /**
     * True only when there is a padding curve whose amount is above 0. Every curved path in this
     * class is chosen by this test: no per-range spans, drawTextOnPath, and the taller bitmap.
     */
    public final boolean hasCurve() {
        return ((MediaLayer) model).style.padding != null && ((MediaLayer) model).style.padding.amount > 0.0F;
    }

    /**
     * Builds the new image before touching the old one. If renderText throws an Exception, the
     * previous bitmap and glow mask stay in place; an OutOfMemoryError is not caught here.
     */
    public final void refreshCachedBitmap() {
        try {
            Bitmap bufferedImage = renderText((MediaLayer) model);
            // The identity test keeps the bitmap alive when renderText hands back the same object.
            if (cachedBitmap != null && cachedBitmap != bufferedImage && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            // The glow mask was extracted from the old image, so it is recycled and nulled with
            // it; draw extracts a fresh one the next time it draws the glow.
            if (blurBitmap != null && cachedBitmap != bufferedImage) {
                if (!blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                }
                blurBitmap = null;
            }
            cachedBitmap = bufferedImage;
            float width = bufferedImage.getWidth();
            float height = cachedBitmap.getHeight();
            // The new bitmap is the layer's own frame at scale 1, so the corner outline is reset
            // to the full bitmap rectangle.
            scale = 1.0F;
            corners[0] = 0.0F;
            corners[1] = 0.0F;
            corners[2] = width;
            corners[3] = 0.0F;
            corners[4] = width;
            corners[5] = height;
            corners[6] = 0.0F;
            corners[7] = height;
            corners[8] = 0.0F;
            corners[9] = 0.0F;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the old image before rendering, so its memory is freed before the new one is
     * allocated. If rendering runs out of memory, the error is logged and cachedBitmap stays null;
     * draw then paints nothing and the size getters fall back.
     */
    public final void recreateBitmap() {
        try {
            if (cachedBitmap != null) {
                if (!cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                }
                cachedBitmap = null;
            }
            refreshCachedBitmap();

        } catch (OutOfMemoryError noMemoryError) {
            Log.e("OutOfMemoryError", "updateEntity");
        }
    }

    /**
     * Resolution rule shared by the four style getters. The style flag is the default; when spans
     * exist, autoplay reads the span at index (if index is not -1), and otherwise the first active
     * span decides. Here the span's locked flag stands for strikethrough, matching the
     * StrikethroughSpan the layout adds for it.
     */
    public final boolean isStrikethrough() {
        boolean isStrikethrough = ((MediaLayer) model).style.strikethrough;
        if (((MediaLayer) model).effects.size() > 0) {
            if (((MediaLayer) model).autoplay) {
                if (((MediaLayer) model).index != -1) {
                    isStrikethrough = ((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).locked;
                }
            } else {
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active) {
                        isStrikethrough = spanEntry.locked;
                        break;
                    }
                }
            }
        }
        return isStrikethrough;
    }

    /**
     * Same rule as isStrikethrough, using the span's hidden flag, which the layout turns into an
     * UnderlineSpan.
     */
    public final boolean isUnderlined() {
        boolean isUnderlined = ((MediaLayer) model).style.underlined;
        if (((MediaLayer) model).effects.size() > 0) {
            if (((MediaLayer) model).autoplay) {
                if (((MediaLayer) model).index != -1) {
                    isUnderlined = ((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).hidden;
                }
            } else {
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active) {
                        isUnderlined = spanEntry.hidden;
                        break;
                    }
                }
            }
        }
        return isUnderlined;
    }

    /**
     * True when any span with a state other than -3 runs from 0 to the end of title; for title
     * "abc", a span with x=0 and y=3 qualifies. renderText then fills with the plain colour
     * instead of the angled gradient.
     */
    public final boolean coversWholeText() {
        for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
            if (spanEntry.state != -3 && spanEntry.x == 0 && spanEntry.y == ((MediaLayer) model).title.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isStrikethrough, using the visible flag, which the layout applies as
     * StyleSpan(2), i.e. Typeface.ITALIC.
     */
    public final boolean isItalic() {
        boolean isItalic = ((MediaLayer) model).style.italic;
        if (((MediaLayer) model).effects.size() > 0) {
            if (((MediaLayer) model).autoplay) {
                if (((MediaLayer) model).index != -1) {
                    isItalic = ((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).visible;
                }
            } else {
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active) {
                        isItalic = spanEntry.visible;
                        break;
                    }
                }
            }
        }
        return isItalic;
    }

    /**
     * Same rule, using the mirrored flag, which is applied as StyleSpan(1), Typeface.BOLD. Both
     * flags together give StyleSpan(3), BOLD_ITALIC.
     */
    public final boolean isBold() {
        boolean isBold = ((MediaLayer) model).style.bold;
        if (((MediaLayer) model).effects.size() > 0) {
            if (((MediaLayer) model).autoplay) {
                if (((MediaLayer) model).index != -1) {
                    isBold = ((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).mirrored;
                }
            } else {
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active) {
                        isBold = spanEntry.mirrored;
                        break;
                    }
                }
            }
        }
        return isBold;
    }

    /**
     * title is the string that span offsets and measurements refer to. buildSpannable and
     * traceContours overwrite it, so this copy holds only until the next layout pass.
     */
    public final void syncOriginalText() {
        ((MediaLayer) model).title = ((MediaLayer) model).text;
    }

    /**
     * Measures the text without spans or inserted spacing. The width is the padding plus the
     * measured width of the line with the most characters, so for "WW\niiii" it measures "iiii".
     */
    public final Point measureTextSize(MediaLayer mediaLayer) {
        if (textPaint == null) {
            return new Point(1, 1);
        }
        // Leaves textPaint black, with no shader or shadow, at the model's size and typeface;
        // every other pass resets these values before use.
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        Typeface typeface;
        try {
            typeface = fontProvider.loadTypeface(mediaLayer.style.fontName, mediaLayer.style.fontFamily);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(mediaLayer.style.textSize * fontSize);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(mediaLayer.style.bold);
        textPaint.setUnderlineText(mediaLayer.style.underlined);
        StaticLayout staticLayout;
        float maxLineWidth = Math.round(textPaint.measureText(getLongestLine(mediaLayer.text)));
        float textWidth = getPadding() + maxLineWidth;
        int first = (int) textWidth;
        // Empty text measures 0, so the width falls back to the width of "A". Otherwise the
        // padding alone keeps it at 1 or more once width reaches 24 px: round(24 * 0.021446628) =
        // 1.
        int roundedWidth = (int) textPaint.measureText("A");
        if (first >= 1) {
            roundedWidth = first;
        }
        // The line spacing multiplier is maxSize / 10, so maxSize 12 spaces lines at 1.2 times.
        // Include-pad is on here and in layoutText but off in renderText and traceContours, so
        // these heights can differ from the rendered one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = StaticLayout.Builder.obtain(mediaLayer.text, 0, mediaLayer.text.length(), textPaint, roundedWidth)
                    .setAlignment(mediaLayer.style.getAlignment())
                    .setLineSpacing(0.0F, mediaLayer.maxSize / 10.0F)
                    .setIncludePad(true)
                    .build();
        } else {
            staticLayout = new StaticLayout(mediaLayer.text, textPaint, roundedWidth, mediaLayer.style.getAlignment(), mediaLayer.maxSize / 10.0F, 0.0F, true);
        }
        return new Point(staticLayout.getWidth(), staticLayout.getHeight());
    }

    /**
     * Width the layer would take: padding + width * duration + measured longest line. With width
     * 1000, duration 0.1 and a 400 px line, that is 21 + 100 + 400 = 521.
     */
    public final int measureTextWidth(MediaLayer mediaLayer) {
        if (textPaint == null) {
            return 1;
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        Typeface typeface;
        try {
            typeface = fontProvider.loadTypeface(mediaLayer.style.fontName, mediaLayer.style.fontFamily);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(mediaLayer.style.textSize * fontSize);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(mediaLayer.style.bold);
        textPaint.setUnderlineText(mediaLayer.style.underlined);
        float maxLineWidth = Math.round(textPaint.measureText(getLongestLine(mediaLayer.text)));
        float textWidth = width * mediaLayer.duration + maxLineWidth;
        return (int) (getPadding() + textWidth);
    }

    /**
     * Turns the layout's soft wraps into hard line breaks. When the layout's line count differs
     * from the number of lines in text, text becomes each layout line, trimmed and joined by
     * newlines; "hello world" wrapped after "hello " becomes "hello\nworld". The pre-wrap text is
     * kept in subtitle so updateTextWidth can restore it.
     */
    public final void rewrapText() {
        ((MediaLayer) model).selected = true;
        String currentText = ((MediaLayer) model).text;
        if (currentText != null) {
            int numberOfLines = currentText.split("\n").length;
            if (layout != null && layout.getLineCount() != numberOfLines) {
                ((MediaLayer) model).subtitle = currentText;
                ((MediaLayer) model).text = ((MediaLayer) model).title.replace("\n", " ");
                // The layout was built over title, so its offsets index title. Replacing newlines
                // with spaces keeps every index, which lets substring line up with the layout's
                // lines.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < layout.getLineCount(); i++) {
                    int lineStart = layout.getLineStart(i);
                    int lineEnd = layout.getLineEnd(i);
                    // With letter spacing on, title holds a non-breaking space after each
                    // character, so these are stripped per line to give back the plain characters.
                    String lineText = (((MediaLayer) model).repeatCount > 0 ? ((MediaLayer) model).text.substring(lineStart, lineEnd).replace("\u00a0", "") : ((MediaLayer) model).text.substring(lineStart, lineEnd)).trim();
                    stringBuilder.append(lineText);
                    if (i != layout.getLineCount() - 1) {
                        stringBuilder.append("\n");
                    }
                }
                ((MediaLayer) model).text = stringBuilder.toString();
            }
        }
    }

    /**
     * Same rewrap as rewrapText, with three differences. It starts the interaction state that
     * endUpdate ends, and marks the model as playing so later renders skip the width cap. It also
     * prints any Exception instead of throwing it, and unlike rewrapText it leaves selected
     * unchanged.
     */
    public final void rewrapTextSafely() {
        try {
            updating = true;
            ((MediaLayer) model).playing = true;
            String currentText = ((MediaLayer) model).text;
            if (currentText != null) {
                int lineCount = currentText.split("\n").length;
                if (layout != null && layout.getLineCount() != lineCount) {
                    ((MediaLayer) model).subtitle = currentText;
                    ((MediaLayer) model).text = ((MediaLayer) model).title.replace("\n", " ");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        int lineStart = layout.getLineStart(i);
                        int lineEnd = layout.getLineEnd(i);
                        String lineText = (((MediaLayer) model).repeatCount > 0 ? ((MediaLayer) model).text.substring(lineStart, lineEnd).replace("\u00a0", "") : ((MediaLayer) model).text.substring(lineStart, lineEnd)).trim();
                        stringBuilder.append(lineText);
                        if (i != layout.getLineCount() - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                    ((MediaLayer) model).text = stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes a rewrap and records the box width. text goes back to subtitle, joined onto one line,
     * and duration becomes (layout width - that line's width) / width. With a 600 px layout, a 900
     * px line and width 1000, duration is -0.3, so renderText gets 921 - 300 = 621 px and the line
     * rewraps to about its current box.
     */
    public final void updateTextWidth() {
        if (textPaint != null && layout != null) {
            ((MediaLayer) model).playing = true;
            float layoutWidth = layout.getWidth();
            ((MediaLayer) model).selected = false;
            // subtitle is set by the rewrap methods and by applyStyle; when it is null, the
            // current text is only unwrapped.
            if (((MediaLayer) model).subtitle != null) {
                ((MediaLayer) model).text = ((MediaLayer) model).subtitle;
            }
            ((MediaLayer) model).text = ((MediaLayer) model).text.replace("\n", " ").trim();
            // Resetting progress to 0 afterwards makes the next renderText measure the lines again
            // instead of reusing the width layoutText stored.
            float maxLineWidth = measureMaxLineWidth(((MediaLayer) model).text);
            ((MediaLayer) model).duration = (layoutWidth - maxLineWidth) / width;
            ((MediaLayer) model).progress = 0.0F;
        }
    }

    /**
     * Builds layout without drawing anything. It follows the same width rules as renderText, but
     * with a fixed 90% cap and include-pad on. It stores the widest laid-out line as a fraction of
     * width in progress, which renderText and traceContours then use instead of measuring.
     */
    public final void layoutText(MediaLayer mediaLayer) {
        if (outlinePaint == null) {
            outlinePaint = new TextPaint(1);
        }
        if (textPaint == null) {
            textPaint = new TextPaint(1);
        }
        boolean isCurved = hasCurve();
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setShader(null);
        outlinePaint.clearShadowLayer();
        Typeface typeface;

        try {
            typeface = fontProvider.loadTypeface(mediaLayer.style.fontName, mediaLayer.style.fontFamily);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(mediaLayer.style.textSize * fontSize);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(mediaLayer.style.bold);
        textPaint.setStrikeThruText(mediaLayer.style.strikethrough);
        textPaint.setUnderlineText(mediaLayer.style.underlined);
        // buildSpannable must run before the width is measured, because it rewrites title into the
        // spaced form that measureMaxLineWidth and the span offsets use.
        SpannableString spannableString = buildSpannable();

        float maxLineWidth = measureMaxLineWidth(mediaLayer.title);
        int textWidth = (int) (getPadding() + maxLineWidth);
        int finalWidth;
        // Curved or playing text keeps its measured width. Otherwise the width is capped at 90% of
        // width: 950 px becomes 900 px on a 1000 px canvas.
        if (isCurved || ((MediaLayer) model).playing) {
            finalWidth = textWidth;
        } else {
            finalWidth = (int) Math.min(textWidth, width * 0.9F);
        }

        float clampedWidth = finalWidth;
        // duration is a signed fraction of width added to the measured width. If the sum falls
        // below 1, the width of "A" is used so StaticLayout gets a positive width.
        int minWidth = (int) (width * mediaLayer.duration + clampedWidth);
        int letterWidth = (int) this.textPaint.measureText("A");
        if (minWidth < 1) {
            minWidth = letterWidth;
        }
        // Single-line text always takes the adjusted width. Multi-line text takes it only when it
        // is not narrower, so a negative duration cannot squeeze explicit lines.
        if (mediaLayer.title.split("\n").length <= 1 || minWidth >= finalWidth) {
            finalWidth = minWidth;
        }
        // Italic is faked by skewing: -0.2 leans the glyphs to the right.
        if (mediaLayer.style.italic) {
            this.textPaint.setTextSkewX(-0.2F);
        } else {
            this.textPaint.setTextSkewX(0.0F);
        }
        // Per-range spans are applied only to straight text; curved text is drawn from title by
        // drawTextOnPath with the base paint alone.
        if (!hasCurve()) {
            for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {

                // Offsets are clamped to title's length first, because setSpan throws
                // IndexOutOfBoundsException past the end and title can shrink after spans were
                // made. The clamp writes back into the model's spans.
                if (spanEntry.y > ((MediaLayer) model).title.length()) {
                    spanEntry.y = ((MediaLayer) model).title.length();
                }
                if (spanEntry.x > ((MediaLayer) model).title.length()) {
                    spanEntry.x = ((MediaLayer) model).title.length();
                }
                // An enabled span whose first character is a space is skipped entirely; every
                // other span gets its attributes below.
                if (!spanEntry.enabled || spanEntry.x >= ((MediaLayer) model).title.length() || spannableString.toString().charAt(spanEntry.x) != ' ') {
                    if (spanEntry.state != -3) {
                        // Any state other than -3 is used as the range's background colour.
                        spannableString.setSpan(new BackgroundColorSpan(spanEntry.state), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEntry.label != null) {
                        try {
                            // If the span's font cannot be loaded, the exception is swallowed and
                            // the range keeps the base typeface.
                            Typeface customTypeface = fontProvider.loadTypeface(spanEntry.label, spanEntry.fontStyle);
                            spannableString.setSpan(new FontSpan(customTypeface), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception ignored) {
                        }
                    }
                    // A size other than -1 multiplies the base size over the range; 1.5 draws it
                    // half as large again. setTextSize stores sizes in this ratio form.
                    if (spanEntry.size != -1.0F) {
                        spannableString.setSpan(new RelativeSizeSpan(spanEntry.size), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Spans with flagged set are coloured by TajweedSpan only and never get the
                    // gradient or solid colour spans.
                    if (spanEntry.flagged) {
                        spannableString.setSpan(new TajweedSpan(spanEntry), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (spanEntry.gradient != null) {
                            // GradientSpan receives the range, the full title, and whether the
                            // span has a background state.
                            spannableString.setSpan(new GradientSpan(spanEntry.state != -3, spanEntry.gradient, spanEntry.lastValue, spanEntry.x, spanEntry.y, ((MediaLayer) model).title), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (spanEntry.colorIndex != -3) {
                            spannableString.setSpan(new SolidColorSpan(spanEntry.colorIndex), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (spanEntry.hidden) {
                        spannableString.setSpan(new UnderlineSpan(), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEntry.locked) {
                        spannableString.setSpan(new StrikethroughSpan(), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Bold and italic together need a single StyleSpan(3), BOLD_ITALIC. Separate
                    // spans are used only when just one of the two is set.
                    if (spanEntry.visible && spanEntry.mirrored) {
                        spannableString.setSpan(new StyleSpan(3), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (spanEntry.mirrored) {
                            spannableString.setSpan(new StyleSpan(1), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (spanEntry.visible) {
                            spannableString.setSpan(new StyleSpan(2), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        int paddingWidth;
        // Non-centred text with a border loses 4% of its measured width, e.g. 20 px of 500.
        if (mediaLayer.style.getAlignment() != Layout.Alignment.ALIGN_CENTER && mediaLayer.style.border != null) {
            paddingWidth = (int) (textWidth * 0.04F);
        } else {
            paddingWidth = 0;
        }

        // computeShadowOffset works on the width before the border reduction; both amounts are
        // then taken off the layout width.
        int effectOffset = computeShadowOffset(finalWidth);
        finalWidth -= paddingWidth;
        finalWidth -= effectOffset;

        // StaticLayout.Builder exists from API 23 (M). Older devices use the constructor with the
        // same width, alignment and spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), textPaint, finalWidth)
                    .setAlignment(mediaLayer.style.getAlignment())
                    .setLineSpacing(0.0F, mediaLayer.maxSize / 10.0F)
                    .setIncludePad(true)
                    .build();
        } else {
            layout = new StaticLayout(spannableString, textPaint, finalWidth, mediaLayer.style.getAlignment(), mediaLayer.maxSize / 10.0F, 0.0F, true);
        }

        // progress is the widest line divided by width: a 450 px line on a 1000 px canvas stores
        // 0.45, which renderText turns back into round(0.45 * 1000) = 450.
        float maxLineWidth2 = 0.0F;
        for (int i = 0; i < this.layout.getLineCount(); i++) {
            maxLineWidth2 = Math.max(this.layout.getLineWidth(i), maxLineWidth2);
        }
        ((MediaLayer) model).progress = maxLineWidth2 / this.width;
    }

    /**
     * SRC_IN keeps the destination's alpha, so each oval only tints the text pixels it covers and
     * leaves transparent areas empty.
     */
    public final void initOverlayPaint() {
        this.overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Drops the pattern fill first so the colour shows. With spans and autoplay off, every active
     * span gets the colour and loses its gradient, and the style is untouched. With autoplay, the
     * span at index changes; otherwise the style colour is set. Color.parseColor throws
     * IllegalArgumentException on a bad string before any span changes.
     */
    public final void setColor(Context context, String colorHex) {
        recycleBitmaps();
        if (((MediaLayer) model).effects.size() > 0) {
            MediaLayer layer = (MediaLayer) model;
            if (!layer.autoplay) {
                int colorInt = Color.parseColor(colorHex);
                boolean isFlagged = false;
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active) {
                        if (!isFlagged) {
                            isFlagged = spanEntry.flagged;
                        }
                        spanEntry.colorIndex = colorInt;
                        spanEntry.gradient = null;
                    }
                }
                if (isFlagged) {
                    // The key holds the colour twice, comma-separated, e.g. "#ff0000,#ff0000". It
                    // is written only when at least one active span is flagged.
                    SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
                    editor.putString("PREF_LAST_COLOR_ICON", colorHex + "," + colorHex);
                    editor.apply();
                }
                return;
            }
            if (layer.index != -1) {
                LayerState spanEntry = (LayerState) layer.effects.get(layer.index);
                spanEntry.colorIndex = Color.parseColor(colorHex);
                spanEntry.gradient = null;

                // The last-colour setting is recorded only for an enabled span, and only for
                // colours other than "#00FFFFFF", "#ffffff" and "#000000", compared as exact
                // strings.
                if (((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).enabled
                        && !colorHex.equals("#00FFFFFF") && !colorHex.equals("#ffffff") && !colorHex.equals("#000000")) {
                    PrefsHelper.setLastColorQuranName(context, colorHex);
                }
                return;
            }
            // Autoplay with no span at index falls through to the style colour below; the colour
            // is recorded only when loop is set.
            if (layer.loop && !colorHex.equals("#00FFFFFF") && !colorHex.equals("#ffffff") && !colorHex.equals("#000000")) {
                PrefsHelper.setLastColorQuranName(context, colorHex);
            }
        } else if (((MediaLayer) model).loop && !colorHex.equals("#00FFFFFF") && !colorHex.equals("#ffffff") && !colorHex.equals("#000000")) {
            PrefsHelper.setLastColorQuranName(context, colorHex);
        }

        ((MediaLayer) model).style.setColor(colorHex);
    }

    /**
     * Only spans change: with autoplay every span gets the state, otherwise only the active ones,
     * and with no spans nothing changes. renderText turns the state into a background span only
     * while no fill pattern is set.
     */
    public final void setBackgroundColor(int color) {
        if (((MediaLayer) model).autoplay) {
            for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                spanEntry.state = color;
            }
        } else {
            for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                if (spanEntry.active) {
                    spanEntry.state = color;
                }
            }
        }
    }

    /**
     * Span sizes are stored as ratios to the base size: a base of 40 and a request of 60 give 1.5,
     * applied later as RelativeSizeSpan(1.5). With autoplay off every active span gets the ratio;
     * with autoplay only the span at index does. In any other case, including no spans, the base
     * size itself changes.
     */
    public final void setTextSize(float textSize) {
        MediaLayer layer = (MediaLayer) model;
        if (layer.effects.size() > 0) {
            if (!layer.autoplay) {
                float ratio = textSize / layer.style.textSize;
                for (LayerState spanEntry : (ArrayList<LayerState>) layer.effects) {
                    if (spanEntry.active) {
                        spanEntry.size = ratio;
                    }
                }
                return;
            }
            if (layer.index != -1) {
                float ratio = textSize / layer.style.textSize;
                ((LayerState) layer.effects.get(layer.index)).size = ratio;
                return;
            }
        }
        layer.style.textSize = textSize;
    }

    /**
     * title is overwritten on every call, so span offsets and later measurements use the spaced
     * form when the letter spacing (repeatCount, the spacing bar's value) is positive.
     */
    public final SpannableString buildSpannable() {
        if (((MediaLayer) model).repeatCount > 0) {
            String text = ((MediaLayer) model).text;
            StringBuilder builder = new StringBuilder();
            // a non-breaking space between each pair of characters is scaled to set the spacing
            int i = 0;
            while (i < text.length()) {
                builder.append(text.charAt(i));
                i++;
                if (i < text.length()) {
                    builder.append("\u00a0");
                }
            }
            SpannableString spannable = new SpannableString(builder.toString());
            // A single character gets no inserted space, so no scale span is set.
            if (builder.toString().length() > 1) {
                // Odd indexes hold the inserted spaces, each scaled by the spacing / 10; for
                // example, 5 draws them at half width. "abc" becomes 5 characters.
                for (int j = 1; j < builder.toString().length(); j += 2) {
                    spannable.setSpan(new ScaleXSpan(((MediaLayer) model).repeatCount / 10.0F), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ((MediaLayer) model).title = spannable.toString();
            return spannable;
        }
        ((MediaLayer) model).title = ((MediaLayer) model).text;
        // Without spacing, title is reset to a plain copy of text, dropping any spaced form left
        // by an earlier call.
        return new SpannableString(((MediaLayer) model).title);
    }

    /**
     * Frees both owned bitmaps and nulls the paints; the pattern is dropped without being
     * recycled. Afterwards measureTextSize returns (1,1) and measureTextWidth returns 1, while
     * layoutText and renderText create fresh paints.
     */
    @Override
    public final void release() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        patternBitmap = null;
        textPaint = null;
        outlinePaint = null;
    }

    @Override
    public final Bitmap getBitmap() {
        return cachedBitmap;
    }

    /**
     * The padding is 0.021446628 of width, rounded: width 1080 gives round(23.16) = 23 px.
     */
    public final float getPadding() {
        return Math.round(width * 0.021446628F);
    }

    @Override
    public final int getHeight() {
        // The layer is its text bitmap (width/height are the canvas size here).
        return cachedBitmap != null ? cachedBitmap.getHeight() : height;
    }

    @Override
    public final int getWidth() {
        return cachedBitmap != null ? cachedBitmap.getWidth() : width;
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return cachedBitmap;
    }

    /**
     * SRC_IN over the whole canvas replaces the colour of every drawn pixel with the gradient
     * while keeping its alpha, which gives a tinted silhouette. The shadow layer and mask filter
     * are cleared first. The xfermode is reset afterwards, but the shader stays on textPaint.
     */
    public final void applyGradientFill(Canvas canvasRef, Gradient gradient) {
        textPaint.clearShadowLayer();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setMaskFilter(null);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        textPaint.setShader(GradientFactory.createTwoColorGradient(canvasRef.getWidth(), canvasRef.getHeight(), gradient));
        canvasRef.drawRect(new Rect(0, 0, canvasRef.getWidth(), canvasRef.getHeight()), textPaint);
        textPaint.setXfermode(null);
    }

    /**
     * Splits the rendered text into connected glyph regions; each region yields a crop of
     * cachedBitmap and its pixel positions scaled to 0..1. Border and transform are removed for
     * one re-render, so only glyph pixels are traced, and are then put back into the style. The
     * returned point list is ContourCache's static list, which the next call clears.
     */
    public final Pair<List<Bitmap>, List<FloatList>> extractGlyphs() {
        BackgroundStyle border = null;
        WeightedGradient transform = null;
        // A transform counts only when its weight is above 0, while a border counts whenever it is
        // present. Both fields are saved and nulled together.
        if ((((MediaLayer) model).style.border != null) || ((((MediaLayer) model).style.transform != null) && (((MediaLayer) model).style.transform.weight > 0.0F))) {
            border = ((MediaLayer) model).style.border;
            transform = ((MediaLayer) model).style.transform;
            ((MediaLayer) model).style.border = null;
            ((MediaLayer) model).style.transform = null;
            recreateBitmap();
        }

        Bitmap bitmap = cachedBitmap;

        // These static lists are also filled by traceContours, so results from any earlier call
        // are lost here.
        ContourCache.pendingPaths.clear();
        ContourCache.contourPoints.clear();
        ContourCache.contourPaths.clear();
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        // The working pixel array is also published through ContourCache.pixels.
        ContourCache.pixels = pixels;

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int position = (i * bitmap.getWidth()) + j;
                // Pixels with alpha above 10 count as ink and become opaque black; the rest become
                // transparent. Edge pixels at alpha 10 or less are therefore background and never
                // connect two regions.
                if (Color.alpha(pixels[position]) > 10) {
                    pixels[position] = Color.BLACK;
                } else {
                    pixels[position] = Color.TRANSPARENT;
                }
            }
        }

        // LinkedList used as a queue: add appends to the tail and poll takes from the head, so
        // runs are filled in the order they were found.
        LinkedList<Point> stack = new LinkedList<>();

        // scanline flood fill; visited pixels are marked green
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                Point startPoint;
                Path path = null;

                int position = (i * bitmap.getWidth()) + j;
                // Scanning in row-major order, each unvisited black pixel seeds one region.
                // Visited pixels are green (0xFF00FF00), and transparent ones are skipped.
                if (pixels[position] == Color.TRANSPARENT) {
                    continue;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int target_color;
                startPoint = new Point(j, i);
                target_color = pixels[position];

                if (target_color != 0xFF00FF00) {
                    stack.clear();
                    ArrayList<Float> glyphPoints = new ArrayList<>();
                    do {
                        Point point = startPoint;
                        int x = point.x;
                        int y = point.y;
                        int y1 = y * width;

                        // Walks left to the first pixel of this horizontal run before filling it
                        // rightwards.
                        while (x > 0 && pixels[y1 + x - 1] == target_color) {
                            --x;
                        }

                        int offset = y1 + x;

                        // A seed is pushed only at the start of each ink run in the row above or
                        // below; the flags reset when a run breaks. A wide run therefore queues
                        // one point per neighbouring run, not one per pixel.
                        boolean spanAbove = false;
                        boolean spanBelow = false;
                        // Each filled pixel turns green, so it is never seeded or queued again,
                        // and its position is stored scaled: pixel (50, 20) in a 200x100 bitmap
                        // gives 0.25, 0.2.
                        while (x < width && pixels[offset] == target_color) {

                            pixels[offset] = 0xFF00FF00;
                            glyphPoints.add(1.0F * x / width);
                            glyphPoints.add(1.0F * y / height);

                            // The path starts at the region's first pixel and gets a line to every
                            // filled pixel, so it traces the fill order. Only its bounds are used,
                            // to crop the region.
                            if (path == null) {
                                path = new Path();
                                path.moveTo((float) x, y);
                            }
                            path.lineTo((float) x, y);

                            // Check above
                            if (!spanAbove && y > 0 && pixels[((y - 1) * width) + x] == target_color) {
                                stack.add(new Point(x, y - 1));
                                spanAbove = true;
                            } else if (spanAbove && y > 0 && pixels[((y - 1) * width) + x] != target_color) {
                                spanAbove = false;
                            }

                            // Check below
                            if (!spanBelow && y < height - 1 && pixels[(y + 1) * width + x] == target_color) {
                                stack.add(new Point(x, y + 1));
                                spanBelow = true;
                            } else if (spanBelow && y < height - 1 && pixels[(y + 1) * width + x] != target_color) {
                                spanBelow = false;
                            }

                            ++x;
                            offset = y1 + x;
                        }
                    } while ((startPoint = stack.poll()) != null); // Get a point off the stack

                    // path is non-null whenever the seed pixel was black, because the first run
                    // contains at least the seed.
                    if (path != null) {
                        FloatList polygon = new FloatList(glyphPoints, true);
                        ContourCache.contourPaths.add(polygon);
                        path.close();
                        ContourCache.pendingPaths.add(path);
                    }
                }
            }
        }

        Pair res = new Pair<>(ContourCache.pendingPaths, ContourCache.contourPaths);

        if (border != null || transform != null) {
            ((MediaLayer) model).style.border = border;
            ((MediaLayer) model).style.transform = transform;
        }
        List<Bitmap> result = new ArrayList<>();
        // Bounds are exact (computeBounds with true). A region one pixel wide has zero width, so
        // width and height are raised to 1 before cropping. The crops keep the original colours,
        // since thresholding changed only the copied pixel array.
        for (Path path : (List<Path>) res.first) {
            RectF rect = new RectF();
            path.computeBounds(rect, true);

            Bitmap bbox = Bitmap.createBitmap(bitmap, Math.round(rect.left), Math.round(rect.top),
                    Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())));
            result.add(bbox);
        }

        return new Pair<>(result, (List<FloatList>) res.second);
    }

    /**
     * Finds the connected ink regions of the text as laid out for pattern filling. It draws a
     * plain version (numbers rebuilt unless keepNumbers, spacing inserted) on canvas, which must
     * draw into bitmap. It then flood-fills bitmap's alpha into one path and one list of flat
     * pixel indices per region. Finally the bitmap is erased and text, title and the numbering
     * spans are restored.
     */
    public final Pair<List<Path>, List<List<Integer>>> traceContours(Bitmap bitmap, Canvas canvas) {
        String originalText = ((MediaLayer) model).text;
        String displayText;
        ArrayList<LayerState> savedSpans;
        // Unless keepNumbers is set, the numbering spans (the first frameIndex entries) are
        // copied, because reshapeText below clears and re-creates them.
        if (!((MediaLayer) model).keepNumbers) {
            savedSpans = new ArrayList<>();
            int frameIndex = ((MediaLayer) model).frameIndex;
            if (frameIndex > 0) {
                for (LayerState spanEntry : (List<LayerState>) ((MediaLayer) model).effects.subList(0, frameIndex)) {
                    savedSpans.add(spanEntry.copy());
                }
            }
            displayText = DiacriticUtils.normalize(originalText);
            if (((MediaLayer) model).frameIndex > 0) {
                StringBuilder builder = new StringBuilder();
                String quranFont;
                // The first span holds the numbering style in use: its name (text) and startIndex.
                if (((MediaLayer) model).frameIndex > 0 && ((LayerState) ((MediaLayer) model).effects.get(0)).startIndex == 0) {
                    quranFont = ((LayerState) ((MediaLayer) model).effects.get(0)).text;
                } else {
                    quranFont = null;
                }
                // For these two style names, each marker is a single character strictly between
                // U+FBFF and U+FD1D, turned back into digits by subtracting 64511 (0xFBFF); U+FC04
                // becomes "5". Only words under 4 characters are tried. An empty word from a
                // double space throws on charAt, and the exception is printed.
                if (quranFont != null && (quranFont.equals("\u062e\u0637 \u0648\u0631\u0634")
                        || quranFont.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                    String[] lines = displayText.split("\n");
                    for (int i = 0; i < lines.length; ++i) {
                        String[] words = lines[i].split(" ");
                        for (int j = 0; j < words.length; ++j) {
                            String word = words[j];
                            if (word.length() < 4) {
                                try {
                                    char currentChar = word.charAt(0);
                                    if (currentChar > '\ufbff' && currentChar < '\ufd1d') {
                                        word = "" + (currentChar - 64511);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            builder.append(word);
                            if (j < words.length - 1) {
                                builder.append(" ");
                            }
                        }
                        if (i < lines.length - 1) {
                            builder.append("\n");
                        }
                    }
                } else if (((LayerState) ((MediaLayer) model).effects.get(0)).startIndex != 0) {
                    builder.append(displayText.replace("\u0627\u0627", ""));
                } else if (quranFont == null
                        || !quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")
                        && !quranFont.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")) {
                    // Each remaining style name strips the form reshapeText writes for it: another
                    // two-character prefix, the U+06DD sign, or the U+FD3F and U+FD3E brackets
                    // around the number.
                    if (quranFont != null && (quranFont.equals("\u0642\u0627\u0644\u0648\u0646")
                            || quranFont.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
                        builder.append(displayText.replace("'\u0627", ""));
                    } else if (quranFont == null
                            || !quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                            && !quranFont.equals("\u0643\u062a\u0627\u0628")) {
                        if (quranFont != null && quranFont.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                            String[] lines = displayText.split("\n");
                            for (int i = 0; i < lines.length; ++i) {
                                String[] words = lines[i].split(" ");
                                for (int j = 0; j < words.length; ++j) {
                                    String word = words[j];
                                    // Only words under 7 characters can be bracketed markers, so
                                    // longer words keep any brackets they contain.
                                    if (word.length() < 7) {
                                        try {
                                            if (word.contains("\ufd3f")) {
                                                word = word.replace("\ufd3f", "");
                                            }
                                            if (word.contains("\ufd3e")) {
                                                word = word.replace("\ufd3e", "");
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                    builder.append(word);
                                    if (j < words.length - 1) {
                                        builder.append(" ");
                                    }
                                }
                                if (i < lines.length - 1) {
                                    builder.append("\n");
                                }
                            }
                        }
                    } else {
                        builder.append(displayText.replace("\u06dd", ""));
                    }
                } else {
                    builder.append(displayText.replace("\u06dd", ""));
                }
                // reshapeText turns the stripped digits back into markers for the current style
                // and replaces the numbering spans at the front of effects, so the span offsets
                // match displayText.
                displayText = reshapeText(builder.toString(), this);
            }
            ((MediaLayer) model).text = originalText;
            ((MediaLayer) model).title = originalText;
        } else {
            displayText = originalText;
            savedSpans = null;
        }

        SpannableString spannable;
        // Same spacing as buildSpannable, applied to displayText; text and title were reset to the
        // original just above. title takes the spaced form so that the GradientSpan text and the
        // offset checks below see it.
        if (((MediaLayer) model).repeatCount > 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (i < displayText.length()) {
                builder.append(displayText.charAt(i));
                i++;
                if (i < displayText.length()) {
                    builder.append("\u00a0");
                }
            }
            spannable = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                for (int j = 1; j < builder.toString().length(); j += 2) {
                    spannable.setSpan(new ScaleXSpan(((MediaLayer) model).repeatCount / 10.0F), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ((MediaLayer) model).title = spannable.toString();
        } else {
            ((MediaLayer) model).title = displayText;
            spannable = new SpannableString(((MediaLayer) model).title);
        }

        float progress = ((MediaLayer) model).progress;
        // Reuses the width stored in progress by layoutText: 0.45 on a 1000 px canvas gives 450.
        // textPaint must already carry the render's typeface and size; renderText sets both before
        // calling here.
        float maxLineWidth = progress != 0.0F ? Math.round(progress * width) : measureMaxLineWidth(displayText);
        int layoutWidth = (int) (getPadding() + maxLineWidth);
        // The cap here is a fixed 90% and applies to curved text too, whereas renderText uses
        // shrinkFactor and only for straight text.
        if (!((MediaLayer) model).playing) {
            layoutWidth = (int) Math.min(layoutWidth, width * 0.9F);
        }
        float clampedWidth = layoutWidth;
        int adjustedWidth = (int) (width * ((MediaLayer) model).duration + clampedWidth);
        int letterWidth = (int) textPaint.measureText("A");
        if (adjustedWidth < 1) {
            adjustedWidth = letterWidth;
        }
        if (displayText.split("\n").length <= 1 || adjustedWidth >= layoutWidth) {
            layoutWidth = adjustedWidth;
        }
        // Same span rules as renderText, except that no BackgroundColorSpan is added, so
        // highlighted ranges do not show up as ink in the traced bitmap.
        if (!hasCurve()) {
            for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                if (spanEntry.y > displayText.length()) {
                    spanEntry.y = displayText.length();
                }
                if (spanEntry.x > displayText.length()) {
                    spanEntry.x = displayText.length();
                }
                if (spanEntry.enabled && spanEntry.x < displayText.length() && spannable.toString().charAt(spanEntry.x) == ' ') {
                    continue;
                }
                if (spanEntry.label != null) {
                    try {
                        spannable.setSpan(new FontSpan(fontProvider.loadTypeface(spanEntry.label, spanEntry.fontStyle)), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }
                if (spanEntry.size != -1.0F) {
                    spannable.setSpan(new RelativeSizeSpan(spanEntry.size), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.flagged) {
                    spannable.setSpan(new TajweedSpan(spanEntry), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (spanEntry.gradient != null) {
                        spannable.setSpan(new GradientSpan(spanEntry.state != -3, spanEntry.gradient, spanEntry.lastValue, spanEntry.x, spanEntry.y, ((MediaLayer) model).title), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEntry.colorIndex != -3) {
                        spannable.setSpan(new SolidColorSpan(spanEntry.colorIndex), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (spanEntry.hidden) {
                    spannable.setSpan(new UnderlineSpan(), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.locked) {
                    spannable.setSpan(new StrikethroughSpan(), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.visible && spanEntry.mirrored) {
                    spannable.setSpan(new StyleSpan(3), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continue;
                }
                if (spanEntry.mirrored) {
                    spannable.setSpan(new StyleSpan(1), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.visible) {
                    spannable.setSpan(new StyleSpan(2), spanEntry.x, spanEntry.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // widthOffset is the border reduction minus the type-15 border offset, and the layout
        // width is layoutWidth - widthOffset. With 500 px and a non-centred type-15 border, that
        // is 20 - 30 = -10, giving a 510 px layout.
        int widthOffset = (((MediaLayer) model).style.getAlignment() != Layout.Alignment.ALIGN_CENTER && ((MediaLayer) model).style.border != null
                ? (int) (layoutWidth * 0.04F) : 0) - computeShadowOffset(layoutWidth);
        StaticLayout traceLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            traceLayout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), textPaint, layoutWidth - widthOffset)
                    .setAlignment(((MediaLayer) model).style.getAlignment())
                    .setLineSpacing(0.0F, ((MediaLayer) model).maxSize / 10.0F)
                    .setIncludePad(false)
                    .build();
        } else {
            // Before API 23 the alignment is read from the current layout field, so a layout must
            // already exist on those devices.
            traceLayout = new StaticLayout(spannable, textPaint, layoutWidth - widthOffset, layout.getAlignment(), ((MediaLayer) model).maxSize / 10.0F, 0.0F, false);
        }
        // Drawing goes to the caller's canvas, but the pixels read next come from bitmap, so the
        // canvas must be drawing into that bitmap.
        traceLayout.draw(canvas);

        ContourCache.pendingPaths.clear();
        ContourCache.contourPoints.clear();
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        ContourCache.pixels = pixels;
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Same alpha threshold as extractGlyphs: alpha above 10 counts as ink.
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int position = bitmap.getWidth() * i + j;
                if (Color.alpha(pixels[position]) > 10) {
                    pixels[position] = Color.BLACK;
                } else {
                    pixels[position] = Color.TRANSPARENT;
                }
            }
        }

        // scanline flood fill; visited pixels are marked green
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int position = bitmap.getWidth() * i + j;
                if (pixels[position] == Color.TRANSPARENT) {
                    continue;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Point startPoint = new Point(j, i);
                int targetColor = pixels[position];
                if (targetColor == 0xFF00FF00) {
                    continue;
                }
                // Each region gets a fresh queue and index list. Its pixels are recorded as flat
                // indices y * width + x, so (3, 2) in a 100 px wide bitmap is 203.
                LinkedList<Point> stack = new LinkedList<>();
                ArrayList<Integer> pixelIndices = new ArrayList<>();
                Path path = null;
                do {
                    int x = startPoint.x;
                    int y = startPoint.y;
                    int rowStart = y * bitmapWidth;
                    while (x > 0 && pixels[rowStart + x - 1] == targetColor) {
                        --x;
                    }
                    int offset = rowStart + x;
                    boolean spanAbove = false;
                    boolean spanBelow = false;
                    while (x < bitmapWidth && pixels[offset] == targetColor) {
                        pixels[offset] = 0xFF00FF00;
                        pixelIndices.add(offset);
                        if (path == null) {
                            path = new Path();
                            path.moveTo(x, y);
                        }
                        path.lineTo(x, y);

                        if (!spanAbove && y > 0 && pixels[(y - 1) * bitmapWidth + x] == targetColor) {
                            stack.add(new Point(x, y - 1));
                            spanAbove = true;
                        } else if (spanAbove && y > 0 && pixels[(y - 1) * bitmapWidth + x] != targetColor) {
                            spanAbove = false;
                        }

                        if (!spanBelow && y < bitmapHeight - 1 && pixels[(y + 1) * bitmapWidth + x] == targetColor) {
                            stack.add(new Point(x, y + 1));
                            spanBelow = true;
                        } else if (spanBelow && y < bitmapHeight - 1 && pixels[(y + 1) * bitmapWidth + x] != targetColor) {
                            spanBelow = false;
                        }

                        ++x;
                        offset = rowStart + x;
                    }
                } while ((startPoint = stack.poll()) != null);

                // Paths and index lists are appended in step, so entry i of each list describes
                // the same region.
                if (path != null) {
                    ContourCache.contourPoints.add(pixelIndices);
                    path.close();
                    ContourCache.pendingPaths.add(path);
                }
            }
        }

        Pair contours = new Pair<>(ContourCache.pendingPaths, ContourCache.contourPoints);
        // Erasing removes this trace drawing, so the caller's layout.draw that follows lands on a
        // transparent bitmap.
        bitmap.eraseColor(0);
        int frameCount = ((MediaLayer) model).frameIndex;
        // The numbering spans rebuilt by reshapeText are swapped back for the saved copies, and
        // frameIndex is set to their count.
        if (frameCount > 0 && savedSpans != null) {
            ((MediaLayer) model).effects.subList(0, frameCount).clear();
            ((MediaLayer) model).effects.addAll(0, savedSpans);
            ((MediaLayer) model).frameIndex = savedSpans.size();
        }
        ((MediaLayer) model).title = ((MediaLayer) model).text = originalText;
        return new Pair<>((List<Path>) contours.first, (List<List<Integer>>) contours.second);
    }

    /**
     * Produces a new bitmap for the model without touching cachedBitmap, and the caller owns the
     * result. The steps run in order: reset paints and typeface, build spans and width, lay out
     * with an optional maxLines retry, then size and allocate the bitmap. After that it draws the
     * pattern layer, outline, fill and glow, and finally either returns a drop-shadowed copy or
     * draws ovals over the result.
     */
    public final Bitmap renderText(MediaLayer mediaLayer) {
        if (outlinePaint == null) {
            outlinePaint = new TextPaint(1);
        }
        if (textPaint == null) {
            textPaint = new TextPaint(1);
        }
        boolean isCurved = hasCurve();
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        // Paint letter spacing is zeroed; spacing comes only from the scaled non-breaking spaces
        // that buildSpannable inserts.
        if (Build.VERSION.SDK_INT >= 21) {
            textPaint.setLetterSpacing(0.0F);
            outlinePaint.setLetterSpacing(0.0F);
        }
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setShader(null);
        outlinePaint.clearShadowLayer();
        // If the font cannot be loaded, the render continues in Typeface.DEFAULT_BOLD and the
        // exception is printed.
        try {
            textPaint.setTypeface(fontProvider.loadTypeface(mediaLayer.getStyle().getFontName(), mediaLayer.getStyle().getFontFamily()));
        } catch (Exception exception) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(mediaLayer.getStyle().getTextSize() * fontSize);
        textPaint.setFakeBoldText(mediaLayer.getStyle().isBold());
        textPaint.setStrikeThruText(mediaLayer.getStyle().isStrikethrough());
        textPaint.setUnderlineText(mediaLayer.getStyle().isUnderlined());
        SpannableString spannable = buildSpannable();
        // A stored progress skips measuring: 0.45 with width 1000 gives 450 px. With progress 0,
        // title is measured including its spans and spacing.
        float maxLineWidth = mediaLayer.getProgress() != 0.0F ? Math.round(mediaLayer.getProgress() * width) : measureMaxLineWidth(mediaLayer.getTitle());
        int layoutWidth = (int) (getPadding() + maxLineWidth);
        // Straight text that is not playing is capped at shrinkFactor of width, e.g. 950 px on
        // 1000.
        if (!isCurved && !getMediaLayer().isPlaying()) {
            layoutWidth = (int) Math.min(layoutWidth, width * shrinkFactor);
        }
        int adjustedWidth;
        // Curved text ignores duration. Straight text adds width * duration, so 0.05 on 1000 adds
        // 50 px.
        if (!isCurved) {
            float viewWidth = width;
            adjustedWidth = (int) (mediaLayer.getDuration() * viewWidth + layoutWidth);
        } else {
            adjustedWidth = layoutWidth;
        }
        int minSize = (int) textPaint.measureText("A");
        if (adjustedWidth < 1) {
            adjustedWidth = minSize;
        }
        // A custom shape always takes the adjusted width, as single-line text does; other
        // multi-line text takes it only when it is not narrower.
        if (mediaLayer.isCustomShape() || mediaLayer.getTitle().split("\n").length <= 1 || adjustedWidth >= layoutWidth) {
            layoutWidth = adjustedWidth;
        }
        if (mediaLayer.getStyle().isItalic()) {
            textPaint.setTextSkewX(-0.2F);
        } else {
            textPaint.setTextSkewX(0.0F);
        }
        // An outline counts only when its weight is above 0.
        boolean hasOutline = mediaLayer.getStyle().getOutline() != null && mediaLayer.getStyle().getOutline().weight > 0.0F;
        hasBackground = mediaLayer.getStyle().getBorder() != null;
        if (!hasCurve()) {
            for (LayerState spanEntry : (ArrayList<LayerState>) getMediaLayer().getEffects()) {
                if (spanEntry.getY() > getMediaLayer().getTitle().length()) {
                    spanEntry.setY(getMediaLayer().getTitle().length());
                }
                if (spanEntry.getX() > getMediaLayer().getTitle().length()) {
                    spanEntry.setX(getMediaLayer().getTitle().length());
                }
                if (spanEntry.isEnabled() && spanEntry.getX() < getMediaLayer().getTitle().length() && spannable.toString().charAt(spanEntry.getX()) == ' ') {
                    continue;
                }
                // Background colour spans are left out while a fill pattern is set.
                if (spanEntry.getState() != -3 && getMediaLayer().getFillPattern() == null) {
                    spannable.setSpan(new BackgroundColorSpan(spanEntry.getState()), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                try {
                    if (spanEntry.getLabel() != null) {
                        spannable.setSpan(new FontSpan(fontProvider.loadTypeface(spanEntry.getLabel(), spanEntry.getFontStyle())), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ignored) {
                }
                if (spanEntry.getSize() != -1.0F) {
                    spannable.setSpan(new RelativeSizeSpan(spanEntry.getSize()), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.isFlagged()) {
                    spannable.setSpan(new TajweedSpan(spanEntry), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (spanEntry.getGradient() != null) {
                        spannable.setSpan(new GradientSpan(spanEntry.getState() != -3, spanEntry.getGradient(), spanEntry.getLastValue(), spanEntry.getX(), spanEntry.getY(), getMediaLayer().getTitle()), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEntry.getColorIndex() != -3) {
                        spannable.setSpan(new SolidColorSpan(spanEntry.getColorIndex()), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (spanEntry.isHidden()) {
                    spannable.setSpan(new UnderlineSpan(), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.isLocked()) {
                    spannable.setSpan(new StrikethroughSpan(), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEntry.isVisible() && spanEntry.isMirrored()) {
                    spannable.setSpan(new StyleSpan(3), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (spanEntry.isMirrored()) {
                        spannable.setSpan(new StyleSpan(1), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEntry.isVisible()) {
                        spannable.setSpan(new StyleSpan(2), spanEntry.getX(), spanEntry.getY(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Same width arithmetic as traceContours: a non-centred type-15 border on 500 px gives a
        // 510 px layout.
        int widthOffset = (mediaLayer.getStyle().getAlignment() != Layout.Alignment.ALIGN_CENTER && mediaLayer.getStyle().getBorder() != null
                ? (int) (layoutWidth * 0.04F) : 0) - computeShadowOffset(layoutWidth);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            layout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), textPaint, layoutWidth - widthOffset)
                    .setAlignment(mediaLayer.getStyle().getAlignment())
                    .setLineSpacing(0.0F, mediaLayer.getMaxSize() / 10.0F)
                    .setIncludePad(false)
                    .build();
        } else {
            layout = new StaticLayout(spannable, textPaint, layoutWidth - widthOffset, mediaLayer.getStyle().getAlignment(), mediaLayer.getMaxSize() / 10.0F, 0.0F, false);
        }
        // When the line count differs from maxLines, the layout is rebuilt at the sum of the last
        // two line widths plus 0.1%; lines of 1000 and 800 px give 1801 px. Any exception from
        // this retry leaves the first layout in place.
        if (maxLines != -1) {
            try {
                if (layout.getLineCount() != maxLines) {
                    float lastLineWidth = layout.getLineWidth(layout.getLineCount() - 1);
                    float lastLinesWidth = (int) (lastLineWidth + layout.getLineWidth(layout.getLineCount() - 2));
                    int retryWidth = (int) (0.001F * lastLinesWidth + lastLinesWidth);
                    StaticLayout retryLayout;
                    if (sdkInt >= 23) {
                        retryLayout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), textPaint, retryWidth)
                                .setAlignment(mediaLayer.getStyle().getAlignment())
                                .setLineSpacing(0.0F, mediaLayer.getMaxSize() / 10.0F)
                                .setIncludePad(false)
                                .build();
                    } else {
                        retryLayout = new StaticLayout(spannable, textPaint, retryWidth, mediaLayer.getStyle().getAlignment(), mediaLayer.getMaxSize() / 10.0F, 0.0F, false);
                    }
                    layout = retryLayout;
                }
            } catch (Exception ignored) {
            }
        }
        // height cancels out of this ratio, so the text height is simply the layout height in
        // pixels.
        float scaledHeight = height * 1.0F * layout.getHeight();
        float viewHeight = height;
        int textHeight = (int) (scaledHeight / viewHeight);
        // Straight text adds verticalPadding times height: 0.02 of 1920 adds 38 px to a 200 px
        // layout. Curved text uses the layout height alone.
        int bitmapHeight = !isCurved ? (int) (mediaLayer.getVerticalPadding() * viewHeight + textHeight) : textHeight;
        if (bitmapHeight < minSize && !mediaLayer.isCustomShape()) {
            bitmapHeight = minSize;
        }
        if (layoutWidth < minSize) {
            layoutWidth = minSize;
        }
        // After this, minSize holds the bitmap height, which is never below the width of "A".
        if (bitmapHeight >= minSize) {
            minSize = bitmapHeight;
        }
        Canvas canvas = new Canvas();
        float offsetY;
        Bitmap bitmap;
        // The bitmap comes from one of three paths. With a border, ShapeRenderer draws the shape;
        // straight text gets a bitmap as wide as the layout with the text centred vertically;
        // curved text gets one made taller by the warp amount.
        if (hasBackground) {
            ShapeRenderer renderer = FontUtils.getShapeRenderer();
            BackgroundStyle border = mediaLayer.getStyle().getBorder();
            bitmap = renderer.renderByStyle(layoutWidth, minSize, canvas, layout, border, getMediaLayer().isFlipped());
            offsetY = 0.0F;
        } else if (!isCurved) {
            bitmap = Bitmap.createBitmap(layout.getWidth(), minSize, bitmapConfig);
            canvas.setBitmap(bitmap);
            // offsetY centres the layout: a 238 px bitmap and a 200 px layout give 19 px.
            offsetY = (bitmap.getHeight() - layout.getHeight()) / 2.0F;
            canvas.translate(0.0F, offsetY);
        } else {
            float layoutWidthF = layout.getWidth();
            // The curved height adds the warp amount times the layout width: 0.3 with 500 px adds
            // 150 px.
            int curvedHeight = (int) (getMediaLayer().getStyle().getWarp().amount * layoutWidthF + minSize);
            bitmap = Bitmap.createBitmap(layout.getWidth(), curvedHeight, bitmapConfig);
            canvas.setBitmap(bitmap);
            offsetY = 0.0F;
        }
        Bitmap patternLayer;
        // The pattern fill gets its own layer only when an outline or a border will also be drawn
        // into bitmap; that layer is composited over them afterwards.
        if (getMediaLayer().getFillPattern() != null && !isInteracting() && (hasOutline || mediaLayer.getStyle().getBorder() != null)) {
            patternLayer = null;
            try {
                if (mediaLayer.getStyle().getFill() != null) {
                    Gradient fill = mediaLayer.getStyle().getFill();
                    // Non-solid fills use an angled gradient unless a background span covers the
                    // whole title; otherwise the fill's colour is used plainly.
                    if (!AppUtils.isSolid(fill) && !coversWholeText()) {
                        textPaint.setColor(Color.parseColor(fill.getColor()));
                        textPaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().colorFill, layoutWidth, mediaLayer.getGradientAngle()));
                    } else {
                        textPaint.setColor(Color.parseColor(fill.getColor()));
                    }
                }
                // Same size and config as the target bitmap, so it can be drawn over it at 0,0.
                patternLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                if (Build.VERSION.SDK_INT >= 21 && getMediaLayer().getFillPattern() != null) {
                    textPaint.setFontFeatureSettings(null);
                    outlinePaint.setFontFeatureSettings(null);
                }
                canvas.setBitmap(patternLayer);
                // Custom shapes are drawn, and then only their selected contours get the pattern.
                // Other text has its contours traced first (traceContours erases its trace again),
                // is drawn, and is then filled with the pattern and the parsed palette colours.
                if (getMediaLayer().isCustomShape()) {
                    layout.draw(canvas);
                    if (getMediaLayer().getSelectedContours().size() > 0) {
                        ContourTracer.fillSelected(patternLayer, getMediaLayer().getFillPattern(), getMediaLayer().getSelectedContours());
                    }
                } else {
                    Pair<List<Path>, List<List<Integer>>> contours = traceContours(patternLayer, canvas);
                    layout.draw(canvas);
                    ContourTracer.fillContours(patternLayer, getMediaLayer().getFillPattern(), contours.first, contours.second, DiacriticUtils.parseColors(getMediaLayer().getPalette()));
                }
            } catch (Exception ignored) {
            }
            // Drawing returns to bitmap, and the shader is cleared before the outline pass.
            canvas.setBitmap(bitmap);
            textPaint.setShader(null);
        } else {
            patternLayer = null;
        }
        // The outline is drawn first, so the fill lands on top of it. FILL_AND_STROKE covers the
        // glyph and extends half the stroke beyond it: weight 0.1 and baseSize 50 give a 5 px
        // stroke reaching 2.5 px out.
        if (hasOutline && !isInteracting()) {
            outlinePaint.setTextSize(textPaint.getTextSize());
            outlinePaint.setTypeface(textPaint.getTypeface());
            outlinePaint.setFakeBoldText(mediaLayer.getStyle().isBold());
            outlinePaint.setUnderlineText(mediaLayer.getStyle().isUnderlined());
            outlinePaint.setTextSkewX(textPaint.getTextSkewX());
            outlinePaint.setStrokeJoin(Paint.Join.ROUND);
            outlinePaint.setStrokeCap(Paint.Cap.ROUND);
            outlinePaint.setStrokeWidth(mediaLayer.getStyle().getOutline().weight * baseSize);
            outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (!isCurved) {
                // A separate layout with outlinePaint at the same width breaks lines the same way,
                // because the stroke does not change the measured advances.
                Layout outlineLayout;
                if (Build.VERSION.SDK_INT >= 23) {
                    outlineLayout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), outlinePaint, layout.getWidth())
                            .setAlignment(mediaLayer.getStyle().getAlignment())
                            .setLineSpacing(0.0F, mediaLayer.getMaxSize() / 10.0F)
                            .setIncludePad(false)
                            .build();
                } else {
                    outlineLayout = new StaticLayout(spannable, outlinePaint, layout.getWidth(), mediaLayer.getStyle().getAlignment(), mediaLayer.getMaxSize() / 10.0F, 0.0F, false);
                }
                // Without a border, the text glow is drawn here, beneath the outline, in the glow
                // colour with a radius of radius times the layout width. The plain and curved fill
                // passes skip their own glow when an outline exists.
                if (getMediaLayer().getTextShadow() != null && !hasBackground) {
                    outlinePaint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                    outlinePaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * outlineLayout.getWidth(), 0.0F, 0.0F, outlinePaint.getColor());
                    outlineLayout.draw(canvas);
                    outlinePaint.clearShadowLayer();
                }
                outlinePaint.clearShadowLayer();
                // An outline gradient replaces the solid outline colour with an angled gradient
                // across the layout width.
                if (mediaLayer.getStyle().getOutline().gradient != null) {
                    outlinePaint.setColor(Color.parseColor(mediaLayer.getStyle().getOutline().gradient.getColor()));
                    outlinePaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().getOutline().gradient, layout.getWidth(), mediaLayer.getGradientAngle()));
                }
                outlineLayout.draw(canvas);
            } else {
                // Curved outlines are drawn along the same path through drawTextOnPath.
                if (getMediaLayer().getTextShadow() != null && !hasBackground) {
                    outlinePaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                }
                drawTextOnPath(canvas, outlinePaint);
            }
        }
        Bitmap result;
        // Two labelled blocks choose the result: leaving useBaseBitmap takes bitmap as it stands,
        // and leaving done keeps a result already assigned.
        done:
        {
            useBaseBitmap:
            {
                if (!isCurved) {
                    if (getMediaLayer().getFillPattern() != null && !isInteracting()) {
                        try {
                            // Custom shape with a pattern layer: the glow is drawn into bitmap
                            // first, shifted by offsetY, and the pattern layer is then composited
                            // on top at 0,0.
                            if (getMediaLayer().isCustomShape()) {
                                if (patternLayer != null) {
                                    canvas.setBitmap(bitmap);
                                    if (getMediaLayer().getTextShadow() != null && !hasBackground) {
                                        canvas.translate(0.0F, offsetY);
                                        textPaint.setShader(null);
                                        textPaint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                                        textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, textPaint.getColor());
                                        layout.draw(canvas);
                                        textPaint.clearShadowLayer();
                                        canvas.translate(0.0F, -offsetY);
                                    }
                                    canvas.drawBitmap(patternLayer, 0.0F, 0.0F, null);
                                    break useBaseBitmap;
                                }
                                // Custom shape without a pattern layer: the fill and the optional
                                // tile shader draw straight into bitmap, and then only the
                                // selected contours get the pattern.
                                if (mediaLayer.getStyle().getFill() != null) {
                                    Gradient fill = mediaLayer.getStyle().getFill();
                                    if (!AppUtils.isSolid(fill) && !coversWholeText()) {
                                        textPaint.setColor(Color.parseColor(fill.getColor()));
                                        textPaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().colorFill, layoutWidth, mediaLayer.getGradientAngle()));
                                    } else {
                                        textPaint.setColor(Color.parseColor(fill.getColor()));
                                    }
                                }
                                if (patternBitmap != null) {
                                    BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    // layout.getPaint() is textPaint, so the tile shader replaces
                                    // any gradient set just above.
                                    layout.getPaint().setShader(patternShader);
                                }
                                layout.draw(canvas);
                                if (getMediaLayer().getSelectedContours().size() > 0) {
                                    ContourTracer.fillSelected(bitmap, getMediaLayer().getFillPattern(), getMediaLayer().getSelectedContours());
                                }
                                if (getMediaLayer().getTextShadow() == null || hasBackground) {
                                    break useBaseBitmap;
                                }
                                // With a glow and no border, the result is a new bitmap. The glow
                                // is drawn first, the filled bitmap goes over it shifted back by
                                // offsetY to cancel the translation, and the old bitmap is
                                // recycled.
                                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                canvas.setBitmap(result);
                                canvas.translate(0.0F, offsetY);
                                textPaint.setShader(null);
                                textPaint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                                textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, textPaint.getColor());
                                layout.draw(canvas);
                                textPaint.clearShadowLayer();
                                canvas.drawBitmap(bitmap, 0.0F, -offsetY, null);
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            } else if (patternLayer != null) {
                                // Straight text with a pattern layer: a new, untranslated canvas
                                // on bitmap receives the glow at offsetY and then the pattern
                                // layer on top.
                                canvas = new Canvas(bitmap);
                                if (getMediaLayer().getTextShadow() != null && !hasBackground) {
                                    canvas.translate(0.0F, offsetY);
                                    textPaint.setShader(null);
                                    textPaint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                                    textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, textPaint.getColor());
                                    layout.draw(canvas);
                                    textPaint.clearShadowLayer();
                                    canvas.translate(0.0F, -offsetY);
                                }
                                canvas.drawBitmap(patternLayer, 0.0F, 0.0F, null);
                                result = bitmap;
                            } else {
                                // patternLayer is set only by the pattern pass, which runs only
                                // with an outline or a border. Here the contours are traced on
                                // bitmap itself, erased, and the text is drawn and pattern-filled
                                // in the same bitmap.
                                if (Build.VERSION.SDK_INT >= 21 && getMediaLayer().getFillPattern() != null) {
                                    textPaint.setFontFeatureSettings(null);
                                    outlinePaint.setFontFeatureSettings(null);
                                }
                                if (mediaLayer.getStyle().getFill() != null) {
                                    Gradient fill = mediaLayer.getStyle().getFill();
                                    if (!AppUtils.isSolid(fill) && !coversWholeText()) {
                                        textPaint.setColor(Color.parseColor(fill.getColor()));
                                        textPaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().colorFill, layoutWidth, mediaLayer.getGradientAngle()));
                                    } else {
                                        textPaint.setColor(Color.parseColor(fill.getColor()));
                                    }
                                }
                                Pair<List<Path>, List<List<Integer>>> contours = traceContours(bitmap, canvas);
                                layout.draw(canvas);
                                ContourTracer.fillContours(bitmap, getMediaLayer().getFillPattern(), contours.first, contours.second, DiacriticUtils.parseColors(getMediaLayer().getPalette()));
                                if (getMediaLayer().getTextShadow() == null || hasBackground) {
                                    break useBaseBitmap;
                                }
                                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                canvas.setBitmap(result);
                                canvas.translate(0.0F, offsetY);
                                textPaint.setShader(null);
                                textPaint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                                textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, textPaint.getColor());
                                layout.draw(canvas);
                                textPaint.clearShadowLayer();
                                canvas.drawBitmap(bitmap, 0.0F, -offsetY, null);
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                            // Every pattern case ends here. An OutOfMemoryError instead falls
                            // through to the plain layout.draw below, and bitmap becomes the
                            // result.
                            break done;
                        } catch (OutOfMemoryError ignored) {
                        }
                    } else {
                        // Without a pattern, the glow is the text's own shadow layer, drawn only
                        // when there is no border, no outline and no interaction in progress.
                        if (getMediaLayer().getTextShadow() != null && !hasBackground && !hasOutline && !isInteracting()) {
                            textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F,
                                    Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                            layout.draw(canvas);
                        }
                        if (mediaLayer.getStyle().getFill() != null) {
                            Gradient fill = mediaLayer.getStyle().getFill();
                            if (!AppUtils.isSolid(fill) && !coversWholeText()) {
                                textPaint.setColor(Color.parseColor(fill.getColor()));
                                textPaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().colorFill, layoutWidth, mediaLayer.getGradientAngle()));
                            } else {
                                textPaint.setColor(Color.parseColor(fill.getColor()));
                            }
                        }
                        if (patternBitmap != null) {
                            BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            layout.getPaint().setShader(patternShader);
                        }
                    }
                    // Fill draw for straight text without a pattern; it is also reached after an
                    // OutOfMemoryError in the pattern cases.
                    layout.draw(canvas);
                } else {
                    // Curved text: fill, tiles and glow all go on textPaint, and title is drawn
                    // along the curve path.
                    if (mediaLayer.getStyle().getFill() != null) {
                        Gradient fill = mediaLayer.getStyle().getFill();
                        if (!AppUtils.isSolid(fill) && !coversWholeText()) {
                            textPaint.setColor(Color.parseColor(fill.getColor()));
                            textPaint.setShader(GradientFactory.createAngledGradient(mediaLayer.getStyle().colorFill, layoutWidth, mediaLayer.getGradientAngle()));
                        } else {
                            textPaint.setColor(Color.parseColor(fill.getColor()));
                        }
                    }
                    if (patternBitmap != null) {
                        BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        (!isCurved ? layout.getPaint() : textPaint).setShader(patternShader);
                    }
                    if (getMediaLayer().getTextShadow() != null && !hasBackground && !hasOutline && !isInteracting()) {
                        textPaint.setShadowLayer(getMediaLayer().getTextShadow().getRadius() * layout.getWidth(), 0.0F, 0.0F, Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                    }
                    drawTextOnPath(canvas, textPaint);
                }
            }
            result = bitmap;
        }
        // The drop shadow grows the output by the absolute offsets; for example, a 400x200 result
        // with dx 0.05 and dy 0.1 becomes 420x220. The tinted copy is shifted by positive offsets
        // and the text by negated negative ones. This branch returns early, so ovals are not drawn
        // when a drop shadow is set.
        if (mediaLayer.getShadow() != null && !isInteracting()) {
            Shadow shadow = mediaLayer.getShadow();
            Gradient shadowColor = shadow.getGradient();
            int dx = (int) (shadow.getDx() * result.getWidth());
            int dy = (int) (shadow.getDy() * result.getHeight());
            int resultWidth = result.getWidth();
            int shadowedWidth = Math.abs(dx) + resultWidth;
            int resultHeight = result.getHeight();
            Bitmap shadowed = Bitmap.createBitmap(shadowedWidth, Math.abs(dy) + resultHeight, bitmapConfig);
            // A mutable copy of the result becomes the shadow's silhouette, tinted in place by
            // applyGradientFill.
            Bitmap silhouette = result.copy(result.getConfig(), true);
            applyGradientFill(new Canvas(silhouette), shadowColor);
            textPaint.setShader(GradientFactory.createTwoColorGradient(result.getWidth(), result.getHeight(), shadowColor));
            // The shadow's alpha applies only to the silhouette draw, and is set back to 255 right
            // after the text is drawn over it.
            textPaint.setAlpha(shadow.getAlpha());
            Canvas shadowCanvas = new Canvas(shadowed);
            textPaint.setMaskFilter(null);
            shadowCanvas.drawBitmap(silhouette, Math.max(dx, 0), Math.max(dy, 0), textPaint);
            shadowCanvas.drawBitmap(result, Math.max(-dx, 0), Math.max(-dy, 0), null);
            textPaint.setMaskFilter(null);
            textPaint.setAlpha(255);
            try {
                // Both source bitmaps are recycled, so the caller receives only the enlarged copy.
                if (!result.isRecycled()) {
                    result.recycle();
                }
                if (!silhouette.isRecycled()) {
                    silhouette.recycle();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return shadowed;
        }
        // Ovals are stored as fractions of the result: left 0.1 on a 400 px wide result is drawn
        // at 40 px.
        if (mediaLayer.getOvals() != null && mediaLayer.getOvals().size() > 0) {
            if (overlayPaint == null) {
                initOverlayPaint();
            }
            canvas = new Canvas(result);
            for (NormalizedRect oval : mediaLayer.getOvals()) {
                overlayPaint.setColor(oval.getColor());
                canvas.drawOval(new RectF(oval.getLeft() * result.getWidth(), oval.getTop() * result.getHeight(),
                        oval.getRight() * result.getWidth(), oval.getBottom() * result.getHeight()), overlayPaint);
            }
        } else {
            // With no ovals, the paint is dropped and made again the next time one is needed.
            overlayPaint = null;
        }
        return result;
    }

    /**
     * 0 while no image is cached, unlike getWidth, which falls back to width.
     */
    @Override
    public final int getBitmapWidth() {
        return cachedBitmap != null ? cachedBitmap.getWidth() : 0;
    }

    /**
     * Draws the cached image through the layer's matrix with the caller's paint. With a border and
     * a glow, an alpha mask of the image is blurred in the glow colour underneath, and the image
     * is drawn at the model's alpha. The paint's colour, mask filter and alpha are changed; mask
     * filter and alpha are reset to null and 255 afterwards. A null paint skips the glow and the
     * alpha.
     */
    @Override
    public final void draw(Canvas canvasRef, Paint paint) {
        if (cachedBitmap != null) {

            if (getMediaLayer().getTextShadow() != null && hasBackground && paint != null && !hidden) {
                if (blurBitmap == null) {
                    // The mask is built once per rendered bitmap and reused while the glow stays on.
                    blurBitmap = cachedBitmap.extractAlpha();
                }
                paint.setColor(Color.parseColor(getMediaLayer().getTextShadow().getGradient().getColor()));
                // The blur radius is the glow radius times the bitmap width: 0.02 of 500 px is 10
                // px.
                paint.setMaskFilter(new BlurMaskFilter(getMediaLayer().getTextShadow().getRadius() * cachedBitmap.getWidth(), BlurMaskFilter.Blur.NORMAL));
                canvasRef.drawBitmap(blurBitmap, matrix, paint);
                paint.setMaskFilter(null);
            } else {
                // With no glow to draw, the mask is released at once.
                if (blurBitmap != null) {
                    if (!blurBitmap.isRecycled()) {
                        blurBitmap.recycle();
                    }
                    blurBitmap = null;
                }
            }

            if (paint != null) {
                paint.setAlpha(getMediaLayer().alpha); // the opacity bar's value
            }
            canvasRef.drawBitmap(cachedBitmap, matrix, paint);
            if (paint != null) {
                paint.setAlpha(255);
            }
        }
    }

    @Override
    public final int getBitmapHeight() {
        return cachedBitmap != null ? cachedBitmap.getHeight() : 0;
    }

    public final StaticLayout getLayout() {
        return this.layout;
    }

    @Override
    public final MediaLayer getModel() {
        return (MediaLayer) model;
    }

    public final MediaLayer getMediaLayer() {
        return (MediaLayer) model;
    }

    /**
     * Picks by character count, with the first line winning ties: "ab\ncde\nfgh" gives "cde".
     * Character count is not measured width, so "iiii" beats "WW".
     */
    public final String getLongestLine(String raw) {
        String[] segments = raw.split("\n");
        int l = 0;
        for (int i = 1; i < segments.length; ++i) {
            if (segments[l].length() < segments[i].length()) {
                l = i;
            }
        }
        return segments[l];
    }

    /**
     * Widest laid-out line in pixels, or 0 before any layout exists or after release.
     */
    public final float getMaxLineWidth() {
        Layout textLayout = layout;
        if (textLayout != null && textPaint != null) {
            float lineWidth = textLayout.getLineWidth(0);
            for (int i = 1; i < layout.getLineCount(); i++) {
                lineWidth = Math.max(layout.getLineWidth(i), lineWidth);
            }
            return lineWidth;
        }
        return 0.0F;
    }

    /**
     * Only border type 15 gets an offset, 6% of the width (30 px of 500); every other case returns
     * 0.
     */
    public final int computeShadowOffset(int textWidth) {
        BackgroundStyle border = ((MediaLayer) model).style.border;
        return border != null && border.type == 15 ? (int) (textWidth * 0.06F) : 0;
    }

    /**
     * Recycles the tile image, clears the model's patternUri and sets selectedIndex to -1, so the
     * next render draws the plain fill. setColor and beginEdit call it first.
     */
    public final void recycleBitmaps() {
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        ((MediaLayer) model).patternUri = null;
        ((MediaLayer) model).selectedIndex = -1;
    }

    /**
     * Same resolution as the style getters, except that only spans with a label count. Autoplay
     * uses the span at index if it has a label, otherwise the first active span with a label
     * decides, and the style font is the fallback.
     */
    public final String getFontName() {
        String fontName = ((MediaLayer) model).style.fontName;

        if (((MediaLayer) model).effects.size() > 0) {
            if (((MediaLayer) model).autoplay) {
                if (((MediaLayer) model).index != -1) {
                    if (((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).label != null) {
                        fontName = ((LayerState) ((MediaLayer) model).effects.get(((MediaLayer) model).index)).label;
                    }
                }
            } else {
                for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                    if (spanEntry.active && spanEntry.label != null) {
                        fontName = spanEntry.label;
                        break;
                    }
                }
            }
        }

        return fontName;
    }

    /**
     * A later line is considered only when it has at least as many characters as the current pick.
     * Without spans, or when curved, it replaces the pick outright; with spans it must also
     * measure wider. For "MMMM\niiiii" without spans, the narrower "iiiii" is reported.
     */
    public final int measureMaxLineWidth(String sourceText) {
        String[] linesArray = sourceText.split("\n");
        int maxLineIndex = 0;
        int maxWidth = measureLineWidth(linesArray, 0);
        for (int i = 1; i < linesArray.length; ++i) {
            if (linesArray[maxLineIndex].length() <= linesArray[i].length()) {
                if (hasCurve() || ((MediaLayer) model).effects.size() <= 0) {
                    maxLineIndex = i;
                    maxWidth = measureLineWidth(linesArray, i);
                } else {
                    int lineWidth = measureLineWidth(linesArray, i);
                    if (lineWidth > maxWidth) {
                        maxLineIndex = i;
                        maxWidth = lineWidth;
                    }
                }
            }
        }
        return maxWidth;
    }

    /**
     * Starts from the paint's width of the line and adds two corrections: the scaled spacing, and
     * the size change of spans lying wholly inside the line.
     */
    public final int measureLineWidth(String[] linesArray, int lineIndex) {
        float widthAccumulator = textPaint.measureText(linesArray[lineIndex]);
        // For example, repeatCount 20 with one non-breaking space of width w adds w * (2 - 1) = w.
        // split with -1 keeps trailing empty pieces, so a space at the end of the line still
        // counts.
        if (((MediaLayer) model).repeatCount > 0) {
            // the spaces buildSpannable puts between the letters draw repeatCount / 10 times as wide
            widthAccumulator += (linesArray[lineIndex].split("\u00a0", -1).length - 1) * textPaint.measureText("\u00a0") * (((MediaLayer) model).repeatCount / 10.0F - 1);
        }
        try {
            int startCharIndex = 0;
            for (int i = 0; i < lineIndex; ++i) {
                startCharIndex += linesArray[i].length() + 1;
            }

            int endCharIndex = startCharIndex + linesArray[lineIndex].length();
            Point lineBounds = new Point(startCharIndex, endCharIndex);
            for (LayerState spanEntry : (ArrayList<LayerState>) ((MediaLayer) model).effects) {
                // A span counts only when it lies wholly within the line and has a size. Its text
                // is cut from title, so the measured string must share title's offsets.
                if (spanEntry.y <= lineBounds.y && spanEntry.x >= lineBounds.x && spanEntry.size != -1.0F) {
                    String segment = ((MediaLayer) model).title.substring(spanEntry.x, spanEntry.y);

                    float oldTextSize = textPaint.getTextSize();
                    Typeface oldTypeface = textPaint.getTypeface();
                    float oldWidth = textPaint.measureText(segment);
                    if (spanEntry.label != null) {
                        try {
                            textPaint.setTypeface(fontProvider.loadTypeface(spanEntry.label, spanEntry.fontStyle));
                        } catch (Exception ignored) {
                        }
                    }
                    // The segment is measured again at the base size times the span's ratio, in
                    // the span's font, and the difference is added. The paint's size and typeface
                    // are restored after each span.
                    textPaint.setTextSize(fontSize * spanEntry.size * ((MediaLayer) model).style.textSize);
                    widthAccumulator += textPaint.measureText(segment) - oldWidth;
                    textPaint.setTextSize(oldTextSize);
                    textPaint.setTypeface(oldTypeface);
                }
            }
        } catch (Exception exception) {
            // An exception, such as a substring out of range, is printed, and the width measured
            // so far is returned.
            exception.printStackTrace();
        }
        return Math.round(widthAccumulator);
    }

    /**
     * Returns the span the style setters target. With autoplay this is the span at index; when
     * asked and none is chosen, a new LayerState built from the title length is appended first.
     * Without autoplay it is the first active span, and -1 in all other cases.
     */
    public final int getOrAddSpanIndex(boolean createIfAuto) {
        if (((MediaLayer) model).autoplay) {
            if (createIfAuto && ((MediaLayer) model).index == -1) {
                int textLength = ((MediaLayer) model).title.length();
                try {
                    ((MediaLayer) model).effects.add(new LayerState(textLength));
                } catch (Exception exception) {
                    Log.e("Exception", "addSpannable");
                }
                ((MediaLayer) model).index = getSpans().size() - 1;
            }
            if (((MediaLayer) model).index != -1) {
                return ((MediaLayer) model).index;
            }
        } else if (((MediaLayer) model).effects.size() > 0) {
            for (int i = 0; i < ((MediaLayer) model).effects.size(); i++) {
                if (((LayerState) ((MediaLayer) model).effects.get(i)).active) {
                    return i;
                }
            }
        }

        return -1;
    }

    public final List<LayerState> getSpans() {
        return ((MediaLayer) model).effects;
    }

    /**
     * Turns every word shorter than 4 characters that parses as an integer into a numbering marker
     * for the first span's style name (text). It puts a flagged span over each marker at the front
     * of effects. The old numbering spans are removed first and frameIndex is set to 0. Words that
     * do not parse throw inside the try, are printed, and stay as they are.
     */
    public static String reshapeText(String text, StyledTextDrawable textDrawableRef) {
        StringBuilder textBuilder = new StringBuilder();
        float size;
        String quranFont;
        int quranIndex;
        // The first span holds the numbering settings: its startIndex, style name and size are
        // read before the whole numbering range (the first frameIndex entries) is removed. Without
        // numbering, a fixed style name, size 0.8484849 and startIndex 0 are used, and these take
        // the single-glyph branch below.
        if (((MediaLayer) textDrawableRef.model).frameIndex > 0) {
            quranIndex = ((LayerState) ((MediaLayer) textDrawableRef.model).effects.get(0)).startIndex;
            quranFont = ((LayerState) ((MediaLayer) textDrawableRef.model).effects.get(0)).text;
            size = ((LayerState) ((MediaLayer) textDrawableRef.model).effects.get(0)).size;
            ((MediaLayer) textDrawableRef.model).effects.subList(0, ((MediaLayer) textDrawableRef.model).frameIndex).clear();
        } else {
            size = 0.8484849F;
            quranFont = "\u062e\u0637 \u062d\u0641\u0635";
            quranIndex = 0;
        }
        ((MediaLayer) textDrawableRef.model).frameIndex = 0;

        if (quranFont != null && (quranFont.equals("\u062e\u0637 \u0648\u0631\u0634")
                || quranIndex == 0 && quranFont.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
            String[] lines = text.split("\n");
            // lineOffset is the position in the rebuilt string: each word's length after
            // rewriting, plus one per space and per newline, so span offsets point into the
            // returned text.
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    // Only words under 4 characters are tried. For "12 abc", the number becomes
                    // the single character 12 + 64511 = 64523 (U+FC0B) covered by a span from 0 to
                    // 1; "abc" fails to parse and stays as it is.
                    if (word.length() < 4) {
                        try {
                            // the number n is drawn as the single glyph U+FBFF + n
                            word = "" + (char) (Integer.parseInt(word) + 64511);
                            // Single-glyph markers are always sized 1.3755151, whatever size the
                            // first span had.
                            LayerState spanEntry = new LayerState(1.3755151F, quranFont);
                            spanEntry.markFlagged();
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            // Each marker span is inserted at index 0, so effects lists the
                            // markers in reverse text order ahead of all other spans.
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        } else if (quranIndex != 0) {
            // Any other non-zero startIndex writes a two-character prefix followed by the number
            // formatted for the ar-EG locale, using the first span's size.
            String[] lines = text.split("\n");
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            // The span covers the prefix and the digits, so it ends at lineOffset
                            // plus the new word's length.
                            word = "\u0627\u0627" + numberFormat.format(Integer.parseInt(word));
                            LayerState spanEntry = new LayerState(size, quranFont);
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            spanEntry.markFlagged();
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        } else if (quranFont != null && (quranFont.equals("\u0642\u0627\u0644\u0648\u0646")
                || quranFont.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
            // These two names use a different two-character prefix before the formatted number.
            String[] lines = text.split("\n");
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = "'\u0627" + numberFormat.format(Integer.parseInt(word));
                            LayerState spanEntry = new LayerState(size, quranFont);
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            spanEntry.markFlagged();
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        } else if (quranFont != null && (quranFont.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                || quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647"))) {
            // These two names put the U+06DD sign before the formatted number.
            String[] lines = text.split("\n");
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = "\u06dd" + numberFormat.format(Integer.parseInt(word));
                            LayerState spanEntry = new LayerState(size, quranFont);
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            spanEntry.markFlagged();
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        } else if (quranFont != null && (quranFont.equals("\u0643\u062a\u0627\u0628")
                || quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a"))) {
            // These two names also put U+06DD before the number, adding it after formatting.
            String[] lines = text.split("\n");
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = numberFormat.format(Integer.parseInt(word));
                            word = "\u06dd" + word;
                            LayerState spanEntry = new LayerState(size, quranFont);
                            spanEntry.markFlagged();
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        } else if (quranFont != null && quranFont.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
            // This name wraps the number in U+FD3F and U+FD3E and sets mirrored on its span, which
            // the layout applies as StyleSpan(1).
            String[] lines = text.split("\n");
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
            int lineOffset = 0;
            for (int i = 0; i < lines.length; ++i) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; ++j) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = numberFormat.format(Integer.parseInt(word));
                            word = "\ufd3f" + word + "\ufd3e";
                            LayerState spanEntry = new LayerState(size, quranFont);
                            spanEntry.startIndex = quranIndex;
                            spanEntry.x = lineOffset;
                            spanEntry.markFlagged();
                            spanEntry.mirrored = true;
                            spanEntry.y = word.length() + lineOffset;
                            ((MediaLayer) textDrawableRef.model).effects.add(0, spanEntry);
                            ((MediaLayer) textDrawableRef.model).refreshLayout();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    lineOffset += word.length();
                    textBuilder.append(word);
                    if (j < words.length - 1) {
                        textBuilder.append(" ");
                        ++lineOffset;
                    }
                }
                if (i < lines.length - 1) {
                    textBuilder.append("\n");
                    ++lineOffset;
                }
            }
        }
        // A selected span index moves to the last entry. Markers were inserted at the front, so
        // that entry comes after all of them.
        if (((MediaLayer) textDrawableRef.model).index != -1) {
            ((MediaLayer) textDrawableRef.model).index = ((MediaLayer) textDrawableRef.model).effects.size() - 1;
        }
        return textBuilder.toString();
    }

    /**
     * Switches the numbering style. It maps the constant to a style name and a startIndex, strips
     * the markers written for the previous style, and removes the old spans. It then writes
     * markers and flagged spans for the new style, each carrying both gradients. Nothing happens
     * while effects is empty.
     */
    public final void applyStyle(String styleConstant, Gradient gradient, Gradient secondary) {

        if (((MediaLayer) model).effects != null && ((MediaLayer) model).effects.size() > 0) {
            String quranFontName = styleConstant;
            int quranIndex = 0;
            // Constants not listed keep their own text as the style name with startIndex 0. The
            // two fill constants also keep their own name, with startIndex 6 or 8.
            switch (styleConstant) {
                case "CIRCLE_OUTLINE":
                    quranFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                    quranIndex = 2;
                    break;
                case "CIRCLE":
                    quranFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                    quranIndex = 1;
                    break;
                case "UNROUND_START_fill":
                    quranIndex = 6;
                    break;
                case "ROUND_START_fill":
                    quranIndex = 8;
                    break;
                case "RECT_OUTLINE":
                    quranFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                    quranIndex = 5;
                    break;
                case "RECT":
                    quranFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                    quranIndex = 3;
                    break;
                case "RECT_ROUND":
                    quranFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                    quranIndex = 4;
                    break;
                default:
                    break;
            }

            String text = ((MediaLayer) model).text;
            StringBuilder builder = new StringBuilder();
            String quranFont = null;
            // The previous style is known only while numbering spans exist, that is, while
            // frameIndex is above 0.
            if (((MediaLayer) model).frameIndex > 0) {
                quranFont = ((LayerState) ((MediaLayer) model).effects.get(0)).text;
            }

            // strip the numbering added by the previous style
            if (quranFont != null && (quranFont.equals("\u062e\u0637 \u0648\u0631\u0634")
                    || (((LayerState) ((MediaLayer) model).effects.get(0)).startIndex == 0 && quranFont.equals("\u062e\u0637 \u062d\u0641\u0635")))) {
                String[] lines = text.split("\n");
                for (int i = 0; i < lines.length; ++i) {
                    String[] words = lines[i].split(" ");
                    for (int j = 0; j < words.length; ++j) {
                        String word = words[j];
                        if (word.length() < 4) {
                            try {
                                char currentChar = word.charAt(0);
                                if (currentChar > '\ufbff' && currentChar < '\ufd1d') {
                                    word = "" + (currentChar - 64511);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        builder.append(word);
                        if (j < words.length - 1) {
                            builder.append(" ");
                        }
                    }
                    if (i < lines.length - 1) {
                        builder.append("\n");
                    }
                }
            } else if (quranFont != null && ((LayerState) ((MediaLayer) model).effects.get(0)).startIndex != 0) {
                String prefix = "\u0627\u0627";
                String tmp = text.replace(prefix, "");
                builder.append(tmp);
            } else if (quranFont != null && (quranFont.equals("\u0642\u0627\u0644\u0648\u0646")
                    || quranFont.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
                String prefix = "'\u0627";
                String tmp = text.replace(prefix, "");
                builder.append(tmp);
            } else if (quranFont != null && (quranFont.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                    || quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647"))
                    || (quranFont != null && (quranFont.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                    || quranFont.equals("\u0643\u062a\u0627\u0628")))) {
                builder.append(text.replace("\u06dd", ""));
            } else if (quranFont != null && quranFont.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                String[] lines = text.split("\n");
                for (int i = 0; i < lines.length; ++i) {
                    String[] words = lines[i].split(" ");
                    for (int j = 0; j < words.length; ++j) {
                        String word = words[j];
                        if (word.length() < 7) {
                            try {
                                if (word.contains("\ufd3f")) {
                                    word = word.replace("\ufd3f", "");
                                }
                                if (word.contains("\ufd3e")) {
                                    word = word.replace("\ufd3e", "");
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        builder.append(word);
                        if (j < words.length - 1) {
                            builder.append(" ");
                        }
                    }
                    if (i < lines.length - 1) {
                        builder.append("\n");
                    }
                }
            }

            ((MediaLayer) model).text = builder.toString().trim();
            MediaLayer layer = (MediaLayer) model;
            text = layer.text;
            builder = new StringBuilder();
            // The old numbering spans are removed before the new ones go in at the front.
            if (layer.frameIndex > 0) {
                layer.effects.subList(0, layer.frameIndex).clear();
            }

            layer.frameIndex = 0;
            // Single-glyph case: each span ends one past its start, because the marker is one
            // character.
            if (quranFontName.equals("\u062e\u0637 \u0648\u0631\u0634") || (quranIndex == 0 && quranFontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                String[] lines = text.split("\n");
                int lineOffset = 0;

                for (int j = 0; j < lines.length; ++j) {
                    String[] words = lines[j].split(" ");

                    for (int k = 0; k < words.length; ++k) {
                        String word = words[k];
                        if (word.length() < 4) {
                            try {
                                int wordNumber = Integer.parseInt(word);
                                word = "" + (char) (wordNumber + 64511);
                                LayerState spanEntry = new LayerState(1.3755151F, quranFontName);
                                spanEntry.markFlagged();
                                spanEntry.kind = lines.length * j + k;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.y = lineOffset + 1;
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        lineOffset += word.length();
                        builder.append(word);
                        if (k < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (j < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            } else if (quranIndex != 0) {
                // Every constant mapped to a non-zero startIndex takes this branch, because it is
                // tested before the name-based branches. Its spans get a fixed label and fontStyle
                // "a", so the layout applies that font through FontSpan.
                String[] lines = text.split("\n");
                int lineOffset = 0;
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

                for (int i = 0; i < lines.length; ++i) {
                    String[] words = lines[i].split(" ");

                    for (int j = 0; j < words.length; ++j) {
                        String word = words[j];
                        if (word.length() < 4) {
                            try {
                                // parseInt accepts a leading sign, so a short word such as "-5"
                                // also becomes a marker.
                                long number = Integer.parseInt(word);
                                word = "\u0627\u0627" + numberFormat.format(number);
                                LayerState spanEntry = new LayerState(0.78600866F, quranFontName);
                                spanEntry.kind = lines.length * i + j;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.markFlagged();
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                spanEntry.label = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                                spanEntry.fontStyle = "a";
                                spanEntry.y = lineOffset + word.length();
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        lineOffset += word.length();
                        builder.append(word);
                        if (j < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (i < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            } else if (quranFontName.equals("\u0642\u0627\u0644\u0648\u0646") || quranFontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642")) {
                // The size depends on the name: 1.4545455 for one, 1.3755151 for the other.
                float sizeValue = 1.4545455F;
                if (quranFontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642")) {
                    sizeValue = 1.3755151F;
                }

                String[] lines = text.split("\n");
                int lineOffset = 0;
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

                for (int j = 0; j < lines.length; ++j) {
                    String[] words = lines[j].split(" ");

                    for (int k = 0; k < words.length; ++k) {
                        String word = words[k];
                        if (word.length() < 4) {
                            try {
                                long number = Integer.parseInt(word);
                                word = "'\u0627" + numberFormat.format(number);
                                LayerState spanEntry = new LayerState(sizeValue, quranFontName);
                                spanEntry.kind = lines.length * j + k;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.markFlagged();
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                if (quranIndex != 0) {
                                    spanEntry.label = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                                    spanEntry.fontStyle = "a";
                                }

                                spanEntry.y = lineOffset + word.length();
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        lineOffset += word.length();
                        builder.append(word);
                        if (k < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (j < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            } else if (quranFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649") || quranFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")) {
                // The size is 0.82051146, or 0.78600866 for the name that also gets fontStyle "a".
                float sizeValue = 0.82051146F;
                if (quranFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")) {
                    sizeValue = 0.78600866F;
                }

                String[] lines = text.split("\n");
                int lineOffset = 0;
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

                for (int j = 0; j < lines.length; ++j) {
                    String[] words = lines[j].split(" ");

                    for (int k = 0; k < words.length; ++k) {
                        String word = words[k];
                        if (word.length() < 4) {
                            try {
                                int number = Integer.parseInt(word);
                                word = "\u06dd" + numberFormat.format(number);
                                LayerState spanEntry = new LayerState(sizeValue, quranFontName);
                                spanEntry.kind = lines.length * j + k;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.markFlagged();
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                if (quranFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")) {
                                    spanEntry.fontStyle = "a";
                                }

                                spanEntry.y = lineOffset + word.length();
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        lineOffset += word.length();
                        builder.append(word);
                        if (k < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (j < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            } else if (quranFontName.equals("\u0643\u062a\u0627\u0628") || quranFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")) {
                // Size -1 for one of these names means no RelativeSizeSpan is applied, since the
                // layout skips spans of size -1.
                float sizeValue = -1.0F;
                if (quranFontName.equals("\u0643\u062a\u0627\u0628")) {
                    sizeValue = 1.3755151F;
                }

                String[] lines = text.split("\n");
                int lineOffset = 0;
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

                for (int j = 0; j < lines.length; ++j) {
                    String[] words = lines[j].split(" ");

                    for (int k = 0; k < words.length; ++k) {
                        String word = words[k];
                        if (word.length() < 4) {
                            try {
                                int number = Integer.parseInt(word);
                                word = numberFormat.format(number);
                                word = "\u06dd" + word;
                                LayerState spanEntry = new LayerState(sizeValue, quranFontName);
                                spanEntry.kind = lines.length * j + k;
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.markFlagged();
                                spanEntry.y = lineOffset + word.length();
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        lineOffset += word.length();
                        builder.append(word);
                        if (k < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (j < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            } else if (quranFontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                float sizeValue = 0.68775755F;
                String[] lines = text.split("\n");
                int lineOffset = 0;
                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

                for (int j = 0; j < lines.length; ++j) {
                    String[] words = lines[j].split(" ");

                    for (int k = 0; k < words.length; ++k) {
                        String word = words[k];
                        if (word.length() < 4) {
                            try {
                                int number = Integer.parseInt(word);
                                word = numberFormat.format(number);
                                word = "\ufd3f" + word + "\ufd3e";
                                LayerState spanEntry = new LayerState(sizeValue, quranFontName);
                                spanEntry.kind = lines.length * j + k;
                                spanEntry.startIndex = quranIndex;
                                spanEntry.x = lineOffset;
                                spanEntry.markFlagged();
                                spanEntry.mirrored = true;
                                spanEntry.setGradient(gradient);
                                spanEntry.secondaryGradient = secondary;
                                spanEntry.y = lineOffset + word.length();
                                ((MediaLayer) model).effects.add(0, spanEntry);
                                ((MediaLayer) model).refreshLayout();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        lineOffset += word.length();
                        builder.append(word);
                        if (k < words.length - 1) {
                            builder.append(" ");
                            ++lineOffset;
                        }
                    }

                    if (j < lines.length - 1) {
                        builder.append("\n");
                        ++lineOffset;
                    }
                }
            }

            // The rebuilt text is trimmed and copied into title and subtitle, so updateTextWidth
            // restores the numbered form rather than the old text.
            layer.text = builder.toString().trim();
            syncOriginalText();
            layer.subtitle = layer.text;
            // With a selected span, index moves to the last entry, and that span's end is set to
            // the text length.
            if (layer.index != -1) {
                layer.index = layer.effects.size() - 1;
                ((LayerState) layer.effects.get(layer.index)).y = ((MediaLayer) model).text.length();
            }
        }
    }

    /**
     * Builds a path from the curve type on the model's padding and draws title along it with the
     * given paint; the canvas size drives every shape. Type 3 is handled directly, and the other
     * types are grouped by ViewEffectUtils.mapToIndex.
     */
    public final void drawTextOnPath(Canvas canvasRef, TextPaint paint) {
        String text = ((MediaLayer) model).title;
        int canvasWidth = canvasRef.getWidth();
        int canvasHeight = canvasRef.getHeight();
        float margin = canvasWidth * 0.03F;
        CurvePoint curve = ((MediaLayer) model).style.padding;
        Path pathRef = new Path();

        // Wave: starts at margin, then alternating quadratic humps. A 500x200 canvas with amount
        // 0.2 gives maxDim 100, half-waves 50 px wide with control points 80 px up and down, and 8
        // loop steps that each add 100 px.
        if (curve.type == 3) {
            int maxDim = (int) (Math.max(canvasWidth, canvasHeight) * curve.amount);
            float step = maxDim / 2.0F;
            float amplitude = canvasHeight * 0.4F;

            pathRef.moveTo(margin, amplitude);
            for (int x = -maxDim; x <= canvasWidth + maxDim; x += maxDim) {
                float ctrlOffset = step / 2.0F;
                pathRef.rQuadTo(ctrlOffset, -amplitude, step, 0.0F);
                pathRef.rQuadTo(ctrlOffset, amplitude, step, 0.0F);
            }
        } else {
            // Canvas.restore throws IllegalStateException without a matching save; the exception
            // is caught and printed so the path still gets drawn.
            try {
                canvasRef.restore();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            int mappedBase = ViewEffectUtils.mapToIndex(curve.type);
            // Circles of radius 0.3 of the canvas height around the centre: type 1 runs clockwise
            // and type 2 counter-clockwise.
            if (mappedBase == 0) {
                float centerX = canvasWidth * 0.5F;
                float centerY = canvasHeight * 0.5F;
                if (curve.type == 2) {
                    pathRef.addCircle(centerX, centerY, canvasHeight * 0.3F, Path.Direction.CCW);
                }
                if (curve.type == 1) {
                    pathRef.addCircle(centerX, centerY, canvasHeight * 0.3F, Path.Direction.CW);
                }
            }

            int mappedArc = ViewEffectUtils.mapToIndex(curve.type);
            if (mappedArc == 2) {
                // Type 5 is a cubic arch from 2% in on each side. Its control points sit 2 *
                // heightDiff above the ends unless endY is clipped to the canvas height; a 300 px
                // canvas with a 200 px layout gives control y 50 and end y 250.
                if (curve.type == 5) {
                    float heightDiff = Math.abs(layout.getHeight() - canvasHeight);
                    float ctrlY = (layout.getHeight() + canvasHeight) * 0.5F - layout.getHeight() * 0.5F - heightDiff;
                    float endY = Math.min((layout.getHeight() + canvasHeight) * 0.5F - layout.getHeight() * 0.5F + heightDiff, canvasHeight);
                    float mid = canvasWidth * 0.5F;
                    float half = textPaint.measureText(text) * 0.5F;
                    float pad = 0.02F * canvasWidth;
                    pathRef.moveTo(pad, endY);
                    float ctrlX1 = Math.abs(mid - half) + mid;
                    float ctrlX2 = UiHelper.sumTimesScale(mid, mid, half, 0.5F);
                    PointF point1 = new PointF(ctrlX1 * 0.5F, ctrlY);
                    PointF point2 = new PointF(ctrlX2, ctrlY);
                    PointF endPoint = new PointF(canvasWidth - pad, endY);
                    pathRef.cubicTo(point1.x, point1.y, point2.x, point2.y, endPoint.x, endPoint.y);
                }
                // Type 4 is a quadratic arc from x = canvas width - layout width to x = layout
                // width, with its control point above the canvas at -amount * height. With 600/500
                // wide and 300/200 high, it runs from (100, 250) to (500, 250).
                if (curve.type == 4) {
                    pathRef.reset();
                    float offset = canvasWidth - layout.getWidth();
                    float midHeight = canvasHeight * 0.5F;
                    float baseY = (canvasHeight - layout.getHeight()) + midHeight;
                    float midX = canvasWidth * 0.5F;
                    float controlY = -curve.amount * canvasHeight;
                    PointF pCtrl = new PointF(midX, controlY);
                    PointF pStart = new PointF(offset, baseY);
                    PointF pEnd = new PointF(canvasWidth - offset, (canvasHeight - layout.getHeight()) + midHeight);
                    pathRef.moveTo(pStart.x, pStart.y);
                    pathRef.quadTo(pCtrl.x, pCtrl.y, pEnd.x, pEnd.y);
                }
            }

            int mappedSpiral = ViewEffectUtils.mapToIndex(curve.type);
            // Type 6 is a spiral of canvasWidth steps out from the centre; each step adds 0.00385
            // of the width to the radius and π/25 to the angle. At 1000 px it reaches radius 3850
            // px after 20 turns.
            if (mappedSpiral == 3 && curve.type == 6) {
                float centerX = canvasWidth * 0.5F;
                float centerY = canvasHeight * 0.5F;
                pathRef.moveTo(centerX, centerY);
                double radius = 0.0;
                double theta = 0.0;
                for (int x = 0; x < canvasWidth; ++x) {
                    double step = 0.00385F * canvasWidth;
                    radius += step;
                    theta += 0.12566370614359174;
                    float newX = (float) (centerX + radius * Math.cos(theta));
                    float newY = (float) (centerY + radius * Math.sin(theta));
                    pathRef.lineTo(newX, newY);
                }
            }

            int mappedLine = ViewEffectUtils.mapToIndex(curve.type);
            // Types 7 and 8 are diagonals inset by margin horizontally and by twice the margin
            // vertically: type 7 falls from left to right, type 8 rises.
            if (mappedLine == 4) {
                float lineOffset = margin * 2.0F;
                if (curve.type == 7) {
                    pathRef.moveTo(margin, lineOffset);
                    pathRef.lineTo(canvasWidth - margin, canvasHeight - lineOffset);
                }
                if (curve.type == 8) {
                    pathRef.moveTo(margin, canvasHeight - lineOffset);
                    pathRef.lineTo(canvasWidth - margin, lineOffset);
                }
            }
        }

        canvasRef.drawTextOnPath(text, pathRef, 0.0F, 0.0F, paint);
    }

    /**
     * True while a gesture rewraps the text (updating): expensive passes are skipped.
     */
    public final boolean isInteracting() {
        return updating;
    }

    /**
     * Ends the interaction state. The passes skipped while it lasted only appear after the next
     * render.
     */
    public final void endUpdate() {
        updating = false;
    }

    /**
     * Called before a new fill colour or gradient is written: drops the pattern fill, as setColor
     * does, so the colour shows.
     */
    public final void beginEdit() {
        recycleBitmaps();
    }

    /** getModel under the name the colour picker uses. */
    public final MediaLayer get_textModel() {
        return getModel();
    }

    /** Re-renders the text after a colour of its model changed. */
    public final void refreshText() {
        recreateBitmap();
    }
}
