/*
 * Shows a grid of square images, where each item is an Integer that Glide loads as a drawable
 * resource id. A tap reports the Integer stored at that position, not the position itself. count
 * is taken once from indices.size() in the constructor, so changes to the list later are not seen
 * by getItemCount unless count is updated too. No selection is kept, so tapping the same cell
 * reports it again; clicked is only written, being reset to false on each tap.
 */
package app.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

public final class IndexImageAdapter extends RecyclerView.Adapter {
    public IndexListener listener;
    public boolean clicked;

    public List<Integer> indices;

    public int count;
    public final int itemSize;


    /**
     * indices must be non-null because its size is read here.
     */
    public IndexImageAdapter(List<Integer> indices, int i, IndexListener indexListener) {
        this.itemSize = i;
        this.listener = indexListener;
        this.indices = indices;
        this.count = indices.size();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Bitmap is centre-cropped to an itemSize square, with place_holder shown while loading.
        Glide.with(((IndexImageHolder) viewHolder).itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.options).load(indices.get(i)).override(itemSize, itemSize).placeholder(R.drawable.place_holder).into(((IndexImageHolder) viewHolder).image);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflateView = ViewEffectUtils.inflateView((RecyclerView) viewGroup, R.layout.row_image, (RecyclerView) viewGroup, false);
        // Both sides are set to itemSize after inflation so cells stay square.
        inflateView.getLayoutParams().width = itemSize;
        inflateView.getLayoutParams().height = itemSize;
        return new IndexImageHolder(inflateView);
    }

    public interface IndexListener {
        void onIndexSelected(int indexName);
    }




    public final class IndexImageHolder extends ViewHolder {
        public ImageView image;

        public IndexImageHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (IndexImageAdapter.this.listener != null) {
                        // Unboxes the value at the tapped position; a null entry would throw here.
                        listener.onIndexSelected((int) indices.get(getAdapterPosition()));
                        clicked = false;
                    }
                }
            });
        }
    }
}
