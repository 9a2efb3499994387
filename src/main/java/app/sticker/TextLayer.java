/*
 * Renders a text model into a bitmap and paints that bitmap through the inherited matrix.
 * layoutText wraps the model's text in a StaticLayout and stores the widest line in tilt.
 * redrawBitmap styles the shared paint, gets a new bitmap from renderBitmap and resets the source
 * points to that bitmap's corners. renderBitmap draws caption and cue icons in one of several
 * styles picked by getMaxLines. draw paints an optional blurred shadow and glow from an alpha mask
 * of the bitmap, then the bitmap itself. The paint, bitmap and mask are shared state: redrawBitmap
 * replaces the bitmap and drops the mask, and release frees all three.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import app.editor2.Cue;

import app.editor.UiHelper;
import app.ui.AppUtils;
import app.ui.FontManager;
import app.ui.GradientFactory;

/**
 * A layer that renders a app.drawable.TextLayer into a bitmap drawn through the layer matrix. caption keeps
 * the text as first set, and widths are measured from it, while text may be rewrapped.
 */
public final class TextLayer extends Layer {
    /**
     * Built by layoutText from the model's text. rebuildTextFromLayout, fitText and
     * getMaxLineWidth read its lines; measureSize builds its own local layout and leaves this
     * field alone.
     */
    public StaticLayout layout;
    /**
     * Shared by measuring, layout and rendering. Each caller restyles it first because the
     * previous caller leaves its typeface, size, colour and shadow layer set. release nulls it,
     * and layoutText and redrawBitmap create it again.
     */
    public TextPaint paint;
    /**
     * The rendered text that draw paints and getBitmap and getSourceBitmap return. redrawBitmap
     * replaces it and recycles the old one; updateSafely and release recycle it.
     */
    public Bitmap bitmap;
    /**
     * Loaded on the first render that draws icons and kept for every later render.
     */
    public Typeface iconTypeface = null;
    public Bitmap spareBitmap = null;
    /**
     * Set by rebuildTextFromLayout and cleared by clearPending; no method of this class reads it.
     */
    public boolean updatePending;
    /**
     * Resolves typefaces by font name. Where getTypeface throws, callers fall back to
     * Typeface.DEFAULT_BOLD.
     */
    public final FontManager fontProvider;
    /**
     * Alpha mask of bitmap used for the shadow and glow passes. It is extracted lazily in draw and
     * dropped when bitmap is replaced, when draw needs neither effect, and in release.
     */
    public Bitmap blurBitmap;
    /**
     * Set while the text is drawn without its shadow.
     */
    public boolean hideShadow;
    /**
     * Marks the text-with-icons layers built by the constructors.
     */
    public boolean isTextLayer;
    /**
     * redrawBitmap sets this from whether the model has a background, so the paint's own shadow
     * layer and this mask shadow never apply together.
     */
    public boolean hasShadow;//when set, the shadow is drawn from the blurred bitmap instead of the paint's shadow layer

    /**
     * No bitmap is made here, so redrawBitmap or updateSafely must run before draw paints
     * anything. Copying text into caption makes later width measurements start from the text as
     * first given.
     */
    public TextLayer(app.drawable.TextLayer entity, int viewWidth, int viewHeight, FontManager fontProvider) {
        super(entity, viewWidth, viewHeight);
        this.fontProvider = fontProvider;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        ((app.drawable.TextLayer) this.entity).caption = ((app.drawable.TextLayer) this.entity).text;
        isTextLayer = true;
    }


