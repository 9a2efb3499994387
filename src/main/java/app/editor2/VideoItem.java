/*
 * Holds a tutorial video's id and, as an int, the drawable id shown as its thumbnail.
 */
package app.editor2;

/** A tutorial video: its video id and the drawable shown as its thumbnail. */
public class VideoItem {
    public final String url;
    public final int thumbnailUrl;

    public VideoItem(String url, int thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }
}
