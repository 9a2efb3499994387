package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;

import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import app.ui.AppUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FilterCutView;

/**
 * A layer that fills its bitmap with a gradient and XORs the source bitmap into it on every draw.
 */
public final class GradientItem extends Layer {
	public Bitmap source;
	public Bitmap bitmap;
	public Gradient gradient;
	public int alpha;
	public Paint xorPaint;

	public GradientItem(Bitmap source, app.drawable.Layer scene, int w, int h, Gradient gradient, int alpha) {
		super(scene, w, h);

		this.alpha = alpha;
		// The bitmap takes the scene size, not the source size. draw repaints all of it each time.
		bitmap = Bitmap.createBitmap(w, h, AppUtils.getDefaultBitmapConfig());
		xorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		this.gradient = gradient;
		this.scale = 1;
		this.source = source;

		setSize(source.getWidth(), source.getHeight());
	}

	/**
	 * The previous source is recycled, so callers must not keep using it. The new source must not
	 * be null.
	 */
	public final void setSource(Bitmap source, int alpha) {
		this.alpha = alpha;
		if (this.source != null && !this.source.isRecycled()) {
			this.source.recycle();
		}
		this.source = source;

		setSize(source.getWidth(), this.source.getHeight());
	}

	public final void setSize(float w, float h) {
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = w;
		corners[3] = 0;
		corners[4] = w;
		corners[5] = h;
		corners[6] = 0;
		corners[7] = h;
		corners[8] = 0;
		corners[9] = 0;
	}

	@Override
	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		if (source != null && !source.isRecycled()) {
			source.recycle();
		}

		bitmap = null;
		source = null;
		gradient = null;
		xorPaint = null;
	}

	 @Override
	public final void draw(Canvas canvas, Paint paint) {

		Bitmap bg = bitmap;
		Gradient grad = gradient;

		Canvas cc = new Canvas(bg);
		// The bitmap is cleared first, since the gradient may be translucent and would otherwise
		// blend with the last frame.
		cc.drawColor(0, PorterDuff.Mode.CLEAR);

		GradientDrawable gd = new GradientDrawable();
		// The first colour is listed twice, so it holds for the first half of the span. The blend
		// to the second colour happens over the remaining half.
		gd.setColors(new int[]{Color.parseColor(grad.getFirstColor()), Color.parseColor(grad.getFirstColor()), Color.parseColor(grad.getSecondColor())});
		gd.setAlpha(grad.alpha);
		gd.setGradientType(grad.type);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setOrientation(ViewEffectUtils.toGradientOrientation(grad.orientation));
		gd.setGradientRadius(grad.offset);
		gd.setBounds(0, 0, bg.getWidth(), bg.getHeight());
		gd.draw(cc);

		// The source is XOR-ed over the gradient; a translucent gradient gets the source drawn first
		Canvas c2 = new Canvas(bitmap);
		if (gradient.alpha < 255) {
			c2.drawBitmap(source, drawMatrix, null);
		}
		c2.drawBitmap(source, drawMatrix, xorPaint);

		// This is drawn at 0,0 because drawMatrix was already applied when the source was drawn
		// into the bitmap.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public final int getHeight() {
		// The size follows the source, not the bitmap. After release it reports 1.
		if (source != null) {
			return source.getHeight();
		} else {
			return 1;
		}
	}

	 @Override
	public final int getWidth() {
		if (source != null) {
			return source.getWidth();
		} else {
			return 1;
		}
	}

	@Override
	public final Bitmap getSourceBitmap() {
		return bitmap;
	}

	/**
	 * True while the scale handle of the filter view is dragged; finishTouch clears it.
	 */
	public boolean inDrag;
	/**
	 * The filter view the mask is shown in (MotionView layers use motionView instead).
	 */
	public FilterCutView filterCutView;

	public final void attachTo(FilterCutView view) {
		this.filterCutView = view;
	}

	/**
	 * The paint the filter view outlines the mask with.
	 */
	public final void setBorderPaint(Paint paint) {
		setPaint(paint);
	}

	/**
	 * Draws the mask with its current transform: the gestures change the model directly, so it is
	 * mapped again before each draw.
	 */
	public final void render(Canvas canvas, Paint paint) {
		updateBounds();
		dirty = false;
		draw(canvas, paint);
	}

	/**
	 * The mapped outline, in canvas pixels: the points the handles are drawn at.
	 */
	public final float[] getMatrix() {
		return getDrawingPoints();
	}

	public final void refreshBounds() {
		updateBounds();
	}

	public final void refreshMatrix() {
		updateMatrix();
	}

	/**
	 * Maps the mask again after its source or transform changed.
	 */
	public final void refresh() {
		updateBounds();
		dirty = false;
	}

	public final android.graphics.PointF getCenter() {
		return getCenterPoint();
	}

	/**
	 * Ends a touch on the mask: the handle drag stops and the outline is mapped again.
	 */
	public final void finishTouch() {
		inDrag = false;
		endGesture();
	}
}
