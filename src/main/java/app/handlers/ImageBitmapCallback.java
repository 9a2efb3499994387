/*
 * Shows a bitmap in the given ImageView when BitmapLoader delivers it. A null bitmap is ignored,
 * so the view keeps its previous image.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ui.BitmapLoader;

public final class ImageBitmapCallback implements BitmapLoader.BitmapCallback {
    public final ImageView view;

    public ImageBitmapCallback(ImageView view) {
        this.view = view;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
