package app.editor;

import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;

/**
 * Applies alpha to the fragment's item and re-renders it, then notifies the fragment's listener.
 * Only a BitmapSticker receives the alpha; the other types only re-render. The checks are
 * independent, so an item matching several types runs every matching step.
 */
public final class ShadowRefreshTask implements Runnable {
    public final OpacityFragment fragment;
    public final int alpha;

    public ShadowRefreshTask(OpacityFragment fragment, int i) {
        this.fragment = fragment;
        this.alpha = i;
    }

    @Override
    public final void run() {
        Layer layer = this.fragment.item;
        if (layer instanceof BitmapSticker) {
            BitmapSticker bmp = (BitmapSticker) layer;
            bmp.fillStyle.alpha = alpha;
            bmp.renderOutput();
        }
        if (this.fragment.item instanceof FramedBitmapLayer) {
            ((FramedBitmapLayer) this.fragment.item).renderLayers();
        }
        if (this.fragment.item instanceof StyledTextDrawable) {
            ((StyledTextDrawable) this.fragment.item).recreateBitmap();
        }
        if (this.fragment.item instanceof TextSticker) {
            ((TextSticker) this.fragment.item).refresh();
        }
        // The listener is notified on the UI thread, and only after all rendering above has
        // finished.
        this.fragment.i().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShadowRefreshTask.this.fragment.listener.onChanged();
            }
        });
    }
}
