package app.drawable;

import java.util.ArrayList;
import java.util.List;

import app.editor2.FloatList;
import app.editor2.LayerState;
import app.editor2.NormalizedRect;

/**
 * Playable layer whose raw lists hold FloatList segments and LayerState effects. Both copy methods
 * cast each element and need a non-null style.
 */
public final class MediaLayer extends Layer {
    public MediaLayer() {}
    public float duration;
    public float speed;
    public String text;
    public String title;
    public float progress = 0;
    public int opacity2 = 0x9A;
    public String subtitle, thumbnail, iconName;
    public TextStyle style;
    public int index = -1, maxSize = 10;
    public boolean visibleFlag, playing, loop, animated, selected, autoplay = true;
    public int frameIndex, selectedIndex = -1;
    public Integer color = null;
    /** Extra space between letters (the spacing bar), in tenths of a letter width (0 for none). */
    public int repeatCount;
    /**
     * Uri of the picture that fills the glyphs as a repeating pattern, or null.
     */
    public String patternUri;
    /**
     * Keeps the digits and marks as typed instead of normalising them.
     */
    public boolean keepNumbers;
    /**
     * Lets the font picker show up to 17 characters of this text's font name instead of 13.
     */
    public boolean textStyle;
    /**
     * The word splitter pads one-letter words with a space so they are easier to tap.
     */
    public boolean padShortWords;
    /** This text's id, and on a duplicate the id of the text it was copied from (-1 for none). */
    public int id = -1, sourceId = -1;
    /** Option bits of the text, kept with it when the design is saved. */
    public int flags;
    /**
     * Final, so copies add to their own list instead of replacing it.
     */
    public final ArrayList segments = new ArrayList<FloatList>();
    public ArrayList effects = new ArrayList<LayerState>();

    /**
     * The glow (anchor), the vertical box padding (speed), the coloured ovals (keyframes) and the
     * selected contours (segments) under the names the styled text uses.
     */
    public app.editor2.WeightedGradient getTextShadow() {
        return anchor;
    }

    public float getVerticalPadding() {
        return speed;
    }

    public List<NormalizedRect> getOvals() {
        return keyframes;
    }

    public ArrayList getSelectedContours() {
        return segments;
    }

    /**
     * The tachkil colour (color; null when off), the glyph-image flag (visibleFlag: its marks are
     * picked by hand from segments), the text whose marks are counted, the fill gradient's angle
     * in degrees (opacity2, 154 by default) under the names the styled text uses.
     */
    public Integer getFillPattern() {
        return color;
    }

    public boolean isCustomShape() {
        return visibleFlag;
    }

    public String getPalette() {
        return text;
    }

    public float getGradientAngle() {
        return opacity2;
    }

    /**
     * A numbering marker span was put at the front of effects: frameIndex counts them.
     */
    public void refreshLayout() {
        advanceFrame();
    }

    public int getOpacity2() {
        return opacity2;
    }

    /**
     * Visibility comes from visibleFlag, not from Layer.visible.
     */
    @Override
    public boolean isVisible() {
        return visibleFlag;
    }

