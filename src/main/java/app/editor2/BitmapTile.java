/*
 * Holds a bitmap with a fixed id and a mutable bounds rectangle that starts as an empty RectF.
 */
package app.editor2;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class BitmapTile {
    public final int id;
    public RectF bounds;
    public Bitmap bitmap;

    public BitmapTile(int i, Bitmap bitmap) {
        this.id = i;
        this.bounds = new RectF();
        this.bitmap = bitmap;
    }
}
