/*
 * Edits a shape mask over a saved workspace image: onCreate loads the CutOutState stored under the
 * workspace id, copies its fields into an EditorState on FilterCutView and posts
 * ShapeMaskLayoutRunnable to run after layout, while openShapeMask attaches the shared
 * ShapeMaskFragment and loads the image at a given size. The handlers reach the state and the view
 * through this activity's public fields. Every pause saves the state on a background thread unless
 * an exit has already saved it; a saved image reported to onBitmapSaved replaces the workspace
 * image, and both exit paths return to NewStudioActivity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import base.BaseActivity;
import app.drawable.CheckerDrawable;
import app.editor.ShapeMaskFragment;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.EditorState;
import app.fragment.effects.ViewEffectUtils;
import app.ui.AppUtils;
import app.ui.BitmapLoader;
import app.ui.BitmapUtils;
import app.ui.LayerLoader;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.handlers.ShapeMaskClickListener;
import app.handlers.ShapeMaskSaveTask;
import app.handlers.ShapeMaskLayoutRunnable;
import app.handlers.ShapeMaskResultCallback;
import app.handlers.PaddingInsetsRunnable;
import app.handlers.InsetsPaddingListener2;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FilterCutView;

import java.io.File;

public class ShapeMaskActivity extends BaseActivity {
    /**
     * Cursor given to the editor state when the stored workspace has a selection.
     */
    public static final int DEFAULT_FLAG = 0;
    public CutOutState cutOutState;
    public FilterCutView filterCutView;
    /** The same view and state under the names the shape-mask handlers use. */
    public FilterCutView motionView, maskView;
    /**
     * Assigned together with cutOutState in onCreate, so both always name the same object.
     */
    public CutOutState workspace;
    public Resources res;
    public String id_workspace;
    /**
     * saveOnPause turns false only in onExitConfirmed, after that path has saved synchronously.
     */
    public boolean canSave, saveOnPause = true;
    public int row, row_file;
    /** The view size ShapeMaskLayoutRunnable measures and fits the canvas into. */
    public int pendingWidth, pendingHeight;
    public LinearLayout progressLayout;
    /**
     * Only render completion and size changes act; every other event is ignored on this screen.
     */
    public FilterCutView.MotionViewCallback motionViewCallback = new FilterCutView.MotionViewCallback() {

        @Override
        public void onTouchUp() {
        }

        @Override
        public void onGestureDown() {
        }

        @Override
        public void onCutDrawn(int what, int strokeCount) {
        }

        @Override
        public void onRenderFinished(Bitmap mbitmap) {
            // The finished render is handed to SaveBitmapTask2 together with this activity.
            new SaveBitmapTask2(ShapeMaskActivity.this, mbitmap).execute();
        }

        @Override
        public void onBeforeDraw() {
        }

        @Override
        public void onSizeChanged() {
            // Layout work is reposted only once a workspace has loaded; before that, or when none
            // loaded, size changes are ignored.
            if (cutOutState != null) {
                filterCutView.post(new ShapeMaskRunnable(ShapeMaskActivity.this));
            }
        }

        @Override
        public void onTouchDown() {
        }
    };
    public ShapeMaskEntityListener entityListener = new ShapeMaskEntityListener(this);
    public BackPressCallback backCallback = new BackPressCallback();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android 10 the window draws behind the system bars; the insets listener and padding
        // runnable below are installed only under the same condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(),
                    false);
        setContentView(R.layout.activity_shapemask);
        z();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // All setup is skipped when AppUtils.isAccessGranted is false, leaving filterCutView and
        // cutOutState null; onPause and onDestroy check for that.
        if (AppUtils.isAccessGranted(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final RelativeLayout root = findViewById(R.id.root_studio);
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener2(root,2
                ));
                final LinearLayout linearLayout = findViewById(R.id.container_menu_studio);
                root.post(new PaddingInsetsRunnable(ShapeMaskActivity.this, linearLayout));
            }
            // Zero animations make the switch from the previous screen immediate.
            overridePendingTransition(0, 0);
            res = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            findViewById(R.id.tab_layout).setVisibility(View.GONE);
            FilterCutView view = findViewById(R.id.studio_motion_view);
            // One view under three names, so each shape-mask handler can use whichever field it
            // reads.
            filterCutView = motionView = maskView = view;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            filterCutView.setMotionViewCallback(motionViewCallback);
            LinearLayout progress = findViewById(R.id.mprogress);
            progressLayout = progress;
            filterCutView.setLoadingModel(progress);

            CheckerDrawable.Config config = new CheckerDrawable.Config();
            config.size = 10;
            filterCutView.setTransparentBg(new CheckerDrawable(config));
            findViewById(R.id.btn_export).setOnClickListener(new ShapeMaskApplyClickListener(ShapeMaskActivity.this));
            filterCutView.setMaskAct(true);
            RelativeLayout rootLayout = findViewById(R.id.root_studio);
            filterCutView.setZoom(false);

            findViewById(R.id.btn_cancel).setOnClickListener(new ShapeMaskClickListener(ShapeMaskActivity.this));
            if (getIntent() != null) {
                id_workspace = getIntent().getStringExtra("id_workspace");
                // No extra falls back to current_work, an extra that resolveWorkspaceId maps to
                // null falls back to change_bg, and otherwise the resolved id is used for loading
                // and saving.
                if (id_workspace == null) {
                    id_workspace = "current_work";
                } else if ((id_workspace = AppUtils.resolveWorkspaceId(id_workspace)) == null) {
                    id_workspace = "change_bg";
                }
                // The stored object is cast to CutOutState; a null result leaves the editor state
                // unset and nothing posted.
                cutOutState = workspace = (CutOutState) StorageUtil.loadObject(getApplicationContext(), this.id_workspace);
                CutOutState cutOutModel = cutOutState;
                if (cutOutModel != null) {
                    EditorState editorState = new EditorState();

                    editorState.name = cutOutModel.name;
                    editorState.selectedIndex = cutOutModel.selectedIndex;
                    editorState.pendingGradient = cutOutModel.pendingGradient;
                    editorState.selection = cutOutModel.selection;
                    // Layers are assigned only when present, so a null list keeps the
                    // EditorState's own default; the other fields take the same object references
                    // as the stored state.
                    if (cutOutModel.layers != null)
                        editorState.layers =  cutOutModel.layers;
                    editorState.dirty = cutOutModel.dirty;
                    editorState.caption = cutOutModel.caption;
                    editorState.history = cutOutModel.history;
                    // With a selection, both the stored cursor and the editor cursor become 0;
                    // without one the stored cursor is kept, e.g. a stored cursor of 3 gives
                    // editorState.cursor 3.
                    int cursor = DEFAULT_FLAG;
                    if (cutOutModel.selection != null) {
                        cutOutModel.cursor = 0;
                    } else {
                        cursor = cutOutModel.cursor;
                    }
                    editorState.cursor = cursor;
                    filterCutView.selectedTemplate = editorState;
                    // Posting defers the work until the view has been laid out and its size is
                    // known.
                    filterCutView.post(new ShapeMaskLayoutRunnable(this));
                }
            }
        }
    }

    /**
     * Attaches the mask fragment, then either loads the workspace image at the given width and
     * height or, with no image and no selection, starts an empty canvas at the view's own size and
     * hides the progress view.
     */
    public static void openShapeMask(ShapeMaskActivity shapeMaskActivity, int bitmapWidth, int bitmapHeight) {
        androidx.fragment.app.FragmentManager supportFragmentManager = shapeMaskActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Resources resources = shapeMaskActivity.res;
        app.sticker.GradientItem shapeMaskEntity = shapeMaskActivity.filterCutView.getShapeMaskEntity();
        ShapeMaskEntityListener listener = shapeMaskActivity.entityListener;
        ShapeMaskFragment fragment;
        // The fragment is kept as a single shared instance.
        synchronized (ShapeMaskFragment.class) {
            // An instance is reused only while it is attached to this same activity; a detached
            // one reports a null activity and is replaced by one built with the current resources,
            // mask entity and listener.
            if (ShapeMaskFragment.instance == null || ShapeMaskFragment.instance.getActivity() != shapeMaskActivity) {
                ShapeMaskFragment.instance = new ShapeMaskFragment(resources, shapeMaskEntity, listener);
            }
            fragment = ShapeMaskFragment.instance;
        }
        beginTransaction.replace(R.id.container_fragment, fragment);
        beginTransaction.commit();
        // caption takes precedence over imageUri as the image to load; if both are null the URI is
        // null.
        String picture = shapeMaskActivity.cutOutState.caption != null ? shapeMaskActivity.cutOutState.caption : shapeMaskActivity.cutOutState.imageUri;
        Uri parse = picture != null ? Uri.parse(picture) : null;
        // A selection starts the async load even when the URI is null; the result goes to
        // ShapeMaskResultCallback together with the parsed URI.
        if (shapeMaskActivity.cutOutState.selection != null || parse != null) {
            BitmapLoader.loadUriBitmapAsync(shapeMaskActivity, bitmapWidth, bitmapHeight, parse, new ShapeMaskResultCallback(shapeMaskActivity, parse));
        } else {
            shapeMaskActivity.filterCutView.initCanvas(shapeMaskActivity.filterCutView.getmWidth(), shapeMaskActivity.filterCutView.getmHeight());
            shapeMaskActivity.filterCutView.prepare();
            shapeMaskActivity.filterCutView.invalidate();
            shapeMaskActivity.findViewById(R.id.mprogress).setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the id_workspace extra exactly as received, which may be null, not the resolved id
     * held in the id_workspace field.
     */
    public final void openStudioAndFinish() {
        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("id_workspace", getIntent().getStringExtra("id_workspace"));
        startActivity(intent);
        finish();
    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        // The view exists only if onCreate passed the access check.
        if (filterCutView != null) filterCutView.release();
        filterCutView = null;
        entityListener = null;
        motionViewCallback = null;
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        // Saves only when setup completed and no exit path has saved yet.
        if (filterCutView != null && cutOutState != null && saveOnPause) {
            if (filterCutView.getShapeMaskEntity() != null) {
                // The current mask is stored as a ColorItem of its alpha, gradient and a layer
                // copy without keyframes, so the saved state carries the edited shape.
                cutOutState.shapeConfig = new LayerLoader.ColorItem(filterCutView.getShapeMaskEntity().alpha, filterCutView.getShapeMaskEntity().gradient, filterCutView.getShapeMaskEntity().layer.copyWithoutKeyframes());

            }
            // The write runs on its own thread, so pausing does not wait for storage;
            // ShapeMaskSaveTask is given the workspace id to save under.
            new Thread(new ShapeMaskSaveTask(ShapeMaskActivity.this, id_workspace)).start();

        }
        super.onPause();
    }


    @Override
    public final void onExitConfirmed() {
        // Cleared before the synchronous save, so the pause that follows finishing does not start
        // a second save of the same state.
        saveOnPause = false;
        StorageUtil.saveObject(getApplicationContext(), cutOutState, id_workspace);
        openStudioAndFinish();
    }


    @Override
    public final void onBitmapSaved(Uri uri, int masked_width, int mask__height) {
        // A null URI leaves the workspace untouched and the screen open.
        if (uri != null) {
            // The previous image file is deleted unless it is the caption image, which stays as
            // the source.
            if (cutOutState.imageUri != null && !cutOutState.imageUri.equals(cutOutState.caption)) {
                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(cutOutState.imageUri).getPath()));
            }
            cutOutState.imageUri = uri.toString();
            // The new image is saved with selectedIndex -2 and no pending gradient; a selection,
            // when present, is replaced by the masked size and the new URI.
            cutOutState.selectedIndex = -2;
            cutOutState.pendingGradient = null;
            if (cutOutState.selection != null) {
                cutOutState.setSelection(new Dimensions(masked_width, mask__height, uri.toString()));
            }
            StorageUtil.saveObject(getApplicationContext(), cutOutState, id_workspace);
            openStudioAndFinish();
        }
    }
}
