package app.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.effects.ViewEffectUtils;
import app.studio.background.IconPicker.IconPickListener;
import app.ui.FontManager;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * List of icon labels drawn as glyphs from a font in the "i_social_media" folder.
 */
public final class IconClickAdapter extends RecyclerView.e {
    public final String[]               labels;
    public       OnIconClickListener    listener;
    public final FontManager            typefaceProvider;

    public interface OnIconClickListener {
        void onIconClick(String str);
    }

    public IconClickAdapter(FontManager typefaceProvider, String[] strArr, IconPickListener iconPickListener) {
        this.typefaceProvider = typefaceProvider;
        this.labels = strArr;
        this.listener = iconPickListener;
    }

    @Override
    public final int a() {
        String[] strArr = this.labels;
        // A null array counts as zero items.
        return strArr != null ? strArr.length : 0;
    }

    @Override
    public final void f(RecyclerView.b0_2 holder, int i) {
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        iconViewHolder.labelView.setText(this.labels[i]);
        // The typeface is looked up again on every bind, not once per holder.
        iconViewHolder.labelView.setTypeface(this.typefaceProvider.loadFromFolder("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView recyclerView) {
        return new IconViewHolder(ViewEffectUtils.inflateView(recyclerView, R.layout.row_icon_follow, recyclerView, false));
    }

    public final class IconViewHolder extends RecyclerView.b0_2 {
        public TextView labelView;

        public IconViewHolder(View view) {
            super(view);
            this.labelView = (TextView) view.findViewById(R.id.icon);
            view.setBackgroundResource(R.drawable.btn_round_unborder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (IconClickAdapter.this.listener != null) {
                        // The label string at the holder's current position is passed, not its
                        // index.
                        IconClickAdapter.this.listener.onIconClick(IconClickAdapter.this.labels[IconViewHolder.this.e()]);
                    }

                    // This log runs on every click, with or without a listener.
                    Log.e("icon", android.support.v4.media.b_2.b("").append(IconClickAdapter.this.labels[IconViewHolder.this.e()]).toString());
                }
            });
        }
    }
}
