/*
 * Serializable settings for the design frame, built through a chain of constructors in which each
 * calls a shorter one and then sets one more field. The getters map the frame's names onto fields:
 * getStyle returns type, getPosition innerSize, getEndPosition outerSize, getColor and getEndColor
 * the two colours, and getBlurRadius shadowSize. hasBorder combines the enabled switch with type
 * 0, meaning no frame.
 */
package app.editor2;

import java.io.Serializable;

/**
 * The frame around the whole design (MotionView draws it; the border panels edit it). type is the
 * frame's kind (0 = none; 4.. the presets of BorderListFragment), innerSize and outerSize where its
 * bands run (fractions of the canvas), innerColor and outerColor its two colours (-3 = not chosen yet),
 * alpha its opacity, with an optional fade between them; shadowSize and shadowColor its outer shadow.
 * The shape frame of the filter screens has its own fields.
 */
public class BorderSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public int style;
    public int preview;
    public boolean locked;
    /**
     * Stays -1 until a drawable resource is set.
     */
    public int drawableRes = -1;
    /** Off hides the frame without forgetting it (export without the frame). */
    public boolean enabled = true;

    public float innerSize;
    public float outerSize;
    public float margin;
    public int innerColor = -3;
    public int outerColor = -3;
    public int alpha = 255;
    public boolean gradientSupported;
    public boolean gradientEnabled;
    public float gradientStrength;
    public int gradientStyle;
    public boolean effectEnabled;

    public boolean shadowEnabled;
    public int shadowColor;
    public int shadowAlpha = 255;
    /** The outer shadow's width (a fraction of the canvas width; 0 = none), drawn blurred outside the frame. */
    public float shadowSize;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public float shadowRadius;
    public float shadowSpread;

    public float cornerRadius;
    public float padding;
    public float frameWidth;
    public int fillColor;
    public int frameColor;
    public Outline2 shadow;

    public boolean inverted;
    public float scale;
    public int tint;
    public int lineStyle;
    public float offsetX;
    public float offsetY;

    public BorderSettings() {
    }

    /** The two-band presets (6 top and bottom, 9 left and right): bands as deep as the one-band presets'. */
    public BorderSettings(int type, int preview) {
        this.type = type;
        this.preview = preview;
        this.id = type;
        this.innerSize = 0.25f;
        this.outerSize = 0.75f;
    }

    public BorderSettings(int type, float position, int preview) {
        this(type, preview);
        // Only innerSize changes: BorderSettings(4, 0.1f, p) has innerSize 0.1 and keeps outerSize
        // at 0.75.
        this.innerSize = position;
    }

    public BorderSettings(int type, float position, int preview, int style) {
        this(type, position, preview);
        this.style = style;
    }

    /**
     * The argument order matters: (int, int, float, int) puts the colour second, while (int,
     * float, int, int) takes the position second and the style last, so the type of the second
     * argument decides which one runs. Both colours get the same value.
     */
    public BorderSettings(int type, int color, float position, int preview) {
        this(type, position, preview);
        this.innerColor = color;
        this.outerColor = color;
    }

    public final boolean hasBorder() {
        // False when the frame is switched off, even if type keeps its preset, and also when type
        // is 0.
        return enabled && type != 0;
    }

    /** The edit tab's name for hasBorder. */
    public final boolean hasInnerBorder() {
        return hasBorder();
    }

    public final int getStyle() {
        // Returns type, not the style field.
        return type;
    }

    public final float getPosition() {
        return innerSize;
    }

    public final float getEndPosition() {
        return outerSize;
    }

    public final int getColor() {
        return innerColor;
    }

    public final int getEndColor() {
        return outerColor;
    }

    public final int getAlpha() {
        return alpha;
    }

    public final boolean isGradientEnabled() {
        return gradientEnabled;
    }

    public final float getGradientStrength() {
        return gradientStrength;
    }

    public final float getBlurRadius() {
        return shadowSize;
    }
}
