/*
 * Robolectric tests, drawn with native graphics, for the text panel's tools. Each test opens a new
 * design, adds or places a text layer and opens one tool tab. It then drives the tab with clicks,
 * seek bar moves and the colour dialog, and checks the layer's model fields and its cached bitmap.
 * The studio, layer and panel fields are filled in that order and shared by the helpers; the
 * @After hook closes the studio. Every click idles the main looper before the model is read, so
 * posted updates have landed first.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.clickRow;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.seek;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.drawable.MediaLayer;
import app.editor2.FloatList;
import app.editor2.LayerState;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.adapter.FontAdapter;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * The text panel's tools not covered by TextPanelTest (outline, outer shadow, highlight, tachkil colour,
 * curve, letter and line spacing, background box, opacity, split words; the Aya number tab on a verse),
 * each opened from the panel on a typed text and checked on the layer's style and on what it draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {
    /**
     * The Robolectric application serves as the context for opening the studio and for the billing
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openOnText, or directly by tests that add a glyph text or a verse; closePanel closes
     * it only when set.
     */
    private NewStudioActivity studio;
    private StyledTextDrawable layer;
    private TextEditFragment panel;

    private void openOnNewText() {
        openOnText("Hello");
    }

    /**
     * The order matters: the studio must exist before a text is added, and the panel is read from
     * currentFragment only after addText has made the text panel the current fragment.
     */
    private void openOnText(String text) {
        studio = EditorDriver.openNewDesign(context);
        layer = TextPanelTest.addText(studio, text);
        panel = (TextEditFragment) studio.currentFragment;
    }

    @After
    public void closePanel() {
        // Stays null when a test fails before opening a design, so there is nothing to close.
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /**
     * Casts the layer's model to MediaLayer, whose fields (style, anchor, effects, color, maxSize,
     * segments) the assertions read.
     */
    private MediaLayer model() {
        return (MediaLayer) layer.model;
    }

    /**
     * Copies the cached bitmap into an immutable ARGB_8888 bitmap, so later redraws of the layer
     * cannot change this snapshot before it is compared with sameAs.
     */
    private Bitmap drawn() {
        return layer.cachedBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The premium offer screen was started. */
    private void assertOffered() {
        // Takes the next activity intent the studio started from the shadow's queue; null means
        // nothing was started.
        Intent next = shadowOf(studio).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeaturesKarmousActivity.class.getName(), next.getComponent().getClassName());
    }

    private void click(Fragment tool, int id) {
        tool.getView().findViewById(id).performClick();
        // Runs the work the click posted, so the layer's model and bitmap are up to date before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void outlineCheckboxOutlinesTheTextAndItsBarSetsTheWidth() {
        openOnNewText();
        Fragment outline = TextPanelTest.openTab(panel, R.string.outline);
        assertTrue(outline instanceof OutlineColorFragment2);
        // Snapshot with no outline, compared later to prove the outline changes the drawing and
        // that unchecking restores it exactly.
        Bitmap plain = drawn();
        click(outline, R.id.checkbox_gradient);
        // dark text gets a white outline of the thinnest width
        assertEquals("#FFFFFF", model().style.transform.gradient.getFirstColor());
        assertEquals(0.001f, model().style.transform.weight, 1e-6f);
        // The two checks give a worked mapping: the initial 0.001, and bar progress 9 giving a
        // weight of 0.009.
        seek((SeekBar) outline.getView().findViewById(R.id.size_outline), 9);
        assertEquals(0.009f, model().style.transform.weight, 1e-6f);
        assertFalse(plain.sameAs(layer.cachedBitmap));
        // the swatch opens the colour dialog; a palette colour and Done colour the outline
        click(outline, R.id.hint_color_outline);
        // The colour dialog the swatch click just showed, found as the latest dialog Robolectric
        // recorded.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rv_color), 3);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();
        ShadowLooper.idleMainLooper();
        // Both sides are parsed to ints, so the test does not depend on how the hex string is
        // spelled.
        assertEquals(Color.parseColor(FontUtils.getSolidColors().get(3)), Color.parseColor(model().style.transform.gradient.getFirstColor()));
        click(outline, R.id.checkbox_gradient);
        // Unchecking drops the whole transform instead of keeping a zero-width outline, and the
        // next check shows the drawing then matches the plain snapshot pixel for pixel.
        assertNull(model().style.transform);
        assertTrue(plain.sameAs(layer.cachedBitmap));
    }

    @Test
    public void outlineSwatchShowsThePickedColour() {
        openOnNewText();
        Fragment outline = TextPanelTest.openTab(panel, R.string.outline);
        click(outline, R.id.checkbox_gradient);
        click(outline, R.id.hint_color_outline);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rv_color), 3);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();
        ShadowLooper.idleMainLooper();
        // the panel as the screen draws it: the swatch's middle shows the picked colour
        android.view.View swatch = outline.getView().findViewById(R.id.hint_color_outline);
        // Draws the outline fragment's view into a bitmap of its own size, so the swatch is
        // sampled as the screen would show it.
        Bitmap shot = Bitmap.createBitmap(outline.getView().getWidth(), outline.getView().getHeight(), Bitmap.Config.ARGB_8888);
        outline.getView().draw(new android.graphics.Canvas(shot));
        assertEquals(Color.parseColor(FontUtils.getSolidColors().get(3)), shot.getPixel(swatch.getLeft() + swatch.getWidth() / 2, swatch.getTop() + swatch.getHeight() / 2));
    }

    /** The first and last rows where the drawing is opaque (only its dark pixels: the text's ink, when ink is set). */
    private static int[] opaqueRows(Bitmap drawn, boolean ink) {
        // -1 in either slot means no row matched, for example on a fully transparent bitmap.
        int[] rows = {-1, -1};
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int pixel = drawn.getPixel(x, y);
                // Opaque means alpha above 128; with ink set, the pixel must also have a red
                // channel under 60, which picks the dark text over the white outline.
                if (Color.alpha(pixel) > 128 && (!ink || Color.red(pixel) < 60)) {
                    // Sets the first row only once; the last row is overwritten by every later
                    // match.
                    rows[0] = rows[0] < 0 ? y : rows[0];
                    rows[1] = y;
                }
            }
        }
        return rows;
    }

    @Test
    public void theOutlineReachesAsFarAboveTheTextAsBelowIt() {
        openOnNewText();
        Fragment outline = TextPanelTest.openTab(panel, R.string.outline);
        click(outline, R.id.checkbox_gradient);
        seek((SeekBar) outline.getView().findViewById(R.id.size_outline), 9);
        int[] ink = opaqueRows(drawn(), true);
        int[] all = opaqueRows(drawn(), false);
        // The outline's margin above the ink must equal its margin below within one pixel. For
        // example, ink rows 20..60 inside opaque rows 11..69 give 9 above and 9 below.
        assertEquals(ink[0] - all[0], all[1] - ink[1], 1);
    }

    @Test
    public void outerShadowCheckboxAddsAGlowThatTheBarSizes() {
        openOnNewText();
        Fragment glow = TextPanelTest.openTab(panel, R.string.outer_shadow);
        assertTrue(glow instanceof OuterShadowEditor);
        Bitmap plain = drawn();
        click(glow, R.id.checkbox_gradient);
        // The glow starts at weight 0.045; bar progress 80 gives 0.08, as the next check shows.
        assertEquals(0.045f, model().anchor.weight, 1e-6f);
        assertFalse(plain.sameAs(layer.cachedBitmap));
        seek((SeekBar) glow.getView().findViewById(R.id.size_outline), 80);
        assertEquals(0.08f, model().anchor.weight, 1e-6f);
        click(glow, R.id.checkbox_gradient);
        // Unchecking removes the anchor entirely, and the drawing returns to the plain snapshot.
        assertNull(model().anchor);
        assertTrue(plain.sameAs(layer.cachedBitmap));
    }

    @Test
    public void highlightCheckboxColoursTheBackOfTheTextUntilUnchecked() {
        openOnNewText();
        Fragment highlight = TextPanelTest.openTab(panel, R.string.higlight);
        assertTrue(highlight instanceof HighlightFragment);
        Bitmap plain = drawn();
        click(highlight, R.id.checkbox);
        // The highlight is stored as a LayerState in the model's effects, at the index
        // getOrAddSpanIndex(false) returns; its state holds the colour, defaulting to #DEC17A.
        LayerState span = (LayerState) model().effects.get(layer.getOrAddSpanIndex(false));
        assertEquals(Color.parseColor("#DEC17A"), span.state);
        assertFalse(plain.sameAs(layer.cachedBitmap));
        // the swatch opens the solid colour dialog
        click(highlight, R.id.hint_color);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rv_color), 5);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.parseColor(FontUtils.getSolidColors().get(5)), span.state);
        click(highlight, R.id.checkbox);
        // Unchecking does not remove the span: its state becomes -3, and the drawing matches the
        // plain snapshot again.
        assertEquals(-3, span.state);
        assertTrue(plain.sameAs(layer.cachedBitmap));
    }

    @Test
    public void tachkilTabIsForProUsersAndColoursTheMarks() {
        openOnNewText();
        // unpaid: the tab opens the premium offer, not the tool
        TextPanelTest.openTab(panel, R.string.tachkil);
        assertOffered();
        // TachkilColorFragment.current is static, so staying null shows the tool was never
        // created.
        assertNull(TachkilColorFragment.current);
        // Closed here because the same test opens a second design after granting the products.
        EditorDriver.close(studio);

        // The grant is stored for the context, so the studio opened next sees the user as Pro.
        BillingPrefs.grantAllProducts(context);
        openOnNewText();
        Fragment tachkil = TextPanelTest.openTab(panel, R.string.tachkil);
        assertSame(TachkilColorFragment.current, tachkil);
        click(tachkil, R.id.checkbox);
        // model().color is an Integer: null while the tool is off, red when the checkbox first
        // turns it on.
        assertEquals(Integer.valueOf(0xFFFF0000), model().color);
        RecyclerView colours = tachkil.getView().findViewById(R.id.rv_color);
        clickRow(colours, 2);
        // The expected colour is read from the open fragment's own palette at the clicked row.
        assertEquals(Integer.valueOf(Color.parseColor(TachkilColorFragment.current.colorPalette.get(2))), model().color);
        click(tachkil, R.id.checkbox);
        assertNull(model().color);
    }

    @Test
    public void tachkilTabOpenedAgainKeepsThePickedColour() {
        BillingPrefs.grantAllProducts(context);
        openOnNewText();
        Fragment tachkil = TextPanelTest.openTab(panel, R.string.tachkil);
        click(tachkil, R.id.checkbox);
        clickRow(tachkil.getView().findViewById(R.id.rv_color), 2);
        Integer picked = model().color;
        // Makes sure row 2 differs from the default red, so the test can tell a kept colour from a
        // reset one.
        assertNotEquals(Integer.valueOf(0xFFFF0000), picked);
        // Switching to the colour tab and back makes the tachkil tab load the layer again; the
        // colour must survive that reload.
        TextPanelTest.openTab(panel, R.string.color);
        TextPanelTest.openTab(panel, R.string.tachkil);
        assertEquals(picked, model().color);
    }

    @Test
    public void tachkilOfAGlyphTextColoursItsMarksAndPicksItsParts() {
        BillingPrefs.grantAllProducts(context);
        studio = EditorDriver.openNewDesign(context);
        // A text drawn in a glyph font, as the surah-name tool adds it (QuranTest drives that tool).
        studio.itemListener.onFontSelected(new FontAdapter.FontItem("001 Sura", "i_sura_names"));
        ShadowLooper.idleMainLooper();
        layer = (StyledTextDrawable) EditorDriver.shownLayers(studio).get(0);
        // Selecting the layer as a tap does opens the text panel, which becomes currentFragment.
        NewStudioActivity.selectLayer(studio, layer);
        ShadowLooper.idleMainLooper();
        panel = (TextEditFragment) studio.currentFragment;
        Fragment tachkil = TextPanelTest.openTab(panel, R.string.tachkil);
        // A glyph text gets ColorTachkilFragment instead of the TachkilColorFragment that typed
        // text gets.
        assertSame(ColorTachkilFragment.instance, tachkil);
        RecyclerView parts = tachkil.getView().findViewById(R.id.rv_part_bitmap);
        // One row per model segment; the next check makes sure row 0 exists for the click below.
        assertEquals(model().segments.size(), parts.getAdapter().getItemCount());
        assertTrue(parts.getAdapter().getItemCount() > 0);
        // Records segment 0's flag so the click can be shown to toggle it, whichever value it
        // started with.
        boolean picked = ((FloatList) model().segments.get(0)).flag;
        clickRow(parts, 0);
        assertEquals(!picked, ((FloatList) model().segments.get(0)).flag);
        clickRow(tachkil.getView().findViewById(R.id.rv_color), 2);
        assertEquals(Integer.valueOf(Color.parseColor(ColorTachkilFragment.instance.colorList.get(2))), model().color);
    }

    @Test
    public void lineSpacingBarSkipsZeroAndTheResetButtonsRestoreTheSpacing() {
        // Two lines, so the line spacing bar changes the drawn height.
        openOnText("Hello\nWorld");
        Fragment spacing = TextPanelTest.openTab(panel, R.string.spacing);
        SeekBar lines = spacing.getView().findViewById(R.id.seekbar_skew_y);
        Bitmap before = drawn();
        seek(lines, 30);
        // Bar progress maps straight to maxSize: 30 gives 30.
        assertEquals(30, model().maxSize);
        assertTrue(layer.cachedBitmap.getHeight() > before.getHeight());
        seek(lines, 0);
        // Progress 0 is ignored, so maxSize keeps the last non-zero value.
        assertEquals(30, model().maxSize);
        // Moves the letter spacing bar first, so its reset has something to undo.
        seek((SeekBar) spacing.getView().findViewById(R.id.seekbar_skew_x), 40);
        click(spacing, R.id.btn_reset_skew_x);
        click(spacing, R.id.btn_reset_skew_y);
        assertEquals(0, model().repeatCount);
        // The resets leave letter spacing at 0 and line spacing at 10.
        assertEquals(10, model().maxSize);
    }

    @Test
    public void letterSpacingBarWidensTheDrawnText() {
        openOnNewText();
        Fragment spacing = TextPanelTest.openTab(panel, R.string.spacing);
        int width = drawn().getWidth();
        seek((SeekBar) spacing.getView().findViewById(R.id.seekbar_skew_x), 60);
        // Progress 60 must more than double the drawn width of "Hello".
        assertTrue(layer.cachedBitmap.getWidth() > width * 2);
    }

    /** The darkest red the canvas shows (the text's ink on the white paper). */
    private int ink() {
        // Renders the whole canvas view over white paper, so a faded text shows as a lighter
        // pixel.
        Bitmap shot = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        studio.motionView.draw(new android.graphics.Canvas(shot));
        // Starts at 255 (white); the smallest red channel seen is the darkest pixel.
        int darkest = 255;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                darkest = Math.min(darkest, Color.red(shot.getPixel(x, y)));
            }
        }
        return darkest;
    }

    @Test
    public void opacityBarDrawsTheTextFaintThenInvisible() {
        openOnNewText();
        SeekBar opacity = TextPanelTest.openTab(panel, R.string.opacity).getView().findViewById(R.id.seekbar_opacity);
        // At full opacity, the black text's darkest pixel is within 40 of 0.
        assertEquals(0, ink(), 40);
        // 76 of 255: the black text drawn at 30 % over the (near white) paper
        EditorTest.settle(() -> seek(opacity, 76));
        // 76/255 is about 0.3; blending black at 0.3 over white gives 255 × (1 − 0.298) ≈ 179,
        // checked as 178 ± 15.
        assertEquals(178, ink(), 15);
        EditorTest.settle(() -> seek(opacity, 0));
        // At opacity 0 no pixel is darker than 246, so the text no longer shows.
        assertTrue(ink() > 245);
    }

    @Test
    public void splitWordsLetsTheColourTabColourOnlyThePickedWord() {
        BillingPrefs.grantAllProducts(context);
        openOnText("Hello big world");
        TextPanelTest.openTab(panel, R.string.color);
        // The whole text's fill, recorded to prove that colouring the picked word leaves it
        // unchanged.
        String fill = model().style.colorFill.getFirstColor();
        click(panel, R.id.btn_select_word);
        // After the word button, the panel's edit container holds the word picker; row 1 is "big".
        Fragment split = panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
        clickRow(split.getView().findViewById(R.id.rv), 1);
        // Done goes back to the colour tab, whose palette now colours the picked word only
        click(split, R.id.btn_done);
        Fragment colour = panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
        clickRow(colour.getView().findViewById(R.id.rv_color), 3);
        assertEquals(fill, model().style.colorFill.getFirstColor());
        // The word's colour is a LayerState effect whose x and y are the start and end indexes of
        // the word in the text.
        LayerState word = (LayerState) model().effects.get(0);
        assertEquals("big", model().text.substring(word.x, word.y));
        // The word colour comes from FontUtils.getColors, the palette the colour tab uses, not the
        // solid colours of the dialog.
        assertEquals(Color.parseColor(FontUtils.getColors().get(3)), word.colorIndex);
    }

    @Test
    public void anAyaNumberRowKeepsTheVerseAndPutsThePickedMarkerOnItsNumber() {
        studio = EditorDriver.openNewDesign(context);
        // Adding the first verse also leaves the text panel as currentFragment.
        layer = (StyledTextDrawable) EditorDriver.addFirstVerse(studio);
        panel = (TextEditFragment) studio.currentFragment;
        // The verse text up to its last space, that is, without the trailing number, which the
        // marker replaces.
        String words = model().text.substring(0, model().text.lastIndexOf(' '));
        Fragment markers = TextPanelTest.openTab(panel, R.string.number_aya_shape);
        // the fifth row (free) puts ornate brackets round the ayah number
        clickRow(markers.getView().findViewById(R.id.rv_icone_quran), 4);
        assertEquals(words + " \ufd3f\u0661\ufd3e", model().text);
        // The first effect's text must still equal this fixed string after the marker is applied.
        assertEquals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646", ((LayerState) model().effects.get(0)).text);
    }

    @Test
    public void theAyaIconColoursGradientColoursTheIconNotTheNumber() {
        studio = EditorDriver.openNewDesign(context);
        layer = (StyledTextDrawable) EditorDriver.addFirstVerse(studio);
        panel = (TextEditFragment) studio.currentFragment;
        Fragment markers = TextPanelTest.openTab(panel, R.string.number_aya_shape);
        click(markers, R.id.hint_color_icon);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Each dialog step runs inside settle, so the work it posts finishes before the next step.
        EditorTest.settle(() -> dialog.findViewById(R.id.btn_gradient_data).performClick());
        // The gradient list is reached through the static ColorDialogHelper.gradientPalette, not
        // through the dialog's views.
        EditorTest.settle(() -> clickRow(app.ui.ColorDialogHelper.gradientPalette, 2));
        EditorTest.settle(() -> dialog.findViewById(R.id.btn_choose_dialog).performClick());
        LayerState marker = (LayerState) model().effects.get(0);
        assertEquals(FontUtils.getGradients().get(2).getFirstColor(), marker.gradient.getFirstColor());
        assertEquals(FontUtils.getGradients().get(2).getSecondColor(), marker.gradient.getSecondColor());
        // No secondary gradient is set, so the number keeps its own colour.
        assertNull(marker.secondaryGradient);
    }

    @Test
    public void curveSwitchBendsTheTextAndTheListPicksTheShape() {
        openOnNewText();
        // This tab is opened by its label string, not by a string resource.
        Fragment curve = TextPanelTest.openTab(panel, "curve");
        assertTrue(curve instanceof CurveTextFragment);
        Bitmap straight = drawn();
        click(curve, R.id.switch_curve);
        // Turning the switch on creates padding with type 5 and amount 0.7; row 4 of the list then
        // gives type 1 and 0.51.
        assertEquals(5, model().style.padding.type);
        assertEquals(0.7f, model().style.padding.amount, 1e-6f);
        assertFalse(straight.sameAs(layer.cachedBitmap));
        clickRow(curve.getView().findViewById(R.id.rv_curve_text), 4);
        assertEquals(1, model().style.padding.type);
        assertEquals(0.51f, model().style.padding.amount, 1e-6f);
        click(curve, R.id.btn_increment);
        // The increment button adds 0.01 to the amount.
        assertEquals(0.52f, model().style.padding.amount, 1e-6f);
        click(curve, R.id.switch_curve);
        // Turning the switch off removes the padding, and the drawing matches the straight
        // snapshot exactly.
        assertNull(model().style.padding);
        assertTrue(straight.sameAs(layer.cachedBitmap));
    }

    @Test
    public void curveBarsShowOnlyWhileTheCurveIsOn() {
        openOnNewText();
        Fragment curve = TextPanelTest.openTab(panel, "curve");
        android.view.View bar = curve.getView().findViewById(R.id.seekbar_curve);
        android.view.View width = curve.getView().findViewById(R.id.seekbar_w);
        // with the curve off there is no curve for the bars to set
        assertFalse(bar.isShown() || width.isShown());
        click(curve, R.id.switch_curve);
        assertTrue(bar.isShown() && width.isShown());
    }

    @Test
    public void curveWidthBarLeavesTheBendAndItsBarAsTheyAre() {
        openOnNewText();
        Fragment curve = TextPanelTest.openTab(panel, "curve");
        click(curve, R.id.switch_curve);
        seek((SeekBar) curve.getView().findViewById(R.id.seekbar_w), 30);
        // Width bar progress 30 sets width 0.3 and leaves the amount at 0.7, which the curve bar
        // shows as progress 70.
        assertEquals(0.7f, model().style.padding.amount, 1e-6f);
        assertEquals(70, ((SeekBar) curve.getView().findViewById(R.id.seekbar_curve)).getProgress());
        assertEquals(0.3f, model().style.padding.width, 1e-6f);
    }

    @Test
    public void curvedTextDrawsItsLettersAndNoShapeUnderThem() {
        openOnNewText();
        Fragment curve = TextPanelTest.openTab(panel, "curve");
        int straight = inkedPixels(drawn());
        click(curve, R.id.switch_curve);
        // The curved text may add under half again as many opaque pixels; a filled shape under the
        // letters would add far more.
        assertTrue(inkedPixels(drawn()) < straight * 3 / 2);
        // the arc under the text, bent by the bar
        clickRow(curve.getView().findViewById(R.id.rv_curve_text), 1);
        seek((SeekBar) curve.getView().findViewById(R.id.seekbar_curve), 50);
        assertTrue(inkedPixels(drawn()) < straight * 3 / 2);
    }

    private static int inkedPixels(Bitmap drawn) {
        int count = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Counts pixels with alpha above 128, whatever their colour.
                count += Color.alpha(drawn.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void backgroundCheckboxPutsABoxBehindTheTextAndTheListChangesItsShape() {
        openOnNewText();
        Fragment background = TextPanelTest.openTab(panel, R.string.background);
        assertTrue(background instanceof BackgroundTextFragment);
        Bitmap plain = drawn();
        click(background, R.id.checkbox_bg_text);
        assertNotNull(model().style.border);
        // The first style's type, kept to prove that a later row changes it.
        int first = model().style.border.type;
        // before any bar of the tab is dragged: the box draws around the text and the styles show
        assertTrue(layer.cachedBitmap.getWidth() > plain.getWidth());
        RecyclerView shapes = background.getView().findViewById(R.id.rv_bg_text);
        // More than eight rows are needed, so both the free row 3 and the Pro-only row 9 exist.
        assertTrue(shapes.getAdapter().getItemCount() > 8);
        clickRow(shapes, 3);
        // Clicking row 3 leaves that row showing its preview image.
        assertNotNull(((android.widget.ImageView) shapes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image)).getDrawable());
        // The border type is taken from the studio's style catalog entry at the same index as the
        // clicked row.
        assertEquals(studio.styleCatalog.items.get(3).type, model().style.border.type);
        assertTrue(first != model().style.border.type);
        seek((SeekBar) background.getView().findViewById(R.id.seekbar_opacity), 100);
        // The opacity bar's progress is stored as the border alpha as it is: 100 gives 100.
        assertEquals(100, model().style.border.alpha);
        // past the eighth shape the list is for Pro users: the offer shows and the box stays
        clickRow(shapes, 9);
        assertEquals(studio.styleCatalog.items.get(3).type, model().style.border.type);
        assertOffered();
        click(background, R.id.checkbox_bg_text);
        assertNull(model().style.border);
    }

    @Test
    public void theBarsBackgroundWidensTheLineSpacingOnceAndGivesItBackWhenTurnedOff() {
        // Granted so the bars style can be picked whatever its position in the list.
        BillingPrefs.grantAllProducts(context);
        openOnText("Hello\nWorld");
        Fragment background = TextPanelTest.openTab(panel, R.string.background);
        click(background, R.id.checkbox_bg_text);
        int bars = 0;
        // Finds the row of the style whose type is 61 by scanning the catalog, rather than
        // assuming its position.
        while (studio.styleCatalog.items.get(bars).type != 61) {
            bars++;
        }
        clickRow(background.getView().findViewById(R.id.rv_bg_text), bars);
        // The bars style raises line spacing from 10 to 24.
        assertEquals(24, model().maxSize);
        // opening the tab again loads the layer without widening the spacing again
        TextPanelTest.openTab(panel, R.string.spacing);
        background = TextPanelTest.openTab(panel, R.string.background);
        assertEquals(24, model().maxSize);
        click(background, R.id.checkbox_bg_text);
        // Turning the box off puts line spacing back to 10.
        assertEquals(10, model().maxSize);
    }
}
