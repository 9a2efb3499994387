/*
 * Lets the user cut away parts of either the workspace background or one photo layer, then
 * rebuilds that cut at output size and stores it. onCreate loads a CutOutState from StorageUtil
 * under workspaceId and gives CutView the matching EditorState history. prepareResult starts an
 * export: it makes a source bitmap by painting it or by loading it from a uri. ApplyFiltersTask
 * runs when the template has changes, then ApplyCutMaskTask replays the cut actions and
 * SaveBitmapTask2 writes a PNG. onBitmapSaved records the new uri, saves the workspace and hands
 * the same id back to NewStudioActivity. The isForBg flag, workspace, photoItem and cutView are
 * shared by every step.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

import java.io.File;
import java.util.List;

import base.BaseActivity;
import app.drawable.CheckerDrawable;
import imaging.BitmapHelper;
import app.editor.BrushCutOutFragment;
import app.handlers.CancelClickListener;
import app.handlers.CutOutLayoutRunnable;
import app.handlers.CutOutSaveTask;
import app.handlers.CutOutUndoListener;
import app.handlers.UndoCutClickListener;
import app.handlers.ResetDialogClickListener;
import app.handlers.SaveClickListener;
import app.editor2.CutItem;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.EditorState;
import app.editor2.Gradient;
import com.alexvasilkov.gestures.Settings;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.ui.LayerLoader;

public class CutOutActivity extends BaseActivity
{
    public static final int DEFAULT_INDEX   = 0;
    /**
     * Cleared by a confirmed back press, so the onPause that follows finish() writes no cut data
     * to storage.
     */
    public boolean                            shouldSave = true;
    public SaveBitmapTask2                    saveTask;
    /**
     * Kept so onDestroy can cancel a mask replay that is still running.
     */
    public ApplyCutMaskTask                   cutMaskTask;
    /**
     * Loaded in onCreate. When nothing is stored under workspaceId it stays null: no template is
     * set, and onPause skips saving.
     */
    public CutOutState                        workspace;
    public CutView                            cutView;
    /**
     * Storage key for the workspace, resolved in onCreate. It is passed back to NewStudioActivity
     * so the studio reopens the same workspace.
     */
    public String                             workspaceId;
    public RelativeLayout                     rootLayout;
    public GestureFrameLayout                 gestureLayout;
    public LinearLayout                       menuLayout;
    public LinearLayout                       progressLayout;
    public TextView                           progressText;
    public ImageButton                        undoButton;
    public ImageButton                        redoButton;
    public Resources                          resources;
    /**
     * True edits the workspace background (history, layers, imageUri, caption); false edits the
     * photo layer picked by the "index" extra. It defaults to true when the extra is absent.
     */
    public boolean                            isForBg;
    /**
     * Set only when isForBg is false. Every photo-layer path checks it or reads it only in that
     * mode.
     */
    public LayerLoader.PhotoItem             photoItem;
    public int                                imageWidth;
    public int                                imageHeight;
    /**
     * Handed to the brush panel; returnToStudio drops it by setting it to null.
     */
    public BrushCutOutFragment.CutOutCallback cutOutCallback = new CutOutCallbackImpl(this);

    /**
     * The brush panel's callback: while the brush is pressed the menu hides and the cut follows
     * the red handle.
     */
    public static final class CutOutCallbackImpl implements BrushCutOutFragment.CutOutCallback
    {
        public final CutOutActivity activity;

        public CutOutCallbackImpl(CutOutActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Acts as a synthetic touch-down, so a brush press starts a CutView stroke without a
         * finger on the view.
         */
        @Override
        public final void onBrushStart()
        {
            activity.menuLayout.setVisibility(View.GONE);
            // The handle's current centre becomes the stroke's first point in view coordinates.
            final PointF f = activity.cutView.getPointRedEntity().getCenter();
            activity.cutView.onTouchDown(f.x, f.y);
        }
        
        @Override
        public final void onBrushEnd()
        {
            // The stroke is closed before the menu comes back. Every onBrushStart needs this call
            // so CutView does not keep an open stroke.
            activity.cutView.onTouchUp();
            activity.menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Given to CutView in onCreate and set to null in returnToStudio.
     */
    public CutView.CutViewCallback            cutViewCallback = new CutViewHandler(this);

    /**
     * CutView's callback: a touch on the view while zooming ends the zoom.
     */
    public static final class CutViewHandler implements CutView.CutViewCallback
    {
        public final CutOutActivity activity;

        public CutViewHandler(CutOutActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onInteraction()
        {
            // Only the ZOOM action reacts. In every other action a touch leaves the mode and the
            // gesture settings as they are.
            if (activity.cutView.getmCurrentAction() == CutView.CutAction.ZOOM)
            {
                // Leaving zoom means going back to manual clearing, turning pan, zoom and double
                // tap off, and hiding the pause panel.
                activity.cutView.setAction(CutView.CutAction.MANUEL_CLEAR);
                activity.resetGestureSettings();
                activity.findViewById(R.id.pause_fragment)
                .setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps workspace.cursor to the output size in pixels. Cursor 0 takes the user's selection,
     * capped at 3000 per side, and cursor 23 takes the "w" and "h" intent extras. Every other
     * cursor ends up with the AppUtils preset size.
     */
    public static Point getTemplateSize(CutOutActivity ctx)
    {

        // These starting values stand wherever a case leaves them unchanged. Cases 11 and 13 keep
        // 1200x675; case 14 keeps width 1200 with height 630, and case 16 keeps width 1200 with
        // height 628.
        int w = 1200;
        int h = 675;
        switch (ctx.workspace.cursor)
        {
            case 3: {
                w = h = 1080;

                break;
            }
            case 4: {
                w = 750;
                h = 1334;

                break;
            }

            case 9: {
                w = 1920;
                h = 1080;

                break;
            }

            case 19: {
                w = 1024;
                h = 500;

                break;
            }

            case 12: {
                w = 1280;
                h = 720;

                break;
            }

            case 13: {
                break;
            }

            case 20: {
                w = 1640;
                h = 624;

                break;
            }

            case 22: {
                w = 1920;
                h = 480;

                break;
            }

            case 11: {
                break;
            }

            case 21: {
                w = 1500;
                h = 500;

                break;
            }

            case 14: {
                h = 630;

                break;
            }

            case 17: {
                w = 1600;
                h = 1200;

                break;
            }

            case 10: {
                w = 2560;
                h = 1440;

                break;
            }

            case 6: {
                w = 1080;
                h = 1350;

                break;
            }

            case 15: {
                h = 566;
                w = 1080;

                break;
            }

            case 8: {
                w = 735;
                h = 1102;

                break;
            }

            case 16: {
                h = 628;

                break;
            }

            case 0: {
                // The user's custom Dimensions from the workspace. Its width and height are used
                // as they are unless one side passes 3000.
                Dimensions templateSize = ctx.workspace.selection;
                w = templateSize.width;
                h = templateSize.height;
                // A custom size is rescaled only when either side exceeds 3000, as on the other
                // screens.
                if (w > 3000 || h > 3000) {
                    Point size = BitmapUtils.scaleToMax(3000f, w, h);
                    w = size.x;
                    h = size.y;
                }
                break;
            }
            case 23: {

                // Both extras default to 1, so a missing extra gives a 1x1 size, never a
                // zero-sized bitmap.
                w = ctx.getIntent().getIntExtra("w", 1);
                h = ctx.getIntent().getIntExtra("h", 1);
                break;
            }

            default: {
                h = 1920;
                w = 1080;
                break;
            }
        }
        // The preset kinds take their size from the app's one table.
        if (ctx.workspace.cursor != 0 && ctx.workspace.cursor != 23)
        {
            android.util.Pair<Integer, Integer> preset = AppUtils.getPresetSize(ctx.workspace.cursor);
            w = preset.first;
            h = preset.second;
        }
        return new Point(w, h);
    }

    /**
     * Turns off pan, zoom and double tap on the gesture frame, so the frame keeps its current
     * transform. It runs at startup and again when a zoom ends.
     */
    public final void resetGestureSettings()
    {
        final Settings settings = gestureLayout.getController().getSettings();
        settings.setPanEnabled(false);
        settings.setZoomEnabled(false);
        settings.setDoubleTapEnabled(false);
    }

    @Override
    public final void onCreate(final Bundle state)
    {
        super.onCreate(state);
        setContentView(R.layout.activity_cut_out);
        // All wiring below depends on this check. When it fails, the layout is shown but no view
        // is bound and no workspace is loaded.
        if (AppUtils.isScreenAwake(this.getApplicationContext()))
        {
            initWindow();
            resources = LocaleHelper.updateLocale(this.getApplicationContext())
                    .getResources();
            redoButton = (ImageButton) findViewById(R.id.btn_redo);
            undoButton = (ImageButton) findViewById(R.id.btn_undo);
            cutView = (CutView) findViewById(R.id.studio_motion_view);
            // The cut view draws into a hardware layer.
            cutView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            cutView.setAction(CutView.CutAction.MANUEL_CLEAR);
            progressText = (TextView) findViewById(R.id.details_progress);
            gestureLayout = (GestureFrameLayout) findViewById(R.id.studio_motion_view_layout);
            progressLayout = (LinearLayout) findViewById(R.id.mprogress);
            cutView.setiCutViewCallback(cutViewCallback);
            cutView.setLoadingModal(progressLayout);
            redoButton.setOnClickListener(new CutOutUndoListener(this));
            undoButton.setOnClickListener(new UndoCutClickListener(this));
            cutView.redoButton = redoButton;
            cutView.undoButton = undoButton;
            // A checkerboard with size 10 behind the cut view shows through wherever the cut has
            // made pixels transparent.
            CheckerDrawable.Config checkerConfig = new CheckerDrawable.Config();
            checkerConfig.size = 10;
            CheckerDrawable config2 = new CheckerDrawable(checkerConfig);
            findViewById(R.id.studio_motion_view_layout).setBackground(config2);
            rootLayout = (RelativeLayout) findViewById(R.id.root_studio);
            menuLayout = (LinearLayout) findViewById(R.id.container_menu_studio);
            // Lets the user drag the menu around the root layout (see dragTouchListener).
            menuLayout.setOnTouchListener(dragTouchListener);
            resetGestureSettings();
            findViewById(R.id.btn_recet).setOnClickListener(new ResetDialogClickListener(this));
            findViewById(R.id.btn_export).setOnClickListener(new SaveClickListener(this));
            findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
            if (getIntent() != null)
            {
                // The background mode is the default, and the photo index defaults to 0 when the
                // extra is missing.
                isForBg = getIntent().getBooleanExtra("isForBg", true);
                int photoItemIndex = getIntent().getIntExtra("index", 0);
                workspaceId = getIntent().getStringExtra("id_workspace");
                // No id means "current_work". Otherwise AppUtils.getRegionPart maps the id, and
                // any id it returns null for becomes "change_bg".
                if (workspaceId == null)
                {
                    workspaceId = "current_work";
                } else
                {
                    String partId;
                    if ((partId = AppUtils.getRegionPart(workspaceId)) != null)
                    {
                        workspaceId= partId;
                    } else
                    {
                        workspaceId =
                                "change_bg";
                    }
                }

                // Cast to CutOutState. A missing entry gives null, and everything that needs the
                // workspace is skipped.
                workspace = (CutOutState) StorageUtil.loadObject(this.getApplicationContext(), workspaceId);
                if (workspace != null)
                {
                    if (!isForBg)
                    {
                        // The stored item at the given index is cast to a PhotoItem. Its cut data
                        // lives in pathSegments and pathPoints, not in workspace.layers.
                        photoItem = (LayerLoader.PhotoItem) this.workspace.items.get(photoItemIndex);
                    }
                    EditorState mainTemplate = new EditorState();
                    // The template wraps the background's history or the photo's matrixInfo,
                    // depending on the mode.
                    mainTemplate.history = isForBg ? this.workspace.history : this.photoItem.matrixInfo;
                    cutView.setTemplate(mainTemplate);
                    // Posting queues the runnable on the view's message queue, so it runs after
                    // the current layout work instead of inside onCreate.
                    cutView.post(new CutOutLayoutRunnable(this));
                }
            }
        }
    }

    /**
     * Copies CutView's current cut data into the workspace before saving it. ApplyCutMaskTask
     * later reads the point lists from these same fields.
     */
    @Override
    public final void onPause()
    {
        if (workspace != null && shouldSave)
        {
            if (isForBg)
            {
                List<CutItem> cutItemList = cutView.getItemCutList();
                if (cutItemList != null)
                {
                    // A null list from CutView leaves the layers already stored untouched.
                    workspace.layers = cutItemList;
                }
            } else
            {
                if (photoItem != null)
                {
                    photoItem.pathSegments = cutView.getActionList();
                    photoItem.pathPoints = cutView.getItemCutList();
                }
            }
            // The write runs on a new thread so onPause does not wait on storage.
            new Thread(new CutOutSaveTask(this, workspaceId)).start();
        }
        super.onPause();
    }

    /**
     * Records where the rendered cut was written, persists the workspace and leaves for the
     * studio. A null uri changes no fields, but the workspace is still saved and the screen still
     * closes.
     */
    @Override
    public final void onBitmapSaved(Uri uri, int width, int height)
    {
        if (uri != null)
        {
            if (isForBg)
            {
                // The previous cut output is deleted unless it is the same uri as caption, which
                // is the source image prepareResult loads. That keeps the source from being
                // removed.
                if (workspace.imageUri != null && !workspace.imageUri.equals(workspace.caption))
                {
                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(workspace.imageUri).getPath()));
                }
                workspace.imageUri = uri.toString();
                if (workspace.selection != null)
                {
                    // Replaces the selection only when one exists, giving it the saved size and
                    // the new uri.
                    workspace.setSelection(new Dimensions(width, height, uri.toString()));
                }
            } else
            {
                if (photoItem != null)
                {
                    // The previous alternate file is removed only when both uris are known and
                    // differ, so the photo's own source (uriText) is kept.
                    if (photoItem.uriText != null && photoItem.uriAlt != null && !photoItem.uriAlt.equals(photoItem.uriText))
                    {
                        BitmapUtils.deleteImageFile(getContentResolver(), new File(Uri.parse(photoItem.uriAlt).getPath()));
                    }
                    photoItem.uriAlt = uri.toString();
                }
            }
        }
        StorageUtil.saveObject(this.getApplicationContext(), workspace, workspaceId);
        returnToStudio();
    }

    /**
     * Kept in cutMaskTask so onDestroy can cancel it. Each call starts a fresh task.
     */
    public final void applyCutMask(final Bitmap bitmap)
    {
        cutMaskTask = new ApplyCutMaskTask();
        cutMaskTask.execute(new Bitmap[]{bitmap});
    }

    @Override
    public final void onBackPressed()
    {
        // The first press is only counted; the screen closes from the second press on.
        if (++this.backPressCount < 2)
        {
            return;
        }
        // returnToStudio calls finish(), and shouldSave is cleared before onPause runs, so this
        // exit discards the cut changes.
        returnToStudio();
        shouldSave = false;
        super.onBackPressed();
    }

    /**
     * Cancels the pending tasks, then frees image memory.
     */
    @Override
    public final void onDestroy()
    {
        resources = null;
        if (saveTask != null)
        {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (cutMaskTask != null)
        {
            cutMaskTask.cancel(true);
            cutMaskTask = null;
        }
        dragTouchListener = null;
        // Glide's memory cache is cleared here on the main thread. Its disk cache is cleared on a
        // separate thread, because Glide does not allow disk clearing on the main thread.
        Glide.get(this.getApplicationContext()).clearMemory();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Glide.get(CutOutActivity.this.getApplicationContext()).clearDiskCache();
            }
        }).start();
        super.onDestroy();
    }

    /**
     * Builds the source bitmap at the output size and starts the export chain. A painted
     * background goes straight to the filter or mask step. Uri sources go to BitmapLoader with a
     * callback for the mode.
     */
    public static void prepareResult(final CutOutActivity ctx, final Point size)
    {
        Uri uri = null;
        int width;
        int height;
        BitmapLoader.BitmapCallback callback;
        if (ctx.isForBg)
        {
            if (ctx.workspace.caption != null)
            {
                // caption holds the background's source image uri; a null caption means the
                // background is a plain color or a gradient.
                uri = Uri.parse(ctx.workspace.caption);
            }
            if (uri == null)
            {
                // No background image: paint the background gradient or color into a new bitmap
                final CutView cutView = ctx.cutView;
                final CutOutState workspace = ctx.workspace;
                final Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                // The brush is sized from the output width: 10% for the stroke, and half of that
                // for the radius. For width 1080 that gives stroke 108 and radius 54.
                cutView.stroke = size.x * 0.1f;
                cutView.pathPaint.setStrokeWidth(cutView.stroke);
                cutView.brushRadius = cutView.pathPaint.getStrokeWidth() * 0.5f;
                final Gradient gradient = workspace.pendingGradient;
                if (gradient != null)
                {
                    final GradientDrawable drawable = new GradientDrawable();
                    // Both gradient colors are color strings parsed with Color.parseColor.
                    drawable.setColors(new int[]{Color.parseColor(gradient.getFirstColor()),
                            Color.parseColor(gradient.getSecondColor())});
                    drawable.setGradientType(gradient.type);
                    if (gradient.type == GradientDrawable.RADIAL_GRADIENT)
                    {
                        // A radial gradient's radius is offset times the shorter side. For
                        // example, offset 0.5 on 1080x1920 gives 540.
                        drawable.setGradientRadius(gradient.offset * Math.min(bitmap.getHeight(), bitmap.getWidth()));
                    }
                    drawable.setOrientation(gradient.getOrientation());
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.draw(canvas);
                } else
                {
                    // selectedIndex is used here as the color int that fills the whole bitmap.
                    canvas.drawColor(workspace.selectedIndex);
                }
                // With template changes the bitmap is filtered first and the cut is applied
                // afterwards. Without changes it goes straight to the cut.
                if (ctx.cutView.hasTemplateChanges())
                {
                    ctx.new ApplyFiltersTask().execute(new Bitmap[]{bitmap});
                    return;
                }
                ctx.applyCutMask(bitmap);
                return;
            }
            width = size.x;
            height = size.y;
            callback = new CutOutBitmapCallback(ctx);
        } else
        {
            if (ctx.photoItem == null)
            {
                // A photo layer without a PhotoItem or without uriText gives no export at all:
                // nothing loads, nothing saves, and the screen stays open.
                return;
            }
            if (ctx.photoItem.uriText != null)
            {
                uri = Uri.parse(ctx.photoItem.uriText);
            }
            if (uri == null)
            {
                return;
            }
            // The load size is the output size times photoItem.rotation. For example, 1080x1920
            // with 0.5 gives 540x960; the int cast drops fractions.
            width = (int) (size.x * ctx.photoItem.rotation);
            height = (int) (size.y * ctx.photoItem.rotation);
            callback = new CutOutImageCallback(ctx);
        }
        BitmapLoader.loadUriBitmapWithRetry(ctx, width, height, uri, callback);
    }

    /**
     * Frees what CutView holds, then opens the studio on the same workspace and finishes. It runs
     * on a confirmed back press and after every save.
     */
    public final void returnToStudio()
    {
        this.cutOutCallback = null;
        this.cutViewCallback = null;
        if (this.cutView != null)
        {
            final CutView cutView = this.cutView;
            // Cancels CutView's own filter task so it cannot finish after the view's data is
            // cleared.
            if (cutView.filterTask != null)
            {
                cutView.filterTask.cancel(true);
                cutView.filterTask = null;
            }
            if (cutView.pickerColorEntity != null)
            {
                cutView.pickerColorEntity.release();
                cutView.pickerColorEntity = null;
            }
            if (cutView.pointRedEntity != null)
            {
                cutView.pointRedEntity.release();
                cutView.pointRedEntity = null;
            }
            // Each history entry keeps a bitmap as the second element of its inner pair. Null
            // entries and already recycled bitmaps are skipped, so no bitmap is recycled twice.
            for (final Pair pair : cutView.redoCuts)
            {
                if (pair.first != null && ((Pair) pair.first).second != null && !((Bitmap) ((Pair) pair.first).second).isRecycled())
                {
                    ((Bitmap) ((Pair) pair.first).second).recycle();
                }
            }
            for (final Pair pair : cutView.cuts)
            {
                if (pair.first != null && ((Pair) pair.first).second != null && !((Bitmap) ((Pair) pair.first).second).isRecycled())
                {
                    ((Bitmap) ((Pair) pair.first).second).recycle();
                }
            }
            // The history lists are emptied after their bitmaps are recycled, so no list still
            // points at a recycled bitmap.
            cutView.redoCuts.clear();
            cutView.doneItemCut.clear();
            cutView.undoneItemCut.clear();
            cutView.actionStack.clear();
            cutView.cuts.clear();
            cutView.imageBitmap = null;
        }
        // The workspace id goes back to the studio so it reloads the same stored state.
        final Intent intent = new Intent(this.getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("id_workspace", this.workspaceId);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Drags the menu with the finger by moving its left and top margins. On down (0) it records
     * the finger's offset from the menu's corner, and on move (2) it keeps that offset. For
     * example, down at raw x 300 with leftMargin 100 stores 200; moving to 350 sets leftMargin
     * 150.
     */
    public View.OnTouchListener dragTouchListener = new View.OnTouchListener()
    {
        @Override
        public final boolean onTouch(View view, MotionEvent event)
        {
            final int action = (int) event.getRawX();
            final int rawY = (int) event.getRawY();
            // Masking with 255 removes the pointer index bits, leaving only the action code.
            final int actionMasked = event.getAction() & 255;
            if (actionMasked != 0)
            {
                if (actionMasked == 2)
                {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = action - dragOffsetX;
                    layoutParams.topMargin = rawY - dragOffsetY;
                    // Right and bottom margins are zeroed so only left and top decide the
                    // position.
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    view.setLayoutParams(layoutParams);
                }
            } else
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                dragOffsetX = action - layoutParams.leftMargin;
                dragOffsetY = rawY - layoutParams.topMargin;
            }
            rootLayout.invalidate();
            // Every event is consumed, so touches on the menu never reach the views below it.
            return true;
        }
    };
    /**
     * Finger-to-corner offsets recorded on touch-down and used on every move.
     */
    public int             dragOffsetX;
    public int             dragOffsetY;
    /**
     * Counts back presses; onBackPressed closes the screen once it reaches 2.
     */
    public int             backPressCount = 0;
    
    /**
     * Replays CutView's action stack on the bitmap in the order it was recorded. Manual strokes
     * are drawn with CutView's path paint, and color picks replace every matching pixel. The
     * result is saved as a PNG.
     */
    public final class ApplyCutMaskTask extends AsyncTask<Bitmap, Void, Bitmap>
    {
        public final CutOutActivity activity = CutOutActivity.this;

        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
            // Shows the progress overlay while the replay runs.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final Bitmap doInBackground(Bitmap... param)
        {
            final Bitmap initBitmap = param[0];
            initBitmap.setHasAlpha(true);
            final int w = initBitmap.getWidth();
            final int h = initBitmap.getHeight();
            // This pixel buffer is refilled from the bitmap by each AUTO_CLEAR, which reads and
            // writes it back.
            final int[] initPixels = new int[w * h];
            initBitmap.getPixels(initPixels, 0, w, 0, 0, w, h);
            final Canvas canvas = new Canvas(initBitmap);
            final List<CutItem> itemCutList = isForBg ?
                    workspace.layers :
                    photoItem.pathPoints;
            // Shared across all MANUEL_CLEAR entries, so each one continues from where the
            // previous one stopped in the point list.
            int index = 0;
            for (final Pair<CutView.CutAction, Pair<Integer, Point>> cutAction : cutView
                    .getActionStack())
            {
                if (cutAction.first ==
                        CutView.CutAction.MANUEL_CLEAR)
                {
                    // The entry's end index is exclusive. Points from the running index up to it
                    // belong to this stroke group.
                    int endIdx = (Integer) cutAction.second.first;
                    final Path path = cutView.getLivePath();
                    final Paint paint = cutView.getPathPaint();
                    path.reset();
                    // The group's stroke width comes from its first point whose width is non-zero,
                    // times the bitmap width. Points are stored as fractions of the size, so x
                    // 0.25 on a 1080-wide bitmap draws at 270.
                    float stroke = 0;
                    while (index < endIdx)
                    {
                        final CutItem item = itemCutList.get(index);
                        if (stroke == 0)
                        {
                            stroke = item.strokeWidth * w;
                            paint.setStrokeWidth(stroke);
                        }
                        // Type 0 starts a subpath and type 2 draws a straight segment. Type 1 is a
                        // quadratic curve with (x, y) as the control point and (x2, y2) as the
                        // end.
                        if (item.type == 0)
                        {
                            path.moveTo(item.x * w, item.y * h);
                        }
                        if (item.type == 2)
                        {
                            path.lineTo(item.x * w, item.y * h);
                        }
                        if (item.type ==
                                1)
                        {
                            path.quadTo(item.x * w,
                                    item.y * h,
                                    item.x2 * w,
                                    item.y2 * h);
                        }
                        // The whole path so far is drawn again after each point, so the stroke
                        // builds up on the canvas point by point.
                        canvas.drawPath(path, paint);
                        // Progress text is updated on the UI thread, because this loop runs on a
                        // background thread.
                        runOnUiThread(new UpdateCounterTextRunnable(this, index, itemCutList));
                        ++index;
                    }
                }
                if (cutAction.first ==
                        CutView.CutAction.AUTO_CLEAR)
                {
                    // x holds the replacement color, y the picked color to replace
                    initBitmap.getPixels(initPixels, 0, w, 0, 0, w, h);
                    final int colCut = cutAction.second.second.x;
                    final int colInitial = cutAction.second.second.y;
                    final int pixelA = Color.alpha(colInitial);
                    final int pixelR = Color.red(colInitial);
                    final int pixelG = Color.green(colInitial);
                    final int pixelB = Color.blue(colInitial);
                    for (int i = 0; i < h; ++i)
                    {
                        for (int j = 0; j < w; ++j)
                        {
                            int idx = i * w + j;
                            final int pixelColor = initPixels[idx];
                            final int pA = Color.alpha(pixelColor);
                            final int pR = Color.red(pixelColor);
                            final int pG = Color.green(pixelColor);
                            final int pB = Color.blue(pixelColor);
                            // Each of A, R, G and B must lie strictly within 25 of the picked
                            // color. For example, a pick of (255,200,100,50) matches
                            // (255,180,110,60), but not a pixel whose red is 175, because the
                            // difference there is exactly 25.
                            float RANGE = 25.0f;
                            if (pixelA - RANGE < pA && pA < pixelA + RANGE)
                            {
                                if (pixelR - RANGE < pR && pR < pixelR + RANGE)
                                {
                                    if (pixelG - RANGE < pG && pG < pixelG + RANGE)
                                    {
                                        if (pixelB - RANGE < pB && pB < pixelB + RANGE)
                                        {
                                            initPixels[idx] = colCut;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Written back so later stroke groups draw over the recolored pixels.
                    initBitmap.setPixels(initPixels, 0, w, 0, 0, w, h);
                }
            }
            return initBitmap;
        }

        @Override
        public final void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            // Kept in saveTask so onDestroy can cancel it. The cut is always written as PNG, which
            // keeps the transparency.
            saveTask = new SaveBitmapTask2(CutOutActivity.this, result, "png");
            saveTask.execute(new Void[0]);
        }
    }

    /**
     * Applies the template's image adjustments to the painted background before the cut mask. It
     * runs only when CutView reports template changes.
     */
    public final class ApplyFiltersTask extends AsyncTask<Bitmap, Void, Bitmap>
    {
        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final Bitmap doInBackground(Bitmap... param)
        {
            Bitmap result = param[0];
            final EditorState templateEntity = cutView.getSelectedTemplate();
            // With no history the bitmap passes through unchanged and is still sent on to the cut.
            if (templateEntity.history != null)
            {
                // Each adjustment runs only when its value differs from the neutral value checked
                // here, in this fixed order: brightness, contrast, saturation, color depth,
                // opacity, blur, RGB gain, color shift, color balance, tint, then the named
                // filter.
                if (templateEntity.history.brightness !=
                        0)
                {
                    result = BitmapHelper.changeBrightness(result, templateEntity.history.brightness);
                }
                if (templateEntity.history.contrast !=
                        0)
                {
                    result = BitmapHelper.changeContrast(result, templateEntity.history.contrast);
                }
                if (templateEntity.history.saturation !=
                        0)
                {
                    result = BitmapHelper.changeSaturation(result, templateEntity.history.saturation);
                }
                if (templateEntity.history.colorDepth !=
                        3)
                {
                    // The level count is 2 to the power (7 − colorDepth). For example, colorDepth
                    // 5 gives 4 and colorDepth 1 gives 64; the neutral 3 is skipped.
                    result = BitmapHelper.reduceColorDepth(result, (int) Math.pow(2,
                            7 - templateEntity.history.colorDepth));
                }
                if (templateEntity.history.opacity !=
                        100)
                {
                    result = BitmapHelper.changeOpacity(result, templateEntity.history.opacity);
                }
                if (templateEntity.history.blur !=
                        0)
                {
                    BitmapHelper.blur(getApplicationContext(), result, templateEntity.history.blur);
                }
                // Gain is applied when any channel differs from 2.5, and then all three values are
                // passed.
                if ((templateEntity.history.rgbGain.green !=
                        2.5) || (templateEntity.history.rgbGain.blue != 2.5) || (templateEntity.history.rgbGain.red !=
                        2.5))
                {
                    result = BitmapHelper.applyGain(result,
                            templateEntity.history.rgbGain.red,
                            templateEntity.history.rgbGain.green,
                            templateEntity.history.rgbGain.blue);
                }

                if (templateEntity.history.colorShift.getGreen() !=
                        100.0 || templateEntity.history.colorShift.getBlue() != 100.0 || templateEntity
                        .history.colorShift.getRed() != 100.0)
                {
                    result = BitmapHelper
                            .adjustColorLevels(result, templateEntity.history.colorShift.getRed(), templateEntity.history.colorShift
                                    .getGreen(), templateEntity.history.colorShift.getBlue());
                }

                if (templateEntity.history.colorBalance.getGreen() !=
                        0.0 || templateEntity.history.colorBalance.getBlue() != 0.0 || templateEntity.history.colorBalance.getRed() !=
                        0.0)
                {
                    result = BitmapHelper
                            .adjustColorBalance(result, templateEntity.history.colorBalance.getRed(), templateEntity.history.colorBalance.getGreen(),
                                    templateEntity.history.colorBalance.getBlue());
                }

                if (templateEntity.history.tintColor !=
                        null)
                {
                    result = BitmapHelper.tint(result, templateEntity.history.tintColor);
                }
                // An unknown filter name matches no case and leaves the bitmap as it is.
                String filterName = templateEntity.history.filter;
                if (filterName != null) {
                    switch (filterName) {
                        case "grayscale": {
                            result = BitmapHelper.grayscale(result);
                            break;
                        }
                        case "sepia": {
                            result = BitmapHelper.sepia(result);
                            break;
                        }
                        case "invert": {
                            result = BitmapHelper.invert(result);
                            break;
                        }
                        case "sketch": {
                            // The sketch filter works on a grayscale copy.
                            Bitmap temp = BitmapHelper.grayscale(result);
                            result = BitmapHelper.sketch(temp);
                            break;
                        }
                        case "noise": {
                            result = BitmapHelper.addNoise(result);
                            break;
                        }
                        case "gaussian": {
                            result = BitmapHelper.gaussianBlur(result);
                            break;
                        }
                        case "emboss": {
                            result = BitmapHelper.emboss(result);
                            break;
                        }
                        case "sharpen": {
                            result = BitmapHelper.sharpen(result);
                            break;
                        }
                        case "vignette": {
                            BitmapHelper.vignette(result);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public final void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            // Sends the filtered bitmap on to the cut, so filters always come before the mask.
            applyCutMask(result);
        }
    }
}