    /**
     * Measures the text's box without touching the layout field. The paint is styled as in
     * layoutText, but without strikethrough or skew. The line with the most characters, not the
     * widest in pixels, sets the wrap width plus padding, and the width and height of a
     * StaticLayout at that width are returned. Example: for lines "ab" and "abcd", "abcd" is
     * measured; at 80px plus 21px padding the wrap width is 101. After release it returns 1x1.
     */
    public final Point measureSize(app.drawable.TextLayer entity) {
        if (paint == null) return new Point(1, 1);
        // Clears the colour, shader and shadow layer that an earlier redrawBitmap may have left on
        // the shared paint.
        paint.setColor(Color.BLACK);
        paint.setShader(null);
        paint.clearShadowLayer();

        Typeface typeface;
        try {
            // A failed font lookup prints the stack trace and measuring continues with the default
            // bold typeface.
            typeface = fontProvider.getTypeface(entity.style.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(entity.style.textSize * textScale);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(entity.style.bold);
        paint.setUnderlineText(entity.style.underlined);

        Paint paint = this.paint;
        String[] lines = entity.text.split("\n");
        int index = 0;
        // Ties keep the earlier line; text without newlines gives a single element.
        for (int i = 1; i < lines.length; i++) {
            if (lines[index].length() < lines[i].length()) index = i;
        }
        StaticLayout layout;
        int width = Math.round(paint.measureText(lines[index]));
        // The width is never below 1: a zero width falls back to the width of "A". Padding comes
        // from getPadding, e.g. 21px when canvasHeight is 1000.
        width = (int) (width + getPadding());
        int size = (int) this.paint.measureText("A");
        width = width >= 1 ? width : size;
        // StaticLayout.Builder exists from API 23. Below that, the constructor is called with the
        // same alignment, spacing multiplier 1, extra spacing 0 and includePad true, so both paths
        // give the same layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(entity.text, 0, entity.text.length(), this.paint, width)
                    .setAlignment(entity.style.getAlignment())
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            layout = new StaticLayout(entity.text, this.paint, width, entity.style.getAlignment(), 1.0f, 0f, true);
        }

        // A StaticLayout's width is the wrap width it was given, so the returned width is the
        // computed width; only the height grows with the number of wrapped lines.
        return new Point(layout.getWidth(), layout.getHeight());
    }

    /**
     * Paints up to three passes with the same matrix and paint: a blurred shadow from the alpha
     * mask, a glow from the mask, then the bitmap. Without a bitmap nothing is drawn. The shadow
     * pass needs a model shadow, a non-null paint, hasShadow set and hideShadow clear. Its blur
     * radius is thickness times bitmap width, e.g. 0.02 × 500px = 10px.
     */
    @Override
    public final void draw(Canvas canvas, Paint mPaint) {
        if (bitmap == null) return;
        if (((app.drawable.TextLayer) entity).shadow != null && hasShadow && mPaint != null && !hideShadow) {
            // The alpha mask is extracted once and reused while the shadow or the glow stays on. It
            // is freed as soon as the shadow is not drawn and no glow is set.
            if (blurBitmap == null) blurBitmap = bitmap.extractAlpha();
            // The colour is parsed from the fill's first colour string, so a multi-colour fill
            // casts a one-colour shadow.
            mPaint.setColor(Color.parseColor(((app.drawable.TextLayer) entity).shadow.fill.getFirstColor()));
            mPaint.setMaskFilter(new BlurMaskFilter(((app.drawable.TextLayer) entity).shadow.thickness * bitmap.getWidth(), BlurMaskFilter.Blur.NORMAL));
            canvas.drawBitmap(blurBitmap, matrix, mPaint);
            // The mask filter is removed so the glow and bitmap passes that reuse this paint are
            // not blurred.
            mPaint.setMaskFilter(null);
        } else if (blurBitmap != null && ((app.drawable.TextLayer) entity).anchor == null) {
            if (!blurBitmap.isRecycled()) blurBitmap.recycle();
            blurBitmap = null;
        }

        // The outer shadow tab's glow: the text's alpha drawn with a shadow layer of the glow's size and colour.
        app.editor2.WeightedGradient glow = ((app.drawable.TextLayer) entity).anchor;
        if (glow != null && mPaint != null && !hideShadow) {
            if (blurBitmap == null) blurBitmap = bitmap.extractAlpha();
            // The radius is glow weight times bitmap width, and the zero offsets spread the glow
            // evenly around the text.
            mPaint.setShadowLayer(glow.weight * bitmap.getWidth(), 0, 0, Color.parseColor(glow.gradient.getFirstColor()));
            canvas.drawBitmap(blurBitmap, matrix, mPaint);
            // Cleared so the final bitmap pass carries no shadow layer.
            mPaint.clearShadowLayer();
        }

        // Drawn last so the text sits above its shadow and glow; a null paint is accepted by
        // Canvas.drawBitmap.
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }


    public final void fitText() {
        if (paint == null || layout == null) return;

        ((app.drawable.TextLayer) entity).bold = true;
        // Read before the text changes, so the width is that of the current layout.
        float maxLineWidthTemp = layout.getWidth();

        // name holds the text as it was before rebuildTextFromLayout rewrapped it.
        if (((app.drawable.TextLayer) entity).name != null) ((app.drawable.TextLayer) entity).text = ((app.drawable.TextLayer) entity).name;
        ((app.drawable.TextLayer) entity).text = ((app.drawable.TextLayer) entity).text.replace("\n", " ").trim();
        // With newlines replaced, the first line is the whole text, measured with the paint's
        // styling from the last layout or redraw.
        float curr = measureFirstLine(((app.drawable.TextLayer) entity).text);
        ((app.drawable.TextLayer) entity).letterSpacing = (maxLineWidthTemp - curr) / canvasHeight;
        ((app.drawable.TextLayer) entity).tilt = 0;
    }


    /**
     * Runs when the layout broke the text into a different number of lines than the text's own
     * newlines give. It rewrites text so its newlines fall where the layout breaks, saving the
     * previous text in name for fitText. The layout's line offsets are applied to caption with
     * newlines turned into spaces, so both strings need the same length. Example: layout lines
     * "hello big " and "world" give "hello big\nworld". It marks updatePending either way.
     */
    public final void rebuildTextFromLayout() {
        updatePending = true;
        ((app.drawable.TextLayer) entity).bold = true;

        if (((app.drawable.TextLayer) entity).text != null && layout != null && layout.getLineCount() != ((app.drawable.TextLayer) entity).text.split("\n").length) {
            ((app.drawable.TextLayer) entity).name = ((app.drawable.TextLayer) entity).text;
            ((app.drawable.TextLayer) entity).text = ((app.drawable.TextLayer) entity).caption.replace("\n", " ");

            //keep the line breaks of the text in step with the layout
            StringBuilder va = new StringBuilder();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // Trimming drops the space left at either side of a break.
                String s = ((app.drawable.TextLayer) entity).text.substring(lineStart, lineEnd).trim();
                va.append(s);
                // No newline follows the last line.
                if (i != layout.getLineCount() - 1) va.append("\n");
            }
            ((app.drawable.TextLayer) entity).text = va.toString();

        }
    }


