/*
 * Builds a background image from a BackgroundItem (gradient colours, pattern, text, alpha, scale)
 * drawn onto the FilterCutView canvas, then saves it back into a stored workspace. onCreate loads
 * the workspace named by the id_workspace extra into the view and installs CreateBgFragment, whose
 * edits come back through BackgroundEditCallback; each edit changes one field of the item and
 * redraws it with PatternPainter. A rendered bitmap from the view is saved by SaveBitmapTask2, and
 * onBitmapSaved rewrites the workspace around the new image, persists it under workspaceId and
 * opens NewStudioActivity. The registered back callback does nothing, so leaving goes through the
 * export, cancel or exit paths.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FilterCutView;

import java.io.File;

import base.BaseActivity;
import app.drawable.CheckerDrawable;
import app.drawable.Layer;
import app.editor.AddTextDialogFragment;
import app.editor.CreateBgFragment;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import app.handlers.CreateBgLayoutRunnable;
import app.handlers.GestureInsetsPaddingRunnable;
import app.handlers.InsetsPaddingListener2;
import app.pattern.BackgroundItem;
import app.pattern.PatternPainter;
import app.drawable.TextStyle;
import app.ui.AppUtils;
import app.ui.BitmapUtils;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.ui.adapter.BackgroundAdapter;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

public class CreateBgActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public int canvasWidth;
    public int canvasHeight;

    public boolean hasCustomBg;
    public LinearLayout menuLayout;
    /**
     * Starting item that the fragment receives and every redraw reads; onBackgroundSelected can
     * replace it with another instance.
     */
    public BackgroundItem background = new BackgroundItem(new Gradient("#088da5"), R.drawable.pattern_islamic_1);
    public CutOutState workspace;
    /**
     * Storage key for workspace: current_work when the intent has no id_workspace extra, change_bg
     * when AppUtils.getRegionPart returns null for the extra, otherwise that method's result.
     */
    public String workspaceId;
    public Resources resources;

    public FilterCutView motionView;
    /**
     * One Paint shared by CreateBgFragment and every PatternPainter call in this class, configured
     * once in onCreate.
     */
    public final Paint paint = new Paint();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing is turned on from Android 10; the matching inset padding is
        // installed below under the same version check, so the two stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        setContentView(R.layout.activity_shapemask);

        if (!AppUtils.isScreenAwake(getApplicationContext())) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RelativeLayout rootView = findViewById(R.id.root_studio);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsPaddingListener2(rootView, 0));
            LinearLayout menu = findViewById(R.id.container_menu_studio);
            rootView.post(new GestureInsetsPaddingRunnable(this, menu));
        }

        overridePendingTransition(0, 0);
        initScreen();

        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        findViewById(R.id.tab_layout).setVisibility(View.GONE);

        motionView = findViewById(R.id.studio_motion_view);
        motionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // motionCallback is a field initialised at construction, so the view gets a live callback
        // here although the field is declared further down.
        motionView.setMotionViewCallback(motionCallback);

        menuLayout = findViewById(R.id.mprogress);
        motionView.setLoadingModel(null);

        // A checkerboard with size 10 is used as the backdrop for transparent canvas areas.
        CheckerDrawable.Config config = new CheckerDrawable.Config();
        config.size = 10;

        motionView.setTransparentBg(new CheckerDrawable(config));
        findViewById(R.id.btn_export).setOnClickListener(new CreateBgClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new app.handlers.CreateBgClickListener(this));

        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction m = ViewEffectUtils.createEffectInfo(fragmentManager, fragmentManager);
        CreateBgFragment fragment;
        synchronized (CreateBgFragment.class) {
            // The fragment gets the same background item, paint and styleCallback that redraws
            // use, so its edits act on the object this activity draws from.
            fragment = new CreateBgFragment(menuLayout, background, paint, resources, styleCallback);
        }
        m.replace(R.id.container_fragment, fragment);
        m.commit();

        // Worked example: no id_workspace extra loads current_work; an extra for which
        // getRegionPart returns null loads change_bg. A missing stored object leaves workspace
        // null and the view without a template.
        if (getIntent() != null) {
            workspaceId = getIntent().getStringExtra("id_workspace");
            if (workspaceId == null) {
                workspaceId = "current_work";
            } else if ((workspaceId = AppUtils.getRegionPart(workspaceId)) == null) {
                workspaceId = "change_bg";
            }
            workspace = (CutOutState) StorageUtil.loadObject(getApplicationContext(), workspaceId);

            if (workspace != null) {
                EditorState state = new EditorState();
                state.name = workspace.name;
                state.selectedIndex = workspace.selectedIndex;
                state.pendingGradient = workspace.pendingGradient;
                state.selection = workspace.selection;

                // Layers are copied only when present; otherwise EditorState keeps whatever its
                // constructor set.
                if (workspace.layers != null) {
                    state.layers = workspace.layers;
                }

                state.dirty = workspace.dirty;
                state.caption = workspace.caption;
                state.history = workspace.history;

                // With a selection present, the cursor is reset to 0 in both the stored workspace
                // and the view's state; without one the stored cursor carries over.
                if (state.selection != null) {
                    workspace.cursor = 0;
                    state.cursor = 0;
                } else {
                    state.cursor = workspace.cursor;
                }

                motionView.selectedTemplate = state;
                // Queued after selectedTemplate is set, so CreateBgLayoutRunnable runs once
                // onCreate has returned and sees the loaded state.
                motionView.post(new CreateBgLayoutRunnable(this));
            }
        }
    }

    public BackgroundPickCallback bgPickCallback = new BackgroundPickCallback();

    /**
     * Receives the text entered in the AddTextDialogFragment that onClearRequested opens.
     */
    private final class BackgroundPickCallback implements AddTextDialogFragment.AddTextResultCallback {
        BackgroundPickCallback() {
        }

        @Override
        public void onTextAdded(String text, Layer layer, app.sticker.Layer style) {
            // Returns early while the view has no canvas tool, since PatternPainter draws onto it;
            // the edit handlers below do the same.
            if (motionView.getCanvasTool() == null) {
                return;
            }
            background.text = text;
            // pattern type 21 is drawn asynchronously
            if (background.patternId == 21) {
                // For this pattern the view is invalidated in onFinish once drawing completes; the
                // per-bitmap hook is left empty.
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                // Every other pattern is drawn synchronously, so the view is invalidated right
                // away.
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }
    }

    public BackgroundEditCallback styleCallback = new BackgroundEditCallback();

    /**
     * Each handler writes one field of the item (primary, background, secondary, alpha or scale)
     * and then redraws with the same two-way choice on patternId.
     */
    private final class BackgroundEditCallback implements BackgroundAdapter.OnBackgroundActionListener {
        BackgroundEditCallback() {
        }

        @Override
        public void onBackgroundSelected(BackgroundItem background) {
            if (motionView.getCanvasTool() == null) {
                return;
            }

            // Unlike the other handlers, the chosen item replaces the field: for pattern 21 only
            // inside onFinish, so until drawing ends other edits still change the previous item;
            // otherwise right after the synchronous draw.
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {

                    }

                    @Override
                    public void onFinish() {
                        CreateBgActivity.this.background = background;
                        CreateBgActivity.this.motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                CreateBgActivity.this.background = background;
                CreateBgActivity.this.motionView.invalidate();
            }
        }

        @Override
        public void onItemDuplicate(Gradient item) {
            if (motionView.getCanvasTool() == null) {
                return;
            }
            // The given gradient is stored as the item's primary before redrawing.
            background.primary = item;
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onItemEdit(Gradient filter) {
            if (motionView.getCanvasTool() == null) {
                return;
            }
            // The given gradient is stored as the item's background before redrawing.
            background.background = filter;
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {

                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onItemRemove(Gradient filter) {
            if (motionView.getCanvasTool() == null) {
                return;
            }

            // The given gradient is stored as the item's secondary before redrawing.
            background.secondary = filter;
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onPositionChanged(int position) {
            if (motionView.getCanvasTool() == null) {
                return;
            }

            // The reported position is used directly as the item's alpha.
            background.alpha = position;
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onScaleChanged(float scale) {
            if (motionView.getCanvasTool() == null) {
                return;
            }
            background.scale = scale;
            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {

                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onClearRequested() {
            // the dialog is shown only while no instance exists
            if (AddTextDialogFragment.instance == null) {
                Resources dialogResources = resources;
                AddTextDialogFragment.AddTextResultCallback callback = bgPickCallback;
                DialogFragment dialog;
                // The check is repeated inside the class lock so two callers cannot both create an
                // instance; whichever instance ends up stored is the one shown.
                synchronized (AddTextDialogFragment.class) {
                    if (AddTextDialogFragment.instance == null) {
                        AddTextDialogFragment.instance = new AddTextDialogFragment(dialogResources, null, callback);
                    }
                    dialog = AddTextDialogFragment.instance;
                }
                dialog.show(getSupportFragmentManager(), AddTextDialogFragment.class.getName());
            }
        }
    }

    public MotionCallback motionCallback = new MotionCallback();

    public final class MotionCallback implements FilterCutView.MotionViewCallback {
        @Override
        public void onCutDrawn(int x, int y) {
        }

        @Override
        public void onTouchUp() {
        }

        @Override
        public void onGestureDown() {
        }

        @Override
        public void onSizeChanged() {
            // setCustomBg(true) runs before the canvas check, so the flag is set even when no
            // redraw follows.
            motionView.setCustomBg(true);
            if (motionView.getCanvasTool() == null) {
                return;
            }

            if (background.patternId == 21) {
                PatternPainter.drawImageLayer(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                    }

                    @Override
                    public void onFinish() {
                        motionView.invalidate();
                    }
                }, CreateBgActivity.this, paint, background, motionView.getCanvasTool());
            } else {
                PatternPainter.drawPatternOverlay(paint, background, motionView.getCanvasTool());
                motionView.invalidate();
            }
        }

        @Override
        public void onBeforeDraw() {
        }

        @Override
        public void onRenderFinished(Bitmap image) {
            // The rendered bitmap is handed with this activity to SaveBitmapTask2, and execute
            // starts the save.
            SaveBitmapTask2 browseImageTask = new SaveBitmapTask2(CreateBgActivity.this, image);
            browseImageTask.execute();
        }

        /** The pattern drawn at the export size becomes the result and is saved. */
        public void applyBitmap(Bitmap image) {
            onRenderFinished(image);
        }

        @Override
        public void onTouchDown() {
        }
    }

    /**
     * Enabled from construction with an empty handler, so once registered in onCreate the system
     * back gesture does nothing on this screen.
     */
    public NoOpBackCallback backCallback = new NoOpBackCallback();

    @Override
    public final void onDestroy() {
        // The background bitmap is recycled only if it exists and is not already recycled, then
        // the reference is dropped.
        if (background != null) {
            if (background.bitmap != null && !background.bitmap.isRecycled()) {
                background.bitmap.recycle();
            }
            background.bitmap = null;
        }

        backCallback = null;
        if (motionView != null) {
            motionView.releaseResources();
        }

        // bgPickCallback, styleCallback and motionCallback are inner classes that hold this
        // activity; clearing them and motionView after releasing the view drops those references.
        bgPickCallback = null;
        motionView = null;
        styleCallback = null;
        motionCallback = null;
        super.onDestroy();
    }

    @Override
    public final void onBitmapSaved(Uri selectedImage, int w, int h) {
        // A null Uri leaves the workspace untouched and keeps this screen open.
        if (selectedImage == null) {
            return;
        }

        if (workspace != null) {
            // Only a previous image whose Uri string contains _external is deleted from storage
            // before being replaced.
            if (workspace.imageUri != null && workspace.imageUri.contains("_external")) {
                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(workspace.imageUri).getPath()));
            }
            // The workspace is reset around the new image: layers cleared, dirty false, history
            // reset, image Uri and caption set to the saved Uri, selectedIndex set to -2 and any
            // pending gradient dropped.
            if (workspace.layers != null) {
                workspace.layers.clear();
            }

            workspace.dirty = false;
            if (workspace.history != null) {
                workspace.history.reset();
            }

            workspace.imageUri = selectedImage.toString();
            workspace.caption = selectedImage.toString();
            workspace.selectedIndex = -2;
            workspace.pendingGradient = null;

            // An existing selection is replaced by the saved image's width, height and Uri; a null
            // selection stays null.
            if (workspace.selection != null) {
                workspace.setSelection(new Dimensions(w, h, selectedImage.toString()));
            }
            StorageUtil.saveObject(getApplicationContext(), workspace, workspaceId);
        }
        // Navigation happens even when no workspace was loaded, in which case nothing is saved.
        openNewStudio();
    }

    public final void openNewStudio() {
        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        // Forwards the intent's original id_workspace extra, not the resolved workspaceId, so a
        // missing extra stays missing.
        intent.putExtra("id_workspace", getIntent().getStringExtra("id_workspace"));
        startActivity(intent);
        finish();
    }

    @Override
    public final void onExitConfirmed() {
        // Saves the workspace as it stands, null if none was loaded, under workspaceId before
        // leaving.
        StorageUtil.saveObject(getApplicationContext(), workspace, workspaceId);
        openNewStudio();
    }
}
