/*
 * Loads a drawable resource as a bitmap sized to the editor view and adds it as a tinted bitmap
 * sticker at a random position. The fill color is the bitmap's center pixel. When that pixel
 * matches one of the activity's two default colors and the background is light, black is used
 * instead. A fully transparent center is replaced by a fixed fallback color.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.drawable.Layer;

import app.editor2.GradientHolder;
import app.editor2.PaintStyle;

import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;

import app.sticker.BitmapSticker;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

public final class BackgroundLoadTask implements Runnable {

    public final StickerCreatorListener owner;
    /**
     * Resource index, passed both to the loader and to the sticker.
     */
    public final int index;

    public BackgroundLoadTask(StickerCreatorListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {

        // Multiplying by 1.0f leaves the size unchanged, so the bitmap is requested at the full
        // view size.
        int width = (int) (owner.activity.motionView.getmWidth() * 1.0f);
        int height = (int) (owner.activity.motionView.getmHeight() * 1.0f);

        BitmapLoader.loadResourceBitmapAsync(owner.activity, width, height, index, new BitmapLoader.BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                // A failed load produces no sticker and reports no error.
                if (bitmap == null) {
                    return;
                }

                try {
                    int fillColor = bitmap.getPixel((bitmap.getWidth() / 2), (bitmap.getHeight() / 2));

                    // Only the two default colors are adjusted; any other center color is used as
                    // the fill as it is.
                    if (fillColor == owner.activity.defaultColorA || fillColor == owner.activity.defaultColorB) {

                        int textColor;
                        // The background color comes, in order, from the template background's
                        // first gradient color or its solid color, then the copy bitmap's center
                        // pixel, then selectedIndex.
                        if (owner.activity.motionView.getSelectedTemplate().background != null)
                            textColor = owner.activity.motionView.getSelectedTemplate().background.gradient != null ?
                                    Color.parseColor(owner.activity.motionView.getSelectedTemplate().background.gradient.getFirstColor()) :
                                    owner.activity.motionView.getSelectedTemplate().background.color;
                        else if (owner.activity.motionView.getmCopyBitmap() != null)
                            textColor = owner.activity.motionView.getmCopyBitmap().getPixel(owner.activity.motionView.getmCopyBitmap().getWidth() / 2, owner.activity.motionView.getmCopyBitmap().getHeight() / 2);
                        else
                            textColor = owner.activity.motionView.getSelectedTemplate().selectedIndex;

                        int red = (textColor >> 16) & 0xFF;

                        // A red channel above 95 counts as a light background and switches the
                        // fill to black; otherwise the default color stays.
                        if (red > 95) {
                            fillColor = Color.BLACK;
                        }
                    }

                    // Color.TRANSPARENT is 0, so only a center pixel with zero alpha and zero
                    // color channels is replaced.
                    if (fillColor == Color.TRANSPARENT) {
                        fillColor = 0xff22201e;
                    }

                    PaintStyle paintStyle = new PaintStyle();
                    paintStyle.fill = new GradientHolder(AppUtils.toHexString(fillColor));

                    Layer layer = new Layer();
                    // The sticker starts at 40% scale on both axes.
                    layer.scaleY = layer.scaleX = 0.4f;

                    BitmapSticker sticker = new BitmapSticker(layer, bitmap, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight(), index, paintStyle);
                    owner.activity.motionView.addEntityAtRandomPosition(sticker);
                } catch (OutOfMemoryError e) {
                    // Running out of memory while building the sticker drops it; the error is
                    // printed and nothing is added.
                    e.printStackTrace();
                }

            }
        });
    }
}