    public final void layoutText(app.drawable.TextLayer entity) {
        if (paint == null) paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

        // Read from the layer's own model, while the font and sizes below come from the parameter.
        boolean isCurved = ((app.drawable.TextLayer) this.entity).style.padding != null && ((app.drawable.TextLayer) this.entity).style.padding.amount > 0;
        paint.setColor(Color.BLACK);
        paint.setShader(null);
        paint.clearShadowLayer();

        Typeface typeface;
        try {
            typeface = fontProvider.getTypeface(entity.style.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(entity.style.textSize * textScale);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(entity.style.bold);
        paint.setStrikeThruText(entity.style.strikethrough);
        paint.setUnderlineText(entity.style.underlined);

        float netWidth = measureFirstLine(entity.caption);
        int simpleWidth = (int) (netWidth + getPadding());
        int width = !isCurved && !((app.drawable.TextLayer) this.entity).bold ? (int) Math.min(simpleWidth, canvasHeight * 0.9f) : simpleWidth;
        int widthWithLS = (int) (width + simpleWidth * entity.letterSpacing);
        int minSize = (int) this.paint.measureText("A");
        widthWithLS = widthWithLS >= 1 ? widthWithLS : minSize;
        // For a caption with several lines, a negative spacing that would shrink the width is
        // ignored. Example: width 900, widened width 800, two lines → 900.
        width = entity.caption.split("\n").length > 1 && widthWithLS < width ? width : widthWithLS;


        if (entity.style.italic) {
            // Italic is simulated with a horizontal skew of -0.2.
            paint.setTextSkewX(-0.2f);
        } else {
            paint.setTextSkewX(0);
        }
        // When a border is set and alignment is not centred, 4% of the uncapped width is reserved;
        // border type 15 reserves another 6% of width. Both are subtracted from the wrap width
        // below.
        int extraSpace = entity.style.getAlignment() != Layout.Alignment.ALIGN_CENTER && (entity.style.border != null) ? (int) (simpleWidth * 0.04f) : 0;
        int extraSpace1 = ((app.drawable.TextLayer) this.entity).style.border != null && ((app.drawable.TextLayer) this.entity).style.border.type == 15 ? (int) (width * 0.06f) : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(entity.text, 0, entity.text.length(), this.paint, width - extraSpace - extraSpace1)
                    .setAlignment(entity.style.getAlignment())
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            layout = new StaticLayout(entity.text, this.paint, width - extraSpace - extraSpace1, entity.style.getAlignment(), 1.0f, 0f, true);
        }


        // The widest actual line can be narrower than the wrap width. Example: 720px on a
        // canvasHeight of 1000 stores tilt 0.72.
        float max = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            max = Math.max(layout.getLineWidth(i), max);
        }
        ((app.drawable.TextLayer) this.entity).tilt = max / canvasHeight;
    }

    /**
     * Styles the shared paint from the model, renders a new bitmap with renderBitmap, then
     * recycles the old bitmap and its mask. It then resets the source points to the new bitmap's
     * corners. The base width is tilt × canvasHeight once layoutText has stored a tilt, otherwise
     * the caption's first line. The same padding, cap and spacing rules as in layoutText apply,
     * and the result sizes the paint's shadow radius and the fill gradient.
     */
    public final void redrawBitmap() {
        app.drawable.TextLayer entity = (app.drawable.TextLayer) this.entity;

        if (paint == null) paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.BLACK);
        paint.setShader(null);
        paint.clearShadowLayer();
        // With a background the shadow comes from the mask in draw, so the paint shadow layer
        // below is skipped.
        hasShadow = entity.background != null;
        try {
            paint.setTypeface(fontProvider.getTypeface(entity.style.fontName));
        } catch (Exception e) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            e.printStackTrace();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(entity.style.textSize * textScale);
        paint.setFakeBoldText(entity.style.bold);
        paint.setStrikeThruText(entity.style.strikethrough);
        paint.setUnderlineText(entity.style.underlined);

        // Example: tilt 0.72 on a canvasHeight of 1000 gives a base width of 720.
        float netWidth = entity.tilt != 0 ? Math.round(entity.tilt * canvasHeight) : measureFirstLine(entity.caption);
        int simpleWidth = (int) (netWidth + getPadding());
        int width = entity.bold ? simpleWidth : (int) Math.min(simpleWidth, canvasHeight * 0.9f);
        int widthWithLS = (int) (width + simpleWidth * entity.letterSpacing);

        if (entity.shadow != null && !hasShadow && !hideShadow) {
            // The radius is the widened width times shadow thickness, e.g. 992 × 0.01 ≈ 9.9px,
            // taken before the minimum width is applied.
            paint.setShadowLayer(widthWithLS * entity.shadow.thickness, 0, 0, Color.parseColor(entity.shadow.fill.getFirstColor()));
        }
        int minSize = (int) this.paint.measureText("A");
        widthWithLS = widthWithLS >= 1 ? widthWithLS : minSize;
        width = entity.caption.split("\n").length > 1 && widthWithLS < width ? width : widthWithLS;

