/*
 * Drives the editor activity under Robolectric through its menu buttons and checks what each panel
 * it opens changes: the design state, the border settings, the layer order, the drawn bitmaps, or
 * the activity started next. Most tests open a new design with openFromMenu, click rows, boxes or
 * bars in the panel's views, then run the main looper so posted work finishes before comparing
 * state or a byte snapshot with what it was before. The studio field holds the activity the
 * current test opened, and closePanel shuts it after the test. dragRow and touch feed raw motion
 * events to the layer list so its rows can be reordered by dragging.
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
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.shownLayers;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.snapshot;

import java.time.Duration;
import java.util.Arrays;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.drawable.ShapeLayer;
import app.editor2.BorderSettings;
import app.editor2.EditorState;
import app.studio.background.FollowDataFragment;
import ui.border.BorderSetupFragment;
import ui.border.HintBorderFragment;
import ui.border.InnerBorderFragment;
import ui.border.OuterShadowFragment;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** The whole-design panels the editor's menu opens: background, border, border effect, overlay, tool grid, follow blocks, buttons. */
@RunWith(RobolectricTestRunner.class)
public class DesignPanelsTest {
    /**
     * The application context from Robolectric, which EditorDriver uses to open each new design.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The editor the running test opened; it stays null for a test that opens none, so closePanel
     * has nothing to close.
     */
    private NewStudioActivity studio;

    /**
     * Runs after every test, even a failing one, so an editor left open by one test is not carried
     * into the next.
     */
    @After
    public void closePanel() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /** Opens a new design and clicks a button of the editor's menu; returns the panel it opens. */
    private Fragment openFromMenu(int buttonId) {
        // Each call opens a new design and replaces studio, so a test calling this twice loses the
        // first editor.
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(buttonId).performClick();
        // The click posts the panel's fragment transaction, so currentFragment is only set once
        // the main looper has run it.
        ShadowLooper.idleMainLooper();
        return studio.currentFragment;
    }

    /**
     * The selected template is the editor's model of the whole design, which the panel tests read
     * back after each click.
     */
    private EditorState design() {
        return studio.motionView.getSelectedTemplate();
    }

    @Test
    public void backgroundColourRowRepaintsTheCanvas() {
        Fragment panel = openFromMenu(R.id.btn_background);
        assertTrue(panel instanceof BackgroundTabsFragment);
        // The colour row counts as applied if it either moves the selected index or leaves a
        // background set, since the test accepts either change.
        int before = design().selectedIndex;
        clickRow(panel.getView().findViewById(R.id.rv_color), 5);
        assertTrue(before != design().selectedIndex || design().background != null);
    }

