/*
 * A text layer: the text and an optional caption, a TextStyle, spacing, colours, a background box
 * and a list of cues, on top of Layer's transform fields. isRtl picks the writing direction from
 * the caption, or from the text when the caption is null. copy rebuilds the cues, the background
 * and the style, so the copy holds none of the original's objects for them. Layer's constructor
 * runs reset, which gives caption and text empty strings and a fresh style.
 */
package app.drawable;

import java.util.ArrayList;
import java.util.List;

import app.editor2.BackgroundStyle2;
import app.editor2.Cue;

public final class TextLayer extends Layer {
    public String name;
    public String text;
    public TextStyle style;
    public boolean bold;
    public boolean underlined;
    public BackgroundStyle2 background;
    public int textColor;
    public int alignment;
    public String caption;
    public float lineSpacing;
    public int maxLines;
    public float letterSpacing;
    public int highlightColor;
    public boolean locked;

    /**
     * True when the caption is written right to left (Arabic script), so it takes an Arabic font.
     */
    public boolean isRtl() {
        // The caption wins whenever it is non-null, so after reset its empty string makes this
        // return false even if text holds Arabic.
        String value = caption != null ? caption : text;
        if (value == null) {
            return false;
        }
        // The first strongly directional character decides: a right-to-left or Arabic letter gives
        // true, a left-to-right letter gives false, and digits, spaces and punctuation are
        // skipped, so "12 " followed by an Arabic word gives true; an empty or all-neutral string
        // gives false.
        for (int i = 0; i < value.length(); i++) {
            byte direction = Character.getDirectionality(value.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    public String getCaption() {
        return caption;
    }

    public float tilt = 0f;
    public List<Cue> cues = new ArrayList<>();
    public List<Cue> getCues() {
        return cues;
    }

    public BackgroundStyle2 getBackground() {
        return background;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setText(final String text) {
        this.text = text;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    @Override
    public TextStyle getStyle() {
        return style;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public TextLayer copy() {
        final TextLayer g = new TextLayer();
        List<Cue> cues2 = new ArrayList<>();
        // Each cue is rebuilt from its four fields, so editing a cue in the copy leaves the
        // original's cue alone.
        for (Cue cue : this.cues) {
            cues2.add( new Cue( cue.iconColor, cue.labelColor, cue.label, cue.text ) );
        }
        g.highlightColor = highlightColor;
        g.alignment = alignment;
        g.cues = cues2;
        g.background = background != null ? new BackgroundStyle2(background.radius, background.inset, background.spread, background.color) : null;
        g.maxLines = maxLines;
        g.textColor = textColor;
        g.underlined = underlined;
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.tilt = tilt;
        g.bold = bold;
        g.name = name;
        g.opacity = opacity;
        g.alpha = alpha;
        g.translateX = translateX;
        g.translateY = translateY;
        g.locked = locked;
        g.flipped = flipped;
        g.caption = caption;
        g.enabled = enabled;
        g.selectable = selectable;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.skewX = skewX;
        g.skewY = skewY;
        g.text = text;
        // The copy constructor needs style non-null; reset sets it, so it holds unless style is
        // later set to null.
        g.style = new TextStyle(style);
        g.shadow = shadow != null ? shadow.copy() : null;
        g.letterSpacing = letterSpacing;
        g.lineSpacing = lineSpacing;
        g.visible = visible;
        return g;
    }

    @Override
    public void reset() {
        super.reset();
        caption = "";
        text = "";
        style = new TextStyle();
    }
}