        if (entity.style.italic) {
            paint.setTextSkewX(-0.2f);
        } else {
            paint.setTextSkewX(0);
        }

        if (entity.style.colorFill != null) {
            // The first colour is set either way; when isSelectionEqual reports false, an angled
            // gradient across width is set as well.
            if (AppUtils.isSelectionEqual(entity.style.colorFill)) {
                paint.setColor(Color.parseColor(entity.style.colorFill.getFirstColor()));
            } else {
                paint.setColor(Color.parseColor(entity.style.colorFill.getFirstColor()));
                paint.setShader(GradientFactory.createAngledGradient(entity.style.colorFill, width, 10.0f));
            }
        }
        // The old bitmap is kept until the new one exists; the identity check stops the bitmap in
        // use from being recycled.
        Bitmap bitmapBak = bitmap;
        bitmap = renderBitmap(entity);
        if (bitmapBak != null && bitmapBak != bitmap && !bitmapBak.isRecycled())
            bitmapBak.recycle();
        // The alpha mask of the shadow and the glow belongs to the old bitmap: it is extracted again on the next draw.
        if (bitmapBak != bitmap && blurBitmap != null) {
            if (!blurBitmap.isRecycled()) blurBitmap.recycle();
            blurBitmap = null;
        }

        // renderBitmap returns null for styles it does not draw; the source points then keep their
        // previous values.
        if (bitmap == null) return;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        // Scale goes back to 1 and the source points become the corner quad. For a 400×120 bitmap
        // they are 0,0 400,0 400,120 0,120, followed by 0,0.
        scale = 1;
        float[] m = sourcePoints;

