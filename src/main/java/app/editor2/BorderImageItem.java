/*
 * A plain pair of ints: id selects the border type, and image is the drawable shown for it.
 */
package app.editor2;

/**
 * One border image of the image border panel: the border type id and its preview drawable.
 */
public class BorderImageItem {
    public int id;
    public int image;

    public BorderImageItem(int id, int image) {
        this.id = id;
        this.image = image;
    }
}
