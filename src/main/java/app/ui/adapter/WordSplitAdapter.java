/*
 * Shows a list of words as toggle chips, each a WordItem carrying its own selected flag. A tap
 * flips that flag, adjusts selectedCount and redraws the row, and binding colors the chip from the
 * flag.
 */
package app.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class WordSplitAdapter extends RecyclerView.Adapter {
    public List<WordSplitAdapter.WordItem> words;
    public Typeface typeface;
    /**
     * Running count of selected words: +1 when a tap selects, -1 when it deselects. Tapping A,
     * then B, then A again leaves 1. It matches the number of selected items only while every
     * WordItem starts unselected, as its constructor makes them.
     */
    public int selectedCount = 0;

    public WordSplitAdapter(Typeface typeface, ArrayList<WordItem> arrayList) {
        this.words = arrayList;
        this.typeface = typeface;
    }

    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_split_word, parent, false);
        return new WordHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (words == null) {
            return 0;
        }

        return words.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordHolder holder2 = (WordHolder) holder;
        holder2.word.setText(words.get(position).text);
        try {
            // With a null typeface, the TextView keeps the typeface it already has.
            if (typeface != null) {
                holder2.word.setTypeface(typeface);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Selected chips use btn_slashscreen_ with dark text 0xFF282828; unselected ones use
        // btn_round_create with light text 0xFFDADADA.
        if (words.get(position).selected) {
            holder2.word.setBackgroundResource(R.drawable.btn_slashscreen_);
            holder2.word.setTextColor(0xFF282828);
        } else {
            holder2.word.setTextColor(0xFFDADADA);
            holder2.word.setBackgroundResource(R.drawable.btn_round_create);
        }
    }

    public final class WordHolder extends RecyclerView.ViewHolder {
        public TextView word;

        public WordHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The flag is flipped first, so the count change below reads the new value.
                    words.get(getAdapterPosition()).selected = !words.get(getAdapterPosition()).selected;
                    selectedCount += words.get(getAdapterPosition()).selected ? 1 : -1;
                    // Only this row is rebound, since no other row's look depends on its flag.
                    outer().notifyItemChanged(getAdapterPosition());
                }
            });
        }

        private WordSplitAdapter outer() {
            return WordSplitAdapter.this;
        }
    }

    public static final class WordItem {
        public final String text;
        public boolean selected;

        public WordItem(String text) {
            this.text = text;
            this.selected = false;
        }
    }

}
