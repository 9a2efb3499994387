/*
 * Drives the editor's image and shape panels under Robolectric. Each test opens a new design and
 * adds one layer: a picture through the image button's document picker, or a shape from the shape
 * picker. It then selects that layer with NewStudioActivity.editEntity, as a tap does, and clicks
 * panel buttons, selects tabs or moves seek bars. Checks read the layer's model (mirror flags,
 * byte snapshots), the editor's shown layers and their order, the current fragment, and the
 * activities started. The main looper is idled after each click so posted transactions and redraws
 * run first, and closePanel shuts the editor each test opened.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.clickRow;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.seekAway;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.shownLayers;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.snapshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.ShapeLayer;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** The image panel (ScaleFragment) and the shape panel (LayerPanel), opened on their layers as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
public class ImageShapePanelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by addPicture or addShape; it stays null if a test fails before either runs.
     */
    private NewStudioActivity studio;

    @After
    public void closePanel() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /** Picks a picture through the editor's image button and selects the layer it becomes, as a tap does. */
    private Layer addPicture() throws IOException {
        studio = EditorDriver.openNewDesign(context);
        File file = new File(context.getCacheDir(), "picked.png");
        // A 60 by 40 bitmap filled with one opaque colour, saved as a PNG in the cache folder to
        // be the file the picker returns.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        studio.findViewById(R.id.btn_add_image).performClick();
        ShadowLooper.idleMainLooper();
        // The image button starts the document picker for a result; that intent is answered below
        // with the file's URI.
        Intent started = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.getAction());
        shadowOf(studio).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picture is decoded on the loader's own thread, which hands it back to the main thread.
        long deadline = System.currentTimeMillis() + 20000;
        // Loops until the layer appears or 20 seconds pass, idling the main looper on each pass so
        // the decoded picture's hand-off runs; on timeout the list stays empty and get(0) below
        // throws.
        while (shownLayers(studio).isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.onSpinWait();
        }
        Layer image = shownLayers(studio).get(0);
        // Selecting the layer opens its panel; idling commits that panel as currentFragment.
        NewStudioActivity.editEntity(studio, image);
        ShadowLooper.idleMainLooper();
        return image;
    }

    /** Adds the first shape of the shape picker and selects it, as a tap does. */
    private Layer addShape() {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(R.id.btn_add_shape).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 of the shape picker's list adds the first shape; with no other layer present, it
        // becomes shown layer 0.
        clickRow(((ShapesFragment) studio.currentFragment).getView().findViewById(R.id.rv_images), 0);
        Layer shape = shownLayers(studio).get(0);
        NewStudioActivity.editEntity(studio, shape);
        ShadowLooper.idleMainLooper();
        return shape;
    }

    /** Selects the open panel's tab titled by titleId; returns the tool it shows. */
    private Fragment openTab(int titleId) {
        return EditorDriver.openTab(studio, titleId);
    }

    /** Each bar tool changes the selected layer. */
    private void barsChange(Layer layer, int[][] tools) {
        // Each tool is a pair {tab title id, seek bar id}: the tab is opened, then the bar inside
        // the fragment it shows is moved with seekAway.
        for (int[] tool : tools) {
            Fragment f = openTab(tool[0]);
            // The model is serialised before the bar moves; any byte that differs afterwards
            // counts as a change.
            byte[] before = snapshot(layer.model);
            seekAway((SeekBar) f.getView().findViewById(tool[1]));
            // The tab's title is the failure message, so a tool that changed nothing is named.
            assertFalse(studio.resources.getString(tool[0]), Arrays.equals(before, snapshot(layer.model)));
        }
    }

    @Test
    public void pictureOpensTheImagePanelWhoseRowFlipsAndDeletes() throws IOException {
        Layer image = addPicture();
        assertTrue(image instanceof FramedBitmapLayer);
        assertTrue(studio.currentFragment instanceof ScaleFragment);
        // Reads the flag first, so the check holds whichever way the picture starts out.
        boolean mirrored = image.model.mirrorX;
        studio.currentFragment.getView().findViewById(R.id.btn_flip_horizantal).performClick();
        assertNotEquals(mirrored, image.model.mirrorX);
        studio.currentFragment.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Delete removes the only layer, leaving nothing shown.
        assertTrue(shownLayers(studio).isEmpty());
    }

    @Test
    public void imageToolsChangeThePicture() throws IOException {
        Layer image = addPicture();
        barsChange(image, new int[][]{{R.string.opacity, R.id.seekbar_opacity}, {R.string.skew, R.id.seekbar_skew_x}});
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void everyImageTabLeavesTheCanvasInSightOnAPhone() throws IOException {
        addPicture();
        TabLayout tabs = studio.currentFragment.getView().findViewById(R.id.tab_layout);
        android.view.View screen = studio.getWindow().getDecorView();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String title = String.valueOf(tabs.getTabAt(i).getText());
            // brush opens its own screen, gradient the features screen for an unpaid user
            if (title.equals(studio.resources.getString(R.string.brush)) || title.equals(studio.resources.getString(R.string.gradient))) {
                continue;
            }
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            // Measures and lays out the decor view at its current size, so the canvas height
            // reflects the tab just selected.
            screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(screen.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(screen.getHeight(), android.view.View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            // The canvas must keep more than half the screen's height on every tab; for example,
            // on a screen 891 px high, 891 / 2 is 445, so at least 446 px.
            assertTrue(title, studio.motionView.getHeight() > screen.getHeight() / 2);
        }
    }

    @Test
    public void shapeOpensTheShapePanelWhoseRowDeletes() {
        Layer shape = addShape();
        assertTrue(shape instanceof ShapeLayer);
        assertTrue(studio.currentFragment instanceof LayerPanel);
        studio.currentFragment.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownLayers(studio).isEmpty());
    }

    @Test
    public void shapeToolsChangeTheShape() {
        Layer shape = addShape();
        barsChange(shape, new int[][]{{R.string.opacity, R.id.seekbar_opacity}, {R.string.skew, R.id.seekbar_skew_y}});
    }

    @Test
    public void anotherShapePickedInTheLayersListTakesTheOpenShapePanel() {
        Layer first = addShape();
        // Closing the tools lets the shape button open the picker again for the second shape.
        studio.closeTools();
        studio.findViewById(R.id.btn_add_shape).performClick();
        ShadowLooper.idleMainLooper();
        // Row 1 adds a different shape, drawn above the first, so it is shown layer 1.
        clickRow(((ShapesFragment) studio.currentFragment).getView().findViewById(R.id.rv_images), 1);
        Layer second = shownLayers(studio).get(1);
        NewStudioActivity.editEntity(studio, second);
        ShadowLooper.idleMainLooper();
        studio.findViewById(R.id.btn_layers).performClick();
        ShadowLooper.idleMainLooper();
        // the list's rows go in drawing order: the first shape is row 0
        clickRow(LayerFragment.instance.recyclerView, 0);
        LayerPanel panel = (LayerPanel) studio.currentFragment;
        // The panel now targets the first shape, so the flip below must change only that shape.
        assertSame(first, panel.target);
        panel.getView().findViewById(R.id.btn_flip_verical).performClick();
        assertTrue(first.model.mirrorY);
        assertFalse(second.model.mirrorY);
    }

    @Test
    public void shapePanelLeftOnTheOuterShadowTabReopensOnIt() {
        Layer shape = addShape();
        // Leaving the panel on the outer shadow tab must make the next editEntity on the same
        // shape reopen on that tab.
        assertTrue(openTab(R.string.outer_shadow) instanceof OuterShadowEditor);
        studio.currentFragment.getView().findViewById(R.id.btn_onBack).performClick();
        ShadowLooper.idleMainLooper();
        NewStudioActivity.editEntity(studio, shape);
        ShadowLooper.idleMainLooper();
        LayerPanel panel = (LayerPanel) studio.currentFragment;
        assertTrue(panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text) instanceof OuterShadowEditor);
        TabLayout tabs = panel.getView().findViewById(R.id.tab_layout);
        assertEquals(studio.resources.getString(R.string.outer_shadow), String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
    }

    @Test
    public void pictureLeftOnTheBrushOrUnpaidGradientTabStartsNoScreenWhenTappedAgain() throws IOException {
        Layer image = addPicture();
        for (int tab : new int[]{R.string.brush, R.string.gradient}) {
            openTab(tab);
            // the brush screen, or the features screen for an unpaid user
            assertNotNull(shadowOf(studio).getNextStartedActivity());
            // Cleared so the null check below sees only what reopening the panel starts.
            shadowOf(studio).clearNextStartedActivities();
            studio.currentFragment.getView().findViewById(R.id.btn_onBack).performClick();
            ShadowLooper.idleMainLooper();
            // Reopening the panel with the brush or gradient tab last selected must not start that
            // screen again.
            NewStudioActivity.editEntity(studio, image);
            ShadowLooper.idleMainLooper();
            assertTrue(studio.currentFragment instanceof ScaleFragment);
            assertNull(studio.resources.getString(tab), shadowOf(studio).getNextStartedActivity());
        }
    }

    @Test
    public void imageLayerTabDuplicatesAndReordersThePicture() throws IOException {
        Layer image = addPicture();
        Layer text = zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest.addText(studio, "Salam");
        // The picture was added first, so it comes before the text; the list follows drawing
        // order.
        assertEquals(Arrays.asList(image, text), shownLayers(studio));
        NewStudioActivity.editEntity(studio, image);
        ShadowLooper.idleMainLooper();
        Fragment row = openTab(R.string.layer);
        // Moving to front puts the picture last, above the text; moving to back then restores the
        // first order.
        row.getView().findViewById(R.id.btn_move_to_front).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(text, image), shownLayers(studio));
        row.getView().findViewById(R.id.btn_move_to_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(image, text), shownLayers(studio));
        // one copy of the picture, beside it
        zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest.settle(() -> row.getView().findViewById(R.id.btn_duplicate).performClick());
        assertEquals(3, shownLayers(studio).size());
        // The copy is appended after the text, at index 2.
        Layer copy = shownLayers(studio).get(2);
        assertTrue(copy instanceof FramedBitmapLayer);
        // The centres must differ by more than 1, so the copy is not laid exactly over the
        // original.
        assertNotEquals(image.getCenterX(), copy.getCenterX(), 1f);
    }

    @Test
    public void redoFlipsTheShapeUpsideDownAgain() {
        Layer shape = addShape();
        // The flip changes the model at once, with no looper idle, whereas undo and redo below
        // need one.
        studio.currentFragment.getView().findViewById(R.id.btn_flip_verical).performClick();
        assertTrue(shape.model.mirrorY);
        studio.findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shape.model.mirrorY);
        studio.findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shape.model.mirrorY);
    }
}
