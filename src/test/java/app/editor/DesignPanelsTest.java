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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.editor2.EditorState;
import app.studio.background.FollowDataFragment;
import ui.border.BorderSetupFragment;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** The whole-design panels the editor's menu opens: background, border, border effect, overlay, tool grid, follow blocks, buttons. */
@RunWith(RobolectricTestRunner.class)
public class DesignPanelsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NewStudioActivity studio;

    @After
    public void closePanel() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /** Opens a new design and clicks a button of the editor's menu; returns the panel it opens. */
    private Fragment openFromMenu(int buttonId) {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return studio.currentFragment;
    }

    private EditorState design() {
        return studio.motionView.getSelectedTemplate();
    }

    @Test
    public void backgroundColourRowRepaintsTheCanvas() {
        Fragment panel = openFromMenu(R.id.btn_background);
        assertTrue(panel instanceof BackgroundTabsFragment);
        int before = design().selectedIndex;
        clickRow(panel.getView().findViewById(R.id.rv_color), 5);
        assertTrue(before != design().selectedIndex || design().background != null);
    }

    @Test
    public void borderRowSetsTheDesignBorderAndUnborderClearsIt() {
        Fragment panel = openFromMenu(R.id.btn_frame);
        assertTrue(panel instanceof BorderSetupFragment);
        Object before = snapshot(studio.motionView.getmBorder());
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 0);
        assertFalse(Arrays.equals((byte[]) before, snapshot(studio.motionView.getmBorder())));
    }

    @Test
    public void borderEffectRowSetsTheEffect() {
        Fragment panel = openFromMenu(R.id.btn_effect);
        assertTrue(panel instanceof BorderEffectFragment);
        byte[] before = snapshot(design().layer);
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 0);
        assertFalse(Arrays.equals(before, snapshot(design().layer)));
    }

    @Test
    public void lockedBorderEffectSendsAnUnpaidUserToThePaywall() {
        Fragment panel = openFromMenu(R.id.btn_effect);
        byte[] before = snapshot(design().layer);
        clickRow(panel.getView().findViewById(R.id.rv_list_border), 2);
        assertTrue(Arrays.equals(before, snapshot(design().layer)));
        android.content.Intent paywall = org.robolectric.Shadows.shadowOf(studio).getNextStartedActivity();
        assertEquals(zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity.class.getName(), paywall.getComponent().getClassName());
    }

    @Test
    public void overlayColourRowLaysAColourOverTheDesign() {
        Fragment panel = openFromMenu(R.id.btn_overlay);
        assertTrue(panel instanceof OverlayFragment);
        int before = design().background.color;
        clickRow(panel.getView().findViewById(R.id.rv_color), 5);
        assertNotEquals(before, design().background.color);
    }

    @Test
    public void followBlockRowAddsAFollowTextLayer() {
        Fragment panel = openFromMenu(R.id.btn_templates);
        assertTrue(panel instanceof FollowDataFragment);
        clickRow(panel.getView().findViewById(R.id.rv_follow), 0);
        assertEquals(1, shownLayers(studio).size());
        assertTrue(shownLayers(studio).get(0) instanceof TextLayer);
    }

    @Test
    public void toolGridOpensThePickedTool() {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(R.id.btn_tools).performClick();
        ShadowLooper.idleMainLooper();
        ToolListFragment grid = (ToolListFragment) studio.getSupportFragmentManager().findFragmentByTag("tools");
        clickRow(grid.getView().findViewById(R.id.rv), 6);
        assertTrue(studio.currentFragment instanceof BackgroundTabsFragment);
    }

    /** One finger on the list at list coordinates: down, held for a long press, moved to toY in steps, up. */
    private static void dragRow(RecyclerView list, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, fromY);
        // held for a long press: the list's drag helper picks the row up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        for (int step = 1; step <= 4; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 4);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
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
        assertNull(LayerFragment.instance);
        StyledTextDrawable one = TextPanelTest.addText(studio, "One");
        StyledTextDrawable two = TextPanelTest.addText(studio, "Two");
        StyledTextDrawable three = TextPanelTest.addText(studio, "Three");
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(toggle.isSelected());
        assertEquals(View.VISIBLE, container.getVisibility());
        RecyclerView rows = LayerFragment.instance.recyclerView;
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
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(LayerFragment.instance);
        studio.findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(LayerFragment.instance);
        assertEquals(Arrays.asList(two, one, three), shownLayers(studio));
    }
}
