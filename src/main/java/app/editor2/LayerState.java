/*
 * Serializable settings of one layer: position, kind, text with size and scale, colour index, two
 * gradients, a palette, font style, label and several flags. Each constructor fills a different
 * subset and leaves the rest at Java defaults, using -3 for colorIndex and state and -1 for size
 * where they aren't given. copy() builds a new state through the eight-argument constructor and
 * then copies every other field. It gives new Gradient objects for gradient, secondaryGradient and
 * palette, so edits to the copy's colours leave the source alone.
 */
package app.editor2;

import java.io.Serializable;

public final class LayerState implements Serializable {
    public boolean active;
    public Gradient gradient;
    public boolean enabled;
    public float size;
    public int lastValue;
    public String label;
    public boolean locked;
    public int kind;
    public boolean mirrored;
    public int x;
    public int y;
    public int startIndex;
    public Gradient secondaryGradient;
    public boolean hidden;
    public int state;
    public boolean flagged;
    public String text;
    public int colorIndex;
    public boolean visible;
    public float scaleX;
    public float scaleY;
    /**
     * Font package of label ("a" Arabic, "e" English ...), passed with it to FontManager.
     */
    public String fontStyle;
    /**
     * Kept with the span when the word splitter makes the whole text uniform: its colour palette
     * (cleared there), its background text and its accent.
     */
    public Gradient palette;
    public String bgText;
    public int accent;

    /**
     * The only constructor that sets active to true; x and y come from the two int arguments.
     */
    public LayerState(int kind, int i, int i2) {
        this.kind = kind;
        this.x = i;
        this.y = i2;
        colorIndex = -3;
        text = null;
        state = -3;
        this.size = -1.0f;
        active = true;
    }

    /**
     * Sets kind to -1 and leaves active, enabled and every flag false; copy() starts from this
     * constructor and then overwrites those fields.
     */
    public LayerState(int i, int i2, String text, float size, int colorIndex, int state, float scaleX, float scaleY) {
        this.kind = -1;
        this.x = i;
        this.y = i2;
        this.colorIndex = colorIndex;
        this.text = text;
        this.size = size;
        this.state = state;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }


    /**
     * Only y comes from the argument; x is zero and kind is -1.
     */
    public LayerState(int i) {
        this.kind = -1;
        this.x = 0;
        this.y = i;
        colorIndex = -3;
        text = null;
        state = -3;
        this.size = -1.0f;
    }

    /**
     * Position stays at 0,0 and enabled is set to true, unlike the other constructors.
     */
    public LayerState(float size, String text) {
        this.kind = -1;
        colorIndex = -3;
        this.text = text;
        state = -3;
        this.size = size;
        enabled = true;
    }


    public final void setState(int state) {
        this.state = state;
    }

    public final LayerState copy() {
        // This constructor forces kind to -1 and clears the flags, so kind and each flag are
        // copied explicitly below.
        LayerState layerState = new LayerState(x, y, text, size, colorIndex, state, scaleX, scaleY);
        layerState.enabled = enabled;
        layerState.active = active;
        layerState.kind = kind;
        layerState.label = label;
        layerState.fontStyle = fontStyle;
        layerState.palette = palette != null ? palette.copy() : null;
        layerState.bgText = bgText;
        layerState.accent = accent;
        layerState.flagged = flagged;
        layerState.startIndex = startIndex;
        layerState.lastValue = lastValue;
        Gradient gradient = this.gradient;
        // Each gradient copy gets its own colour list, while String fields such as label and text
        // are shared, since Strings are immutable.
        layerState.gradient = gradient != null ? gradient.copy() : null;
        Gradient gradient2 = this.secondaryGradient;
        layerState.secondaryGradient = gradient2 != null ? gradient2.copy() : null;
        layerState.visible = visible;
        layerState.mirrored = mirrored;
        layerState.hidden = hidden;
        layerState.locked = locked;
        return layerState;
    }

    /**
     * Sets label to "q" as well as flagged, and markFlagged, showAyahNumber and initDefaults all
     * end here, so any of them overwrites an existing label.
     */
    public final void markFlagged() {
        flagged = true;
        label = "q";

    }

    /** The ayah picker's and the text editor's name for markFlagged: this state draws an ayah number. */
    public final void showAyahNumber() {
        markFlagged();
    }

    /**
     * Only flags the state and sets the label; no other field gets a default here.
     */
    public final void initDefaults() {
        markFlagged();
    }

    /**
     * Switching to a gradient resets colorIndex to -3, the value the constructors use when no
     * index is given, and sets lastValue to 154.
     */
    public final void setGradient(Gradient gradient) {
        this.gradient = gradient;
        colorIndex = -3;
        lastValue = 154;
    }

    public final int getLastValue() {
        return lastValue;
    }

    public final Gradient getGradient() {
        return gradient;
    }

    public final int getColorIndex() {
        return colorIndex;
    }

    public final String getText() {
        return text;
    }

    public final float getSize() {
        return size;
    }

    public final int getState() {
        return state;
    }

    public final Gradient getSecondaryGradient() {
        return secondaryGradient;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final String getFontStyle() {
        return fontStyle;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isHidden() {
        return hidden;
    }
}
