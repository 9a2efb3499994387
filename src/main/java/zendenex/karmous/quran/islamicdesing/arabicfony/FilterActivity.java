/*
 * Edits colour and filter adjustments for either the workspace background or one photo layer of a
 * workspace stored as a CutOutState. onCreate reads the intent extras, loads the state, builds an
 * EditorState for the FilterCutView and posts a layout task. Once the view reports its size,
 * motionCallback creates the text renderer, installs the settings panel and posts an image loader.
 * Panels report each change through effectChangeListener, which re-renders the preview. A saved
 * result or a confirmed exit writes the state back and reopens NewStudioActivity, while onPause
 * saves in the background until saveOnPause is cleared.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import app.drawable.CheckerDrawable;

import app.editor2.ColorAdjustments;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.EditorState;

import app.effect.EffectFragment;

import app.filter.EffectSetupFragment;

import app.fragment.effects.ViewEffectUtils;

import com.alexvasilkov.gestures.Settings;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

import app.handlers.FilterBackClickListener;
import app.handlers.FilterLayoutTask;
import app.handlers.FilterResetClickListener;
import app.handlers.FilterSaveTask;
import app.handlers.FilterTabListener;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FilterCutView;

import app.ui.AppUtils;
import app.ui.BitmapUtils;
import app.ui.DialogHelper;
import app.ui.FontManager;
import app.ui.LocaleHelper;
import app.ui.TextBitmapRenderer;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.ui.LayerLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fields are public because the activity is handed to the click, tab, layout and save handlers,
 * which read and change this shared state.
 */
public class FilterActivity extends BaseActivity {
    /**
     * The colour and filter panels call this after each change; the activity redraws the preview.
     */
    public interface EffectChangeListener {
        void onEffectChanged();
    }


    /**
     * While allowBackExit is true, back presses do nothing and canApply returns false; saveOnPause
     * is cleared after an explicit save so onPause does not save again; isForBg defaults to true
     * when the extra is absent.
     */
    public boolean allowBackExit, saveOnPause = true, isForBg;
    /**
     * Null when nothing is stored under workspaceId; onCreate then sets no template and
     * onSizeChanged does nothing.
     */
    public CutOutState cutOutState;
    /**
     * Taken from the photo item's matrixInfo or from the state's history, handed to both panels
     * and set as the template's history.
     */
    public ColorAdjustments colorAdjustments;
    public FilterCutView cutView;
    /**
     * Created once, on the first size report, using the view's size at that moment.
     */
    public TextBitmapRenderer textTool;
    /**
     * Storage key for the state: "current_work" with no extra, otherwise the extra's region part,
     * or "change_bg" when that part is null.
     */
    public String workspaceId;
    public int pendingWidth, pendingHeight;
    /** Kept by FilterLayoutTask and FilterTabListener; previewView is cutView under their name. */
    public int viewWidth, viewHeight, selectedTab;
    public boolean keepOriginalSize, isCanceled;
    public FilterCutView previewView;
    /** cutView under the name the filter handlers use. */
    public FilterCutView filterView;
    /**
     * Each change starts a new BitmapTask on cutView; set to null in onDestroy.
     */
    public EffectSetupFragment.EffectListener effectChangeListener = new EffectSetupFragment.EffectListener() {
        @Override
        public final void onEffectChanged() {
            cutView.new BitmapTask(cutView).execute();
        }
    };
    public LayerLoader.PhotoItem photoItem;
    public int mode = 0;

    public LinearLayout progressLayout;
    public TextView progressText;
    public GestureFrameLayout motionLayout;

    public FilterCutView.MotionCallback motionCallback = new FilterCutView.MotionCallback() {
        @Override
        public final void onRenderFinished(Bitmap bitmap) {
            // Hands the rendered bitmap to SaveBitmapTask2 with this activity.
            new SaveBitmapTask2(FilterActivity.this, bitmap).execute();
        }

        @Override
        public final void onSizeChanged() {
            // Nothing is set up until a stored state has been loaded.
            if (cutOutState != null) {
                // Later size reports keep the first renderer and its original size.
                if (textTool == null) {
                    textTool = new TextBitmapRenderer(fontManager, cutView.getmWidth(), cutView.getmHeight());
                    cutView.setTextTool(textTool);
                }

                final FragmentManager fragmentManager = getSupportFragmentManager();

                final androidx.fragment.app.FragmentTransaction effectInfo = fragmentManager.beginTransaction();
                // Mode 0 installs the EffectSetupFragment panel.
                effectInfo.replace(R.id.container_fragment, createFragment(FilterActivity.this, 0));
                effectInfo.commit();
                // Posted so the image loads after the current layout pass.
                cutView.post(new FilterImageLoader(FilterActivity.this));
            }
        }

        @Override
        public final void onGestureDown() {
        }

        @Override
        public final void onTouchUp() {
        }

        @Override
        public final void onTouchDown() {
        }

        @Override
        public final void onBeforeDraw() {
            // If the view has switched zoom on, it is switched off again and panning, zooming and
            // rotation are disabled, matching onCreate.
            if (cutView != null && cutView.zoom) {
                cutView.setZoom(false);

                final Settings controller = motionLayout.getController().getSettings();
                controller.setPanEnabled(false);
                controller.setZoomEnabled(false);
                controller.setRotationEnabled(false);
            }
        }

        @Override
        public final void onCutDrawn(final int width, final int height) {
            if (progressText != null) {
                // Shows the size as, for example, "1080//1920".
                String progressDetailsStr = (width + "//" + height);
                progressText.setText(progressDetailsStr);
            }
        }
    };

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // When this returns false, nothing after setContentView runs and every view field stays
        // null; onPause and onDestroy check cutView for that case.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            initWindow();
            // The locale-updated resources supply the tab titles, panel strings and FontManager.
            final Context updatedContext = LocaleHelper.updateLocale(getApplicationContext());
            resources = updatedContext.getResources();

