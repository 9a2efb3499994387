/*
 * Shows a list of aspect entries as rows with an icon loaded by Glide and a name split over two
 * text lines. Each row's frame size comes from a parallel list of width and height pairs. The
 * aspects and sizes lists are read at the same position, so sizes must hold at least as many pairs
 * as aspects has entries. A tap on a row reports the text of its second line to the listener
 * through onAspectSelected.
 */
package app.ui.adapter;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor2.AspectRatio;
import app.editor2.ToolEntry;

import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class AspectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds one width and height pair in pixels per row, matched to aspects by index. A list
     * shorter than aspects throws when the later rows are bound.
     */
    public List<Pair<Integer, Integer>> sizes;
    public AspectListener listener;
    public List<ToolEntry> aspects;

    public interface AspectListener {
        void onAspectSelected(String aspectName);

        void onSizeSelected(int i, int i2);
    }

    public final class AspectViewHolder extends RecyclerView.ViewHolder {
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
                        AspectRatio ratio = getOuterAdapter().aspects.get(AspectViewHolder.this.getAdapterPosition()).tool;
                        // The listener gets the row's sizeView text. That is the second line of
                        // the entry's name, or an empty string when the name has only one line.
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
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new AspectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aspect_new, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AspectViewHolder holder = (AspectViewHolder) viewHolder;
        Pair size = this.sizes.get(position);
        // Width and height are written straight into the frame's existing layout params, so each
        // recycled row is resized to its own pair.
        holder.layout.getLayoutParams().width = (Integer) size.first;
        holder.layout.getLayoutParams().height = (Integer) size.second;
        // name is split on newlines. The first line goes to nameView, and the second line goes to
        // sizeView, which is cleared when there is none.
        String[] split = this.aspects.get(position).name.split("\n");
        holder.nameView.setText(split[0]);
        if (split.length > 1) {
            holder.sizeView.setText(split[1]);
        } else {
            holder.sizeView.setText("");
        }
        // The entry's index is passed to Glide as the load model and centre-cropped into the icon,
        // with the placeholder shown until the image arrives.
        Glide.with(holder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(this.aspects.get(position).index).placeholder(R.drawable.place_holder).into(holder.icon);
    }

    @Override
    public final int getItemCount() {
        // A null aspects list shows no rows instead of failing.
        return this.aspects != null ? this.aspects.size() : 0;
    }
}
