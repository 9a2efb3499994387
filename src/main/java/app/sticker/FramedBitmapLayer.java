/*
 * Builds a styled sticker bitmap from a source bitmap and draws it through the layer's matrix. The
 * optional steps are a transition overlay, a vertical tint fade, oval marks, rounded corners, a
 * styled frame, a stamped outline, an inner glow and an offset drop shadow. Each constructor
 * stores its inputs, calls renderLayers to build renderedBitmap, and then sizes the corner polygon
 * and renderWidth/renderHeight from that result; setSourceBitmap repeats this for a new source.
 * renderLayers may point sourceBitmap at intermediate results and restores the caller's bitmap at
 * the end, or in recoverRender on failure. draw applies pending scale and translate values only
 * after drawing, so they take effect on the next frame. duplicate copies bitmaps and style objects
 * into a new layer, and release recycles every bitmap held.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.drawable.Layer;
import app.drawable.Shadow;
import app.editor2.Border;
import app.editor2.ColorAdjustments;
import app.editor2.CutItem;
import app.editor2.Gradient;
import app.editor2.NormalizedRect;
import app.editor2.StickerItem;
import app.editor2.Transform;
import app.editor2.WeightedGradient;
import app.fragment.effects.ViewEffectUtils;
import app.ui.BitmapUtils;
import app.ui.GradientFactory;

/**
 * Most state is public and mutable; after changing frameStyle, shadow or the source, renderLayers
 * (or prepareOutline) must run again so renderedBitmap matches, while colorAdjustments is read at
 * draw time only.
 */
public final class FramedBitmapLayer extends app.sticker.Layer {
   /**
    * Only tintColor is read here, in draw, where it becomes a LightingColorFilter that multiplies
    * each channel by the tint's channel and adds 1.
    */
   public ColorAdjustments colorAdjustments;
   /**
    * Null, or a thickness of 0, means no frame; thickness is a fraction of minSide, e.g. 0.05 on a
    * 400 px short side gives a 20 px frame.
    */
   public Border frameStyle;
   /**
    * Not used in rendering here; duplicate carries it over to the copy.
    */
   public float extraScale;
   /**
    * Not used in rendering here; duplicate rebuilds each CutItem from its fields, and a null list
    * stays null in the copy.
    */
   public List<CutItem> shapes;
   /**
    * Like shapes: not rendered here, but copied element by element in duplicate, with null kept as
    * null.
    */
   public List<StickerItem> stickers;
   /**
    * Outline style: a weight above 0 turns the outline on, and weight times minSide is its width
    * in pixels; getOutlineStyle returns this same object.
    */
   public WeightedGradient shadow;
   /**
    * Result of renderLayers and the bitmap that draw paints; it is recycled at the start of each
    * re-render, and release sets it to null.
    */
   public Bitmap renderedBitmap;
   /**
    * Alpha-only bitmap taken from the rendered result, built only when the layer has an anchor;
    * draw paints it with a blurred shadow layer under the image.
    */
   public Bitmap shadowBitmap;
   /**
    * Input image, owned by this layer: release recycles it, so a caller must not keep using a
    * bitmap once it has been handed in here.
    */
   public Bitmap sourceBitmap;
   /**
    * Its x and y become layer.scaleX and scaleY at the end of the next draw that has a rendered
    * bitmap, and then it is cleared.
    */
   public PointF pendingPosition;
   /**
    * Created only when the layer has keyframes and set back to null when it has none; it uses
    * SRC_IN so ovals only color pixels that are already opaque.
    */
   public Paint ovalPaint;
   /**
    * renderHeight and renderWidth are set from renderedBitmap by the constructors and
    * setSourceBitmap only, not by renderLayers, and getOffsetX/Y centre the scaled image with
    * them.
    */
   public float renderHeight;
   public float renderWidth;
   /**
    * Shared by drawFrame, drawGradientMask and the drop-shadow step; its style, shader, alpha and
    * mask carry over between calls, so each step sets or clears what it needs. Flag 1 is
    * anti-aliasing.
    */
   public final Paint paint;
   /**
    * Shorter side of the source, measured whenever a source is set; frame thickness, outline width
    * and the outline branch's corner radius all scale with it.
    */
   public int minSide;
   /**
    * Stored and copied by duplicate; no rendering step here reads it.
    */
   public int variant;
   /**
    * sourceUri and secondaryUri are only stored and copied by duplicate; no rendering step here
    * reads them.
    */
   public Uri sourceUri;
   public Uri secondaryUri;
   /**
    * True for the two constructors that take a variant and false for the others; duplicate copies
    * it.
    */
   public boolean usesBitmapSource;
   /**
    * Its x and y become layer.translateX and translateY at the end of the next draw that has a
    * rendered bitmap, and then it is cleared.
    */
   public PointF pendingOffset;
   /**
    * The frame picture this image is set in; while its source is null the image is a plain one and
    * the image panel offers every styling tab.
    */
   public final Frame frame = new Frame();

   /**
    * Holds the frame picture's Uri; the frame field is final, so only source changes.
    */
   public static final class Frame {
      public Uri source;
   }

