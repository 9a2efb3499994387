package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.text.StaticLayout;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import app.drawable.CheckerDrawable;
import drawable.LayerData;
import app.drawable.MediaLayer;
import drawable.TextLayerData;
import app.editor2.Dimensions;
import editor.EditorState;
import app.editor2.SelectionOverlay;
import filter.BitmapHelper;
import fonts.FontUtils;
import app.editor.BasicToolFragment;
import app.editor.RotateFragment;
import gesture.LayerEntity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import listener.MotionListener;
import types.EditAction;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import sticker.Layer;
import app.sticker.PlusButton;
import app.sticker.ShadowItem;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.LayerLoader;
import util.LayerSerializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class MotionView
        extends FrameLayout
        implements MotionListener {

    public static final int INVALID_POINTER_ID;
    public EditorState template;
    public PlusButton background;
    public Point lastTouchPoint;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public CheckerDrawable effect;
    public Layer selectedEntity;
    public EditorCallback listener;
    public int mode;
    public Canvas canvas;
    public float rotation;
    public int drawingWidth;
    public int drawingHeight;
    public Paint layerPaint;
    public SelectionOverlay borderRenderer;
    public boolean isEditable;
    public boolean isScaling;
    public Layer lastEntity;
    public long downTime;
    public final Random random = new Random();
    public final ArrayList entities = new ArrayList<>();
    public float offsetX = 0f;
    public float scale = 1.0f;
    public final float[] point = new float[2];
    public boolean hasMoved = false;
    public float lastTouchX = 0f;
    public boolean isInteractive = true;
    public boolean isVisible = true;
    public ArrayList pendingEntities = new ArrayList<>();
    public Paint paint = new Paint();
    public Path path;
    public Paint borderPaint;
    public Paint paint2;
    public ScaleGestureDetector scaleDetector;

    /**
     * Turns the selected layer by each gesture delta unless its rotation lock rejects the
     * resulting angle.
     */
    public final class RotateListener extends LayerEntity.RotationGestureListener {
        @Override
        public final void onRotate(LayerEntity scaleGestureDetector) {
            if (selectedEntity != null) {

                LayerData entity = selectedEntity.getEntity();
                float rotation = -scaleGestureDetector.getRotationDelta();
                // The lock is checked against the angle the layer would reach. Java's % keeps the
                // sign, so 350 + 20 gives 10, while -10 - 5 gives -15.
                if (!selectedEntity.isRotationLocked((entity.rotation + rotation) % 360)) {
                    float f = -scaleGestureDetector.getRotationDelta();
                    // Each mirrored axis reverses the visible turn direction, so the delta is
                    // negated once per mirrored axis. With both mirrorX and mirrorY set, the two
                    // flips cancel.
                    if (selectedEntity.getEntity().mirrorX) {
                        f *= -1;
                    }
                    if (selectedEntity.getEntity().mirrorY) {
                        f *= -1;
                    }
                    selectedEntity.getEntity().rotate(f);
                }
                if (listener != null) {
                    RotateFragment rotateFragment = RotateFragment.current;
                    if (rotateFragment != null) {
                        rotateFragment.updateStatus();
                    }
                    int selectedId = BasicToolFragment.DEFAULT_ID;
                }
                // Redraws whenever a layer is selected, even when the lock rejected the turn.
                invalidate();
            }
        }

        @Override
        public final void onRotateEnd() {
            borderRenderer.hitType = 9;
        }
    }

    public interface EditorCallback {
    }

    // Picks the export size for the template's format, frees cached bitmaps and re-renders at that size.
    public final void prepareRender() {
        int t, height;
        switch (template.cursor) {
            case 19:
                t = 1024;
                height = 500;
                break;

            case 12:
                t = 1280;
                height = 720;

                break;

            case 13:
                t = 1640;
                height = 624;
                break;

            case 15:
                t = 1080;
                height = 566;
                break;

            case 10:
                t = 2560;
                height = 1440;
                break;

            case 11:
                t = 1200;
                height = 675;

                break;

            case 18:
                t = 1080;
                height = 608;
                break;


            case 20:
                t = 1702;
                height = 630;

                break;

            case 21:
                t = 1500;
                height = 500;

                break;

            case 22:
                t = 1920;
                height = 480;

                break;

            case 14:
                t = 1200;
                height = 630;

                break;

            case 16:
                t = 1200;
                height = 628;
                break;


            case 23:
                // The size comes from lastTouchPoint, so it must be set whenever the cursor is 23.
                t = lastTouchPoint.x;
                height = lastTouchPoint.y;
                break;

            case 0:
                t = template.selection.width;
                height = template.selection.height;
                // The size is refit through BitmapUtils.fitToLimit only when a side is above 3000;
                // a 3000 x 3000 selection is used as is.
                if (t > 3000 || height > 3000) {

                    Point refitPoint = BitmapUtils.fitToLimit(3000f, t, height);
                    t = refitPoint.x;
                    height = refitPoint.y;

                }

                break;


            case 6:
                t = 1080;
                height = 1350;
                break;

            case 9:
                t = 1920;
                height = 1080;
                break;

            case 17:
                t = 1600;
                height = 1200;


                break;

            case 3:
                t = 1080;
                height = 1080;
                break;

            // Falls through to case 7; both use 750 x 1334.
            case 4:

            case 7:
                t = 750;
                height = 1334;
                break;


            case 8:
                t = 735;
                height = 1102;
                break;

            // Any unlisted cursor value renders at 1080 x 1920.
            default:
                t = 1080;
                height = 1920;
        }

        // Deselects before the pass. renderStickersFrom clears the selection again once all layers
        // are done.
        if (selectedEntity != null)
        {
            selectedEntity.selected = false;
            selectedEntity = null;
        }

        // Cached renderings are recycled and nulled so each layer redraws at the new export size
        // instead of reusing bitmaps of the previous size.
        Iterator<Pair<Layer, EditAction>> iterator = template.undoStack.iterator();
        while (iterator.hasNext()) {
            Layer orb = iterator.next().first;
            if (orb instanceof StyledTextDrawable) {
                StyledTextDrawable drawable1 = (StyledTextDrawable) orb;
                if (drawable1.cachedBitmap != null) {
                    if(!drawable1.cachedBitmap.isRecycled()) {
                        drawable1.cachedBitmap.recycle();
                    }
                    drawable1.cachedBitmap = null;
                }
            }

            if (orb instanceof TextLayer)
            {
                TextLayer drawable2 = (TextLayer) orb;
                if (drawable2.bitmap != null)
                {
                    if(!drawable2.bitmap.isRecycled()) {
                        drawable2.bitmap.recycle();
                    }
                    drawable2.bitmap = null;
                }

            }

            if (orb instanceof ShadowItem)
            {
                ShadowItem drawable1 = (ShadowItem) orb;

                if (drawable1.position != null && drawable1.position.bitmap != null && !drawable1.position.bitmap.isRecycled())
                {
                    drawable1.position.bitmap.recycle();
                    drawable1.position.bitmap = null;
                }


                if (drawable1.sourceBitmap != null && !drawable1.sourceBitmap.isRecycled())
                {
                    drawable1.sourceBitmap.recycle();
                }

                if (drawable1.shadowBitmap != null && !drawable1.shadowBitmap.isRecycled())
                {
                    drawable1.shadowBitmap.recycle();
                }

                if (drawable1.contentBitmap != null && !drawable1.contentBitmap.isRecycled())
                {
                    drawable1.contentBitmap.recycle();
                }
                drawable1.contentBitmap = null;
                drawable1.shadowBitmap = null;
                drawable1.sourceBitmap = null;
            }

            if (orb instanceof FramedBitmapLayer)
            {
                ((FramedBitmapLayer)orb).release();
            }

            if (orb instanceof BitmapSticker)
            {
                BitmapSticker sticker = (BitmapSticker)orb;
                sticker.recycleBitmaps();
                if (sticker.shadowBitmap != null){
                    if(!sticker.shadowBitmap.isRecycled()) {
                        sticker.shadowBitmap.recycle();
                    }
                    sticker.shadowBitmap = null;
                }
            }

        }
        // Rebuilds the undo stack from the ADD entries only, in their original order, leaving out
        // PlusButton entries. Every other recorded action is dropped, so renderStickersFrom walks
        // each added layer once.
        ArrayList<Pair<Layer, EditAction>> arrayList = new ArrayList<>();
        Iterator<Pair<Layer, EditAction>> iterator2 = template.undoStack.iterator();
        while (iterator2.hasNext()) {
            Pair<Layer, EditAction> item = iterator2.next();
            if (item.second == EditAction.ADD && !((item.first instanceof PlusButton))) {
                arrayList.add(
                        new Pair((Layer) item.first, (EditAction) item.second));
            }
        }
        template.undoStack.clear();


        template.undoStack.addAll(arrayList);
        BitmapHelper.cache = null;

        // Only the bitmap half of pendingImage is recycled. The pair itself stays set, so the
        // final step of renderStickersFrom takes the reload branch and decodes the image again
        // from selection.imageUri or pendingImage.first.
        if (template.pendingImage != null &&
                !template.pendingImage.second.isRecycled()) {

            template.pendingImage.second.recycle();
        }



        if (template.layer != null && template.layer.bitmap != null) {
            if(!template.layer.bitmap.isRecycled()) {
                template.layer.bitmap.recycle();
            }
            template.layer.bitmap = null;
        }

        if (baseBitmap != null){
            if(!baseBitmap.isRecycled()) {
                baseBitmap.recycle();
            }
            baseBitmap = null;
        }
        if (overlayBitmap != null) {

            if(!overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            overlayBitmap = null;
        }

        if (borderRenderer != null) {
            borderRenderer.recycleBitmaps();
        }

        if (background != null) {
            background.release();
        }



        // The pass starts at the first stack entry with mode 0.
        renderStickersFrom(0, t, height, 0);
    }


    // Re-renders the added layers one by one at the given size; layers that load a bitmap
    // continue the pass from their callback. After the last layer the final image is drawn.
    public final void renderStickersFrom(int index1, int t, int height, int mode) {
        // Each call handles one undo-stack entry and then moves on to index1 + 1. Branches that
        // start an async bitmap load return at once and resume the chain from their callback, so
        // each entry advances the pass once. When index1 reaches the stack size, the final image
        // is composed instead.
        if (index1 < template.undoStack.size()) {
            // Entries are skipped without rendering if they are not ADD, their layer is not dirty,
            // or their entity is disabled.
            if (template.undoStack.get(index1).second != EditAction.ADD || !((Layer) template.undoStack.get(index1).first).dirty || !(template.undoStack.get(index1).first.getEntity()).enabled) {
                renderStickersFrom(index1 + 1, t, height, mode);
                return;
            }

            Layer item = template.undoStack.get(index1).first;

            if (item instanceof StyledTextDrawable) {

                item.setCanvasSize(t, height);

                StyledTextDrawable drawable = (StyledTextDrawable) item;
                if (((MediaLayer) drawable.entity).sourceUri != null) {


                    // The pattern image is requested at 40% of the export size; 1080 x 1920 gives
                    // 432 x 768.
                    int width = (int) (t * 0.4f);
                    int height2 = (int) (height * 0.4f);
                    Uri parse = Uri.parse(((MediaLayer) drawable.entity).sourceUri);
                    final StyledTextDrawable styledTextDrawable = drawable;
                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), width, height2, parse, new BitmapLoader.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            // The previous pattern is recycled before the new one replaces it.
                            Bitmap bitmap2 = styledTextDrawable.patternBitmap;
                            if (bitmap2 != null && !bitmap2.isRecycled()) {
                                styledTextDrawable.patternBitmap.recycle();
                                styledTextDrawable.patternBitmap = null;
                            }
                            styledTextDrawable.patternBitmap = bitmap;
                            StyledTextDrawable styledTextDrawable2 = styledTextDrawable;
                            StaticLayout textLayout = styledTextDrawable2.layout;
                            if (textLayout != null) {
                                styledTextDrawable2.maxLines = textLayout.getLineCount();
                            }
                            styledTextDrawable.recreateBitmap();
                            styledTextDrawable.maxLines = -1;
                            MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                        }
                    });
                    return;
                }
                StaticLayout textLayout = drawable.layout;
                // maxLines is pinned to the current line count while the bitmap is rebuilt at the
                // new size, then set back to -1.
                if (textLayout != null) {
                    drawable.maxLines = textLayout.getLineCount();
                }
                drawable.recreateBitmap();
                drawable.maxLines = -1;


            } else if (item instanceof TextLayer) {

                item.setCanvasSize(t, height);

                TextLayer text = (TextLayer) item;


                // Stores a copy of the text entity, keyed by its maxLines as a string, before the
                // layer is updated.
                LayerLoader.saveObjectInDev(getContext(), new LayerSerializer.ShapeItem(((TextLayerData) text.entity).copy()),
                        "" + ((TextLayerData) text.entity).maxLines);

                text.updateSafely();

            } else if (item instanceof ShapeLayer) {

                item.setCanvasSize(t, height);

                ShapeLayer shapeItem = (ShapeLayer) item;

                shapeItem.syncSizeFromScale();

                if (shapeItem.entity.mask != null) {

                    // The mask is loaded as a square 1.2 times the longer export side; 1080 x 1920
                    // gives 2304 x 2304. If no bitmap arrives, the shape keeps its current one and
                    // the pass continues.
                    int i2 = (int) (Math.max(t, height) * 1.2f);
                    BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), i2, i2, shapeItem.entity.mask.resourceId, new BitmapLoader.BitmapCallback() {

                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            if (bitmap != null) {
                                shapeItem.setBitmap(bitmap);
                            }
                            MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                        }
                    });
                    return;
                }


            } else if (item instanceof TextSticker) {
                item.setCanvasSize(t, height);
                TextSticker textSticker = (TextSticker) item;

                // boxSize must be set before extraWidth, which is derived from it. The int casts
                // truncate: strokeRatio 0.1 at scale 455 gives boxSize 45, and spacingRatio 0.2
                // then gives extraWidth 9.
                textSticker.iconSize = (int) (textSticker.shadowRatio * textSticker.scale);
                textSticker.boxSize = (int) (textSticker.strokeRatio * textSticker.scale);
                textSticker.extraWidth = (int) (textSticker.boxSize * textSticker.spacingRatio);
                ((TextSticker)item).refresh();

            } else if (item instanceof FramedBitmapLayer) {
                final FramedBitmapLayer stickerEntity = (FramedBitmapLayer) item;
                if (stickerEntity.usesBitmapSource) {
                    // The target size projects the layer's share of the source canvas onto the
                    // export canvas. Width uses scaleY and height uses scaleX, as the entity
                    // stores them. For example, renderWidth 300, scaleY 1.5, sourceWidth 1080 and
                    // t 2160 give 450 / 1080 * 2160 = 900.
                    float f4 = stickerEntity.renderWidth * stickerEntity.entity.scaleY;
                    float baseWidth = stickerEntity.sourceWidth;

                    int i29 = (int) ((f4 / baseWidth) * t);
                    int i30 = (int) (((stickerEntity.renderHeight * stickerEntity.entity.scaleX) / stickerEntity.sourceHeight) * height);

                    // The current scale and translation are saved into pendingPosition and
                    // pendingOffset before they are overwritten. The scale is then reset to 1,
                    // since the new bitmap is scaled to the target size. The translation becomes
                    // the offset as a fraction of the source size.
                    stickerEntity.pendingPosition = new PointF(stickerEntity.entity.scaleY, stickerEntity.entity.scaleX);

                    stickerEntity.pendingOffset = new PointF(stickerEntity.entity.translateX, stickerEntity.entity.translateY);

                    stickerEntity.entity.translateX = stickerEntity.getOffsetX() / stickerEntity.sourceWidth;
                    stickerEntity.entity.translateY = stickerEntity.getOffsetY() / stickerEntity.sourceHeight;

                    stickerEntity.entity.scaleY = 1.0f;
                    stickerEntity.entity.scaleX = 1.0f;

                    BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()),
                            i29, i30,
                            stickerEntity.variant,

                            new BitmapLoader.BitmapCallback() {
                                @Override
                                public final void onBitmapReady(Bitmap bitmap) {
                                    Bitmap scaledBitmap = bitmap;

                                    if (scaledBitmap != null) {
                                        final int scaledWidth = i29;
                                        final int scaledHeight = i30;
                                        // If scaling runs out of memory, the unscaled bitmap is
                                        // kept.
                                        try {
                                            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                                        } catch (OutOfMemoryError ignored) {
                                        }

                                        // The canvas size and source change only when a bitmap
                                        // arrived. On null, the layer keeps its old state and the
                                        // pass still moves on.
                                        item.setCanvasSize(t, height);

                                        stickerEntity.setSourceBitmap(scaledBitmap);
                                    }
                                    MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                                }
                            });


                    return;
                }
                float f42 = stickerEntity.renderWidth * stickerEntity.entity.scaleY;
                float baseWidth2 = stickerEntity.sourceWidth;

                int i292 = (int) ((f42 / baseWidth2) * t);
                int i302 = (int) (((stickerEntity.renderHeight * stickerEntity.entity.scaleX) / stickerEntity.sourceHeight) * height);
                stickerEntity.pendingPosition = new PointF(stickerEntity.entity.scaleY, stickerEntity.entity.scaleX);

                stickerEntity.pendingOffset = new PointF(stickerEntity.entity.translateX, stickerEntity.entity.translateY);
                stickerEntity.entity.translateX = stickerEntity.getOffsetX() / stickerEntity.sourceWidth;
                stickerEntity.entity.translateY = stickerEntity.getOffsetY() / stickerEntity.sourceHeight;
                stickerEntity.entity.scaleY = 1.0f;
                stickerEntity.entity.scaleX = 1.0f;

                // secondaryUri, when present, takes precedence over sourceUri. The image is
                // decoded within a square of the longer export side, then scaled to the target
                // size.
                Uri loadUri = stickerEntity.secondaryUri == null ? stickerEntity.sourceUri : stickerEntity.secondaryUri;
                int item5 = index1 + 1;
                final FramedBitmapLayer framedBitmapLayer = stickerEntity;
                final int xAx = i292;
                final int yAy = i302;
                int xAxy = item5;
                int maxSize = Math.max(t, height);

                BitmapLoader.loadTransformedBitmapAsync(framedBitmapLayer.entity.mode, AppUtils.getActivity(getContext()), maxSize, maxSize, loadUri, new BitmapLoader.BitmapCallback() {
                    @Override
                    public final void onBitmapReady(Bitmap bitmap) {
                        Bitmap scaledBitmap = bitmap;

                        if (scaledBitmap != null) {
                            final int scaledWidth = xAx;
                            final int scaledHeight = yAy;
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                            } catch (OutOfMemoryError ignored) {
                            }

                            item.setCanvasSize(t, height);
                            framedBitmapLayer.setSourceBitmap(scaledBitmap);
                        }
                        MotionView.this.renderStickersFrom(xAxy, t, height, mode);
                    }
                });
                return;
            } else if (item instanceof BitmapSticker) {

                final BitmapSticker stickerEntity1 = (BitmapSticker) item;
                float f5 = stickerEntity1.bitmapWidth * stickerEntity1.entity.scaleY;
                float baseWidth3 = stickerEntity1.sourceWidth;

                int i3 = (int) (((f5 / baseWidth3) * 1.0f) * t);
                int i4 = (int) ((((stickerEntity1.bitmapHeight * stickerEntity1.entity.scaleX) / stickerEntity1.sourceHeight) * 1.0f) * height);

                stickerEntity1.pendingScale = new PointF(stickerEntity1.entity.scaleY, stickerEntity1.entity.scaleX);

                stickerEntity1.pendingOffset = new PointF(stickerEntity1.entity.translateX, stickerEntity1.entity.translateY);
                stickerEntity1.entity.translateX = stickerEntity1.getOffsetX() / stickerEntity1.sourceWidth;
                stickerEntity1.entity.translateY = stickerEntity1.getOffsetY() / stickerEntity1.sourceHeight;
                stickerEntity1.entity.scaleY = 1.0f;
                stickerEntity1.entity.scaleX = 1.0f;

                final int xAx = i3;
                final int yAy = i4;


                BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), i3, i4, stickerEntity1.zIndex, new BitmapLoader.BitmapCallback() {

                    @Override
                    public final void onBitmapReady(Bitmap bitmap) {
                        Bitmap scaledBitmap = bitmap;
                        if (scaledBitmap != null) {
                            final int scaledWidth = xAx;
                            final int scaledHeight = yAy;
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true);
                            } catch (OutOfMemoryError ignored) {
                            }

                            item.setCanvasSize(t, height);

                            BitmapSticker sticker = stickerEntity1;
                            // Old bitmaps are released before the new source is assigned. minSide
                            // becomes the shorter side of the new bitmap.
                            sticker.recycleBitmaps();
                            sticker.sourceBitmap = scaledBitmap;
                            sticker.minSide = Math.min(scaledBitmap.getWidth(), sticker.sourceBitmap.getHeight());

                            sticker.renderOutput();


                            Bitmap currentContent = sticker.sourceBitmap;
                            // The alpha shadow is rebuilt only for anchored stickers that have
                            // none. prepareRender nulls shadowBitmap, so after it every anchored
                            // sticker gets a fresh shadow here.
                            if (sticker.entity.anchor != null && sticker.shadowBitmap == null && currentContent != null) {

                                sticker.shadowBitmap = currentContent.extractAlpha();
                            }
                        }
                        MotionView.this.renderStickersFrom(index1 + 1, t, height, mode);
                    }
                });
                return;
            } else {
                // any other layer type ends the pass here
                return;
            }
            // Only the synchronous branches reach this line: styled text without a pattern, text
            // layers, shapes without a mask, and text stickers.
            renderStickersFrom(index1 + 1, t, height, mode);
        } else {
            // fontCount is set to the stack size, but forced to 0 while fontLimit is below 10.
            FontUtils.fontCount = template.undoStack.size();
            if (FontUtils.fontLimit < 10)
            {
                FontUtils.fontCount = 0;
            }
            Layer selectedEntity = this.selectedEntity;
            if (selectedEntity != null) {
                selectedEntity.selected = false;
            }
            this.selectedEntity = null;
            SelectionOverlay borderRenderer2 = borderRenderer;
            if (borderRenderer2 != null) {
                borderRenderer2.resizeLocked = false;
            }
            if (template.pendingImage == null) {
                try {

                    boolean isComplete = true;

                    // The result counts as complete only when there is no pending gradient and
                    // selectedIndex equals 16777215. The vintage effect below marks it complete
                    // regardless.
                    if (template.pendingGradient != null || template.selectedIndex != 16777215) {
                        isComplete = false;
                    }

                    Bitmap bitmap = Bitmap.createBitmap(t, height, AppUtils.getBitmapConfig());


                    Canvas canvas = new Canvas(bitmap);
                    // The paint color is saved before drawBackground and restored before the
                    // decoration and layers are drawn. Those then use the color paint held before
                    // the background step.
                    int color = this.paint.getColor();
                    drawBackground(canvas, template, bitmap, Math.min(canvas.getHeight(), canvas.getWidth()));

                    if (getSelectedTemplate().layer != null) {
                        if (getSelectedTemplate().layer.filtered) {
                            BitmapHelper.normalize(bitmap);
                        }
                        if (getSelectedTemplate().layer.resourceId == zendenex.karmous.quran.islamicdesing.arabicfony.R.drawable.effect_vintage) {

                            drawBlendedBitmap(null, canvas);

                            isComplete = true;
                        }
                    }

                    Canvas canvas2 = new Canvas(bitmap);
                    paint.setColor(color);
                    drawDecoration(canvas2, Math.min(canvas.getHeight(), canvas.getWidth()));
                    drawEntities(canvas2);
                    // With a background image, the listener is called from the loader callback. If
                    // that image fails to load, the image is still delivered without the blend.
                    if (hasBackgroundImage()) {
                        final Bitmap bitmap2 = bitmap;
                        final boolean blend = isComplete;
                        BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), Math.max(t, height), Math.max(t, height), template.layer.resourceId, new BitmapLoader.BitmapCallback() {

                            @Override
                            public final void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    EditorCallback editorCallback = listener;
                                    if (editorCallback != null) {
                                        ((NewStudioActivity.SelectionListener2) editorCallback).onBitmapLoaded(bitmap2, mode, blend);
                                    }
                                    return;
                                }
                                drawBlendedBitmap(bitmap, canvas2);
                                EditorCallback editorCallback2 = listener;
                                if (editorCallback2 != null) {
                                    ((NewStudioActivity.SelectionListener2) editorCallback2).onBitmapLoaded(bitmap2, mode, blend);
                                }
                            }
                        });
                        return;
                    }
                    EditorCallback editorCallback = listener;
                    // listener must be a NewStudioActivity.SelectionListener2, since every
                    // delivery casts to it.
                    if (editorCallback != null) {
                        ((NewStudioActivity.SelectionListener2) editorCallback).onBitmapLoaded(bitmap, mode, isComplete);
                        return;
                    }
                    return;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    EditorCallback editorCallback2 = listener;
                    if (editorCallback2 != null) {
                        ((NewStudioActivity.SelectionListener2) editorCallback2).onBitmapLoaded(null, mode, false);
                        return;
                    }
                    return;
                }
            } else {
                Dimensions selection = template.selection;
                // With a pending image, the base is reloaded from the selection's imageUri if set,
                // otherwise from pendingImage.first. ExportCallback or PreviewExportCallback then
                // receives it with the export size and mode.
                if (selection != null && selection.imageUri != null) {
                    Uri parse8 = Uri.parse(template.selection.imageUri);
                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), t, height, parse8, new ExportCallback(this, t, height, mode));
                    return;
                }
                EditorState editorState3 = template;
                BitmapLoader.loadUriBitmapAsync(AppUtils.getActivity(getContext()), t, height, editorState3.pendingImage.first, new PreviewExportCallback(this, t, height, mode));
            }
        }
    }

}
