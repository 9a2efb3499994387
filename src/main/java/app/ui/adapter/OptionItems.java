/*
 * Fills a grid with one text row per LabelEntry. When a FontManager is present, the row is drawn
 * in the typeface its value names. The row at selectedIndex is marked selected on every bind. Each
 * bind sets a fresh PositionClickListener that carries the row's position back to this adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.ImageCategoryFragment;
import app.ui.FontManager;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Grid of one category's items. Each LabelEntry is drawn as its label in the typeface its value
 * names; a tap goes to listener through PositionClickListener, with first (the stored object flag)
 * as the second argument for the first tap only.
 */
public final class OptionItems extends RecyclerView.Adapter<OptionItems.ItemHolder> {
    public final Context context;
    public final FontManager imageLoader;
    public ImageCategoryFragment.ItemSelectListener listener;
    public List<LabelEntry> items;
    public boolean first;
    /**
     * -1 means no row is marked. The mark is applied only in onBindViewHolder, so a change here
     * must be followed by a notify call before it shows.
     */
    public int selectedIndex = -1;
    public String selectedValue;

    public OptionItems(Context context, boolean first, FontManager imageLoader,
                       ImageCategoryFragment.ItemSelectListener listener, List<LabelEntry> items) {
        this.context = context;
        this.first = first;
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.row_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        LabelEntry entry = items.get(position);
        holder.text.setText(entry.label);
        // The typeface is set only when both the loader and the value exist.
        if (imageLoader != null && entry.value != null) {
            holder.text.setTypeface(imageLoader.getTypeface(entry.value));
        }
        holder.itemView.setSelected(position == selectedIndex);
        // A new listener is made on every bind, holding the position it was bound at.
        holder.itemView.setOnClickListener(new PositionClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ItemHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }

    /**
     * One item: the label shown and the value it stands for (the typeface it is drawn in).
     */
    public static final class LabelEntry {
        public final String label;
        public final String value;

        public LabelEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
