/*
 * Draws a circular plus button from a square bitmap that is rendered at construction and sized
 * from the scene, placed through the inherited drawMatrix. setColor repaints that bitmap,
 * getX/getY derive the button centre from the first mapped corner, and resetPosition centres it on
 * the picture. The button also carries a colour, callback, target layer and mode that its
 * accessors return unchanged.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import types.ShadowMode;
import app.ui.Callback;

public final class PlusButton extends Layer {
	public Paint paint;
	public Bitmap bitmap;
	public final float centerX;
	public final float centerY;
	public final float outerRadius;
	public final float strokeWidth;
	public final float innerRadius;
	public final float borderWidth;
	public final float plusTextWidth;
	public int color;

	public ShadowMode listener;
	public Callback callback;
	public Layer overlay;

    public PlusButton(app.drawable.Layer scene, int wb, int hb) {
		super(scene, wb, hb);
		cached = false;
		selectable = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		 // The button is a square 55% of the smaller scene side; a 1000x800 scene gives 440 px,
		 // centre 220, ring radius 154 with stroke 57.2, border radius 211.2 with stroke 8.8, and
		 // text size 154.
		 int w = (int) (Math.min(hb, wb) * 0.55f);
		bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

		centerX = bitmap.getWidth() * 0.5f;
		centerY = bitmap.getHeight() * 0.5f;

		outerRadius = bitmap.getWidth() * 0.35f;
		strokeWidth = bitmap.getWidth() * 0.13f;
		innerRadius = bitmap.getWidth() * 0.48f;
		borderWidth = bitmap.getWidth() * 0.02f;

		paint.setTextSize(bitmap.getWidth() * 0.35f);
		plusTextWidth = paint.measureText("+");

		setColor(Color.WHITE);

		scale = 1;

		float w2 = bitmap.getWidth();
		float h2 = bitmap.getHeight();

		corners[0] = 0;
		corners[1] = 0;
		corners[2] = w2;
		corners[3] = 0;
		corners[4] = w2;
		corners[5] = h2;
		corners[6] = 0;
		corners[7] = h2;
		corners[8] = 0;
		corners[9] = 0;
	}

	/**
	 * Paints onto the existing bitmap without clearing it: the ring in the given colour, then a
	 * #424242 border circle and a filled plus sign, both grey because the paint colour is not set
	 * back.
	 */
	public final void setColor(int color) {
		this.color = color;

		Canvas c = new Canvas(bitmap);

		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		c.drawCircle(centerX, centerY, outerRadius, paint);

		paint.setColor(Color.parseColor("#424242"));
		paint.setStrokeWidth(borderWidth);
		c.drawCircle(centerX, centerY, innerRadius, paint);

		paint.setStyle(Paint.Style.FILL);
		c.drawText("+", centerX - plusTextWidth * 0.5f, centerY + plusTextWidth * 0.5f, paint);
	}

	@Override
	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final Bitmap getSourceBitmap() {
		return null;
	}

	@Override
	public final void release() {
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		paint = null;
		bitmap = null;
	}

	 @Override
	public final void draw(Canvas canvas, Paint paint) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, drawMatrix, paint);
		}
	}

	/**
	 * Adds half the bitmap width to the first mapped corner to give the centre; if the bitmap is
	 * null after release, the exception is caught and 0 is returned.
	 */
	public final int getX() {
		try {
			return (int) (mappedPoints[0] + bitmap.getWidth() * 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public final int getY() {
		try {
			return (int) (mappedPoints[1] + bitmap.getHeight() * 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	 @Override
	public final int getHeight() {
		if (bitmap == null) {
			return 1;
		}
		return bitmap.getHeight();
	}

	 @Override
	public final int getWidth() {
		if (bitmap == null) {
			return 1;
		}
		return bitmap.getWidth();
	}
	
	/**
	 * Half the button width: the distance from its centre (getX) to its side.
	 */
	public final int getWidth2() {
		return getWidth() / 2;
	}

	/**
	 * The picker waits to be committed while it is shown; its colour, callback and target layer
	 * are the picked colour and where it goes (colour -11: outside the canvas).
	 */
	public final boolean isPending() {
		return visible;
	}

	/**
	 * Like getColor it returns color; getItem and getCallback, getTargetLayer and getOverlay, and
	 * getMode and getListener likewise return the same fields in pairs.
	 */
	public final int getTargetIndex() {
		return color;
	}

	public final Callback getItem() {
		return callback;
	}

	public final Layer getTargetLayer() {
		return overlay;
	}

	/** Which colour of the target layer the picked colour goes to. */
	public final ShadowMode getMode() {
		return listener;
	}

	public final int getColor() {
		return color;
	}

	public final Callback getCallback() {
		return callback;
	}

	public final Layer getOverlay() {
		return overlay;
	}

	public final ShadowMode getListener() {
		return listener;
	}

	/** Puts the marker back in the middle of the picture. */
	public final void resetPosition() {
		// Translation is stored as a fraction of the canvas: a canvas 1000 wide with a 440 px
		// button gives (1000-440)*0.5/1000 = 0.28, and updateBounds then refreshes from the new
		// model.
		model.translateX = (canvasWidth - bitmap.getWidth()) * 0.5f / canvasWidth;
		model.translateY = (canvasHeight - bitmap.getHeight()) * 0.5f / canvasHeight;
		updateBounds();
	}
}
