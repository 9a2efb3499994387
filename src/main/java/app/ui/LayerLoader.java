/*
 * Rebuilds editor layers from a saved CutOutState one item at a time. loadLayers turns
 * items[index] into a sticker layer according to the item's class, hands it to
 * LayerCallback.onLayerReady, then calls itself with index + 1, and onComplete fires once the
 * index passes the end. Items that need a bitmap move on from inside the BitmapLoader callback, so
 * the next item starts only after the current one has finished. Items that need no bitmap move on
 * directly, adding one stack frame each. The nested Serializable classes hold each item kind's
 * saved fields, and LayerSnapshot copies a BorderSettings.
 */
package app.ui;

import androidx.appcompat.content.res.AppCompatResources;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import base.BaseActivity;
import app.drawable.Layer;
import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.drawable.TextLayer;
import app.editor2.BorderSettings;
import app.editor2.ColorAdjustments;
import app.editor2.CutItem;
import app.editor2.CutOutState;
import app.editor2.Gradient;
import app.editor2.GradientHolder;
import app.editor2.LayerState;
import app.editor2.PaintStyle;
import app.editor2.WeightedGradient;
import app.editor2.Outline2;
import app.editor2.OverlayStyle;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and the nested item classes; each item class stores one layer kind's
 * saved fields, and the matching branch of loadLayers builds a live layer from them.
 */
public final class LayerLoader {
    /**
     * onLayerReady runs once for each layer that could be built, in item order; onComplete runs
     * once after the last index, provided the chain got that far.
     */
    public interface LayerCallback {
        void onLayerReady(app.sticker.Layer layer);
        void onComplete();
    }

    /**
     * Handles items[index] only, then moves to index + 1, either directly or from the bitmap
     * callback; width and height are the canvas size every layer is built for, and callback may be
     * null.
     */
    public static void loadLayers(final Activity activity,
                                  final int width,
                                  final int height,
                                  final int index,
                                  final CutOutState cutOutState,
                                  final LayerCallback callback,
                                  FontManager fontManager) {

        // Base case: finished all items
        if (index >= cutOutState.items.size()) {
            // An empty item list reaches this at index 0, so onComplete still fires.
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // The branches below are separate ifs, but the item classes are distinct final classes, so
        // at most one matches; an item of any other class, or null, matches none, and the chain
        // stops here without calling onComplete.
        LayerItem item = cutOutState.items.get(index);

        if (item instanceof ImageItem) {
            final ImageItem imageItem = (ImageItem) item;
            MediaLayer image = imageItem.image;

            ShadowParams shadow = imageItem.imageShadow;

            // The saved shadow becomes an overlay on the image's border style and is written into
            // the MediaLayer itself; shadowColor is passed both as the drawable resource and as
            // the colour value.
            if (shadow != null) {
                image.style.border.overlay =
                        new OverlayStyle(shadow.shadowX,shadow.shadowY, AppCompatResources.getDrawable(activity,shadow.shadowColor), shadow.shadowColor, shadow.shadowRadius);
            }

            // Patterned images load their pattern at 40% of the canvas size; for example,
            // 1080×1920 gives 432×768.
            if (image.patternUri != null) {
                BitmapLoader.loadUriBitmapWithRetry(
                        activity,
                        (int) ((float) width * 0.4f),
                        (int) ((float) height * 0.4f),
                        Uri.parse(image.patternUri),
                        new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap result) {
                                // A failed load builds no layer for this item, but the chain still
                                // continues.
                                if (result != null) {
                                    StyledTextDrawable layer =
                                            new StyledTextDrawable(result, image, width, height, fontManager);

                                    if (callback != null) {
                                        callback.onLayerReady(layer);
                                    }
                                }
                                // Continue with next
                                loadLayers(activity, width, height,
                                        index + 1, cutOutState, callback, fontManager);
                            }
                        }
                );
            } else {
                Drawable bg = null;
                // The value -1 marks no background; any other value is used as a drawable resource
                // id.
                if (image.selectedIndex != -1) {
                    bg = AppCompatResources.getDrawable(activity, image.selectedIndex);
                }
                StyledTextDrawable layer =
                        new StyledTextDrawable(image, width, height, fontManager, bg);

                // The layer's bitmap is drawn before the layer is handed to the callback.
                layer.recreateBitmap();

                if (callback != null) {
                    callback.onLayerReady(layer);
                }

                // Continue with next
                loadLayers(activity, width, height,
                        index + 1, cutOutState, callback, fontManager);
            }
        }

