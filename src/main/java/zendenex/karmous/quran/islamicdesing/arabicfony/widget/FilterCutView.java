/*
 * Shows an editable picture (a loaded image, a gradient or a solid colour inside an optional
 * border, with colour adjustments, erased cut strokes and a movable shape mask) and renders the
 * same composition off screen at an export size. initBitmaps creates the working bitmap and
 * centres it in the view; updateCopyBitmap and BitmapTask prepare the filtered content copy;
 * onDraw and setup compose border, copy, cuts and mask into the working bitmap each frame. Touches
 * are shifted into bitmap coordinates and fed to four detectors whose listeners change the mask's
 * transform. computeExportSize picks a size, and renderResult draws the composition at it and
 * reports through MotionViewCallback. selectedTemplate is read by all of these and must be set
 * first; releaseResources ends the view's use.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import types.EditAction;
import app.drawable.CheckerDrawable;
import app.editor2.Transform;
import app.fragment.effects.ViewEffectUtils;
import imaging.BitmapHelper;
import gesture.EntityDrawer;
import gesture.LayerEntity;
import listener.MotionListener;
import app.editor2.BorderSettings;
import app.editor2.CutItem;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.ui.LayerLoader;
import app.editor2.SelectionOverlay;
import app.sticker.GradientItem;
import app.sticker.Layer;
import app.sticker.PlusButton;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.LayerLoader;
import app.ui.GradientFactory;
import app.ui.TextBitmapRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Most state is public and shared between the drawing, export and gesture code. applyFilters,
 * hasAdjustments and the export methods read selectedTemplate without a null check, so it must be
 * assigned before they run; onDraw is the only one that checks it.
 */
