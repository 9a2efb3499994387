/*
 * Loads a drawable resource as a bitmap at the editor view's size and adds it to the view at a
 * random position as a framed bitmap layer scaled to 40%. A null bitmap adds nothing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;

import app.drawable.Layer;

import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;

import app.sticker.FramedBitmapLayer;

import app.ui.BitmapLoader;

public final class PhotoLoadTask implements Runnable {

    public final StickerCreatorListener owner;
    public final int index;

    public PhotoLoadTask(StickerCreatorListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {

        int width = (int) (owner.activity.motionView.getmWidth() * 1.0f);
        int height = (int) (owner.activity.motionView.getmHeight() * 1.0f);

        // The sticker is built inside the callback, so run returns before anything is added; the
        // view size is read again when the bitmap arrives.
        BitmapLoader.loadResourceBitmapAsync(owner.activity, width, height, index, new BitmapLoader.BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }

                Layer layer = new Layer();
                layer.scaleY = layer.scaleX = 0.4f;

                FramedBitmapLayer sticker = new FramedBitmapLayer(layer, bitmap, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight(), index);
                owner.activity.motionView.addEntityAtRandomPosition(sticker);

            }
        });
    }
}
