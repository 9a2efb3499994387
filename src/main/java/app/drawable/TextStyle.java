/*
 * Serializable text formatting: font, size, weight and decoration flags, alignment kept as a
 * Layout.Alignment ordinal, and an optional fill gradient, border, curve and outline. The copy
 * constructor rebuilds each non-null nested object, so a layer copying its style does not share
 * them. getAlignment turns the stored ordinal back into the enum, and shrinkTextSize lowers the
 * size in fixed steps down to a floor.
 */
package app.drawable;

import android.text.Layout;

import java.io.Serializable;

import app.editor2.BackgroundStyle;
import app.editor2.CurvePoint;
import app.editor2.Gradient;
import app.editor2.WeightedGradient;

public final class TextStyle implements Serializable {
    public TextStyle() {}

    public String fontName;
    public float textSize;
    public boolean bold;
    public boolean italic;
    public String fontFamily;
    public boolean strikethrough, underlined;
    /**
     * Kept as an int ordinal rather than the enum; getAlignment maps it back.
     */
    public int alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
    public BackgroundStyle border;
    public Gradient colorFill;
    public CurvePoint padding;
    public WeightedGradient transform;

    /**
     * style must be non-null; the padding curve is rebuilt from its type, image and amount.
     */
    public TextStyle(TextStyle style) {
        this.fontName = style.fontName;
        this.textSize = style.textSize;
        this.bold = style.bold;
        this.italic = style.italic;
        this.fontFamily = style.fontFamily;
        this.strikethrough = style.strikethrough;
        this.underlined = style.underlined;
        this.colorFill = style.colorFill != null ? style.colorFill.copy() : null;
        this.border = style.border != null ? style.border.copy() : null;
        this.padding = style.padding != null ? new CurvePoint(style.padding.type, style.padding.image, style.padding.amount) : null;
        this.transform = style.transform != null ? style.transform.copy() : null;
        this.alignment = style.alignment;
    }

    /**
     * colorFill, outline and padding (the curve) under the names the text layers use.
     */
    public Gradient getFill() {
        return colorFill;
    }

    /** The text outline (transform, as the outline panel sets it): stroke width as a fraction of the font size, and its colour. */
    public WeightedGradient getOutline() {
        return transform;
    }

    public CurvePoint getWarp() {
        return padding;
    }

    public Layout.Alignment getAlignment() {
        // Only the centre and opposite ordinals are matched; any other value, including one out of
        // range, yields ALIGN_NORMAL.
        if (alignment == Layout.Alignment.ALIGN_CENTER.ordinal()) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        else if (alignment == Layout.Alignment.ALIGN_OPPOSITE.ordinal()) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        else {
            return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    public BackgroundStyle getBorder() {
        return border;
    }

    public Gradient getColorFill() {
        return colorFill;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public WeightedGradient getTransform() {
        return transform;
    }

    public CurvePoint getPadding() {
        return padding;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean shrinkTextSize() {
        // Steps down by 0.008 but never below 0.01: 0.02 becomes 0.012 and returns true, while
        // 0.015 would give 0.007, so the size stays unchanged and false is returned; a caller can
        // repeat until false.
        float newSize = textSize - 0.008f;
        if (newSize >= 0.01f) {
            textSize = newSize;
            return true;
        }
        return false;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setColor(String color) {
        // A missing fill is created as a two-colour gradient; both colours are then set to the
        // same value, giving one solid colour.
        if (colorFill == null) {
            colorFill = new Gradient( color, color );
        }
        colorFill.setFirstColor( color );
        colorFill.setSecondColor( color );
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
