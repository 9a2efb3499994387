/*
 * Shows square border thumbnails in a RecyclerView, marks the chosen one, and applies a tapped
 * border to what the owning fragment is editing. onCreateViewHolder sizes each cell to imageSize
 * on both sides, and onBindViewHolder asks Glide for a bitmap of that size. It picks the selected
 * or unselected background by comparing the position with selectedPosition. After construction,
 * only the click handler writes selectedPosition. It rebinds the old and new cells, sets the
 * border id on the fragment's image sticker and text layer, and stores the position in shared
 * preferences.
 */
package app.ui.adapter;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;


import app.editor.BorderImageFragment;
import app.editor.BorderImageFragment.ColorSelectListener;
import app.editor2.BorderImageItem;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class BorderImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int                    imageSize;
    public       List<BorderImageItem>        items;
    public       OnImageSelectListener  listener;
    /**
     * Position drawn with the selected background; it comes from the constructor's last argument
     * and changes on each tap on a different cell.
     */
    public       int                    selectedPosition;

   
    /**
     * Argument order: thumbnail edge in pixels, the listener, the item list (kept by reference),
     * then the initially selected position.
     */
    public BorderImageAdapter(int i, ColorSelectListener colorSelectListener, ArrayList<BorderImageItem> arrayList, int i2) {
        this.imageSize = i;
        this.listener = colorSelectListener;
        this.items = arrayList;
        this.selectedPosition = i2;
    }

    @Override
    public final int getItemCount() {
        List<BorderImageItem> list = this.items;
        // A null list shows an empty RecyclerView instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // override makes Glide decode to imageSize by imageSize, matching the cell, so a 120 px
        // setting gives 120×120 bitmaps; the placeholder shows while loading.
        Glide.with(imageViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.defaultOptions).load(this.items.get(i).image).override(this.imageSize, this.imageSize).placeholder(R.drawable.place_holder).into(imageViewHolder.imageView);
        imageViewHolder.container.setBackgroundResource(this.selectedPosition == i ? R.drawable.color_selected : R.drawable.color_unselected);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        View inflateView = ViewEffectUtils.inflateView((RecyclerView) recyclerView, R.layout.row_image, (RecyclerView) recyclerView, false);
        inflateView.getLayoutParams().width = this.imageSize;
        inflateView.getLayoutParams().height = this.imageSize;
        return new ImageViewHolder(inflateView);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView        imageView;
        public RelativeLayout   container;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.container = (RelativeLayout) view.findViewById(R.id.layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Nothing happens while no listener is set or when the tapped cell is already
                    // selected, so the border and preferences change only on a real change.
                    if (BorderImageAdapter.this.listener != null && getAdapterPosition() != BorderImageAdapter.this.selectedPosition) {
                        BorderImageAdapter borderImageAdapter = BorderImageAdapter.this;
                        // notifyItemChanged gets the old position before selectedPosition is overwritten, and the
                        // new one after, so both cells are rebound.
                        borderImageAdapter.notifyItemChanged(borderImageAdapter.selectedPosition);
                        BorderImageAdapter.this.selectedPosition = getAdapterPosition();
                        BorderImageAdapter borderImageAdapter2 = BorderImageAdapter.this;
                        borderImageAdapter2.notifyItemChanged(borderImageAdapter2.selectedPosition);
                        // The id and position are read after selectedPosition is updated, so both
                        // belong to the tapped cell; e.g. with 2 selected, a tap on 5 rebinds
                        // cells 2 and 5 and applies item 5's id.
                        int imageId = BorderImageAdapter.this.items.get(getAdapterPosition()).id;
                        int position = BorderImageAdapter.this.selectedPosition;
                        BorderImageFragment fragment = ((ColorSelectListener) BorderImageAdapter.this.listener).fragment;
                        // Apply the chosen border to the sticker and layer being edited
                        if (fragment.callback != null) {
                            BitmapSticker bitmapSticker = fragment.imageTarget;
                            if (bitmapSticker != null) {
                                bitmapSticker.border.style = imageId;
                                fragment.updateImageBorder();
                            }
                            FramedBitmapLayer framedLayer = fragment.textTarget;
                            if (framedLayer != null) {
                                framedLayer.frameStyle.style = imageId;
                                fragment.updateTextBorder();
                            }
                        }
                        // These steps run even without a callback, so the fragment keeps the id
                        // and the position is stored under "border_img_rv" in a private
                        // preferences file (mode 0).
                        fragment.borderImageId = imageId;
                        fragment.requireContext().getSharedPreferences("border_img_rv", 0).edit().putInt("border_img_rv", position).apply();
                    }
                }
            });
        }
    }

    public interface OnImageSelectListener {
        void onImageSelected(BorderImageItem item, int borderType);
    }
}
