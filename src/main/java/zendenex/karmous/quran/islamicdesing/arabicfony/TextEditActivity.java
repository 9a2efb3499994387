/*
 * Lets the user edit the text of the layer held in the static FontUtils.selectedLayer, using a
 * horizontal row of fixed character strings that are inserted at the cursor. The edited text goes
 * back to the caller as the "txt" extra with RESULT_OK. In onCreate the layer is matched against
 * three layer types, and its text and typeface are copied into the EditText. For a
 * StyledTextDrawable whose model has a frameIndex above zero, stripMarks first removes the marks
 * that the Done handler added around verse numbers. On Done, short numeric words are rewritten in
 * a font-dependent form, and one LayerState per number is inserted at the front of the model's
 * effects list with that number's character range, so stripMarks and the Done handler must stay
 * mirror images of each other. The static isActive flag is true from onCreate until onDestroy, and
 * onDestroy clears FontUtils.selectedLayer.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.ui.adapter.CharTachkilAdapter;
import base.BaseActivity;
import app.editor2.Gradient;
import app.editor2.LayerState;
import app.drawable.ShapeLayer;
import app.drawable.MediaLayer;
import app.handlers.RelativeInsetsListener;
import app.handlers.TextEditSelectionTask;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.PrefsHelper;
import app.util.FontUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

// Text editor screen with a row of Arabic diacritics that are inserted at the cursor.
public class TextEditActivity extends BaseActivity {

    // ─── State ────────────────────────────────────────────────────────────────

    public static boolean isActive;

    /**
     * Text put into the editor at start; it stays empty unless one of the layer blocks in onCreate
     * supplies text.
     */
    public String currentText = "";
    /**
     * Set in onCreate from the runtime type of FontUtils.selectedLayer; a null field means the
     * layer is not of that type, and each later use is guarded by a null check or only runs once
     * that check has passed.
     */
    public StyledTextDrawable quranItem;
    public TextSticker plainItem;
    public TextLayer calligraphyItem;

    public EditText editText;
    /**
     * Holds the text removed by the clear button so the undo button can put it back; it is written
     * only when the cleared text was not empty.
     */
    public String savedText;
    public RecyclerView tachkilList;
    public ImageButton undoButton;
    /**
     * Connects the character row to the editor; onDestroy sets it to null together with the
     * adapter.
     */
    public CharTachkilAdapter.OnCharClickListener insertListener =
            new CharTachkilAdapter.OnCharClickListener() {
                // Inserts the tapped string at the selection start and leaves any selected range
                // in place, so with the cursor between "b" and "c" in "abc" the string lands
                // there.
                @Override
                public final void onCharSelected(String value) {
                    editText.getText().insert(editText.getSelectionStart(), value);
                }
            };

    // Removes the verse-number decorations added on save so the text can be edited again.
    public final String stripMarks(String str) {
        // Only the branches below append to this builder; when the font name matches none of their
        // lists (or is null while startIndex is 0), nothing is appended and an empty string is
        // returned.
        StringBuilder resultBuilder = new StringBuilder();
        String fontName = null;

        // The font name is taken from the first effects entry only when that entry's startIndex is
        // 0, because the save path overwrites the name in entries with a non-zero kind; those are
        // recognised by startIndex instead. The caller runs this only when frameIndex is above
        // zero.
        if (((MediaLayer) quranItem.model).frameIndex > 0 &&
                ((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).startIndex == 0) {
            fontName = ((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).text;
        }

        if (fontName == null ||
                (!fontName.equals("خط ورش") && !fontName.equals("خط حفص"))) {

            // Mirrors the save branch for a non-zero kind, which prefixes each number with "اا";
            // every occurrence of that pair is removed, not only those next to numbers.
            if (((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).startIndex != 0) {
                resultBuilder.append(str.replace("اا", ""));
            } else if (fontName != null && (fontName.equals("قالون") || fontName.equals("نستعليق"))) {
                // Mirrors the save branch for these two names, which prefixes numbers with "'ا";
                // the formatted digits stay in the text and are parsed again on the next save.
                resultBuilder.append(str.replace("'ا", ""));
            } else if (fontName != null && (fontName.equals("نور الهدى") || fontName.equals("خط القرآن طه")
                    || fontName.equals("خط القران-اميري") || fontName.equals("كتاب"))) {
                resultBuilder.append(str.replace("۝", ""));
            } else if (fontName != null && fontName.equals("في القرآن")) {
                // Splits by line and by space and rejoins with the same separators; String.split
                // drops trailing empty pieces, so spaces at the end of a line and blank lines at
                // the end of the text are not written back.
                String[] lines = str.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    String[] words = lines[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String word = words[j];
                        // Only short words, such as a bracketed number of up to three digits (five
                        // characters), lose the two characters the save path wraps around numbers;
                        // longer words are copied unchanged.
                        if (word.length() < 7) {
                            try {
                                if (word.contains("\uFD3F")) {
                                    word = word.replace("\uFD3F", "");
                                }
                                if (word.contains("\uFD3E")) {
                                    word = word.replace("\uFD3E", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        resultBuilder.append(word);
                        if (j < words.length - 1)
                            resultBuilder.append(" ");
                    }
                    if (i < lines.length - 1)
                        resultBuilder.append("\n");
                }
            }
        } else {
            // Warsh / Hafs: turn verse-number glyphs back into digits
            String[] lines = str.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] words = lines[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    // A word shorter than 4 characters whose first character lies between 0xFC00
                    // and 0xFD1C is replaced by its offset, so 0xFC0C becomes "13". This reverses
                    // the save step that writes (char)(13 + 0xFBFF); any characters after the
                    // first are dropped.
                    if (word.length() < 4) {
                        try {
                            // An empty word, produced by two adjacent spaces, throws in charAt;
                            // the catch keeps it empty so the spacing is still rebuilt.
                            int val = word.charAt(0);
                            if (val > 0xFBFF && val < 0xFD1D) {
                                word = "" + (val - 0xFBFF);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    resultBuilder.append(word);
                    if (j < words.length - 1)
                        resultBuilder.append(" ");
                }
                if (i < lines.length - 1)
                    resultBuilder.append("\n");
            }
        }

        return resultBuilder.toString();
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android 10 the window draws behind the system bars; the listener installed below on
        // the root layout handles the insets for the same API range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.layout_add_text);
        setStatusBarColor(0xFF282828);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RelativeLayout root = findViewById(R.id.text_editor_root);
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, new RelativeInsetsListener(root, 2));
        }

        // Static flag that other code can read while this screen exists; onDestroy resets it.
        isActive = true;

        if (getIntent() != null) {

            // The layer arrives through the static FontUtils.selectedLayer, not through the
            // intent, so the caller must set it before starting this screen. The instanceof checks
            // are independent, so every field whose type matches the object is set.
            final Layer pair = FontUtils.selectedLayer;
            if (pair instanceof StyledTextDrawable) {
                quranItem = (StyledTextDrawable) pair;
            }
            if (pair instanceof TextLayer) {
                calligraphyItem = (TextLayer) pair;
            }
            if (pair instanceof TextSticker) {
                plainItem = (TextSticker) pair;
            }

            // ── Tashkeel row ───────────────────────────────────────────────
            undoButton = findViewById(R.id.btn_undo);
            tachkilList = findViewById(R.id.rv_tachkil);
            // Horizontal and not reversed; the item view cache of 30 is larger than the fourteen
            // items, so views scrolled out of sight are kept instead of being rebound.
            tachkilList.setHasFixedSize(true);
            tachkilList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            tachkilList.setItemViewCacheSize(30);
            tachkilList.setDrawingCacheEnabled(true);
            tachkilList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Fourteen fixed entries; each is handed to insertListener unchanged on a tap, so
            // multi-character entries such as the first one (two characters around a space) and
            // the tripled one are inserted whole.
            final CharTachkilAdapter adapter = new CharTachkilAdapter(
                    insertListener,
                    Arrays.asList("\u0640 \u0640", "\u0640", "\u064e", "\u064f", "\u0650", "\u0652",
                            "\u0651", "\u064d", "\u064b", "\u064c", "\u0653\u0653\u0653", "\u0654", "\u0655", "\u0670")
            );
            // With no item animator, rebinding an item shows no change animation.
            tachkilList.setItemAnimator(null);
            tachkilList.setAdapter(adapter);

            // ── Pre-fill the EditText ──────────────────────────────────────
            editText = findViewById(R.id.edit_text_view);
            // Focus is requested and the soft keyboard is toggled at once so typing can start
            // right away; failures from the input service are only logged.
            editText.requestFocus();
            try {
                final EditText focusedEditText = editText;
                focusedEditText.setFocusableInTouchMode(true);
                focusedEditText.setFocusable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(2, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole prefill is inside a try with an empty catch, so any failure, such as a
            // model cast to the wrong type, leaves the editor partly filled without a log entry.
            try {
                Typeface typeface = null;
                // The three layer blocks run in order, and each can overwrite typeface and
                // currentText, so when more than one field is set the last matching block wins.
                if (quranItem != null) {
                    if (quranItem.textPaint != null)
                        typeface = quranItem.textPaint.getTypeface();

                    // A StyledTextDrawable model supplies text only when animated. Marks from a
                    // previous save are stripped only when the model is enabled and frameIndex is
                    // above zero, the same condition under which stripMarks reads the first
                    // effects entry.
                    if (((MediaLayer) quranItem.model).animated) {
                        currentText = ((MediaLayer) quranItem.model).text;
                        if (((MediaLayer) quranItem.model).enabled && ((MediaLayer) quranItem.model).frameIndex > 0) {
                            currentText = stripMarks(currentText);
                        }
                    }
                }
                if (plainItem != null) {
                    if (plainItem.fillTextPaint != null)
                        typeface = plainItem.fillTextPaint.getTypeface();
                    currentText = ((ShapeLayer) plainItem.model).label;
                }
                if (calligraphyItem != null) {
                    if (calligraphyItem.fontProvider != null)
                        typeface = calligraphyItem.fontProvider.getTypeface("10");
                    // Calligraphy text is copied only when the model is locked; otherwise the
                    // editor opens empty.
                    if (((app.drawable.TextLayer) calligraphyItem.model).locked) {
                        currentText = ((app.drawable.TextLayer) calligraphyItem.model).text;
                    }
                }
                // With no typeface from any layer, the EditText keeps its default.
                if (typeface != null)
                    editText.setTypeface(typeface);

                editText.setText(currentText);
                // Posted so it runs on the UI thread after setText has taken effect;
                // TextEditSelectionTask receives this activity to work on.
                editText.post(new TextEditSelectionTask(this));
            } catch (Exception e) {
            }
            // ── Done / Cancel ──────────────────────────────────────────────
            findViewById(R.id.add_text_done_tv).setOnClickListener(new View.OnClickListener() {
                // Empty text finishes without setting a result, so the caller gets the default
                // RESULT_CANCELED; otherwise the text is processed and returned.
                @Override
                public final void onClick(View view) {
                    if (!editText.getText().toString().isEmpty()) {
                        // These model flags are switched on the first time non-empty text is
                        // saved, and nothing here switches them back.
                        if (plainItem != null && !((ShapeLayer) plainItem.model).closed) {
                            ((ShapeLayer) plainItem.model).closed = true;
                        }
                        if (calligraphyItem != null && !((app.drawable.TextLayer) calligraphyItem.model).underlined) {
                            ((app.drawable.TextLayer) calligraphyItem.model).underlined = true;
                        }

                        // Trimmed before the number rewriting so leading and trailing spaces or
                        // newlines do not become empty words at the edges.
                        String result = editText.getText().toString().trim();

                        // Only enabled StyledTextDrawable models get verse-number markers; for
                        // every other layer the trimmed text is returned as typed.
                        if (quranItem != null && ((MediaLayer) quranItem.model).enabled) {

                            StringBuilder stringBuilder = new StringBuilder();
                            Gradient gradient = PrefsHelper.getLastColorIcon(getApplicationContext());
                            Gradient secondary = PrefsHelper.getColorNumber(getApplicationContext());
                            // Defaults for a model with frameIndex 0: kind 0 with the name "خط
                            // حفص" selects the first branch below, which does not use scale.
                            int kind = 0;
                            String fontName = "خط حفص";
                            float scale = 0.8484849f;
                            // kind, font name and scale are read from the first effects entry
                            // before the first frameIndex entries are cleared. The settings of the
                            // previous save therefore carry over while its entries are removed,
                            // and the new markers are then inserted at the front.
                            if (((MediaLayer) quranItem.model).frameIndex > 0) {
                                kind = ((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).startIndex;
                                fontName = ((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).text;
                                scale = ((LayerState) ((MediaLayer) quranItem.model).effects.get(0)).size;
                                ((MediaLayer) quranItem.model).effects.subList(0, ((MediaLayer) quranItem.model).frameIndex).clear();
                            }

                            ((MediaLayer) quranItem.model).frameIndex = 0;
                            // Branches are tried in order. "خط ورش" always takes this one, and "خط
                            // حفص" only with kind 0. Any non-zero kind then takes the second
                            // branch whatever the font, so the later branches only see kind 0. A
                            // name matching none of them leaves stringBuilder empty, and the
                            // returned text becomes empty.
                            if (fontName != null && (fontName.equals("خط ورش") || (kind == 0 && fontName.equals("خط حفص")))) {
                                String[] lines = result.split("\n");
                                // x counts the characters already written to stringBuilder, so
                                // each marker's x and y are the start and end offsets of its
                                // number in the returned text. For example, "الحمد 5" advances x
                                // to 5 after the first word and to 6 after the space; "5" then
                                // becomes one character with x 6 and y 7.
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        // Only words of 1 to 3 characters are tried as numbers.
                                        // parseInt throws on anything else, and the catch logs it
                                        // while the word stays unchanged, because the throw comes
                                        // before word is reassigned.
                                        if (word.length() < 4) {
                                            try {
                                                int v = Integer.parseInt(word);
                                                // 13 becomes the single character 13 + 0xFBFF =
                                                // 0xFC0C, which stripMarks turns back into "13".
                                                word = "" + (char) (v + 0xFBFF);
                                                LayerState layerState = new LayerState(1.3755151f, fontName);
                                                layerState.initDefaults();
                                                // kind is built from the line index i and word index
                                                // j as i * lines.length + j; the third word of the
                                                // second line of a two-line text gives 1 * 2 + 2 =
                                                // 4.
                                                layerState.kind = i * lines.length + j;
                                                layerState.startIndex = kind;
                                                layerState.x = x;
                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                // Each marker is inserted at index 0, so after the
                                                // loop the markers run from the last number in the
                                                // text to the first, ahead of all other effects;
                                                // refreshLayout runs after every insert.
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }
                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }

                            } else if (kind != 0) {

                                String[] lines = result.split("\n");
                                // The number is formatted with the Arabic (Egypt) locale.
                                // stripMarks leaves these digits in place, and Integer.parseInt,
                                // which accepts Unicode decimal digits, reads them again on the
                                // next save.
                                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        if (word.length() < 4) {
                                            try {
                                                // The two-character prefix widens the span: "5" at x
                                                // 6 becomes "اا" plus one digit, so y = 6 + 3 = 9,
                                                // and every following word's offset moves right by
                                                // two.
                                                word = "اا" + numberFormat.format(Integer.parseInt(word));
                                                LayerState layerState = new LayerState(scale, fontName);
                                                layerState.startIndex = kind;
                                                layerState.kind = i * lines.length + j;
                                                layerState.x = x;
                                                layerState.initDefaults();
                                                // The font name given to the constructor is replaced
                                                // with "نور الهدى" and the label with "a";
                                                // stripMarks recognises these markers by their
                                                // non-zero startIndex, not by this name.
                                                layerState.text = "نور الهدى";
                                                layerState.label = "a";
                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }

                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }
                            } else if (fontName != null && (fontName.equals("قالون") || fontName.equals("نستعليق"))) {

                                String[] lines = result.split("\n");
                                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        if (word.length() < 4) {
                                            try {
                                                // The "'ا" prefix is the one the matching stripMarks
                                                // branch removes; offsets grow by two characters per
                                                // number, as in the previous branch.
                                                word = "'ا" + numberFormat.format(Integer.parseInt(word));
                                                LayerState layerState = new LayerState(scale, fontName);
                                                layerState.startIndex = kind;
                                                layerState.kind = i * lines.length + j;
                                                layerState.x = x;
                                                layerState.initDefaults();
                                                if (kind != 0) {
                                                    layerState.text = "نور الهدى";
                                                    layerState.label = "a";
                                                }

                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }

                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }
                            } else if (fontName != null && (fontName.equals("خط القرآن طه") || fontName.equals("نور الهدى"))) {

                                String[] lines = result.split("\n");
                                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        if (word.length() < 4) {
                                            try {
                                                word = "۝" + numberFormat.format(Integer.parseInt(word));
                                                LayerState layerState = new LayerState(scale, fontName);
                                                layerState.startIndex = kind;
                                                layerState.kind = i * lines.length + j;
                                                layerState.x = x;
                                                layerState.initDefaults();
                                                if (kind != 0) {
                                                    layerState.text = "نور الهدى";
                                                    layerState.label = "a";
                                                }
                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }

                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }
                            } else if (fontName != null && (fontName.equals("كتاب") || fontName.equals("خط القران-اميري"))) {

                                String[] lines = result.split("\n");
                                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        if (word.length() < 4) {
                                            // Logs every short word with its length at error level
                                            // before the parse is attempted.
                                            Log.e("str", word + "//" + word.length());
                                            try {
                                                // Same output form as the previous branch, but the
                                                // constructor's font name is kept.
                                                word = numberFormat.format(Integer.parseInt(word));
                                                word = "۝" + word;
                                                LayerState layerState = new LayerState(scale, fontName);
                                                layerState.initDefaults();
                                                layerState.kind = i * lines.length + j;
                                                layerState.startIndex = kind;
                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                layerState.x = x;
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }

                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }
                            } else if (fontName != null && (fontName.equals("في القرآن"))) {

                                String[] lines = result.split("\n");
                                NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
                                int x = 0;
                                for (int i = 0; i < lines.length; i++) {
                                    String[] words = lines[i].split(" ");
                                    for (int j = 0; j < words.length; j++) {
                                        String word = words[j];
                                        if (word.length() < 4) {
                                            try {
                                                // The number is wrapped between two characters, and
                                                // stripMarks removes both. If anything in the try
                                                // throws, the catch restores the typed word, since
                                                // the exception may come after word was reassigned.
                                                word = "\uFD3F" + numberFormat.format(Integer.parseInt(word)) + "\uFD3E";
                                                LayerState layerState = new LayerState(scale, fontName);
                                                layerState.kind = i * lines.length + j;
                                                layerState.startIndex = kind;
                                                layerState.x = x;
                                                layerState.initDefaults();
                                                // Only markers from this branch are flagged as
                                                // mirrored.
                                                layerState.mirrored = true;
                                                layerState.secondaryGradient = secondary;
                                                layerState.setGradient(gradient);
                                                layerState.y = x + word.length();
                                                ((MediaLayer) quranItem.model).effects.add(0, layerState);
                                                ((MediaLayer) quranItem.model).refreshLayout();
                                            } catch (Exception ex) {
                                                word = words[j];
                                                ex.printStackTrace();
                                            }
                                        }
                                        x += word.length();
                                        stringBuilder.append(word);
                                        if (j < words.length - 1) {
                                            stringBuilder.append(" ");
                                            x += 1;
                                        }
                                    }

                                    if (i < lines.length - 1) {
                                        stringBuilder.append("\n");
                                        x += 1;
                                    }
                                }
                            }

                            // An index of -1 is left as it is; any other value is moved to the
                            // last entry of effects.
                            if (((MediaLayer) quranItem.model).index != -1) {
                                ((MediaLayer) quranItem.model).index = ((MediaLayer) quranItem.model).effects.size() - 1;
                            }
                            // Replaces the trimmed input with the rebuilt text; spaces at the end
                            // of a line are dropped by split and are not written back.
                            result = stringBuilder.toString();

                        }

                        // The keyboard is toggled before finishing on both the save path and the
                        // empty path.
                        hideKeyboard();
                        Intent intent = new Intent();
                        // The caller reads the text under the key "txt"; it is trimmed again after
                        // the rebuild.
                        intent.putExtra("txt", result.trim());
                        setResult(RESULT_OK, intent);
                    } else {
                        hideKeyboard();
                    }
                    finish();
                }
            });

            // Cancel finishes without setting a result, so the layer keeps its text.
            findViewById(R.id.add_text_cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard();
                    finish();
                }
            });

            // ── Clear text ────────────────────────────────────────────────
            findViewById(R.id.btn_recet).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing an empty field does nothing, so savedText is never overwritten with
                    // an empty string and undo still brings back the last real text.
                    if (!editText.getText().toString().isEmpty()) {
                        savedText = editText.getText().toString();
                        editText.setText("");
                        undoButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // ── Undo clear ────────────────────────────────────────────────
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Restores the saved text and places the cursor at its end; the undo button
                    // stays hidden until the next clear.
                    editText.setText(savedText);
                    Selection.setSelection(editText.getText(), editText.length());
                    undoButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Toggles the soft keyboard through the input service and only logs a failure.
     */
    public final void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Detaches the adapter from the list and releases both the list and the insert listener.
        if (tachkilList != null) {
            tachkilList.setAdapter(null);
            tachkilList = null;
        }
        // Cleared so that a later opening of this screen has no layer to edit unless the caller
        // sets it again.
        FontUtils.selectedLayer = null;
        insertListener = null;
        isActive = false;
        super.onDestroy();
    }

}
