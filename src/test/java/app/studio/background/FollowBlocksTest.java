package app.studio.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.clickRow;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.shownLayers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.editor.AddTextDialogFragment;
import app.editor2.Cue;
import app.sticker.TextLayer;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** Editing a placed "follow us" block: its text, icons, background and the icon list's rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowBlocksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NewStudioActivity studio;

    @After
    public void closeEditor() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /** Opens a new design, places the first template of the templates tool and selects it as a tap does. */
    private TextLayer placeBlock() {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(R.id.btn_templates).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(studio.currentFragment.getView().findViewById(R.id.rv_follow), 0);
        TextLayer block = (TextLayer) shownLayers(studio).get(0);
        NewStudioActivity.selectLayer(studio, block);
        ShadowLooper.idleMainLooper();
        return block;
    }

    private static app.drawable.TextLayer model(TextLayer block) {
        return (app.drawable.TextLayer) block.model;
    }

    /** The icon codes of the block's cues, in order. */
    private static List<String> icons(TextLayer block) {
        List<String> codes = new ArrayList<>();
        for (Cue cue : model(block).cues) {
            codes.add(cue.text);
        }
        return codes;
    }

    /** The fragment a follow editor shows after its tab at position is selected. */
    private static Fragment selectTab(Fragment editor, int position) {
        ((TabLayout) editor.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
        return shownTab(editor);
    }

    private static Fragment shownTab(Fragment editor) {
        return editor.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** The view of row position of a list, laid out as clickRow lays it out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types text into the text dialog the follow text tab's edit button opens, and confirms it. */
    private void typeText(Fragment textTab, String text) {
        textTab.getView().findViewById(R.id.btn_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag("edit_text");
        dialog.addTextView.setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int swatch(int position) {
        return Color.parseColor(FontUtils.getColors().get(position));
    }

    @Test
    public void textTabRetypesTheCaptionBesideTheIconsAndColoursIt() {
        TextLayer block = placeBlock();
        EditFollowFragment editor = (EditFollowFragment) studio.currentFragment;
        int width = block.getBitmapWidth();
        typeText(shownTab(editor), "follow the studio on every network");
        assertEquals("follow the studio on every network", model(block).caption);
        // the icons beside the caption stay as they were
        assertEquals(Arrays.asList("i", "y", "f"), icons(block));
        assertTrue(block.getBitmapWidth() > width);
        // a colour row paints the caption, not an icon
        TextFollowEditFragment text = (TextFollowEditFragment) shownTab(studio.currentFragment);
        clickRow(text.getView().findViewById(R.id.rv_color), 3);
        assertEquals(swatch(3), model(block).highlightColor);
    }

    @Test
    public void iconTabAddsAPickedIconDeletesOneAndColoursThemAll() {
        TextLayer block = placeBlock();
        IconFollowEditFragment tab = (IconFollowEditFragment) selectTab(studio.currentFragment, 1);
        int width = block.getBitmapWidth();
        RecyclerView current = tab.getView().findViewById(R.id.rv_current_list);
        clickRow(tab.getView().findViewById(R.id.rv_list_icon), 4);
        assertEquals(Arrays.asList("i", "y", "f", "h"), icons(block));
        assertEquals(4, current.getAdapter().getItemCount());
        assertTrue(block.getBitmapWidth() > width);
        row(current, 0).findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("y", "f", "h"), icons(block));
        assertEquals(3, current.getAdapter().getItemCount());
        clickRow(tab.getView().findViewById(R.id.rv_color), 3);
        assertEquals(swatch(3), model(block).textColor);
    }

    @Test
    public void turningTheDeviceWithTheIconTabOpenReopensTheEditorOnItsMenu() {
        placeBlock();
        selectTab(studio.currentFragment, 1);
        studio = EditorDriver.rotate(studio);
        assertNull(studio.currentFragment);
        assertEquals(View.VISIBLE, studio.findViewById(R.id.menu_layout).getVisibility());
    }

    @Test
    public void backgroundTabBoxesTheBlockSizesAndColoursTheBoxAndTurnsItOff() {
        TextLayer block = placeBlock();
        BackgroundFragment tab = (BackgroundFragment) selectTab(studio.currentFragment, 2);
        View root = tab.getView();
        CheckBox box = root.findViewById(R.id.checkbox_bg);
        assertFalse(box.isChecked());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_bg).getVisibility());
        int width = block.getBitmapWidth();
        box.performClick();
        assertNotNull(model(block).background);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_bg).getVisibility());
        clickRow(root.findViewById(R.id.rv_color), 3);
        assertEquals(swatch(3), model(block).background.color);
        EditorDriver.seek(root.findViewById(R.id.seekbar_w), 40);
        EditorDriver.seek(root.findViewById(R.id.seekbar_radius), 20);
        assertEquals(0.40f, model(block).background.inset, 0.001f);
        assertEquals(0.20f, model(block).background.radius, 0.001f);
        // the box's inset widens what the block draws
        assertTrue(block.getBitmapWidth() > width);
        // off drops the box; on again brings back the same box
        box.performClick();
        assertNull(model(block).background);
        box.performClick();
        assertEquals(0.40f, model(block).background.inset, 0.001f);
    }

    @Test
    public void selectingAnotherBlockPointsTheOpenEditorAtIt() {
        TextLayer first = placeBlock();
        studio.currentFragment.getView().findViewById(R.id.btn_onBack).performClick();
        studio.findViewById(R.id.btn_templates).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(studio.currentFragment.getView().findViewById(R.id.rv_follow), 0);
        TextLayer second = (TextLayer) shownLayers(studio).get(1);
        NewStudioActivity.selectLayer(studio, first);
        ShadowLooper.idleMainLooper();
        EditFollowFragment editor = (EditFollowFragment) studio.currentFragment;
        CheckBox box = selectTab(editor, 2).getView().findViewById(R.id.checkbox_bg);
        NewStudioActivity.selectLayer(studio, second);
        ShadowLooper.idleMainLooper();
        assertSame(editor, studio.currentFragment);
        box.performClick();
        assertNotNull(model(second).background);
        assertNull(model(first).background);
    }

    /**
     * The list style (maxLines 1: an icon and a name per row) that a selected block opens as tool 36. No template of
     * the templates tool makes it, so the placed block is switched to it here.
     */
    @Test
    public void iconListAddsRemovesAndEditsItsRows() {
        TextLayer block = placeBlock();
        IconListEditFragment list = openAsIconList(block);
        // the add button copies the first row to the top
        list.getView().findViewById(R.id.btn_add_new).performClick();
        assertEquals(Arrays.asList("i", "i", "y", "f"), icons(block));
        assertEquals(4, list.recycler.getAdapter().getItemCount());
        row(list.recycler, 0).findViewById(R.id.btn_remove_follow).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("i", "y", "f"), icons(block));
        // a row's edit button opens the follow editor on that row: its icon tab changes that row's icon and colour
        row(list.recycler, 1).findViewById(R.id.btn_edit_follow).performClick();
        ShadowLooper.idleMainLooper();
        EditFollowFragment editor = (EditFollowFragment) studio.currentFragment;
        ChangeIconFragment change = (ChangeIconFragment) selectTab(editor, 1);
        clickRow(change.getView().findViewById(R.id.rv_list_icon), 4);
        assertEquals(Arrays.asList("i", "h", "f"), icons(block));
        clickRow(change.getView().findViewById(R.id.rv_color), 3);
        assertEquals(swatch(3), model(block).cues.get(1).iconColor);
        // its text tab names that row
        typeText(selectTab(editor, 0), "karim");
        assertEquals("karim", model(block).cues.get(1).label);
        assertEquals(Arrays.asList("i", "h", "f"), icons(block));
    }

    @Test
    public void anIconListRowTappedTwiceAsItGoesLosesOnlyThatRow() {
        TextLayer block = placeBlock();
        IconListEditFragment list = openAsIconList(block);
        // the second tap lands on the row's remove button while the row is still going
        View remove = row(list.recycler, 0).findViewById(R.id.btn_remove_follow);
        remove.performClick();
        remove.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("y", "f"), icons(block));
    }

    /** The icon list panel that the placed block, switched to the list style, opens when selected again. */
    private IconListEditFragment openAsIconList(TextLayer block) {
        model(block).maxLines = 1;
        block.updateSafely();
        studio.currentFragment.getView().findViewById(R.id.btn_onBack).performClick();
        ShadowLooper.idleMainLooper();
        NewStudioActivity.selectLayer(studio, block);
        ShadowLooper.idleMainLooper();
        return (IconListEditFragment) studio.currentFragment;
    }

    /** The number of pixels the block paints on a blank canvas of the design's size. */
    private int paintedPixels(TextLayer block) {
        Bitmap canvas = Bitmap.createBitmap(studio.motionView.getmWidth(), studio.motionView.getmHeight(), Bitmap.Config.ARGB_8888);
        block.draw(new Canvas(canvas), new Paint());
        int painted = 0;
        for (int y = 0; y < canvas.getHeight(); y += 2) {
            for (int x = 0; x < canvas.getWidth(); x += 2) {
                if (Color.alpha(canvas.getPixel(x, y)) != 0) {
                    painted++;
                }
            }
        }
        return painted;
    }

    @Test
    public void outerShadowTabGlowsTheBlockAndTurnsTheGlowOff() {
        TextLayer block = placeBlock();
        int plain = paintedPixels(block);
        CheckBox box = selectTab(studio.currentFragment, 3).getView().findViewById(R.id.checkbox_gradient);
        box.performClick();
        assertNotNull(model(block).anchor);
        assertTrue(paintedPixels(block) > plain);
        box.performClick();
        assertNull(model(block).anchor);
        assertEquals(plain, paintedPixels(block));
    }
}
