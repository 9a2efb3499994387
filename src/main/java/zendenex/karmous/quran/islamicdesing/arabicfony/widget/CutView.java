/*
 * Shows an image bitmap centred in the view and lets the user erase parts of it in two ways. In
 * the first, the user drags a brush marker whose offset circle clears pixels along a smoothed
 * path. In the second, a picked color is replaced across the whole image by a background task.
 * Touches enter through onTouchEvent: a second pointer switches to ZOOM and configures the host's
 * gesture layout, single-pointer down and up call onTouchDown and onTouchUp, and drags reach
 * ScaleListener through the EntityDrawer, which calls dragEntity and then onTouchMove. Finished
 * strokes and color replacements are pushed onto cuts and actionStack, with stroke points kept as
 * bitmap-relative CutItems in doneItemCut. setItemCutList rebuilds strokes from saved items, and
 * FilterTask applies the template's adjustment history off the UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import brush.CutPlacement;
import app.sticker.PlusButton;
import app.editor.BrushCutOutFragment;
import gesture.EntityDrawer;
import app.fragment.effects.ViewEffectUtils;
import imaging.BitmapHelper;
import app.sticker.Layer;
import app.editor2.CutItem;
import app.editor2.EditorState;
import app.editor2.StickerItem;
import com.alexvasilkov.gestures.Settings;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.LoadCutOutBackgroundRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CutView extends View {
    public static final int INITIAL_VALUE;
    /**
     * Mode that decides how touches are read; it stays null until setAction is first called.
     */
    public CutAction currentAction;
    public EditorState selectedTemplate;
    public float lastTouchX;
    public float lastTouchY;

    /**
     * Color picker marker used in AUTO_CLEAR mode; it is created on the second size change and
     * stays null before that.
     */
    public PlusButton pickerColorEntity;
    public Layer activeEntity;
    /**
     * Brush anchor marker used in MANUEL_CLEAR mode; onDraw paints it together with a translucent
     * circle of brushRadius around brushCenterX/brushCenterY.
     */
    public CutPlacement pointRedEntity;

    /**
     * Point on the brush circle's far edge, brushRadius beyond the circle centre; onTouchDown
     * starts each stroke path here.
     */
    public float brushX;
    public float brushY;
    /**
     * Centre of the brush circle, placed brushOffset away from the marker centre on the marker's
     * side.
     */
    public float brushCenterX;
    public float brushCenterY;
    /**
     * Distance from the marker centre to the brush circle centre, set to 30% of the view width in
     * onSizeChanged.
     */
    public float brushOffset;
    public float brushRadius;

    public Bitmap imageBitmap;

    public Paint pathPaint;
    public Paint circlePaint;

    /**
     * Top-left of the bitmap in view coordinates, chosen so the bitmap is centred; CutItems
     * subtract these offsets and divide by the bitmap size, so they stay valid if the view size
     * changes.
     */
    public float imageOffsetX;
    public float imageOffsetY;


    public ImageButton undoButton;
    public ImageButton redoButton;

    public View loadingView;

    /**
     * Code in this view casts this to CutOutActivity.CutViewHandler to reach the host activity.
     */
    public CutViewCallback callback;
    public final EntityDrawer gestureDetector;

    public FilterTask filterTask;

    /**
     * ARGB value written over matching pixels by MagicSelectTask; the default 0 is fully
     * transparent.
     */
    public int colorSelected = 0;
    public boolean autoClear;

    /**
     * Holds a pixel width after onSizeChanged, and becomes the stroke width as a fraction of the
     * bitmap width once onTouchDown runs in MANUEL_CLEAR mode.
     */
    public float stroke = 0.1F;
    /**
     * Relative stroke width of the last stroke restored by setItemCutList.
     */
    public float perStroke = 0.1F;

    /**
     * Counts size changes so the one-time setup in onSizeChanged runs on the second call only.
     */
    public int sizeChangedCount = 0;

    public int autoCount = 0;

    /**
     * CutItems of the stroke in progress; onTouchUp pushes it onto doneItemCut and starts a new
     * list.
     */
    public ArrayList itemCutList = new ArrayList();

    /**
     * Each entry is ((path, paint), bitmap) with a stroke width. Stroke entries have a path and a
     * null bitmap. Color-replacement entries have a null path and hold the bitmap from before the
     * replacement. onDraw draws only the entries that have a path.
     */
    public final Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> cuts = new Stack<>();
    public final Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> redoCuts = new Stack<>();
    /**
     * One list of CutItems per finished stroke, in the order the strokes were made.
     */
    public final Stack<List<CutItem>> doneItemCut = new Stack<>();
    public final Stack<List<CutItem>> undoneItemCut = new Stack<>();
    /**
     * MANUEL_CLEAR entries hold a running CutItem count and a null Point. AUTO_CLEAR entries hold
     * 0 and a Point whose x is the replacement color and whose y is the picked color.
     */
    public final Stack<Pair<CutAction,Pair<Integer,Point>>> actionStack = new Stack();
    public final Stack<Pair<CutAction,Pair<Integer,Point>>> undoneActionStack = new Stack();

    /**
     * Stroke in progress, in view coordinates; it is replaced by a new Path after each stroke, so
     * paths already pushed onto cuts are not extended.
     */
    public Path livePath = new Path();


    static {
        INITIAL_VALUE = 0;
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; with the CLEAR transfer mode, stroked paths clear what
        // lies under them instead of painting a color.
        this.pathPaint = new Paint(1);
        this.pathPaint.setDither(true);
        this.pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.pathPaint.setStyle(Paint.Style.STROKE);
        this.pathPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.circlePaint = new Paint(1);
        this.circlePaint.setDither(true);
        // -65536 is the ARGB int for opaque red; onDraw lowers its alpha to 50 before filling the
        // brush circle.
        this.circlePaint.setColor(-65536);
        this.circlePaint.setStrokeJoin(Paint.Join.ROUND);
        this.circlePaint.setStrokeCap(Paint.Cap.ROUND);
        // Drag gestures seen by this detector are delivered to ScaleListener.onMove.
        this.gestureDetector = new EntityDrawer(context, new ScaleListener());
    }

    /**
     * Returns true as soon as any history field differs from its neutral value: blur above 0,
     * brightness, saturation, contrast or color shift not 0, opacity or color balance not 100,
     * color depth not 3, an RGB gain not 2.5, a filter other than "original", or a tint set. These
     * are the same tests FilterTask uses to choose which steps to run. It returns false when there
     * is no template or no history.
     */
    public final boolean hasTemplateChanges() {
        if(this.getSelectedTemplate() == null) return false;

        if(this.getSelectedTemplate().history == null) return false;

        if(this.getSelectedTemplate().history.blur > 0) return true;

        if(this.getSelectedTemplate().history.brightness != 0) return true;

        if(this.getSelectedTemplate().history.opacity != 100) return true;

        if(this.getSelectedTemplate().history.saturation != 0) return true;

        if(this.getSelectedTemplate().history.colorDepth != 3) return true;

        if(this.getSelectedTemplate().history.contrast != 0) return true;

        if(!this.getSelectedTemplate().history.filter.equalsIgnoreCase("original")) return true;

        if(this.getSelectedTemplate().history.rgbGain.green != 2.5
                || this.getSelectedTemplate().history.rgbGain.blue != 2.5
                || this.getSelectedTemplate().history.rgbGain.red != 2.5) return true;

        if(this.getSelectedTemplate().history.colorBalance.getGreen() != 100
                || this.getSelectedTemplate().history.colorBalance.getBlue() != 100
                || this.getSelectedTemplate().history.colorBalance.getRed() != 100) return true;

        if(this.getSelectedTemplate().history.colorShift.getGreen() != 0
                || this.getSelectedTemplate().history.colorShift.getBlue() != 0
                || this.getSelectedTemplate().history.colorShift.getRed() != 0) return true;

        if(this.getSelectedTemplate().history.tintColor != null) return true;

        return false;
    }

    /**
     * Draws in layers: the bitmap at its offset, then each finished stroke, then the live stroke,
     * then the active entity, then the brush circle and its marker on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();
        if (this.imageBitmap != null) {

            if (this.imageBitmap.isRecycled())
                return;
            //draw the original picture
            canvas.drawBitmap(this.imageBitmap, this.imageOffsetX, this.imageOffsetY, null);

            for (Pair<Pair<Pair<Path, Paint>, Bitmap>, Float> pair : cuts) {
                if (pair.first.first != null) {
                    // One Paint can be shared by several entries (setItemCutList pushes the same
                    // pathPaint for every restored stroke), so each entry's own width is set just
                    // before its path is drawn.
                    pair.first.first.second.setStrokeWidth(pair.second);
                    canvas.drawPath(pair.first.first.first, pair.first.first.second);
                }
            }

            // The stroke in progress is shown only while drawing manually.
            if(currentAction == CutAction.MANUEL_CLEAR) {
                canvas.drawPath(livePath, this.pathPaint);
            }

            if (activeEntity != null && activeEntity.visible) {
                activeEntity.draw(canvas, null);
            }

            if (pointRedEntity != null && pointRedEntity.visible) {
                // An alpha of 50 out of 255 keeps the brush circle see-through over the image.
                this.circlePaint.setAlpha(50);
                this.circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(brushCenterX, brushCenterY, brushRadius, this.circlePaint);
                pointRedEntity.draw(canvas, null);
            }
        }
        canvas.restore();

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ++this.sizeChangedCount;
        // Setup runs once, on the second size change, and only if a callback has been set. For
        // example, with w = 1080 and h = 1920, brushOffset = 324, the brush bounds are 1080 × 0.2
        // = 216, brushRadius = 86.4 and stroke = 43.2 pixels.
        if (this.sizeChangedCount == 2 && callback != null) {
            if (w > 0 || h > 0) {

                pickerColorEntity = new PlusButton(new app.drawable.Layer(), w, h);
                app.drawable.Layer entity = new app.drawable.Layer();
                entity.scaleX = 0.4F;
                entity.scaleY = 0.4F;
                pointRedEntity = new CutPlacement(entity, w, h);
                brushOffset = w * 0.3F;
                int brushBounds = (int) (Math.min(w, h) * 0.2F);
                brushRadius = brushBounds * 0.4F;
                stroke = brushBounds * 0.2F;

                // Places the brush above the marker, which matches the TOP case of
                // updateBrushPosition.
                final PointF brushPosition = pointRedEntity.getCenter();
                brushCenterX = brushPosition.x;
                brushCenterY = brushPosition.y - brushOffset;
                brushX = brushCenterX;
                brushY = brushCenterY - brushRadius;

                CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) callback;
                CutOutActivity activity = host.activity;

                // The brush fragment is shown and the background is loaded only when the host has
                // a workspace.
                if (activity.workspace != null) {
                    final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();
                    CutOutActivity activity1 = host.activity;
                    CutPlacement brushEntity = activity1.cutView.getPointRedEntity();
                    Resources resources = activity1.resources;
                    BrushCutOutFragment.CutOutCallback listener = activity1.cutOutCallback;
                    BrushCutOutFragment brushFragment;
                    // the brush fragment is created once and reused
                    synchronized (BrushCutOutFragment.class) {
                        if (BrushCutOutFragment.current == null) {
                            BrushCutOutFragment.current = new BrushCutOutFragment(brushEntity, resources, listener);
                        }
                        brushFragment = BrushCutOutFragment.current;
                    }
                    transaction.replace(R.id.container_fragment, brushFragment);
                    transaction.commit();
                    CutOutActivity activity2 = host.activity;
                    // post queues the loader on this view's message queue, so it runs after this
                    // size change has been handled.
                    activity2.cutView.post(new LoadCutOutBackgroundRunnable(activity2));
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        //检测触摸点的个数，当大于1的时候是双指或多指，图片的缩小和放大和移动都是应该在这个分配中进行
        if (event.getPointerCount() > 1) {
            // Masking with 255 keeps only the action code: 5 is MotionEvent.ACTION_POINTER_DOWN
            // and 6 is ACTION_POINTER_UP. Other multi-pointer actions fall through to the code
            // below.
            switch (event.getAction() & 255 ) {
                case 5:
                    if (this.callback != null) {
                        final CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) this.callback;
                        // The first extra pointer switches the host's cut view to ZOOM and turns
                        // on pan, zoom and rotation in the gesture layout; later pointer-downs
                        // only return true.
                        if (host.activity.cutView.getmCurrentAction() != CutAction.ZOOM) {
                            host.activity.cutView.setAction(CutAction.ZOOM);
                            final Settings settings = host.activity.gestureLayout.getController().getSettings();
                            settings.setMaxZoom(5.0F);
                            settings.setMinZoom(-5.0F);
                            settings.setDoubleTapZoom(-1.0F);
                            settings.setPanEnabled(true);
                            settings.setZoomEnabled(true);
                            settings.setRotationEnabled(true);
                            settings.setOverscrollDistance(0.0F, 0.0F);
                            settings.setOverzoomFactor(2.0F);
                            host.activity.findViewById(R.id.pause_fragment).setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                case 6:
                    if (this.callback != null) {
                        final CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) this.callback;
                        host.onInteraction();
                    }
                    return false;
            }
        }
        else {
            // Every single-pointer event notifies the host through onInteraction.
            final CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) this.callback;
            host.onInteraction();
        }

        // In ZOOM mode, touches never reach the detector or the brush logic, so the view stays in
        // ZOOM until setAction picks another mode.
        if (this.currentAction != CutAction.ZOOM) {
            this.gestureDetector.onTouchEvent(event);
            if (this.imageBitmap != null ) {
                // The action is not masked here, so 0 is ACTION_DOWN and 1 is ACTION_UP; moves are
                // handled through the detector and ScaleListener.
                switch (event.getAction()) {
                    case 0:
                        if (this.callback != null) {
                            final CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) this.callback;
                            host.activity.menuLayout.setVisibility(View.GONE);
                            // onTouchDown is first called on the host's cut view with the marker
                            // centre, then here with the raw touch point. onTouchDown takes its
                            // start point from brushX/brushY, so the arguments only matter for the
                            // picker hit test in AUTO_CLEAR mode.
                            final PointF brushCenter = host.activity.cutView.getPointRedEntity().getCenter();
                            host.activity.cutView.onTouchDown(brushCenter.x, brushCenter.y);
                        }
                        this.onTouchDown(event.getX(), event.getY());
                        break;
                    case 1:
                        // The menu is hidden while a finger is down and shown again after the
                        // stroke or pick is finished.
                        this.onTouchUp();
                        if (this.callback != null) {
                            CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) this.callback;
                            host.activity.cutView.onTouchUp();
                            host.activity.menuLayout.setVisibility(View.VISIBLE);
                        }
                        this.invalidate();
                        break;
                }
            }
        }
        return true;
    }

    /**
     * The ordinals (ZOOM 0, AUTO_CLEAR 1, MANUEL_CLEAR 2, ERASER 3) are written into StickerItem
     * by getActionList, so reordering these constants changes saved data.
     */
    public enum CutAction {
        ZOOM,
        AUTO_CLEAR,
        MANUEL_CLEAR,
        ERASER;
    }

    /**
     * AUTO_CLEAR shows the picker and samples the color under it; any other mode hides the picker
     * if it exists.
     */
    public void setAction(CutAction cutAction) {
        this.currentAction = cutAction;
        if (currentAction == CutAction.AUTO_CLEAR )
            this.pickEntityColor();
        else if(this.pickerColorEntity != null) {
            this.pickerColorEntity.visible = false;
            this.invalidate();
        }
    }

    /**
     * Moves the brush circle to another side of the marker; pointRedEntity must already exist.
     */
    public void setBrusPos(CutPlacement.Side side) {
        this.pointRedEntity.side = side;
        this.updateBrushPosition();
        this.invalidate();
    }

    /**
     * Rebuilds strokes from saved CutItems: type 0 starts a path, type 1 adds a quadratic segment,
     * and type 2 ends the path with a line and pushes it onto cuts. Coordinates are fractions of
     * the bitmap size mapped back as offset + fraction × size; for example, x = 0.25 on an
     * 800-pixel-wide bitmap with imageOffsetX = 140 gives 340. Nothing is done without a bitmap.
     */
    public void setItemCutList(List<CutItem> cutItemList) {
        if (cutItemList != null && (this.imageBitmap != null) ) {

            List<Integer> endIndexesList = new ArrayList();

            for (int t = 0; t < cutItemList.size(); t++) {

                CutItem cutItem = cutItemList.get(t);
                if (cutItem.type == 0)
                    livePath.moveTo(imageOffsetX + cutItem.x * imageBitmap.getWidth(), imageOffsetY + cutItem.y * imageBitmap.getHeight());

                if (cutItem.type == 2) {

                    endIndexesList.add(t);

                    livePath.lineTo(imageOffsetX  + cutItem.x * imageBitmap.getWidth(), imageOffsetY + cutItem.y * imageBitmap.getHeight());

                    // The saved stroke is a fraction of the bitmap width, so 0.05 on an
                    // 800-pixel-wide bitmap gives 40 pixels.
                    float strokeWidth = cutItem.strokeWidth * imageBitmap.getWidth();
                    cuts.push(new Pair<>(new Pair<>(new Pair(livePath, pathPaint), null), strokeWidth));

                    livePath = new Path();

                    // After the last item, the brush paint and radius are set to match the last
                    // stroke, so new strokes continue at that size.
                    if (t == cutItemList.size() - 1) {

                        perStroke = cutItem.strokeWidth;
                        if (this.imageBitmap != null) {
                            // The paint is copied before its width changes, so the Paint already
                            // pushed with earlier strokes is not changed.
                            pathPaint = new Paint(pathPaint);
                            pathPaint.setStrokeWidth(strokeWidth);
                            brushRadius = pathPaint.getStrokeWidth() * 0.5F;
                            this.updateBrushPosition();
                        }

                    }


                }

                if (cutItem.type == 1) {
                    livePath.quadTo(imageOffsetX + cutItem.x * imageBitmap.getWidth(), imageOffsetY + cutItem.y * imageBitmap.getHeight(), imageOffsetX + cutItem.x2 * imageBitmap.getWidth(), imageOffsetY + cutItem.y2 * imageBitmap.getHeight());
                }

            }

            // Second pass: groups the items into one list per stroke and pushes a MANUEL_CLEAR
            // entry whose count is the end index + 1. Stroke ends at indexes 9 and 16 give counts
            // 10 and 17, the same running totals onTouchUp stores.
            int strart = 0;

            for (int j = 0; j < endIndexesList.size(); j++) {

                List<CutItem> doneItems = new ArrayList();

                int end = endIndexesList.get(j) + 1;

                actionStack.push(new Pair(CutAction.MANUEL_CLEAR, new Pair(end, null)));

                for (; strart < end; strart++) {
                    doneItems.add(cutItemList.get(strart));
                }

                doneItemCut.add(doneItems);

            }

        }

    }

    /**
     * Moves the active entity by the drag delta, one axis at a time, and only along an axis where
     * the new centre stays inside the view. Translations are fractions of the view size; for
     * example, a delta.x of 50 in a 1000-pixel-wide view translates by 0.05. When the brush marker
     * moves, the brush point is recomputed and the stroke is extended, so strokes follow the
     * offset circle rather than the finger.
     */
    public static void dragEntity(CutView view, PointF delta) {
        if (view.activeEntity != null) {
            final PointF entityCenter = view.activeEntity.getCenterPoint();
            final float entitySizeX = entityCenter.x + delta.x;
            final float entitySizeY = entityCenter.y + delta.y;
            boolean validMove = false;
            if (entitySizeX >= 0.0F && entitySizeX <= (float) view.getWidth()) {
                view.activeEntity.getTransform().translate(delta.x / (float) view.getWidth(), 0.0F);
                validMove = true;
            }
            if (entitySizeY >= 0.0F && entitySizeY <= (float) view.getHeight()) {
                view.activeEntity.getTransform().translate(0.0F, delta.y / (float) view.getHeight());
                validMove = true;
            }

            if (validMove) {
                if (view.activeEntity instanceof CutPlacement) {
                    view.updateBrushPosition();
                    view.onTouchMove(view.brushCenterX, view.brushCenterY);
                }
                view.invalidate();
            }
        }

    }
    /**
     * Hides the brush marker, shows the picker, and reads the pixel under the picker when it lies
     * inside the bitmap, with x in [imageOffsetX, imageOffsetX + width) and likewise for y.
     * Outside the bitmap, the picker's color is left as it was.
     */
    public final void pickEntityColor() {
        if (this.pointRedEntity != null) {
            this.pointRedEntity.visible = false;
            this.invalidate();
        }

        if (pickerColorEntity != null) {

            pickerColorEntity.visible = true;

            if (this.imageBitmap != null) {
                if ( pickerColorEntity.getX() >= this.imageOffsetX && pickerColorEntity.getX() < this.imageOffsetX + this.imageBitmap.getWidth() && pickerColorEntity.getY() >= this.imageOffsetY && pickerColorEntity.getY() < this.imageOffsetY + this.imageBitmap.getHeight()) {
                    int pixel = this.imageBitmap.getPixel((int) (pickerColorEntity.getX() - this.imageOffsetX), (int) (pickerColorEntity.getY() - this.imageOffsetY));
                    pickerColorEntity.setColor(pixel);
                }
            } else {
                pickerColorEntity.release();
            }

            this.invalidate();
        }

    }

    /**
     * Places the circle centre brushOffset from the marker centre on the marker's side, and the
     * stroke point a further brushRadius along the same direction. With the marker at (500, 900),
     * an offset of 324 and a radius of 86.4, TOP gives a centre of (500, 576) and a point of (500,
     * 489.6), while RIGHT gives (824, 900) and (910.4, 900).
     */
    public final void updateBrushPosition() {
        final CutPlacement.Side brushPlacement = this.pointRedEntity.side;
        final PointF brushPosition = this.pointRedEntity.getCenter();
        if (brushPlacement == CutPlacement.Side.TOP) {
            brushCenterX = brushPosition.x;
            brushCenterY = brushPosition.y - this.brushOffset;
            brushX = brushCenterX;
            brushY = brushCenterY - this.brushRadius;
        }
        if (brushPlacement == CutPlacement.Side.RIGHT) {
            brushCenterX = brushPosition.x + this.brushOffset;
            brushCenterY = brushPosition.y;
            brushX = brushCenterX + this.brushRadius;
            brushY = brushCenterY;
        }
        if (brushPlacement == CutPlacement.Side.BOTTOM) {
            brushCenterX = brushPosition.x;
            brushCenterY = brushPosition.y + this.brushOffset;
            brushX = brushCenterX;
            brushY = brushCenterY + this.brushRadius;
        }
        if (brushPlacement == CutPlacement.Side.LEFT) {
            brushCenterX = brushPosition.x - this.brushOffset;
            brushCenterY = brushPosition.y;
            brushX = brushCenterX - this.brushRadius;
            brushY = brushCenterY;
        }
    }

    public final void onTouchDown(final float x, final float y) {
        // Strokes start at the brush point, not at the touch point, so the finger does not cover
        // the area being erased.
        lastTouchX = brushX;
        lastTouchY = brushY;
        // Any new touch clears the redo history; redoButton must already be set.
        redoCuts.clear();
        redoButton.setEnabled(false);
        if (currentAction == CutAction.AUTO_CLEAR) {
            // If the picker is hidden, this touch shows it and samples a color. If it is visible
            // and touched, it is picked up for dragging. A touch anywhere else hides it.
            if (!pickerColorEntity.visible) {
                this.activeEntity = pickerColorEntity;
                if (this.pointRedEntity != null) {
                    pointRedEntity.visible = false;
                    this.invalidate();
                }
                this.pickEntityColor();
            } else if (pickerColorEntity.contains(new PointF(x, y))) {
                this.activeEntity = pickerColorEntity;
            } else {
                this.activeEntity = null;
                if (pickerColorEntity != null) {
                    pickerColorEntity.visible = false;
                    this.invalidate();
                }
            }
        }

        if (currentAction == CutAction.MANUEL_CLEAR ) {

            this.activeEntity = pointRedEntity;

            // Converts the pixel width to a fraction of the bitmap width; 43.2 pixels on an
            // 864-pixel-wide bitmap gives 0.05.
            stroke = pathPaint.getStrokeWidth()/imageBitmap.getWidth();  //stroke relative to the image width

            livePath.moveTo(brushX , brushY);

            // Type 0 marks the start of a stroke, stored relative to the bitmap.
            itemCutList.add(new CutItem((brushX - imageOffsetX)/imageBitmap.getWidth() , (brushY - imageOffsetY)/imageBitmap.getHeight() , stroke , 0));

        }

    }

    public final void onTouchMove(final float x, final float y) {
        // Moves of less than 4 pixels on both axes are ignored without updating the last point, so
        // small steps add up until one of them crosses the threshold.
        final float absXDistance = Math.abs(x - lastTouchX);
        final float absYDistance = Math.abs(y - lastTouchY);
        if (currentAction == CutAction.MANUEL_CLEAR && (absXDistance >= 4.0F || absYDistance >= 4.0F)) {
            // Uses the new point as the control point and ends the curve halfway back to the
            // previous point. From (100, 100) to (110, 104), the control is (110, 104) and the end
            // is (105, 102), which smooths the path.
            this.livePath.quadTo(x, y, (x + lastTouchX) / 2.0F, (y + lastTouchY) / 2.0F);
            final float relativeX = x - imageOffsetX;
            final float relativeY = y - imageOffsetY;
            // Type 1 stores the control point and the midpoint, both as fractions of the bitmap
            // size.
            itemCutList.add(new CutItem(1 , relativeX/imageBitmap.getWidth() , relativeY/imageBitmap.getHeight() , (lastTouchX - imageOffsetX + relativeX)/2.0F/imageBitmap.getWidth() , (lastTouchY - imageOffsetY + relativeY)/2.0F/imageBitmap.getHeight() , stroke));
            lastTouchX = x;
            lastTouchY = y;
        }
    }

    /**
     * In MANUEL_CLEAR mode, closes the live stroke, pushes it with the current pixel width,
     * records its items, and stores a running count. In AUTO_CLEAR mode, starts a color
     * replacement if the picker holds a usable color.
     */
    public final void onTouchUp() {
        if (currentAction == CutAction.MANUEL_CLEAR && activeEntity != null) {

            this.livePath.lineTo(lastTouchX, lastTouchY);
            cuts.push(new Pair<>(new Pair<>(new Pair(livePath, pathPaint), null), pathPaint.getStrokeWidth()));
            livePath = new Path();
            // undoButton must already be set before a stroke is finished.
            this.undoButton.setEnabled(true);
            itemCutList.add(new CutItem((lastTouchX - imageOffsetX)/imageBitmap.getWidth() , (lastTouchY - imageOffsetY)/imageBitmap.getHeight() , stroke , 2));
            doneItemCut.push(itemCutList);

            int previousCount = 0;

            // Searches back for the latest MANUEL_CLEAR entry and skips AUTO_CLEAR entries, so the
            // counts add up manual strokes only.
            for (int i = actionStack.size() - 1; i >= 0; i--) {
                if (actionStack.get(i).first == CutAction.MANUEL_CLEAR) {
                    previousCount = actionStack.get(i).second.first;
                    break;
                }
            }

            // The stored count adds this stroke's item count to the previous manual stroke's count.
            // Three strokes of 10, 7 and 12 items are stored as 10, 17 and 29.
            actionStack.push(new Pair(CutAction.MANUEL_CLEAR, new Pair(previousCount + itemCutList.size(), null)));

            // A new list is needed because the old one now belongs to doneItemCut.
            itemCutList = new ArrayList();

        }

        if (currentAction == CutAction.AUTO_CLEAR && pickerColorEntity.visible) {

            // -11 is the value ScaleListener sets when the picker leaves the view; with that
            // value, no replacement runs.
            if (pickerColorEntity.color != -11) {
                if (!autoClear) setAutoClear(true);
                ++this.autoCount;
                new MagicSelectTask(this).execute( new Integer[]{ this.pickerColorEntity.color} );
            }

            // The picker is hidden after every release in AUTO_CLEAR mode.
            pickerColorEntity.visible = false;

        }

    }

    /**
     * Replaces only the bitmap, keeping the offsets and stroke history; setHasAlpha lets erased or
     * replaced pixels show as transparent.
     */
    public void setImageBitmap(Bitmap bitmap) {

        this.imageBitmap = bitmap;
        this.imageBitmap.setHasAlpha(true);

    }

    /**
     * Sets a new base image and clears the stroke stacks. The brush width is set to 10% of the
     * bitmap width, and the bitmap is centred; for example, an 800 × 600 bitmap in a 1080 × 1920
     * view gets an 80-pixel stroke, a 40-pixel radius and offsets of (140, 660). loadingView must
     * already be set.
     */
    public void setBitmap(final Bitmap bitmap) {
        imageBitmap = bitmap;
        this.setStrokeWidth(0.1F);
        imageOffsetX = 0.5F * (float) this.getWidth() - 0.5F * (float) bitmap.getWidth();
        imageOffsetY = 0.5F * (float) this.getHeight() - 0.5F * (float) bitmap.getHeight();
        this.cuts.clear();
        this.redoCuts.clear();
        this.livePath = new Path();
        this.loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * width is a fraction of the bitmap width. The radius is half the pixel width, so the circle's
     * diameter matches the stroke. updateBrushPosition reads pointRedEntity, so this needs the
     * onSizeChanged setup to have run.
     */
    public void setStrokeWidth(float width) {
        if (this.imageBitmap != null) {
            // The paint is copied so paints already pushed with earlier strokes keep their own
            // settings.
            this.pathPaint = new Paint(this.pathPaint);
            this.pathPaint.setStrokeWidth(width * (float) this.imageBitmap.getWidth());
            brushRadius = this.pathPaint.getStrokeWidth() * 0.5F;
            this.updateBrushPosition();
        }
    }

    public void setTemplate(EditorState template) {
        this.selectedTemplate = template;
    }

    public void setiCutViewCallback(CutViewCallback callback) {
        this.callback = callback;
    }

    public CutPlacement getPointRedEntity() {
        return pointRedEntity;
    }


    public float getCenterYBrush() {
        return brushCenterY;
    }



    public float getCenterXBrush() {
        return brushCenterX;
    }


    // Picks the color under the picker and moves the active entity while dragging
    public final class ScaleListener extends EntityDrawer.MoveListener {

        @Override
        public final boolean onMove(final EntityDrawer detector) {

            // In AUTO_CLEAR mode, the color under the picker is sampled while the picker is over
            // the bitmap. Once the picker crosses a view edge, its color becomes -11. Between the
            // bitmap and the view edge, it keeps the last sampled color.
            if ( currentAction == CutAction.AUTO_CLEAR && CutView.this.activeEntity != null) {

                if (pickerColorEntity.getX() >= imageOffsetX && pickerColorEntity.getX() < imageOffsetX + imageBitmap.getWidth() && pickerColorEntity.getY() >= imageOffsetY && pickerColorEntity.getY() < imageOffsetY + imageBitmap.getHeight()) {
                    int pixel = imageBitmap.getPixel((int) (pickerColorEntity.getX() - imageOffsetX), (int) (pickerColorEntity.getY() - imageOffsetY));
                    pickerColorEntity.setColor(pixel);
                } else if (pickerColorEntity.getX() - pickerColorEntity.getWidth2() < 0 || pickerColorEntity.getX() > CutView.this.getWidth() || pickerColorEntity.getY() - pickerColorEntity.getHeight() < 0 || pickerColorEntity.getY() > CutView.this.getHeight()) {
                    pickerColorEntity.setColor(-11);
                }
                CutView.dragEntity(CutView.this, detector.getFocusDelta());
            }

            // In MANUEL_CLEAR mode, dragging moves the brush marker, and dragEntity extends the
            // stroke.
            if (currentAction == CutAction.MANUEL_CLEAR && CutView.this.activeEntity != null ) {
                CutView.dragEntity(CutView.this, detector.getFocusDelta());
            }

            return true;
        }
    }


    /**
     * onInteraction is called on each single-pointer event and on a pointer-up during a
     * multi-pointer gesture.
     */
    public interface CutViewCallback {
        void onInteraction();
    }

    /**
     * Applies the template's history to imageBitmap in a fixed order: brightness, contrast,
     * saturation, posterize, opacity, blur, RGB gain, color balance, color shift, tint, then the
     * named filter. Each step runs only when its value differs from the neutral value checked in
     * hasTemplateChanges.
     */
    public final class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        public final WeakReference<CutView> viewRef;

        @Override
        public final void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            // blur and vignette change their bitmap in place, so the source is only recycled without them
            if (CutView.this.getSelectedTemplate().history.blur == 0
                    && !CutView.this.getSelectedTemplate().history.filter.equalsIgnoreCase("vignette")) {
                Bitmap source = CutView.this.imageBitmap;
                if (source != null && !source.isRecycled()) {
                    CutView.this.imageBitmap.recycle();
                    CutView.this.imageBitmap = null;
                }
            }

            if (CutView.this.callback != null) {
                final CutOutActivity.CutViewHandler host = (CutOutActivity.CutViewHandler) CutView.this.callback;
                // The result is installed on the host's cut view, and the host's progress layout
                // is hidden.
                host.activity.cutView.setImageBitmap(result);
                host.activity.cutView.invalidate();
                host.activity.progressLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final Bitmap doInBackground(final Void... params) {
            Bitmap image = imageBitmap;

            if (selectedTemplate.history.brightness != 0) {
                image = BitmapHelper.adjustBrightness(image, selectedTemplate.history.brightness);
            }

            if (selectedTemplate.history.contrast != 0) {
                image = BitmapHelper.adjustContrast(image, selectedTemplate.history.contrast);
            }

            if (selectedTemplate.history.saturation != 0) {
                image = BitmapHelper.adjustSaturation(image, selectedTemplate.history.saturation);
            }

            if (selectedTemplate.history.colorDepth != 3) {
                // Posterize uses 2^(7 − colorDepth) levels, so a depth of 5 gives 4 and a depth of
                // 1 gives 64; the neutral depth of 3 is skipped.
                image = BitmapHelper.posterize(image, (int) Math.pow(2.0, (7 - selectedTemplate.history.colorDepth)));
            }

            if (selectedTemplate.history.opacity != 100) {
                image = BitmapHelper.adjustOpacity(image, selectedTemplate.history.opacity);
            }

            if (selectedTemplate.history.blur != 0) {
                // The return value of blur is not kept, so this step depends on blur changing
                // image itself.
                BitmapHelper.blur(getContext(), image, selectedTemplate.history.blur);
            }

            if (selectedTemplate.history.rgbGain.green != 2.5 || selectedTemplate.history.rgbGain.blue != 2.5 ||
                    selectedTemplate.history.rgbGain.red != 2.5  ) {

                image = BitmapHelper.applyGain(image, selectedTemplate.history.rgbGain.red, selectedTemplate.history.rgbGain.green,
                        selectedTemplate.history.rgbGain.blue);

            }

            if (selectedTemplate.history.colorBalance.getGreen()  != 100 ||
                    selectedTemplate.history.colorBalance.getBlue()  != 100 ||
                    selectedTemplate.history.colorBalance.getRed()  != 100) {

                image = BitmapHelper.adjustColorBalance(image, selectedTemplate.history.colorBalance.getRed(),
                        selectedTemplate.history.colorBalance.getGreen(), selectedTemplate.history.colorBalance.getBlue());

            }

            if (selectedTemplate.history.colorShift.getGreen()   != 0 ||
                    selectedTemplate.history.colorShift.getBlue()   != 0 ||
                    selectedTemplate.history.colorShift.getRed()   != 0) {
                image = BitmapHelper.shiftColors(image, selectedTemplate.history.colorShift.getRed(),
                        selectedTemplate.history.colorShift.getGreen(), selectedTemplate.history.colorShift.getBlue());
            }

            if (selectedTemplate.history.tintColor != null)
                image = BitmapHelper.tint(image, selectedTemplate.history.tintColor);

            if (selectedTemplate.history.filter != null ) {
                switch (selectedTemplate.history.filter) {
                    case "invert":
                        image = BitmapHelper.invert(image);
                        break;
                    case "grayscale":
                        image = BitmapHelper.grayscale(image);
                        break;
                    case "sepia":
                        image = BitmapHelper.sepia(image);
                        break;
                    case "sketch":
                        // Sketch works on a grayscale copy of the image.
                        image = BitmapHelper.sketch(BitmapHelper.grayscale(image));
                        break;
                    case "emboss":
                        image = BitmapHelper.emboss(image);
                        break;
                    case "gaussian":
                        image = BitmapHelper.gaussian(image);
                        break;
                    case "noise":
                        image = BitmapHelper.noise(image);
                        break;
                    case "sharpen":
                        image = BitmapHelper.sharpen(image);
                        break;
                    case "vignette":
                        // As with blur, the return value is not kept, so vignette must change
                        // image itself.
                        BitmapHelper.vignette(image);
                        break;
                    default:
                        break;
                }

            }

            return image;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // A visibility of 0 is View.VISIBLE, so the loading view is shown only if it is
            // hidden.
            if (this.viewRef.get().loadingView != null && this.viewRef.get().loadingView.getVisibility() != 0) {
                this.viewRef.get().loadingView.setVisibility(View.VISIBLE);
            }

        }

        public FilterTask(final CutView view) {
            this.viewRef = new WeakReference<CutView>(view);
        }
    }

    /**
     * Static, with only a weak reference to the view, so a running task does not keep the view
     * reachable.
     */
    public static final class MagicSelectTask extends AsyncTask<Integer, Void, Bitmap> {
        public WeakReference<CutView> viewRef;

        /**
         * Replaces every pixel in the image (matching pixels do not have to touch each other)
         * whose alpha, red, green and blue each lie strictly within 24 of the picked color. Picked
         * red 200 matches 176–224, and picked alpha 255 matches 231–255. Matching pixels become
         * colorSelected.
         */
        @Override
        public final Bitmap doInBackground(Integer... params) {

            Bitmap sourceImage = viewRef.get().imageBitmap;

            int filterColor = params[0];

            // This entry is pushed from the background thread. Its Point holds the replacement
            // color as x and the picked color as y.
            viewRef.get().actionStack.push(new Pair<>(CutAction.AUTO_CLEAR,new Pair(0, new Point(viewRef.get().getColorSelected(),filterColor) )));

            int width = sourceImage.getWidth();
            int height = sourceImage.getHeight();
            int[] pixels = new int[width * height];

            sourceImage.getPixels(pixels, 0, width, 0, 0, width, height);

            int filterAlpha = Color.alpha(filterColor);
            int filterRed = Color.red(filterColor);
            int filterGreen = Color.green(filterColor);
            int filterBlue = Color.blue(filterColor);

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = y * width + x;
                    int pixelColor = pixels[index];
                    int pixelAlpha = Color.alpha(pixelColor);
                    int pixelRed = Color.red(pixelColor);
                    int pixelGreen = Color.green(pixelColor);
                    int pixelBlue = Color.blue(pixelColor);

                    if (filterAlpha - 25 < pixelAlpha && pixelAlpha < filterAlpha + 25) {
                        if (filterRed - 25 < pixelRed && pixelRed < filterRed + 25) {
                            if (filterGreen - 25 < pixelGreen && pixelGreen < filterGreen + 25) {
                                if (filterBlue - 25 < pixelBlue && pixelBlue < filterBlue + 25) {
                                    pixels[index] = viewRef.get().getColorSelected();
                                }

                            }
                        }
                    }
                }
            }

            // The result is a new bitmap, so the source saved in cuts by onPreExecute keeps the
            // image from before the replacement.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


            return bitmap;

        }

        @Override
        public final void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Installs the replaced image, enables undo and hides the loading view; undoButton and
            // loadingView must be set.
            viewRef.get().imageBitmap = result;
            viewRef.get().undoButton.setEnabled(true);
            viewRef.get().loadingView.setVisibility(View.INVISIBLE);
            viewRef.get().invalidate();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            viewRef.get().loadingView.setVisibility(View.VISIBLE);
            // Saves the current bitmap with a null path, so onDraw skips the entry while the
            // earlier image is kept.
            viewRef.get().cuts.push(new Pair<>(new Pair<>(null, viewRef.get().imageBitmap), viewRef.get().stroke));

        }

        public MagicSelectTask(CutView cutView) {
            this.viewRef = new WeakReference<>(cutView);
        }
    }


    public CutAction getmCurrentAction() {
        return currentAction;
    }

    public EditorState getSelectedTemplate() {
        return selectedTemplate;
    }

    public Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> getCuts() {
        return this.cuts;
    }

    public PlusButton getPickerColorEntity() {
        return pickerColorEntity;
    }

    public int getColorSelected() {
        return this.colorSelected;
    }

    public void setColorSelected(int color){
        this.colorSelected = color;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public float getStroke() {
        return this.stroke;
    }

    public float getPerStroke() {
        return this.perStroke;
    }

    public Paint getPathPaint(){
        return this.pathPaint;
    }

    public Path getLivePath() {
        return livePath;
    }

    public List<CutItem> getItemCutList() {
        // The list is built from the completed strokes, so any items from an unfinished stroke
        // are left out.
        List<CutItem> doneItems = new ArrayList<>();
        for (List<CutItem> cutItemList : this.doneItemCut){
            doneItems.addAll(cutItemList);
        }
        return doneItems;
    }

    /**
     * Turns each action into a StickerItem whose type is the action's ordinal. MANUEL_CLEAR
     * entries carry their running count, and AUTO_CLEAR entries carry the replacement color and
     * the picked color.
     */
    public List<StickerItem> getActionList() {

        List<StickerItem> stickerItemList = new ArrayList();

        for (Pair<CutAction, Pair<Integer,Point>> action : actionStack) {

            StickerItem item;

            if(action.first == CutAction.MANUEL_CLEAR) {
                item = new StickerItem(action.first.ordinal() ,action.second.first , 0 , 0 );
            }else {
                item = new StickerItem(action.first.ordinal() , 0 , action.second.second.x , action.second.second.y );
            }
            stickerItemList.add(item);
        }
        return stickerItemList;

    }

    /**
     * Returns the live stack, so changes made by the caller affect this view.
     */
    public Stack<Pair<CutAction, Pair<Integer,Point>>> getActionStack(){
        return this.actionStack;
    }

    public Stack<List<CutItem>> getUnDoneStackItemCut() {
        return undoneItemCut;
    }

    public int getAuto_count() {
        return autoCount;
    }

    /**
     * Must be set before setBitmap or any task runs, because those methods change its visibility
     * without a null check.
     */
    public void setLoadingModal(View loadingModal) {
        loadingView = loadingModal;
    }
}
