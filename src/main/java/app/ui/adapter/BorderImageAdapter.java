package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c_2;

import app.editor.BorderImageFragment;
import app.editor.BorderImageFragment.ColorSelectListener;
import app.editor2.ImageItem;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square border images. Only the cell at selectedPosition is drawn with the selected
 * background.
 */
public final class BorderImageAdapter extends RecyclerView.e {
    public final int                    imageSize;
    public       List<ImageItem>        items;
    public       OnImageSelectListener  listener;
    public       int                    selectedPosition;

   
    /**
     * i is the side length used for both the cell and the image request. i2 is the position
     * highlighted at first.
     */
    public BorderImageAdapter(int i, ColorSelectListener colorSelectListener, ArrayList<ImageItem> arrayList, int i2) {
        this.imageSize = i;
        this.listener = colorSelectListener;
        this.items = arrayList;
        this.selectedPosition = i2;
    }

    @Override
    public final int a() {
        List<ImageItem> list = this.items;
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public final void f(RecyclerView.b0_2 holder, int i) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        c_2.h(imageViewHolder.a).e().c().f(GlideOptions.defaultOptions).I(this.items.get(i).image).n(this.imageSize, this.imageSize).o(R.drawable.place_holder).E(imageViewHolder.imageView);
        // Both branches set a background, so a recycled view never keeps an old highlight.
        imageViewHolder.container.setBackgroundResource(this.selectedPosition == i ? R.drawable.color_selected : R.drawable.color_unselected);
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView recyclerView) {
        View inflateView = ViewEffectUtils.inflateView(recyclerView, R.layout.row_image, recyclerView, false);
        // The inflated row is forced to imageSize by imageSize, whatever the layout file declares.
        inflateView.getLayoutParams().width = this.imageSize;
        inflateView.getLayoutParams().height = this.imageSize;
        return new ImageViewHolder(inflateView);
    }

    public final class ImageViewHolder extends RecyclerView.b0_2 {
        public ImageView        imageView;
        public RelativeLayout   container;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.container = (RelativeLayout) view.findViewById(R.id.layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A click on the cell that is already selected does nothing. So does any click
                    // while no listener is set.
                    if (BorderImageAdapter.this.listener != null && e() != BorderImageAdapter.this.selectedPosition) {
                        BorderImageAdapter borderImageAdapter = BorderImageAdapter.this;
                        // d gets the old position before selectedPosition is overwritten, and the
                        // new one after, so both cells are rebound.
                        borderImageAdapter.d(borderImageAdapter.selectedPosition);
                        BorderImageAdapter.this.selectedPosition = e();
                        BorderImageAdapter borderImageAdapter2 = BorderImageAdapter.this;
                        borderImageAdapter2.d(borderImageAdapter2.selectedPosition);
                        int imageId = BorderImageAdapter.this.items.get(e()).id;
                        int position = BorderImageAdapter.this.selectedPosition;
                        // The listener is expected to be a ColorSelectListener. Any other type
                        // fails this cast.
                        BorderImageFragment fragment = ((ColorSelectListener) BorderImageAdapter.this.listener).fragment;
                        // Apply the chosen border to the sticker and layer being edited
                        if (fragment.editorView != null) {
                            BitmapSticker bitmapSticker = fragment.bitmapSticker;
                            if (bitmapSticker != null) {
                                bitmapSticker.border.imageId = imageId;
                                fragment.updateBitmapSticker();
                            }
                            FramedBitmapLayer framedLayer = fragment.framedLayer;
                            if (framedLayer != null) {
                                framedLayer.border.imageId = imageId;
                                fragment.updateFramedLayer();
                            }
                        }
                        // The id is stored on the fragment even when there is no editor view.
                        fragment.borderImageId = imageId;
                        // The position is saved under "border_img_rv", not the image id.
                        fragment.l().getSharedPreferences("border_img_rv", 0).edit().putInt("border_img_rv", position).apply();
                    }
                }
            });
        }
    }

    public interface OnImageSelectListener {}
}
