/*
 * Works like IconClickAdapter: labels from a string array are drawn with the "i_social_media"
 * typeface from the "islamic" folder, and a tap passes the label to an OnIconClickListener. It
 * differs in inflating with a LayoutInflater, keeping the row layout's own background and not
 * logging taps.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.effects.ViewEffectUtils;
import app.ui.FontManager;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SocialIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String[]   labels;
    public       IconClickAdapter.OnIconClickListener     listener;
    public final FontManager      typefaceProvider;

    public SocialIconAdapter(FontManager fontManager, String[] strArr, IconClickAdapter.OnIconClickListener iconClickListener) {
        this.typefaceProvider = fontManager;
        this.labels = strArr;
        this.listener = iconClickListener;
    }

    @Override
    public final int getItemCount() {
        String[] strArr = this.labels;
        // A null array yields no rows instead of an exception.
        return strArr != null ? strArr.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SocialViewHolder socialViewHolder = (SocialViewHolder) holder;
        socialViewHolder.labelView.setText(this.labels[i]);
        // The typeface is set on every bind, so recycled holders always carry it.
        socialViewHolder.labelView.setTypeface(this.typefaceProvider.loadFromFolder("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new SocialViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_icon_follow, recyclerView, false));
    }

    public final class SocialViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public SocialViewHolder(View view) {
            super(view);
            this.labelView = (TextView) view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (SocialIconAdapter.this.listener != null) {
                        // The label is looked up at the holder's adapter position as read at tap
                        // time.
                        SocialIconAdapter.this.listener.onIconClick(SocialIconAdapter.this.labels[getAdapterPosition()]);
                    }
                }
            });
        }
    }
}
