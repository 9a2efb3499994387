/*
 * Shows square thumbnails of CurvePoint images. On tap, it hands the chosen CurvePoint to the
 * CurveTextFragment reached through the ImageClickListener stored as listener. selectedPosition is
 * kept only to ignore repeat taps; nothing in binding reads it, so no row shows a selected state.
 * After setting the fragment's curve, the handler calls syncSeekBarWithCurve on that fragment.
 */
package app.ui.adapter;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.CurveTextFragment;
import app.editor.CurveTextFragment.ImageClickListener;
import app.editor2.CurvePoint;
import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter2 extends RecyclerView.Adapter {
    public final int imageSize;
    public List<CurvePoint> items;
    public OnImageClickListener listener;
    /**
     * -1 before the first tap, so the first tap on any row passes the repeat check.
     */
    public int selectedPosition = -1;

    public ImageAdapter2(int imageSize, OnImageClickListener listener, ArrayList<CurvePoint> items) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.items = items;
    }

    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        // Width and height are both set to imageSize, so each cell is square.
        v.getLayoutParams().width = imageSize;
        v.getLayoutParams().height = imageSize;
        return new ImageHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageHolder userHolder = (ImageHolder) holder;
        // Glide decodes the item's image at imageSize by imageSize, center-cropped and cached with
        // DiskCacheStrategy.ALL, and shows place_holder until it is ready.
        com.bumptech.glide.Glide.with(userHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).load(items.get(position).image).override(imageSize, imageSize).placeholder(R.drawable.place_holder).into(userHolder.image);
    }

    public final class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (outer().listener != null) {
                        // Repeated taps on the same row are ignored. The fragment is updated only
                        // when its current item is null or has a different type. A different row
                        // carrying the same type does not reapply.
                        if (getAdapterPosition() != selectedPosition) {
                            selectedPosition = getAdapterPosition();

                            CurvePoint item = outer().items.get(getAdapterPosition());
                            // The listener is cast to ImageClickListener to reach its fragment, so
                            // any other OnImageClickListener type fails here with
                            // ClassCastException.
                            CurveTextFragment fragment = ((ImageClickListener) outer().listener).fragment;
                            CurvePoint current = fragment.curve;
                            if (current == null || current.type != item.type) {
                                fragment.curve = item;
                                fragment.syncSeekBarWithCurve();
                            }
                        }
                    }
                }
            });
        }

        private ImageAdapter2 outer() {
            return ImageAdapter2.this;
        }
    }

    public interface OnImageClickListener {

    }

}
