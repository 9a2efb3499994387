/*
 * Lets the user pick words of a text layer and turns the picks into styled spans when the panel
 * closes. The constructor or setLayer copies the layer's text with newlines as spaces. buildWords
 * splits that text into word items for a five-column grid, and onDestroyView reads the adapter's
 * selection back. There, adjacent picked words are merged into one run span, lone picked words get
 * their own span, and existing per-word spans are reordered and switched on or off. onSplitDone is
 * called after this, and the views are released last.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.MediaLayer;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.adapter.WordSplitAdapter;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import transcode.MultiTranscoder;

import java.util.ArrayList;
import java.util.List;

public class SplitTextFragment extends Fragment {

    public static SplitTextFragment instance;

    public MultiTranscoder binding;
    public RecyclerView recyclerView;

    public interface SplitTextListener {
        void onSplitDone();
    }

    public SplitTextListener listener;
    public WordSplitAdapter adapter;
    public StyledTextDrawable textLayer;

    /**
     * The layer text with each newline replaced by a space, so buildWords and the offset walk in
     * onDestroyView both see one line.
     */
    public String text;

    public SplitTextFragment() {}

    /**
     * Only a StyledTextDrawable is taken; for any other layer textLayer and text stay null and
     * onCreateView returns the bare layout.
     */
    public SplitTextFragment(SplitTextListener listener, Layer insert) {
        this.listener = listener;
        if (insert instanceof StyledTextDrawable) {
            this.textLayer = (StyledTextDrawable) insert;
            MediaLayer media = (MediaLayer) this.textLayer.model;
            this.text = media.text.replace("\n", " ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The selection is written back only when a listener is set and the adapter exists. Views and
     * references are released in every case.
     */
    @Override
    public void onDestroyView() {
        if (listener != null) {
            WordSplitAdapter adapter = this.adapter;
            // words is null only when adapter is null, and then full is false, so the block that
            // reads words does not run.
            List<WordSplitAdapter.WordItem> words = adapter != null ? adapter.words : null;
            boolean full = adapter != null && adapter.selectedCount != 0;
            if (full) {
                ((MediaLayer)this.textLayer.model).autoplay = false;
                int i = 0;
                // The first effect is rebuilt only if every word already has a span or is picked;
                // with no words the loop leaves full true.
                while (i < words.size()) {
                    full = getSpanAt(i) != null || words.get(i).selected;
                    if (!full) break;
                    i++;
                }
                if (full) {
                    MediaLayer media = (MediaLayer) this.textLayer.model;
                    // When index is -1 a new LayerState built from the text length is put first;
                    // when it is already 0 nothing moves.
                    if (media.index == -1) {
                        media.effects.add(0, new LayerState(media.text.length()));
                    } else if (media.index != 0) {
                        // The effect at index moves to the front and its style is copied to all
                        // others. label, fontStyle, hidden and accent are always copied and
                        // palette is cleared. colorIndex, text, bgText and size are copied only to
                        // disabled effects. Enabled effects take size unless their text equals the
                        // literal compared below, and state is copied only where it is -3.
                        LayerState span = (LayerState) media.effects.remove(media.index);
                        ((MediaLayer) this.textLayer.model).effects.add(0, span);
                        for (LayerState span1 : (ArrayList<LayerState>) ((MediaLayer) this.textLayer.model).effects) {
                            if (span == span1) continue;
                            span1.label = span.label;
                            span1.palette = null;
                            span1.fontStyle = span.fontStyle;
                            span1.hidden = span.hidden;
                            if (!span1.enabled) {
                                span1.colorIndex = span.colorIndex;
                                span1.text = span.text;
                                span1.bgText = span.bgText;
                                span1.size = span.size;
                            } else if (!span1.text.equals("\u064a \u0627\u0644\u0642\u0631\u0622\u0646"))
                                span1.size = span.size;
                            span1.accent = span.accent;
                            if (span1.state == -3) span1.state = span.state;
                        }

                    }
                    ((MediaLayer) this.textLayer.model).index = 0;
                }

                int end = 0;
                LayerState last = null;
                int start = 0;
                int wordIndex = 0;
                // n is the last valid char index; the space skip below stops there so it never
                // reads past the text.
                int n = this.text.length() - 1;
                if (this.textLayer.getSpans() != null) {
                    for (LayerState span : (ArrayList<LayerState>) (ArrayList) this.textLayer.getSpans()) {
                        // All run spans, kind -5, are switched off first; only those matching a
                        // run closed below are switched on again.
                        if (span.kind == -5) span.active = false;
                    }
                }
                for (int i2 = 0; i2 < words.size(); ++i2) {
                    LayerState span = getSpanAt(i2);
                    if (span != null) {
                        // A locked word span closes any open run at the current end and keeps its
                        // own place, with only its active flag following the word's pick. last
                        // stays set, so later words can still extend that run.
                        if (span.locked) {
                            if (last != null) {
                                last.y = end;
                                try {
                                    for (LayerState span4 : (ArrayList<LayerState>) (ArrayList) this.textLayer.getSpans()) {
                                        // An existing run span with the same start and end is
                                        // switched on, and last is removed and appended so it ends
                                        // up at the end of the span list.
                                        if (span4.kind == -5 && span4.x == last.x && span4.y == last.y) {
                                            span4.active = true;
                                            break;
                                        }
                                    }
                                    ((ArrayList) this.textLayer
                                            .getSpans()).remove(last);
                                    ((ArrayList) this.textLayer
                                            .getSpans()).add(last);
                                } catch (Exception exception) {
                                    Log.e((String) "Exception", (String) "addSpannable");
                                }
                            }
                            span.active = words.get(i2).selected;
                            continue;
                        }
                        // With no run open, an unlocked word span is moved to the end of the list
                        // and follows the word's pick; inside an open run it is handled like an
                        // unspanned word.
                        if (last == null) {
                            ((ArrayList) this.textLayer
                                    .getSpans()).remove(span);
                            ((ArrayList) this.textLayer
                                    .getSpans()).add(span);
                            span.active = words.get(i2).selected;
                            continue;
                        }
                    }
                    if (!words.get(i2).selected) continue;
                    // advance the text offset past the words before this one and their spaces
                    for (; wordIndex < i2; ++wordIndex) {
                        start += words.get(wordIndex).text.length();
                        while (start < n) {
                            if (text.charAt(start) != ' ') break;
                            ++start;
                        }
                    }
                    // For text "ab cd ef" and the third word, the loop above moves start through
                    // 0, 2, 3, 5 and 6, so end becomes 8.
                    end = start + words.get(i2).text.length();
                    // When the next word is picked or has a span, end moves over the spaces up to
                    // the next word. For "cd" in "ab cd ef", end goes from 5 to 6, so the span
                    // takes the space.
                    if (i2 + 1 < words.size() && (words.get(i2 + 1).selected || hasSpanAt(i2 + 1))) {
                        while (text.charAt(++end) == ' ') ;
                    }
                    int spanStart;
                    // Likewise the span start moves back over the spaces after a picked or spanned
                    // previous word: for "cd" in "ab cd", spanStart becomes 2.
                    if (i2 - 1 >= 0 && (words.get(i2 - 1).selected || hasSpanAt(i2 - 1))) {
                        int i4;
                        for (i4 = start - 1; text
                                .charAt(i4) == ' '; --i4) ;
                        spanStart = i4 + 1;
                    } else {
                        spanStart = start;
                    }
                    if (end > text.length()) {
                        end = text.length();
                    }
                    if (spanStart < 0) {
                        spanStart = 0;
                    }
                    // A picked next word opens a run at spanStart if none is open; the run's end
                    // is set when the last picked word of the sequence is reached.
                    if (i2 + 1 < words.size() && words.get(i2 + 1).selected) {
                        if (last == null) {
                            last = new LayerState(-5, spanStart, spanStart);
                        }
                    } else if (spanStart != end) {
                        // Reached when the next word is not picked and the range is not empty. An
                        // open run is closed at end; otherwise a lone picked word gets a new
                        // effect with its word index, start and end.
                        if (last != null) {
                            last.y = end;
                            try {
                                for (LayerState span4 : (ArrayList<LayerState>) (ArrayList) this.textLayer.getSpans()) {
                                    if (span4.kind == -5 && span4.x == last.x && span4.y == last.y) {
                                        span4.active = true;
                                        break;
                                    }
                                }
                                ((ArrayList) this.textLayer
                                        .getSpans()).remove(last);
                                ((ArrayList) this.textLayer
                                        .getSpans()).add(last);
                            } catch (Exception exception) {
                                Log.e((String) "Exception", (String) "addSpannable");
                            }
                            last = null;
                        } else {
                            Layer layer = this.textLayer;
                            try {
                                ((MediaLayer) layer.model).effects.add(new LayerState(i2, spanStart, end));
                            } catch (Exception exception) {
                                Log.e((String) "Exception", (String) "addSpannable");
                            }
                        }
                    }
                }
            }
            // Called whenever a listener is set, even when nothing was picked.
            this.listener.onSplitDone();
        }
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_split_text, container, false);

        // id tracks the view being checked, so the exception below names the one that is missing.
        int id = R.id.btn_done;
        ImageView doneButton = (ImageView) ViewFinder.findChildViewById(view, R.id.btn_done);
        if (doneButton != null) {
            id = R.id.rv;
            RecyclerView wordList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv);
            if (wordList != null) {
                this.binding = new MultiTranscoder((RelativeLayout) view, doneButton, wordList, 6);
                View v = this.binding.getLayout();
                if (this.textLayer == null) {
                    return v;
                }

                // Done closes this panel as the text panel's back button does; the picks are written on close.
                doneButton.setOnClickListener(done -> ((TextEditFragment) getParentFragment()).dismissEditor());
                recyclerView = (RecyclerView) v.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(), 5));
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(1048576);
                recyclerView.setItemAnimator(null);

                // The words are drawn with the layer's typeface when it has a paint; otherwise the
                // adapter gets null.
                adapter = new WordSplitAdapter(
                        this.textLayer != null && this.textLayer.paint != null ? this.textLayer.paint.getTypeface() : null, buildWords());

                recyclerView.setAdapter(adapter);

                return v;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final ArrayList<WordSplitAdapter.WordItem> buildWords() {
        // Splitting on single spaces gives empty pieces for repeated spaces. They are skipped, so
        // word positions match the offset walk in onDestroyView, which also skips runs of spaces.
        String[] splitWords = this.text.split(" ");
        ArrayList<WordSplitAdapter.WordItem> words = new ArrayList<>();
        for (String string : splitWords) {
            if (!string.isEmpty()) {
                // With loop set, a one-char word above U+FBFF and below U+FD1D becomes c minus
                // 64511 in decimal; the first such char, U+FC00, becomes "1".
                if (((MediaLayer) this.textLayer.model).loop && string.length() == 1) {
                    char c = string.charAt(0);
                    // a single glyph in this range is shown as its offset number
                    if (c > '\ufbff' && c < '\ufd1d') string = "" + (c - 64511);
                }
                // Words shorter than two chars, including numbers made above, get a trailing space
                // when padShortWords is set, so "a" becomes "a ".
                if (string.length() < 2) {
                    if (((MediaLayer) this.textLayer.model).padShortWords) {
                        string = string + " ";
                    }
                }
                words.add(new WordSplitAdapter.WordItem(string));
            }
        }
        return words;
    }

    /**
     * A span at the index counts only when its state is not -3; getSpanAt below returns the first
     * match whatever its state.
     */
    public final boolean hasSpanAt(int index) {
        if (textLayer.getSpans() != null) {
            for (LayerState span : (ArrayList<LayerState>) (ArrayList) textLayer.getSpans()) {
                if (index == span.kind) {
                    if (span.state == -3) continue;
                    return true;
                }
            }
        }
        return false;
    }

    public final LayerState getSpanAt(int index) {
        if (this.textLayer.getSpans() != null) {
            for (LayerState span : (ArrayList<LayerState>) (ArrayList) this.textLayer.getSpans()) {
                if (index == span.kind) {
                    return span;
                }
            }
        }
        return null;
    }

    /**
     * Switches to another text layer; if the list already exists its words are rebuilt and redrawn
     * in place.
     */
    public final void setLayer(StyledTextDrawable layer) {
        this.textLayer = layer;
        MediaLayer media = (MediaLayer) layer.model;
        String t = media.text;
        this.text = t.replace("\n", " ");
        if (adapter != null) {
            adapter.words = buildWords();
            adapter.notifyDataSetChanged();
        }
    }
}