public class FilterCutView extends FrameLayout implements MotionListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Reused by onLayout: cleared and refilled with the two edge strips on each changed layout,
     * then handed to setSystemGestureExclusionRects.
     */
    public ArrayList gestureExclusionRects;
    /**
     * Second stack of layer and action pairs, exposed by getUndoneEntity; releaseResources
     * releases the layer of each entry, together with those on the template's undoStack, and then
     * empties it.
     */
    public final Stack<Pair<Layer, EditAction>> undoneEntities;
    /**
     * When true, onDraw proceeds even without a template, and without both working bitmaps being
     * present.
     */
    public boolean customBg;
    public Point customDimension;
    public CheckerDrawable transparentBg;
    public MotionViewCallback motionViewCallback;
    public ScaleGestureDetector scaleDetector;
    public GestureDetectorCompat gestureDetector;
    public LayerEntity rotationDetector;
    public EntityDrawer dragDetector;
    /**
     * Working bitmap of the size passed to initBitmaps. setup redraws it from scratch on every
     * frame while copyBitmap exists, and its size is what getmWidth and getmHeight report.
     */
    public Bitmap bitmapCanvas;
    public Canvas canvasTool;
    public Paint fillPaint;
    public Paint strokePaint;
    public Path path;
    public Paint clearPaint;
    public PlusButton pickerColorEntity;
    public BorderSettings border;
    public SelectionOverlay transformHelper;
    /**
     * Set by GestureListener.onDown when a handle is hit, and used by the touch listener to
     * measure handle drags. lastAngle moves on after each applied rotation step; lastDistance does
     * not, so scaling stays relative to the press.
     */
    public float lastAngle;
    public float lastDistance;
    /**
     * Offset of the working bitmap inside the padded view, set by initBitmaps. The touch listener
     * subtracts it and onDraw translates by it, so touches and drawing share bitmap coordinates.
     */
    public float originX = 0.0F;
    public float originY = 0.0F;

    public Paint overlayPaint;
    public Paint dimPaint;
    public TextBitmapRenderer textTool;
    public boolean zoom;
    /**
     * Set by buildCentredCutPaths: where an area of the given size starts when centred in the
     * working bitmap.
     */
    public float offsetX;
    public float offsetY;
    public View loadingView;
    /**
     * Chooses the mask-only export in renderResult when there is no image, and the caption URI
     * when there is one.
     */
    public boolean maskAct;
    public GradientItem shapeMaskEntity;
    public EditorState selectedTemplate;
    public GradientItem selectedEntity;
    /**
     * Prepared content picture (image, gradient or colour, scaled, maybe rounded and filtered)
     * that setup draws inside the border; built by updateCopyBitmap and replaced by BitmapTask's
     * filtered result.
     */
    public Bitmap copyBitmap;
    /**
     * Shorter side of the working bitmap; border padding, frame width and corner radius are
     * fractions of it in setup and updateCopyBitmap.
     */
    public int baseSize;
    /**
     * When set, the copy is not rebuilt to the border's size, setup centres the copy instead of
     * offsetting it, and exports are multiplied by previewScale.
     */
    public boolean scaledPreview;
    public float previewScale;

    /**
     * Builds the paints, the four gesture detectors and the touch listener. The bitmaps wait for
     * initBitmaps, so nothing is composed until that has run.
     */
    public FilterCutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gestureExclusionRects = new ArrayList<>();
        this.customBg = false;

        this.undoneEntities = new Stack<>();

        this.cuts = new Stack<>();

        // Order matters: the shape mask's handle drags are applied first, then every detector sees
        // the same shifted event. Every event is consumed by returning true. Once scaleDetector is
        // null, as after releaseResources, events are consumed and ignored.
        this.touchListener = new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Events are handled in the coordinates of the centred bitmap
                motionEvent.setLocation((motionEvent.getX() - FilterCutView.this.originX), (motionEvent.getY() - FilterCutView.this.originY));
                if (FilterCutView.this.scaleDetector != null) {
                    // While a shape mask is set, the touch-down and touch-up callbacks are not
                    // sent; handle drags are applied here instead.
                    if (FilterCutView.this.shapeMaskEntity != null) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            FilterCutView.this.shapeMaskEntity.finishTouch();
                            FilterCutView.this.invalidate();
                        }
                        float f;
                        // Only moves are handled here; which handle was hit was decided in
                        // GestureListener.onDown through transformHelper.hitTest.
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && FilterCutView.this.transformHelper != null) {
                            float f1;
                            if (FilterCutView.this.transformHelper.isScaleHit()) {
                                float f10 = FilterCutView.this.shapeMaskEntity.centerX;
                                float f11 = FilterCutView.this.shapeMaskEntity.centerY;
                                // New scale is the scale at press times current distance over
                                // press distance: pressed 100 px from the centre at scale 1.0, a
                                // drag to 150 px gives 1.5 on both axes. lastDistance comes from
                                // the same onDown, so it is zero only for a press exactly on the
                                // centre.
                                double dx = f10 - motionEvent.getX();
                                double dy = f11 - motionEvent.getY();
                                float f12 = (float) Math.sqrt(dy * dy + dx * dx);
                                f = FilterCutView.this.transformHelper.downX * f12 / FilterCutView.this.lastDistance;
                                f1 = FilterCutView.this.transformHelper.downY * f12 / FilterCutView.this.lastDistance;
                                FilterCutView.this.shapeMaskEntity.transform.scaleY = f1;
                                FilterCutView.this.shapeMaskEntity.transform.scaleX = f;
                                FilterCutView.this.shapeMaskEntity.dirty = true;
                                FilterCutView.this.invalidate();
                            }

                            if (FilterCutView.this.transformHelper.isRotateHit()) {
                                // atan2 of the vector from the touch to the mask's centre, in
                                // degrees; the step is the change since the last applied angle, so
                                // readings of 40 then 55 give a step of 15.
                                float angle = (float) Math.toDegrees(Math.atan2((FilterCutView.this.shapeMaskEntity.centerY - motionEvent.getY()), (FilterCutView.this.shapeMaskEntity.centerX - motionEvent.getX())));
                                f1 = FilterCutView.this.lastAngle;
                                f = angle - f1;
                                // The step is refused if the resulting rotation, taken modulo 360,
                                // is blocked; lastAngle then stays put, so the refused amount is
                                // included in the next step.
                                if (!FilterCutView.this.shapeMaskEntity.isRotationBlocked((FilterCutView.this.shapeMaskEntity.transform.rotation + f) % (float) 360)) {
                                    app.drawable.Layer layer = FilterCutView.this.shapeMaskEntity.transform;
                                    float f2 = f;
                                    // Each mirror flips the step's sign, so a mask mirrored on
                                    // both axes turns with the finger again.
                                    if (FilterCutView.this.shapeMaskEntity.transform.mirrorX) {
                                        f2 = -1.0F * f;
                                    }

                                    float f3 = f2;
                                    if (FilterCutView.this.shapeMaskEntity.transform.mirrorY) {
                                        f3 = -1.0F * f2;
                                    }

                                    layer.rotate(f3);
                                    FilterCutView.this.lastAngle = angle;
                                }

                                FilterCutView.this.shapeMaskEntity.dirty = true;
                                FilterCutView.this.invalidate();
                            }
                        }
                    } else {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && FilterCutView.this.motionViewCallback != null) {
                            FilterCutView.this.motionViewCallback.onTouchDown();
                        }

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP && FilterCutView.this.motionViewCallback != null) {
                            FilterCutView.this.motionViewCallback.onTouchUp();
                        }
                    }

                    // Every detector gets every event, including during a handle drag;
                    // DragListener returns early when a handle is hit.
                    FilterCutView.this.scaleDetector.onTouchEvent(motionEvent);
                    FilterCutView.this.rotationDetector.onTouch(motionEvent);
                    FilterCutView.this.dragDetector.onTouch(motionEvent);
                    FilterCutView.this.gestureDetector.onTouchEvent(motionEvent);
                }

                return true;
            }
        };
        // A FrameLayout does not call onDraw unless this flag is cleared.
        this.setWillNotDraw(false);
        this.setLayerType(1, (Paint) null);
        this.border = new BorderSettings();
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setFilterBitmap(true);

        // Border stroke for the shape mask: 0.8% of the screen's shorter side, so 1080 gives 8 px
        // after the int cast, with a rainbow gradient shader sized from
        // AppUtils.getScreenWidthFraction with 0.5.
        int strokeWidth = (int) ((float) AppUtils.getScreenMinSize(AppUtils.getActivity(this.getContext())) * 0.008F);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeWidth((float) strokeWidth);
        this.strokePaint.setAntiAlias(true);
        AppUtils.getScreenWidthFraction(AppUtils.getActivity(this.getContext()), 0.5F);
        this.strokePaint.setShader(GradientFactory.createRainbowGradient(AppUtils.getScreenWidthFraction(AppUtils.getActivity(this.getContext()), 0.5F)));

        this.path = new Path();
        // The erasing paint: flag 1 is anti-aliasing, CLEAR transfer mode makes each stroke
        // transparent, and round joins and caps round the stroke ends. One instance is shared by
        // all cuts, and its width is set from each cut's fraction just before that cut is drawn.
        this.clearPaint = new Paint(1);
        this.clearPaint.setDither(true);
        this.clearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        this.clearPaint.setStyle(Style.STROKE);
        this.clearPaint.setStrokeJoin(Join.ROUND);
        this.clearPaint.setStrokeCap(Cap.ROUND);

        this.overlayPaint = new Paint();
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setFilterBitmap(true);
        this.dimPaint = new Paint();

        // Alpha 38 out of 255, about 15% opacity.
        this.dimPaint.setAlpha(38);
        this.dimPaint.setAntiAlias(true);

        this.scaleDetector = new ScaleGestureDetector(context, new FilterCutView.ScaleListener());
        this.rotationDetector = new LayerEntity(context, new FilterCutView.RotateListener());
        this.dragDetector = new EntityDrawer(context, new FilterCutView.DragListener());
        this.gestureDetector = new GestureDetectorCompat(context, new FilterCutView.GestureListener());
        this.setOnTouchListener(this.touchListener);
    }

    /**
     * Composes one frame: rebuilds bitmapCanvas from the border, copyBitmap, cuts and shape mask,
     * copies it to the view's canvas, then draws the mask's handles on top. The loading view is
     * shown during the work and hidden at the end. Without copyBitmap, whatever bitmapCanvas
     * already holds is drawn.
     */
    private void setup(Canvas canvas) {
        if (this.loadingView != null && this.loadingView.getVisibility() != 0) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

        if (this.copyBitmap != null) {
            Canvas frameCanvas = new Canvas(this.bitmapCanvas);
            this.bitmapCanvas.eraseColor(0);
            // Border sizes are fractions of baseSize: with baseSize 1000, padding 0.05 and frame
            // 0.02 give 50 and 20 px, and the copy is drawn at round(70 × 0.5) = 35 on both axes.
            int padding = (int) (this.border.padding * (float) this.baseSize);
            int frameWidth = (int) (this.border.frameWidth * (float) this.baseSize);
            int radius = (int) (this.border.cornerRadius * (float) this.baseSize);
            int offset = Math.round((float) (padding + frameWidth) * 0.5F);
            if (this.bitmapCanvas != null && (this.border.padding > 0.0F || this.border.frameWidth > 0.0F)) {
                int savedColor = this.fillPaint.getColor();
                // Only border type 1 paints anything: a fill colour over the whole bitmap when
                // there is padding, then a filled rounded frame inset by half the padding; the
                // copy drawn next covers its middle.
                if (this.border.type == 1) {
                    if (padding > 0) {
                        frameCanvas.drawColor(this.border.fillColor);
                    }

                    if (frameWidth > 0) {
                        this.fillPaint.setColor(this.border.frameColor);
                        int edgeInset = (int) ((float) padding * 0.5F);
                        RectF frameRect = new RectF((float) edgeInset, (float) edgeInset, (float) (this.getmWidth() - edgeInset), (float) (this.getmHeight() - edgeInset));
                        frameCanvas.drawRoundRect(frameRect, (float) radius, (float) radius, this.fillPaint);
                    }

                    // fillPaint is shared with the export code, so its colour is put back.
                    this.fillPaint.setColor(savedColor);
                }
            }

            // A scaled preview copy keeps its own size and is centred, so a 600-wide copy in a
            // 1000-wide bitmap starts at x 200.
            if (!this.scaledPreview) {
                frameCanvas.drawBitmap(this.copyBitmap, (float) offset, (float) offset, (Paint) null);
            } else {
                Bitmap copy = this.copyBitmap;
                float left = (float) this.getmWidth() - (float) copy.getWidth();
                float top = (float) this.getmHeight() - (float) this.copyBitmap.getHeight();
                frameCanvas.drawBitmap(copy, left * 0.5F, top * 0.5F, (Paint) null);
            }

            // Cut widths are fractions of the canvas width: 0.02 on a 1000-wide bitmap gives a 20
            // px erase stroke.
            Iterator iterator = this.cuts.iterator();

            while (iterator.hasNext()) {
                Pair cut = (Pair) iterator.next();
                float width = frameCanvas.getWidth();
                Pair pathAndPaint = (Pair) cut.first;
                ((Paint) pathAndPaint.second).setStrokeWidth((Float) cut.second * width);
                Pair cutPath = (Pair) cut.first;
                frameCanvas.drawPath((Path) cutPath.first, (Paint) cutPath.second);
            }

            if (this.shapeMaskEntity != null) {
                this.shapeMaskEntity.render(frameCanvas, (Paint) null);
            }
        }

        canvas.drawBitmap(this.bitmapCanvas, 0.0F, 0.0F, (Paint) null);
        if (this.shapeMaskEntity != null) {
            // The handles go onto the view's canvas, not into bitmapCanvas, so exports never
            // contain them; their angle is computed in degrees from four entries of the mask's
            // matrix.
            float[] ff = this.shapeMaskEntity.getMatrix();
            this.transformHelper.drawItems(canvas, ff, (float) Math.toDegrees(Math.atan2(ff[5] - ff[7], ff[4] - ff[6])), this.overlayPaint);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Export path for a bordered colour or gradient with adjustments: the border is painted on the
     * full canvas and only the inner content goes through applyFilters. Sizes are fractions of the
     * canvas's shorter side: 1000x800 with padding 0.05 and frame 0.02 gives 40 + 16 = 56, so a
     * 944x744 content bitmap centred at 28, 28.
     */
    public final void drawBorderedBackground(Canvas canvas) {
        int shortestSide = Math.min(canvas.getWidth(), canvas.getHeight());
        int padding = (int) (this.border.padding * (float) shortestSide);
        int frameWidth = (int) (this.border.frameWidth * (float) shortestSide);
        int radius = (int) (this.border.cornerRadius * (float) shortestSide);
        int totalBorder = padding + frameWidth;
        int drawWidth = canvas.getWidth() - totalBorder;
        int drawHeight = canvas.getHeight() - totalBorder;
        int savedColor = this.fillPaint.getColor();
        if (this.border.type == 1) {
            if (padding > 0) {
                canvas.drawColor(this.border.fillColor);
            }

            if (frameWidth > 0) {
                this.fillPaint.setColor(this.border.frameColor);
                int edgeInset = (int) ((float) padding * 0.5F);
                RectF frameRect = new RectF((float) edgeInset, (float) edgeInset, (float) (canvas.getWidth() - edgeInset), (float) (canvas.getHeight() - edgeInset));
                canvas.drawRoundRect(frameRect, (float) radius, (float) radius, this.fillPaint);
            }
        }

        this.fillPaint.setColor(savedColor);

        // If the border adds up to a whole side, the size is zero or less and createBitmap throws.
        Bitmap tempBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Gradient gradient = this.selectedTemplate.pendingGradient;
        if (gradient != null) {
            GradientDrawable grad = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot read.
            grad.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
            if (radius > 0) {
                // Shape 0 is GradientDrawable's rectangle, the shape its corner radius applies to.
                grad.setShape(0);
                grad.setCornerRadius((float) radius);
            }

            grad.setGradientType(gradient.type);
            grad.setBounds(0, 0, drawWidth, drawHeight);
            grad.setOrientation(gradient.getOrientation());
            // Type 1 is GradientDrawable's radial kind; its radius is the gradient's offset
            // fraction of the shorter side.
            if (gradient.type == 1) {
                grad.setGradientRadius(gradient.offset * (float) shortestSide);
            }

            grad.draw(tempCanvas);
        } else {
            // Without a gradient, selectedIndex is used directly as the fill colour of a rounded
            // rectangle.
            this.fillPaint.setColor(this.selectedTemplate.selectedIndex);
            RectF contentRect = new RectF(0.0F, 0.0F, (float) drawWidth, (float) drawHeight);
            tempCanvas.drawRoundRect(contentRect, (float) radius, (float) radius, this.fillPaint);
        }

        Bitmap filtered = this.applyFilters(tempBitmap);
        canvas.drawBitmap(filtered, ((float) canvas.getWidth() - (float) filtered.getWidth()) * 0.5F, ((float) canvas.getHeight() - (float) filtered.getHeight()) * 0.5F, (Paint) null);
    }

    /**
     * Neutral values: blur 0, brightness 0, saturation 100, hue 0, colorDepth 3, contrast
     * 0, filter "original", gain 2.5, channel scale 100, channel offset 0 and no tint. Gain, scale
     * and offset count when any channel differs from neutral. filter must be non-null at this
     * point.
     */
    public final boolean hasAdjustments() {
        // Without history there is nothing to adjust, so renderResult takes the plain
        // drawTemplateImage path.
        if (getSelectedTemplate().history == null)
            return false;

        if (getSelectedTemplate().history.blur > 0)
            return true;

        if (getSelectedTemplate().history.brightness != 0)
            return true;

        if (getSelectedTemplate().history.saturation != 100)
            return true;

        if (getSelectedTemplate().history.hue != 0)
            return true;

        if (getSelectedTemplate().history.colorDepth != 3)
            return true;

        if (getSelectedTemplate().history.contrast != 0)
            return true;

        if (!getSelectedTemplate().history.filter.equalsIgnoreCase("original"))
            return true;

        if (getSelectedTemplate().history.rgbGain.green != 2.5 || getSelectedTemplate().history.rgbGain.blue != 2.5 || getSelectedTemplate().history.rgbGain.red != 2.5)
            return true;

        if (getSelectedTemplate().history.colorBalance.getRed() != 100.0 || getSelectedTemplate().history.colorBalance.getGreen() != 100.0 || getSelectedTemplate().history.colorBalance.getBlue() != 100.0)
            return true;

        if (getSelectedTemplate().history.colorShift.getRed() != 0.0 || getSelectedTemplate().history.colorShift.getGreen() != 0.0 || getSelectedTemplate().history.colorShift.getBlue() != 0.0)
            return true;

        return getSelectedTemplate().history.tintColor != null;
    }

    /**
     * Paints the border and then the content into canvas: the given bitmap when the template has
     * an image, otherwise a gradient or the selected colour, each inside the border area. Sizes
     * are fractions of the shorter side, as in drawBorderedBackground. renderResult passes a
     * bitmap together with a canvas on that same bitmap, so the image is drawn over itself.
     */
    public final void drawTemplateImage(Canvas canvas, EditorState selectedTemplate, Bitmap bitmapCanvas) {

        int min = Math.min(canvas.getWidth(), canvas.getHeight());
        int padding = (int) (this.border.padding * ((float) min));
        int frameWidth = (int) (this.border.frameWidth * ((float) min));
        int radius = (int) (this.border.cornerRadius * ((float) min));
        int border = padding + frameWidth;
        int width = canvas.getWidth() - border;
        int height = canvas.getHeight() - border;


        int previousColor = this.fillPaint.getColor();
        if (this.border.type == 1) {
            if (padding > 0) {
                canvas.drawColor(this.border.fillColor);
            }

            if (frameWidth > 0) {
                this.fillPaint.setColor(this.border.frameColor);
                int halfP = (int) ((float) padding * 0.5F);
                RectF frameRect = new RectF((float) halfP, (float) halfP, (float) (canvas.getWidth() - halfP), (float) (canvas.getHeight() - halfP));
                canvas.drawRoundRect(frameRect, (float) radius, (float) radius, this.fillPaint);
            }
        }

        this.fillPaint.setColor(previousColor);
        // Half the border, rounded: where the content area starts on both axes.
        int offset = Math.round((float) border * 0.5F);

        if ((selectedTemplate.pendingImage) != null) {

            Bitmap working;
            // Without padding or frame the bitmap is used as it is.
            if (padding <= 0 && frameWidth <= 0) {
                working = bitmapCanvas;
            } else {
                // Only the width is compared; a bitmap of matching width is kept at its own
                // height.
                if (bitmapCanvas.getWidth() != width) {
                    working = Bitmap.createScaledBitmap(bitmapCanvas, width, height, true);
                } else {
                    working = bitmapCanvas;
                }

                if (radius > 0) {
                    working = BitmapUtils.roundCorners(working, radius);
                }

                // The area under the image is cleared and then drawn over, so the image is not
                // blended with the fill colour beneath it.
                this.fillPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
                canvas.drawBitmap(working, (float) offset, (float) offset, this.fillPaint);
                this.fillPaint.setXfermode(null);
            }

            // Centred on the canvas; with a border this lands at the offset up to rounding.
            canvas.drawBitmap(working, ((float) canvas.getWidth() - (float) working.getWidth()) * 0.5F, ((float) canvas.getHeight() - (float) working.getHeight()) * 0.5F, this.fillPaint);
        } else {
            Gradient gradient = selectedTemplate.pendingGradient;
            if (gradient != null) {
                GradientDrawable d = new GradientDrawable();
                d.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
                if (radius > 0) {
                    d.setShape(0);
                    d.setCornerRadius((float) radius);
                }

                d.setGradientType(gradient.type);
                // The gradient is bounded to the inner area, so the border stays visible around
                // it.
                d.setBounds(offset, offset, offset + width, offset + height);
                d.setOrientation(gradient.getOrientation());
                if (gradient.type == 1) {
                    d.setGradientRadius(gradient.offset * (float) min);
                }

                d.draw(canvas);
            } else {

                int index = selectedTemplate.selectedIndex;
                // A white colour without alpha clears the area instead of painting it
                if (selectedTemplate.selectedIndex == 16777215) {
                    this.fillPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
                }

                this.fillPaint.setColor(index);
                RectF rect = new RectF((float) offset, (float) offset, (float) (offset + width), (float) (offset + height));
                canvas.drawRoundRect(rect, (float) radius, (float) radius, this.fillPaint);
                this.fillPaint.setXfermode(null);
            }
        }
    }

    /**
     * Runs each non-neutral adjustment in a fixed order (brightness, contrast, saturation, hue,
     * colour depth, blur, gain, balance, shift, tint, then the named filter), each step taking the
     * previous result. Returns src itself when there is no history or every value is neutral.
     */
    public final Bitmap applyFilters(Bitmap src) {
        Bitmap result = src;

        if (selectedTemplate.history == null)
            return src;

        if (selectedTemplate.history.brightness != 0) {
            // Brightness starts from src; every later step takes result.
            result = BitmapHelper.adjustBrightness(src, selectedTemplate.history.brightness);
        }
        if (selectedTemplate.history.contrast != 0) {
            result = BitmapHelper.adjustContrast(result, selectedTemplate.history.contrast);
        }
        if (selectedTemplate.history.saturation != 100) {
            result = BitmapHelper.adjustSaturation(result, selectedTemplate.history.saturation);
        }
        if (selectedTemplate.history.hue != 0) {
            result = BitmapHelper.adjustTemperature(result, selectedTemplate.history.hue);
        }

        // Colour depth 3 is neutral; other values pixelate with a block of 2^(7 − depth): depth 5
        // gives 4, depth 1 gives 64, depth 7 gives 1.
        if (selectedTemplate.history.colorDepth != 3) {
            int maxZoom = 7;
            int value = selectedTemplate.history.colorDepth;
            result = BitmapHelper.pixelate(result, (int) Math.pow(2.0, maxZoom - value));
        }

        if (selectedTemplate.history.blur != 0) {
            BitmapHelper.applyBlur(getContext(), result, selectedTemplate.history.blur);
        }

        // Colour balance runs unless all three gains are at the neutral 2.5.
        if (!(selectedTemplate.history.rgbGain.green == 2.5 && selectedTemplate.history.rgbGain.blue == 2.5 && selectedTemplate.history.rgbGain.red == 2.5))
            result = BitmapHelper.applyGain(result, selectedTemplate.history.rgbGain.red, selectedTemplate.history.rgbGain.green, selectedTemplate.history.rgbGain.blue);

        if (!(selectedTemplate.history.colorBalance.getRed() == 100.0 && selectedTemplate.history.colorBalance.getGreen() == 100.0 && selectedTemplate.history.colorBalance.getBlue() == 100.0))
            result = BitmapHelper.adjustColorBalance(result, selectedTemplate.history.colorBalance.getRed(), selectedTemplate.history.colorBalance.getGreen(), selectedTemplate.history.colorBalance.getBlue());

        if (!(selectedTemplate.history.colorShift.getRed() == 0.0 && selectedTemplate.history.colorShift.getGreen() == 0.0 && selectedTemplate.history.colorShift.getBlue() == 0.0))
            result = BitmapHelper.shiftColors(result, selectedTemplate.history.colorShift.getRed(), selectedTemplate.history.colorShift.getGreen(), selectedTemplate.history.colorShift.getBlue());

        if (selectedTemplate.history.tintColor != null) {
            result = BitmapHelper.applyTint(result, selectedTemplate.history.tintColor);
        }

        // Names not listed, "original" among them, leave the image as it is; the null check
        // matters because a switch on a null String throws.
        if (selectedTemplate.history.filter != null) {
            switch (selectedTemplate.history.filter) {
                case "grayscale":
                    result = BitmapHelper.applyGrayscale(result);
                    break;
                case "sepia":
                    result = BitmapHelper.applySepia(result);
                    break;
                case "invert":
                    result = BitmapHelper.applyInvert(result);
                    break;
                case "noise":
                    result = BitmapHelper.addNoise(result);
                    break;
                // Sketch is applied to a grayscale result.
                case "sketch":
                    result = BitmapHelper.applyGrayscale(result);
                    result = BitmapHelper.applySketch(result);
                    break;
                case "gaussian":
                    result = BitmapHelper.applyGaussianBlur(result);
                    break;
                case "sharpen":
                    result = BitmapHelper.applySharpen(result);
                    break;
                case "emboss":
                    result = BitmapHelper.applyEmboss(result);
                    break;
                case "vignette":
                    BitmapHelper.applyVignette(result);
                    break;
            }
        }

        return result;
    }

    /**
     * Copies a snapshot's border settings and redraws. A snapshotParent of -1 keeps the current
     * drawableRes; any other value is looked up and then stored.
     */
    public void setBorder(LayerLoader.LayerSnapshot style) {
        this.border.type = ViewEffectUtils.getNextStage(style.snapshotId);
        this.border.padding = style.padding;
        this.border.frameWidth = style.frameWidth;
        this.border.frameColor = style.frameColor;
        this.border.fillColor = style.fillColor;
        this.border.cornerRadius = style.cornerRatio;
        this.border.shadow = style.shadow;
        if (style.snapshotParent != -1) {
            androidx.appcompat.content.res.AppCompatResources.getDrawable(this.getContext(), style.snapshotParent);
            this.border.drawableRes = style.snapshotParent;
        }

        this.invalidate();
    }

    /**
     * Same copy as setBorder without invalidate, leaving the redraw to the caller.
     */
    public void setBorderNoInvalid(LayerLoader.LayerSnapshot style) {
        this.border.type = ViewEffectUtils.getNextStage(style.snapshotId);
        this.border.padding = style.padding;
        this.border.frameWidth = style.frameWidth;
        this.border.frameColor = style.frameColor;
        this.border.fillColor = style.fillColor;
        this.border.cornerRadius = style.cornerRatio;
        this.border.shadow = style.shadow;
        if (style.snapshotParent != -1) {
            androidx.appcompat.content.res.AppCompatResources.getDrawable(this.getContext(), style.snapshotParent);
            this.border.drawableRes = style.snapshotParent;
        }

    }

    /**
     * Attaches the mask, gives it the rainbow border stroke and records an ADD on the template's
     * undo stack, so releaseResources later releases it through that stack too. Needs a non-null
     * mask and template.
     */
    public void setShapeMaskEntity(GradientItem mask) {
        this.shapeMaskEntity = mask;
        mask.attachTo(this);
        this.shapeMaskEntity.setBorderPaint(this.strokePaint);
        getSelectedTemplate().undoStack.push(new Pair<>(mask, EditAction.ADD));
    }


    /**
     * Each entry is ((path, paint), stroke width as a fraction of the canvas width). buildCutPaths
     * and buildCentredCutPaths rebuild it; setup and drawCuts draw it.
     */
    public Stack<Pair<Pair<Path, Paint>, Float>> cuts;

    /**
     * Draws every cut in stack order and reports progress as (index, total): three cuts give (0,
     * 3), (1, 3) and (2, 3).
     */
    public final void drawCuts(Canvas canvas) {
        int total = this.cuts.size();
        Iterator iterator = this.cuts.iterator();

        int i = 0;
        while (iterator.hasNext()) {
            Pair<Pair<Path, Paint>, Float> cut = (Pair<Pair<Path, Paint>, Float>) iterator.next();
            ((Paint) ((Pair<?, ?>) cut.first).second).setStrokeWidth((Float) cut.second * (float) canvas.getWidth());

            canvas.drawPath((Path) ((Pair<?, ?>) cut.first).first, (Paint) ((Pair<?, ?>) cut.first).second);
            if (this.motionViewCallback != null) {
                this.motionViewCallback.onCutDrawn(i, total);
            }

            ++i;
        }
    }

    /**
     * Needs the mask's bitmap, since its size gives the scale: a 1080-wide mask bitmap on a
     * 2160-wide canvas is drawn at 2x.
     */
    public final void drawShapeMask(Canvas canvas) {
        if (this.shapeMaskEntity != null) {
            // The mask is placed on the view's canvas (its bitmap's size): an export draws it at the export's size.
            canvas.save();
            canvas.scale(canvas.getWidth() / (float) shapeMaskEntity.bitmap.getWidth(), canvas.getHeight() / (float) shapeMaskEntity.bitmap.getHeight());
            this.shapeMaskEntity.render(canvas, this.fillPaint);
            canvas.restore();
        }

    }

    public Bitmap getBitmapCanvas() {
        return this.bitmapCanvas;
    }

    public GradientItem getShapeMaskEntity() {
        return this.shapeMaskEntity;
    }

    public void setTransparentBg(CheckerDrawable transparentBg) {
        this.transparentBg = transparentBg;
    }

    public Layer getSelectedEntity() {
        return this.selectedEntity;
    }

    public Canvas getCanvasTool() {
        return this.canvasTool;
    }

    public int getCutsSize() {
        return this.cuts != null ? this.cuts.size() : 0;
    }

    public PlusButton getPickerColorEntity() {
        return this.pickerColorEntity;
    }

    public Bitmap getmCopyBitmap() {
        return this.copyBitmap;
    }

    @Override
    public EditorState getSelectedTemplate() {
        return selectedTemplate;
    }

    /**
     * 1 when no working bitmap exists yet, so DragListener's division by it cannot be by zero.
     */
    public int getmHeight() {
        return bitmapCanvas != null ? this.bitmapCanvas.getHeight() : 1;
    }

    public Stack<Pair<Layer, EditAction>> getUndoneEntity() {
        return this.undoneEntities;
    }

    public int getmWidth() {
        return bitmapCanvas != null ? this.bitmapCanvas.getWidth() : 1;
    }

    public void setMotionViewCallback(MotionViewCallback motionViewCallback) {
        this.motionViewCallback = motionViewCallback;
    }

    public Point getCustom_dimension() {
        return customDimension;
    }

    public void setCustom_dimension(Point custom_dimension) {
        this.customDimension = custom_dimension;
    }

    public void setLoadingModel(View loadingModel) {
        this.loadingView = loadingModel;
    }

    /**
     * Rebuilds copyBitmap to fit inside the border and caches what it built in the template:
     * imageWidth holds the width and imageHeight the corner radius, so a call with an unchanged
     * border returns early. Any exception is printed and copyBitmap stays as it was at that point.
     */
    public final void updateCopyBitmap() {
        try {
            // Here height holds the target width, width the corner radius, and imageHeight the
            // target height. A 1000x1200 bitmap with baseSize 1000, padding 0.05 and frame 0.02
            // loses 50 + 20 and gives a 930x1130 target.
            int height = getmWidth();
            int imageHeight = getmHeight();
            int width = 0;

            if (this.border.hasBorder()) {
                float pad = this.border.padding * (float) baseSize;
                float frame = this.border.frameWidth * (float) this.baseSize;
                width = (int) (this.border.cornerRadius * (float) this.baseSize);
                int totalOffset = (int) pad + (int) frame;
                height = this.getmWidth() - totalOffset;
                imageHeight = this.getmHeight() - totalOffset;
            }

            // Image content: scaled from the pending image's bitmap.
            if (selectedTemplate.pendingImage != null) {
                if (copyBitmap != null) {
                    // Nothing to do for a scaled preview, or when the radius matches the cached
                    // one and the copy already has the target width.
                    if (scaledPreview || ((width == selectedTemplate.imageHeight) && (copyBitmap.getWidth() == height)))
                        return;

                    if (copyBitmap.getWidth() != height) {
                        // Width changed and no rounding: rescale only.
                        if (width < 1) {

                            if (!copyBitmap.isRecycled()) copyBitmap.recycle();
                            copyBitmap = scaleCopyBitmap(height, imageHeight);


                        }
                    }
                    // With no radius the method ends here, without storing the radius in the
                    // cache.
                    if (width <= 0) {
                        return;
                    }
                    // Rounding starts from a fresh scale of the pending image; the previous copy
                    // is recycled first.
                    Bitmap temp = copyBitmap;
                    if (temp != null && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    Bitmap scaledCopy = scaleCopyBitmap(height, imageHeight);
                    copyBitmap = BitmapUtils.roundCorners(scaledCopy, width);


                } else {
                    // First build: scale once; the checks below may scale again or round the
                    // result.
                    copyBitmap = scaleCopyBitmap(height, imageHeight);
                    if ((width == selectedTemplate.imageHeight) && (copyBitmap.getWidth() == height))
                        return;

                    if (copyBitmap.getWidth() != height) {

                        if (width < 1) {
                            if (!copyBitmap.isRecycled()) copyBitmap.recycle();
                            copyBitmap = scaleCopyBitmap(height, imageHeight);


                        }
                    }
                    if (width <= 0) {
                        return;
                    }
                    if (!copyBitmap.isRecycled()) {
                        copyBitmap.recycle();
                    }
                    Bitmap scaledCopy = scaleCopyBitmap(height, imageHeight);
                    copyBitmap = BitmapUtils.roundCorners(scaledCopy, width);


                }

                // Remembered so the next call can return early while the radius is unchanged.
                selectedTemplate.imageHeight = width;


            } else {
                // Colour or gradient content: the copy is sized from bitmapCanvas and painted
                // over. The first call without a border starts from a copy of bitmapCanvas.
                if (copyBitmap == null && !border.hasBorder()) {

                    copyBitmap = bitmapCanvas.copy(bitmapCanvas.getConfig(), true);
                    selectedTemplate.imageWidth = height;
                } else {
                    // Rebuild only when the radius or the cached width changed.
                    if (!((width == selectedTemplate.imageHeight) && selectedTemplate.imageWidth == height)) {
                        if (selectedTemplate.imageWidth != height) {
                            if (width < 1) {
                                Bitmap temp = copyBitmap;

                                if (temp != null && !temp.isRecycled()) {
                                    copyBitmap.recycle();
                                    copyBitmap = null;
                                }

                                copyBitmap = Bitmap.createScaledBitmap(bitmapCanvas, height, imageHeight, true);
                                // createScaledBitmap gives the size; eraseColor then replaces
                                // every pixel with the selected colour.
                                copyBitmap.eraseColor(selectedTemplate.selectedIndex);
                            }
                        }


                        if (width > 0) {
                            if ((copyBitmap != null && !copyBitmap.isRecycled()))
                                copyBitmap.recycle();
                            copyBitmap = Bitmap.createScaledBitmap(bitmapCanvas, height, imageHeight, true);
                            copyBitmap.eraseColor(selectedTemplate.selectedIndex);
                            // Rounded corners leave the outside of the radius transparent, so the
                            // border shows there.
                            copyBitmap = BitmapUtils.roundCorners(copyBitmap, width);
                            selectedTemplate.imageHeight = width;
                        }
                        selectedTemplate.imageWidth = height;
                    }
                }

                Gradient gradient = selectedTemplate.pendingGradient;
                // A gradient is painted over the whole copy with the same radius; otherwise a copy
                // with a radius under 1 is filled with the selected colour.
                if (gradient != null) {
                    Canvas tempCanvas = new Canvas(copyBitmap);
                    GradientDrawable d = new GradientDrawable();
                    d.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
                    if (width > 0) {
                        d.setShape(0);
                        d.setCornerRadius((float) width);
                    }


                    d.setGradientType(gradient.type);
                    if (gradient.type == 1) {
                        d.setGradientRadius(gradient.offset * (float) Math.min(copyBitmap.getHeight(), copyBitmap.getWidth()));
                    }
                    d.setOrientation(gradient.getOrientation());
                    d.setBounds(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
                    d.draw(tempCanvas);

                } else if (width < 1) {
                    int index = selectedTemplate.selectedIndex;
                    copyBitmap.eraseColor(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs pendingImage and its bitmap; w and h must be positive or createScaledBitmap throws.
     */
    public final Bitmap scaleCopyBitmap(int w, int h) {
        return Bitmap.createScaledBitmap(selectedTemplate.pendingImage.second, w, h, true);
    }

    /**
     * Draws only with a template or customBg, and without customBg only once both bitmaps exist.
     * The canvas is clipped to the padding, moved by the centring origin and clipped to the
     * working bitmap, so setup works in bitmap coordinates. Exceptions are printed and the frame
     * is left part-drawn.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (selectedTemplate != null || customBg) {
            if (bitmapCanvas == null || copyBitmap == null)
                if (!customBg) return;
            try {
                canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.translate((getPaddingStart() + originX), (getPaddingTop() + originY));
                canvas.clipRect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
                if (transparentBg != null && getSelectedTemplate() != null) {
                    // The checkerboard shows for colour 0 or for the 16777215 value that
                    // drawTemplateImage clears with.
                    if (getSelectedTemplate().selectedIndex == 0 || getSelectedTemplate().selectedIndex == 16777215)
                        transparentBg.drawInner(canvas);
                }
                if (motionViewCallback != null) {
                    // onBeforeDraw runs after the checkerboard and before the composition.
                    motionViewCallback.onBeforeDraw();
                }
                this.setup(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super.onDraw runs even when the composition was skipped.
        super.onDraw(canvas);
    }

    public BorderSettings getmBorder() {
        return this.border;
    }

    public void setmCopyBitmap(Bitmap mCopyBitmap) {
        this.copyBitmap = mCopyBitmap;
    }

    public void setTextTool(TextBitmapRenderer textTool) {
        this.textTool = textTool;
    }

    public void setCustomBg(boolean customBg) {
        this.customBg = customBg;
    }

    public void setMaskAct(boolean maskAct) {
        this.maskAct = maskAct;
    }

    /**
     * Picks the export size from the template's cursor, then hands it to renderResult, multiplied
     * by previewScale in a scaled preview: 1080 at 0.5 becomes 540.
     */
    public final void computeExportSize() {
        int w = 1200;
        int h = 630;

        int type = selectedTemplate.cursor;
        switch (type) {
            case 3:
                w = 1080;
                h = 1080;
                break;
            case 4:
                w = 750;
                h = 1334;
                break;
            case 9:
                w = 1920;
                h = 1080;
                break;
            case 19:
                w = 1024;
                h = 500;
                break;
            case 23:
                w = customDimension.x;
                h = customDimension.y;
                break;
            case 7:
                w = 750;
                h = 1334;
                break;
            case 18:
                w = 1080;
                h = 608;
                break;
            case 12:
                w = 1280;
                h = 720;
                break;
            case 13:
                w = 1640;
                h = 624;
                break;
            case 20:
                w = 1702;
                h = 630;
                break;
            case 22:
                w = 1920;
                h = 480;
                break;
            case 11:
                w = 1200;
                h = 675;
                break;
            case 21:
                w = 1500;
                h = 500;
                break;
            case 14:
                break;
            case 17:
                w = 1600;
                h = 1200;
                break;
            case 10:
                w = 2560;
                h = 1440;
                break;
            case 6:
                w = 1080;
                h = 1350;
                break;
            case 16:
                w = 1200;
                h = 628;
                break;
            case 15:
                w = 1080;
                h = 566;
                break;
            case 8:
                w = 735;
                h = 1102;
                break;
            // Cursor 0 uses the selection's own size; a side over 3000, as in a 6000x4000
            // selection, sends it through BitmapUtils.fitWithin with that limit.
            case 0:
                w = selectedTemplate.selection.width;
                h = selectedTemplate.selection.height;
                final int maxOriginalSize = 3000;
                if (w > maxOriginalSize || h > maxOriginalSize) {
                    Point size = BitmapUtils.fitWithin(3000.0F, w, h);
                    w = size.x;
                    h = size.y;
                }
                break;
            default:
                w = 1080;
                h = 1920;
        }
        // The preset kinds take their size from the app's one table.
        if (type != 0 && type != 23) {
            // So the switch's values stand only for cursors 0 and 23, and cursor 23 needs
            // customDimension to be set.
            android.util.Pair<Integer, Integer> preset = AppUtils.getPresetSize(type);
            w = preset.first;
            h = preset.second;
        }
        if (!scaledPreview)
            renderResult(w, h);
        else
            renderResult(((int) ((w * previewScale))), ((int) ((h * previewScale))));

    }


    /**
     * Renders the composition off screen at width x height and passes the bitmap to
     * onRenderFinished. Masking without an image renders the mask alone; with an image the image
     * is loaded asynchronously at that size; otherwise it draws on the calling thread. Image loads
     * that return null end without a callback; the mask path calls back even then, with the blank
     * mask bitmap.
     */
    public final void renderResult(int width, int height) {
        if (maskAct && shapeMaskEntity != null && selectedTemplate.pendingImage == null) {
            // The mask is resized to the export size and given a blank bitmap of its new size,
            // which the loaded bitmap replaces when it arrives.
            shapeMaskEntity.setSize(width, height);
            if (shapeMaskEntity.bitmap != null && !shapeMaskEntity.bitmap.isRecycled()) {
                shapeMaskEntity.bitmap.recycle();
            }

            shapeMaskEntity.bitmap = Bitmap.createBitmap(
                    shapeMaskEntity.width, shapeMaskEntity.height, AppUtils.getDefaultBitmapConfig());
            BitmapLoader.loadResourceBitmapAsync(AppUtils.getActivity(getContext()), width, height, shapeMaskEntity.alpha, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap maskBmp) {
                    int newW = width, newH = height;

                    try {


                        if (maskBmp != null) {
                            shapeMaskEntity.bitmap = maskBmp;
                            // The cut list is rebuilt centred for this size; the mask is then
                            // drawn onto its own bitmap, where drawShapeMask's scale works out to
                            // 1.
                            buildCentredCutPaths(newW, newH);
                            drawShapeMask(new Canvas(shapeMaskEntity.bitmap));

                        }
                        if (motionViewCallback != null) {
                            motionViewCallback.onRenderFinished(shapeMaskEntity.bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else if (!((selectedTemplate.pendingImage) == null)) {
            if (!scaledPreview) {
                // Without a selection URI the pending image's URI is loaded; with one, the
                // selection's URI goes through the retrying loader. When masking, a caption string
                // takes priority and is parsed as a URI.
                if (selectedTemplate.selection == null || selectedTemplate.selection.imageUri == null) {
                    Uri uri;
                    if (maskAct && selectedTemplate.caption != null) {
                        uri = Uri.parse(selectedTemplate.caption);
                    } else {
                        uri = selectedTemplate.pendingImage.first;
                    }

                    BitmapLoader.loadUriBitmapAsync(AppUtils.getActivity(getContext()), width, height, uri, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap rectBmp) {
                            int w = width, h = height;
                            try {
                                if (rectBmp != null) {
                                    // Steps for each loaded image: border and content over the
                                    // bitmap, filters, cuts at export size, shape mask, callback;
                                    // the cuts land on the filtered bitmap.
                                    drawTemplateImage(new Canvas(rectBmp), selectedTemplate, rectBmp);
                                    Bitmap work = applyFilters(rectBmp);
                                    Canvas templateCanvas = new Canvas(work);

                                    buildCutPaths(w, h);
                                    drawCuts(templateCanvas);

                                    drawShapeMask(templateCanvas);
                                    if (motionViewCallback != null) {
                                        motionViewCallback.onRenderFinished(work);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    Uri uri;
                    if (maskAct && selectedTemplate.caption != null) {
                        uri = Uri.parse(selectedTemplate.caption);
                    } else {
                        uri = Uri.parse(selectedTemplate.selection.imageUri);
                    }

                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), width, height, uri, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap rectBmp) {
                            int w = width, h = height;
                            try {
                                if (rectBmp != null) {
                                    drawTemplateImage(new Canvas(rectBmp), selectedTemplate, rectBmp);
                                    Bitmap work = applyFilters(rectBmp);
                                    Canvas templateCanvas = new Canvas(work);
                                    buildCutPaths(w, h);
                                    drawCuts(templateCanvas);

                                    drawShapeMask(templateCanvas);
                                    if (motionViewCallback != null) {
                                        motionViewCallback.onRenderFinished(work);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } else {

                // A scaled preview always loads the pending image's URI, at the already scaled
                // size.
                BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(getContext()), width, height, selectedTemplate.pendingImage.first, new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap rectBmp) {
                        int w = width, h = height;
                        try {
                            if (rectBmp != null) {
                                drawTemplateImage(new Canvas(rectBmp), selectedTemplate, rectBmp);
                                Bitmap work = applyFilters(rectBmp);
                                Canvas templateCanvas = new Canvas(work);
                                buildCutPaths(w, h);
                                drawCuts(templateCanvas);
                                drawShapeMask(templateCanvas);
                                if (motionViewCallback != null) {
                                    motionViewCallback.onRenderFinished(work);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else {

            int color = selectedTemplate.pendingGradient != null ? 0 : selectedTemplate.selectedIndex;

            Bitmap work = Bitmap.createBitmap(width, height, AppUtils.getBitmapConfig());
            Canvas templateCanvas = new Canvas(work);
            // A bordered background with adjustments filters only its inner area; otherwise the
            // whole bitmap, border included, goes through applyFilters.
            if (this.border.hasBorder() && hasAdjustments()) {
                drawBorderedBackground(templateCanvas);
            } else {
                drawTemplateImage(templateCanvas, this.selectedTemplate, work);
                work = applyFilters(work);
                // applyFilters may return a different bitmap, so the canvas is made again on it.
                templateCanvas = new Canvas(work);
            }
            // This path calls back before renderResult returns.
            buildCutPaths(width, height);
            drawCuts(templateCanvas);

            drawShapeMask(templateCanvas);
            if (motionViewCallback != null) {
                motionViewCallback.onRenderFinished(work);
            }
        }
    }


    /**
     * Turns the template's normalised cut points into pixel paths for width x height: x 0.25 on
     * 1080 gives 270. Each closed path is stored with clearPaint and its stroke fraction, and a
     * fresh Path starts the next one.
     */
    public final void buildCutPaths(int width, int height) {
        this.cuts.clear();
        if (getSelectedTemplate() != null) {

            // Type 0 starts a path, 1 adds a quadratic segment, 2 closes it into a cut
            for (CutItem cutItem : getSelectedTemplate().layers) {
                if (cutItem.type == 0) {
                    path.moveTo(cutItem.x * (float) width, cutItem.y * (float) height);
                }

                if (cutItem.type == 2) {
                    path.lineTo(cutItem.x * (float) width, cutItem.y * (float) height);
                    Pair cut = new Pair(path, clearPaint);
                    this.cuts.push(new Pair(cut, cutItem.strokeWidth));
                    this.path = new Path();
                }

                if (cutItem.type == 1) {
                    // (x, y) is the control point and (x2, y2) the end point of the quadratic
                    // curve.
                    path.quadTo(cutItem.x * (float) width, cutItem.y * (float) height, cutItem.x2 * (float) width, cutItem.y2 * (float) height);
                }
            }
        }

    }

    /**
     * Like buildCutPaths, but the width x height area is centred in the working bitmap: a
     * 1080x1080 bitmap and an 800x600 area give offsets 140 and 240, added to every point. Null
     * layers leave the list empty.
     */
    public final void buildCentredCutPaths(int width, int height) {
        this.cuts.clear();
        this.offsetX = ((float) this.getmWidth() * 0.5F) - (float) width * 0.5F;
        this.offsetY = ((float) this.getmHeight() * 0.5F) - 0.5F * (float) height;
        if (getSelectedTemplate() != null) {
            if (getSelectedTemplate().layers != null) {
                Iterator iterator = getSelectedTemplate().layers.iterator();

                while (iterator.hasNext()) {
                    CutItem cutItem = (CutItem) iterator.next();
                    if (cutItem.type == 0) {
                        this.path.moveTo(cutItem.x * (float) width + this.offsetX, cutItem.y * (float) height + this.offsetY);
                    }

                    if (cutItem.type == 2) {
                        this.path.lineTo(cutItem.x * (float) width + this.offsetX, cutItem.y * (float) height + this.offsetY);
                        Pair cut = new Pair(this.path, this.clearPaint);
                        this.cuts.push(new Pair(cut, cutItem.strokeWidth));
                        this.path = new Path();
                    }

                    if (cutItem.type == 1) {
                        this.path.quadTo(cutItem.x * (float) width + this.offsetX, cutItem.y * (float) height + this.offsetY, cutItem.x2 * (float) width + this.offsetX, cutItem.y2 * (float) height + this.offsetY);
                    }
                }
            }
        }
    }

    /**
     * Applies the canvas size the layout task fitted into the view: the working bitmaps are made
     * at width x height, centred, and the callback hears of the new size.
     */
    public void applySize(int width, int height) {
        initBitmaps(width, height);
    }

    /** The shape-mask screen's name for applySize. */
    public void setCanvasSize(int width, int height) {
        applySize(width, height);
    }

    /** The shape-mask screen's name for buildCentredCutPaths, for an image of width x height. */
    public final void initCanvas(int width, int height) {
        buildCentredCutPaths(width, height);
    }

    /**
     * Another name for buildCentredCutPaths for an image of width x height.
     */
    public final void setImageSize(int width, int height) {
        buildCentredCutPaths(width, height);
    }

    /** The shape-mask screen's name for updateCopyBitmap: rebuilds the shown copy. */
    public final void prepare() {
        updateCopyBitmap();
    }

    /**
     * Another name for updateCopyBitmap.
     */
    public final void refreshImage() {
        updateCopyBitmap();
    }

    /** The shape-mask screen's name for releaseResources. */
    public final void release() {
        releaseResources();
    }

    /**
     * Frees everything the view holds: layers on both edit stacks, overlay bitmaps, the mask, the
     * picker, cuts, pending template content and both working bitmaps, then drops paints,
     * detectors and listeners. Only the constructor creates those paints, detectors and the touch
     * listener; initBitmaps does not. onDraw then returns early unless customBg is set, since the
     * bitmaps are null.
     */
    public final void releaseResources() {
        if (getSelectedTemplate() != null) {
            for (Pair<Layer, EditAction> pair : getSelectedTemplate().undoStack) {
                pair.first.release();

            }
        }

        for (Pair<Layer, EditAction> pair : this.undoneEntities) {
            pair.first.release();
        }


        if (transformHelper != null)
            transformHelper.recycleBitmaps();

        if (shapeMaskEntity != null)
            shapeMaskEntity.release();

        if (pickerColorEntity != null)
            pickerColorEntity.release();

        if (cuts != null) cuts.clear();

        if (selectedTemplate != null)
            this.selectedTemplate.clearPending();

        if (bitmapCanvas != null && !bitmapCanvas.isRecycled()) {
            bitmapCanvas.recycle();
            bitmapCanvas = null;
        }

        if (this.copyBitmap != null && !this.copyBitmap.isRecycled()) {
            this.copyBitmap.recycle();
            this.copyBitmap = null;
        }

        if (selectedTemplate != null) {
            this.selectedTemplate.recyclePending();
            this.selectedTemplate.clearPending();
        }


        this.cuts.clear();
        this.undoneEntities.clear();
        this.selectedEntity = null;
        this.fillPaint = null;
        this.overlayPaint = null;
        this.dimPaint = null;
        this.motionViewCallback = null;
        this.scaleDetector = null;
        this.rotationDetector = null;
        this.dragDetector = null;
        this.gestureDetector = null;
        this.touchListener = null;
        this.shapeMaskEntity = null;
        if (this.textTool != null) {
            this.textTool.textLayout = null;
            this.textTool.textPaint = null;
            this.textTool = null;
        }

        // Removing the listener stops touch delivery; the listener also ignores events once
        // scaleDetector is null.
        this.setOnTouchListener(null);
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }


    public OnTouchListener touchListener;

    /**
     * Creates the working bitmap at width x height, the picker, the handle overlay and canvasTool,
     * and centres the bitmap in the view; zero or negative sizes are ignored. It reads the view's
     * laid-out size, so it belongs after layout: a 1200x1000 view without padding and a 1080x900
     * bitmap give origin 60, 50.
     */
    public final void initBitmaps(int width, int height) {
        if (width > 0 && height > 0) {
            int readyWidth;
            int readyHeight;

            this.pickerColorEntity = new PlusButton(new app.drawable.Layer(), width, height);
            int lw = width;
            readyWidth = lw;
            int lh = height;
            readyHeight = lh;
            // Shorter side: the unit for border fractions in setup and updateCopyBitmap.
            this.baseSize = Math.min(lw, lh);
            this.bitmapCanvas = Bitmap.createBitmap(readyWidth, readyHeight, AppUtils.getBitmapConfig());
            transformHelper = new SelectionOverlay(
                    getContext(),
                    AppUtils.getBitmapConfig(),
                    AppUtils.getScreenMinSize(AppUtils.getActivity(getContext())));
            this.canvasTool = new Canvas(this.bitmapCanvas);
            Bitmap b = this.bitmapCanvas;
            float cw = (float) getWidth() - (float) getPaddingStart() - (float) getPaddingEnd();
            float ch = (float) getHeight() - (float) getPaddingTop() - (float) getPaddingBottom();
            // Centre the working bitmap inside the padded view area
            this.originX = (cw - (float) b.getWidth()) / 2.0F;
            this.originY = (ch - (float) b.getHeight()) / 2.0F;
            if (motionViewCallback != null) {
                motionViewCallback.onSizeChanged();
            }
        }
    }

    /**
     * Moves the shape mask by the detector's focusPoint divided by the working bitmap size: 54 px
     * on a 1080-wide bitmap adds 0.05 to translateX. A hit on a scale or rotate handle returns
     * false and leaves that drag to the touch listener.
     */
    public final class DragListener extends EntityDrawer.MoveListener {

        @Override
        public final boolean onMove(EntityDrawer detector) {
            if (FilterCutView.this.transformHelper != null && FilterCutView.this.shapeMaskEntity != null) {
                // Any drag while a mask is set turns the overlay's handles on.
                if (!FilterCutView.this.transformHelper.enabled) {
                    FilterCutView.this.transformHelper.enabled = true;
                }

                if (FilterCutView.this.transformHelper.isScaleHit()) {
                    return false;
                }

                if (FilterCutView.this.transformHelper.isRotateHit()) {
                    return false;
                }
            }

            if (FilterCutView.this.shapeMaskEntity != null) {
                PointF point = detector.focusPoint;
                FilterCutView.this.selectedEntity = FilterCutView.this.shapeMaskEntity;
                float px = point.x / (float) FilterCutView.this.getmWidth();
                float py = point.y / (float) FilterCutView.this.getmHeight();
                float tx = FilterCutView.this.selectedEntity.transform.translateX + px;
                float ty = FilterCutView.this.selectedEntity.transform.translateY + py;
                float sx = FilterCutView.this.selectedEntity.transform.skewX;
                float sy = FilterCutView.this.selectedEntity.transform.skewY;
                float angle = FilterCutView.this.selectedEntity.transform.rotation;
                boolean isMirrorH;
                boolean isMirrorV;
                boolean isDirty = false;
                // The move bounds are checked on the untransformed entity, then the transform is restored
                if (sx != 0.0F
                        || sy != 0.0F
                        || FilterCutView.this.shapeMaskEntity.transform.mirrorY
                        || FilterCutView.this.shapeMaskEntity.transform.mirrorX
                        || angle != 0.0F) {

                    isDirty = true;

                    isMirrorH = FilterCutView.this.shapeMaskEntity.transform.mirrorX;
                    isMirrorV = FilterCutView.this.shapeMaskEntity.transform.mirrorY;

                    FilterCutView.this.shapeMaskEntity.transform.skewX = 0f;
                    FilterCutView.this.shapeMaskEntity.transform.skewY = 0f;
                    FilterCutView.this.shapeMaskEntity.transform.mirrorX = false;
                    FilterCutView.this.shapeMaskEntity.transform.mirrorY = false;
                    FilterCutView.this.shapeMaskEntity.transform.setRotation(0f);
                    FilterCutView.this.shapeMaskEntity.refreshBounds();
                    FilterCutView.this.shapeMaskEntity.refreshMatrix();
                } else {
                    isMirrorH = false;
                    isMirrorV = false;
                }
                // The move is applied only if the mask accepts the new translation; otherwise it
                // stays where it was.
                if (FilterCutView.this.shapeMaskEntity.canMoveTo(tx, ty)) {
                    FilterCutView.this.selectedEntity.transform.translateX = tx;
                    FilterCutView.this.selectedEntity.transform.translateY = ty;
                }

                // The saved skew, mirrors and rotation are put back whether or not the move was
                // accepted.
                if (isDirty) {
                    FilterCutView.this.selectedEntity.transform.skewX = sx;
                    FilterCutView.this.selectedEntity.transform.skewY = sy;
                    FilterCutView.this.selectedEntity.transform.mirrorX = isMirrorH;
                    FilterCutView.this.selectedEntity.transform.mirrorY = isMirrorV;
                    FilterCutView.this.selectedEntity.transform.setRotation(angle);
                    FilterCutView.this.shapeMaskEntity.refreshBounds();
                    FilterCutView.this.shapeMaskEntity.refreshMatrix();
                }
                FilterCutView.this.invalidate();


            }

            return true;
        }
    }

    /**
     * Turns the mask by the negated detector angle. The lock check uses the sum modulo 360, which
     * keeps its sign in Java: rotation 10 and a detector angle of 40 test −30. Each mirror flips
     * the step's sign, as in the touch listener.
     */
    public final class RotateListener extends LayerEntity.RotationGestureListener {

        @Override
        public final void onRotate(LayerEntity rotationDetector) {
            if (FilterCutView.this.shapeMaskEntity != null) {
                float rotation = FilterCutView.this.shapeMaskEntity.transform.rotation;
                float angle = (rotation + (-rotationDetector.getAngle())) % 360.0F;
                if (!FilterCutView.this.shapeMaskEntity.isRotationLocked(angle)) {
                    float rot = -rotationDetector.getAngle();
                    if (FilterCutView.this.shapeMaskEntity.transform.mirrorX) {
                        rot *= -1.0F;
                    }
                    if (FilterCutView.this.shapeMaskEntity.transform.mirrorY) {
                        rot *= -1.0F;
                    }
                    FilterCutView.this.shapeMaskEntity.transform.rotate(rot);
                }
                FilterCutView.this.invalidate();
            }
        }
    }

    /**
     * Adds the pinch factor minus one to the scales instead of multiplying: from 1.0 a factor of
     * 1.1 gives 1.1, from 2.0 it gives 2.1. The step is kept only if the value computed from
     * scaleY stays within 0.05 to 4.0; the view is redrawn either way.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(@NonNull ScaleGestureDetector detector) {

            if (FilterCutView.this.shapeMaskEntity != null) {
                float scaleX = FilterCutView.this.shapeMaskEntity.transform.scaleY + (detector.getScaleFactor() - 1.0F);
                float scaleY = FilterCutView.this.shapeMaskEntity.transform.scaleX + (detector.getScaleFactor() - 1.0F);
                float MIN = 0.05F;
                float MAX = 4.0f;

                if (scaleX >= MIN && scaleX <= MAX) {
                    FilterCutView.this.shapeMaskEntity.transform.scaleY = scaleX;
                    FilterCutView.this.shapeMaskEntity.transform.scaleX = scaleY;

                }
                FilterCutView.this.invalidate();
            }

            return true;
        }
    }

    /**
     * Double taps and long presses are consumed without effect.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(@NonNull MotionEvent p0) {
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(@NonNull MotionEvent p0) {
            return super.onDoubleTapEvent(p0);
        }

        @Override
        public final boolean onDown(@NonNull MotionEvent e) {
            if (FilterCutView.this.motionViewCallback != null) {
                FilterCutView.this.motionViewCallback.onGestureDown();
            }

            if (FilterCutView.this.shapeMaskEntity != null && FilterCutView.this.transformHelper != null) {
                FilterCutView.this.transformHelper.hitTest(e.getX(), e.getY());
                if (FilterCutView.this.transformHelper.isRotateHit()) {
                    // Start angle of the rotation handle, relative to the entity centre
                    FilterCutView.this.lastAngle = (float) Math.toDegrees(Math.atan2((FilterCutView.this.shapeMaskEntity.centerY - e.getY()), (FilterCutView.this.shapeMaskEntity.centerX - e.getX())));
                }

                if (FilterCutView.this.transformHelper.isScaleHit()) {
                    double dx = FilterCutView.this.shapeMaskEntity.centerX - e.getX();
                    double dy = FilterCutView.this.shapeMaskEntity.centerY - e.getY();
                    // Start distance of the scale handle and the scale it is applied to
                    FilterCutView.this.lastDistance = (float) Math.sqrt(dy * dy + dx * dx);
                    // Marks the mask as being dragged and points the overlay at its centre.
                    FilterCutView.this.shapeMaskEntity.inDrag = true;
                    FilterCutView.this.transformHelper.selectedPoint = FilterCutView.this.shapeMaskEntity.getCenter();
                    FilterCutView.this.transformHelper.downY = FilterCutView.this.shapeMaskEntity.transform.scaleY;
                    FilterCutView.this.transformHelper.downX = FilterCutView.this.shapeMaskEntity.transform.scaleX;
                }
            }

            return true;
        }

        @Override
        public final void onLongPress(@NonNull MotionEvent e) {
        }
    }

    /**
     * Rebuilds copyBitmap on the UI thread in onPreExecute, filters it in doInBackground and shows
     * the result in onPostExecute. Besides viewRef, it reaches the view through
     * FilterCutView.this, as an inner class.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        public final WeakReference<FilterCutView> viewRef;
        public Bitmap sourceBitmap;

        public BitmapTask(FilterCutView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (((FilterCutView) this.viewRef.get()).loadingView != null && ((FilterCutView) this.viewRef.get()).loadingView.getVisibility() != 0) {
                ((FilterCutView) this.viewRef.get()).loadingView.setVisibility(View.VISIBLE);
            }

            // Dropping the copy and zeroing the cached width and radius keeps updateCopyBitmap
            // from returning early on an old size.
            Bitmap e = FilterCutView.this.copyBitmap;
            if (e != null) {
                if (!e.isRecycled()) {
                    FilterCutView.this.copyBitmap.recycle();
                }
                FilterCutView.this.copyBitmap = null;
                FilterCutView.this.selectedTemplate.imageWidth = 0;
                FilterCutView.this.selectedTemplate.imageHeight = 0;
            }

            if (!FilterCutView.this.scaledPreview) {
                FilterCutView.this.updateCopyBitmap();
            } else {
                // A scaled preview copies the pending image at its own size instead.
                FilterCutView.this.copyBitmap = FilterCutView.this.selectedTemplate.pendingImage.second.copy(FilterCutView.this.selectedTemplate.pendingImage.second.getConfig(), true);
            }

            // The bitmap to filter is captured here, on the UI thread.
            this.sourceBitmap = FilterCutView.this.copyBitmap;
        }

        @Override
        public final Bitmap doInBackground(Void... params) {
            // Runs on a worker thread and reads selectedTemplate's history.
            return FilterCutView.this.applyFilters(this.sourceBitmap);
        }

        @Override
        public final void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The filtered bitmap replaces the copy; when no adjustment applied it is the same
            // bitmap.
            FilterCutView.this.copyBitmap = result;
            ((FilterCutView) this.viewRef.get()).invalidate();
        }
    }


    /**
     * Copies the loaded image into the shown bitmap and filters it off the UI thread (BitmapTask
     * under the image loader's name).
     */
    public final class CopyBitmapTask extends BitmapTask {
        public CopyBitmapTask(FilterCutView view) {
            super(view);
        }
    }

    /** BitmapTask under the filter handlers' name: filters the shown copy again. */
    public final class ApplyFilterTask extends BitmapTask {
        public ApplyFilterTask(FilterCutView view) {
            super(view);
        }
    }

    /**
     * Sets the cursor that computeExportSize reads; ignored without a template.
     */
    public void setResizeType(int resizeType) {
        if (selectedTemplate != null)
            this.selectedTemplate.cursor = resizeType;
    }

    @SuppressLint("GestureBackNavigation")
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            if (changed && Build.VERSION.SDK_INT >= 29) {
                this.gestureExclusionRects.clear();
                @SuppressLint("GestureBackNavigation") Insets sysCutout = this.getRootWindowInsets().getSystemGestureInsets();
                Rect gestureExclusionRectLeft = new Rect(0, 0, sysCutout.left, this.getHeight());
                Rect gestureExclusionRectRight = new Rect(this.getRight() - sysCutout.right, 0, this.getRight(), this.getHeight());
                this.gestureExclusionRects.add(gestureExclusionRectLeft);
                this.gestureExclusionRects.add(gestureExclusionRectRight);
                this.setSystemGestureExclusionRects(this.gestureExclusionRects);
            }

        } catch (Exception ignored) {
        }

    }

    /** The filter screen's name for MotionViewCallback. */
    public interface MotionCallback extends MotionViewCallback {
    }

    /**
     * Events to the host: onBeforeDraw before each composition in onDraw, onCutDrawn per cut drawn
     * by drawCuts, onGestureDown from the gesture detector, onRenderFinished with each export,
     * onSizeChanged after initBitmaps, and onTouchDown and onTouchUp while no shape mask is set.
     */
    public interface MotionViewCallback {
        void onBeforeDraw();

        void onCutDrawn(int index, int total);

        void onGestureDown();

        void onRenderFinished(Bitmap bitmap);

        void onSizeChanged();

        void onTouchDown();

        void onTouchUp();
    }
}
