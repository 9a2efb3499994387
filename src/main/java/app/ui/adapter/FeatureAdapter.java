/*
 * Lists named features, each with a done or undone circle icon chosen from its enabled flag. The
 * rtl flag is read when each holder is created, so it must be set before rows appear. When rtl is
 * true, the title is start-aligned and the en icon is shown in place of the ar icon. Both icons
 * get the same image on every bind, so whichever one is visible shows the state.
 */
package app.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor2.NamedFlag;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class FeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean colorText;
    public final List<NamedFlag> features;
    public boolean rtl;

    public final class FeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView arIcon;
        public ImageView enIcon;
        public TextView titleView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_feauture);
            this.arIcon = (ImageView) itemView.findViewById(R.id.image_ar);
            this.enIcon = (ImageView) itemView.findViewById(R.id.image_en);
            // Only the rtl case changes the row; otherwise the layout's own gravity and icon
            // visibility are kept.
            if (FeatureAdapter.this.rtl) {
                this.titleView.setGravity(Gravity.START);
                this.enIcon.setVisibility(View.VISIBLE);
                this.arIcon.setVisibility(View.GONE);
            }
        }
    }

    public FeatureAdapter(ArrayList<NamedFlag> features, boolean rtl) {
        this.rtl = rtl;
        this.features = features;
    }

    public FeatureAdapter(ArrayList<NamedFlag> features, boolean rtl, int x) {
        this.rtl = rtl;
        this.features = features;
        // Only this constructor turns on colorText, which gives every bound title a fixed text
        // color.
        this.colorText = true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new FeatureViewHolder(android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feature, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeatureViewHolder holder = (FeatureViewHolder) viewHolder;
        holder.titleView.setText(this.features.get(position).name);
        // The color is set only when colorText is true and is never reset, so without it rows keep
        // the layout's default color.
        if (this.colorText) {
            holder.titleView.setTextColor(-2434342);
        }
        int res;
        if (this.features.get(position).enabled) {
            res = R.drawable.done_circle;
        } else {
            res = R.drawable.undone_circle;
        }
        holder.arIcon.setImageResource(res);
        holder.enIcon.setImageResource(res);
    }

    @Override
    public final int getItemCount() {
        return this.features != null ? this.features.size() : 0;
    }
}
