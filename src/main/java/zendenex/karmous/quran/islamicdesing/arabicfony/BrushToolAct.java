/*
 * Free-hand drawing screen over a workspace's background. onCreate loads the workspace named by
 * the intent, wires the tool icons, undo and redo, the brush and eraser tabs and a shared brush
 * panel fragment, and posts a layout step. Through the drawing view's callback, that step sets the
 * export size and loads the background. Export builds a bitmap that SaveBitmapTask2 writes;
 * onBitmapSaved then makes the file the workspace's background, stores the workspace and opens the
 * studio. Leaving through the confirmed exit skips the save in onPause, while any other pause
 * stores the workspace on a new thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import base.BaseActivity;

import app.editor.BrushToolFragment;
import app.editor2.BrushItem;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.Gradient;
import app.handlers.BrushHideClickListener;
import app.handlers.BrushLayoutRunnable;
import app.handlers.BrushSelectClickListener;
import app.handlers.BrushTabListener;
import app.handlers.BrushToolClickListener2;
import app.handlers.EraserToolClickListener;
import app.handlers.FitDrawingClickListener;
import app.handlers.ZoomToolClickListener;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.DialogHelper;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.ui.adapter.BrushAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;

/**
 * Free-hand drawing over the workspace's background: brush (from the panel's list), eraser,
 * select and zoom tools, undo and redo; export draws the strokes over the full-size background,
 * saves it as the workspace's background picture and goes back to the studio.
 * Extras: id_workspace (as in the other tool screens), isForBg.
 */
public class BrushToolAct extends BaseActivity {

    /**
     * Created from the layout in onCreate; the callback, the brush listener and the tool listeners
     * all reach the canvas through this field.
     */
    public DrawingView drawingView;
    /**
     * Null when storage holds nothing under workspaceId; then no layout step is posted, no
     * background is loaded and onPause saves nothing.
     */
    public CutOutState workspace;
    /**
     * "current_work" when the extra is absent; otherwise the result of AppUtils.getRegionPart, or
     * "change_bg" when that is null.
     */
    public String workspaceId;
    /**
     * Read from isForBg, true when the extra is missing.
     */
    public boolean forBackground;
    /**
     * Together with canvasHeight, the size the one-argument renderBackground draws at.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * The four tool icons that deselectTool clears before a tool is chosen.
     */
    public ImageView brushIcon, eraserIcon, selectIcon, zoomIcon;
    public LinearLayout menuContainer;
    /** Set by the tools that hide the menu, so the end of a stroke does not show it again. */
    public boolean menuHidden;
    /** While the export runs, back and cancel do nothing. */
    public boolean backBlocked;
    /**
     * When true, onPause writes the workspace; onExitConfirmed clears it and a failed save sets it
     * again.
     */
    public boolean saveOnPause = true;
    /**
     * Starts at the brush icon, matching the brush icon selected in onCreate.
     */
    public int selectedToolId = R.id.icon_brush;
    /** The tabs' two brushes, and the brush last chosen in the list (the brush tool comes back to it). */
    public BrushItem airBrush, eraserBrush, currentBrush;
    /**
     * Created once in onCreate and handed to the shared brush panel fragment.
     */
    public BrushSelectionListener brushListener;
    public View loadingView;
    public View progressLayout;
    public ImageButton undoButton, redoButton;
    /**
     * Resources from LocaleHelper's updated context; the tab titles and the exit dialog take their
     * strings from here, not from getResources().
     */
    public Resources resources;

    /** Receives the brush chosen in the panel's list. */
    public interface BrushToolListener {
        /**
         * Implemented by BrushSelectionListener, which also serves as the panel adapter's
         * listener.
         */
        void onBrushSelected(BrushItem item);
    }

    /** The panel's listener: it knows the screen, and gives the chosen brush to the drawing view. */
    public static class BrushSelectionListener implements BrushAdapter.OnBrushSelectListener, BrushToolListener {
        /**
         * The screen whose brush fields and drawing view the listener changes.
         */
        public final BrushToolAct activity;

        public BrushSelectionListener(BrushToolAct activity) {
            this.activity = activity;
        }

        @Override
        public void onBrushSelected(BrushItem item) {
            selectBrush(item);
        }

        /** Makes item the brush; a brush other than the eraser also becomes the brush tool's brush. */
        public void selectBrush(BrushItem item) {
            // Compared by identity, so picking the eraser keeps currentBrush and the brush tool
            // can return to the last real brush.
            if (item != activity.eraserBrush) {
                activity.currentBrush = item;
            }
            setBrush(item);
        }

