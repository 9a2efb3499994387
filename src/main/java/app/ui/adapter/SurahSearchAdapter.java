/*
 * Lists search results of two kinds and reports the tapped DrawnItem to a ResultListener. Items
 * with text are verse hits: the top line shows the surah name and 1-based ayah number, and the
 * lower line shows the text with an optional coloured range. Items without text are surah hits
 * shown only by number. They use the sura-names font when FontUtils.fontManager is set and a plain
 * number otherwise. Rows are added one at a time through addItem and removed together by
 * clearItems.
 */
package app.ui.adapter;

import android.text.Spanned;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.SearchFragment.ResultListener;
import app.editor2.DrawnItem;
import app.fragment.effects.ViewEffectUtils;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;

public final class SurahSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ResultListener    listener;
    public final ArrayList<DrawnItem> items;

    public SurahSearchAdapter(ResultListener resultListener) {
        this.listener = resultListener;
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        ArrayList<DrawnItem> arrayList = this.items;
        return arrayList != null  ? arrayList.size() : 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SurahViewHolder surahViewHolder = (SurahViewHolder) holder;
        TextView textView;
        String padding;
        String label;
        // Holders are recycled across both row kinds, so the lower text and the default typeface
        // are reset before every bind.
        surahViewHolder.surahName.setText("");
        surahViewHolder.nameAndNumber.setTypeface(surahViewHolder.defaultTypeface);
        if (this.items.get(i).text != null) {
            // ayahIndex is 0-based, so index 6 shows as the surah name followed by "(7)".
            surahViewHolder.nameAndNumber.setText(this.items.get(i).surahName + " (" + (this.items.get(i).ayahIndex + 1) + ')');
            // -1 marks a hit with no range; otherwise the span colours characters from
            // highlightStart up to, but not including, highlightEnd.
            if (this.items.get(i).highlightStart != -1) {
                SpannableString spannableString = new SpannableString(this.items.get(i).text);
                spannableString.setSpan(new ForegroundColorSpan( -2178694), this.items.get(i).highlightStart, this.items.get(i).highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                surahViewHolder.surahName.setText(spannableString, TextView.BufferType.SPANNABLE);
                // Returns early because the spanned text is already set; the shared setText at the
                // end serves only the plain branches.
                return;
            }
            textView = surahViewHolder.surahName;
            label = this.items.get(i).text;
        } else if (FontUtils.fontManager == null) {
            surahViewHolder.nameAndNumber.setText(String.valueOf(this.items.get(i).surahNumber));
            return;
        } else {
            surahViewHolder.nameAndNumber.setTypeface(FontUtils.fontManager.loadFromFolder("i_sura_names", "islamic"));
            // The sura-names font maps zero-padded numbers to glyphs
            if (this.items.get(i).surahNumber < 10) {
                textView = surahViewHolder.nameAndNumber;
                padding = "00";
            } else if (this.items.get(i).surahNumber >= 100) {
                textView = surahViewHolder.nameAndNumber;
                padding = "";
            } else {
                textView = surahViewHolder.nameAndNumber;
                padding = "0";
            }
            // E.g. 7 becomes "007 Sura", 45 becomes "045 Sura" and 114 stays "114 Sura".
            label = padding + this.items.get(i).surahNumber + " Sura";
        }
        textView.setText(label);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new SurahViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_search_quran, recyclerView, false));
    }

    public final void addItem(DrawnItem drawnItem) {
        this.items.add(drawnItem);
        // Only the new last row is announced, so existing rows are not rebound.
        notifyItemInserted(this.items.size() - 1);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void clearItems() {
        ArrayList<DrawnItem> arrayList = this.items;
        // Skips the full refresh when there is nothing to remove.
        if (arrayList != null && arrayList.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public final class SurahViewHolder extends RecyclerView.ViewHolder {
        public TextView nameAndNumber;
        public TextView surahName;
        private final Typeface defaultTypeface;

        public SurahViewHolder(View view) {
            super(view);
            this.nameAndNumber = (TextView) view.findViewById(R.id.tv_surah_name_and_number);
            this.surahName = (TextView) view.findViewById(R.id.tv_surah);
            // Captured before any bind can replace it, so onBindViewHolder can restore it on
            // recycled holders.
            this.defaultTypeface = this.nameAndNumber.getTypeface();
            if (FontUtils.fontManager != null) {
                TextView textView = this.nameAndNumber;
                // The glyph font is drawn 3.5 times the layout's size, e.g. 16 px becomes 56 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 3.5f);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (SurahSearchAdapter.this.listener != null) {
                        SurahSearchAdapter.this.listener.onResultSelected(SurahSearchAdapter.this.items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
