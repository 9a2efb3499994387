/*
 * Renders a layer's source into one bitmap, adding a shadow around it when layer.shadow is set and
 * tinting it with a two-colour gradient when one is given, then draws that bitmap through the
 * inherited drawMatrix. buildShadow, run from the constructor, does the rendering. With a shadow
 * it enlarges the canvas by twice the radius and paints either a blurred gradient halo or, for
 * zero thickness, a gradient-filled enlarged copy of the source, then puts the content and the
 * source on top. Without one it copies the source. draw adds the content with its own matrix only
 * when there is no shadow.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import app.editor2.Gradient;
import app.editor2.ImageState;
import app.fragment.effects.ViewEffectUtils;
import app.ui.GradientFactory;

public final class ShadowItem extends Layer {

    public ImageState position;
    public Bitmap contentBitmap;
    public Bitmap sourceBitmap;
    public Paint paint;
	public Gradient gradient = null;
	public Bitmap shadowBitmap;
	public Matrix matrix;
	
	public ShadowItem(Bitmap contentBitmap, app.drawable.Layer scene, ImageState position, int w, int h, Gradient gradient) {
		super(scene, w, h);
		this.position = position;
		this.sourceBitmap = position.bitmap;
		this.paint = new Paint();
		this.scale = 1;
		this.matrix = new Matrix();
		this.contentBitmap = contentBitmap;
		// A null gradient leaves the source untinted; otherwise the item keeps the result of
		// gradient.copy() rather than the caller's object.
		if (gradient != null) {
			this.gradient = gradient.copy();
		}
		// Must run after the assignments above, since it reads contentBitmap, sourceBitmap,
		// position and gradient.
		buildShadow();
	}

	public final void buildShadow() {
		if (layer.shadow != null) {
			float radius;
			int skip = 0;
			// A zero thickness falls back to a scaled, gradient-filled outline instead of a blur
			if (layer.shadow.thickness == 0) {
				radius = baseSize * 0.08f;
				skip = 1;
			} else {
				radius = baseSize * layer.shadow.thickness;
			}
			// The canvas grows by the radius on each side: baseSize 1000 and thickness 0.02 give
			// radius 20, so 300x200 content needs 340x240; thickness 0 uses radius 80.
			int extra = (int) (2f * radius);
			Gradient grad = layer.shadow.fill;
			int newHeight = contentBitmap.getHeight() + extra;
			int newWidth = contentBitmap.getWidth() + extra;
			shadowBitmap = Bitmap.createBitmap(
					newWidth,
					newHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shadowBitmap);
			// Offsets that centre the source in the enlarged canvas; the content is drawn at the
			// same offset plus its own posX/posY.
			float left = (shadowBitmap.getWidth() - sourceBitmap.getWidth()) * 0.5f;
			float top = (shadowBitmap.getHeight() - sourceBitmap.getHeight()) * 0.5f;

			if(skip == 0) {
				Shader shader = GradientFactory.createTwoColorGradient(newWidth, newHeight, grad);
				paint.setShader(shader);
				Bitmap alpha = contentBitmap.extractAlpha();
				// OUTER blur paints only outside the edge of the content's alpha, filled with the
				// two-colour shader, so the content area itself stays unshaded.
				paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
				canvas.drawBitmap(alpha, position.posX + left, position.posY + top, paint);
			} else {
				Bitmap bb = sourceBitmap;
				
				// The fallback outline is the source enlarged by 0.3 times the radius; radius 80
				// adds 24 px to each dimension before it is filled with the shadow gradient and
				// centred.
				bb = Bitmap.createScaledBitmap(bb
					, (int) (sourceBitmap.getWidth() + radius * 0.3f)
					, (int) (sourceBitmap.getHeight() + radius * 0.3f), true);
				
				paint.setMaskFilter(null);
				// SRC_IN keeps the gradient only where the scaled copy is opaque, so the outline
				// takes the source's shape in gradient colours.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				GradientDrawable gd;
				Canvas cc;
				Bitmap bg = Bitmap.createBitmap(bb.getWidth(), bb.getHeight(), Bitmap.Config.ARGB_8888);
				cc = new Canvas(bg);
				gd = new GradientDrawable();
				gd.setColors(new int[]{Color.parseColor(grad.getFirstColor()), Color.parseColor(grad.getSecondColor())});
				gd.setGradientType(grad.type);
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setOrientation(ViewEffectUtils.toGradientOrientation(grad.orientation));
				gd.setGradientRadius(grad.offset);
				gd.setBounds(0, 0, bg.getWidth(), bg.getHeight());
				gd.draw(cc);
				Canvas cv= new Canvas(bb);
				cv.drawBitmap(bg, 0, 0, paint);
				paint.setXfermode(null);
				canvas.drawBitmap(bb, 
						(newWidth-bb.getWidth())*0.5f, 
						(newHeight-bb.getHeight())*0.5f, 
						null);
			}
			// The content goes on top of the shadow, and the source (or its tinted copy) follows
			// at the centring offset.
			canvas.drawBitmap(contentBitmap, position.posX + left, position.posY + top, null);
			
			Bitmap bitmap;
			if (gradient != null) {
				bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

				// The paint is shared with the shadow pass, so the blur filter is cleared before
				// the tint.
				paint.setMaskFilter(null);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				GradientDrawable gd;
				Canvas cc;
				Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				cc = new Canvas(bg);
				gd = new GradientDrawable();
				gd.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
				gd.setGradientType(gradient.type);
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setOrientation(ViewEffectUtils.toGradientOrientation(gradient.orientation));
				gd.setGradientRadius(gradient.offset);
				gd.setBounds(0, 0, bg.getWidth(), bg.getHeight());
				gd.draw(cc);
				Canvas cv= new Canvas(bitmap);
				cv.drawBitmap(bg, 0, 0, paint);
				paint.setXfermode(null);
			} else {
				bitmap = sourceBitmap;
			}
			
			canvas.drawBitmap(bitmap, left, top, null);
		} else {
			// Without a shadow the bitmap is a mutable copy of the source, tinted in place when a
			// gradient is set.
			shadowBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

			if (gradient != null) {
				paint.setMaskFilter(null);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				GradientDrawable gd;
				Canvas cc;
				Bitmap bg = Bitmap.createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				cc = new Canvas(bg);
				gd = new GradientDrawable();
				gd.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
				gd.setGradientType(gradient.type);
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setOrientation(ViewEffectUtils.toGradientOrientation(gradient.orientation));
				gd.setGradientRadius(gradient.offset);
				gd.setBounds(0, 0, bg.getWidth(), bg.getHeight());
				gd.draw(cc);
				Canvas cv= new Canvas(shadowBitmap);
				cv.drawBitmap(bg, 0, 0, paint);
				paint.setXfermode(null);
			}
		}

		// The outline is sized from the built bitmap, including any shadow margin.
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = shadowBitmap.getWidth();
		corners[3] = 0;
		corners[4] = shadowBitmap.getWidth();
		corners[5] = shadowBitmap.getHeight();
		corners[6] = 0;
		corners[7] = shadowBitmap.getHeight();
		corners[8] = 0;
		corners[8] = 0;
	}

	@Override
	public final Bitmap getBitmap() {
		return null;
	}

	@Override
	public final void release() {
		// sourceBitmap was taken from position.bitmap, so the isRecycled checks skip a bitmap that
		// was already recycled here.
		if (position != null && position.bitmap != null && !position.bitmap.isRecycled()) {
			position.bitmap.recycle();
			position.bitmap = null;
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			contentBitmap.recycle();
		}
		if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
			shadowBitmap.recycle();
		}
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			contentBitmap.recycle();
		}

		contentBitmap = null;
		position = null;
		sourceBitmap = null;
		shadowBitmap = null;
		paint = null;
		matrix = null;
		gradient = null;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		int diff = 0;

		if (layer.shadow != null) {
			if (layer.shadow.thickness == 0) {
				diff = (int) (baseSize * 0.007f);
			} else {
				diff = (int) (layer.shadow.thickness * baseSize);
			}
		}

		// Without a shadow the content is drawn separately with the scene's transform
		if (layer.shadow == null) {
			// Matrix pre-operations apply to points in reverse order: the content is first scaled
			// by scale, then moved to posX/posY, rotated about its scaled centre, and finally
			// scaled and mirrored about that centre.
			matrix.reset();
			float sY = layer.scaleY;
			float sX = layer.scaleX;

			// The position is the layer translation times ratioX or ratioY, plus the content's own
			// offset.
			float posX = layer.translateX * ratioX + (position.posX + diff);
			float posY = layer.translateY * ratioY + (position.posY + diff);
			float rotation = layer.rotation;

			float rotX = posX + (contentBitmap.getWidth() * scale) * 0.5f;
			float rotY = posY + (contentBitmap.getHeight() * scale) * 0.5f;

			sX = layer.mirrorX ? sX * -1 : sX;
			sY = layer.mirrorY ? sY * -1 : sY;

			matrix.preScale(sX, sY, rotX, rotY);
			matrix.preRotate(rotation, rotX, rotY);
			matrix.preTranslate(posX, posY);
			matrix.preScale(scale, scale);
			
			canvas.drawBitmap(contentBitmap, matrix, paint);
		}
		
		// The built bitmap is drawn through drawMatrix whether or not there is a shadow.
		canvas.drawBitmap(shadowBitmap, drawMatrix, paint);
	}

	 @Override
	public final Bitmap getSourceBitmap() {
		return shadowBitmap;
	}

	@Override
	public final int getHeight() {
		return shadowBitmap.getHeight();
	}

	@Override
	public final app.drawable.Layer getScene() {
		return model;
	}

	 @Override
	public final int getWidth() {
		return shadowBitmap.getWidth();
	}
}
