/*
 * Runs the design editor. openDesign turns the launching intent into an EditorState on the
 * MotionView; a posted SizeInitTask then measures the free area into canvasWidth and canvasHeight,
 * and applyTemplate sizes the canvas and loads the design once. Every bottom-bar button and panel
 * goes through openTool, which either runs an action or puts a panel from createPanel into
 * container_menu_studio and records its id in currentMenu, which back uses to close it. The nested
 * host classes relay panel callbacks to the canvas, and most edits end in saveStudio. Screens that
 * take the design over store it under "change_bg", set launchingTool and finish this activity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Stack;

import app.data.BackgroundData;
import app.drawable.CheckerDrawable;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddTextDialogFragment;
import app.editor.BackgroundTabsFragment;
import app.editor.BorderEffectFragment;
import app.editor.EditTextTypeFragment;
import app.editor.LayerFragment;
import app.editor.LayerPanel;
import app.editor.OptionsFragment;
import app.editor.OverlayFragment;
import app.editor.ScaleFragment;
import app.editor.ShapesFragment;
import app.editor.SplitTextFragment;
import app.editor.TextEditFragment;
import app.editor.AddButtonFragment;
import app.editor2.ColorGradient;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.EditorState;
import app.editor2.Gradient;
import app.editor2.ToolEntry;
import app.editor2.ToolItem;
import app.handlers.ClearStudioClickListener;
import app.handlers.NewStudioClickListener;
import app.handlers.NewStudioToggleClickListener;
import app.handlers.RedoClickListener;
import app.handlers.SaveDialogDismissListener;
import app.handlers.ShowPopupClickListener;
import app.handlers.SizeInitTask;
import app.handlers.StudioIdUriRunnable;
import app.handlers.StudioUriRunnable;
import app.handlers.StudioInsetsListener;
import app.handlers.StudioProgressClickListener;
import app.handlers.UndoClickListener2;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.PlusButton;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.util.FontUtils;
import app.studio.background.EditFollowFragment;
import app.studio.background.FollowDataFragment;
import app.studio.background.IconListEditFragment;
import app.data.PurchaseVerifier;
import app.ui.AppUtils;
import app.ui.CanvasSizeClickListener;
import app.ui.EnterKeyListener;
import app.ui.adapter.AspectAdapter;
import app.ui.BillingPrefs;
import app.ui.BitmapLoader;
import app.ui.DialogHelper;
import app.ui.FontManager;
import app.ui.LayerLoader;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;
import app.ui.ResultLauncher;
import app.ui.StorageUtil;
import app.ui.adapter.ToolListAdapter;
import base.BaseActivity;
import types.EditAction;
import types.ShadowMode;
import ui.border.BorderSetupFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/**
 * The editor screen. A design is opened at a canvas size (ChoiceTypeTemplateActivity extras), on a
 * picked image (extra "img"), or from a saved design (extra "id_workspace"); with no extra the
 * stored "current_work" draft is reopened. Tool panels go into container_menu_studio by tool id
 * (see createPanel), and every change is saved again as "current_work".
 */
public class NewStudioActivity extends BaseActivity {

    // Tool ids passed to showTool/openTool by the canvas listener and the panels.
    public static final int TOOL_BACKGROUND = 4;
    public static final int TOOL_IMAGE = 14;
    public static final int TOOL_SHAPE = 15;
    public static final int TOOL_TEMPLATES = 20;
    public static final int TOOL_MENU = 21;
    public static final int TOOL_TOOLS = 27;
    public static final int TOOL_SPLIT_TEXT = 31;
    public static final int TOOL_TEXT = 34;
    public static final int TOOL_FOLLOW_TEXT = 35;
    public static final int TOOL_FOLLOW_ICON = 36;
    public static final int TOOL_FRAME = 37;
    public static final int TOOL_TEXT_TYPE = 70;
    /** Pending action while another screen or picker is open for a result. */
    public static final int PENDING_RESULT = 80;
    public static final int TOOL_LAYERS = 96;
    // Add-menu tools of the bottom bar.
    public static final int TOOL_ADD_TEXT = 40;
    public static final int TOOL_QURAN = 41;
    public static final int TOOL_SHAPES = 42;
    public static final int TOOL_BUTTONS = 43;
    public static final int TOOL_EFFECT = 44;
    public static final int TOOL_OVERLAY = 45;
    public static final int TOOL_ADD_IMAGE = 46;
    public static final int TOOL_RESIZE = 47;
    public static final int TOOL_FILTER = 48;
    public static final int TOOL_MOSAIC = 49;
    public static final int TOOL_MASK = 50;
    public static final int TOOL_BRUSH = 51;
    public static final int TOOL_SURAH_NAME = 52;

    /** Key of the autosaved draft. */
    public static final String CURRENT_WORK = "current_work";

    public static int currentTab;
    public static final int DEFAULT_TOOL = 0;
    public static final int DEFAULT_VALUE = 0;

    // The canvas and the design it shows.
    public MotionView motionView;
    public CutOutState studioState;
    /** Where the design autosaves, and the draft that a save drops. */
    public String designKey = CURRENT_WORK;
    public final String draftKey = CURRENT_WORK;
    /**
     * Set only when the design is opened on a picture; applyTemplate loads it on the first sizing
     * of the canvas.
     */
    public Uri pendingImageUri;
    /**
     * Turns true on the first applyTemplate that has a size, so later size changes lay the canvas
     * out again without reloading the design.
     */
    public boolean designLoaded;

    // Localised resources and fonts.
    public Resources resources;
    public FontManager fontProvider;
    /** Text-background templates of the text editor's background tab. */
    public BackgroundData styleCatalog = new BackgroundData(new ArrayList<>());

    {
        // One template per shape ShapeRenderer.renderByStyle draws (kinds 1 to 63; 16 and 60 are
        // none), filled and outlined in the panels' default colours.
        for (int kind = 1; kind <= 63; kind++) {
            // 61 templates in all: the 63 kinds less the two skipped ones.
            if (kind != 16 && kind != 60) {
                styleCatalog.items.add(new app.editor2.BackgroundStyle(kind, new Gradient("#DEC17A"), new app.editor2.WeightedGradient(0.02f, "#2E2E2E")));
            }
        }
    }

    // Holders handed to the panels; each is the host of one panel type.
    public SelectionListener2 selectionListener;
    public EditorCallbacks editorCallbacks;
    public EditorActionListener editorListener;
    public FontSelectionListener fontSelectionListener;
    public ViewRefreshCallback viewRefreshCallback;
    public StudioRefHolder studioRefHolder;
    public TextChangeListener textChangeListener;
    public StickerCreatorListener itemListener;
    public ListenerHolder listenerHolder;
    public ActivityRefHolder activityRefHolder;
    public StudioCallbackAdapter studioCallbackAdapter;
    public ActivityRefListener activityRefListener;
    public SizeInputListener sizeInputListener;
    public TextEditHandler textEditHandler;
    public StudioCallback studioCallback;
    public BackgroundTabsCallback backgroundTabsCallback;
    public GeometryCallback geometryCallback;
    public ToolClickHandler toolClickHandler;
    public SelectionListener imageListener = new SelectionListener();