        m[0] = 0;
        m[1] = 0;
        m[2] = w;
        m[3] = 0;
        m[4] = w;
        m[5] = h;
        m[6] = 0;
        m[7] = h;
        m[8] = 0;
        m[9] = 0;

    }


    /**
     * Frees the current bitmap before redrawing, so the old and new bitmaps are never held at
     * once. An OutOfMemoryError is logged instead of thrown; bitmap may then stay null and draw
     * paints nothing.
     */
    public final void updateSafely() {

        try {

            if (bitmap != null) {
                if (!bitmap.isRecycled()) bitmap.recycle();
                bitmap = null;
            }

            redrawBitmap();

        } catch (OutOfMemoryError error) {
            Log.e("OutOfMemoryError", "updateEntity");
        }
    }


    /** The follow editors' names for updateSafely: the bitmap is rebuilt from the changed model. */
    @Override
    public final void refresh() {
        updateSafely();
    }

    public final void rebuild() {
        updateSafely();
    }

    /**
     * Wraps an already drawn bitmap instead of rendering text. The bitmap must be non-null because
     * its size is read at once. The source points are set to its corners here, so the layer can be
     * drawn without redrawBitmap; a later refresh replaces it with a rendered bitmap.
     */
    public TextLayer(app.drawable.TextLayer entity, int viewWidth, int viewHeight, FontManager fontProvider, Bitmap freeHandBitmap) {
        super(entity, viewWidth, viewHeight);
        this.fontProvider = fontProvider;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bitmap = freeHandBitmap;

        // Same corner quad as in redrawBitmap.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        scale = 1;
        float[] m = sourcePoints;

        m[0] = 0;
        m[1] = 0;
        m[2] = w;
        m[3] = 0;
        m[4] = w;
        m[5] = h;
        m[6] = 0;
        m[7] = h;
        m[8] = 0;
        m[9] = 0;
        isTextLayer = true;
        ((app.drawable.TextLayer) this.entity).caption = ((app.drawable.TextLayer) this.entity).text;

    }


    /**
     * After this, measureSize returns 1x1 and getMaxLineWidth returns 0, while layoutText and
     * redrawBitmap build a new paint before using it.
     */
    @Override
    public final void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        spareBitmap = null;
        paint = null;
    }

    /**
     * Padding is round(canvasHeight × 0.021446628): 1000 gives 21, 1920 gives 41. The value is
     * returned as a float but is always whole.
     */
    public final float getPadding() {
        return Math.round(canvasHeight * 0.021446628f);
    }


    /**
     * Draws the caption and cue icons into a new bitmap in the style chosen by getMaxLines: 0, 1,
     * 2, 3 or 4. Any other value, or style 1 with no cues, returns null. The size comes from text
     * bounds, not from the layout field. Captions use fonts from loadTypeface and icons are glyphs
     * of iconTypeface. The paint's typeface, size, style and colour are changed and not restored.
     * Any exception yields a blank 10×10 bitmap.
     */
    public final Bitmap renderBitmap(app.drawable.TextLayer entity) {

        Bitmap bitmap = null;
        try {

            // Cleared so backgrounds, frames and icons are drawn in flat colours.
            paint.setShader(null);

            // style 0: caption beside a row of icons
            if (entity.getMaxLines() == 0) {
                // Right-to-left captions load a different font than left-to-right ones; the
                // caption bounds are measured in that font.
                if (entity.isRtl()) {
                    paint.setTypeface(fontProvider.loadTypeface("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "a"));
                } else {
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                }

                Rect sizeCaption = new Rect();
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);

                if (iconTypeface == null)
                    iconTypeface = fontProvider.loadFromFolder("i_social_media", "islamic");


                paint.setTypeface(iconTypeface);
                Rect sizeCue = null;
                int cueWidth = 0;
                int cueHeight = 0;
                int cueSpace = 0;
                float scaleText = (float) 1;
                // Icons are scaled so the first icon's height matches the caption's height. The
                // size is captionHeight × textSize / iconHeight, e.g. 40 × 50 / 80 = 25. The
                // original size is restored for the caption, and every icon is spaced by the first
                // icon's width.
                if (entity.getCues().size() > 0) {
                    sizeCue = new Rect();
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                    float textSize = paint.getTextSize();
                    scaleText = sizeCaption.height() * paint.getTextSize() / sizeCue.height();
                    paint.setTextSize(scaleText);
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                    paint.setTextSize(textSize);
                    cueWidth = sizeCue.width();
                    cueHeight = sizeCue.height();
                    cueSpace = (int) (cueWidth * 0.08f);

                }
                // Content is caption plus icons plus an 8% gap. The bitmap adds the larger of 10%
                // of the caption or 15% of one icon as margin. Example: caption 300 and three
                // icons of 40 give 300+120+3 = 423, plus max(30, 6) = 453.
                int widthCue = entity.getCues().size() * cueWidth;
                int widthBitmap = sizeCaption.width() + widthCue + cueSpace;
                int contentWidth = widthBitmap;
                widthBitmap += Math.max(sizeCaption.width() * 0.1f, cueWidth * 0.15f);
                float heightBitmap = Math.max(sizeCaption.height(), cueHeight);
                // The height is doubled, leaving half of it as space around the taller of caption
                // and icons.
                heightBitmap += 1 * heightBitmap;

                Canvas canvas;
                if (entity.getBackground() != null) {
                    // The background widens the bitmap by paddingRatio and fills it with a rounded
                    // rectangle whose corner radius is height × cornerRatio.
                    bitmap = Bitmap.createBitmap(widthBitmap + (int) (entity.getBackground().getPaddingRatio() * widthBitmap), (int) heightBitmap, AppUtils.getBitmapConfig());
                    float background = (bitmap.getHeight() * entity.getBackground().getCornerRatio());
                    canvas = new Canvas(bitmap);
                    paint.setColor(entity.getBackground().getColor());
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), background, background, paint);
                } else {
                    bitmap = Bitmap.createBitmap(widthBitmap, (int) heightBitmap, AppUtils.getDefaultBitmapConfig());
                    canvas = new Canvas(bitmap);
                }

                // Shifts everything right by half the spare width so the content is centred.
                canvas.translate((bitmap.getWidth() - contentWidth) * (float) 0.5, 0);
                float heightCenter = canvas.getHeight() / (float) 2.0;
                // Measuring the icons left the icon font on the paint, so the caption font is set
                // again.
                if (entity.isRtl()) {
                    paint.setTypeface(fontProvider.loadTypeface("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "a"));
                } else {
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                }

                paint.setColor(entity.getHighlightColor());
                // Centres the text vertically: ascent is negative, so subtracting half of descent
                // plus ascent moves the baseline below the centre.
                float textHeight = heightCenter - (paint.descent() + paint.ascent()) / 2;
                // Right-to-left draws the caption first and then moves past it so the icons follow
                // on its right; left-to-right puts the caption after the icons, which start at x
                // 0.
                if (entity.isRtl()) {
                    canvas.drawText(entity.getCaption(), 0, textHeight, paint);
                    canvas.translate(sizeCaption.width() + cueSpace, 0);

                } else {
                    canvas.drawText(entity.getCaption(), widthCue + cueSpace, textHeight, paint);
                }
                if (entity.getCues().size() > 0 && sizeCue != null) {
                    paint.setTypeface(iconTypeface);
                    // The icon baseline sits 0.47 of an icon's height below the centre.
                    float iconHeight = sizeCue.height() * (float) 0.47 + heightCenter;
                    paint.setTextSize(scaleText);
                    paint.setColor(entity.getTextColor());
                    paint.setShader(null);

                    for (int i = 0; i < entity.getCues().size(); i++) {
                        canvas.drawText(entity.getCues().get(i).getIcon(), cueWidth * i, iconHeight, paint);
                    }
                }
            }

            // style 1: one icon and label per cue, side by side
            if (entity.getMaxLines() == 1 && entity.getCues().size() > 0) {
                // The label with the most characters sets the width of every item.
                String s = entity.getCues().get(0).getLabel();
                for (int i = 1; i < entity.getCues().size(); i++) {
                    if (entity.getCues().get(i).getLabel().length() > s.length())
                        s = entity.getCues().get(i).getLabel();
                }

                paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                Rect sizeCaption = new Rect();
                paint.getTextBounds(s, 0, s.length(), sizeCaption);
                float textWidth = sizeCaption.width();
                if (iconTypeface == null)
                    iconTypeface = fontProvider.loadFromFolder("i_social_media", "islamic");
                paint.setTypeface(iconTypeface);
                float cueWidth = paint.measureText(entity.getCues().get(0).getIcon());
                float itemWidth = textWidth + cueWidth;
                // Each item is label width plus icon width plus 5%. The bitmap is exactly the
                // label's bounds height tall and count × item wide, plus background padding.
                itemWidth = (float) 0.05 * itemWidth + itemWidth;

                Canvas canvas;
                if (entity.getBackground() != null) {
                    int t = (int) (entity.getBackground().getPaddingRatio() * itemWidth);
                    bitmap = Bitmap.createBitmap((int) (entity.getCues().size() * itemWidth + t), sizeCaption.height(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    float curveRadius = (entity.getBackground().getCornerRatio() * bitmap.getHeight());
                    paint.setColor(entity.getBackground().getColor());
                    canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), curveRadius, curveRadius, paint);
                } else {
                    bitmap = Bitmap.createBitmap((int) (entity.getCues().size() * itemWidth), sizeCaption.height(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                // Each font gets its own vertically centred baseline: y for labels, p for icons.
                float y = canvas.getHeight() / (float) 2.0 - (paint.descent() + paint.ascent()) / 2;
                paint.setTypeface(iconTypeface);
                float p = canvas.getHeight() / (float) 2.0 - (paint.descent() + paint.ascent()) / 2;

                for (int i = 0; i < entity.getCues().size(); i++) {
                    Cue cue = entity.getCues().get(i);
                    // save and restore keep each item's translation from adding onto the next.
                    canvas.save();
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                    paint.setColor(cue.getLabelColor());
                    float w = paint.measureText(cue.getLabel()) + cueWidth;
                    float k = i * itemWidth;
                    // The item's x comes from UiHelper.sumTimesScale; the item is then shifted
                    // left by half its own label-plus-icon width, with the label drawn right of
                    // the icon.
                    float x = UiHelper.sumTimesScale(itemWidth, k, k, (float) 5);
                    canvas.translate(x - (w * (float) 0.5), 0);
                    canvas.drawText(cue.getLabel(), cueWidth, y, paint);
                    paint.setTypeface(iconTypeface);
                    paint.setColor(cue.getIconColor());
                    canvas.drawText(cue.getIcon(), 0, p, paint);
                    canvas.restore();
                }
            }

            // style 4: framed caption with an open gap below it
            if (entity.getMaxLines() == 4) {
                if (entity.isRtl()) {
                    paint.setTypeface(fontProvider.loadTypeface("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "a"));
                } else {
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                }
                Rect sizeCaption = new Rect();
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);

                // The bitmap is 140% of the caption's width and 2.9 times its height, e.g. 200×40
                // gives 280×116.
                int widthLimit = (int) (sizeCaption.width() + sizeCaption.width() * 0.4f);

                Canvas canvas;
                bitmap = Bitmap.createBitmap(widthLimit, (int) (sizeCaption.height() * 2.9f), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                float cX = bitmap.getWidth() / (float) 2.0;
                paint.setTypeface(fontProvider.loadTypeface("10", "e"));

                paint.setStyle(Paint.Style.STROKE);
                // Stroke width is 3.2% of the bitmap height, and the frame is inset by half a
                // stroke so the stroke stays inside. The frame ends at half a caption height above
                // the bottom, so the caption is centred on its lower edge.
                float stropWidth = bitmap.getHeight() * 0.032f;
                paint.setStrokeWidth(stropWidth);
                float space = stropWidth * (float) 0.5;
                float y = bitmap.getHeight() - sizeCaption.height() / (float) 2.0;
                paint.setColor(entity.getBackground() != null ? entity.getBackground().getColor() : entity.getHighlightColor());
                RectF rectF = new RectF(space, space, canvas.getWidth() - space, y);
                canvas.drawRoundRect(rectF, widthLimit, widthLimit, paint);
                paint.setStyle(Paint.Style.FILL);


                // without a background the gap is cut out of the frame
                if (entity.getBackground() == null) {
                    // CLEAR erases the frame where the gap lies. With a background, the gap is
                    // instead filled in the background colour the paint already holds.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }

                // The gap spans 76% of the caption's width around the centre and the bottom
                // caption-height band.
                float size = sizeCaption.width() * 0.38f;
                RectF before = new RectF(cX - size, bitmap.getHeight() - sizeCaption.height(), size + cX, canvas.getHeight());
                canvas.drawRect(before, paint);
                // Removed so the caption is drawn normally instead of erasing.
                paint.setXfermode(null);

                // The caption is sized to fit 90% of the gap's width. Example: caption 200 → gap
                // 152 → limit 136, so the text size scales by 0.68. Otherwise it is sized to the
                // bitmap height.
                int reverseColor = (int) (before.width() * 0.9f);
                if (sizeCaption.width() > reverseColor) {
                    paint.setTextSize(reverseColor * paint.getTextSize() / sizeCaption.width());
                } else
                    paint.setTextSize(canvas.getHeight() * paint.getTextSize() / sizeCaption.height());

                // Measured again at the new size so the caption can be centred.
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);
                float textY = y - (paint.descent() + paint.ascent()) / (float) 2.0;

                paint.setColor(entity.getHighlightColor());
                canvas.drawText(entity.getCaption(), cX - (sizeCaption.width() * (float) .5), textY, paint);

                if (entity.getCues().size() > 0) {
                    if (iconTypeface == null)
                        iconTypeface = fontProvider.loadFromFolder("i_social_media", "islamic");
                    paint.setTypeface(iconTypeface);
                    paint.setColor(entity.getTextColor());
                    paint.setShader(null);

                    Rect sizeCue = new Rect();
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                    int maxWidth = (int) (bitmap.getWidth() * 0.8f);

                    // The icons are first sized so their height is textY less 1.3 caption heights.
                    // If the row is then wider than 80% of the bitmap, it is shrunk so its total
                    // width equals the caption's width limit.
                    int h = (int) (textY - (sizeCaption.height() * 1.3f));
                    paint.setTextSize(h * paint.getTextSize() / sizeCue.height());
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);

                    int l = sizeCue.width() * entity.getCues().size();

                    if (l > maxWidth) {
                        paint.setTextSize(reverseColor * paint.getTextSize() / l);
                        paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                        l = sizeCue.width() * entity.getCues().size();
                    }
                    float cueWidth = sizeCue.width();
                    float w = 0.03f * cueWidth;
                    float f = cueWidth + w;
                    // The icon baseline is centred between the top stroke and the frame's lower
                    // edge.
                    float textHeight = (stropWidth + y) * (float) 0.5 - (paint.descent() + paint.ascent()) / 2;
                    // Centres the row of icons from their total width plus gaps.
                    float x = cX - ((w * entity.getCues().size() - 1.0f + l) * (float) 0.5);
                    canvas.translate(x, 0);
                    for (int i = 0; i < entity.getCues().size(); i++) {
                        canvas.drawText(entity.getCues().get(i).getIcon(), i * f, textHeight, paint);
                    }
                }
            }

            // style 3: caption inside a closed frame
            if (entity.getMaxLines() == 3) {
                // A closed frame: stroked in the highlight colour without a background, or filled
                // in the background colour with one, since the paint is already in FILL style.
                if (entity.isRtl()) {
                    paint.setTypeface(fontProvider.loadTypeface("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "a"));
                } else {
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                }
                Rect sizeCaption = new Rect();
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);
                int widthLimit = (int) (sizeCaption.width() + sizeCaption.width() * 0.4f);

                paint.setColor(entity.getHighlightColor());
                Canvas canvas;
                bitmap = Bitmap.createBitmap(widthLimit, (int) (sizeCaption.height() * 2.9f), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);

                float cX = bitmap.getWidth() / (float) 2.0;

                if (entity.getBackground() == null) {
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    paint.setColor(entity.getBackground().getColor());
                }
                float stropWidth = bitmap.getHeight() * 0.032f;
                paint.setStrokeWidth(stropWidth);
                float left = stropWidth * (float) 0.5;
                float cY = bitmap.getHeight() - sizeCaption.height() / (float) 2.0;
                RectF rectF = new RectF(left, left, canvas.getWidth() - left, canvas.getHeight() - left);
                canvas.drawRoundRect(rectF, widthLimit, widthLimit, paint);
                paint.setStyle(Paint.Style.FILL);

                // The caption sizing and the icon row below follow the same rules as style 4, but
                // no gap is cut from the frame.
                float size = sizeCaption.width() * 0.38f;
                RectF before = new RectF(cX - size, bitmap.getHeight() - sizeCaption.height(), size + cX, canvas.getHeight());
                int reverseColor = (int) (before.width() * 0.9f);
                if (sizeCaption.width() > reverseColor) {
                    paint.setTextSize(reverseColor * paint.getTextSize() / sizeCaption.width());
                } else
                    paint.setTextSize(canvas.getHeight() * paint.getTextSize() / sizeCaption.height());

                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);
                float textY = cY - (paint.descent() + paint.ascent()) / (float) 2.0;
                paint.setColor(entity.getHighlightColor());
                canvas.drawText(entity.getCaption(), cX - (sizeCaption.width() * (float) 0.5), textY, paint);


                if (entity.getCues().size() > 0) {
                    if (iconTypeface == null)
                        iconTypeface = fontProvider.loadFromFolder("i_social_media", "islamic");
                    paint.setTypeface(iconTypeface);
                    paint.setColor(entity.getTextColor());
                    paint.setShader(null);

                    Rect sizeCue = new Rect();
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                    int maxWidth = (int) (bitmap.getWidth() * 0.8f);

                    int h = (int) (textY - (sizeCaption.height() * 1.3f));
                    paint.setTextSize(h * paint.getTextSize() / sizeCue.height());
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);

                    int l = sizeCue.width() * entity.getCues().size();
                    if (l > maxWidth) {
                        paint.setTextSize(reverseColor * paint.getTextSize() / l);
                        paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                        l = sizeCue.width() * entity.getCues().size();
                    }
                    float cueWidth = sizeCue.width();
                    float w = 0.03f * cueWidth;
                    float f = cueWidth + w;
                    float textHeight = (stropWidth + cY) * (float) 0.5 - (paint.descent() + paint.ascent()) / 2;
                    float x = cX - ((w * entity.getCues().size() - 1.0f + l) * (float) 0.5);
                    canvas.translate(x, 0);
                    for (int i = 0; i < entity.getCues().size(); i++) {
                        canvas.drawText(entity.getCues().get(i).getIcon(), i * f, textHeight, paint);
                    }
                }
            }

            // style 2: caption with the icons above it
            if (entity.getMaxLines() == 2) {
                // The bitmap is the caption's width (plus background padding) and 2.9 times its
                // height. The caption is drawn on the bottom band and the icons above it.
                if (entity.isRtl()) {
                    paint.setTypeface(fontProvider.loadTypeface("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "a"));
                } else {
                    paint.setTypeface(fontProvider.loadTypeface("10", "e"));
                }
                Rect sizeCaption = new Rect();
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);
                int widthLimit = sizeCaption.width();

                paint.setColor(entity.getHighlightColor());
                Canvas canvas;

                if (entity.getBackground() != null)
                {
                    int i = (int) (entity.getBackground().getPaddingRatio() * widthLimit);
                    bitmap = Bitmap.createBitmap(i + widthLimit, (int) (sizeCaption.height() * 2.9f), Bitmap.Config.ARGB_8888);
                    float background = (entity.getBackground().getCornerRatio() * bitmap.getHeight());
                    canvas = new Canvas(bitmap);

                    paint.setColor(entity.getBackground().getColor());
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), background, background, paint);

                } else {
                    bitmap = Bitmap.createBitmap(widthLimit, (int) (sizeCaption.height() * 2.9f), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                float cX = bitmap.getWidth() / (float) 2.0;
                float cY = bitmap.getHeight() - sizeCaption.height() / (float) 2.0;

                int w = (int) (widthLimit * 0.9f);
                // Shrinks the caption to 90% of its measured width so it has a margin on each
                // side.
                paint.setTextSize(paint.getTextSize() * w / sizeCaption.width());
                paint.getTextBounds(entity.getCaption(), 0, entity.getCaption().length(), sizeCaption);
                float textY = cY - (paint.descent() + paint.ascent()) / (float) 2.0;
                paint.setColor(entity.getHighlightColor());
                canvas.drawText(entity.getCaption(), cX - (sizeCaption.width() * (float) 0.5), textY, paint);

                if (entity.getCues().size() > 0) {
                    if (iconTypeface == null)
                        iconTypeface = fontProvider.loadFromFolder("i_social_media", "islamic");
                    paint.setTypeface(iconTypeface);
                    paint.setColor(entity.getTextColor());
                    paint.setShader(null);

                    Rect sizeCue = new Rect();
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                    int h = (int) (textY - (sizeCaption.height() * 1.3f));
                    paint.setTextSize(h * paint.getTextSize() / sizeCue.height());
                    paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);

                    int l = sizeCue.width() * entity.getCues().size();
                    // A row wider than the caption's 90% width is scaled down to that width.
                    if (l > w) {
                        paint.setTextSize((float) w * paint.getTextSize() / l);
                        paint.getTextBounds(entity.getCues().get(0).getIcon(), 0, entity.getCues().get(0).getIcon().length(), sizeCue);
                        l = sizeCue.width() * entity.getCues().size();
                    }
                    float cueWidth = sizeCue.width();
                    float gap = 0.03f * cueWidth;
                    float f = cueWidth + gap;
                    // The icon baseline is centred at half of the caption's centre line, i.e. in
                    // the upper part of the bitmap.
                    float textHeight = cY * (float) 0.5 - (paint.descent() + paint.ascent()) / 2;
                    float x = cX - ((gap * entity.getCues().size() + l) * (float) 0.5);
                    canvas.translate(x, 0);
                    for (int i = 0; i < entity.getCues().size(); i++) {
                        canvas.drawText(entity.getCues().get(i).getIcon(), i * f, textHeight, paint);
                    }
                }
            }

        } catch (Exception e) {
            // A failed render still yields a small blank bitmap, so callers get a non-null result.
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    public final app.drawable.TextLayer getTextEntity() {
        return ((app.drawable.TextLayer) entity);
    }

    /**
     * Returns the widest laid-out line, or 0 without a layout or after release.
     */
    public final float getMaxLineWidth() {
        if (layout != null && paint != null) {
            float max = layout.getLineWidth(0);
            for (int i = 1; i < layout.getLineCount(); i++) {
                max = Math.max(layout.getLineWidth(i), max);
            }
            return max;
        }

        return 0;
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return bitmap;
    }


    /**
     * Measures only up to the first newline with the paint's current styling, so callers style the
     * paint first. The result is rounded: "Hi\nthere" measures "Hi".
     */
    public final int measureFirstLine(String caption) {
        String[] splitCaption = caption.split("\n");
        return Math.round(paint.measureText(splitCaption[0]));
    }

    public final StaticLayout getLayout() {
        return layout;
    }

    /**
     * Returns the canvas width, not the bitmap's; getBitmapWidth gives that.
     */
    @Override
    public final int getWidth() {
        return canvasWidth;
    }

    public final void clearPending() {
        updatePending = false;
    }

    /**
     * Returns the canvas height, not the bitmap's; getBitmapHeight gives that.
     */
    @Override
    public final int getHeight() {
        return canvasHeight;
    }


    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns 0 while no bitmap exists.
     */
    @Override
    public final int getBitmapHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * Casts the inherited model field, while getTextEntity casts entity.
     */
    @Override
    public final app.drawable.TextLayer getEntity() {
        return ((app.drawable.TextLayer) model);
    }

    /**
     * Returns 0 while no bitmap exists.
     */
    @Override
    public final int getBitmapWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }
}
