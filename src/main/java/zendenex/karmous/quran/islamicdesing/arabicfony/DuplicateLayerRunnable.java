/*
 * Duplicates a text layer on the studio's motion view at a given position and re-syncs the
 * selection UI. Only a TextLayer is copied: its entity is copied, and its rendered bitmap and
 * spare bitmap are copied when present. The copy is then refreshed with updateSafely(), added and
 * selected. For any other kind of layer, run() only re-syncs the selection listener with whatever
 * entity the view currently has selected.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.sticker.Layer;
import app.sticker.TextLayer;

public final class DuplicateLayerRunnable implements Runnable {
    public final FontSelectionListener owner;
    public final Layer layer;
    public final float dx;
    public final float dy;

    public DuplicateLayerRunnable(FontSelectionListener fontSelectionListener, Layer layer, float f, float f2) {
        this.owner = fontSelectionListener;
        this.layer = layer;
        this.dx = f;
        this.dy = f2;
    }

    @Override
    public final void run() {
        if (this.layer instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) this.layer;
            Bitmap bitmap;
            if (textLayer.bitmap != null) {
                bitmap = textLayer.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = null;
            }
            app.drawable.TextLayer entityCopy = ((app.drawable.TextLayer) textLayer.entity).copy();
            TextLayer textLayer2;
            if (bitmap == null) {
                // The constructor is chosen by whether a bitmap copy exists, so a null bitmap is
                // never passed to the five-argument form.
                textLayer2 = new TextLayer(entityCopy, textLayer.width, textLayer.height, textLayer.fontProvider);
            } else {
                textLayer2 = new TextLayer(entityCopy, textLayer.width, textLayer.height, textLayer.fontProvider, bitmap);
            }
            if (textLayer.spareBitmap != null) {
                bitmap = textLayer.spareBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = null;
            }
            textLayer2.spareBitmap = bitmap;
            textLayer2.updateSafely();
            ((app.drawable.TextLayer) textLayer2.entity).translateX = this.dx;
            ((app.drawable.TextLayer) textLayer2.entity).translateY = this.dy;
            // The copy's translation was just replaced by dx and dy, not offset by them, so
            // callers pass absolute coordinates.
            this.owner.activity.motionView.addAndSelectEntity(textLayer2);
        }
        this.owner.activity.selectionListener.selectEntity(this.owner.activity.motionView.getSelectedEntity());
    }
}