        public void setBrush(BrushItem item) {
            // A null item, or a screen with no drawing view yet, changes nothing.
            if (item != null && activity.drawingView != null) {
                activity.drawingView.getPenController().applyBrushSettings(activity, item);
            }
        }
    }

    /** Clears every tool icon, and the zoom and select modes, before a tool is chosen. */
    public static void deselectTool(BrushToolAct activity) {
        // Needs all four icons set, so it is only valid after onCreate has found them.
        for (ImageView icon : new ImageView[]{activity.brushIcon, activity.eraserIcon, activity.selectIcon, activity.zoomIcon}) {
            icon.setSelected(false);
            icon.clearColorFilter();
        }
        // Turning off zoom and select as well means the tool chosen next starts from plain
        // drawing, not panning or selecting.
        activity.drawingView.zoomEnabled = false;
        activity.drawingView.zoomMode = false;
        activity.drawingView.setSelectMode(false);
    }

    /** The workspace's plain background (gradient or colour) at canvasWidth x canvasHeight. */
    public final Bitmap renderBackground(CutOutState state) {
        // Uses canvasWidth and canvasHeight, which must be positive or Bitmap.createBitmap throws.
        return renderBackground(state, canvasWidth, canvasHeight);
    }

    /**
     * Draws a two-colour gradient when pendingGradient is set, or else fills the bitmap with
     * selectedIndex used as a colour int.
     */
    public final Bitmap renderBackground(CutOutState state, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Gradient item = state.pendingGradient;
        if (item != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException if either stored colour string
            // cannot be parsed.
            gradientDrawable.setColors(new int[]{Color.parseColor(item.getFirstColor()), Color.parseColor(item.getSecondColor())});
            gradientDrawable.setGradientType(item.type);
            // Type 1 is GradientDrawable.RADIAL_GRADIENT, whose radius scales with the shorter
            // side: a 1080 x 1920 bitmap with offset 0.5 gets 540.
            if (item.type == 1) {
                gradientDrawable.setGradientRadius(Math.min(bitmap.getHeight(), bitmap.getWidth()) * item.offset);
            }
            gradientDrawable.setOrientation(item.getOrientation());
            gradientDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            gradientDrawable.draw(canvas);
        } else {
            // This path is only meant for workspaces without a gradient; a workspace with an
            // imageUri never reaches it through loadBackground.
            canvas.drawColor(state.selectedIndex);
        }
        return bitmap;
    }

    /**
     * Links the drawing view to the screen: it refreshes undo and redo after strokes, shows and
     * hides the menu, sends created bitmaps to be saved and sets the canvas size.
     */
    public DrawingView.DrawingViewCallback drawingCallback = new DrawingView.DrawingViewCallback() {
        @Override
        public void onDrawStart() {
        }

        @Override
        public void onDrawEnd() {
            // Refreshing both buttons after every stroke keeps them matched to the view's history,
            // since a new stroke can change what undo and redo offer.
            undoButton.setEnabled(drawingView.canUndo());
            redoButton.setEnabled(drawingView.canRedo());
        }

        @Override
        public void onTouchStart() {
        }

        @Override
        public void onTouchEnd() {
        }

        @Override
        public void hideMenu() {
            menuContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showMenu() {
            // A menu hidden through a tool stays hidden after a stroke ends.
            if (!menuHidden) {
                menuContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBitmapCreated(Bitmap bitmap) {
            // The export bitmap is written in the background by SaveBitmapTask2, and onBitmapSaved
            // handles the saved file.
            new SaveBitmapTask2(BrushToolAct.this, bitmap).execute();
        }

        /** The real size of the export, from the workspace's preset, then the background at view size. */
        @Override
        public void applyCanvasSize() {
            // Without a workspace there is no preset to size from, so the view keeps its default
            // size.
            if (workspace == null) {
                return;
            }
            int width;
            int height;
            // Cursor 0 with a selection uses the chosen picture's own size; a side over 3000 sends
            // the pair to BitmapUtils.getScaledSize with 3000 as the limit, so 2400 x 3200 is
            // scaled while 2000 x 1500 is kept.
            if (workspace.cursor == 0 && workspace.selection != null) {
                width = workspace.selection.width;
                height = workspace.selection.height;
                if (width > 3000 || height > 3000) {
                    Point point = BitmapUtils.getScaledSize(3000.0F, width, height);
                    width = point.x;
                    height = point.y;
                }
            } else if (workspace.cursor == 23) {
                width = workspace.width;
                height = workspace.height;
            } else {
                // Any other cursor takes its size from AppUtils.getPresetSize.
                android.util.Pair<Integer, Integer> preset = AppUtils.getPresetSize(workspace.cursor);
                width = preset.first;
                height = preset.second;
            }
            drawingView.setDimensionReal(new Point(width, height));
            // Posted so that loadBackground runs after the pending layout pass, when the view has
            // a real width and height.
            drawingView.post(new Runnable() {
                @Override
                public void run() {
                    loadBackground();
                }
            });
        }
    };

    /** Shows the workspace's picture (or its plain background) at the drawing view's size. */
    public final void loadBackground() {
        // The background is built at the view's on-screen size, not at the export size set by
        // setDimensionReal.
        int w = drawingView.getWidth();
        int h = drawingView.getHeight();
        // Before layout the size is zero, so it returns and no background is set.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (workspace.imageUri != null) {
            // Loads the picture asynchronously, scaled to w x h; a null result or a destroyed view
            // leaves the current background in place.
            BitmapLoader.loadUriBitmapAsync(this, w, h, Uri.parse(workspace.imageUri), new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (drawingView != null && bitmap != null) {
                        drawingView.setBackgroundImage(bitmap);
                    }
                }
            });
        } else {
            drawingView.setBackgroundImage(renderBackground(workspace, w, h));
        }
    }