   /**
    * Builds a layer with no frame or outline style, so renderLayers takes the plain path unless
    * the layer's own shadow, tint or transition ask for more.
    */
   public FramedBitmapLayer(Bitmap sourceBitmap, Layer layer, int canvasWidth, int canvasHeight) {
      super(layer, canvasWidth, canvasHeight);
      this.secondaryUri = null;
      this.colorAdjustments = new ColorAdjustments();
      this.shapes = new ArrayList();
      this.stickers = new ArrayList();
      this.usesBitmapSource = false;
      this.sourceBitmap = sourceBitmap;
      this.paint = new Paint(1);
      this.paint.setDither(true);
      // The order matters: paint, sourceBitmap and minSide must all be set before renderLayers,
      // because it reads each of them.
      this.scale = 1.0F;
      this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
      // renderLayers also sets corners, but the next line overwrites them with a plain box from
      // (0,0); with a drop shadow this replaces the base-only polygon set by setCornerBounds.
      this.renderLayers();
      this.setCornerSize(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
      this.renderHeight = (float)this.renderedBitmap.getHeight();
      this.renderWidth = (float)this.renderedBitmap.getWidth();
   }

   /**
    * Same as the first constructor, but frameStyle and the outline shadow are set before
    * rendering, so they shape the first render; usesBitmapSource stays false.
    */
   public FramedBitmapLayer(Layer layer, Bitmap sourceBitmap, int canvasWidth, int canvasHeight, Uri sourceUri, WeightedGradient shadow, Border frameStyle) {
      super(layer, canvasWidth, canvasHeight);
      this.secondaryUri = null;
      this.colorAdjustments = new ColorAdjustments();
      this.shapes = new ArrayList();
      this.stickers = new ArrayList();
      this.frameStyle = frameStyle;
      this.sourceUri = sourceUri;
      this.shadow = shadow;
      this.usesBitmapSource = false;
      this.sourceBitmap = sourceBitmap;
      this.paint = new Paint(1);
      this.paint.setDither(true);
      this.scale = 1.0F;
      this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
      this.renderLayers();
      this.setCornerSize((float)this.renderedBitmap.getWidth(), (float)this.renderedBitmap.getHeight());
      this.renderHeight = (float)this.renderedBitmap.getHeight();
      this.renderWidth = (float)this.renderedBitmap.getWidth();
      // Reads the rendered size only, so it throws if rendering left renderedBitmap null.
      this.measureRender();
   }

   /**
    * Styled constructor for the variant form: frame and outline apply to the first render, and
    * usesBitmapSource is true.
    */
   public FramedBitmapLayer(Layer layer, Bitmap sourceBitmap, int canvasWidth, int canvasHeight, int variant, WeightedGradient shadow, Border frameStyle) {
      super(layer, canvasWidth, canvasHeight);
      this.secondaryUri = null;
      this.colorAdjustments = new ColorAdjustments();
      this.shapes = new ArrayList();
      this.stickers = new ArrayList();
      this.frameStyle = frameStyle;
      this.variant = variant;
      this.shadow = shadow;
      this.usesBitmapSource = true;
      this.sourceBitmap = sourceBitmap;
      this.paint = new Paint(1);
      this.paint.setDither(true);
      this.scale = 1.0F;
      this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
      this.renderLayers();
      this.setCornerSize(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
      this.renderHeight = (float)this.renderedBitmap.getHeight();
      this.renderWidth = (float)this.renderedBitmap.getWidth();
      this.measureRender();
   }

   /**
    * Variant form with no frame or outline style; usesBitmapSource is true.
    */
   public FramedBitmapLayer(Layer layer, Bitmap sourceBitmap, int canvasWidth, int canvasHeight, int variant) {
      super(layer, canvasWidth, canvasHeight);
      this.secondaryUri = null;
      this.colorAdjustments = new ColorAdjustments();
      this.shapes = new ArrayList();
      this.stickers = new ArrayList();
      this.variant = variant;
      this.usesBitmapSource = true;
      this.sourceBitmap = sourceBitmap;
      this.paint = new Paint(1);
      this.paint.setDither(true);
      this.scale = 1.0F;
      this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
      this.renderLayers();
      this.setCornerSize(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
      this.renderHeight = (float)this.renderedBitmap.getHeight();
      this.renderWidth = (float)this.renderedBitmap.getWidth();
   }

   @Override
   public final void resetTransform() {
      // Acts only when pivotY is non-zero; then the scale returns to 1 and the translation moves
      // to the pivot, while a pivotX alone changes nothing.
      if (this.layer.pivotY != 0.0F) {
         this.layer.scaleX = 1.0F;
         this.layer.scaleY = 1.0F;
         this.layer.translateY = this.layer.pivotY;
         this.layer.translateX = this.layer.pivotX;
      }

   }

   /**
    * Paints the frame onto a canvas sized to the whole framed result, before renderLayers draws
    * the content on top. Styles 1 and 8 stroke a border, styles 2, 4, 5 and 6 fill the whole
    * canvas, style 3 draws two offset rectangles, and style 7 draws four lines; any other style
    * draws nothing.
    */
   public final void drawFrame(Canvas canvas, int thickness) {
      this.paint.setAlpha(this.layer.alpha);
      if (this.frameStyle.style == 1 || this.frameStyle.style == 8) {
         this.paint.setStyle(Paint.Style.STROKE);
         if (this.frameStyle.style == 8) {
            this.paint.setStrokeWidth((float)thickness * 0.3F);
         } else {
            this.paint.setStrokeWidth((float)thickness);
         }

         // Equal colors mean a solid fill: the shader and any shadow layer left on the shared
         // paint are cleared so the parsed color shows.
         if (this.frameStyle.gradient.getFirstColor().equals(this.frameStyle.gradient.getSecondColor())) {
            this.paint.setShader((Shader)null);
            this.paint.clearShadowLayer();
            this.paint.setColor(Color.parseColor(this.frameStyle.gradient.getFirstColor()));
         } else {
            // -16777216 is opaque black; with a shader set, only the paint's alpha is used, so the
            // gradient from ViewEffectUtils draws fully opaque.
            this.paint.setColor(-16777216);
            ViewEffectUtils.applyShader(canvas, canvas.getWidth(), this.frameStyle.gradient, this.paint);
         }

         if (this.frameStyle.style == 8) {
            // Style 8 uses a stroke of 0.3 × thickness on a rectangle whose left edge is at 2 ×
            // thickness; with thickness 20 the stroke is 6 and the rectangle is (40, 6, w−6, h−6).
            canvas.drawRect(new RectF((float)(thickness * 2), this.paint.getStrokeWidth(), (float)canvas.getWidth() - this.paint.getStrokeWidth(), (float)canvas.getHeight() - this.paint.getStrokeWidth()), this.paint);
         } else {
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
         }
      }

      // The filled styles cover the whole canvas; the content drawn later leaves the frame color
      // showing only in the padding renderLayers added.
      if (this.frameStyle.style == 2 || this.frameStyle.style == 6 || this.frameStyle.style == 4 || this.frameStyle.style == 5) {
         this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
         this.paint.setStrokeWidth((float)thickness);
         if (this.frameStyle.gradient.getFirstColor().equals(this.frameStyle.gradient.getSecondColor())) {
            this.paint.setShader((Shader)null);
            this.paint.clearShadowLayer();
            this.paint.setColor(Color.parseColor(this.frameStyle.gradient.getFirstColor()));
         } else {
            this.paint.setColor(-16777216);
            ViewEffectUtils.applyShader(canvas, canvas.getWidth(), this.frameStyle.gradient, this.paint);
         }

         canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
      }

      if (this.frameStyle.style == 3) {
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeWidth((float)thickness);
         if (this.frameStyle.gradient.getFirstColor().equals(this.frameStyle.gradient.getSecondColor())) {
            this.paint.setShader((Shader)null);
            this.paint.clearShadowLayer();
            this.paint.setColor(Color.parseColor(this.frameStyle.gradient.getFirstColor()));
         } else {
            this.paint.setColor(-16777216);
            ViewEffectUtils.applyShader(canvas, canvas.getWidth(), this.frameStyle.gradient, this.paint);
         }

         // Style 3 strokes a rectangle shrunk by 2 × thickness at the top-left and fills one
         // shifted by the same amount to the bottom-right; with thickness 20 on a 500×400 canvas
         // these are (0,0,460,360) and (40,40,500,400).
         canvas.drawRect(new Rect(0, 0, canvas.getWidth() - thickness * 2, canvas.getHeight() - thickness * 2), this.paint);
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawRect(new Rect(thickness * 2, thickness * 2, canvas.getWidth(), canvas.getHeight()), this.paint);
      }

      if (this.frameStyle.style == 7) {
         // Style 7 sets only the width, 0.25 × thickness, and keeps whatever paint style the
         // previous call left.
         this.paint.setStrokeWidth((float)thickness * 0.25F);
         if (this.frameStyle.gradient.getFirstColor().equals(this.frameStyle.gradient.getSecondColor())) {
            this.paint.setShader((Shader)null);
            this.paint.clearShadowLayer();
            this.paint.setColor(Color.parseColor(this.frameStyle.gradient.getFirstColor()));
         } else {
            this.paint.setColor(-16777216);
            ViewEffectUtils.applyShader(canvas, canvas.getWidth(), this.frameStyle.gradient, this.paint);
         }

         // The four lines sit thickness pixels in from each edge and span the full canvas, so they
         // cross near the corners.
         canvas.drawLine((float)thickness, 0.0F, (float)thickness, (float)canvas.getHeight(), this.paint);
         canvas.drawLine((float)(canvas.getWidth() - thickness), 0.0F, (float)(canvas.getWidth() - thickness), (float)canvas.getHeight(), this.paint);
         canvas.drawLine(0.0F, (float)thickness, (float)canvas.getWidth(), (float)thickness, this.paint);
         canvas.drawLine(0.0F, (float)canvas.getHeight() - (float)thickness, (float)canvas.getWidth(), (float)canvas.getHeight() - (float)thickness, this.paint);
      }

      // Styles 4, 5 and 6 were already filled by the earlier block; this block fills the whole
      // canvas once more with the same settings.
      if (this.frameStyle.style == 6 || this.frameStyle.style == 4 || this.frameStyle.style == 5) {
         this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
         this.paint.setStrokeWidth((float)thickness);
         if (this.frameStyle.gradient.getFirstColor().equals(this.frameStyle.gradient.getSecondColor())) {
            this.paint.setShader((Shader)null);
            this.paint.clearShadowLayer();
            this.paint.setColor(Color.parseColor(this.frameStyle.gradient.getFirstColor()));
         } else {
            this.paint.setColor(-16777216);
            ViewEffectUtils.applyShader(canvas, canvas.getWidth(), this.frameStyle.gradient, this.paint);
         }

         canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
      }

   }

   /**
    * The copy is first built with the plain constructor from a copy of the source, and then its
    * fields are overwritten with copies of this layer's fields. Its renderedBitmap is replaced by
    * a copy of this one, so it shows the same styled result even though its constructor saw no
    * frame or outline.
    */
   public final FramedBitmapLayer duplicate() {
      Bitmap source = this.sourceBitmap;
      // A separate mutable copy, so releasing either layer does not recycle the other's source.
      Bitmap sourceCopy = source.copy(source.getConfig(), true);
      FramedBitmapLayer copy = new FramedBitmapLayer(sourceCopy, this.layer.copy(), this.width, this.height);
      copy.usesBitmapSource = this.usesBitmapSource;
      copy.variant = this.variant;
      copy.sourceUri = this.sourceUri;
      copy.secondaryUri = this.secondaryUri;
      ArrayList<StickerItem> stickerCopies;
      if (this.stickers != null) {
         stickerCopies = new ArrayList<>();
         for (StickerItem sticker : this.stickers) {
            stickerCopies.add(new StickerItem(sticker.id, sticker.x, sticker.y, sticker.scale));
         }
      } else {
         stickerCopies = null;
      }

      copy.stickers = stickerCopies;
      ArrayList<CutItem> shapeCopies;
      if (this.shapes != null) {
         shapeCopies = new ArrayList<>();
         for (CutItem shape : this.shapes) {
            shapeCopies.add(new CutItem(shape.type, shape.x, shape.y, shape.x2, shape.y2, shape.strokeWidth));
         }
      } else {
         shapeCopies = null;
      }

      copy.shapes = shapeCopies;
      copy.colorAdjustments = this.colorAdjustments.copy();
      Border border = this.frameStyle;
      if (border != null) {
         Gradient gradient = border.gradient;
         // Border is rebuilt with a copied gradient, so editing the copy's frame color leaves this
         // layer's unchanged; a null gradient stays null.
         copy.frameStyle = new Border(border.thickness, gradient != null ? gradient.copy() : null, border.style);
      } else {
         copy.frameStyle = null;
      }

      if (this.shadow != null) {
         copy.shadow = this.shadow.copy();
      } else {
         copy.shadow = null;
      }

      Bitmap rendered = this.renderedBitmap;
      copy.renderedBitmap = rendered.copy(rendered.getConfig(), true);
      // The copy gets a plain box at its rendered size, even if this layer's corners were offset
      // for a drop shadow.
      copy.setCornerSize((float)copy.renderedBitmap.getWidth(), (float)copy.renderedBitmap.getHeight());
      Bitmap currentShadow = this.shadowBitmap;
      // The shadow bitmap is copied only when an anchor exists, the same condition under which
      // draw uses it; the ALPHA_8 copy then goes through extractAlpha.
      if (currentShadow != null && this.layer.anchor != null) {
         copy.setShadowFromAlpha(currentShadow.copy(Bitmap.Config.ALPHA_8, true));
      }

      copy.extraScale = this.extraScale;
      return copy;
   }

   @Override
   public final void draw(Canvas canvas, Paint paint) {
      Bitmap rendered = this.renderedBitmap;
      if (rendered != null) {
         if (!rendered.isRecycled()) {
            // The tint filter is set on the caller's paint and is cleared again at the end of this
            // method.
            if (paint != null && this.colorAdjustments.tintColor != null) {
               paint.setColorFilter(new LightingColorFilter(this.colorAdjustments.tintColor, 1));
            }

            WeightedGradient anchor = this.layer.anchor;
            // Shadow radius is anchor.weight × getWidth(), with no offset; a weight of 0.02 on a
            // 500 px wide bitmap gives a 10 px blur in the anchor gradient's first color.
            if (anchor != null && paint != null && !this.hidden) {
               paint.setShadowLayer(anchor.weight * this.getWidth(), 0.0F, 0.0F, Color.parseColor(this.layer.anchor.gradient.getFirstColor()));
               Bitmap currentShadow = this.shadowBitmap;
               if (currentShadow != null && !currentShadow.isRecycled()) {
                  canvas.drawBitmap(this.shadowBitmap, this.matrix, paint);
               }

               paint.clearShadowLayer();
            }

            if (paint != null) {
               paint.setAlpha(this.layer.alpha); // the opacity bar's value
            }
            canvas.drawBitmap(this.renderedBitmap, this.matrix, paint);
         }

         // The caller's paint is returned to no mask, no filter and full alpha, even when the
         // rendered bitmap was already recycled and nothing was drawn.
         if (paint != null) {
            paint.setMaskFilter(null);
            paint.setColorFilter(null);
            paint.setAlpha(255);
         }

         // Pending values are applied after drawing, so they change the next frame; when
         // renderedBitmap is null they stay pending.
         if (this.pendingPosition != null) {
            this.layer.scaleX = this.pendingPosition.x;
            this.layer.scaleY = this.pendingPosition.y;
         }

         if (this.pendingOffset != null) {
            this.layer.translateX = this.pendingOffset.x;
            this.layer.translateY = this.pendingOffset.y;
         }

         this.pendingOffset = null;
         this.pendingPosition = null;
      }
   }

   /**
    * With SRC_IN, the two-color gradient sized to the canvas replaces the colors of pixels that
    * are already drawn and keeps their alpha, which turns a copy of the content into a recolored
    * silhouette. The xfermode is reset afterwards, but the shader stays set on paint.
    */
   public final void drawGradientMask(Canvas canvas, Gradient gradient) {
      this.paint.clearShadowLayer();
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setMaskFilter(null);
      this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      this.paint.setShader(GradientFactory.createTwoColorGradient(canvas.getWidth(), canvas.getHeight(), gradient));
      canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
      this.paint.setXfermode(null);
   }

   public final ColorAdjustments getColorAdjustments() {
      return this.colorAdjustments;
   }

   /**
    * Places the content inside the framed bitmap. Style 6 centres it horizontally with y =
    * thickness / 2. Styles 4 and 8 put it at x = 0, style 5 pushes it to the right edge, and the
    * rest centre it; every style except 6 centres it vertically. For a 540 px container and 500 px
    * content, style 5 gives x = 40 and the centred styles give 20.
    */
   public final Point computeOffset(Bitmap container, Bitmap content, int thickness) {
      int style = this.frameStyle.style;
      int x;
      int y;
      if (style == 6) {
         x = Math.round((float)(container.getWidth() - content.getWidth()) * 0.5F);
         y = (int)((float)thickness * 0.5F);
      } else {
         x = style == 4 || style == 8 ? 0
                 : Math.round(style == 5 ? container.getWidth() - content.getWidth()
                 : (float)(container.getWidth() - content.getWidth()) * 0.5F);
         y = Math.round((float)(container.getHeight() - content.getHeight()) * 0.5F);
      }

      return new Point(x, y);
   }

   public final Border getFrameStyle() {
      return this.frameStyle;
   }

   @Override
   public final Bitmap getSourceBitmap() {
      return this.sourceBitmap;
   }

   public final WeightedGradient getShadow() {
      return this.shadow;
   }

   /**
    * Writes a closed five-point polygon as x,y pairs starting and ending at the origin; 500×400
    * gives (0,0),(500,0),(500,400),(0,400),(0,0).
    */
   public final void setCornerSize(float width, float height) {
      this.corners[0] = 0.0F;
      this.corners[1] = 0.0F;
      this.corners[2] = width;
      this.corners[3] = 0.0F;
      this.corners[4] = width;
      this.corners[5] = height;
      this.corners[6] = 0.0F;
      this.corners[7] = height;
      this.corners[8] = 0.0F;
      this.corners[9] = 0.0F;
   }

   /**
    * Same polygon moved to (left, top); a 400×300 base at (0,20) gives
    * (0,20),(400,20),(400,320),(0,320),(0,20).
    */
   public final void setCornerBounds(float width, float height, float left, float top) {
      this.corners[0] = left;
      this.corners[1] = top;
      float right = width + left;
      this.corners[2] = right;
      this.corners[3] = top;
      this.corners[4] = right;
      float bottom = height + top;
      this.corners[5] = bottom;
      this.corners[6] = left;
      this.corners[7] = bottom;
      this.corners[8] = left;
      this.corners[9] = top;
   }

   /**
    * Null or recycled input is ignored. extractAlpha returns a new alpha-only bitmap, so later
    * changes to the input do not affect the stored shadow.
    */
   public final void setShadowFromAlpha(Bitmap bitmap) {
      if (bitmap == null) {
         return;
      }

      if (bitmap.isRecycled()) {
         return;
      }

      try {
         this.shadowBitmap = bitmap.extractAlpha();
      } catch (Exception e) {
         // the previous shadow bitmap is kept when the alpha can't be extracted
      }

   }

   public final void measureRender() {
      // Reads the rendered size; fails if nothing was rendered
      this.renderedBitmap.getHeight();
      this.renderedBitmap.getWidth();
   }

   @Override
   public final Bitmap getBitmap() {
      return this.renderedBitmap;
   }

   @Override
   public final float getOffsetX() {
      // translateX is a fraction of the layer width, and half the width lost to scaling is added
      // so a scaled image stays centred; translateX 0.1, width 1000, renderWidth 400 and scaleX
      // 0.5 give 100 + (400 − 200) × 0.5 = 200.
      return this.layer.translateX * (float)this.width + (this.renderWidth - this.renderWidth * this.layer.scaleX) * 0.5F;
   }

   @Override
   public final float getOffsetY() {
      // Same rule on the vertical axis, using translateY, height, renderHeight and scaleY.
      return this.layer.translateY * (float)this.height + (this.renderHeight - this.renderHeight * this.layer.scaleY) * 0.5F;
   }

   /**
    * A null bitmap is ignored. The argument must not be the bitmap this layer already holds,
    * because release recycles the current source before the new one is stored.
    */
   public final void setSourceBitmap(Bitmap bitmap) {
      if (bitmap == null) {
         return;
      }

      this.release();
      this.sourceBitmap = bitmap;
      // minSide is measured again before rendering, because frame thickness, outline width and the
      // corner radius all scale with it.
      this.minSide = Math.min(bitmap.getWidth(), this.sourceBitmap.getHeight());
      this.renderLayers();
      this.renderWidth = (float)this.renderedBitmap.getWidth();
      this.renderHeight = (float)this.renderedBitmap.getHeight();
      this.setCornerSize((float)this.renderedBitmap.getWidth(), (float)this.renderedBitmap.getHeight());
   }

   @Override
   public final void release() {
      // Recycles every bitmap this layer holds, including the source passed in; afterwards
      // getWidth and getHeight return 1.
      if (this.renderedBitmap != null && !this.renderedBitmap.isRecycled()) {
         // The shadow bitmap is cleared to null inside its own check, while the source and
         // rendered references below are cleared in every case.
         this.renderedBitmap.recycle();
      }

      if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
         this.sourceBitmap.recycle();
      }

      if (this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
         this.shadowBitmap.recycle();
         this.shadowBitmap = null;
      }

      this.sourceBitmap = null;
      this.renderedBitmap = null;
   }

   /**
    * Copies whatever sourceBitmap points to at that moment, which inside renderLayers may be the
    * transition or tint result; it throws if sourceBitmap is null.
    */
   public final void createRenderCopy() {
      Bitmap source = this.sourceBitmap;
      this.renderedBitmap = source.copy(source.getConfig(), true);
   }

   /**
    * SRC_IN means the keyframe ovals only recolor pixels that are already opaque in the rendered
    * copy.
    */
   public final void initOvalPaint() {
      this.ovalPaint = new Paint();
      this.ovalPaint.setAntiAlias(true);
      this.ovalPaint.setStyle(Paint.Style.FILL);
      this.ovalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   }

   /** Re-renders the image after its round corners or outline changed (run off the UI thread). */
   public final void prepareOutline() {
      renderLayers();
   }

   /**
    * Rebuilds renderedBitmap from scratch. First come the transition, tint and keyframe steps,
    * then one of three layouts: plain (with optional rounding and glow), frame only, or outline
    * with or without a frame. A drop shadow then wraps whatever base exists, and last the anchor's
    * alpha shadow is extracted. Any exception or OutOfMemoryError falls back to recoverRender.
    */
   public final void renderLayers() {
      // the steps below may swap the source for an intermediate result; it is restored at the end
      Bitmap originalSource = this.sourceBitmap;
      try {
         // drawFrame and the drop-shadow step leave their own alpha on the shared paint, so it is
         // reset before anything is drawn.
         this.paint.setAlpha(255);
         Shadow dropShadow = this.getLayer().getShadow();
         boolean hasDropShadow = dropShadow != null;
         // A frame needs a positive thickness and an outline needs a positive weight; a style
         // object alone enables neither.
         boolean hasFrame = this.frameStyle != null && this.frameStyle.getThickness() > 0.0F;
         boolean hasOutline = this.shadow != null && this.shadow.getWeight() > 0.0F;
         // The previous render is recycled up front, and each path below creates a new one.
         if (this.renderedBitmap != null && !this.renderedBitmap.isRecycled()) {
            this.renderedBitmap.recycle();
            this.renderedBitmap = null;
         }

         // A transition with alpha 0 is skipped entirely. Otherwise a copy is covered with the
         // overlay and the original is drawn over it at the transition alpha, so alpha 128 lets
         // about half of the source show through.
         if (this.getLayer().getTransition() != null && this.getLayer().getTransition().getAlpha() != 0) {
            this.createRenderCopy();
            Canvas canvas = new Canvas(this.renderedBitmap);
            Paint overlayPaint = new Paint(1);
            overlayPaint.setAlpha(255);
            overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Gradient gradient = this.getLayer().getTransition().getGradient();
            if (gradient != null) {
               GradientDrawable drawable = new GradientDrawable();
               int size = gradient.getColors().size();
               int[] colors = new int[size];

               for(int index = 0; index < size; ++index) {
                  // Each color string is parsed; an unparseable one throws, which the catch at the
                  // end turns into the recovery path.
                  colors[index] = Color.parseColor((String)gradient.getColors().get(index));
               }

               drawable.setColors(colors);
               drawable.setGradientType(gradient.getType());
               if (gradient.getType() == 1) {
                  // Type 1 is GradientDrawable's radial type, whose radius is offset × the shorter
                  // side; 0.5 on a 400×600 canvas gives 200.
                  drawable.setGradientRadius(gradient.getOffset() * (float)Math.min(canvas.getHeight(), canvas.getWidth()));
               }

               drawable.setOrientation(gradient.getOrientation());
               drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
               // The drawable paints with its own paint, so it covers the whole bounds, while the
               // plain-color branch goes through overlayPaint's SRC_IN and only changes pixels
               // that are already opaque.
               drawable.draw(canvas);
            } else {
               overlayPaint.setColor(this.getLayer().getTransition().getColor());
               canvas.drawRect(new Rect(0, 0, this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight()), overlayPaint);
            }

            overlayPaint.setXfermode(null);
            overlayPaint.setAlpha(this.getLayer().getTransition().getAlpha());
            canvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, overlayPaint);
            // Later steps build on the blended result instead of the caller's bitmap.
            this.sourceBitmap = this.renderedBitmap;
         }

         // Presence is checked on getLayer(), while color, mode and strength are read from
         // getTransform().
         if (this.getLayer().getTint() != null) {
            if (this.renderedBitmap == null) {
               this.createRenderCopy();
            }

            Canvas canvas = new Canvas(this.renderedBitmap);
            Paint tintPaint = new Paint(1);
            tintPaint.setAlpha(255);
            tintPaint.setColor(this.getTransform().getTint().color);
            RectF tintRect;
            if (this.getTransform().getTint().mode == 0) {
               int[] colors = new int[]{0, this.getTransform().getTint().color};
               float edge = this.getTransform().getTint().strength * (float)canvas.getHeight();
               float centerX = (float)canvas.getWidth() / 2.0F;
               // Mode 0 fades from full color at the top to transparent at strength × height; with
               // strength 0.3 and height 400 the band is the top 120 px.
               tintPaint.setShader(new LinearGradient(centerX, edge, centerX, 0.0F, colors, null, Shader.TileMode.CLAMP));
               tintRect = new RectF(0.0F, 0.0F, (float)this.renderedBitmap.getWidth(), edge);
            } else {
               int[] colors = new int[]{0, this.getTransform().getTint().color};
               float edge = this.getTransform().getTint().strength * (float)canvas.getHeight();
               float centerX = (float)canvas.getWidth() / 2.0F;
               // Any other mode puts the transparent end at strength × height and the full color
               // at the bottom edge, so the band covers the lower part.
               tintPaint.setShader(new LinearGradient(centerX, edge, centerX, (float)this.renderedBitmap.getHeight(), colors, null, Shader.TileMode.CLAMP));
               tintRect = new RectF(0.0F, edge, (float)this.renderedBitmap.getWidth(), (float)this.renderedBitmap.getHeight());
            }

            canvas.drawRect(tintRect, tintPaint);
            this.sourceBitmap = this.renderedBitmap;
         }

         if (this.getLayer().getKeyframes() != null && this.getLayer().getKeyframes().size() > 0) {
            if (this.ovalPaint == null) {
               this.initOvalPaint();
            }

            this.createRenderCopy();
            Canvas canvas = new Canvas(this.renderedBitmap);

            // Each rectangle is normalized, so left 0.25 on a 400 px wide source is x 100, and the
            // oval color comes from getPage().
            for (NormalizedRect rect : this.getLayer().getKeyframes()) {
               this.ovalPaint.setColor(rect.getPage());
               canvas.drawOval(new RectF(rect.getLeft() * (float)this.sourceBitmap.getWidth(), rect.getTop() * (float)this.sourceBitmap.getHeight(), rect.getRight() * (float)this.sourceBitmap.getWidth(), rect.getBottom() * (float)this.sourceBitmap.getHeight()), this.ovalPaint);
            }
         } else {
            this.ovalPaint = null;
         }

         // Plain path: nothing is added around the image, so the result stays the size of the
         // source.
         if (!hasOutline && !hasDropShadow && !hasFrame) {
            if (this.getTransform().getPivot() != null && this.getTransform().getPivot().getWeight() > 0.0F) {
               Paint glowPaint = new Paint(1);
               if (this.getLayer().getOpacity() > 0.0F) {
                  int min = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                  // The corner radius is getTransform().getOpacity() × the shorter side, e.g. 0.1
                  // × 400 = 40 px; rounding only runs when the layer's own opacity is above 0.
                  this.renderedBitmap = BitmapUtils.roundCorners(this.sourceBitmap, (int)(this.getTransform().getOpacity() * (float)min));
               } else if (this.renderedBitmap == null) {
                  this.createRenderCopy();
               }

               // The glow is built on a blank bitmap of the same size. The first pass draws the
               // image tinted by the glow color. The second draws it unfiltered with an INNER blur
               // of width × weight, e.g. 400 × 0.05 = 20 px, so the tint shows along its inner
               // edges.
               Bitmap glowBitmap = Bitmap.createBitmap(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight(), this.renderedBitmap.getConfig());
               Canvas canvas = new Canvas(glowBitmap);
               int glowColor = Color.parseColor(this.getLayer().getPivot().getGradient().getFirstColor());
               glowPaint.setColorFilter(new LightingColorFilter(glowColor, 1));
               canvas.drawBitmap(this.renderedBitmap, 0.0F, 0.0F, glowPaint);
               glowPaint.setColor(glowColor);
               glowPaint.setMaskFilter(new BlurMaskFilter((float)this.renderedBitmap.getWidth() * this.getTransform().getPivot().getWeight(), BlurMaskFilter.Blur.INNER));
               glowPaint.setColorFilter(null);
               canvas.drawBitmap(this.renderedBitmap, 0.0F, 0.0F, glowPaint);
               this.renderedBitmap = glowBitmap;
            } else {
               if (this.getLayer().getOpacity() > 0.0F) {
                  int min = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                  this.renderedBitmap = BitmapUtils.roundCorners(this.sourceBitmap, (int)(this.getTransform().getOpacity() * (float)min));
               } else if (this.renderedBitmap == null) {
                  this.createRenderCopy();
               }
            }

            this.setCornerSize((float)this.renderedBitmap.getWidth(), (float)this.renderedBitmap.getHeight());
         } else {
            if (!hasOutline) {
               // When only a drop shadow is set, nothing is built here, and the drop-shadow step
               // below uses the source or its rounded copy as its base.
               if (hasFrame) {
                  // Mask, shader and shadow layer left on the shared paint by earlier calls are
                  // cleared before the frame is drawn.
                  this.paint.setMaskFilter(null);
                  this.paint.setShader(null);
                  this.paint.clearShadowLayer();
                  int thickness = (int)(this.frameStyle.getThickness() * (float)this.minSide);
                  int extraHeight;
                  int extraWidth;
                  int borderPadding;
                  // Shapes 1 and 3 add 2 × thickness of padding on each axis; with the thickness
                  // itself a 500×400 source and thickness 20 become 560×460.
                  if (this.frameStyle.getShape() != 1 && this.frameStyle.getShape() != 3) {
                     if (this.frameStyle.getShape() == 6) {
                        extraHeight = thickness * 2;
                     } else {
                        extraHeight = 0;
                     }

                     if (this.frameStyle.getShape() == 7) {
                        // Shape 7 widens by 3.5 × thickness and heightens by 5 × thickness; with
                        // thickness 20 and a 500×400 source the frame is 20 + 70 = 590 wide and 20
                        // + 100 = 520 high.
                        extraWidth = (int)(3.5F * (float)thickness);
                        extraHeight = (int)((float)thickness * 5.0F + (float)extraHeight);
                     } else {
                        extraWidth = 0;
                     }

                     // Shapes 4 and 5 only add 2 × thickness of width and set thickness to 0, so
                     // the frame gets no extra height and drawFrame is called with thickness 0.
                     if (this.frameStyle.getShape() == 4 || this.frameStyle.getShape() == 5) {
                        extraWidth += thickness * 2;
                        thickness = 0;
                     }

                     if (this.frameStyle.getShape() == 8) {
                        extraWidth += thickness * 2;
                        extraHeight += thickness * 2;
                     }

                     borderPadding = 0;
                  } else {
                     borderPadding = thickness * 2;
                     extraHeight = 0;
                     extraWidth = 0;
                  }

                  // Every shape adds the thickness once on each axis, then its padding and extras;
                  // shape 2 with thickness 20 turns 500×400 into 520×420.
                  int frameWidth = this.sourceBitmap.getWidth() + thickness + borderPadding + extraWidth;
                  int frameHeight = this.sourceBitmap.getHeight() + thickness + borderPadding + extraHeight;
                  this.setCornerSize((float)frameWidth, (float)frameHeight);
                  this.renderedBitmap = Bitmap.createBitmap(frameWidth, frameHeight, this.sourceBitmap.getConfig());
                  Bitmap content;
                  if (this.getLayer().getOpacity() > 0.0F) {
                     int min = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                     content = BitmapUtils.roundCorners(this.sourceBitmap, (int)(this.getTransform().getOpacity() * (float)min));
                  } else {
                     content = this.sourceBitmap;
                  }

                  Point offset = this.computeOffset(this.renderedBitmap, content, thickness);
                  int x = offset.x;
                  int y = offset.y;
                  Canvas canvas = new Canvas(this.renderedBitmap);
                  // The frame is drawn first so the content, placed by computeOffset, covers it.
                  this.drawFrame(canvas, thickness);
                  if (this.getTransform().getPivot() != null && this.getTransform().getPivot().getWeight() > 0.0F) {
                     int glowColor = Color.parseColor(this.getLayer().getPivot().getGradient().getFirstColor());
                     LightingColorFilter glowFilter = new LightingColorFilter(glowColor, 1);
                     Paint glowPaint = new Paint(1);
                     glowPaint.setColorFilter(glowFilter);
                     // Same tint-then-inner-blur glow as the plain path, drawn straight onto the
                     // frame at the content's position, with the blur radius based on the
                     // content's width.
                     canvas.drawBitmap(content, (float)x, (float)y, glowPaint);
                     glowPaint.setColor(glowColor);
                     glowPaint.setMaskFilter(new BlurMaskFilter((float)content.getWidth() * this.getTransform().getPivot().getWeight(), BlurMaskFilter.Blur.INNER));
                     glowPaint.setColorFilter(null);
                     canvas.drawBitmap(content, (float)x, (float)y, glowPaint);
                  } else {
                     canvas.drawBitmap(content, (float)x, (float)y, null);
                  }
               }
            } else {
               int thickness;
               int extraHeight;
               int extraWidth;
               int borderPadding;
               // Frame sizing repeats the frame-only rules above; without a frame every extra is
               // 0.
               if (hasFrame) {
                  thickness = (int)(this.frameStyle.getThickness() * (float)this.minSide);
                  if (this.frameStyle.getShape() != 1 && this.frameStyle.getShape() != 3) {
                     if (this.frameStyle.getShape() == 6) {
                        extraHeight = thickness * 2;
                     } else {
                        extraHeight = 0;
                     }

                     if (this.frameStyle.getShape() == 7) {
                        extraWidth = (int)(3.5F * (float)thickness);
                        extraHeight = (int)((float)thickness * 5.0F + (float)extraHeight);
                     } else {
                        extraWidth = 0;
                     }

                     if (this.frameStyle.getShape() == 4 || this.frameStyle.getShape() == 5) {
                        extraWidth += thickness * 2;
                        thickness = 0;
                     }

                     if (this.frameStyle.getShape() == 8) {
                        extraWidth += thickness * 2;
                        extraHeight += thickness * 2;
                     }

                     borderPadding = 0;
                  } else {
                     borderPadding = thickness * 2;
                     extraWidth = 0;
                     extraHeight = 0;
                  }
               } else {
                  borderPadding = 0;
                  thickness = 0;
                  extraWidth = 0;
                  extraHeight = 0;
               }

               // The outline adds its width on every side; weight 0.03 with a 400 px short side
               // gives 12 px, so a 500×400 source becomes 524×424 with the content at (12,12).
               int outlineWidth = (int)(this.shadow.getWeight() * (float)this.minSide);
               int outlineSpan = outlineWidth * 2;
               Transform frame = this.getLayer().getFrame();
               int totalWidth;
               int contentHeight;
               if (frame == null) {
                  totalWidth = this.sourceBitmap.getWidth() + extraWidth + outlineSpan + thickness + borderPadding;
                  contentHeight = this.sourceBitmap.getHeight();
               } else {
                  // The source was loaded already cropped to the frame (CropTransformation): its own size is the crop's.
                  totalWidth = this.sourceBitmap.getWidth() + extraWidth + outlineSpan + thickness + borderPadding;
                  contentHeight = this.sourceBitmap.getHeight();
               }

               int totalHeight = contentHeight + extraHeight + outlineSpan + thickness + borderPadding;
               this.setCornerSize((float)totalWidth, (float)totalHeight);
               this.renderedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, this.sourceBitmap.getConfig());
               Bitmap content;
               // Here the corner radius uses minSide rather than the current source's own shorter
               // side.
               if (this.getLayer().getOpacity() > 0.0F) {
                  content = BitmapUtils.roundCorners(this.sourceBitmap, (int)(this.getTransform().getOpacity() * (float)this.minSide));
               } else {
                  content = this.sourceBitmap;
               }

               int x;
               int y;
               if (hasFrame) {
                  Point offset = this.computeOffset(this.renderedBitmap, content, thickness);
                  x = offset.x;
                  y = offset.y;
               } else {
                  x = Math.round((float)(this.renderedBitmap.getWidth() - content.getWidth()) * 0.5F);
                  y = Math.round((float)(this.renderedBitmap.getHeight() - content.getHeight()) * 0.5F);
               }

               Canvas canvas = new Canvas(this.renderedBitmap);
               if (hasFrame) {
                  this.drawFrame(canvas, thickness);
               }

               // The copy keeps the content's alpha and takes the outline gradient's colors,
               // giving a solid silhouette to stamp.
               Bitmap outlineBitmap = content.copy(content.getConfig(), true);
               this.drawGradientMask(new Canvas(outlineBitmap), this.shadow.getGradient());

               // stamps the tinted copy around the content to form the outline
               for(int angle = 0; angle < 360; ++angle) {
                  // sin² + cos² = 1, so each of the 360 stamps sits exactly outlineWidth from (x,
                  // y). The content is drawn after them and covers the middle, leaving a ring of
                  // that width.
                  float left = (float)(Math.sin((double)angle) * (double)outlineWidth + (double)x);
                  float top = (float)(Math.cos((double)angle) * (double)outlineWidth + (double)y);
                  canvas.drawBitmap(outlineBitmap, left, top, null);
               }

               if (this.getTransform().getPivot() != null && this.getTransform().getPivot().getWeight() > 0.0F) {
                  int glowColor = Color.parseColor(this.getLayer().getPivot().getGradient().getFirstColor());
                  LightingColorFilter glowFilter = new LightingColorFilter(glowColor, 1);
                  Paint glowPaint = new Paint(1);
                  glowPaint.setColorFilter(glowFilter);
                  canvas.drawBitmap(content, (float)x, (float)y, glowPaint);
                  glowPaint.setColor(glowColor);
                  glowPaint.setMaskFilter(new BlurMaskFilter((float)content.getWidth() * this.getTransform().getPivot().getWeight(), BlurMaskFilter.Blur.INNER));
                  glowPaint.setColorFilter(null);
                  canvas.drawBitmap(content, (float)x, (float)y, glowPaint);
               } else {
                  canvas.drawBitmap(content, (float)x, (float)y, null);
               }
            }

            if (hasDropShadow) {
               Bitmap base;
               // Without an outline or frame no render was built above, so the base is the source,
               // rounded when the layer's opacity is above 0.
               if (!hasOutline && !hasFrame) {
                  if (this.getLayer().getOpacity() > 0.0F) {
                     Bitmap source = this.sourceBitmap;
                     int min = Math.min(source.getWidth(), source.getHeight());
                     base = BitmapUtils.roundCorners(source, (int)(this.getTransform().getOpacity() * (float)min));
                  } else {
                     base = this.sourceBitmap;
                  }
               } else {
                  base = this.renderedBitmap;
               }

               Gradient shadowGradient = dropShadow.getGradient();
               // Offsets are fractions of the base size; e.g. 0.05 on a 400 px wide base gives 20
               // px. The new ARGB_8888 bitmap grows by the absolute offset, so a 400x300 base
               // becomes 420 wide. A negative offset shifts the base right or down by its size.
               int offsetX = (int)(dropShadow.getOffsetX() * (float)base.getWidth());
               int offsetY = (int)(dropShadow.getOffsetY() * (float)base.getHeight());
               // A negative offset moves the base instead of the shadow: offsetX −20 puts the base
               // at x 20 and the shadow at 0, while +20 puts the base at 0 and the shadow at 20.
               int baseX = Math.max(-offsetX, 0);
               int baseY = Math.max(-offsetY, 0);
               this.renderedBitmap = Bitmap.createBitmap(base.getWidth() + Math.abs(offsetX), base.getHeight() + Math.abs(offsetY), Bitmap.Config.ARGB_8888);
               Bitmap shadowShape = base.copy(base.getConfig(), true);
               // The shadow is the base's silhouette recolored with the shadow gradient, drawn at
               // dropShadow's alpha before the base so the base covers it.
               this.drawGradientMask(new Canvas(shadowShape), shadowGradient);
               this.paint.setShader(GradientFactory.createTwoColorGradient(base.getWidth(), base.getHeight(), shadowGradient));
               this.paint.setAlpha(dropShadow.getAlpha());
               Canvas canvas = new Canvas(this.renderedBitmap);
               this.paint.setMaskFilter(null);
               canvas.drawBitmap(shadowShape, (float)(baseX + offsetX), (float)(baseY + offsetY), this.paint);
               // Same tint-then-inner-blur glow as the other paths, applied to the whole base,
               // with the blur radius taken from the shadow shape's width.
               if (this.getTransform().getPivot() != null && this.getTransform().getPivot().getWeight() > 0.0F) {
                  Paint glowPaint = new Paint(1);
                  int glowColor = Color.parseColor(this.getLayer().getPivot().getGradient().getFirstColor());
                  glowPaint.setColorFilter(new LightingColorFilter(glowColor, 1));
                  canvas.drawBitmap(base, (float)baseX, (float)baseY, glowPaint);
                  glowPaint.setColor(glowColor);
                  glowPaint.setMaskFilter(new BlurMaskFilter((float)shadowShape.getWidth() * this.getTransform().getPivot().getWeight(), BlurMaskFilter.Blur.INNER));
                  glowPaint.setColorFilter(null);
                  canvas.drawBitmap(base, (float)baseX, (float)baseY, glowPaint);
               } else {
                  canvas.drawBitmap(base, (float)baseX, (float)baseY, null);
               }

               // The recolored silhouette is no longer needed once drawn; a failure to recycle it
               // is printed and ignored.
               try {
                  if (!shadowShape.isRecycled()) {
                     shadowShape.recycle();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if (this.renderedBitmap != null) {
                  // The corner polygon covers only the base, so the shadow's extra
                  // area lies outside it.
                  this.setCornerBounds((float)base.getWidth(), (float)base.getHeight(), (float)baseX, (float)baseY);
               }
            }
         }

         // The shadow draw uses is rebuilt from the final result, so it follows any frame, outline
         // or drop shadow.
         if (this.getLayer().getAnchor() != null) {
            this.setShadowFromAlpha(this.renderedBitmap);
         }

         // Puts back the bitmap the caller supplied, because the transition and tint steps point
         // sourceBitmap at their intermediate result. An exception or OutOfMemoryError skips this
         // line; the catch blocks then put the source back.
         this.sourceBitmap = originalSource;
      } catch (Exception e) {
         // rendering stops where it failed
         this.recoverRender(originalSource);
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
         this.recoverRender(originalSource);
      }
   }

   /**
    * Restores the caller's source. If no usable render exists it makes a plain copy, so callers
    * reading renderedBitmap's size still get the source size; if that copy also fails, or the
    * source is null, renderedBitmap stays null.
    */
   private void recoverRender(Bitmap originalSource) {
      this.sourceBitmap = originalSource;
      if (originalSource != null && (this.renderedBitmap == null || this.renderedBitmap.isRecycled())) {
         try {
            this.createRenderCopy();
         } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public final int getHeight() {
      // The rendered size is preferred, then the source size, and 1 when neither bitmap exists.
      return getBitmap() != null ? getBitmap().getHeight() : getSourceBitmap() != null ? sourceBitmap.getHeight() : 1;
   }

   @Override
   public final int getWidth() {
      // draw multiplies this width by the anchor's weight to get the shadow-layer radius.
      return getBitmap() != null ? getBitmap().getWidth() : getSourceBitmap() != null ? sourceBitmap.getWidth() : 1;
   }

   /** The outline around the cut-out (its weight is the width). */
   public final WeightedGradient getOutlineStyle() {
      // Returns the same object as getShadow.
      return shadow;
   }
}
