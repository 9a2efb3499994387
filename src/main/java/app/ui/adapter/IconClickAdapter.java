/*
 * Shows an array of strings as icon glyphs in a RecyclerView and sends the tapped string to an
 * OnIconClickListener. Each bind sets the label text and a typeface that FontManager loads for
 * "i_social_media" from the "islamic" folder, so the strings are drawn as glyphs of that font.
 */
package app.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.effects.ViewEffectUtils;
import app.ui.FontManager;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class IconClickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String[]               labels;
    public       OnIconClickListener    listener;
    public final FontManager            typefaceProvider;

    public interface OnIconClickListener {
        void onIconClick(String str);
    }

    /**
     * The array is kept by reference; its length sets the item count, and a null array gives an
     * empty list.
     */
    public IconClickAdapter(FontManager typefaceProvider, String[] strArr, OnIconClickListener iconPickListener) {
        this.typefaceProvider = typefaceProvider;
        this.labels = strArr;
        this.listener = iconPickListener;
    }

    @Override
    public final int getItemCount() {
        String[] strArr = this.labels;
        return strArr != null ? strArr.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        iconViewHolder.labelView.setText(this.labels[i]);
        iconViewHolder.labelView.setTypeface(this.typefaceProvider.loadFromFolder("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        return new IconViewHolder(ViewEffectUtils.inflateView((RecyclerView) recyclerView, R.layout.row_icon_follow, (RecyclerView) recyclerView, false));
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public IconViewHolder(View view) {
            super(view);
            this.labelView = (TextView) view.findViewById(R.id.icon);
            // Set once per holder, since every cell uses the same round background.
            view.setBackgroundResource(R.drawable.btn_round_unborder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (IconClickAdapter.this.listener != null) {
                        IconClickAdapter.this.listener.onIconClick(IconClickAdapter.this.labels[IconViewHolder.this.getAdapterPosition()]);
                    }

                    // Logs the tapped label at error level whether or not a listener is set,
                    // reading it again by adapter position.
                    Log.e("icon", new StringBuilder("").append(IconClickAdapter.this.labels[IconViewHolder.this.getAdapterPosition()]).toString());
                }
            });
        }
    }
}