    /**
     * Enabled from the start, so back always goes here: either the exit dialog or, during export,
     * nothing at all.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // While backBlocked is set, the press is consumed and ignored; the screen neither
            // closes nor asks.
            if (!backBlocked) {
                DialogHelper.showExitDialog(BrushToolAct.this, resources);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush_tool);
        // When AppUtils.isScreenAwake returns false, set-up stops after the layout is set;
        // workspace stays null, so onPause saves nothing.
        if (!AppUtils.isScreenAwake(getApplicationContext())) {
            return;
        }
        // Registered with this activity as the lifecycle owner, so the dispatcher drops it when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        initWindow();
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        loadingView = findViewById(R.id.mprogress);
        progressLayout = findViewById(R.id.details_progress);
        menuContainer = findViewById(R.id.container_menu_studio);

        drawingView = findViewById(R.id.studio_motion_view);
        // A hardware layer keeps redraws of the canvas on the GPU path while strokes are drawn.
        drawingView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawingView.setUndoAndRedoEnable(true);
        drawingView.getPenController();
        drawingView.setDrawingViewCallback(drawingCallback);

        // The eraser tab's two brushes, with minimum and maximum stroke sizes from dimension
        // resources.
        airBrush = new BrushItem(R.drawable.brush_air_brush, 4,
                resources.getDimensionPixelSize(R.dimen.brush0_min_stroke_size),
                resources.getDimensionPixelSize(R.dimen.brush0_max_stroke_size), R.drawable.brush_0);
        eraserBrush = new BrushItem(R.drawable.brush_pen, 5,
                resources.getDimensionPixelSize(R.dimen.eraser_min_stroke_size),
                resources.getDimensionPixelSize(R.dimen.eraser_max_stroke_size), null);
        // The drawing view starts with the pen, as the list's first selected cell.
        currentBrush = drawingView.getPenController().brushSettings;
        // Must exist before the fragment is created below, which receives it.
        brushListener = new BrushSelectionListener(this);

        brushIcon = findViewById(R.id.icon_brush);
        eraserIcon = findViewById(R.id.icon_eraser);
        selectIcon = findViewById(R.id.icon_select);
        zoomIcon = findViewById(R.id.icon_zoom);
        brushIcon.setOnClickListener(new app.handlers.BrushToolClickListener(this));
        eraserIcon.setOnClickListener(new EraserToolClickListener(this));
        selectIcon.setOnClickListener(new BrushSelectClickListener(this));
        zoomIcon.setOnClickListener(new ZoomToolClickListener(this));
        // Starts with the brush tool highlighted; deselectTool later clears this tint along with
        // the selection.
        brushIcon.setSelected(true);
        brushIcon.setColorFilter(0xff1473e6);
        findViewById(R.id.btn_fit).setOnClickListener(new FitDrawingClickListener(this));
        findViewById(R.id.btn_hide_menu).setOnClickListener(new BrushHideClickListener(this));

        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        // Nothing to undo or redo until a stroke ends, when onDrawEnd enables them.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are refreshed, because an undo can make redo available and can use
                // up the last undo step.
                drawingView.undo();
                undoButton.setEnabled(drawingView.canUndo());
                redoButton.setEnabled(drawingView.canRedo());
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.redo();
                undoButton.setEnabled(drawingView.canUndo());
                redoButton.setEnabled(drawingView.canRedo());
            }
        });
        // Cancel and export are handled by their own listeners, which get this screen.
        findViewById(R.id.btn_cancel).setOnClickListener(new BrushToolClickListener2(this));
        findViewById(R.id.btn_export).setOnClickListener(new BrushToolClickListener(this));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are added in brush then eraser order; BrushTabListener receives the tab changes.
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.brush)));
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.eraser)));
        tabLayout.addOnTabSelectedListener(new BrushTabListener(this));

        forBackground = getIntent().getBooleanExtra("isForBg", true);
        workspaceId = getIntent().getStringExtra("id_workspace");
        if (workspaceId == null) {
            workspaceId = "current_work";
        } else {
            workspaceId = AppUtils.getRegionPart(workspaceId);
            if (workspaceId == null) {
                workspaceId = "change_bg";
            }
        }
        // loadObject's result is cast to CutOutState, so anything else stored under the id would
        // throw ClassCastException.
        workspace = (CutOutState) StorageUtil.loadObject(getApplicationContext(), workspaceId);
        if (workspace != null) {
            // Posted so the layout step runs once the drawing view is laid out.
            drawingView.post(new BrushLayoutRunnable(this));
        }

        // One static fragment is created only while BrushToolFragment.instance is null and reused
        // otherwise; the class lock keeps two creations from racing.
        synchronized (BrushToolFragment.class) {
            if (BrushToolFragment.instance == null) {
                BrushToolFragment.instance = new BrushToolFragment(drawingView, resources, brushListener);
            }
        }
        // replace puts the shared fragment in the container in place of whatever was there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, BrushToolFragment.instance).commit();
    }

    @Override
    public void onPause() {
        // The workspace and id are captured before the thread starts, so the save uses the values
        // from the moment of the pause.
        if (saveOnPause && workspace != null) {
            final CutOutState state = workspace;
            final String id = workspaceId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StorageUtil.saveObject(getApplicationContext(), state, id);
                }
            }).start();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the activity's references to its callbacks and listener before the base class
        // tears down.
        backCallback = null;
        drawingCallback = null;
        brushListener = null;
        super.onDestroy();
    }

    /** The export's picture: it becomes the workspace's background, and the studio opens again. */
    @Override
    public void onBitmapSaved(Uri uri, int width, int height) {
        // Cleared before checking the result, so back works again even when the save failed.
        backBlocked = false;
        progressLayout.setVisibility(View.GONE);
        // A failed save leaves the screen open and turns saving on pause back on, so the workspace
        // is still stored when leaving.
        if (uri == null) {
            saveOnPause = true;
            return;
        }
        // The previous picture is deleted unless it is the original one.
        if (workspace.imageUri != null && !workspace.imageUri.equals(workspace.caption)) {
            // The old file's path comes from its URI and is removed through the content resolver
            // before imageUri is overwritten.
            BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(workspace.imageUri).getPath()));
        }
        workspace.imageUri = uri.toString();
        // Marks the background as picture-based: the colour value is replaced and the gradient
        // cleared, so only imageUri describes the background now.
        workspace.selectedIndex = -2;
        workspace.pendingGradient = null;
        // Only a workspace that already had a selection gets the new picture's size and URI, which
        // the cursor-0 branch of applyCanvasSize reads next time.
        if (workspace.selection != null) {
            workspace.setSelection(new Dimensions(width, height, uri.toString()));
        }
        // Saved synchronously before the studio starts, so the studio loads the updated workspace
        // rather than racing an onPause write.
        StorageUtil.saveObject(getApplicationContext(), workspace, workspaceId);
        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("id_workspace", workspaceId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onExitConfirmed() {
        // Clearing saveOnPause means the pause that follows does not write the workspace, so the
        // drawing is dropped and the stored state stays as it was.
        saveOnPause = false;
        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("id_workspace", workspaceId);
        startActivity(intent);
        finish();
    }
}
