/*
 * Clones an image layer into a new ShadowItem on the studio's motion view and makes the clone the
 * selected entity. The entity, source bitmap and content bitmap are each copied, so later edits to
 * the clone leave the original alone. The clone starts at the original's position because the
 * constructor sets both offsets to zero. After attaching the clone, run() moves the view's
 * selection to it and notifies the listener.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.editor2.LayerState;
import app.editor2.ImageState;
import app.sticker.ShadowItem;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

public final class CloneLayerRunnable implements Runnable {
    public final StudioRefHolder owner;
    public final ShadowItem layer;
    public final float dx;
    public final float dy;

    public CloneLayerRunnable(StudioRefHolder studioRefHolder, ShadowItem shadowItem) {
        this.owner = studioRefHolder;
        this.layer = shadowItem;
        this.dx = 0.0f;
        this.dy = 0.0f;
    }

    @Override
    public final void run() {
        app.drawable.Layer copy = this.layer.entity.copy();
        copy.translateY = this.layer.entity.translateY + this.dx;
        copy.translateX = this.layer.entity.translateX + this.dy;
        MotionView motionView;
        ShadowItem copyBitmap = this.layer;
        // Copies are made as mutable ARGB_8888 bitmaps so the clone can be drawn on independently.
        Bitmap copy2 = this.layer.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        motionView = this.owner.activity.motionView;
        ShadowItem shadowItem = new ShadowItem(copyBitmap.contentBitmap.copy(Bitmap.Config.ARGB_8888, true), copy, new ImageState(copy2, this.layer.position), this.owner.activity.motionView.getmWidth(), this.owner.activity.motionView.getmHeight(), this.layer.gradient);
        shadowItem.setPaint(motionView.paint2);
        motionView.attachEntity(shadowItem);
        if (shadowItem != motionView.selectedEntity) {
            if (motionView.selectedEntity != null) {
                motionView.selectedEntity.selected = false;
            }
            shadowItem.selected = true;
            motionView.selectedEntity = shadowItem;
            motionView.invalidate();
        }
        // The listener is cast to SelectionListener2, so a listener of any other type would throw
        // here.
        if (motionView.listener != null) {
            ((SelectionListener2) motionView.listener).onEntitySelected(false);
        }
    }
}
