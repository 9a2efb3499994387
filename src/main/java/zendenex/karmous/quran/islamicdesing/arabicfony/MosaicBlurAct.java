/*
 * Runs a blur and mosaic brush editor on a DrawingView for the workspace item stored under an id
 * taken from the launching intent. onCreate wires the views and buttons, loads the CutOutState
 * from storage and, when one is found, posts a size runnable. The drawing callback's
 * applyCanvasSize then picks the real canvas size from the item's cursor and posts a background
 * loader. Edits are saved on a background thread at each pause unless exit was confirmed, and a
 * saved bitmap replaces the item's image, is stored under the same id, and hands control back to
 * NewStudioActivity.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import app.drawable.CheckerDrawable;

import app.editor.MosaicBrushFragment;

import app.handlers.BackPressClickListener;
import app.handlers.MosaicBlurStartClickListener;
import app.handlers.MosaicBlurStopClickListener;
import app.handlers.MosaicBlurToggleClickListener;
import app.handlers.MosaicSaveRunnable;
import app.handlers.MosaicTabSelectedListener;
import app.handlers.MosaicViewSizeRunnable;
import app.handlers.MosaicZoomToggleClickListener;

import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;

import app.fragment.effects.ViewEffectUtils;

import java.io.File;

import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.Gradient;

import app.ui.AppUtils;
import app.ui.BitmapUtils;
import app.ui.DialogHelper;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;

public class MosaicBlurAct extends BaseActivity {

    public ImageButton zoomButton;
    public CutOutState studioItem;
    public DrawingView drawingView;
    /**
     * Canvas size in pixels, read by renderBackground and by the aspect-ratio case of
     * applyCanvasSize; nothing in this class assigns it.
     */
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Read from the "isForBg" extra and defaults to true when the extra is absent.
     */
    public boolean isForBg;
    /**
     * Storage key under which the CutOutState is loaded and saved, and the id passed back to
     * NewStudioActivity.
     */
    public String workspaceId;
    /**
     * Cleared by onExitConfirmed so that leaving through the exit dialog skips the save that
     * onPause would start.
     */
    public boolean saveOnPause = true;
    public FrameLayout progressView;
    public ImageButton redoButton;
    public ImageButton undoButton;
    /**
     * Localized resources from LocaleHelper, used for the tab labels and the exit dialog instead
     * of the activity's own resources.
     */
    public Resources resources;

    /**
     * Hidden and shown by the drawing callback; INVISIBLE keeps its layout space, so the views
     * around it do not shift.
     */
    public LinearLayout menuContainer;

    /**
     * Does nothing when zoomButton is still null (the activity never got past the screen check in
     * onCreate) or when zoom is already off.
     */
    public static void resetZoomButton(MosaicBlurAct mosaicBlurAct) {
        View view = mosaicBlurAct.zoomButton;
        if (view != null) {
            DrawingView drawingView2 = mosaicBlurAct.drawingView;
            if (drawingView2.zoomEnabled) {
                drawingView2.zoomEnabled = false;
                view.setSelected(false);
                mosaicBlurAct.zoomButton.setBackgroundResource(R.drawable.bg_zoom_normal);
            }
        }
    }

    /**
     * Needs canvasWidth and canvasHeight above zero, since Bitmap.createBitmap throws
     * IllegalArgumentException on a zero side.
     */
    public final Bitmap renderBackground(CutOutState studioItem) {
        Bitmap bitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (studioItem.pendingGradient != null) {
            Gradient item = studioItem.pendingGradient;
            if (item != null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Color.parseColor throws IllegalArgumentException if either stored color string
                // cannot be parsed.
                gradientDrawable.setColors(new int[]{Color.parseColor(item.getFirstColor()), Color.parseColor(item.getSecondColor())});
                gradientDrawable.setGradientType(item.type);
                if (item.type == 1) {
                    // Only the radial type gets a radius, the smaller bitmap side times offset;
                    // for a 1080x1920 bitmap with offset 0.5 that is 540.
                    gradientDrawable.setGradientRadius(((float) Math.min(bitmap.getHeight(), bitmap.getWidth())) * item.offset);
                }
                gradientDrawable.setOrientation(item.getOrientation());
                gradientDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                gradientDrawable.draw(canvas);
            }
        } else {
            // With no gradient, selectedIndex is used directly as an ARGB color int to fill the
            // whole bitmap.
            canvas.drawColor(studioItem.selectedIndex);
        }
        return bitmap;
    }

    /**
     * Lets the brush fragment reach this activity; set to null in onDestroy.
     */
    public MosaicBrushFragment.BrushCallback fragmentListener = new MosaicBrushFragment.BrushCallback() {
        @Override
        public MosaicBlurAct getActivity() {
            return MosaicBlurAct.this;
        }
    };

    /**
     * Draw and touch events are ignored here; only menu visibility, bitmap saving and canvas
     * sizing do work.
     */
    public DrawingView.DrawingViewCallback drawingCallback = new DrawingView.DrawingViewCallback() {
        @Override
        public void onDrawStart() {
        }

        @Override
        public void onDrawEnd() {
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
            menuContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapCreated(Bitmap bitmap) {
            // The finished bitmap goes to SaveBitmapTask2 together with this activity, off the
            // drawing view.
            new SaveBitmapTask2(MosaicBlurAct.this, bitmap).execute(new Void[0]);
        }

        // Sets the real canvas size that matches the workspace's preset format.
        @Override
        public void applyCanvasSize() {
            // Returns without sizing anything when no CutOutState was loaded, so the background
            // loader is never posted.
            CutOutState item = MosaicBlurAct.this.studioItem;
            if (item != null) {
                int height = 630;
                int width = 750;
                switch (item.cursor) {
                    case 3:
                        height = 1080;
                        width = 1080;
                        break;
                    case 4:
                        height = 1334;
                        break;
                    case 9:
                        height = 1080;
                        width = 1920;
                        break;
                    case 19:
                        width = 1024;
                        height = 500;
                        break;
                    case 7:
                        height = 1334;
                        break;
                    case 18:
                        height = 608;
                        width = 1080;
                        break;
                    case 12:
                        width = 1280;
                        height = 720;
                        break;
                    case 13:
                        width = 1640;
                        height = 624;
                        break;
                    case 20:
                        width = 1702;
                        break;
                    case 22:
                        height = 480;
                        width = 1920;
                        break;
                    case 11:
                        height = 675;
                        width = 1200;
                        break;
                    case 21:
                        width = 1500;
                        height = 500;
                        break;
                    case 14:
                        width = 1200;
                        break;
                    case 17:
                        width = 1600;
                        height = 1200;
                        break;
                    case 10:
                        width = 2560;
                        height = 1440;
                        break;
                    case 6:
                        height = 1350;
                        width = 1080;
                        break;
                    case 15:
                        height = 566;
                        width = 1080;
                        break;
                    case 8:
                        width = 735;
                        height = 1102;
                        break;
                    case 16:
                        height = 628;
                        width = 1200;
                        break;
                    case 0:
                        // Custom size taken from the picture, limited to 3000 px
                        Dimensions dimensions = item.selection;
                        width = dimensions.width;
                        height = dimensions.height;
                        if (width > 3000 || height > 3000) {
                            // Only when a side exceeds 3000 is the size scaled; 2000x1500 passes
                            // through unchanged.
                            Point point = BitmapUtils.getScaledSize(3000.0F, width, height);
                            width = point.x;
                            height = point.y;
                        }
                        break;
                    case 23:
                        // Keeps the item's aspect ratio inside the canvas
                        int itemWidth = item.width;
                        int itemHeight = item.height;
                        // Example: an 800x400 item with canvasWidth 1000 gives ratio 0.5, so
                        // 1000x500; a 400x800 item with canvasHeight 1200 gives 600x1200. Equal
                        // sides take the else branch and become canvasHeight by canvasHeight.
                        float ratio = ((float) Math.min(itemWidth, itemHeight)) / Math.max(itemWidth, itemHeight);
                        if (itemWidth > itemHeight) {
                            width = MosaicBlurAct.this.canvasWidth;
                            height = (int) (width * ratio);
                        } else {
                            height = MosaicBlurAct.this.canvasHeight;
                            width = (int) (height * ratio);
                        }
                        break;
                    default:
                        height = 1920;
                        width = 1080;
                        break;
                }
                // The preset kinds take their size from the app's one table.
                if (item.cursor != 0 && item.cursor != 23) {
                    // For every cursor other than 0 and 23, these values replace whatever the
                    // switch chose, so only those two cases reach setDimensionReal with the
                    // switch's result.
                    android.util.Pair<Integer, Integer> preset = AppUtils.getPresetSize(item.cursor);
                    width = preset.first;
                    height = preset.second;
                }
                // The real size has to be set before the loader runs, so the loader is posted
                // after it rather than called here.
                MosaicBlurAct.this.drawingView.setDimensionReal(new Point(width, height));
                // Posting queues the loader on the UI thread, to run after the current layout and
                // message work.
                MosaicBlurAct.this.drawingView.post(new MosaicBlurBackgroundLoader(MosaicBlurAct.this));
            }
        }
    };

    /**
     * Built enabled, so every back press shows the exit dialog instead of closing the activity.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            DialogHelper.showExitDialog(MosaicBlurAct.this, resources);
        }
    };

    /**
     * Builds the editor; all setup after setContentView depends on the screen check, and when it
     * fails the fields stay null and no listener is attached.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaic_blur);
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            getOnBackPressedDispatcher().addCallback(this, this.backCallback);
            initWindow();
            resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            progressView = (FrameLayout) findViewById(R.id.mprogress);
            drawingView = (DrawingView) findViewById(R.id.studio_motion_view);
            drawingView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            drawingView.setUndoAndRedoEnable(true);
            // Starts in blur mode, matching the first tab added below.
            drawingView.setEffect(DrawingView.EffectType.BLUR);
            drawingView.setDrawingViewCallback(drawingCallback);

            zoomButton = (ImageButton) findViewById(R.id.btn_zoom);
            zoomButton.setVisibility(View.VISIBLE);
            zoomButton.setOnClickListener(new MosaicZoomToggleClickListener(this));


            // A 10 px checkerboard behind the drawing view shows through transparent areas of the
            // canvas.
            CheckerDrawable.Config config = new CheckerDrawable.Config();
            config.size = 10;
            findViewById(R.id.studio_motion_view).setBackground(new CheckerDrawable(config));
            findViewById(R.id.tittle_container).setVisibility(View.GONE);
            redoButton = (ImageButton) findViewById(R.id.btn_redo);
            undoButton = (ImageButton) findViewById(R.id.btn_undo);
            // Undo is wired to MosaicBlurStopClickListener and redo to
            // MosaicBlurStartClickListener.
            undoButton.setOnClickListener(new MosaicBlurStopClickListener(this));
            redoButton.setOnClickListener(new MosaicBlurStartClickListener(this));

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_studio);
            menuContainer = (LinearLayout) findViewById(R.id.container_menu_studio);
            findViewById(R.id.btn_recet).setOnClickListener(new MosaicBlurToggleClickListener(this));

            findViewById(R.id.btn_export).setOnClickListener(new MosaicBlurClickListener(this));

            findViewById(R.id.btn_cancel).setOnClickListener(new BackPressClickListener(this));


            if (getIntent() != null) {
                // Key choice: no "id_workspace" extra gives "current_work"; an extra that
                // AppUtils.getRegionPart maps to null gives "change_bg"; otherwise the mapped part
                // is the key.
                isForBg = getIntent().getBooleanExtra("isForBg", true);
                workspaceId = getIntent().getStringExtra("id_workspace");
                String str = "current_work";
                if (workspaceId == null) {
                    workspaceId = str;
                } else {
                    workspaceId = AppUtils.getRegionPart(workspaceId);
                    if (workspaceId == null) {
                        str = "change_bg";
                        workspaceId = str;
                    }
                }
                // A missing stored object leaves studioItem null, and then no size runnable is
                // posted.
                studioItem = (CutOutState) StorageUtil.loadObject(getApplicationContext(), workspaceId);
                if (studioItem != null) {
                    // Posted so that it runs after the drawing view is attached and measured.
                    drawingView.post(new MosaicViewSizeRunnable(this));
                }
            }
            // The fragment is opened whether or not a stored item was found.
            openMosaicBlurFragment();
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setVisibility(View.VISIBLE);
            // Tab order matters for MosaicTabSelectedListener: index 0 is blur, index 1 is mosaic.
            TabLayout.Tab tab1 = tabLayout.newTab();
            tab1.setText(resources.getString(R.string.blur));
            tabLayout.addTab(tab1);
            TabLayout.Tab tab2 = tabLayout.newTab();
            tab2.setText(resources.getString(R.string.mosaic));
            tabLayout.addTab(tab2);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.addOnTabSelectedListener(new MosaicTabSelectedListener(this));
        }
    }

    private void openMosaicBlurFragment() {
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        MosaicBrushFragment.BrushCallback callback = fragmentListener;
        MosaicBrushFragment fragment;
        // A new brush fragment on this activity's callback becomes the shared instance
        synchronized (MosaicBrushFragment.class) {
            // The static instance is replaced under the class lock, so a reader synchronized on
            // the same class never sees a half-set value.
            MosaicBrushFragment.instance = new MosaicBrushFragment(callback);
            fragment = MosaicBrushFragment.instance;
        }
        // commit is asynchronous; the fragment attaches on a later pass of the main thread.
        transaction.replace(R.id.container_fragment, fragment);
        transaction.commit();
    }

    @Override
    public final void onDestroy() {
        // The callback fields are cleared before the superclass teardown; the drawing view and
        // fragment keep the objects they were already given.
        this.backCallback = null;
        this.fragmentListener = null;
        this.drawingCallback = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Runs on its own thread so saving does not block the pause; it gets workspaceId as its
        // storage key.
        if (this.saveOnPause) {
            new Thread(new MosaicSaveRunnable(this, workspaceId)).start();
        }
        super.onPause();
    }

    @Override
    public final void onBitmapSaved(Uri uri, int i, int i2) {
        if (uri != null) {
            // Deletes the previous image file unless it is the same string as caption, which is
            // left on disk.
            if (studioItem.imageUri != null && !studioItem.imageUri.equals(studioItem.caption)) {
                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(this.studioItem.imageUri).getPath()));
            }
            studioItem.imageUri = uri.toString();
            // Together with the cleared gradient, the stored item now points at the saved image
            // instead of a color or gradient fill.
            studioItem.selectedIndex = -2;
            studioItem.pendingGradient = null;
            // Dimensions are replaced only when the item already had a selection, with the saved
            // width, height and uri.
            if (studioItem.selection != null) {
                studioItem.setSelection(new Dimensions(i, i2, uri.toString()));
            }
            // Saved under the same key before NewStudioActivity is started with it.
            StorageUtil.saveObject(getApplicationContext(), studioItem, workspaceId);
            Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
            intent.putExtra("id_workspace", workspaceId);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public final void onExitConfirmed() {
        // finish below leads to onPause, and this flag stops that pause from starting a save.
        saveOnPause = false;

        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);

        intent.putExtra("id_workspace", this.workspaceId);
        startActivity(intent);

        finish();
    }
}
