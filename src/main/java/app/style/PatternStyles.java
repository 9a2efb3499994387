/*
 * Maps a 1-based pattern style to a 0-based index by subtracting one, so style 0 gives -1.
 */
package app.style;

/**
 * The pattern styles of BackgroundItem (1 to 21) and the index PatternPainter switches on.
 */
public final class PatternStyles {

    private PatternStyles() {
    }

    /**
     * Style 1 is index 0 and so on, up to the pattern image (style 21), index 20; the repeated
     * text (style 11) is index 10.
     */
    public static int ordinal(int style) {
        return style - 1;
    }
}