    @Test
    public void borderRowSetsTheDesignBorderAndUnborderClearsIt() {
        Fragment panel = openFromMenu(R.id.btn_frame);
        assertTrue(panel instanceof BorderSetupFragment);
        // The border is captured as a byte snapshot so a change to any of its fields shows up in
        // the Arrays.equals check below.
        Object before = snapshot(studio.motionView.getmBorder());
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 0);
        // snapshot returns a byte array here, so the Object taken before is cast back to byte[]
        // for the comparison.
        assertFalse(Arrays.equals((byte[]) before, snapshot(studio.motionView.getmBorder())));
    }

    @Test
    public void borderEffectRowSetsTheEffect() {
        Fragment panel = openFromMenu(R.id.btn_effect);
        assertTrue(panel instanceof BorderEffectFragment);
        // Only the design's layer is snapshotted, since the border effect is expected to change
        // that and nothing else.
        byte[] before = snapshot(design().layer);
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 0);
        assertFalse(Arrays.equals(before, snapshot(design().layer)));
    }

    @Test
    public void lockedBorderEffectSendsAnUnpaidUserToThePaywall() {
        Fragment panel = openFromMenu(R.id.btn_effect);
        byte[] before = snapshot(design().layer);
        // Row 2 is a locked effect: for an unpaid user the click must leave the layer's bytes
        // unchanged and start another activity instead.
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 2);
        assertTrue(Arrays.equals(before, snapshot(design().layer)));
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once per start.
        android.content.Intent paywall = org.robolectric.Shadows.shadowOf(studio).getNextStartedActivity();
        assertEquals(zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity.class.getName(), paywall.getComponent().getClassName());
    }

    @Test
    public void overlayColourRowLaysAColourOverTheDesign() {
        Fragment panel = openFromMenu(R.id.btn_overlay);
        assertTrue(panel instanceof OverlayFragment);
        // The design's background must already exist here, since its colour is read before any row
        // is clicked.
        int before = design().background.color;
        clickRow(panel.getView().findViewById(R.id.rv_color), 5);
        assertNotEquals(before, design().background.color);
    }

    @Test
    public void followBlockRowAddsAFollowTextLayer() {
        Fragment panel = openFromMenu(R.id.btn_templates);
        assertTrue(panel instanceof FollowDataFragment);
        clickRow(panel.getView().findViewById(R.id.rv_follow), 0);
        // A new design has no layers, so exactly one shown layer means the follow block added one
        // and only one.
        assertEquals(1, shownLayers(studio).size());
        assertTrue(shownLayers(studio).get(0) instanceof TextLayer);
    }

    @Test
    public void followBlocksAndButtonsClosedByBackAsTheyOpenLeaveTheEditorOnItsMenu() {
        // Each button gets its own new editor in the loop and closes it at the end, so one
        // button's panel cannot leave state behind for the next.
        for (int button : new int[] {R.id.btn_templates, R.id.btn_add_button}) {
            studio = EditorDriver.openNewDesign(context);
            studio.findViewById(button).performClick();
            // Back is pressed before the looper runs, so the panel's pending open and the back
            // press are handled together, the case the test name describes.
            studio.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertNull(studio.currentFragment);
            // The menu being visible again shows the editor returned to its starting screen rather
            // than to an empty panel container.
            assertEquals(View.VISIBLE, studio.findViewById(R.id.menu_layout).getVisibility());
            EditorDriver.close(studio);
        }
    }

    @Test
    public void toolGridOpensThePickedToolAlsoWhileALayerIsSelected() {
        studio = EditorDriver.openNewDesign(context);
        // Adding text leaves that text layer selected, which the assertion below confirms before
        // the tool grid is opened.
        TextPanelTest.addText(studio, "One");
        assertNotNull(studio.motionView.getSelectedEntity());
        studio.findViewById(R.id.btn_tools).performClick();
        ShadowLooper.idleMainLooper();
        // The tool grid is found by its tag, since it is not reported as currentFragment.
        ToolListFragment grid = (ToolListFragment) studio.getSupportFragmentManager().findFragmentByTag("tools");
        // Row 6 of the grid is the tool expected to open the background panel, as the assertion
        // below checks.
        clickRow(grid.getView().findViewById(R.id.rv), 6);
        assertTrue(studio.currentFragment instanceof BackgroundTabsFragment);
    }

    @Test
    public void toolGridOpenWhenTheDeviceTurnsClosesInsteadOfComingBackEmpty() {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(R.id.btn_tools).performClick();
        ShadowLooper.idleMainLooper();
        // rotate hands back a new activity instance, so studio is reassigned and the old instance
        // is no longer used.
        studio = EditorDriver.rotate(studio);
        // After rotation no fragment is left under the tools tag, so the grid was closed rather
        // than restored without its items.
        assertNull(studio.getSupportFragmentManager().findFragmentByTag("tools"));
        // the editor's menu is there to open it again, with every tool
        studio.findViewById(R.id.btn_tools).performClick();
        ShadowLooper.idleMainLooper();
        ToolListFragment grid = (ToolListFragment) studio.getSupportFragmentManager().findFragmentByTag("tools");
        // The reopened grid must list as many rows as buildToolItems returns, so none were lost
        // across the rotation.
        assertEquals(studio.buildToolItems().size(), ((RecyclerView) grid.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /**
     * One finger on the list at list coordinates: down, held for a long press, moved to toY in steps, up. The
     * looper runs only after the finger is up, so the drag helper's autoscroll cannot keep it busy.
     */
    private static void dragRow(RecyclerView list, float x, float fromY, float toY) {
        // One down time is shared by every event of the gesture, as MotionEvent.obtain expects for
        // a single touch sequence.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, fromY);
        // held for a long press: the list's drag helper picks the row up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        for (int step = 1; step <= 4; step++) {
            // Four moves split the distance evenly; with fromY 50 and toY 170 the finger passes
            // 80, 110, 140 and 170.
            touch(list, down, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 4);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, toY);
        // The looper runs 500 ms after the finger is lifted, so the drop and its reordering of the
        // layers finish before the caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Each event takes the current uptime as its event time, with meta state 0, and is
        // recycled after dispatch since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void layersListOpensFromItsButtonReordersByDragSelectsARowAndClosesOnUndoRedo() {
        studio = EditorDriver.openNewDesign(context);
        View toggle = studio.findViewById(R.id.btn_layers);
        View container = studio.findViewById(R.id.container_layer);
        // an empty design has no list to show
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(toggle.isSelected());
        // With no layers the toggle stays unselected and LayerFragment.instance stays null, so no
        // list was created.
        assertNull(LayerFragment.instance);
        StyledTextDrawable one = TextPanelTest.addText(studio, "One");
        StyledTextDrawable two = TextPanelTest.addText(studio, "Two");
        StyledTextDrawable three = TextPanelTest.addText(studio, "Three");
        toggle.performClick();
        // idleFor runs tasks due within the next 100 ms, which reaches work the list posts with a
        // delay when it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(toggle.isSelected());
        assertEquals(View.VISIBLE, container.getVisibility());
        RecyclerView rows = LayerFragment.instance.recyclerView;
        // Three layers give three rows, all laid out as children of the list.
        assertEquals(3, rows.getChildCount());
        View first = rows.getChildAt(0);
        // the first row dragged a little past the second: the two layers swap places on the canvas
        dragRow(rows, first.getWidth() / 2f, first.getHeight() / 2f, first.getHeight() * 1.7f);
        assertEquals(Arrays.asList(two, one, three), shownLayers(studio));
        // a tapped row selects its layer on the canvas
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertSame(one, studio.motionView.getSelectedEntity());
        // undo and redo close the list, then step back and forth
        studio.findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(LayerFragment.instance);
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList(two, one), shownLayers(studio));
        // The list is reopened before redo so the test can check that redo closes it as well.
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(LayerFragment.instance);
        studio.findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(LayerFragment.instance);
        // Redo brings three back on top of the swapped pair, so the order is two, one, three
        // again.
        assertEquals(Arrays.asList(two, one, three), shownLayers(studio));
    }

    @Test
    public void layersListRowDraggedPastTwoRowsMovesItsLayerThere() {
        studio = EditorDriver.openNewDesign(context);
        StyledTextDrawable one = TextPanelTest.addText(studio, "One");
        StyledTextDrawable two = TextPanelTest.addText(studio, "Two");
        StyledTextDrawable three = TextPanelTest.addText(studio, "Three");
        studio.findViewById(R.id.btn_layers).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = LayerFragment.instance.recyclerView;
        View first = rows.getChildAt(0);
        float x = first.getWidth() / 2f;
        float fromY = first.getHeight() / 2f;
        // toY lies 2.2 row heights below the first row's middle, for example 270 for rows 100
        // high, past the third row's middle at 250, so the row lands last.
        float toY = fromY + first.getHeight() * 2.2f;
        // one quick move takes the first row past the third: the list and the canvas both get two, three, one
        long down = SystemClock.uptimeMillis();
        touch(rows, down, MotionEvent.ACTION_DOWN, x, fromY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        touch(rows, down, MotionEvent.ACTION_MOVE, x, toY);
        touch(rows, down, MotionEvent.ACTION_MOVE, x, toY);
        touch(rows, down, MotionEvent.ACTION_UP, x, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(two, three, one), shownLayers(studio));
        // The adapter's items must follow the same order as the canvas, so the list and the layers
        // stay in step after a longer drag.
        assertEquals(shownLayers(studio), ((app.ui.adapter.LayerAdapter) rows.getAdapter()).items);
    }

    @Test
    public void layersListLeavesOutADeletedLayer() {
        studio = EditorDriver.openNewDesign(context);
        TextPanelTest.addText(studio, "One");
        TextPanelTest.addText(studio, "Two");
        // The delete button of the panel that adding text opened removes the selected layer, here
        // the text Two.
        studio.currentFragment.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        studio.findViewById(R.id.btn_layers).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One row remains, so the deleted layer is not listed.
        assertEquals(1, LayerFragment.instance.recyclerView.getAdapter().getItemCount());
    }

    /** The fragment a tab host shows in its container after its tab at position is selected. */
    private static Fragment selectTab(Fragment host, int position) {
        ((TabLayout) host.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
        // The tab's fragment is swapped into the host's child manager, not the activity's, so it
        // is looked up there.
        return host.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** The button layer that the button template at row makes, with text typed in its dialog. */
    private TextSticker addButton(int row, String text) {
        // The cast holds because the add-button menu button opens an AddButtonFragment.
        AddButtonFragment panel = (AddButtonFragment) openFromMenu(R.id.btn_add_button);
        // The button templates load in the background, so the test waits until the adapter exists
        // before clicking a row.
        EditorDriver.idleUntil(() -> panel.adapter != null);
        clickRow(panel.recyclerView, row);
        // The text dialog is found by the class-name tag it is shown under.
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager()
                .findFragmentByTag(AddTextDialogFragment.class.getName());
        dialog.addTextView.setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
        // A new design holds no other layer, so the first shown layer is the button just made.
        return (TextSticker) shownLayers(studio).get(0);
    }

    @Test
    public void buttonTemplateLoadedInTheBackgroundAddsAButtonLayerWithTheTypedText() {
        // Row 14 is a template whose shape is expected to be one particular drawable, checked
        // below.
        TextSticker button = addButton(14, "/karim");
        assertEquals(1, shownLayers(studio).size());
        assertEquals("/karim", ((ShapeLayer) button.model).label);
        assertEquals(R.drawable.sm_social_icon_5, ((ShapeLayer) button.model).shapeType);
    }

    @Test
    public void aButtonTemplateLandsCentredInItsOwnBox() {
        TextSticker button = addButton(0, "Follow");
        // where the middle of the button's drawing lands on the canvas
        float[] middle = {button.getBitmap().getWidth() / 2f, button.getBitmap().getHeight() / 2f};
        button.matrix.mapPoints(middle);
        // A tolerance of 2 pixels allows for rounding when the button is placed at the canvas
        // centre.
        assertEquals(studio.motionView.getmWidth() / 2f, middle[0], 2);
        assertEquals(studio.motionView.getmHeight() / 2f, middle[1], 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aButtonsShadowMovedRightFillsTheWidthItAdds() {
        TextSticker button = addButton(0, "Follow");
        Fragment shadow = EditorDriver.openTab(studio, R.string.shadow);
        // settle runs each click or seek and lets the work it starts finish before the next step.
        EditorTest.settle(() -> shadow.getView().findViewById(R.id.checkbox).performClick());
        EditorTest.settle(() -> EditorDriver.seek(shadow.getView().findViewById(R.id.seekbar_dx_blur), 60));
        // the button keeps the left edge and its shadow the added width on the right, so no part is cut off
        Bitmap drawn = button.getBitmap();
        // A non-transparent pixel at x 0 shows the button still starts at the left edge once its
        // shadow is moved right.
        assertNotEquals(0, android.graphics.Color.alpha(drawn.getPixel(0, drawn.getHeight() / 2)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientTabPaintsTheCanvasBackgroundAndTheCreateTabOpensTheBackgroundMaker() {
        Fragment panel = openFromMenu(R.id.btn_background);
        GradientColorFragment gradients = (GradientColorFragment) selectTab(panel, 1);
        clickRow(gradients.getView().findViewById(R.id.rv_color), 3);
        // The clicked gradient is kept by reference as the design's pending gradient, so
        // assertSame checks it is the list's own entry.
        assertSame(gradients.colorList.get(3), design().pendingGradient);
        Bitmap canvas = studio.motionView.getmCopyBitmap();
        // Opposite corners differ only if a gradient, not a flat colour, now fills the canvas.
        assertNotEquals(canvas.getPixel(0, 0), canvas.getPixel(canvas.getWidth() - 1, canvas.getHeight() - 1));
        // the radial button turns the canvas gradient radial
        gradients.getView().findViewById(R.id.btn_add_radius_type).performClick();
        // After the radial button the pending gradient's type is expected to be 1.
        assertEquals(1, design().pendingGradient.type);
        // the third tab saves the design and hands it to the background maker
        selectTab(panel, 2);
        Intent maker = shadowOf(studio).getNextStartedActivity();
        assertEquals(CreateBgActivity.class.getName(), maker.getComponent().getClassName());
        // The background maker is told which workspace to edit through the id_workspace extra,
        // expected to be change_bg here.
        assertEquals("change_bg", maker.getStringExtra("id_workspace"));
        // The editor finishes itself once it hands the design on to the background maker.
        assertTrue(studio.isFinishing());
    }

    @Test
    public void backgroundMakerPlusAndMinusButtonsStopAtTheEndsOfTheirBars() {
        Fragment panel = openFromMenu(R.id.btn_background);
        selectTab(panel, 2);
        CreateBgActivity maker = org.robolectric.Robolectric.buildActivity(CreateBgActivity.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        CreateBgFragment tool = (CreateBgFragment) maker.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // the first pattern opens fully opaque and at the smallest scale
        assertEquals(255, tool.opacitySeekBar.getProgress());
        assertEquals(0, tool.scaleSeekBar.getProgress());
        tool.getView().findViewById(R.id.btn_increment_opacity).performClick();
        tool.getView().findViewById(R.id.btn_decrement_size).performClick();
        // Plus at full opacity and minus at the smallest scale leave the values unchanged rather
        // than going past the ends.
        assertEquals(255, maker.background.alpha);
        assertEquals(0f, maker.background.scale, 0f);
        maker.finish();
    }

    @Test
    public void borderEditTabFitsThePresetAndOuterShadowTabSetsTheShadow() {
        Fragment panel = openFromMenu(R.id.btn_frame);
        BorderSettings border = studio.motionView.getmBorder();
        RecyclerView presets = panel.getView().findViewById(R.id.rv_list_border);
        // left-and-right preset (type 9): the edit tab sizes its inner and outer lines
        clickRow(presets, 6);
        assertEquals(9, border.type);
        // For type 9 the edit tab shows HintBorderFragment, whose outer bar stores progress over
        // 100: 30 gives 0.30.
        HintBorderFragment hint = (HintBorderFragment) selectTab(panel, 2);
        EditorDriver.seek(hint.getView().findViewById(R.id.seekbar_outer), 30);
        assertEquals(0.30f, border.outerSize, 0.001f);
        // any other preset gets the inner-border editor
        presets = selectTab(panel, 0).getView().findViewById(R.id.rv_list_border);
        clickRow(presets, 0);
        InnerBorderFragment inner = (InnerBorderFragment) selectTab(panel, 2);
        // seekAway moves the bar to some other value; the test only checks that the stored inner
        // size follows the bar, for example 37 giving 0.37.
        EditorDriver.seekAway(inner.getView().findViewById(R.id.seekbar_inner));
        assertEquals(((SeekBar) inner.getView().findViewById(R.id.seekbar_inner)).getProgress() / 100f, border.innerSize, 0.001f);
        // the outer shadow box turns the shadow on at its default size and off again
        OuterShadowFragment shadow = (OuterShadowFragment) selectTab(panel, 1);
        CheckBox box = shadow.getView().findViewById(R.id.checkbox_gradient);
        box.performClick();
        // Turning the box on sets the shadow to a default size of 0.15; turning it off sets it
        // back to 0.
        assertEquals(0.15f, border.shadowSize, 0.001f);
        box.performClick();
        assertEquals(0f, border.shadowSize, 0f);
    }

    /** The design as the canvas draws it now (without the selection handles). */
    private Bitmap drawn() {
        // The draw is made only for its effect on baseBitmap; the 1 by 1 canvas passed in is not
        // read.
        studio.motionView.draw(new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // The copy is taken so later draws cannot change a bitmap already kept for comparison.
        return studio.motionView.baseBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachBorderPresetDrawsAFrameAndItsEditAndOuterShadowTabsChangeTheDrawing() {
        Fragment panel = openFromMenu(R.id.btn_frame);
        // The frame is removed first, so the plain bitmap is the design with no border to compare
        // each preset against.
        panel.getView().findViewById(R.id.btn_unborder).performClick();
        Bitmap plain = drawn();
        int w = plain.getWidth(), h = plain.getHeight();
        RecyclerView presets = panel.getView().findViewById(R.id.rv_list_border);
        for (int row = 0; row < presets.getAdapter().getItemCount(); row++) {
            clickRow(presets, row);
            Bitmap framed = drawn();
            assertFalse("preset row " + row, framed.sameAs(plain));
            // The centre pixel must match the plain drawing, so each preset draws only near the
            // edges and leaves the middle untouched.
            assertEquals("preset row " + row, plain.getPixel(w / 2, h / 2), framed.getPixel(w / 2, h / 2));
        }
        // the bottom band (type 5): the edit tab's opacity and the outer shadow change what is drawn
        clickRow(presets, 2);
        Bitmap band = drawn();
        InnerBorderFragment edit = (InnerBorderFragment) selectTab(panel, 2);
        EditorDriver.seek(edit.getView().findViewById(R.id.seekbar_opacity), 40);
        Bitmap lighter = drawn();
        // A pixel inside the band must differ after the opacity bar moves, so the edit tab's
        // opacity reaches the drawing.
        assertNotEquals(band.getPixel(w / 2, h - 2), lighter.getPixel(w / 2, h - 2));
        OuterShadowFragment shadow = (OuterShadowFragment) selectTab(panel, 1);
        shadow.getView().findViewById(R.id.checkbox_gradient).performClick();
        // The outer shadow box is checked against the lighter drawing, so its effect is seen on
        // top of the opacity change.
        assertFalse(drawn().sameAs(lighter));
    }

    @Test
    public void borderEffectOpacityShowsForVintageAndUnborderClearsTheEffect() {
        Fragment panel = openFromMenu(R.id.btn_effect);
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 0);
        SeekBar opacity = panel.getView().findViewById(R.id.seekbar_opacity);
        // The first effect row makes the opacity bar visible, as the test name says this row is
        // the vintage effect.
        assertEquals(View.VISIBLE, opacity.getVisibility());
        EditorDriver.seek(opacity, 50);
        // Progress 50 is expected to store an opacity of 128 in the design's layer.
        assertEquals(128, design().layer.opacity);
        panel.getView().findViewById(R.id.btn_unborder).performClick();
        // Unborder leaves the layer's resId at the value -3 this test expects, and the opacity bar
        // is hidden again.
        assertEquals(-3, design().layer.resId);
        assertEquals(View.INVISIBLE, opacity.getVisibility());
    }

    /** The background panel's create tab opens the background maker on the design; returns it once its list is built. */
    private CreateBgActivity openBackgroundMaker() {
        selectTab(openFromMenu(R.id.btn_background), 2);
        CreateBgActivity maker = org.robolectric.Robolectric.buildActivity(CreateBgActivity.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        CreateBgFragment list = (CreateBgFragment) maker.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // The maker's list and canvas tool are made after setup returns, so the helper waits until
        // both exist before handing the maker back.
        EditorDriver.idleUntil(() -> list.recyclerView != null && maker.motionView.getCanvasTool() != null);
        return maker;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackgroundMakersScaleBarResizesTheDiamondPattern() {
        CreateBgActivity maker = openBackgroundMaker();
        CreateBgFragment list = (CreateBgFragment) maker.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // the diamond row (style 15)
        clickRow(list.recyclerView, 23);
        assertEquals(15, maker.background.style);
        // A copy of the canvas at the starting scale is kept, since the live bitmap changes when
        // the scale bar moves.
        Bitmap small = maker.motionView.getBitmapCanvas().copy(Bitmap.Config.ARGB_8888, false);
        EditorDriver.seek(list.scaleSeekBar, 20);
        assertFalse(maker.motionView.getBitmapCanvas().sameAs(small));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMixedDotPatternOnABlackFillDrawsItsLeftDotsInTheDarkenedFill() {
        CreateBgActivity maker = openBackgroundMaker();
        CreateBgFragment list = (CreateBgFragment) maker.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // the mixed-dot row (style 14), then black from the fill swatch's colour dialog
        clickRow(list.recyclerView, 22);
        assertEquals(14, maker.background.style);
        list.fillColorView.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The second swatch of the solid palette is expected to be black, as the parseColor
        // assertion checks after the dialog's choose button.
        EditorTest.settle(() -> clickRow(app.ui.ColorDialogHelper.solidPalette, 1));
        EditorTest.settle(() -> dialog.findViewById(R.id.btn_choose_dialog).performClick());
        assertEquals(android.graphics.Color.BLACK, android.graphics.Color.parseColor(maker.background.background.getFirstColor()));
        // the first dot's centre: twice the dot radius (scale times the longer side) from the corner
        Bitmap canvas = maker.motionView.getBitmapCanvas();
        // The centre is twice the dot radius, the radius being scale times the longer side: scale
        // 0.01 on a 1080 by 1920 canvas gives 2 × 0.01 × 1920 = 38.4, so pixel 38.
        int centre = (int) (2 * maker.background.scale * Math.max(canvas.getWidth(), canvas.getHeight()));
        assertEquals(android.graphics.Color.BLACK, canvas.getPixel(centre, centre));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("deprecation")
    public void theTextPatternGivenOnlySpacesKeepsItsBackground() {
        CreateBgActivity maker = openBackgroundMaker();
        CreateBgFragment list = (CreateBgFragment) maker.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // the text row (style 11), then its add-text row, typed spaces and done
        clickRow(list.recyclerView, 19);
        assertEquals(11, maker.background.style);
        list.addTextLayout.performClick();
        ShadowLooper.idleMainLooper();
        AddTextDialogFragment dialog = AddTextDialogFragment.instance;
        dialog.addTextView.setText("   ");
        // a click that hangs is stopped after half a minute, so the test fails instead of the run hanging
        Thread main = Thread.currentThread();
        // The timer thread is a daemon, so a pending task cannot keep the test JVM alive after the
        // run ends.
        java.util.Timer watchdog = new java.util.Timer(true);
        watchdog.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                main.stop();
            }
        }, 30000);
        try {
            dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        } finally {
            watchdog.cancel();
        }
        // Text made only of spaces is stored as an empty string.
        assertEquals("", maker.background.text);
        Bitmap canvas = maker.motionView.getBitmapCanvas();
        // The centre pixel still shows the fill colour given here, so no text was drawn over the
        // pattern's background.
        assertEquals(android.graphics.Color.parseColor("#23b8a5"), canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }
}
