/*
 * A serializable icon-and-label entry whose three constructors differ in what they leave at its
 * defaults.
 */
package app.editor2;

import java.io.Serializable;

/**
 * One icon of a "follow us" text layer: the icon's code in the icon font (text), its colour, and the
 * label written beside it with its colour.
 */
public class Cue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public int iconColor;
    public String label = "";
    public int labelColor = 0xFF000000;

    public Cue(String text) {
        // The icon colour defaults to opaque black 0xFF000000, the label stays empty and
        // labelColor stays black.
        this(text, 0xFF000000);
    }

    public Cue(String text, int iconColor) {
        this.text = text;
        this.iconColor = iconColor;
    }

    /**
     * The arguments run colours first and text last, the reverse of the other constructors:
     * Cue(c1, c2, "x", "y") has icon text "y" and label "x".
     */
    public Cue(int iconColor, int labelColor, String label, String text) {
        this.iconColor = iconColor;
        this.labelColor = labelColor;
        this.label = label;
        this.text = text;
    }

    public final String getIcon() {
        return text;
    }

    public final int getIconColor() {
        return iconColor;
    }

    public final String getLabel() {
        return label;
    }

    public final int getLabelColor() {
        return labelColor;
    }
}