    // Panels.
    public Fragment currentFragment;
    /**
     * TOOL_MENU means nothing is open; any other value, including PENDING_RESULT and TOOL_TOOLS,
     * makes back call closeTools instead of offering to leave.
     */
    public int currentMenu = TOOL_MENU;
    /**
     * Set by showLayerPanel and cleared by hideLayerPanel; refreshLayers and handleAction test it
     * for null.
     */
    public LayerFragment layerPanel;

    // Views.
    public View contentLayout;
    public View loadingView;
    public LinearLayout progressLayout;
    public View saveButton;
    public View layerToggle;
    public View menuAnchor;
    public View studioHandler;

    // Activity results.
    public ResultLauncher<Intent, ActivityResult> activityLauncher;
    public boolean waitingForResult;
    /**
     * Set just before this screen hands the design to another screen and finishes; onPause then
     * skips its autosave.
     */
    public boolean launchingTool;
    /**
     * True from onCreate when no permission is needed or all are held, and set again by
     * onPermissionGranted.
     */
    public boolean storageGranted;
    public boolean isBusy;

    // Canvas size: the area the canvas may fill, and the aspect picked in the size dialog.
    public int canvasWidth;
    public int canvasHeight;
    public int selectedIndex = -1;

    // Export.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Random random = new Random();
    public String[] permissions;
    public boolean keepBorder = true;
    /**
     * Holds the frame from prepareExportSource until hideProgress puts it back on the canvas and
     * clears it.
     */
    public LayerLoader.LayerSnapshot exportSource;
    /**
     * While set, onPause does not autosave; hideProgress clears it.
     */
    public boolean isExporting;
    /**
     * Set after the final save in onImageSaved and clearEditor, cleared again by hideProgress.
     */
    public boolean saveLocked;
    // Colours the bundled stickers are drawn in; a sticker in one of them is recoloured to
    // contrast with the background.
    public int defaultColorA = 0xFF000000;
    public int defaultColorB = 0xFFFFFFFF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_studio);
        // Strings come from the locale-updated application context, so every label follows the
        // language stored by LocaleHelper.
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        fontProvider = new FontManager(resources);
        // Writing the export needs storage permission only before API 29.
        permissions = Build.VERSION.SDK_INT < 29 ? new String[]{STORAGE_PERMISSION} : new String[0];
        // With an empty permission list (API 29 and later) this is the result for no permissions
        // at all.
        storageGranted = hasPermissions(permissions);

        // Every host keeps this activity and is built before the listeners and panels below are
        // given it.
        selectionListener = new SelectionListener2(this);
        editorCallbacks = new EditorCallbacks(this);
        editorListener = new EditorActionListener(this);
        fontSelectionListener = new FontSelectionListener(this);
        viewRefreshCallback = new ViewRefreshCallback(this);
        studioRefHolder = new StudioRefHolder(this);
        textChangeListener = new TextChangeListener(this);
        itemListener = new StickerCreatorListener(this);
        listenerHolder = new ListenerHolder(this);
        activityRefHolder = new ActivityRefHolder(this);
        studioCallbackAdapter = new StudioCallbackAdapter(this);
        activityRefListener = new ActivityRefListener(this);
        sizeInputListener = new SizeInputListener(this);
        textEditHandler = new TextEditHandler(this);
        studioCallback = new StudioCallback(this);
        backgroundTabsCallback = new BackgroundTabsCallback(this);
        geometryCallback = new GeometryCallback(this);
        toolClickHandler = new ToolClickHandler(this);
        // Registered while the activity is created; each launch passes its own result callback.
        activityLauncher = new ResultLauncher<>(this, new ActivityResultContracts.StartActivityForResult());

        contentLayout = findViewById(R.id.content_studio);
        // The progress overlay is also the canvas's loading indicator.
        progressLayout = findViewById(R.id.mprogress);
        loadingView = progressLayout;
        saveButton = findViewById(R.id.btn_save);
        layerToggle = findViewById(R.id.btn_layers);
        menuAnchor = findViewById(R.id.btn_menu);
        studioHandler = findViewById(R.id.btn_clear);
        motionView = findViewById(R.id.motion_view);

        CheckerDrawable.Config config = new CheckerDrawable.Config();
        // A checkerboard of 10-unit squares is drawn behind the canvas's transparent parts.
        config.size = 10;
        motionView.setTransparentBg(new CheckerDrawable(config));
        motionView.setLoadingModel(loadingView);
        motionView.setMotionViewCallback(selectionListener);
        // MotionView names the undo and redo buttons deleteButton and editButton.
        motionView.deleteButton = findViewById(R.id.btn_undo);
        motionView.editButton = findViewById(R.id.btn_redo);
        motionView.deleteButton.setEnabled(false);
        motionView.editButton.setEnabled(false);
        motionView.deleteButton.setOnClickListener(new UndoClickListener2(this));
        motionView.editButton.setOnClickListener(new RedoClickListener(this));

        findViewById(R.id.btn_onBack).setOnClickListener(new NewStudioClickListener(this));
        saveButton.setOnClickListener(new StudioProgressClickListener(this));
        layerToggle.setOnClickListener(new NewStudioToggleClickListener(this));
        studioHandler.setOnClickListener(new ClearStudioClickListener(this));
        // The popup is built once here, so the file name it shows is the one read when the screen
        // opened.
        menuAnchor.setOnClickListener(new ShowPopupClickListener(this, buildSaveOptions()));
        // Every bottom-bar button goes through showTool, so a button and the tool-grid entry with
        // the same id behave alike.
        findViewById(R.id.btn_tools).setOnClickListener(v -> showTool(TOOL_TOOLS));
        findViewById(R.id.btn_add_text).setOnClickListener(v -> showTool(TOOL_ADD_TEXT));
        findViewById(R.id.btn_add_image).setOnClickListener(v -> showTool(TOOL_ADD_IMAGE));
        findViewById(R.id.btn_add_quran).setOnClickListener(v -> showTool(TOOL_QURAN));
        findViewById(R.id.btn_add_shape).setOnClickListener(v -> showTool(TOOL_SHAPES));
        findViewById(R.id.btn_add_button).setOnClickListener(v -> showTool(TOOL_BUTTONS));
        findViewById(R.id.btn_templates).setOnClickListener(v -> showTool(TOOL_TEMPLATES));
        findViewById(R.id.btn_background).setOnClickListener(v -> showTool(TOOL_BACKGROUND));
        findViewById(R.id.btn_frame).setOnClickListener(v -> showTool(TOOL_FRAME));
        findViewById(R.id.btn_effect).setOnClickListener(v -> showTool(TOOL_EFFECT));
        findViewById(R.id.btn_overlay).setOnClickListener(v -> showTool(TOOL_OVERLAY));
        findViewById(R.id.btn_resize).setOnClickListener(v -> showTool(TOOL_RESIZE));

        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, new StudioInsetsListener(this));
        // Back first closes whatever tool is recorded in currentMenu; only from the main menu does
        // it show the exit dialog.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (currentMenu != TOOL_MENU) {
                    closeTools();
                } else {
                    DialogHelper.showStudioExitDialog(NewStudioActivity.this);
                }
            }
        });

        // openDesign runs before the size task is posted, so the template is on the canvas when
        // applyTemplate reads it.
        openDesign(getIntent());
        // The canvas is sized once the view has its layout size.
        motionView.post(new SizeInitTask(this));
    }

    /**
     * The canvas size dialog: a preset aspect (SizeInputListener.onAspectSelected) or a custom
     * width and height of 100..3000 (CanvasSizeClickListener, then onSizeSelected).
     */
    public void showResizeDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_canvas_size);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Kept in DialogHelper's static fields, with the two inputs below, so the size listeners
        // can reach the dialog outside this method.
        DialogHelper.dialog = dialog;
        RecyclerView aspects = dialog.findViewById(R.id.rv_aspect);
        aspects.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        ArrayList<ToolEntry> entries = PurchaseVerifier.loadTools(resources);
        // Each aspect preview is fitted into 30% of the screen width; entries and sizes are filled
        // in the same order, so the adapter pairs them by position.
        int space = AppUtils.getScreenWidthFraction(this, 0.3f);
        ArrayList<Pair<Integer, Integer>> sizes = new ArrayList<>();
        for (ToolEntry entry : entries) {
            sizes.add(AppUtils.getAspectSize(entry.tool, space));
        }
        aspects.setAdapter(new AspectAdapter(entries, sizeInputListener, sizes));
        DialogHelper.widthInput = dialog.findViewById(R.id.edt_size_Width);
        DialogHelper.heightInput = dialog.findViewById(R.id.edt_size_height);
        // Enter in either field is handled by EnterKeyListener, as the done button is by
        // CanvasSizeClickListener.
        DialogHelper.widthInput.setOnKeyListener(new EnterKeyListener(this));
        DialogHelper.heightInput.setOnKeyListener(new EnterKeyListener(this));
        dialog.findViewById(R.id.done_custum_size).setOnClickListener(new CanvasSizeClickListener(sizeInputListener, this));
        dialog.show();
    }

    /** The export options under menuAnchor: file name and PNG/JPG, stored when the popup closes. */
    public PopupWindow buildSaveOptions() {
        View view = getLayoutInflater().inflate(R.layout.popup_save_options, null);
        EditText nameInput = view.findViewById(R.id.name_image);
        RadioGroup formats = view.findViewById(R.id.radio_format);
        nameInput.setText(StorageUtil.getImageName(getApplicationContext(), resources));
        // ".png" is the default; any stored value other than ".png" checks the JPG button.
        String format = getSharedPreferences("format", MODE_PRIVATE).getString("format", ".png");
        formats.check(format.equals(".png") ? R.id.type_png : R.id.type_jpg);
        PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Name and format are read back only when the popup is dismissed.
        popup.setOnDismissListener(new SaveDialogDismissListener(this, formats, nameInput));
        return popup;
    }

    /**
     * Picks the design to show: a saved one (id_workspace), a new one on a picked image ("img") or
     * on a home-screen template's picture (id_workspace "Template N"),
     * a new one at a canvas size (EXTRA_RESIZE_*), or the stored draft when there is no extra.
     */
    public void openDesign(Intent intent) {
        String workspaceId = intent.getStringExtra("id_workspace");
        Dimensions image = (Dimensions) intent.getSerializableExtra("img");
        int resizeType = intent.getIntExtra("EXTRA_RESIZE_TYPE", -1);
        EditorState template = new EditorState();
        // Cleared first: if nothing is loaded below, the else branch builds a new empty state.
        studioState = null;
        // "Template " is 9 characters, so substring(9) is the number: "Template 2" takes
        // pictures[1]; only 1 to 3 have a picture.
        if (workspaceId != null && workspaceId.startsWith("Template ")) {
            // A home-screen template ("Template N"): a new design on the template's picture, as a picked picture opens.
            int[] pictures = {R.drawable.template_1_thumnail, R.drawable.template_2_thumnail, R.drawable.template_3_thumbnail};
            image = new Dimensions(0, 0, "android.resource://" + getPackageName() + "/" + pictures[Integer.parseInt(workspaceId.substring(9)) - 1]);
            // With the id cleared, the template goes down the picked-image path below.
            workspaceId = null;
        }
        if (workspaceId != null) {
            // "current_work" and "change_bg" are used as keys directly; any other id is reduced by
            // getRegionPart, and a null result falls back to "change_bg".
            String key = workspaceId.equals(CURRENT_WORK) || workspaceId.equals("change_bg") ? workspaceId : AppUtils.getRegionPart(workspaceId);
            studioState = (CutOutState) StorageUtil.loadObject(getApplicationContext(), key == null ? "change_bg" : key);
        } else if (image == null && resizeType == -1) {
            studioState = (CutOutState) StorageUtil.loadObject(getApplicationContext(), CURRENT_WORK);
        }
        // A loaded state is copied field by field into a new EditorState; its width and height go
        // into rotation and index, which applyTemplate and the custom size read.
        if (studioState != null) {
            template.name = studioState.name;
            template.layer = studioState.layer;
            template.background = studioState.background;
            template.rotation = studioState.width;
            template.index = studioState.height;
            template.cursor = studioState.cursor;
            template.selectedIndex = studioState.selectedIndex;
            template.pendingGradient = studioState.pendingGradient;
            template.selection = studioState.selection;
            template.items = studioState.items;
            template.dirty = studioState.dirty;
            template.caption = studioState.caption;
            template.history = studioState.history;
            if (studioState.snapshot != null) {
                motionView.setBorderNoInvalid(studioState.snapshot);
            }
        } else {
            // Reached also when loadObject found nothing under the key; with no image or resize
            // extra the template then keeps its defaults.
            studioState = new CutOutState();
            if (image != null) {
                // A design on a picked image takes the image's own size (kind 0), read from the picture.
                readPictureSize(image);
                template.cursor = 0;
                template.selection = image;
                // Kept for applyTemplate, which loads the picture only once the canvas has a size.
                pendingImageUri = Uri.parse(image.imageUri);
            } else if (resizeType != -1) {
                template.cursor = resizeType;
                // A missing width or height extra reads as 0.
                template.rotation = intent.getIntExtra("EXTRA_RESIZE_W", 0);
                template.index = intent.getIntExtra("EXTRA_RESIZE_H", 0);
            }
        }
        // A custom size (type 23) is kept in the template as rotation x index.
        if (template.cursor == 23) {
            motionView.setCustom_dimension(new Point(template.rotation, template.index));
        }
        // The template is handed to the canvas last, once all its fields are set.
        motionView.template = template;
    }

    /** Puts the picture's own size, as it is shown (turned by its EXIF orientation), into image. */
    public void readPictureSize(Dimensions image) {
        Point own = BitmapLoader.readSize(this, Uri.parse(image.imageUri));
        int rotation = 0;
        // If the EXIF read fails, rotation stays 0 and the stored size is used unturned.
        try (InputStream exif = getContentResolver().openInputStream(Uri.parse(image.imageUri))) {
            rotation = new ExifInterface(exif).getRotationDegrees();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 4000 x 3000 picture with rotation 90 becomes width 3000, height 4000; a size of 0 or
        // less leaves image unchanged.
        if (own.x > 0 && own.y > 0) {
            image.width = rotation % 180 == 0 ? own.x : own.y;
            image.height = rotation % 180 == 0 ? own.y : own.x;
        }
    }

    /** Result of the file picker opened by EditorCallbacks.pickFiles: each file becomes a layer. */
    public void onFilesPicked(ActivityResult result) {
        // Reset from PENDING_RESULT whatever the result, so back works again.
        currentMenu = TOOL_MENU;
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            // Posted, so the import runs after this callback returns.
            motionView.post(new HandleImportedUrisRunnable(editorCallbacks, result.getData()));
        }
    }

    /**
     * Sizes the drawing canvas to fit canvasWidth x canvasHeight at the design's aspect, then
     * loads the design into it the first time. The aspect comes from the template itself (its
     * resize type, or its custom size), so mode only names the caller's template.
     */
    public static void applyTemplate(NewStudioActivity activity, int mode) {
        MotionView view = activity.motionView;
        EditorState template = view.getSelectedTemplate();
        // Called again when a size is known, so an early call simply returns.
        if (template == null || activity.canvasWidth <= 0 || activity.canvasHeight <= 0) {
            return;
        }
        int width;
        int height;
        Point custom = view.getCustom_dimension();
        // Uses the template's own pixel size: the custom size for type 23, or the picture's size
        // for type 0 when it has one.
        if ((template.cursor == 23 && custom != null) || (template.cursor == 0 && template.selection != null)) {
            // A custom size, or the background image's own size (kind 0).
            width = template.cursor == 23 ? custom.x : template.selection.width;
            height = template.cursor == 23 ? custom.y : template.selection.height;
            // Fit along the tighter axis, keeping the aspect ratio.
            float xRatio = (float) width / activity.canvasWidth;
            float yRatio = (float) height / activity.canvasHeight;
            if (xRatio > yRatio) {
                height = (int) (height / xRatio);
                width = activity.canvasWidth;
            } else {
                width = (int) (width / yRatio);
                height = activity.canvasHeight;
            }
        } else {
            // Preset types are turned into a size within the area by
            // AppUtils.getResizedDimensions.
            Pair<Integer, Integer> dims = AppUtils.getResizedDimensions(template.cursor, activity.canvasWidth, activity.canvasHeight);
            width = dims.first;
            height = dims.second;
        }
        // initDrawingCanvas also lays out the layers already on the canvas for the new size.
        view.initDrawingCanvas(width, height);
        // Loaded once; a later resize only lays the canvas out again.
        if (!activity.designLoaded) {
            activity.designLoaded = true;
            activity.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);
            if (activity.pendingImageUri != null) {
                // A picked or template picture is loaded here on the calling thread; a saved or
                // draft design is posted instead.
                new LoadTemplateImageRunnable(activity, activity.pendingImageUri).run();
            } else {
                view.post(new StudioSaveRunnable(activity));
            }
        }
    }

    // ---- Tools and panels ----

    /**
     * The panel registry: builds the fragment for a tool id, or null when the id opens no panel
     * of container_menu_studio. tab is the tab the panel opens on (may be null).
     */
    public Fragment createPanel(int id, String tab) {
        // May be null; the panels that need a text layer then return null and no panel opens.
        Layer selected = motionView.getSelectedEntity();
        switch (id) {
            case TOOL_BACKGROUND:
                // The background tabs receive the template itself, so their edits act on it
                // directly.
                return BackgroundTabsFragment.getInstance(false, resources, backgroundTabsCallback, motionView.getSelectedTemplate());
            case TOOL_IMAGE:
                // Without a tab the panel opens through its tabless constructor.
                return tab == null ? new ScaleFragment(resources, editorListener, selected) : new ScaleFragment(tab, resources, selected, editorListener);
            case TOOL_SHAPE:
                return new LayerPanel(resources, tab, geometryCallback, selected);
            case TOOL_TEMPLATES:
                return FollowDataFragment.getInstance(resources, contrastColor(), studioCallbackAdapter);
            case TOOL_SPLIT_TEXT:
                return selected instanceof StyledTextDrawable ? new SplitTextFragment(new app.editor.WordSplitCallback(), selected) : null;
            case TOOL_TEXT:
                return tab == null ? new TextEditFragment(resources, styleCatalog, editorCallbacks, fontProvider, selected)
                        : new TextEditFragment(resources, styleCatalog, editorCallbacks, fontProvider, selected, tab);
            case TOOL_FOLLOW_TEXT:
                // No row of the icon list: the text tab edits the caption (-1), not a row's icon.
                return selected instanceof TextLayer ? EditFollowFragment.getInstance(resources, fontSelectionListener, tab, (TextLayer) selected, -1) : null;
            case TOOL_FOLLOW_ICON:
                return selected instanceof TextLayer ? new IconListEditFragment(fontSelectionListener, (TextLayer) selected) : null;
            case TOOL_FRAME:
                // The frame previews are drawn on the canvas background colour.
                return BorderSetupFragment.getInstance(motionView.getSelectedTemplate().selectedIndex, resources, viewRefreshCallback, motionView.getmBorder());
            case TOOL_TEXT_TYPE:
                return EditTextTypeFragment.getInstance(resources, textEditHandler);
            case TOOL_SHAPES:
                return new ShapesFragment(itemListener);
            case TOOL_BUTTONS:
                return new AddButtonFragment(resources, fontProvider, activityRefHolder);
            case TOOL_EFFECT:
                // The flag tells the effect panel whether the template already has a layer effect.
                return BorderEffectFragment.getInstance(resources, motionView.getSelectedTemplate().layer != null, motionView.getSelectedTemplate().layer, activityRefListener);
            case TOOL_OVERLAY:
                return new OverlayFragment(resources, motionView.getSelectedTemplate().background, studioCallback);
            default:
                return null;
        }
    }

    /** White on a dark canvas background, black otherwise (the rule the text layers use). */
    public int contrastColor() {
        // selectedIndex holds the canvas background colour, as onSelectTab stores it.
        int background = motionView.getSelectedTemplate().selectedIndex;
        // Only the red channel is tested: 0xFF202020 has red 32, at most 95, so white; 0xFF808080
        // has red 128, so black.
        return ((background >> 16) & 255) <= 95 ? 0xFFFFFFFF : 0xFF000000;
    }

    /** Opens a tool by id (canvas taps, panels, the tool list). */
    public void showTool(int id) {
        // No tab: the panel opens on its first one.
        openTool(this, null, id);
    }

    /**
     * Opens tool id on the given tab. Ids without a panel run their action; 21 goes back to the
     * main menu.
     */
    public static void openTool(NewStudioActivity activity, String tab, int id) {
        // Ids with an action return before createPanel, so they never replace the open panel.
        switch (id) {
            case TOOL_MENU:
                activity.closeTools();
                return;
            case TOOL_TOOLS:
                activity.showToolList();
                return;
            case TOOL_ADD_TEXT:
                activity.addText();
                return;
            case TOOL_ADD_IMAGE:
                activity.pickImage();
                return;
            case TOOL_RESIZE:
                activity.showResizeDialog();
                return;
            case TOOL_QURAN:
                OptionsFragment.getInstance(activity.resources, activity.listenerHolder, activity.fontProvider)
                        .show(activity.getSupportFragmentManager(), "quran");
                return;
            case TOOL_SURAH_NAME:
                // The picked surah comes back through CallbackDispatcher kind 6 as a surah-name sticker.
                activity.setPendingAction(PENDING_RESULT);
                activity.activityLauncher.launch(new Intent(activity, SearchSurahNameAct.class), new ime.CallbackDispatcher(6, activity.itemListener));
                return;
            case TOOL_LAYERS:
                // Clicking the toggle runs its own listener, so the layers list stays in step with
                // the toggle's state.
                activity.layerToggle.performClick();
                return;
            case TOOL_FILTER:
                activity.openBackgroundTool(FilterActivity.class);
                return;
            case TOOL_MOSAIC:
                activity.openBackgroundTool(MosaicBlurAct.class);
                return;
            case TOOL_MASK:
                activity.openBackgroundTool(ShapeMaskActivity.class);
                return;
            case TOOL_BRUSH:
                activity.openBackgroundTool(BrushToolAct.class);
                return;
            default:
                break;
        }
        // For an id with no panel nothing changes; the open panel and currentMenu stay as they
        // were.
        Fragment panel = activity.createPanel(id, tab);
        if (panel == null) {
            return;
        }
        // currentMenu and currentFragment are set before the commit, so back and closeTools see
        // the new panel at once.
        activity.currentMenu = id;
        activity.currentFragment = panel;
        activity.findViewById(R.id.menu_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.container_menu_studio).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets a tool open from a result callback after the state is
        // saved; the panel may then be lost on restore.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu_studio, panel).commitAllowingStateLoss();
    }

    /** Removes the open panel and shows the main menu again. */
    public void closeTools() {
        if (currentFragment != null) {
            // Only the panel this class opened is removed; one opened as a dialog is not tracked
            // here.
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
        currentMenu = TOOL_MENU;
        findViewById(R.id.container_menu_studio).setVisibility(View.GONE);
        findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
        if (motionView != null) {
            // Clears the layer and tab stored by onTabSaved.
            motionView.lastEntity = null;
            motionView.lastTabSelect = null;
            motionView.invalidate();
        }
    }

    public void handleAction(int id) {
        // With the layers list shown, TOOL_MENU closes only that list and leaves the open panel.
        if (id == TOOL_MENU && layerPanel != null) {
            hideLayerPanel();
            return;
        }
        openTool(this, null, id);
    }

    public void setPendingAction(int id) {
        // Records the id only; nothing is shown or hidden.
        currentMenu = id;
    }

    /** The grid of every tool (bottom sheet); a pick comes back through openTool. */
    public void showToolList() {
        // Recorded while the grid is shown; closeTools resets it.
        setPendingAction(TOOL_TOOLS);
        new app.editor.ToolListFragment(buildToolItems(), toolClickHandler).show(getSupportFragmentManager(), "tools");
    }

    public java.util.ArrayList<ToolItem> buildToolItems() {
        // The list order is the grid order; every id must be one openTool handles, or a tap does
        // nothing.
        java.util.ArrayList<ToolItem> tools = new java.util.ArrayList<>();
        tools.add(new ToolItem(TOOL_ADD_TEXT, resources.getString(R.string.studio_add_text), R.drawable.studio_tool_text));
        tools.add(new ToolItem(TOOL_ADD_IMAGE, resources.getString(R.string.studio_add_image), R.drawable.studio_tool_image));
        tools.add(new ToolItem(TOOL_QURAN, resources.getString(R.string.studio_add_quran), R.drawable.studio_tool_quran));
        tools.add(new ToolItem(TOOL_SHAPES, resources.getString(R.string.studio_add_shape), R.drawable.studio_tool_shape));
        tools.add(new ToolItem(TOOL_BUTTONS, resources.getString(R.string.studio_add_button), R.drawable.studio_tool_button));
        tools.add(new ToolItem(TOOL_TEMPLATES, resources.getString(R.string.studio_templates), R.drawable.studio_tool_template));
        tools.add(new ToolItem(TOOL_BACKGROUND, resources.getString(R.string.studio_background), R.drawable.studio_tool_background));
        tools.add(new ToolItem(TOOL_FRAME, resources.getString(R.string.studio_frame), R.drawable.studio_tool_frame));
        tools.add(new ToolItem(TOOL_EFFECT, resources.getString(R.string.studio_effect), R.drawable.studio_tool_effect));
        tools.add(new ToolItem(TOOL_OVERLAY, resources.getString(R.string.studio_overlay), R.drawable.studio_tool_overlay));
        tools.add(new ToolItem(TOOL_RESIZE, resources.getString(R.string.studio_resize), R.drawable.studio_tool_resize));
        tools.add(new ToolItem(TOOL_LAYERS, resources.getString(R.string.studio_layers), R.drawable.studio_tool_layers));
        tools.add(new ToolItem(TOOL_FILTER, resources.getString(R.string.studio_filter), R.drawable.studio_tool_filter));
        tools.add(new ToolItem(TOOL_MOSAIC, resources.getString(R.string.studio_mosaic), R.drawable.studio_tool_mosaic));
        tools.add(new ToolItem(TOOL_MASK, resources.getString(R.string.studio_mask), R.drawable.studio_tool_mask));
        tools.add(new ToolItem(TOOL_BRUSH, resources.getString(R.string.studio_brush), R.drawable.studio_tool_brush));
        tools.add(new ToolItem(TOOL_SURAH_NAME, resources.getString(R.string.studio_surah_name), R.drawable.studio_tool_surah_name));
        return tools;
    }

    /**
     * The background photo tools read the design saved under "change_bg" and reopen the studio on it when done,
     * as the cut-out and create-background screens do.
     */
    public void openBackgroundTool(Class<? extends android.app.Activity> tool) {
        // Set before saving, so onPause after finish does not autosave again.
        launchingTool = true;
        // The open edit is committed before the state is copied to "change_bg".
        saveAndCommit();
        StorageUtil.saveObject(getApplicationContext(), studioState, "change_bg");
        Intent intent = new Intent(getApplicationContext(), tool);
        intent.putExtra("id_workspace", "change_bg");
        intent.putExtra("isForBg", true);
        startActivity(intent);
        // This editor ends; the tool screen takes over the design.
        finish();
    }

    /** A tool opens only while the canvas still holds the layer it would act on. */
    public boolean isLayerValid(Layer layer) {
        // Example: null passes; a hidden layer fails; a visible one passes only if the undo stack
        // holds the pair (layer, ADD), which Pair.equals compares element by element.
        return motionView != null && (layer == null || layer.visible && motionView.getSelectedTemplate().undoStack.contains(new Pair<>(layer, EditAction.ADD)));
    }

    public void toggleOptions(boolean visible) {
        findViewById(R.id.menu_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- Layers ----

    /** The text dialog for a new text layer; TextChangeListener builds the layer from the model. */
    public void addText() {
        // A fresh model: the dialog builds a new layer from it rather than editing one.
        MediaLayer model = new MediaLayer();
        model.style = new TextStyle();
        // The defaults TextLayerTask gives a new text: font "10", size 0.066, contrasting colour.
        model.style.fontName = "10";
        model.style.fontFamily = "e";
        model.style.textSize = 0.066f;
        // The text colour matches contrastColor, so new text stands out on the current background.
        model.style.setColor(contrastColor() == 0xFFFFFFFF ? "#ffffff" : "#000000");
        new AddTextDialogFragment(resources, model, textChangeListener)
                .show(getSupportFragmentManager(), "add_text");
    }

    /**
     * Edits a layer (the text panel's edit button, a double tap): a text opens in TextEditActivity, whose "txt" replaces
     * the layer's text; any other layer is selected with its panel.
     */
    public static void editEntity(NewStudioActivity activity, Layer layer) {
        // Text layers go to TextEditActivity, which finds the layer through the static
        // FontUtils.selectedLayer.
        if (layer instanceof StyledTextDrawable || layer instanceof TextLayer || layer instanceof app.sticker.TextSticker) {
            FontUtils.selectedLayer = layer;
            activity.setPendingAction(PENDING_RESULT);
            activity.activityLauncher.launch(new Intent(activity, TextEditActivity.class), result -> {
                // Reset from PENDING_RESULT on any result, including a cancel.
                activity.currentMenu = TOOL_MENU;
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // The edited text replaces the text of the same layer captured when the screen
                    // was launched.
                    activity.textChangeListener.onTextAdded(result.getData().getStringExtra("txt"), null, layer);
                }
            });
            return;
        }
        selectLayer(activity, layer);
    }

    public static void selectLayer(NewStudioActivity activity, Layer layer) {
        if (layer == null) {
            return;
        }
        // The canvas selects the layer first; the listener then opens its panel.
        activity.motionView.selectEntity(layer, true);
        activity.selectionListener.toggleEntitySelection(layer);
    }

    /** Opens the text dialog on an existing text layer; TextChangeListener puts the new text in it. */
    public static void editText(NewStudioActivity activity, Layer layer) {
        // No model: setting dataSource before show makes the dialog edit that layer.
        AddTextDialogFragment dialog = new AddTextDialogFragment(activity.resources, null, activity.textChangeListener);
        dialog.dataSource = layer;
        dialog.show(activity.getSupportFragmentManager(), "edit_text");
    }

    /** A font file picked through the font panel's upload button is copied to the fonts folder. */
    public static void handleImportedUri(NewStudioActivity activity, Uri uri) {
        FontRenderAct.copyFontFromUri(activity, uri);
    }

    /** Lets the user pick a picture on the device; it is added as an image layer. */
    public void pickImage() {
        // Recorded while the document picker is open, as the other pickers do.
        setPendingAction(PENDING_RESULT);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        activityLauncher.launch(intent, result -> {
            currentMenu = TOOL_MENU;
            // The result needs an OK code, an intent and a uri; a cancel only resets currentMenu.
            if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                addImageLayer(result.getData().getData());
            }
        });
    }

    /**
     * The image picker for a CropActivity request (96: a new picture for the selected picture layer): the pick is
     * cropped on the design saved under "change_bg", which CropActivity hands back to a new editor.
     */
    public void openPicker(int id) {
        setPendingAction(PENDING_RESULT);
        // Taken when the picker opens, while the selected layer is the one to replace.
        int index = motionView.indexOf(motionView.getSelectedEntity());
        activityLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*"), result -> {
            currentMenu = TOOL_MENU;
            if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                Uri uri = result.getData().getData();
                // Set before saving, so onPause after finish does not overwrite the draft.
                launchingTool = true;
                saveAndCommit();
                StorageUtil.saveObject(getApplicationContext(), studioState, "change_bg");
                startActivity(new Intent(getApplicationContext(), CropActivity.class).setData(uri).putExtra("id", id)
                        .putExtra("id_workspace", "change_bg").putExtra("index", index)
                        .putExtra("mimeType", AppUtils.getImageExtension(getApplicationContext(), uri)));
                finish();
            }
        });
    }

    /** A picture from the device becomes an image layer at a random place, in its own shape. */
    public void addImageLayer(Uri uri) {
        MotionView view = motionView;
        // The picture is decoded at a size that fits the canvas, not at full size.
        Point size = BitmapLoader.fitSize(this, uri, view.getmWidth(), view.getmHeight());
        BitmapLoader.loadUriBitmapAsync(this, size.x, size.y, uri, bitmap -> {
            if (bitmap == null) {
                return;
            }
            app.drawable.Layer model = new app.drawable.Layer();
            // The new layer starts at 40% scale in both directions.
            model.scaleY = model.scaleX = 0.4f;
            view.addEntityAtRandomPosition(new FramedBitmapLayer(model, bitmap, view.getmWidth(), view.getmHeight(), uri, null, null));
            // Runs in the load callback, so the layers list and the draft change only once the
            // layer exists.
            onLayersChanged(this);
        });
    }

    /** Shows or hides the layers list under the layer toggle. */
    public static void refreshSearch(NewStudioActivity activity) {
        // The toggle's selected state decides; its click listener sets it before this runs.
        if (activity.layerToggle.isSelected()) {
            activity.showLayerPanel();
        } else {
            activity.hideLayerPanel();
        }
    }

    public void showLayerPanel() {
        // A new list is built on every call, over the template's undo stack, which is how
        // refreshLayers rebuilds it.
        layerPanel = new LayerFragment(resources, motionView.getSelectedTemplate().undoStack, studioCallback);
        findViewById(R.id.container_layer).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_layer, layerPanel).commitAllowingStateLoss();
    }

    public void hideLayerPanel() {
        if (layerPanel != null) {
            getSupportFragmentManager().beginTransaction().remove(layerPanel).commitAllowingStateLoss();
            layerPanel = null;
        }
        if (layerToggle != null) {
            // The toggle is put back to its unselected look even when no list was open.
            layerToggle.setSelected(false);
            layerToggle.setBackgroundResource(R.drawable.item_search);
        }
        // Hidden in every case, so a stray container does not stay visible.
        findViewById(R.id.container_layer).setVisibility(View.GONE);
    }

    /** Rebuilds the layers list while it is open. */
    public static void refreshLayers(NewStudioActivity activity) {
        if (activity.layerPanel != null) {
            activity.showLayerPanel();
        }
    }

    public static void onLayersChanged(NewStudioActivity activity) {
        // Rebuilds the list only if it is open, then autosaves.
        refreshLayers(activity);
        saveStudio(activity);
    }

    public static void onEntityChanged(NewStudioActivity activity) {
        // Redraws the canvas, then autosaves; the layers list is not rebuilt.
        activity.motionView.invalidate();
        saveStudio(activity);
    }

    /** Shows the selection handles of the newly selected layer. */
    public static void showControls(NewStudioActivity activity) {
        activity.motionView.activateSelection();
        activity.motionView.invalidate();
    }

    /** The image panel's gate for an unpaid user (its gradient tab): the features screen, as the shape panel's gate. */
    public static void showPanel(NewStudioActivity activity) {
        showPremiumDialog(activity);
    }

    public static void prepareRender(NewStudioActivity activity) {
        activity.motionView.prepareBackgroundBitmap();
        activity.motionView.invalidate();
    }

    public static void updateRecentColors(NewStudioActivity activity) {
        saveStudio(activity);
    }

    // ---- Saving and export ----

    /** Autosaves the design as "current_work". */
    public static void saveStudio(NewStudioActivity activity) {
        // Null before onCreate has built the listener; the save is then skipped.
        if (activity.selectionListener != null) {
            activity.selectionListener.onSaveTemplate();
        }
    }

    /** Commits the open edit and stores the design before another screen takes it over. */
    public void saveAndCommit() {
        // The temporary layer is committed first so the saved design includes it.
        motionView.commitTempEntity();
        if (selectionListener != null) {
            selectionListener.onSaveTemplate();
        }
    }

    /** Keeps the frame so it can be put back after an export that left it out. */
    public void prepareExportSource() {
        // Called before an export that leaves the frame out; hideProgress restores it.
        exportSource = new LayerLoader.LayerSnapshot(motionView.getmBorder());
    }

    public void hideProgress() {
        // The export thread calls it on a failure: the views change on the UI thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideProgress);
            return;
        }
        isExporting = false;
        saveLocked = false;
        findViewById(R.id.mprogress).setVisibility(View.GONE);
        findViewById(R.id.number_progress).setVisibility(View.GONE);
        findViewById(R.id.data_progress).setVisibility(View.GONE);
        saveButton.setEnabled(true);
        if (exportSource != null) {
            motionView.setBorder(exportSource);
            exportSource = null;
        }
    }

    /**
     * Result of the export: (share uri, file uri), or null when it failed. The design is stored
     * under the file's key, and the preview screen opens on the image.
     */
    public void onImageSaved(Pair<Uri, Uri> uris) {
        // The export reports from another thread; all of this runs on the UI thread.
        runOnUiThread(() -> {
            hideProgress();
            // A failed export hides the progress and stays in the editor with a message.
            if (uris == null) {
                Toast.makeText(getApplicationContext(), resources.getString(R.string.studio_export_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // This last autosave goes to the saved key, not to the draft that the save drops; the editor,
            // now closing, autosaves nothing more.
            designKey = AppUtils.getRegionPart(uris.second.toString());
            saveAndCommit();
            // Set after the final save, as clearEditor does.
            saveLocked = true;
            // The design keeps its picture (the uri it is shared by) and the name given in the save options.
            String title = StorageUtil.getImageName(getApplicationContext(), resources);
            // Both runnables run in turn on one new thread, off the UI thread.
            new Thread(() -> {
                new StudioIdUriRunnable(this, uris.first).run();
                new StudioUriRunnable(this, title, uris.first).run();
            }).start();
            Intent intent = new Intent(getApplicationContext(), PreviewedActivity.class);
            intent.setData(uris.first);
            intent.putExtra("uri_file", uris.second.toString());
            // The file uri goes into both extras, as the file and as the design id.
            intent.putExtra("id_workspace", uris.second.toString());
            startActivity(intent);
            // The preview and share screens reopen the studio on the saved design.
            finish();
        });
    }

    // ---- Pro gate ----

    /** A locked Pro item: an unpaid user is sent to the features screen. */
    public static void showPremiumDialog(NewStudioActivity activity) {
        // A paid or secret user gets nothing here; the caller's item simply does not open the
        // screen.
        if (!BillingPrefs.isAnyProductPurchased(activity) && !PrefsHelper.isSecret(activity)) {
            // The draft is saved before the features screen covers the editor.
            saveStudio(activity);
            Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
            intent.putExtra("studio", "studio");
            activity.startActivity(intent);
        }
    }

    // ---- Permissions and lifecycle ----

    public static void requestStoragePermission(NewStudioActivity activity) {
        activity.requestStoragePermission();
    }

    /** The storage permission asked for by the font upload was granted: the picker opens. */
    @Override
    public void onPermissionGranted() {
        // The flag is set before the upload picker is opened.
        storageGranted = true;
        editorCallbacks.onUploadRequested();
    }

    /** Leaving the studio: the design is kept as "current_work", then the canvas is freed. */
    public void clearEditor() {
        saveStudio(this);
        // Set after the save, as onImageSaved does.
        saveLocked = true;
        if (motionView != null) {
            motionView.releaseResources();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while exporting or after a tool launch, since those paths have already saved.
        if (!isExporting && !launchingTool) {
            saveStudio(this);
        }
    }

    // ---- Hosts of the panels that have no file of their own ----

    /** Host of EditTextTypeFragment. */
    public static final class TextEditHandler implements EditTextTypeFragment.TextEditCallback {
        public final NewStudioActivity activity;

        public TextEditHandler(NewStudioActivity activity) {
            this.activity = activity;
        }
    }

    /** Host of the layers list and of the canvas overlay panel. */
    public static final class StudioCallback implements LayerFragment.LayerSelectionListener, OverlayFragment.OverlayCallback {
        public final NewStudioActivity activity;

        public StudioCallback(NewStudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLayerSelected(Layer layer) {
            selectLayer(activity, layer);
        }

        /** A row of the layers list was dragged: its layer moves to the new place in the stack. */
        @Override
        public void onLayerMoved(Layer layer, int fromPosition, int toPosition) {
            // The stack holds every add and change; only visible ADD entries other than the plus
            // button are rows of the list.
            Stack<Pair<Layer, EditAction>> stack = activity.motionView.getSelectedTemplate().undoStack;
            ArrayList<Integer> rows = new ArrayList<>();
            for (int i = 0; i < stack.size(); i++) {
                Pair<Layer, EditAction> entry = stack.get(i);
                if (entry.first.visible && entry.second == EditAction.ADD && !(entry.first instanceof PlusButton)) {
                    rows.add(i);
                }
            }
            // A position past the last row is ignored.
            if (fromPosition >= rows.size() || toPosition >= rows.size()) {
                return;
            }
            int step = fromPosition < toPosition ? 1 : -1;
            // Moving one step at a time keeps the other rows in order: rows [0, 2, 3], 0 to 2
            // swaps stack[0] with stack[2], then stack[2] with stack[3].
            for (int i = fromPosition; i != toPosition; i += step) {
                Collections.swap(stack, rows.get(i), rows.get(i + step));
            }
            activity.motionView.invalidate();
            saveStudio(activity);
        }

        private ColorGradient overlay() {
            return activity.motionView.getSelectedTemplate().background;
        }

        @Override
        public void onGradientChanged(Gradient gradient) {
            // Without an overlay on the template, the change is ignored.
            if (overlay() != null) {
                overlay().gradient = gradient;
                activity.motionView.invalidate();
            }
        }

        @Override
        public void onColorChanged(int color) {
            if (overlay() != null) {
                overlay().color = color;
                activity.motionView.invalidate();
            }
        }

        @Override
        public void onBackClicked() {
            // Back closes without saving here; the change stays on the template.
            activity.closeTools();
        }

        @Override
        public void onApplyClicked() {
            // Apply closes the panel and autosaves.
            activity.closeTools();
            saveStudio(activity);
        }

        @Override
        public void onOpacityChanged(int opacity) {
            if (overlay() != null) {
                overlay().alpha = opacity;
                activity.motionView.invalidate();
            }
        }

        @Override
        public void onOverlayCreated(ColorGradient gradient) {
            // The new overlay replaces any earlier one on the template.
            activity.motionView.getSelectedTemplate().background = gradient;
            activity.motionView.invalidate();
        }

        /** The eyedropper: the picked colour comes back through onColorChanged. */
        @Override
        public void openColorPicker() {
            activity.motionView.placeTextEntity(this, null, null);
        }
    }

    /** Host of BackgroundTabsFragment: the canvas background. */
    public static final class BackgroundTabsCallback implements BackgroundTabsFragment.StudioListener {
        public final NewStudioActivity activity;

        public BackgroundTabsCallback(NewStudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPaintChanged(Gradient gradient) {
            // The gradient is kept as pending and the background rebuilt from it at once.
            activity.motionView.getSelectedTemplate().pendingGradient = gradient;
            activity.motionView.buildBackground();
            activity.motionView.invalidate();
        }

        /** A new background is drawn in CreateBgActivity, which reopens the studio on "change_bg". */
        @Override
        public void onCreateBackground() {
            // Same hand-over as openBackgroundTool: the state goes to "change_bg", onPause skips
            // its save, and this editor ends.
            activity.launchingTool = true;
            activity.saveAndCommit();
            StorageUtil.saveObject(activity.getApplicationContext(), activity.studioState, "change_bg");
            Intent intent = new Intent(activity.getApplicationContext(), CreateBgActivity.class);
            intent.putExtra("id_workspace", "change_bg");
            activity.startActivity(intent);
            activity.finish();
        }

        /** A solid colour (from the colour list or the eyedropper) replaces the gradient. */
        @Override
        public void onSelectTab(int color) {
            EditorState template = activity.motionView.getSelectedTemplate();
            // The gradient is cleared so the solid colour takes effect when the background is
            // rebuilt.
            template.pendingGradient = null;
            template.selectedIndex = color;
            activity.motionView.buildBackground();
            activity.motionView.invalidate();
        }

        /** The eyedropper: the picked colour comes back through onSelectTab. */
        @Override
        public void openColorPicker() {
            activity.motionView.placeTextEntity(this, null, null);
        }

        @Override
        public void onBack() {
            activity.closeTools();
        }

        @Override
        public void onReset() {
            // Only the gradient is dropped; the solid colour in selectedIndex stays.
            activity.motionView.getSelectedTemplate().pendingGradient = null;
            activity.motionView.buildBackground();
            activity.motionView.invalidate();
        }

        @Override
        public void onApply() {
            activity.closeTools();
            saveStudio(activity);
        }
    }

    /** Host of LayerPanel: the shape layer tools. */
    public static final class GeometryCallback implements LayerPanel.GeometryEditListener {
        public final NewStudioActivity activity;

        public GeometryCallback(NewStudioActivity activity) {
            this.activity = activity;
        }

        /** A pattern (its drawable id) was picked in the pattern tab: it is loaded as the shape's texture. */
        @Override
        public void onLayerIndexChanged(int position, ShapeLayer layer) {
            // The change is recorded and saved before the texture loads, so the list updates at
            // once.
            activity.motionView.addEntityAction(layer, EditAction.LAYER);
            onLayersChanged(activity);
            // A square 1.2 times the larger canvas side: a 1000 x 800 canvas loads a 1200 x 1200
            // texture.
            int size = (int) (Math.max(activity.motionView.getmWidth(), activity.motionView.getmHeight()) * 1.2f);
            BitmapLoader.loadResourceBitmapAsync(activity, size, size, position, bitmap -> {
                if (bitmap != null) {
                    layer.setBitmap(bitmap);
                    activity.motionView.invalidate();
                }
            });
        }

        @Override
        public void onPremiumRequired() {
            showPremiumDialog(activity);
        }

        @Override
        public void onDeleteLayer(Layer item) {
            // The panel is closed after the layer is gone, since it edited that layer.
            activity.motionView.deleteEntity(item);
            activity.closeTools();
            onLayersChanged(activity);
        }

        /** One step back: the layer goes to the bottom of the stack. */
        @Override
        public void onMoveBackward(Layer item) {
            activity.motionView.bringToFront(item);
            onLayersChanged(activity);
        }

        @Override
        public void onMoveForward(Layer item) {
            activity.motionView.bringEntityToFront(item);
            onLayersChanged(activity);
        }

        @Override
        public void onBack() {
            // The selection is cleared before the panel closes.
            activity.motionView.selectEntity(null, false);
            activity.closeTools();
        }

        @Override
        public void onEditFinished() {
            // The temporary layer is committed before the design is saved.
            activity.motionView.commitTempEntity();
            saveStudio(activity);
        }

        @Override
        public void onMoveTo(Layer item, float x, float y) {
            activity.editorListener.moveElement(item, x, y);
        }

        @Override
        public void onTransform(Layer item, EditAction action) {
            activity.editorListener.applyAnimation(item, action);
        }

        @Override
        public void onEffectChanged(Layer layer, ShadowMode mode) {
            activity.motionView.placeTextEntity(this, layer, mode);
        }

        @Override
        public void onTabSaved(Layer layer, String tabName) {
            // Remembered on the canvas until closeTools clears it.
            activity.motionView.lastEntity = layer;
            activity.motionView.lastTabSelect = tabName;
        }

        @Override
        public void setLoading(boolean loading) {
            if (loading) {
                // The canvas shows its loading view, which is the progress overlay set in
                // onCreate.
                activity.motionView.showLoadingModel();
            } else {
                activity.motionView.hideView();
            }
        }

        @Override
        public void onMoveDrag() {
            activity.motionView.deactivateSelection();
        }
    }

    /** Listener of the tool grid (ToolListFragment / ToolListAdapter). */
    public static final class ToolClickHandler implements ToolListAdapter.OnToolClickListener {
        public final NewStudioActivity activity;

        public ToolClickHandler(NewStudioActivity activity) {
            this.activity = activity;
        }
    }
}
