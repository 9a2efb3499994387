/*
 * A brush description whose short constructors fix the kind; every brush starts with spacing
 * DEFAULT_SPACING and scatter 0 unless these are changed after construction.
 */
package app.editor2;

/**
 * One brush of the brush panel: its preview drawable, kind (1 pen, 3 calligraphy, 4 texture, 5 eraser,
 * 6 stamp), stroke size range in px and, for texture and stamp brushes, the bitmap they paint with.
 */
public class BrushItem {
    public static final float DEFAULT_SPACING = 0.25f;

    public int image;
    public int type;
    public int minSize;
    public int maxSize;
    public Integer texture;
    public float spacing = DEFAULT_SPACING;
    public float scatter;

    /**
     * texture is an Integer so that brushes without a bitmap can pass null.
     */
    public BrushItem(int image, int type, int minSize, int maxSize, Integer texture) {
        this.image = image;
        this.type = type;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.texture = texture;
    }

    /** The calligraphy brush. */
    public BrushItem(int minSize, int maxSize) {
        this(0, 3, minSize, maxSize, null);
    }

    /** A bitmap brush: stamps its own drawable. */
    public BrushItem(int image, int minSize, int maxSize, int texture) {
        this(image, 6, minSize, maxSize, texture);
    }
}
