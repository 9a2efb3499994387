/*
 * A texture brush that stamps its bitmap in the bitmap's own colours rather than tinting it with
 * the paint colour.
 */
package texture;

import android.graphics.Bitmap;

/**
 * A texture brush whose bitmap is a picture stamped in its own colours.
 */
public class StampBrush extends TextureBrush {

    public StampBrush(Bitmap texture, int minSize, int maxSize, float spacing, float scatter) {
        super(texture, minSize, maxSize, spacing, scatter);
        // Turns on own colours, so the paint colour does not tint the stamp.
        this.useOwnColors = true;
    }
}
