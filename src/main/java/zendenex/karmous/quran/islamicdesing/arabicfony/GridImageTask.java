package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.editor.ImageListFragment;
import app.editor2.PaintStyle;
import app.sticker.BitmapSticker;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/**
 * Adds the image at position of the open ImageListFragment as an image sticker at a random
 * position of the canvas.
 */
public final class GridImageTask implements Runnable {
    public final StickerCreatorListener owner;
    public final int position;

    public GridImageTask(StickerCreatorListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        MotionView view = owner.activity.motionView;
        ImageListFragment list = ImageListFragment.instance;
        if (view == null || list == null || list.images == null || position < 0 || position >= list.images.size()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(owner.activity.getResources(), list.images.get(position));
        if (bitmap == null) {
            return;
        }
        BitmapSticker sticker = new BitmapSticker(new app.drawable.Layer(), bitmap, view.getmWidth(), view.getmHeight(), 0, new PaintStyle());
        view.addEntityAtRandomPosition(sticker);
    }
}
