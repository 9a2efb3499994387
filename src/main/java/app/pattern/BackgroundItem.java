/*
 * Serializable description of one background choice. Each constructor fixes the item's kind
 * through the style it stores, and copies that style into the final patternId so the two always
 * match. Image items carry a resourceId, pattern items one or two colours and a scale, and text
 * items a string plus a primary colour. The bitmap is transient and comes back null after
 * deserialization.
 */
package app.pattern;

import android.graphics.Bitmap;

import app.editor2.Gradient;

/**
 * One background of the create-background screen, drawn by PatternPainter: a fill (background),
 * a pattern style with its one or two colours (primary, secondary), its scale and alpha, or a
 * pattern image (resourceId, style 21), or a repeated text (style 11).
 */
public class BackgroundItem implements java.io.Serializable {
    /** Style of the items drawn from a pattern image. */
    public static final int STYLE_IMAGE = 21;
    /** Style of the repeated-text item. */
    public static final int STYLE_TEXT = 11;

    public Gradient background;
    public Gradient primary;
    public Gradient secondary;
    /**
     * Changing style after construction leaves patternId at the value chosen by the constructor.
     */
    public int style;
    /** The style under the create-background screen's name; set with it in the constructors. */
    public final int patternId;
    public float scale;
    /**
     * Every kind starts fully opaque.
     */
    public int alpha = 255;
    public int resourceId;
    public String text;
    public transient Bitmap bitmap;

    /**
     * Image item: style is fixed at STYLE_IMAGE, and primary, secondary and scale keep their
     * defaults.
     */
    public BackgroundItem(Gradient background, int resourceId) {
        this.background = background;
        this.resourceId = resourceId;
        this.style = STYLE_IMAGE;
        this.patternId = this.style;
    }

    /**
     * One-colour pattern: secondary stays null.
     */
    public BackgroundItem(Gradient background, Gradient primary, int style, float scale) {
        this.background = background;
        this.primary = primary;
        this.style = style;
        this.patternId = style;
        this.scale = scale;
    }

    /**
     * Two-colour pattern: the only form that sets secondary.
     */
    public BackgroundItem(Gradient background, Gradient primary, Gradient secondary, int style, float scale) {
        this.background = background;
        this.primary = primary;
        this.secondary = secondary;
        this.style = style;
        this.patternId = style;
        this.scale = scale;
    }

    /**
     * The text item: its scale starts in the middle of the 0..6 % range its slider gets.
     */
    public BackgroundItem(Gradient background, Gradient primary, String text) {
        this.background = background;
        this.primary = primary;
        this.text = text;
        this.style = STYLE_TEXT;
        this.patternId = this.style;
        // 0.03 is half of the 0.06 maximum.
        this.scale = 0.03f;
    }
}
