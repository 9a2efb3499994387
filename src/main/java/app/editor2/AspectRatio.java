/*
 * Each constant stores its ratio as width x to height y; FREE's 0:0 has to be handled before
 * dividing by y.
 */
package app.editor2;

/** A crop or canvas aspect ratio, x:y (FREE has none). */
public enum AspectRatio {
    FREE(0, 0),
    SQUARE(1, 1),
    SOCIAL_PORTRAIT(4, 5),
    /**
     * 16:9 is landscape (1280 x 720), while SOCIAL_STORY turns the same numbers portrait.
     */
    YOUTUBE_THUMBNAIL(16, 9),
    SOCIAL_STORY(9, 16),
    PINTEREST(2, 3),
    TWITTER_HEADER(3, 1);

    public final int x;
    public final int y;

    AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
