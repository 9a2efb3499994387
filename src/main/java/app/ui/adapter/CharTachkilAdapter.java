/*
 * Lists short strings as tappable text cells and hands the tapped string to an
 * OnCharClickListener. onBindViewHolder decides what each cell shows, and the click handler in
 * CharHolder decides what string is sent, with special cases for the tatweel entries.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;
import java.util.Objects;

public final class CharTachkilAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> chars;
    public OnCharClickListener listener;

    public CharTachkilAdapter(OnCharClickListener listener, List<String> strings) {
        this.chars = strings;
        this.listener = listener;
    }

    public CharHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_char_tachkil, parent, false);
        return new CharHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (chars == null) {
            return 0;
        }
        return chars.size();
    }

    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CharHolder holder2 = (CharHolder) holder;
        // The two tatweel entries, a single "ـ" and "ـ ـ", are shown as they are. Every other
        // entry gets the dotted circle ◌ appended, so "x" is shown as "x◌".
        if (Objects.equals(chars.get(position), "ـ") || Objects.equals(chars.get(position), "ـ ـ")) {
            holder2.text.setText(chars.get(position));
        } else {
            holder2.text.setText(chars.get(position) + "◌");
        }
    }

    public final class CharHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public CharHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            // The click is set on the TextView rather than the whole row, so only taps that land
            // on the text report.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (outer().listener != null) {
                        // Only the "ـ ـ" entry is rewritten: tapping it sends "ـ " (a tatweel
                        // followed by a space). The single tatweel and every other entry are sent
                        // unchanged, without the ◌ added for display.
                        if (!Objects.equals(outer().chars.get(getAdapterPosition()), "ـ") && Objects.equals(outer().chars.get(getAdapterPosition()), "ـ ـ")) {
                            listener.onCharSelected("ـ ");
                        } else {
                            listener.onCharSelected(outer().chars.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }

        private CharTachkilAdapter outer() {
            return CharTachkilAdapter.this;
        }
    }

    public interface OnCharClickListener {
        void onCharSelected(String text);
    }

}