    public float getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public Integer getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList getSegments() {
        return segments;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public ArrayList getEffects() {
        return effects;
    }

    public void advanceFrame() {
        ++frameIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setColor(final Integer color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public TextStyle getStyle() {
        return style;
    }

    /**
     * Unlike copyDeep(), this changes segments: unflagged ones are dropped and values become text.
     */
    @Override
    public MediaLayer copy() {
        final MediaLayer g = new MediaLayer();
        g.selected = selected;
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.progress = progress;
        g.opacity2 = opacity2;
        g.loop = loop;
        g.frameIndex = frameIndex;
        g.playing = playing;
        g.subtitle = subtitle;
        g.opacity = opacity;
        g.alpha = alpha;
        g.translateX = translateX;
        g.translateY = translateY;
        g.animated = animated;
        g.flipped = flipped;
        g.autoplay = autoplay;
        g.title = title;
        g.repeatCount = repeatCount;
        g.transition = transition != null ? transition.copy() : null;
        g.pivot = pivot != null ? pivot.copy() : null;
        g.anchor = anchor != null ? anchor.copy() : null;
        g.maxSize = maxSize;
        g.enabled = enabled;
        g.selectable = selectable;
        g.index = index;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.skewX = skewX;
        g.skewY = skewY;
        g.text = text;
        g.style = new TextStyle(style);
        g.shadow = shadow != null ? shadow.copy() : null;
        g.duration = duration;
        g.speed = speed;
        g.visibleFlag = visibleFlag;
        g.selectedIndex = selectedIndex;
        g.thumbnail = thumbnail;
        g.iconName = iconName;
        g.color = color;
        g.patternUri = patternUri;
        g.keepNumbers = keepNumbers;
        g.padShortWords = padShortWords;
        if (keyframes != null) {
            g.keyframes = new ArrayList<>();
            for (NormalizedRect rect : keyframes) {
                g.keyframes.add( rect.copy() );
            }
        }
        // Only flagged segments are kept, stored as comma-separated text
        for (int i = 0; i < segments.size(); ++i) {
            // The cast is outside the try, so a non-FloatList element throws out of copy() instead
            // of being skipped.
            final FloatList list = (FloatList)segments.get(i);
            try {
                if (list.flag) {
                    StringBuilder builder = new StringBuilder();
                    List<Float> values = list.values;
                    if (values != null) {
                        for (Float value : values) {
                            // Every value is followed by a comma, so [1.0, 2.5] becomes "1.0,2.5,"
                            // and a null or empty list becomes "".
                            builder.append(value);
                            builder.append(",");
                        }
                    }
                    g.segments.add( new FloatList(builder.toString(), list.flag) );
                }
            }
            catch (Exception e) {
                // a segment that cannot be copied is skipped
            }
        }
        // The cast throws if an element is not a LayerState.
        for (int i = 0; i < effects.size(); ++i) {
            g.effects.add( ((LayerState)effects.get(i)).copy() );
        }
        return g;
    }

    /**
     * Keeps every segment with its flag and gives each a new value list, so later edits to either
     * layer's lists stay apart. A null value list stays null.
     */
    public MediaLayer copyDeep() {
        final MediaLayer g = new MediaLayer();
        g.selected = selected;
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.progress = progress;
        g.opacity2 = opacity2;
        g.loop = loop;
        g.frameIndex = frameIndex;
        g.playing = playing;
        g.subtitle = subtitle;
        g.opacity = opacity;
        g.alpha = alpha;
        g.translateX = translateX;
        g.translateY = translateY;
        g.animated = animated;
        g.flipped = flipped;
        g.autoplay = autoplay;
        g.title = title;
        g.repeatCount = repeatCount;
        g.maxSize = maxSize;
        g.enabled = enabled;
        g.selectable = selectable;
        g.transition = transition != null ? transition.copy() : null;
        g.pivot = pivot != null ? pivot.copy() : null;
        g.anchor = anchor != null ? anchor.copy() : null;
        g.index = index;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.skewX = skewX;
        g.skewY = skewY;
        g.text = text;
        g.style = new TextStyle(style);
        g.shadow = shadow != null ? shadow.copy() : null;
        g.duration = duration;
        g.speed = speed;
        g.visibleFlag = visibleFlag;
        g.selectedIndex = selectedIndex;
        g.thumbnail = thumbnail;
        g.iconName = iconName;
        g.color = color;
        g.patternUri = patternUri;
        g.keepNumbers = keepNumbers;
        g.padShortWords = padShortWords;
        if (keyframes != null) {
            g.keyframes = new ArrayList<>();
            for (NormalizedRect rect : keyframes) {
                g.keyframes.add( rect.copy() );
            }
        }
        for (int i = 0; i < segments.size(); ++i) {
            final FloatList list = (FloatList)segments.get(i);
            g.segments.add( new FloatList(list.values != null ? new ArrayList<Float>(list.values) : null, list.flag) );
        }
        for (int i = 0; i < effects.size(); ++i) {
            g.effects.add( ((LayerState)effects.get(i)).copy() );
        }
        return g;
    }

    /**
     * Runs from Layer's constructor before field initializers. title, text and style have none and
     * keep these values; progress, opacity2, index, maxSize, autoplay, color, segments and effects
     * get their initializers afterwards.
     */
    @Override
    public void reset() {
        super.reset();
        title = "";
        text = "";
        style = new TextStyle();
    }

    /** The styled runs of the text (the effects list), as the colour picker names them. */
    public ArrayList getSpans() {
        return effects;
    }
}
