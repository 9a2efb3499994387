/*
 * A plain serializable record of a design in which only items and cachedBitmap have behaviour of
 * their own. Java deserialisation restores fields from the stream without running field
 * initialisers, so items can come back null, which addItem handles. cachedBitmap is transient and
 * is always null after reading.
 */
package app.editor2;

import android.graphics.Bitmap;

import app.ui.LayerItem;
import app.ui.LayerLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A design as it is saved (Java-serialised by StorageUtil under "current_work", "change_bg" or a work's
 * key) and handed between the editor and the tool screens. Each datum has one field, named as in
 * EditorState where EditorState has it.
 */
public class CutOutState implements Serializable {
    /**
     * Keeps saved designs matching this class under Java serialisation.
     */
    private static final long serialVersionUID = 1L;

    /** The work's name, as the saved-works lists show it (null for a draft). */
    public String name;
    /** When it was last saved, as shown in the saved-works list, and its status line. */
    public String lastEdit;
    public String statusText;
    /** The exported picture (its FileProvider uri), which the saved-works lists show and share. */
    public String thumbUri;

    /** The background image as it is now (after crop, filter, cut-out...), and the image it came from. */
    public String imageUri;
    public String caption;

    /** The canvas size kind (0 = the image's own size, 23 = custom, else a preset). */
    public int cursor;
    /** The size of the background image (kind 0). */
    public Dimensions selection;
    /** The custom canvas size (kind 23). */
    public int width;
    public int height;

    /** The background colour (0 or 0xFFFFFF transparent, -2 an image) or gradient. */
    public int selectedIndex;
    public Gradient pendingGradient;
    public ColorGradient background;
    /** The background's colour adjustments, cut-out strokes and shape mask. */
    public ColorAdjustments history;
    public List<CutItem> layers;
    public LayerLoader.ColorItem shapeConfig;
    /** The canvas effect and the design frame. */
    public EffectState layer;
    public LayerLoader.LayerSnapshot snapshot;

    /** The layers of the design, bottom first. */
    public ArrayList<LayerItem> items = new ArrayList<>();
    public boolean dirty;

    /** A decoded copy of the background kept while a tool screen is open; never saved. */
    public transient Bitmap cachedBitmap;

    public final void addItem(LayerItem item) {
        // Recreates the list when it is null before adding; the new layer goes last, on top of the
        // others.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public final void setSelection(Dimensions selection) {
        this.selection = selection;
    }
}