        if (item instanceof ShapeItem) {
            ShapeItem shapeItem = (ShapeItem) item;
            TextLayer shape = shapeItem.shape;

            // The saved TextLayer is rebuilt as an app.sticker.TextLayer and refreshed by
            // updateSafely before it is reported; no bitmap is loaded, so the next item follows on
            // the same stack.
            app.sticker.TextLayer layer =
                    new app.sticker.TextLayer(shape, width, height, fontManager);

            layer.updateSafely();
            if (callback != null) {
                callback.onLayerReady(layer);
            }

            // Continue with next
            loadLayers(activity, width, height,
                    index + 1, cutOutState, callback, fontManager);
        }

        if (item instanceof StickerItem) {
            final StickerItem stickerItem = (StickerItem) item;
            final Layer style = stickerItem.stickerStyle;

            // Rebuilds the PaintStyle that StickerItem flattened, reversing its field mapping:
            // stickerId goes back to alpha, stickerOrder to flags, stickerFlags to count,
            // stickerScale to width and stickerSpacing to height.
            final PaintStyle paintStyle = new PaintStyle();

            paintStyle.alpha = stickerItem.stickerId;
            paintStyle.flags = stickerItem.stickerOrder;

            // A stroke exists only if a stroke gradient was saved; otherwise the stroke is cleared
            // explicitly.
            if (stickerItem.stickerColor != null) {
                Outline2 outline = new Outline2();
                outline.alpha = stickerItem.stickerColorAlpha;
                outline.gradient = stickerItem.stickerColor;
                paintStyle.stroke = outline;
            } else {
                paintStyle.stroke = null;
            }

            // With no saved tint, the fill is left as the new PaintStyle sets it.
            if (stickerItem.stickerTint != null) {
                GradientHolder fill = new GradientHolder();
                fill.opacity = stickerItem.stickerAlpha;
                fill.setGradientValue(stickerItem.stickerTint);
                paintStyle.fill = fill;
            }

            paintStyle.count = stickerItem.stickerFlags;
            paintStyle.width = stickerItem.stickerScale;
            paintStyle.height = stickerItem.stickerSpacing;

            if (style.mask != null) {
                // The mask is decoded as a square 1.2 times the larger canvas side; for example,
                // 1080×1920 gives 2304×2304.
                int maskSize = (int)((float)Math.max(width, height) * 1.2f);

                BitmapLoader.loadResourceBitmapAsync(
                        activity,
                        maskSize, maskSize,
                        style.mask.resId,
                        new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap maskBmp) {
                                app.sticker.ShapeLayer sticker =
                                        new app.sticker.ShapeLayer(style, width, height, paintStyle);

                                // The sticker is reported either way; only its bitmap depends on
                                // the mask load, so a missing mask does not drop the layer.
                                if (maskBmp != null) {
                                    sticker.setBitmap(maskBmp);
                                    if (callback != null) {
                                        callback.onLayerReady(sticker);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onLayerReady(sticker);
                                    }
                                }

                                // Continue with next
                                loadLayers(activity, width, height,
                                        index + 1, cutOutState, callback, fontManager);
                            }
                        }
                );
            } else {
                app.sticker.ShapeLayer sticker =
                        new app.sticker.ShapeLayer(style, width, height, paintStyle);

                if (callback != null) {
                    callback.onLayerReady(sticker);
                }

                // Continue with next
                loadLayers(activity, width, height,
                        index + 1, cutOutState, callback, fontManager);
            }

        }

        if (item instanceof TextItem) {
            final TextItem textItem = (TextItem) item;

            ShapeLayer style = textItem.style;

            // style.shapeType is used as a drawable resource id, and the parts copied when the
            // TextItem was made go to the sticker.
            Drawable shapeDrawable = AppCompatResources.getDrawable(activity,style.shapeType);

            TextSticker textSticker =
                    new TextSticker(style, width, height, fontManager, textItem.parts, shapeDrawable);

            if (callback != null) {
                callback.onLayerReady(textSticker);
            }

            // Continue with next
            loadLayers(activity, width, height,
                    index + 1, cutOutState, callback, fontManager);
        }

        if (item instanceof DrawableItem) {
            final DrawableItem itemW = (DrawableItem) item;

            // The saved photo's source is a drawable name, looked up at run time; getIdentifier
            // gives 0 when no such drawable exists.
            int bg_resId = activity.getResources().getIdentifier(itemW.photo.source,
                    "drawable", activity.getPackageName());

            final PaintStyle paintStyle = new PaintStyle();

            // As for stickers, the constructor's mapping is undone, so resId goes back into alpha.
            paintStyle.alpha = itemW.resId;
            if (itemW.tintColor != null) {
                Outline2 outline = new Outline2();
                outline.alpha = itemW.alpha;
                outline.gradient = itemW.tintColor;
                paintStyle.stroke = outline;

                // A saved stroke shadow replaces the stroke gradient, which is then set to null,
                // so the outline carries either the shadow overlay or the gradient.
                if (itemW.fillShadow != null) {
                    outline.overlay = new OverlayStyle(itemW.fillShadow.shadowX, itemW.fillShadow.shadowY, AppCompatResources.getDrawable(activity,itemW.fillShadow.shadowColor),itemW.fillShadow.shadowColor, itemW.fillShadow.shadowRadius);
                    outline.gradient = null;
                }
            } else {
                paintStyle.stroke = null;
            }

            final GradientHolder fill_ = new GradientHolder();
            // The fill prefers the saved tint gradient; the shadow overlay is used only when there
            // is no tint, and with neither the holder stays empty.
            if (itemW.tint != null) {
                fill_.setGradientValue(itemW.tint);
            } else {
                if (itemW.fill != null) {
                    fill_.overlay = new OverlayStyle(itemW.fill.shadowX, itemW.fill.shadowY, AppCompatResources.getDrawable(activity,itemW.fill.shadowColor), itemW.fill.shadowColor, itemW.fill.shadowRadius);
                    fill_.gradient = null;
                }
            }

            paintStyle.fill = fill_;

            BitmapLoader.loadResourceBitmapAsync(
                    activity,
                    (int)((float)width * 1.0f),
                    (int)((float)height * 1.0f),
                    bg_resId,
                    new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            try {
                                // A null bitmap with a known resource id reloads the same index,
                                // and the return keeps this callback from also moving on; with id
                                // 0 it falls through, and the item is skipped.
                                if (bitmap == null) {
                                    // Retry the same item when its existing drawable could not be loaded
                                    if (bg_resId != 0) {
                                        loadLayers(activity, width, height,
                                                index, cutOutState, callback, fontManager);
                                        return;
                                    }
                                }

                                else {
                                    BitmapSticker sticker =
                                            new BitmapSticker(itemW.photo.layerStyle,
                                                    bitmap, width, height,
                                                    bg_resId, paintStyle, itemW.width, itemW.style);

                                    // The shadow is taken from the alpha channel of the source
                                    // bitmap, so it follows the sticker's outline.
                                    if (sticker.layer.shadow != null && sticker.sourceBitmap != null) {
                                        sticker.shadowBitmap = sticker.sourceBitmap.extractAlpha();
                                    }


                                    if (callback != null) {
                                        callback.onLayerReady(sticker);
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                // Running out of memory drops this item only; the chain still
                                // moves to the next one.
                                e.printStackTrace();
                            }

                            // Continue with next
                            loadLayers(activity, width, height,
                                    index + 1, cutOutState, callback, fontManager);
                        }
                    }
            );
        }

        if (item instanceof PhotoItem) {
            final PhotoItem photoItem = (PhotoItem) item;

            // A saved URI marks a picked photo; without one, the photo is a drawable named by
            // source.
            if (photoItem.uriText != null) {

                final int graphicWidth = (int) ((float) width * 1.0f);
                final int graphicHeight = (int) ((float) height * 1.0f);

                // Decoded within a square of the larger canvas side, so either orientation fits,
                // in the picture's own shape.
                int finalMax = Math.max(width, height);

                // uriAlt, when set, is the image that is decoded, while uriText is still what the
                // layer records as its URI.
                Uri uri = Uri.parse(photoItem.uriAlt == null ? photoItem.uriText : photoItem.uriAlt);
                android.graphics.Point fitted = BitmapLoader.fitSize(activity, uri, finalMax, finalMax);

                BitmapLoader.loadTransformedBitmapAsync(
                        photoItem.layerStyle.frame,
                        activity,
                        fitted.x, fitted.y,
                        uri,
                        new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap result) {
                                if (result != null) {
                                    // Scale a small bitmap up to the canvas, keeping its aspect ratio
                                    if (result.getWidth() < graphicWidth &&
                                            result.getHeight() < graphicHeight) {
                                        // Only pictures smaller than the canvas on both sides are
                                        // enlarged. A landscape canvas, or a square canvas with a
                                        // taller picture, fits the height; every other case fits
                                        // the width. For example, a 500×400 picture becomes about
                                        // 1080×864 on a 1080×1920 canvas and about 1350×1080 on a
                                        // 1920×1080 canvas.
                                        int w_ = result.getWidth();
                                        int h_ = result.getHeight();
                                        int f = width;
                                        int t = height;
                                        if (f > t || t <= f && h_ > w_) {
                                            w_ = (int) ((float) w_ * 1.0f / ((float) h_ / (float) graphicHeight));
                                            h_ = graphicHeight;
                                        } else {
                                            h_ = (int) ((float) h_ * 1.0f / ((float) w_ / (float) graphicWidth));
                                            w_ = graphicWidth;
                                        }
                                        result = Bitmap.createScaledBitmap(result, w_, h_, true);
                                    }

                                    FramedBitmapLayer layer =
                                            new FramedBitmapLayer(photoItem.layerStyle, result, width, height, Uri.parse(photoItem.uriText), photoItem.colorFilter, photoItem.shadow);

                                    // When a shadow is set, it is built from the alpha channel of
                                    // the rendered bitmap.
                                    if (layer.layer.shadow != null) {
                                        layer.setShadowFromAlpha(layer.renderedBitmap);
                                    }

                                    // The cut shapes, colour adjustments, secondary URI and
                                    // rotation are restored after construction; the saved rotation
                                    // goes into extraScale.
                                    layer.shapes = photoItem.pathPoints;
                                    layer.colorAdjustments = photoItem.matrixInfo;
                                    layer.secondaryUri = photoItem.uriAlt != null ? Uri.parse(photoItem.uriAlt) : null;
                                    layer.renderedBitmap.getWidth();
                                    layer.renderedBitmap.getHeight();
                                    layer.extraScale = photoItem.rotation;

                                    if (callback != null) {
                                        callback.onLayerReady(layer);
                                    }
                                }

                                // Continue with next
                                loadLayers(activity, width, height,
                                        index + 1, cutOutState, callback, fontManager);
                            }
                        }
                );

            } else {

                // Resource photos look up source by name, which gives 0 when the drawable is
                // missing.
                int bg_resId = activity.getResources().getIdentifier(photoItem.source,
                        "drawable", activity.getPackageName());

                BitmapLoader.loadResourceBitmapAsync(
                        activity,
                        (int) ((float) width * 1.0f),
                        (int) ((float) height * 1.0f),
                        bg_resId,
                        new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                // Unlike the DrawableItem branch, a null bitmap here is not
                                // reloaded; the item is skipped.
                                if (bitmap != null) {
                                    FramedBitmapLayer layer =
                                            new FramedBitmapLayer(photoItem.layerStyle,
                                                    bitmap, width, height, bg_resId, photoItem.colorFilter, photoItem.shadow);

                                    if (layer.layer.shadow != null) {
                                        layer.setShadowFromAlpha(layer.renderedBitmap);
                                    }

                                    // Only the colour adjustments are restored here; shapes,
                                    // secondary URI and rotation are restored only for URI photos.
                                    layer.colorAdjustments = photoItem.matrixInfo;
                                    if (callback != null) {
                                        callback.onLayerReady(layer);
                                    }
                                }

                                // Continue with next
                                loadLayers(activity, width, height,
                                        index + 1, cutOutState, callback, fontManager);
                            }
                        }
                );
            }

        }
    }

    // Public entry point
    public static void loadLayersSafe(BaseActivity activity,
                                      FontManager fontManager,
                                      int width,
                                      int height,
                                      CutOutState cutOutState,
                                      LayerCallback callback) {
        // Starts the chain at index 0; an exception thrown on this call stack is discarded, and
        // loading stops there without onComplete.
        try {
            loadLayers(activity, width, height, 0, cutOutState, callback, fontManager);

        } catch (Exception e) {

        }
    }

    /**
     * Serializable copy of a BorderSettings in which several source fields fill two or three
     * snapshot fields; for example, cornerRadius goes to cornerRadius, cornerSize and cornerRatio,
     * and innerColor goes to both borderColor and innerColor.
     */
    public static final class LayerSnapshot implements Serializable {
        public int snapshotId = -1;
        public boolean shadowEnabled;
        public int borderColor;


        public float borderWidth;
        public float cornerRadius;
        public float opacity;
        public boolean inverted;
        public float scale;
        public int tint;
        public int borderStyle;
        public float offsetX;
        public float offsetY;
        public int lineStyle;
        public int snapshotParent = -1;

        public LayerSnapshot(BorderSettings border) {

            if (border.gradientStyle != 0) {
                // A gradientStyle of 0 leaves snapshotId at -1; any other value is shifted down by
                // one, so 3 becomes 2.
                this.snapshotId = border.gradientStyle - 1;
            }

            this.shadowEnabled = border.shadowEnabled;

            this.borderColor = border.innerColor;

            this.borderWidth = border.outerSize;
            this.cornerRadius = border.cornerRadius;
            this.opacity = border.alpha;
            this.inverted = border.inverted;
            this.scale = border.scale;
            this.tint = border.tint;
            this.borderStyle = border.type;
            this.offsetX = border.offsetX;
            this.offsetY = border.offsetY;
            this.lineStyle = border.lineStyle;

            // snapshotParent takes drawableRes, replacing its -1 default.
            this.snapshotParent = border.drawableRes;

            // Field initializers run before this body wherever they are written, so these
            // assignments override the -3 and 255 defaults declared below; those defaults survive
            // only through the no-argument constructor.
            this.innerColor = border.innerColor;
            this.outerColor = border.outerColor;
            this.innerWidth = border.outerSize;
            this.cornerSize = border.cornerRadius;
            this.alpha = border.alpha;
            this.shadowColor = border.shadowColor;
            this.shadowOffsetX = border.shadowOffsetX;
            this.shadowOffsetY = border.shadowOffsetY;
            this.shadowRadius = border.shadowRadius;
            this.shadowAlpha = border.shadowAlpha;
            this.shadowSpread = border.shadowSpread;
            this.padding = border.padding;
            this.frameWidth = border.frameWidth;
            this.frameColor = border.frameColor;
            this.fillColor = border.fillColor;
            this.cornerRatio = border.cornerRadius;
            this.shadow = border.shadow;
        }

        /** The frame's colours, line, corners and shadow, as MotionView.setBorder restores them. */
        public int innerColor = -3;
        public int outerColor = -3;
        public float innerWidth;
        public float cornerSize;
        public int alpha = 255;
        public int shadowColor;
        public float shadowOffsetX;
        public float shadowOffsetY;
        public float shadowRadius;
        public int shadowAlpha = 255;
        public float shadowSpread;
        /** The padding, frame and corner sizes (fractions of the shorter side) and colours FilterCutView.setBorder restores. */
        public float padding;
        public float frameWidth;
        public int frameColor;
        public int fillColor;
        public float cornerRatio;
        public Outline2 shadow;

        /**
         * Leaves every field at its declared default, such as snapshotId -1, innerColor -3 and
         * alpha 255.
         */
        public LayerSnapshot() {}
    }

    /**
     * Flattens a PaintStyle into plain fields for saving; the DrawableItem branch of loadLayers
     * builds a PaintStyle back from them.
     */
    public static final class DrawableItem extends LayerItem implements Serializable {

        public int resId;

        public Gradient tint;

        public float alpha;
        public Gradient tintColor;
        public ShadowParams fill;
        public PhotoItem photo;
        public ShadowParams fillShadow;
        public final app.editor2.Border style;
        public final WeightedGradient width;

        public DrawableItem(PhotoItem photo, PaintStyle paintStyle, WeightedGradient width, app.editor2.Border style) {

            this.style = style;
            this.width = width;
            this.photo = photo;
            // paintStyle.alpha is kept as resId and goes back into alpha on load.
            this.resId = paintStyle.alpha;

            if (paintStyle.fill != null) {
                this.tint = paintStyle.fill.gradient;

                if (paintStyle.fill.overlay != null) {
                    this.fill = new ShadowParams(
                            paintStyle.fill.overlay.shadowRadius,
                            paintStyle.fill.overlay.shadowX,
                            paintStyle.fill.overlay.shadowY,
                            paintStyle.fill.overlay.shadowColor
                    );
                }
            }

            // Without a stroke, tintColor, alpha and fillShadow keep their defaults, and loading
            // sets no stroke.
            if (paintStyle.stroke != null) {
                this.tintColor = (Gradient) paintStyle.stroke.gradient;
                this.alpha = paintStyle.stroke.alpha;

                OverlayStyle strokeOverlay = (OverlayStyle) paintStyle.stroke.overlay;
                if (strokeOverlay != null) {
                    this.fillShadow = new ShadowParams((float) strokeOverlay.shadowRadius, strokeOverlay.shadowX, strokeOverlay.shadowY, strokeOverlay.shadowColor);
                }
            }
        }
    }

    /**
     * Immutable shadow values kept in saved items; the constructor takes its arguments in the
     * order radius, x, y, colour, unlike the field order.
     */
    public static final class ShadowParams implements Serializable {
        public final int shadowX, shadowY, shadowColor;
        public final float shadowRadius;

        public ShadowParams(float shadowRadius, int shadowX, int shadowY, int shadowColor) {
            this.shadowX = shadowX;
            this.shadowY = shadowY;
            this.shadowColor = shadowColor;
            this.shadowRadius = shadowRadius;
        }
    }

    /**
     * Flattens a sticker's PaintStyle for saving; the StickerItem branch of loadLayers rebuilds it
     * and adds the stroke and fill only when their gradients were kept.
     */
    public static final class StickerItem extends LayerItem implements Serializable {

        public int stickerId;

        public final int stickerFlags;
        public final float stickerScale;
        public final float stickerSpacing;
        public int stickerOrder;

        public Gradient stickerTint;
        public float stickerAlpha;
        public Gradient stickerColor;
        public float stickerColorAlpha;

        public final Layer stickerStyle;

        public StickerItem(PaintStyle paintStyle, Layer style) {
            this.stickerStyle=style;
            this.stickerId=paintStyle.alpha;
            this.stickerFlags = paintStyle.count;
            this.stickerScale = paintStyle.width;
            this.stickerSpacing = paintStyle.height;
            this.stickerOrder=paintStyle.flags;


            // stickerTint and stickerColor stay null when the PaintStyle has no fill or stroke.
            if (paintStyle.fill != null) {
                this.stickerTint = paintStyle.fill.gradient;
                this.stickerAlpha = paintStyle.fill.opacity;
            }

            if (paintStyle.stroke != null) {
                this.stickerColor = (Gradient) paintStyle.stroke.gradient;
                this.stickerColorAlpha = paintStyle.stroke.alpha;
            }
        }
    }

    /**
     * loadLayers has no branch that handles this class.
     */
    public static final class ColorItem extends LayerItem implements Serializable {
        public final Gradient colorValue;
        public final Layer colorStyle;
        public final int colorIndex;

        public ColorItem(int index, Gradient value, Layer style) {
            this.colorIndex = index;
            this.colorValue = value;
            this.colorStyle = style;
        }
    }

    /**
     * Saved photo layer: with uriText set, it is loaded from that URI and restores cut paths,
     * adjustments and rotation; otherwise it is loaded from the drawable named by source.
     */
    public static final class PhotoItem extends LayerItem implements Serializable {
        public List<CutItem> pathPoints;
        public ColorAdjustments matrixInfo;
        public List<app.editor2.StickerItem> pathSegments;
        public final String source;
        public String uriAlt;
        public final WeightedGradient colorFilter;
        public String uriText;
        public float rotation;
        public final app.editor2.Border shadow;
        public final Layer layerStyle;

        /**
         * Used for picked photos: source stays null, and uri_ may name a second image that is
         * decoded in place of uri.
         */
        public PhotoItem(ColorAdjustments info, List<CutItem> points,
                         List<app.editor2.StickerItem> segments, String uri, String uri_, Layer style, WeightedGradient weighted, app.editor2.Border earring, float rotation) {
            this.uriText = uri;
            this.uriAlt = uri_;
            this.pathSegments = segments;
            this.matrixInfo = info;
            this.pathPoints = points;
            this.layerStyle = style;
            this.source = null;
            this.colorFilter = weighted;
            this.rotation = rotation;
            this.shadow = earring;
        }

        /**
         * Used for drawable photos: the URIs stay null, so loadLayers takes the resource branch,
         * and no paths or rotation are set.
         */
        public PhotoItem(ColorAdjustments info, String source_, Layer layerStyle, WeightedGradient colorFilter, app.editor2.Border shadow) {
            this.source = source_;
            this.matrixInfo = info;
            this.layerStyle = layerStyle;
            this.shadow = shadow;
            this.colorFilter = colorFilter;
        }

        /**
         * Same as the previous constructor, but with no adjustments, colour filter or frame
         * shadow.
         */
        public PhotoItem(String id, Layer layer) {
            this.source = id;
            this.layerStyle = layer;

            this.uriAlt = null;
            this.uriText = null;
            this.colorFilter = null;
            this.shadow = null;
        }
    }

    // A simple class to represent an image layer snapshot
    public static final class ImageItem extends LayerItem implements Serializable {

        public MediaLayer image;
        public ShadowParams imageShadow;

        public ImageItem(MediaLayer img, ShadowParams info) {
            this.image = img;
            this.imageShadow = info;
        }

    }

    public static final class ShapeItem extends LayerItem implements Serializable {

        /**
         * The drawable TextLayer that loadLayers turns into an app.sticker.TextLayer.
         */
        public TextLayer shape;

        public ShapeItem(TextLayer shapeSnapshot) {
            this.shape = shapeSnapshot;
        }

    }

    public static final class TextItem extends LayerItem implements Serializable {

        public ShapeLayer style;
        public ArrayList<LayerState> parts;

        /**
         * Puts copy() of each LayerState into a new list, so later additions to or removals from
         * the caller's list don't change parts; a null t throws NullPointerException.
         */
        public TextItem(ShapeLayer s, List<LayerState> t) {
            style = s;
            parts = new ArrayList<>();

            for (LayerState part : t) {
                parts.add(part.copy());
            }
        }
    }
}
