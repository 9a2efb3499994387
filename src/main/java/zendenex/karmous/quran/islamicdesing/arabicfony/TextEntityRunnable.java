/*
 * Builds a styled text drawable for new media text and adds it to the motion view, then shows tool
 * 34. It is posted by TextChangeListener. The text is shrunk step by step until it fits within 85%
 * of the view's shorter side.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import app.ui.AppUtils;

public final class TextEntityRunnable implements Runnable {
    public final TextChangeListener owner;
    public final MediaLayer sticker;

    public TextEntityRunnable(TextChangeListener owner, MediaLayer sticker) {
        this.owner = owner;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        // Arabic text is marked as flipped before measuring, so the measured size uses the final
        // layout.
        if (AppUtils.containsArabic(sticker.text)) {

            sticker.flipped = true;
        }
        StyledTextDrawable textDrawable = new StyledTextDrawable(sticker, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight(), owner.activity.fontProvider, (Drawable) null);
        Point measureTextSize = textDrawable.measureTextSize(sticker);
        int i = measureTextSize.x;
        int i2 = measureTextSize.y;
        // For example, a 1080x1920 view gives a limit of (int)(1080 * 0.85) = 918.
        int min = (int) (((float) Math.min(owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight())) * 0.85f);
        // Shrink the text until it fits or cannot shrink any further
        while (true) {
            // The loop stops when both sides fit or when shrinkTextSize can no longer shrink the
            // text.
            if (i <= min && i2 <= min) {
                break;
            } else if (!((MediaLayer) textDrawable.model).style.shrinkTextSize()) {
                break;
            } else {
                Point measureTextSize2 = textDrawable.measureTextSize(sticker);
                i = measureTextSize2.x;
                i2 = measureTextSize2.y;
            }
        }
        // The bitmap is built only after the size is final.
        textDrawable.recreateBitmap();
        owner.activity.motionView.addEntity2(textDrawable);
        owner.activity.showTool(34);
    }
}
