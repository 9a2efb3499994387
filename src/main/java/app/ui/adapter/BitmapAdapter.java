/*
 * Shows a strip of bitmap thumbnails whose on/off state lives in a parallel list of FloatList
 * entries, one for each bitmap at the same index. Binding loads each bitmap through Glide and
 * paints the row from its entry's flag; a tap flips that flag in place, repaints the row at once
 * and reports the row index and the new flag to the listener.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

import app.editor2.FloatList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.fragment.effects.ViewEffectUtils;

public final class BitmapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * first holds the bitmaps and sets the row count; second holds the FloatList carrying each
     * row's flag, so it needs at least as many entries as first.
     */
    public final Pair<List<Bitmap>, List<FloatList>> bitmapsAndItems;
    public final OnBitmapSelectedListener listener;

    public BitmapAdapter(Pair<List<Bitmap>, List<FloatList>> bitmapsAndItemsParam, OnBitmapSelectedListener listenerParam) {
        this.bitmapsAndItems = bitmapsAndItemsParam;
        this.listener = listenerParam;
    }

    @Override
    public int getItemCount() {
        Pair<List<Bitmap>, List<FloatList>> data = this.bitmapsAndItems;
        // Either a null pair or a null bitmap list gives zero rows.
        if (data != null) {
            if (data.first != null) {
                return data.first.size();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_part_bitmap, parent, false);
        return new BitmapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BitmapViewHolder viewHolder = (BitmapViewHolder) holder;

        // Bitmaps go through Glide with center crop and a placeholder, which fits them to the
        // image view instead of setting them directly.
        Glide.with(viewHolder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(bitmapsAndItems.first.get(position))
                .placeholder(R.drawable.place_holder)
                .into(viewHolder.imageView);

        // A cleared flag gives a transparent background and one color filter, a set flag the
        // selection drawable and the other filter; both branches set both properties because
        // holders are reused.
        if (!bitmapsAndItems.second.get(position).flag) {
            viewHolder.itemView.setBackgroundColor(0);
            viewHolder.imageView.setColorFilter(-2434342);
        } else {
            viewHolder.imageView.setColorFilter(-16777216);
            viewHolder.itemView.setBackgroundResource(R.drawable.btn_select_part_bitmap);
        }
    }

    public final class BitmapViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BitmapViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    BitmapViewHolder outer = BitmapViewHolder.this;
                    BitmapAdapter adapterParam = outer.outerAdapter();

                    // With no listener, taps change nothing at all.
                    if (adapterParam.listener != null) {
                        FloatList part = adapterParam.bitmapsAndItems.second.get(outer.getAdapterPosition());
                        // The flag is flipped on the FloatList object held in
                        // bitmapsAndItems.second, so anyone else holding that list sees the
                        // change, and the row is repainted here instead of through
                        // notifyItemChanged.
                        part.flag = !outer.outerAdapter().bitmapsAndItems.second.get(outer.getAdapterPosition()).flag;

                        if (!outer.outerAdapter().bitmapsAndItems.second.get(outer.getAdapterPosition()).flag) {
                            itemView.setBackgroundColor(0);
                            outer.imageView.setColorFilter(-2434342);
                            // The listener
                            // receives the row index and the new flag.
                            OnBitmapSelectedListener listenerParam = outer.outerAdapter().listener;
                            int index = outer.getAdapterPosition();
                            listenerParam.onBitmapSelected(index, false);
                        } else {
                            outer.imageView.setColorFilter(-16777216);
                            itemView.setBackgroundResource(R.drawable.btn_select_part_bitmap);
                            OnBitmapSelectedListener listenerParam = outer.outerAdapter().listener;
                            int index = outer.getAdapterPosition();
                            listenerParam.onBitmapSelected(index, true);
                        }
                    }
                }
            });
        }

        final BitmapAdapter outerAdapter() {
            return BitmapAdapter.this;
        }
    }

    public interface OnBitmapSelectedListener {
        void onBitmapSelected(int position, boolean isSelected);
    }
}