            // Bound to this activity's lifecycle, so the callback is dropped when it is destroyed.
            getOnBackPressedDispatcher().addCallback(this, backPressCallback);

            cutView = findViewById(R.id.studio_motion_view);

            // One view is exposed under three names for the different handlers.
            previewView = filterView = cutView;
            // 2 is View.LAYER_TYPE_HARDWARE.
            cutView.setLayerType(2, null);
            cutView.setMotionViewCallback(motionCallback);

            progressLayout = findViewById(R.id.mprogress);
            progressText = findViewById(R.id.details_progress);
            cutView.setLoadingModel(progressLayout);

            findViewById(R.id.btn_undo).setVisibility(View.GONE);
            findViewById(R.id.btn_redo).setVisibility(View.GONE);

            final RelativeLayout rootLayout = findViewById(R.id.root_studio);

            final CheckerDrawable.Config bgConfig = new CheckerDrawable.Config();
            // Transparent areas of the preview show a checkerboard of this cell size.
            bgConfig.size = 10;

            cutView.setTransparentBg(new CheckerDrawable(bgConfig));
            motionLayout = findViewById(R.id.studio_motion_view_layout);
            cutView.setZoom(false);

            // Gestures start disabled so touches go to the cut view rather than pan or zoom the
            // frame.
            final Settings controller = motionLayout.getController().getSettings();
            controller.setPanEnabled(false);
            controller.setZoomEnabled(false);
            controller.setRotationEnabled(false);

            findViewById(R.id.btn_export).setOnClickListener(new FilterApplyClickListener(this));
            findViewById(R.id.btn_cancel).setOnClickListener(new FilterBackClickListener(this));
            findViewById(R.id.btn_recet).setOnClickListener(new FilterResetClickListener(this));

            if (getIntent() != null) {
                isForBg = getIntent().getBooleanExtra("isForBg", true);

                // Position in cutOutState.items; read only when editing a photo layer.
                final int position = getIntent().getIntExtra("index", 0);
                workspaceId = getIntent().getStringExtra("id_workspace");

                if (workspaceId == null) workspaceId = "current_work";
                else {
                    // For example, an extra whose region part is null falls back to "change_bg".
                    workspaceId = AppUtils.getRegionPart(workspaceId);
                    if (workspaceId == null) {
                        workspaceId = "change_bg";
                    }
                }

                cutOutState = (CutOutState) StorageUtil.loadObject(getApplicationContext(), workspaceId);
                if (cutOutState != null) {
                    if (!isForBg) {
                        // The item at this index must be a PhotoItem or the cast fails.
                        photoItem = (LayerLoader.PhotoItem) cutOutState.items.get(position);
                        colorAdjustments = photoItem.matrixInfo.copy();
                    } else {
                        colorAdjustments = cutOutState.history.copy();
                    }

                    // The template copies the state's selection and caption fields; its layers
                    // come from the state for a background or from the photo's pathPoints
                    // otherwise, and stay unset when that source is null.
                    final EditorState changeTemplate = new EditorState();
                    changeTemplate.selectedIndex = cutOutState.selectedIndex;
                    changeTemplate.pendingGradient = cutOutState.pendingGradient;
                    changeTemplate.selection = cutOutState.selection;
                    if (isForBg) {
                        if (cutOutState.layers != null)
                            changeTemplate.layers = cutOutState.layers;
                    } else {
                        if (photoItem.pathPoints != null)
                            changeTemplate.layers = photoItem.pathPoints;
                    }
                    changeTemplate.dirty = cutOutState.dirty;
                    changeTemplate.caption = cutOutState.caption;
                    changeTemplate.history = colorAdjustments;
                    // With a selection present, the cursor is reset to 0 in both the stored state
                    // and the template.
                    if (changeTemplate.selection != null) {
                        cutOutState.cursor = 0;
                        changeTemplate.cursor = 0;
                    } else {
                        changeTemplate.cursor = cutOutState.cursor;
                    }
                    cutView.selectedTemplate = changeTemplate;
                    // Posted so layout-dependent setup runs after the view has been measured.
                    cutView.post(new FilterLayoutTask(this));
                }
            }

