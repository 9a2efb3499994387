/*
 * Posted by EditorCallbacks.placeLayer through the motion view, so run executes on the UI thread.
 * A StyledTextDrawable or a TextSticker is rebuilt from a copied model and copied bitmaps, placed
 * at x and y, and handed to addAndSelectEntity; the motion view's selection is then pushed to the
 * activity's selection listener.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Duplicates a layer and adds the copy to the motion view at the given position.
 */
public final class EntityCopyRunnable implements Runnable {
    public final EditorCallbacks editorCallbacks;
    public final Layer layer;
    public final float x;
    public final float y;

    public EntityCopyRunnable(EditorCallbacks editorCallbacks, Layer layer, float x, float y) {
        this.editorCallbacks = editorCallbacks;
        this.layer = layer;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        if (this.layer instanceof StyledTextDrawable) {
            StyledTextDrawable textDrawable = (StyledTextDrawable) this.layer;
            Bitmap bitmap = textDrawable.cachedBitmap;
            // The cached bitmap may be null; when present it is copied as a mutable bitmap with
            // the same config, so the copy has its own pixels.
            Bitmap copiedBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : null;
            MediaLayer mediaLayer = ((MediaLayer) textDrawable.model).copy();
            // Determine whether to use cached bitmap or create without it
            StyledTextDrawable copy;
            // The constructor is chosen by whether a bitmap copy exists, the four-argument form
            // being used when there is none.
            if (copiedBitmap == null) {
                copy = new StyledTextDrawable(mediaLayer, textDrawable.canvasWidth, textDrawable.canvasHeight, textDrawable.fontProvider);
            } else {
                copy = new StyledTextDrawable(mediaLayer, textDrawable.canvasWidth, textDrawable.canvasHeight, textDrawable.fontProvider, copiedBitmap);
            }
            ((MediaLayer) copy.model).sourceId = ((MediaLayer) textDrawable.model).id;
            mediaLayer.selectedIndex = ((MediaLayer) textDrawable.model).selectedIndex;
            Bitmap patternBmp = textDrawable.patternBitmap;
            copy.patternBitmap = patternBmp != null ? patternBmp.copy(patternBmp.getConfig(), true) : null;
            // The bitmap is rebuilt only once the pattern copy, sourceId and selectedIndex are in
            // place.
            copy.recreateBitmap();
            ((MediaLayer) copy.model).translateX = this.x;
            ((MediaLayer) copy.model).translateY = this.y;
            this.editorCallbacks.activity.motionView.addAndSelectEntity(copy);
        }

        if (this.layer instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) this.layer;
            // Unlike the text branch, the sticker bitmap is copied without a null check and always
            // as mutable ARGB_8888.
            Bitmap bitmap = textSticker.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            ShapeLayer shapeLayer = ((ShapeLayer) textSticker.model).copy();
            shapeLayer.translateX = ((ShapeLayer) textSticker.model).translateX + 0.1f;
            shapeLayer.translateY = ((ShapeLayer) textSticker.model).translateY + 0.08f;
            TextSticker sticker = new TextSticker(shapeLayer, textSticker.canvasWidth, textSticker.canvasHeight,
                    textSticker.fontProvider, bitmap, textSticker.icon.getCurrent());
            // Each span is passed through copy() into a new list, so the copy never shares the
            // list object with the original.
            ArrayList<LayerState> list = new ArrayList<>();
            Iterator<LayerState> iterator = textSticker.spans.iterator();
            while (iterator.hasNext()) {
                LayerState layerState = iterator.next();
                list.add(layerState.copy());
            }
            sticker.spans = list;
            ((ShapeLayer) sticker.model).translateX = this.x;
            ((ShapeLayer) sticker.model).translateY = this.y;
            this.editorCallbacks.activity.motionView.addAndSelectEntity(sticker);
        }

        // Runs for every layer type, after either branch, giving the motion view's current
        // selection to the activity's selection listener.
        NewStudioActivity activity = this.editorCallbacks.activity;
        activity.selectionListener.selectEntity(activity.motionView.getSelectedEntity());
    }
}
