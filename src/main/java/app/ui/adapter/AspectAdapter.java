package app.ui.adapter;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.aspect.AspectRatio;
import app.editor2.ToolEntry;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Aspect choices. sizes and aspects are read at the same position, so sizes needs at least as many
 * entries as aspects.
 */
public final class AspectAdapter extends RecyclerView.e {
    public List<Pair<Integer, Integer>> sizes;
    public AspectListener listener;
    public List<ToolEntry> aspects;

    public interface AspectListener {
        void onAspectSelected(String aspectName);

        void onSizeSelected(int i, int i2);
    }

    public final class AspectViewHolder extends RecyclerView.b0_2 {
        public final ImageView icon;
        public FrameLayout layout;
        public final TextView nameView;
        public final TextView sizeView;

        public AspectViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.layout);
            this.icon = itemView.findViewById(R.id.icon);
            this.nameView = itemView.findViewById(R.id.aspect_name);
            this.sizeView = itemView.findViewById(R.id.aspect_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AspectViewHolder.this.getOuterAdapter().listener != null) {
                        AspectListener aspectListener = AspectViewHolder.this.getOuterAdapter().listener;
                        AspectRatio ratio = getOuterAdapter().aspects.get(AspectViewHolder.this.e()).ratio;
                        // The listener gets the text currently shown in sizeView, which is the
                        // second line of the entry's name.
                        aspectListener.onAspectSelected(AspectViewHolder.this.sizeView.getText().toString());
                    }
                }
            });
        }

        final AspectAdapter getOuterAdapter() {
            return AspectAdapter.this;
        }
    }

    public AspectAdapter(ArrayList<ToolEntry> aspects, AspectListener listener, ArrayList<Pair<Integer, Integer>> sizes) {
        this.aspects = aspects;
        this.listener = listener;
        this.sizes = sizes;
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView parent) {
        return new AspectViewHolder(a2.k_2.l(parent, R.layout.row_aspect_new, parent, false));
    }

    @Override
    public final void f(RecyclerView.b0_2 viewHolder, int position) {
        AspectViewHolder holder = (AspectViewHolder) viewHolder;
        Pair size = this.sizes.get(position);
        // Each row gets its own fixed pixel box from sizes: first is the width, second is the
        // height.
        holder.layout.getLayoutParams().width = (Integer) size.first;
        holder.layout.getLayoutParams().height = (Integer) size.second;
        // name is split on newlines. The first line goes to nameView, and only a name with a
        // second line sets sizeView.
        String[] split = this.aspects.get(position).name.split("\n");
        holder.nameView.setText(split[0]);
        if (split.length > 1) {
            holder.sizeView.setText(split[1]);
        }
        ((i_2) ((i_2) ((i_2) c_2.h(holder.a).e().c()).f(a2.m_2.a)).I(this.aspects.get(position).index).o(R.drawable.place_holder)).E(holder.icon);
    }

    @Override
    public final int a() {
        // Zero when aspects is null.
        return this.aspects != null ? this.aspects.size() : 0;
    }
}