            // Assigned inside onCreate, before any posted task runs, so onSizeChanged can pass it
            // to TextBitmapRenderer.
            fontManager = new FontManager(resources);

            final TabLayout tabLayout = findViewById(R.id.tab_layout);
            final TabLayout.Tab edit = tabLayout.newTab();
            edit.setText(resources.getString(R.string.edit));
            tabLayout.addTab(edit);
            final TabLayout.Tab filter = tabLayout.newTab();
            filter.setText(resources.getString(R.string.filter));
            tabLayout.addTab(filter);

            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Two tabs are added, Edit then Filter; selection is handled by FilterTabListener.
            tabLayout.addOnTabSelectedListener(new FilterTabListener(this));
        }
    }

    @Override
    public final void onDestroy() {

        // Drops the callbacks and view so nothing here outlives the activity.
        backPressCallback = null;

        if (cutView != null) {
            cutView.releaseResources();
        }

        cutView = null;
        effectChangeListener = null;
        motionCallback = null;

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        // Saves only when the view and state exist and no explicit save has already happened.
        if (cutView != null && cutOutState != null && saveOnPause) {
            if (cutView.getShapeMaskEntity() != null) {
                // Captures the current shape mask into the state before it is written.
                cutOutState.shapeConfig = new LayerLoader.ColorItem(cutView.getShapeMaskEntity().alpha, cutView.getShapeMaskEntity().gradient, cutView.getShapeMaskEntity().layer.copy());
            }
            final String workspaceIdPrivate = workspaceId;
            // The save runs on a new thread with the id captured here, so onPause does not block.
            final Thread thread = new Thread(new FilterSaveTask(this, workspaceIdPrivate));
            thread.start();
        }
        super.onPause();
    }

    @Override
    public final void onBitmapSaved(final Uri uri, int width, int height) {
        // A null URI is ignored and the activity stays open.
        if (uri != null) {
            if (isForBg) {
                // The previous background file is deleted unless its URI string equals the
                // caption.
                if (cutOutState.imageUri != null && !cutOutState.imageUri.equals(cutOutState.caption)) {
                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(cutOutState.imageUri).getPath()));
                }
                cutOutState.imageUri = uri.toString();

                cutOutState.selectedIndex = -2;
                cutOutState.pendingGradient = null;

                // An existing selection is resized to the new image, e.g. 800 by 600.
                if (cutOutState.selection != null)
                    cutOutState.setSelection(new Dimensions(width, height, uri.toString()));

            } else {
                // The layer's previous alternate image file is deleted before its URI is replaced.
                if(photoItem.uriAlt != null) BitmapUtils.deleteFile(getContentResolver(),new File(Uri.parse(photoItem.uriAlt).getPath()));
                photoItem.uriAlt = uri.toString();
            }
            // Saved synchronously here; clearing saveOnPause keeps onPause from starting another
            // save as the activity finishes.
            StorageUtil.saveObject(getApplicationContext(), cutOutState, workspaceId);
            saveOnPause = false;
            final Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
            intent.putExtra("id_workspace", workspaceId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onExitConfirmed() {
        // Writes the state as it stands, without applying the edited image, then returns to the
        // studio with the same id.
        StorageUtil.saveObject(getApplicationContext(), cutOutState, workspaceId);
        saveOnPause = false;

        final Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("id_workspace", workspaceId);
        startActivity(intent);
        finish();
    }

    /**
     * Mode 0 yields EffectSetupFragment; any other value yields EffectFragment, which needs
     * cutView set and takes its copy bitmap and the filter_name list.
     */
    public static Fragment createFragment(final FilterActivity mainFragment, final int mode) {
        Fragment fragment;
        if (mode == 0) {
            fragment = new EffectSetupFragment(mainFragment.effectChangeListener, mainFragment.colorAdjustments, mainFragment.resources);
        } else {
            fragment = new EffectFragment(mainFragment.effectChangeListener, mainFragment.colorAdjustments, mainFragment.cutView.getmCopyBitmap(), new ArrayList<>(Arrays.asList(mainFragment.resources.getStringArray(R.array.filter_name))), mainFragment.resources);
        }

        return fragment;
    }

    public Resources resources;
    /**
     * When allowBackExit is true the press is consumed without any dialog.
     */
    public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            if (!allowBackExit) {
                DialogHelper.showExitDialog(FilterActivity.this, resources);
            }
        }
    };
    public FontManager fontManager;

    // Whether the selected template differs from the default adjustments.
    public final boolean hasAdjustments() {
        // Null adjustments count as unchanged; the view checks every adjustment against its
        // neutral value.
        return cutView.hasAdjustments();
    }

    /** Whether a loaded image must be filtered (in CopyBitmapTask) before it is shown. */
    public final boolean isCopyTaskRequired() {
        // Delegates to hasAdjustments, so any non-neutral adjustment forces filtering.
        return hasAdjustments();
    }

    /** The adjustments can be applied again unless an export is running. */
    public final boolean canApply() {
        // Uses the same flag that silences back presses, so both change together.
        return !allowBackExit;
    }
}
