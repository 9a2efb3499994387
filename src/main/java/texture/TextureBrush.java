/*
 * A brush that stamps a bitmap along the stroke: spacing and scatter are fractions of the current
 * size, and the paint filters the bitmap when it is scaled.
 */
package texture;

import android.graphics.Bitmap;

import brush.BaseBrush;

/**
 * Stamps a texture bitmap along the stroke, every spacing x size pixels, each stamp moved off the
 * line by up to scatter x size. useOwnColors keeps the bitmap's colours instead of tinting it.
 */
public class TextureBrush extends BaseBrush {
    public Bitmap texture;
    /**
     * A fraction of size; getStep turns it into pixels.
     */
    public float spacing;
    /**
     * Also a fraction of size, setting how far a stamp can move off the line.
     */
    public float scatter;
    public boolean useOwnColors;

    public TextureBrush(Bitmap texture, int minSize, int maxSize, float spacing, float scatter) {
        super(minSize, maxSize);
        this.texture = texture;
        this.spacing = spacing;
        this.scatter = scatter;
        // Bitmap filtering smooths the texture when stamps are scaled to sizes other than the
        // bitmap's own.
        paint.setFilterBitmap(true);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        paint.setAlpha((int) (alpha * 255));
    }

    /**
     * Distance in pixels between two stamps at the current size, at least one pixel.
     */
    public float getStep() {
        // Spacing 0.25 at size 20 gives 5 px; at size 2 it would give 0.5, so the 1 px floor
        // applies.
        return Math.max(spacing * size, 1.0f);
    }

    /**
     * Frees the bitmap's pixels and drops the reference; a second call finds texture null and does
     * nothing, and the brush has no texture afterwards.
     */
    public void release() {
        if (texture != null && !texture.isRecycled()) {
            texture.recycle();
        }
        texture = null;
    }
}
