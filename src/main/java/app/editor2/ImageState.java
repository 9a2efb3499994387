/*
 * Holds a bitmap plus an x,y position, and its constructor copies the position from another
 * ImageState, which therefore must not be null.
 */
package app.editor2;

import android.graphics.Bitmap;

public final class ImageState {
    public Bitmap bitmap;
    public int posX;
    public int posY;

    public ImageState(Bitmap bitmap, ImageState imageStat) {
        this.bitmap = bitmap;
        this.posX = imageStat.posX;
        this.posY = imageStat.posY;
    }
}
