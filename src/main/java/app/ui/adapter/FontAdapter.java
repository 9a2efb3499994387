/*
 * Lists font items and draws each title in its own typeface. The typeface is loaded through the
 * FontManager from the item's font path, under the fixed folder name held in fontName. A tap on a
 * label passes the tapped FontItem to the listener's onFontSelected.
 */
package app.ui.adapter;

import android.view.View;
import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.PanelFragment;
import app.ui.FontManager;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pairs a display title with the path handed to FontManager.loadFromFolder.
     */
    public static final class FontItem {
        public final String title;
        public final String fontPath;

        public FontItem(String title, String fontPath) {
            this.title = title;
            this.fontPath = fontPath;
        }
    }

    public final FontManager fontLoader;
    public final PanelFragment.PanelListener listener;
    public final String fontName;
    public List<FontItem> items;

    public FontAdapter(FontManager fontLoader, PanelFragment.PanelListener listener, List<FontItem> items) {
        // Fixed folder name passed with every font path when a typeface is loaded.
        this.fontName = "islamic";
        this.fontLoader = fontLoader;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View itemView = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.row_islamic, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FontViewHolder holder = (FontViewHolder) viewHolder;
        holder.label.setText(this.items.get(position).title);
        // The typeface is loaded on every bind, so scrolling repeats the FontManager call for each
        // row shown.
        holder.label.setTypeface(this.fontLoader.loadFromFolder(this.items.get(position).fontPath, this.fontName));
        // Fake bold is switched off on each bind so that a recycled label does not keep it.
        holder.label.getPaint().setFakeBoldText(false);
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows.
        return this.items == null ? 0 : this.items.size();
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.text);
            // The click is attached to the label rather than the whole row, so taps outside the
            // text do nothing.
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null listener must be a StickerCreatorListener, or the
                    // cast fails on click.
                    if (FontViewHolder.this.getOuterAdapter().listener != null) {
                        ((StickerCreatorListener) FontViewHolder.this.getOuterAdapter().listener).onFontSelected(getOuterAdapter().items.get(FontViewHolder.this.getAdapterPosition()));
                    }
                }
            });
        }

        final FontAdapter getOuterAdapter() {
            return FontAdapter.this;
        }
    }
}
