/*
 * Adds a shifted copy of a layer to the MotionView and selects it.
 * EditorActionListener.moveElement posts this runnable to the view. Framed bitmap layers, bitmap
 * stickers and shape layers are copied. dx and dy become the copy's absolute translateX and
 * translateY; they are not added to the original's position.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.ShapeLayer;

public final class EntityLayerRunnable implements Runnable {
    public final EditorActionListener owner;
    public final Layer layer;
    public final float dx;
    public final float dy;

    public EntityLayerRunnable(EditorActionListener owner, Layer layer, float dx, float dy) {
        this.owner = owner;
        this.layer = layer;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void run() {
        // The three type checks are separate ifs, not else-ifs, and a layer of any other type adds
        // nothing. If copying runs out of memory, the error is swallowed and no copy is added.
        try {
            if ((layer instanceof FramedBitmapLayer)) {
                Layer copy = ((FramedBitmapLayer) layer).duplicate();
                copy.model.translateX = dx;
                copy.model.translateY = dy;
                owner.activity.motionView.addAndSelectEntity(copy);
            }
            if ((layer instanceof BitmapSticker)) {
                Layer copy = ((BitmapSticker) layer).duplicate();
                copy.model.translateX = dx;
                copy.model.translateY = dy;
                owner.activity.motionView.addAndSelectEntity(copy);
            }
            if ((layer instanceof ShapeLayer)) {
                Layer copy = ((ShapeLayer) layer).copy();
                copy.model.translateX = dx;
                copy.model.translateY = dy;
                owner.activity.motionView.addAndSelectEntity(copy);
            }
        } catch (OutOfMemoryError ignored) {

        }
    }
}
