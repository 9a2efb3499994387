/*
 * Drawable wrapper that reports the fixed intrinsic width and height given at construction instead
 * of the wrapped drawable's own. Drawing and all other calls still go to the wrapped drawable.
 */
package compat;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public final class SizedDrawable extends DrawableWrapper {
    public final int intrinsicHeight;
    public final int intrinsicWidth;

    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.intrinsicWidth = width;
        this.intrinsicHeight = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }
}
