/*
 * Serializable record of one cut-out action. Its four ints are stored as given, and what they mean
 * depends on id.
 */
package app.editor2;

import java.io.Serializable;

/**
 * One recorded cut-out action (CutView.getActionList): id is the action's kind; a manual clear keeps
 * its stroke count in x, an automatic clear its two colours in y and scale.
 */
public class StickerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int x;
    public int y;
    public int scale;

    public StickerItem(int id, int x, int y, int scale) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
