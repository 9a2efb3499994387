/*
 * Serializable rectangle with an int page, whose edges can be stored as fractions of a page size.
 */
package app.editor2;

import android.graphics.RectF;

import java.io.Serializable;

public final class NormalizedRect implements Serializable {

    public float bottom;
    public float right;
    public float left;
    public float top;
    public int page;

    public NormalizedRect() {
    }

    public NormalizedRect(float f, float f2, float f3, float f4, int i) {
        this.left = f;
        this.top = f2;
        this.right = f3;
        this.bottom = f4;
        this.page = i;
    }

    /**
     * Divides left and right by i2 and top and bottom by i3: RectF(50,20,150,80) on a 200 by 100
     * page gives 0.25, 0.2, 0.75 and 0.8. A zero size yields infinite or NaN edges under float
     * division.
     */
    public NormalizedRect(RectF rectF, int i, int i2, int i3) {
        this.left = rectF.left / i2;
        this.top = rectF.top / i3;
        this.right = rectF.right / i2;
        this.bottom = rectF.bottom / i3;
        this.page = i;
    }

    public final NormalizedRect copy() {
        // All fields are primitives, so this copy shares nothing with the original.
        return new NormalizedRect(this.left, this.top, this.right, this.bottom, this.page);
    }

    public final float getBottom() {
        return this.bottom;
    }

    /**
     * page holds the oval colour when the rect marks a coloured oval over the text.
     */
    public final int getColor() {
        // Returns the same int as getPage.
        return page;
    }

    public final int getPage() {
        return this.page;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getTop() {
        return this.top;
    }
}
