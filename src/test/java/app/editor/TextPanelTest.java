/*
 * Tests the text panel as the editor opens it, on a layer made through the real add-text dialog.
 * addText clicks the add-text button, fills the dialog found by the "add_text" tag, submits it and
 * returns the selected StyledTextDrawable. The openTab helpers resolve a tab title and pass it to
 * EditorDriver.openTab. addText, openTab and firstList are static and package-visible, so
 * TextToolsTest reuses them. Each test opens a new design with "Hello", reads and changes the
 * MediaLayer behind the layer through model(), and closePanel shuts the studio afterwards.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.clickRow;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.seekAway;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.shownLayers;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.snapshot;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** The text panel and its tools, opened as the editor opens it: on a text typed in the add-text dialog. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {
    /**
     * Robolectric's application context, used to open each new design.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private NewStudioActivity studio;
    /**
     * The text layer created by addText; the tests read its model after each action.
     */
    private StyledTextDrawable layer;
    /**
     * The text panel that was current right after the text was added.
     */
    private TextEditFragment panel;

    /** Types text in the editor's add-text dialog (the "T" button) and submits it; returns the selected layer. */
    static StyledTextDrawable addText(NewStudioActivity studio, String text) {
        // The click only commits the dialog fragment; idling the looper lets it attach so the tag
        // lookup below finds it.
        studio.findViewById(R.id.btn_add_text).performClick();
        ShadowLooper.idleMainLooper();
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag("add_text");
        // The text is set directly on the dialog's edit field, not typed key by key.
        dialog.addTextView.setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        // Idling after Done lets the layer be added and selected before the selected entity is
        // read.
        ShadowLooper.idleMainLooper();
        return (StyledTextDrawable) studio.motionView.getSelectedEntity();
    }

    /** Selects the panel's tab titled by titleId and returns the tool it puts in its container. */
    static Fragment openTab(TextEditFragment panel, int titleId) {
        // Resolves the string resource with the panel's own resources, then uses the title
        // overload.
        return openTab(panel, panel.resources.getString(titleId));
    }

    static Fragment openTab(TextEditFragment panel, String title) {
        // The title overload serves tabs opened by their literal text, as TextToolsTest does with
        // "curve".
        return EditorDriver.openTab(panel, panel.tabLayout, title);
    }

    private void openOnNewText() {
        studio = EditorDriver.openNewDesign(context);
        layer = addText(studio, "Hello");
        panel = (TextEditFragment) studio.currentFragment;
    }

    @After
    public void closePanel() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    private MediaLayer model() {
        // The tests take the text layer's model to be a MediaLayer; any other type would fail here
        // with a ClassCastException.
        return (MediaLayer) layer.model;
    }

    @Test
    public void addedTextKeepsItsTextAndOpensTheTextPanelOnIt() {
        openOnNewText();
        assertEquals("Hello", model().text);
        assertNotNull(model().style.fontName);
        // The new design holds only the typed text, so the shown layers are exactly that one
        // layer.
        assertEquals(Arrays.asList(layer), shownLayers(studio));
        // The panel is bound to the same object that was added, not to a copy.
        assertSame(layer, panel.selectedTextElement);
        assertEquals(NewStudioActivity.TOOL_TEXT, studio.currentMenu);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTwoLineTextWhoseSecondLineIsLongerKeepsItsTwoLines() {
        studio = EditorDriver.openNewDesign(context);
        layer = addText(studio, "Hi\nHello there");
        // Native graphics measure real glyph widths; the newline still gives two lines even though
        // the second line is longer.
        assertEquals(2, layer.layout.getLineCount());
    }

    @Test
    public void basicRowStepsTheSizeDuplicatesAndDeletes() {
        openOnNewText();
        TextView label = panel.getView().findViewById(R.id.tv_size);
        // The size label shows an integer step, and each step is 0.008 of text size; for example,
        // step 10 plus one gives 11 × 0.008 = 0.088.
        int step = Integer.parseInt(label.getText().toString());
        panel.getView().findViewById(R.id.btn_plus_size).performClick();
        assertEquals(String.valueOf(step + 1), label.getText().toString());
        assertEquals((step + 1) * 0.008f, model().style.textSize, 1e-6f);
        panel.getView().findViewById(R.id.btn_moins_size).performClick();
        // Minus returns to the first step, so textSize is step × 0.008 again.
        assertEquals(step * 0.008f, model().style.textSize, 1e-6f);
        panel.getView().findViewById(R.id.btn_duplicate).performClick();
        // Duplicating posts its work, so the looper is idled before the layers are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, shownLayers(studio).size());
        // After the duplicate the current panel is read again, and its delete button is used
        // rather than the original panel's.
        TextEditFragment current = (TextEditFragment) studio.currentFragment;
        current.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shownLayers(studio).size());
    }

    @Test
    public void styleTabTogglesBoldUnderlineAndAlignment() {
        openOnNewText();
        Fragment style = openTab(panel, R.string.edit);
        assertTrue(style instanceof TextStyleFragment);
        style.getView().findViewById(R.id.text_btn_format_bold).performClick();
        assertTrue(model().style.bold);
        style.getView().findViewById(R.id.text_btn_format_underline).performClick();
        assertTrue(model().style.underlined);
        style.getView().findViewById(R.id.text_btn_format_align_left).performClick();
        // The left alignment value is read back from the model, so the test only requires that
        // right alignment differs from it.
        int left = model().style.alignment;
        style.getView().findViewById(R.id.text_btn_format_align_right).performClick();
        assertNotEquals(left, model().style.alignment);
    }

    @Test
    public void spacingSkewAndOpacityBarsChangeTheText() {
        openOnNewText();
        // Each pair gives a tab title and the id of its bar; the ids are used as they stand in the
        // layouts, for example spacing with seekbar_skew_x.
        int[][] tools = {{R.string.spacing, R.id.seekbar_skew_x}, {R.string.skew, R.id.seekbar_skew_y},
                {R.string.opacity, R.id.seekbar_opacity}};
        for (int[] tool : tools) {
            Fragment f = openTab(panel, tool[0]);
            // snapshot turns the model into bytes, so any field the bar changes shows up in the
            // compare.
            byte[] before = snapshot(model());
            seekAway((SeekBar) f.getView().findViewById(tool[1]));
            // The failure message is the tab's title, which names the tool whose bar changed
            // nothing.
            assertFalse(panel.resources.getString(tool[0]), Arrays.equals(before, snapshot(model())));
        }
    }

    @Test
    public void shadowSwitchAddsAShadowThatTheBarsChange() {
        openOnNewText();
        Fragment f = openTab(panel, R.string.shadow);
        // Ticking the box creates the transform's shadow after the looper idles.
        f.getView().findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(layer.getTransform().shadow);
        byte[] before = snapshot(model());
        // seekAway moves the bar off its current value, so the blur change must alter the model
        // bytes.
        seekAway((SeekBar) f.getView().findViewById(R.id.seekbar_blur));
        assertFalse(Arrays.equals(before, snapshot(model())));
    }

    @Test
    public void moveArrowStopsWhenItsPressIsCancelled() throws InterruptedException {
        openOnNewText();
        android.view.View left = openTab(panel, R.string.move).getView().findViewById(R.id.move_left);
        float start = model().translateX;
        // The press starts the repeated move; translateX changes on its own, so the loop polls
        // every 10 ms for up to about 2 s until it moves.
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int wait = 0; wait < 200 && model().translateX == start; wait++) {
            Thread.sleep(10);
        }
        // the system takes the gesture over: the press ends with a cancel, not a release
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Read right after the cancel: the arrow has moved the text left, so translateX is below
        // its start.
        float stopped = model().translateX;
        assertTrue(stopped < start);
        Thread.sleep(100);
        // 100 ms after the cancel the position must not have changed, which shows the repeat
        // stopped on ACTION_CANCEL as well as on release.
        assertEquals(stopped, model().translateX, 0f);
    }

    @Test
    public void colourTabPaintsTheTextAndItsPickerOpensTheColourDialog() {
        openOnNewText();
        Fragment tabs = openTab(panel, R.string.color);
        android.view.View colours = tabs.getView().findViewById(R.id.container_fragment);
        // The first fill colour before the pick, used as the baseline.
        String colour = model().style.colorFill.getFirstColor();
        // The palette is a list inside the colour tool's child container; picking row 3 changes
        // the fill colour.
        clickRow(colours.findViewById(R.id.rv_color), 3);
        assertNotEquals(colour, model().style.colorFill.getFirstColor());
        // The add-solid button opens the colour dialog, which must be showing after idling.
        colours.findViewById(R.id.add_color_solid).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fontButtonOpensTheFontPickerOnItsFontList() {
        openOnNewText();
        panel.getView().findViewById(R.id.btn_font).performClick();
        ShadowLooper.idleMainLooper();
        // The font picker is found through its static instance, and it must be the fragment in the
        // activity's container_font.
        assertNotNull(FontPickerFragment.instance);
        assertSame(FontPickerFragment.instance, studio.getSupportFragmentManager().findFragmentById(R.id.container_font));
        // The picker's list has no id known to the test, so the first RecyclerView in its view
        // tree is used.
        androidx.recyclerview.widget.RecyclerView fonts = firstList(FontPickerFragment.instance.getView());
        assertTrue(fonts.getAdapter().getItemCount() > 0);
    }

    /**
     * A depth-first search in child order that returns the first RecyclerView found, the given
     * view included, or null when the tree holds none.
     */
    static androidx.recyclerview.widget.RecyclerView firstList(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
