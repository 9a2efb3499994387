package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.PanelFragment;
import app.ui.FontManager;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

/**
 * Lists fonts for the panel. Each row shows its title drawn in that font's own typeface.
 */
public final class FontAdapter extends RecyclerView.e {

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
        // Fixed value passed to loadFromFolder as its second argument for every row.
        this.fontName = "islamic";
        this.fontLoader = fontLoader;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView parent) {
        View itemView = a2.k_2.l(parent, R.layout.row_islamic, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public final void f(RecyclerView.b0_2 viewHolder, int position) {
        FontViewHolder holder = (FontViewHolder) viewHolder;
        holder.label.setText(this.items.get(position).title);
        // loadFromFolder is called again on every bind, including for rows that are being reused.
        holder.label.setTypeface(this.fontLoader.loadFromFolder(this.items.get(position).fontPath, this.fontName));
        // Cleared on every bind so a reused row never keeps fake bold from an earlier use of its
        // paint.
        holder.label.getPaint().setFakeBoldText(false);
    }

    @Override
    public final int a() {
        return this.items == null ? 0 : this.items.size();
    }

    public final class FontViewHolder extends RecyclerView.b0_2 {
        public TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.text);
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null listener must be a NewStudioActivity.StudioClickHandler, or the
                    // cast fails on click.
                    if (FontViewHolder.this.getOuterAdapter().listener != null) {
                        ((NewStudioActivity.StudioClickHandler) FontViewHolder.this.getOuterAdapter().listener).onFontSelected(getOuterAdapter().items.get(FontViewHolder.this.e()));
                    }
                }
            });
        }

        final FontAdapter getOuterAdapter() {
            return FontAdapter.this;
        }
    }
}
