/*
 * A serializable triple of width, height and image uri, set by the constructor and then read or
 * changed through public fields.
 */
package app.editor2;

import java.io.Serializable;

/** A picture's size and where it is (the "img" extra, a design's original size). */
public class Dimensions implements Serializable {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;
    public String imageUri;

    public Dimensions(int width, int height, String imageUri) {
        this.width = width;
        this.height = height;
        this.imageUri = imageUri;
    }
}
