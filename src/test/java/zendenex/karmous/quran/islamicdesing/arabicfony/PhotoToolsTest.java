/*
 * Exercises the editor's photo tool screens under Robolectric. Each test saves a design through
 * StorageUtil under the key "change_bg" and opens a tool with that key in "id_workspace". It then
 * drives the tool with clicks, dispatched touch events and seek-bar listeners, and after export
 * loads the design the tool wrote back under the same key. Two @Before methods clear static state
 * that would otherwise carry from one test to the next: FileProvider's root cache and the tools'
 * static panel fields. Exported pictures are read from the app's external files directory with
 * ImageIO, so size and pixel checks run on the file as written.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The photo tool screens, each opened on the design saved under "change_bg" as the editor starts them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoToolsTest {
    /**
     * The application context, passed to every helper that saves, loads or writes picture files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the first test's (temporary) storage roots in a static cache: start each test afresh. */
    @org.junit.Before
    public void forgetFileProviderRootsBeforeEachTest() throws Exception {
        forgetFileProviderRoots();
    }

    /**
     * The tool screens keep their panel in a static field that their onDestroy clears; screens that other tests opened
     * were never destroyed (Robolectric keeps them), so their panels are dropped here as the app's onDestroy would.
     */
    @org.junit.Before
    public void dropPanelsOfScreensNeverDestroyed() {
        app.editor.ShapeMaskFragment.instance = null;
        app.editor.BrushToolFragment.instance = null;
        // the image panel's tools, as ScaleFragment.onDestroyView and StrokeEditor.onDestroy let them go
        app.editor.ImageEditFragment.instance = null;
        p5.StrokeEditor.current = null;
    }

    static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's static field "sCache" by reflection. getDeclaredField throws
        // NoSuchFieldException if the field is absent, which would fail every test at setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the field be read whatever its access modifier. get(null) works
        // because it is static, and the map is cleared in place.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Saves a new design under "change_bg" as ScreensOpenTest.toolScreensOpenOnTheSavedDesign does and opens the tool on it. */
    static <T extends Activity> T openTool(Context context, Class<T> tool) {
        // saveAndCommit runs before the state is stored. The key saved here must match the
        // "id_workspace" extra, since handedBack reads the result from that same key.
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.saveAndCommit();
        app.ui.StorageUtil.saveObject(context, studio.studioState, "change_bg");
        Intent intent = new Intent(context, tool).putExtra("id_workspace", "change_bg").putExtra("isForBg", true);
        return ScreensOpenTest.open(tool, intent);
    }

    /** As openTool, with the saved design's colour adjustments changed first. */
    static FilterActivity openFilterOn(Context context, java.util.function.Consumer<app.editor2.ColorAdjustments> change) {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.saveAndCommit();
        // The change runs on the committed design's ColorAdjustments before saving, so the filter
        // screen opens on values that already differ.
        change.accept(studio.studioState.history);
        app.ui.StorageUtil.saveObject(context, studio.studioState, "change_bg");
        Intent intent = new Intent(context, FilterActivity.class).putExtra("id_workspace", "change_bg").putExtra("isForBg", true);
        return ScreensOpenTest.open(FilterActivity.class, intent);
    }

    /** Drags the seek bar of the shown tab of the filter's adjustment panel to value and lets go. */
    private static void dragSeekBar(androidx.fragment.app.Fragment setup, int tab, int value) {
        // Tabs are chosen by index. Idling the main looper lets the tab's fragment transaction
        // finish before its child is looked up in R.id.container, which would otherwise find no
        // fragment.
        com.google.android.material.tabs.TabLayout tabs = setup.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        android.view.View child = setup.getChildFragmentManager().findFragmentById(R.id.container).getView();
        android.widget.SeekBar bar = child.findViewById(R.id.seekbar);
        // setProgress reports onProgressChanged with fromUser false. The stored listener's
        // onStopTrackingTouch is then called to stand for the finger lifting, and the looper is
        // idled so posted work runs.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterTabsEachEditTheirOwnAdjustment() {
        FilterActivity filter = openTool(context, FilterActivity.class);
        app.editor2.ColorAdjustments adjustments = filter.colorAdjustments;
        // A fresh design starts with no adjustments. Tab 0 is left alone, and tabs 1 to 3 must
        // each land in their own field: 5 in blur, 90 in hue, 1 in colorDepth.
        assertFalse(filter.hasAdjustments());
        androidx.fragment.app.Fragment setup = filter.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        dragSeekBar(setup, 1, 5);
        dragSeekBar(setup, 2, 90);
        dragSeekBar(setup, 3, 1);
        assertEquals(5, adjustments.blur);
        assertEquals(90, adjustments.hue);
        assertEquals(1, adjustments.colorDepth);
        assertTrue(filter.hasAdjustments());
    }

    @Test
    public void oneChannelOfGainBalanceOrShiftCountsAsAnAdjustment() {
        // Each call opens a new filter screen on a design with one channel of one group changed,
        // so a single changed channel must be enough to make hasAdjustments true.
        assertTrue(openFilterOn(context, a -> a.rgbGain.red = 3).hasAdjustments());
        assertTrue(openFilterOn(context, a -> a.colorBalance.green = 80).hasAdjustments());
        assertTrue(openFilterOn(context, a -> a.colorShift.blue = 10).hasAdjustments());
    }

    /** The saved design under "change_bg" once the tool has handed it back to a newly started editor. */
    static app.editor2.CutOutState handedBack(Activity tool) {
        // The export may post its work, so the test idles until a started activity is recorded.
        // peek leaves that intent queued for the getNextStartedActivity call that follows.
        QuranTest.idleUntil(() -> shadowOf(tool).peekNextStartedActivity() != null);
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(NewStudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("change_bg", next.getStringExtra("id_workspace"));
        assertTrue(tool.isFinishing());
        // The design is reloaded from storage, so the tool must have rewritten "change_bg" before
        // it started the editor.
        return (app.editor2.CutOutState) app.ui.StorageUtil.loadObject(RuntimeEnvironment.getApplication(), "change_bg");
    }

    /** The screen's own tab strip (its panels hold tab strips under the same id). */
    static com.google.android.material.tabs.TabLayout screenTabs(Activity activity) {
        // Breadth-first walk over the window's view tree that never enters
        // R.id.container_fragment. The panel's fragments reuse R.id.tab_layout, and findViewById
        // would return whichever match comes first in its depth-first order. If the container is
        // absent, panel is null, nothing is skipped, and an empty queue ends in the
        // AssertionError.
        android.view.ViewGroup panel = activity.findViewById(R.id.container_fragment);
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            android.view.View view = queue.poll();
            // continue drops the panel before its children are queued, so none of its descendants
            // is visited.
            if (view == panel) {
                continue;
            }
            if (view.getId() == R.id.tab_layout) {
                return (com.google.android.material.tabs.TabLayout) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no tab strip");
    }

    @Test
    public void aPickedFilterIsAppliedAndTheFilteredPictureSavedIntoTheDesign() {
        FilterActivity filter = openTool(context, FilterActivity.class);
        // Tab 1 of the screen's own strip puts the effects list into container_fragment, from
        // where it is then fetched.
        screenTabs(filter).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment effects = filter.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        androidx.recyclerview.widget.RecyclerView list = effects.getView().findViewById(R.id.rv);
        QuranTest.idleUntil(() -> list.getAdapter() != null);
        // The list is measured and laid out by hand so its holders exist, since
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the filter keys: original, invert, grayscale, noise, sepia, ...
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("sepia", filter.colorAdjustments.filter);
        assertTrue(filter.hasAdjustments());

        filter.findViewById(R.id.btn_export).performClick();
        app.editor2.CutOutState saved = handedBack(filter);
        assertEquals("sepia", saved.history.filter);
        assertNotNull(saved.imageUri);
        // A width above zero shows ImageIO decoded a real picture from the exported file.
        assertTrue(savedPictureSize(context, saved.imageUri).x > 0);
    }

    private static void touch(android.view.View view, int action, float x, float y) {
        // Down time, event time and meta state are 0. Dispatching through dispatchTouchEvent
        // reaches the view's touch handling as a real touch would, and recycle returns the event
        // to the pool.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cutOutErasesByBrushUndoesRedoesAndSavesTheCutIntoTheDesign() {
        CutOutActivity cut = openTool(context, CutOutActivity.class);
        zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView view = cut.cutView;
        assertNotNull(view.imageBitmap);
        touch(view, android.view.MotionEvent.ACTION_DOWN, 100, 100);
        // Five moves of 10 by 5 pixels take the brush from (100,100) to (150,125), where ACTION_UP
        // ends the stroke.
        for (int i = 1; i <= 5; i++) {
            touch(view, android.view.MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 + 5 * i);
        }
        touch(view, android.view.MotionEvent.ACTION_UP, 150, 125);
        // The cut count is read rather than assumed. Undo must then remove exactly one cut and
        // move it into redoCuts.
        int strokes = view.cuts.size();
        assertTrue(strokes > 0);
        assertTrue(view.undoButton.isEnabled());

        cut.findViewById(R.id.btn_undo).performClick();
        assertEquals(strokes - 1, view.cuts.size());
        assertEquals(1, view.redoCuts.size());
        assertTrue(view.redoButton.isEnabled());
        // Redo puts that cut back, leaving redoCuts empty and the redo button disabled.
        cut.findViewById(R.id.btn_redo).performClick();
        assertEquals(strokes, view.cuts.size());
        assertEquals(0, view.redoCuts.size());
        assertFalse(view.redoButton.isEnabled());

        cut.findViewById(R.id.btn_export).performClick();
        app.editor2.CutOutState saved = handedBack(cut);
        assertFalse(saved.layers.isEmpty());
        assertNotNull(saved.imageUri);
    }
    /** A 400 x 300 picture added through the editor's image button and selected, which opens the image panel. */
    static app.sticker.FramedBitmapLayer addPicture(NewStudioActivity studio) throws Exception {
        app.sticker.FramedBitmapLayer picture = EditorTest.addImage(studio, pictureFile(studio, 400, 300));
        shadowOf(studio).getNextStartedActivity(); // the picker, off the list of started screens
        NewStudioActivity.editEntity(studio, picture);
        // Idling lets the image panel's fragment commit, so callers can open its tabs at once.
        ShadowLooper.idleMainLooper();
        return picture;
    }

    /**
     * NATIVE graphics make bitmaps hold real pixels, which the alpha check on the saved file
     * needs.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cutOutOfAPictureLayerKeepsTheErasedPartsTransparent() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        addPicture(studio);
        // the image panel's round tab: cut out
        EditorDriver.openTab(studio, R.string.round).getView().findViewById(R.id.btn_cut_image).performClick();
        CutOutActivity cut = ScreensOpenTest.open(CutOutActivity.class, shadowOf(studio).getNextStartedActivity());
        // The cut view's bitmap appears only after loading, so the stroke waits for it.
        QuranTest.idleUntil(() -> cut.cutView.imageBitmap != null);
        // A horizontal stroke across the full width at mid height, so the erased band crosses the
        // picture whatever scale it is drawn at.
        DrawingToolsTest.stroke(cut.cutView, 0, cut.cutView.getHeight() / 2f, cut.cutView.getWidth(), cut.cutView.getHeight() / 2f);
        cut.findViewById(R.id.btn_export).performClick();
        // The first item of the handed-back design is read as a PhotoItem, and the picture under
        // its uriAlt is loaded.
        app.ui.LayerLoader.PhotoItem item = (app.ui.LayerLoader.PhotoItem) handedBack(cut).items.get(0);
        java.awt.image.BufferedImage saved = savedPicture(context, item.uriAlt);
        // the (opaque) picture has a see-through stroke where the brush erased it
        boolean erased = false;
        // getRGB yields packed ARGB ints. pixel >>> 24 is the alpha byte in 0..255, so any pixel
        // with alpha 0 marks the erase, while the source picture is fully opaque.
        for (int pixel : saved.getRGB(0, 0, saved.getWidth(), saved.getHeight(), null, 0, saved.getWidth())) {
            erased |= pixel >>> 24 == 0;
        }
        assertTrue(erased);
    }

    @Test
    public void cropOfAPictureLayerShowsTheCroppedPartAndKeepsItUnderAStroke() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        addPicture(studio);
        // the image panel's round tab: edit (crop), at the square ratio
        EditorDriver.openTab(studio, R.string.round).getView().findViewById(R.id.btn_edit_image).performClick();
        CropActivity crop = ScreensOpenTest.open(CropActivity.class, shadowOf(studio).getNextStartedActivity());
        QuranTest.idleUntil(() -> crop.cropView.bitmap != null);
        // Row 1 of the aspect list is clicked before export.
        EditorDriver.clickRow(crop.findViewById(R.id.rv_aspect), 1);
        crop.findViewById(R.id.btn_export).performClick();
        // The crop screen starts a new editor. The test opens it and waits for R.id.mprogress to
        // go GONE before reading its layers.
        QuranTest.idleUntil(() -> shadowOf(crop).peekNextStartedActivity() != null);
        NewStudioActivity edited = ScreensOpenTest.open(NewStudioActivity.class, shadowOf(crop).getNextStartedActivity());
        QuranTest.idleUntil(() -> edited.findViewById(R.id.mprogress).getVisibility() == android.view.View.GONE);
        app.sticker.FramedBitmapLayer picture = null;
        // Keeps the last shown layer with a non-null frame. If there is none, picture stays null
        // and assertNotNull fails.
        for (app.sticker.Layer layer : EditorDriver.shownLayers(edited)) {
            picture = layer.model.frame != null ? (app.sticker.FramedBitmapLayer) layer : picture;
        }
        // the cropped picture (its middle square) is shown
        assertNotNull(picture);
        // Equal sides show the square crop was applied to the 400 x 300 source.
        assertEquals(picture.sourceBitmap.getWidth(), picture.sourceBitmap.getHeight());
        // a stroke (the stroke tab's switch) draws around the cropped picture
        NewStudioActivity.editEntity(edited, picture);
        ShadowLooper.idleMainLooper();
        EditorTest.settle(() -> EditorDriver.openTab(edited, R.string.stroke).getView().findViewById(R.id.checkbox_gradient).performClick());
        assertNotNull(picture.renderedBitmap);
        // With the stroke switched on, the rendered bitmap must be wider than the source, since
        // the stroke draws around the picture's edges.
        assertTrue(picture.renderedBitmap.getWidth() > picture.sourceBitmap.getWidth());
    }

    @Test
    public void changePictureOpensThePickerAndCropsThePickIntoTheLayer() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        addPicture(studio);
        // the image panel's round tab: change
        EditorDriver.openTab(studio, R.string.round).getView().findViewById(R.id.btn_change_image).performClick();
        // startActivityForResult is recorded in both the for-result list and the plain list. The
        // picker is taken from both, so the crop screen's intent is the next plain one.
        Intent picker = shadowOf(studio).getNextStartedActivityForResult().intent;
        shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A 200 x 100 file comes back as the pick, and the editor then starts the crop screen with
        // "id" 96.
        shadowOf(studio).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pictureFile(context, 200, 100)));
        Intent started = shadowOf(studio).getNextStartedActivity();
        assertEquals(96, started.getIntExtra("id", 0));
        CropActivity crop = ScreensOpenTest.open(CropActivity.class, started);
        QuranTest.idleUntil(() -> crop.cropView.bitmap != null);
        crop.findViewById(R.id.btn_export).performClick();
        app.ui.LayerLoader.PhotoItem item = (app.ui.LayerLoader.PhotoItem) handedBack(crop).items.get(0);
        // Exporting without moving the crop box must keep the pick's full 200 x 100 size in the
        // file under uriText.
        assertEquals(new android.graphics.Point(200, 100), savedPictureSize(context, item.uriText));
    }

    /** The size of the picture a tool saved (it hands out a content uri). */
    static android.graphics.Point savedPictureSize(Context context, String uri) {
        java.awt.image.BufferedImage image = savedPicture(context, uri);
        return new android.graphics.Point(image.getWidth(), image.getHeight());
    }

    /** The picture a tool saved, as the file holds it. */
    static java.awt.image.BufferedImage savedPicture(Context context, String uri) {
        // SaveBitmapTask2 writes <external files>/<app_name>/<name> and shares it through the FileProvider
        java.io.File file = new java.io.File(new java.io.File(context.getExternalFilesDir(null),
                context.getString(R.string.app_name)), android.net.Uri.parse(uri).getLastPathSegment());
        // ImageIO.read returns null when no reader handles the file. An IOException becomes an
        // AssertionError so callers need no throws clause.
        try {
            return javax.imageio.ImageIO.read(file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture file as a photo layer's source. */
    static android.net.Uri pictureFile(Context context, int width, int height) throws java.io.IOException {
        // Filled with 0xFF2E7D32: alpha byte FF makes every pixel opaque, and green byte 0x7D is
        // what the mask test looks for.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        // The name carries the size, so calls with the same size reuse and overwrite one cache
        // file.
        java.io.File file = new java.io.File(context.getCacheDir(), "photo-" + width + "x" + height + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    @Test
    public void cropRatioButtonsSetTheCropRatio() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.saveAndCommit();
        app.ui.StorageUtil.saveObject(context, studio.studioState, "change_bg");
        // as EditorActionListener.showCropEditor starts it for a photo layer
        Intent intent = new Intent(context, CropActivity.class).putExtra("id_workspace", "change_bg").putExtra("id", 24)
                .putExtra("mimeType", "png").putExtra("index", 0).setData(pictureFile(context, 800, 600));
        CropActivity crop = ScreensOpenTest.open(CropActivity.class, intent);
        QuranTest.idleUntil(() -> crop.cropView.bitmap != null);
        androidx.recyclerview.widget.RecyclerView ratios = crop.findViewById(R.id.rv_aspect);
        ratios.measure(0, 0);
        // 2000 pixels of width give holders for positions 0, 2 and 6.
        ratios.layout(0, 0, 2000, 200);

        ratios.findViewHolderForAdapterPosition(2).itemView.performClick(); // 4:5
        assertTrue(crop.cropView.cropOverlayView.fixedAspectRatio);
        android.graphics.Rect rect = crop.cropView.getCropRect();
        // 4:5 is 0.8. Tolerances allow for whole-pixel rounding: on the 800 x 600 picture, 3:1
        // gives 800 by about 266.7, and 800/267 is about 2.996.
        assertEquals(0.8, rect.width() / (double) rect.height(), 0.02);
        // The status text must show the same width x height as the crop rect.
        assertEquals(rect.width() + "x" + rect.height(), crop.statusDimension.getText().toString());

        ratios.findViewHolderForAdapterPosition(6).itemView.performClick(); // 3:1
        rect = crop.cropView.getCropRect();
        assertEquals(3.0, rect.width() / (double) rect.height(), 0.05);

        ratios.findViewHolderForAdapterPosition(0).itemView.performClick(); // free
        // Free releases the fixed ratio.
        assertFalse(crop.cropView.cropOverlayView.fixedAspectRatio);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void presetCanvasSizesComeFromTheOneTable() {
        // CutOutActivity's own copy gave 1640x624 for 20, 1200x675 for 13 and 1080x1920 for 7 and 18
        CutOutActivity cut = openTool(context, CutOutActivity.class);
        // Setting workspace.cursor to each type must make getTemplateSize match
        // AppUtils.getPresetSize, so both sizes come from one table.
        for (int type : new int[] {3, 7, 13, 18, 20}) {
            android.util.Pair<Integer, Integer> preset = app.ui.AppUtils.getPresetSize(type);
            cut.workspace.cursor = type;
            assertEquals(new android.graphics.Point(preset.first, preset.second), CutOutActivity.getTemplateSize(cut));
        }
        assertEquals(new android.util.Pair<>(1702, 630), app.ui.AppUtils.getPresetSize(20));
        // the filter screen exports a type-20 design at the table's size
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.saveAndCommit();
        // Type 20 with a null selection is stored, and the filter export must come out at the
        // table's 1702 x 630.
        studio.studioState.cursor = 20;
        studio.studioState.selection = null;
        app.ui.StorageUtil.saveObject(context, studio.studioState, "change_bg");
        FilterActivity filter = ScreensOpenTest.open(FilterActivity.class,
                new Intent(context, FilterActivity.class).putExtra("id_workspace", "change_bg").putExtra("isForBg", true));
        filter.findViewById(R.id.btn_export).performClick();
        assertEquals(new android.graphics.Point(1702, 630), savedPictureSize(context, handedBack(filter).imageUri));
    }

    @Test
    public void mosaicBlurPaintsTheChosenEffectWithUndoRedoAndSavesIt() {
        MosaicBlurAct mosaic = openTool(context, MosaicBlurAct.class);
        zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView view = mosaic.drawingView;
        // The drawing bitmap loads after the screen opens, and touches before it exist would have
        // nothing to paint on.
        QuranTest.idleUntil(() -> view.drawingBitmap != null);
        screenTabs(mosaic).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Tab 1 of the screen's own strip switches the brush effect to MOSAIC.
        assertEquals(zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView.EffectType.MOSAIC, view.effect);
        touch(view, android.view.MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, android.view.MotionEvent.ACTION_MOVE, 120, 90);
        touch(view, android.view.MotionEvent.ACTION_UP, 120, 90);
        // One down, move, up gesture must make exactly one path. Undo moves it to redoPaths and
        // redo brings it back.
        assertEquals(1, view.paths.size());
        mosaic.findViewById(R.id.btn_undo).performClick();
        assertEquals(0, view.paths.size());
        assertEquals(1, view.redoPaths.size());
        mosaic.findViewById(R.id.btn_redo).performClick();
        assertEquals(1, view.paths.size());

        mosaic.findViewById(R.id.btn_export).performClick();
        app.editor2.CutOutState saved = handedBack(mosaic);
        assertEquals(-2, saved.selectedIndex);
        assertTrue(saved.pendingGradient == null);
        assertTrue(savedPictureSize(context, saved.imageUri).x > 0);
    }

    @Test
    public void shapeMaskPutsThePictureInTheMaskAndSavesIt() {
        ShapeMaskActivity mask = openTool(context, ShapeMaskActivity.class);
        // The mask entity appears after loading. Exporting with no edits must still write a
        // picture into the design.
        QuranTest.idleUntil(() -> mask.motionView.getShapeMaskEntity() != null);
        mask.findViewById(R.id.btn_export).performClick();
        app.editor2.CutOutState saved = handedBack(mask);
        assertEquals(-2, saved.selectedIndex);
        assertTrue(savedPictureSize(context, saved.imageUri).x > 0);
    }

    /**
     * Fixed screen qualifiers keep view sizes, and so the saved picture's layout, the same on
     * every run; NATIVE gives real pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void shapeMaskOnASharedPictureSavesThePictureInsideTheMask() throws Exception {
        // the editor as CropActivity opens it on a picture shared into the app (request 97)
        NewStudioActivity studio = ScreensOpenTest.open(NewStudioActivity.class, new Intent(context, NewStudioActivity.class)
                .putExtra("img", new app.editor2.Dimensions(1200, 900, pictureFile(context, 1200, 900).toString())));
        // Waits until the editor's template holds the shared picture before starting the mask
        // tool.
        QuranTest.idleUntil(() -> studio.motionView.getSelectedTemplate().pendingImage != null);
        // showTool with TOOL_MASK makes the editor start the mask screen, which is opened from the
        // recorded intent.
        studio.showTool(NewStudioActivity.TOOL_MASK);
        ShapeMaskActivity mask = ScreensOpenTest.open(ShapeMaskActivity.class, shadowOf(studio).getNextStartedActivity());
        QuranTest.idleUntil(() -> mask.motionView.getShapeMaskEntity() != null && mask.motionView.getSelectedTemplate().pendingImage != null);
        mask.findViewById(R.id.btn_export).performClick();
        java.awt.image.BufferedImage saved = savedPicture(context, handedBack(mask).imageUri);
        // the mask's shape, placed at the centre, lets the green picture through; its dark fill covers the corner
        assertEquals(0x7D, (saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2) >> 8) & 0xFF, 8);
        assertTrue(((saved.getRGB(saved.getWidth() - 2, saved.getHeight() - 2) >> 8) & 0xFF) < 0x60);
    }
}
