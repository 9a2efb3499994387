/*
 * Serializable state of an editing session: layer lists, background, undo history, and one pending
 * image or gradient waiting to be applied. The pending image is set through setPendingImage or
 * setImage, which also record its pixel size. clearPending and recyclePending both drop the
 * pending values and reset selectedIndex to -2. Only recyclePending also recycles the bitmap, and
 * only clearPending empties the undo stack.
 */
package app.editor2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import types.EditAction;
import app.sticker.Layer;
import app.ui.LayerLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class EditorState implements Serializable {
    public String caption;
    public Dimensions selection;
    public String name;
    public EffectState layer;
    public List<CutItem> layers;
    public int selectedIndex;
    public Gradient pendingGradient;
    public int cursor;
    public Pair<Uri, Bitmap> pendingImage;
    public int index;
    public LayerLoader.ColorItem shapeConfig;
    public ColorAdjustments history;
    public int rotation;
    public final Stack<Pair<Layer, EditAction>> undoStack;
    public ColorGradient background;
    public boolean dirty;
    public ArrayList items;
    public int imageHeight;
    public int imageWidth;

    {
        history = new ColorAdjustments();
        layers = new ArrayList();
        items = new ArrayList();
        // -2 is the starting selectedIndex, the same value that clearPending and recyclePending
        // restore.
        selectedIndex = -2;
        undoStack = new Stack<>();
    }

    public final void clearPending() {
        pendingImage = null;
        pendingGradient = null;
        Stack<Pair<Layer, EditAction>> stack = this.undoStack;
        if (stack != null) {
            // Only clearPending discards undo history; recyclePending leaves the stack as it is.
            stack.clear();
        }
        selectedIndex = -2;
    }

    public final void recyclePending() {
        Pair<Uri, Bitmap> pending = this.pendingImage;
        if (pending != null) {
            Object obj = pending.second;
            // Only a present bitmap that is not yet recycled gets recycled; the pending pair is
            // dropped either way, so a second call finds nothing.
            if (obj != null && !((Bitmap) obj).isRecycled()) {
                this.pendingImage.second.recycle();
            }
        }
        this.pendingGradient = null;
        this.pendingImage = null;
        this.selectedIndex = -2;
    }

    public final Stack<Pair<Layer, EditAction>> getUndoStack() {
        return this.undoStack;
    }

    /**
     * A null bitmap is ignored and the previous pending image stays. Both imageWidth and
     * imageHeight are updated.
     */
    public final void setPendingImage(Bitmap bitmap, Uri uri) {
        if (bitmap == null) {
            return;
        }
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        this.pendingImage = new Pair<>(uri, bitmap);
    }

    /** setPendingImage under the image loaders' name. */
    public final void setImage(Bitmap bitmap, Uri uri) {
        setPendingImage(bitmap, uri);
    }
}
