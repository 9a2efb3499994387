/*
 * Exercises the Quran features end to end under Robolectric: the editor's verse panel adding a
 * verse layer, the Quran text and surah-name searches, the surah-name tool, and the text selection
 * and text edit screens. Each test drives real views with setText and performClick, then pumps the
 * main looper so posted work runs. Where the code under test works on its own threads, the test
 * joins searchThread or polls with idleUntil. Picker screens are started for a result, and their
 * result is handed back to the editor with receiveResult. In SearchQuranActivity items,
 * surahNumber and ayahIndex are zero-based, while SearchSurahNameAct items number surahs from 1.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.drawable.MediaLayer;
import app.editor.OptionsFragment;
import app.editor2.DrawnItem;
import app.sticker.Layer;
import app.util.FontUtils;

/** Adding a verse, the Quran and surah searches, selecting and editing a verse's text. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {
    /**
     * Application context used to build intents and read the bundled assets.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs posted main-thread work until the condition holds (work from the code's own threads included). */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        // The deadline is 90 seconds in nanoseconds. nanoTime is monotonic, so a change to the
        // wall clock cannot shorten or stretch the wait.
        long end = System.nanoTime() + 90_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Runs main-thread work posted so far, then yields so the code's background threads
            // can make progress and post more.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // One last idle runs whatever the final background step posted. The test then fails with
        // "timed out" instead of hanging forever.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the verse panel as the editor's Quran tool does, adds Al-Fatiha 1, returns the new canvas layer. */
    static Layer addFirstVerse(NewStudioActivity studio) {
        // Every added layer pushes a Pair onto undoStack whose first element is the Layer, so the
        // stack size counts additions.
        java.util.Stack<?> layers = studio.motionView.getSelectedTemplate().undoStack;
        int before = layers.size();
        NewStudioActivity.openTool(studio, null, NewStudioActivity.TOOL_QURAN);
        ShadowLooper.idleMainLooper();
        // The panel exposes itself through a static field, so it must be read after the looper has
        // run the fragment's creation.
        OptionsFragment panel = OptionsFragment.instance;
        assertNotNull(panel);
        // The ayah spinners are filled asynchronously. Clicking export before they have items
        // would leave nothing selected to add.
        idleUntil(() -> panel.toAyahSpinner.getAdapter() != null && panel.toAyahSpinner.getAdapter().getCount() > 0);
        // With the default spinner positions this adds the first ayah of the first surah.
        panel.getView().findViewById(R.id.btn_export).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, layers.size());
        // The entry at index before is the one the export just pushed.
        Layer layer = (Layer) ((android.util.Pair<?, ?>) layers.get(before)).first;
        // The new layer must be the selected entity, which the edit test relies on to get the text
        // panel.
        assertTrue(layer == studio.motionView.selectedEntity);
        return layer;
    }

    @Test
    public void addingAVersePutsItsTextLayerOnTheCanvas() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        Layer layer = addFirstVerse(studio);
        String text = ((MediaLayer) layer.model).text;
        // The text is passed as the message, so a failure shows what was actually added.
        assertTrue(text, text.startsWith("بِسْمِ"));
    }

    private SearchQuranActivity search(String query) {
        return search(new Intent(context, SearchQuranActivity.class), query);
    }

    /**
     * Takes an intent so that a search the editor started for a result can be reopened with that
     * same intent.
     */
    private static SearchQuranActivity search(Intent intent, String query) {
        SearchQuranActivity activity = ScreensOpenTest.open(SearchQuranActivity.class, intent);
        ((EditText) activity.findViewById(R.id.edt_search_quran)).setText(query);
        activity.findViewById(R.id.btn_search).performClick();
        try {
            // Joining searchThread guarantees the background search has finished. The following
            // idle then runs the UI updates it posted.
            activity.searchThread.join();
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The cast is unchecked because the adapter's items list is not typed as DrawnItem here.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<DrawnItem> items(SearchQuranActivity activity) {
        return activity.resultAdapter.items;
    }

    @Test
    public void quranTextSearchListsEveryMatchAndReturnsThePickedAyah() {
        SearchQuranActivity activity = search("الحمد لله رب");
        ArrayList<DrawnItem> found = items(activity);
        assertTrue(found.size() >= 1);
        DrawnItem first = found.get(0);
        // Zero-based: surah 0 is the first surah, and ayahIndex 1 is its second ayah.
        assertEquals(0, first.surahNumber);
        assertEquals(1, first.ayahIndex);
        // Every match carries a non-empty highlight range within its text.
        assertTrue(first.highlightStart >= 0 && first.highlightEnd > first.highlightStart);
        // The count label must show exactly the number of listed matches.
        assertEquals("الآيـــات : (" + found.size() + ")", ((android.widget.TextView) activity.findViewById(R.id.tv_count_aya)).getText().toString());
        // Picking a result finishes the screen with RESULT_OK and the serialized item under
        // "item".
        activity.resultListener.onResultSelected(first);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(first.text, ((DrawnItem) shadowOf(activity).getResultIntent().getSerializableExtra("item")).text);
    }

    @Test
    public void surahNameQueriesListTheSurahOrOneAyah() {
        // one word: the whole surah (Al-Fatiha has 7 ayahs), with or without "ال"
        assertEquals(7, items(search("الفاتحة")).size());
        // The same name without the article still gives all 7 ayahs.
        assertEquals(7, items(search("فاتحة")).size());
        // two words: name and ayah number
        ArrayList<DrawnItem> one = items(search("البقرة 255"));
        assertEquals(1, one.size());
        assertEquals(1, one.get(0).surahNumber);
        assertEquals(254, one.get(0).ayahIndex);
        // three words: "آل عمران 5" reads the third word as the ayah
        ArrayList<DrawnItem> imran = items(search("آل عمران 5"));
        assertEquals(1, imran.size());
        assertEquals(2, imran.get(0).surahNumber);
        assertEquals(4, imran.get(0).ayahIndex);
    }

    /**
     * This screen filters as the text changes and has no search button, so idling the looper after
     * setText is enough.
     */
    private static SearchSurahNameAct surahSearch(Context context, String query) {
        SearchSurahNameAct activity = ScreensOpenTest.open(SearchSurahNameAct.class, new Intent(context, SearchSurahNameAct.class));
        ((EditText) activity.findViewById(R.id.edt_search_quran)).setText(query);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void surahNameSearchFindsByNumberAndNameAndIgnoresNumbersOutside1To114() {
        SearchSurahNameAct byNumber = surahSearch(context, "114");
        assertEquals(1, byNumber.resultAdapter.items.size());
        DrawnItem last = (DrawnItem) byNumber.resultAdapter.items.get(0);
        // Here numbering starts at 1: "114" gives surahNumber 114, whose name is suraNames[113].
        assertEquals(114, last.surahNumber);
        assertEquals(byNumber.suraNames[113], last.surahName);
        byNumber.onItemPicked.onResultSelected(last);
        assertEquals(Activity.RESULT_OK, shadowOf(byNumber).getResultCode());
        assertEquals(114, ((DrawnItem) shadowOf(byNumber).getResultIntent().getSerializableExtra("item")).surahNumber);

        // Numbers outside 1..114, such as 115 or a negative value, list nothing.
        assertEquals(0, surahSearch(context, "115").resultAdapter.items.size());
        assertEquals(0, surahSearch(context, "-3").resultAdapter.items.size());

        SearchSurahNameAct byName = surahSearch(context, "البقرة");
        assertEquals(1, byName.resultAdapter.items.size());
        // A name search yields the one-based number, so the second surah is 2.
        assertEquals(2, ((DrawnItem) byName.resultAdapter.items.get(0)).surahNumber);
    }

    @Test
    public void aSurahPickedByTheSurahNameToolBecomesItsNameGlyphOnTheCanvas() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        // The surah-name tool starts SearchSurahNameAct for a result. The started intent is reused
        // so the result matches that request.
        NewStudioActivity.openTool(studio, null, NewStudioActivity.TOOL_SURAH_NAME);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(studio).getNextStartedActivityForResult();
        SearchSurahNameAct picker = ScreensOpenTest.open(SearchSurahNameAct.class, started.intent);
        ((EditText) picker.findViewById(R.id.edt_search_quran)).setText("7");
        ShadowLooper.idleMainLooper();
        picker.onItemPicked.onResultSelected((DrawnItem) picker.resultAdapter.items.get(0));
        // settle lets the editor finish all work triggered by the returned surah before the layers
        // are read.
        EditorTest.settle(() -> shadowOf(studio).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        java.util.List<Layer> layers = EditorTest.layers(studio.motionView);
        // The new glyph layer is the last one in the list.
        MediaLayer model = (MediaLayer) layers.get(layers.size() - 1).model;
        // Surah 7 becomes its number padded to three digits plus " Sura", drawn in the
        // i_sura_names font.
        assertEquals("007 Sura", model.text);
        assertEquals("i_sura_names", model.style.fontName);
    }

    @Test
    public void selectTextStoresTheSelectedRangeOnTheVerseLayer() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        Layer layer = addFirstVerse(studio);
        MediaLayer model = (MediaLayer) layer.model;
        int effects = model.effects.size();
        // SelectTextActivity edits the layer stored in this static field, so it must be set before
        // the screen opens.
        FontUtils.selectedLayer = layer;
        SelectTextActivity select = ScreensOpenTest.open(SelectTextActivity.class, new Intent(context, SelectTextActivity.class));
        // Selects characters 0 to 5 of the verse text.
        select.textView.selectRange(0, 5);
        select.findViewById(R.id.add_text_done_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Confirming appends one effect, a LayerState whose x and y hold the range start and end,
        // compared exactly with delta 0.
        assertEquals(effects + 1, model.effects.size());
        app.editor2.LayerState range = (app.editor2.LayerState) model.effects.get(effects);
        assertEquals(0, range.x, 0);
        assertEquals(5, range.y, 0);
    }

    @Test
    public void textEditReturnsTheEditedTextWithAyahNumbersAsHafsGlyphs() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        Layer verse = addFirstVerse(studio);
        // the text panel's edit button opens the verse in TextEditActivity
        studio.currentFragment.getView().findViewById(R.id.btn_edit).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(studio).getNextStartedActivityForResult();
        TextEditActivity edit = ScreensOpenTest.open(TextEditActivity.class, started.intent);
        ((EditText) edit.findViewById(R.id.edit_text_view)).setText("  قل هو الله أحد 1  ");
        edit.findViewById(R.id.add_text_done_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // a verse in the Hafs font: the ayah number 1 becomes the ayah-end glyph U+FC00
        String text = "قل هو الله أحد " + (char) 0xFC00;
        assertEquals(text, shadowOf(edit).getResultIntent().getStringExtra("txt"));
        // The edit screen closes itself after returning the text.
        assertTrue(edit.isFinishing());
        // Handing the result back to the editor rewrites the selected verse layer's text.
        shadowOf(studio).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(text, ((MediaLayer) verse.model).text);
    }

    @Test
    public void aVerseFoundByTheSearchIsAddedFromTheVersePanel() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        NewStudioActivity.openTool(studio, null, NewStudioActivity.TOOL_QURAN);
        ShadowLooper.idleMainLooper();
        OptionsFragment panel = OptionsFragment.instance;
        idleUntil(() -> panel.toAyahSpinner.getAdapter() != null && panel.toAyahSpinner.getAdapter().getCount() > 0);
        // The panel's search button starts SearchQuranActivity for a result.
        panel.getView().findViewById(R.id.btn_search).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(studio).getNextStartedActivityForResult();
        assertEquals(SearchQuranActivity.class.getName(), started.intent.getComponent().getClassName());

        SearchQuranActivity found = search(started.intent, "البقرة 255");
        found.resultListener.onResultSelected(items(found).get(0));
        shadowOf(studio).receiveResult(started.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        // The pick is applied to the spinners asynchronously: surah position 1 and from-ayah 254,
        // that is, Al-Baqara 255.
        idleUntil(() -> panel.surahSpinner.getSelectedItemPosition() == 1 && panel.fromAyahSpinner.getSelectedItemPosition() == 254);
        // The to-ayah equals the from-ayah, so exactly one verse is added.
        assertEquals(254, panel.toAyahSpinner.getSelectedItemPosition());

        java.util.Stack<?> layers = studio.motionView.getSelectedTemplate().undoStack;
        int before = layers.size();
        panel.getView().findViewById(R.id.btn_export).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, layers.size());
        Layer verse = (Layer) ((android.util.Pair<?, ?>) layers.get(before)).first;
        // The asset file numbers surahs and ayahs from 1, so the ayah found as (1, 254) is stored
        // under "2|255|".
        assertTrue(((MediaLayer) verse.model).text.startsWith(ayah("2|255|")));
    }

    /** The text of the ayah whose line starts with prefix ("sura|aya|"), as the bundled Quran text holds it. */
    private String ayah(String prefix) {
        // The asset is read explicitly as UTF-8 so the Arabic text decodes the same on any default
        // charset.
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                context.getAssets().open("quran/quran-simple.txt"), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The trailing "|" in the prefix stops "2|25|" from matching the line for 2|255.
                if (line.startsWith(prefix)) {
                    return line.substring(prefix.length());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // A prefix that no line has fails the test and names the prefix.
        throw new AssertionError(prefix);
    }
}
