/*
 * Represents a selectable layer that draws nothing and owns no bitmap, holding only an outline and
 * a list of child layers. Its reported size comes from the width and height fields, which are
 * separate from the outline corners that setSize writes; the bounds getters read the inherited
 * mappedPoints.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;


public final class PlaceholderItem extends Layer {

    public final ArrayList<Layer> items;
    /**
     * Both start at 1, so a new placeholder reports a 1x1 size rather than zero.
     */
    public int width = 1;
    public int height = 1;
    public boolean enabled;
    public int tag = -1;

	public PlaceholderItem(app.drawable.Layer scene, int wb, int hb) {
		super(scene, wb, hb);
		this.scale = 1;
		this.placeholder = true;
		this.selectable = true;
		this.cached = false;
		items = new ArrayList();
	}

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Ten floats make a closed five-point outline, the four corners clockwise from the origin and
     * then the origin again; 100x50 gives (0,0),(100,0),(100,50),(0,50),(0,0).
     */
    public final void setSize(float wb, float hb) {
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = wb;
		corners[3] = 0;
		corners[4] = wb;
		corners[5] = hb;
		corners[6] = 0;
		corners[7] = hb;
		corners[8] = 0;
		corners[9] = 0;
	}
	
	/**
	 * While a rectangle is being drawn (active, nothing gathered yet) it follows the finger:
	 * left and top are its width and height from the origin.
	 */
	public int left;
	public int top;

	public final boolean isPending() {
		return active;
	}

	public final boolean hasChildren() {
		return !items.isEmpty();
	}

	/**
	 * Keeps left and the reported width in step; setTop does the same for top and height.
	 */
	public final void setLeft(int wb) {
		this.left = wb;
		setWidth(wb);
	}

	public final void setTop(int hb) {
		this.top = hb;
		setHeight(hb);
	}

	/**
	 * Changes only the outline, not the width and height that getWidth and getHeight return.
	 */
	public final void setPosition(int wb, int hb) {
		setSize(wb, hb);
	}

	public final void setWidth(int wb) {
		this.width = wb;
	}
	public final void setHeight(int hb) {
		this.height = hb;
	}
	
	/**
	 * Each axis compares just two mapped points: x of the first and second corner, y of the first
	 * and third.
	 */
	public final float getMaxX() {
		return Math.max(mappedPoints[0], mappedPoints[2]);
	}
	public final float getMinX() {
		return Math.min(mappedPoints[0], mappedPoints[2]);
	}
	public final float getMinY() {
		return Math.min(mappedPoints[1], mappedPoints[5]);
	}
	public final float getMaxY() {
		return Math.max(mappedPoints[1], mappedPoints[5]);
	}

	@Override
	public final Bitmap getBitmap() {
		return null;
	}

	@Override
	public final Bitmap getSourceBitmap() {
		return null;
	}

	@Override
	public final void release() {
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
	}

	@Override
	public final int getHeight() {
		return height;
	}

	@Override
	public final int getWidth() {
		return width;
	}
}
