/*
 * Builds a text drawable for a text model from StickerCreatorListener and adds it at a random
 * position in the motion view. The drawable is sized to the view's width and height.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;

public final class StickerAddRunnable implements Runnable {
    public final StickerCreatorListener owner;
    public final MediaLayer sticker;

    public StickerAddRunnable(StickerCreatorListener owner, MediaLayer sticker) {
        this.owner = owner;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        NewStudioActivity activity = owner.activity;
        StyledTextDrawable gifeditor = new StyledTextDrawable(sticker, activity.fontProvider, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight());
        // Text wider than half the view gets a fixed text size of 0.081223816 instead of the 0.3
        // set by StickerCreatorListener.
        if (gifeditor.measureTextWidth(sticker) > ((float) owner.activity.motionView.getmWidth()) * 0.5f) {
            ((MediaLayer) gifeditor.model).style.textSize = 0.081223816f;
        }
        // Rebuilt after any size change so the bitmap matches the final style.
        gifeditor.recreateBitmap();
        owner.activity.motionView.addEntityAtRandomPosition(gifeditor);
    }
}
