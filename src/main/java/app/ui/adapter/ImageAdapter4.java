/*
 * Shows a grid of square ShapeConfig icons that Glide loads at itemSize pixels, with an optional
 * lock badge. Items whose enabled flag is true get the badge when showLock is on, and a tap on
 * them goes to onLockedClick. Any other new tap becomes selectedPosition and is reported with
 * firstClick, which is true only for the first accepted selection. selectedPosition starts at -1,
 * so the first tap on any row counts, and no rows are redrawn when it changes.
 */
package app.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.editor2.ShapeConfig;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter4 extends RecyclerView.Adapter {
    public final int itemSize;
    public ImageListener listener;
    public List<ShapeConfig> images;
    /**
     * Sent with onImageSelected and cleared after the first accepted selection; it is never set
     * back to true during the adapter's life.
     */
    public boolean firstClick = true;
    public int selectedPosition;
    public final boolean showLock;


    /**
     * i is the square cell size in pixels; z turns on both the lock badge and the locked-tap
     * check.
     */
    public ImageAdapter4(int i, ImageListener imageListener, ArrayList<ShapeConfig> arrayList, boolean z) {
        this.selectedPosition = -1;
        this.itemSize = i;
        this.listener = imageListener;
        this.images = arrayList;
        this.showLock = z;
    }

    @Override
    public int getItemCount() {
        List<ShapeConfig> list = this.images;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ImageHolder imageHolder = (ImageHolder) viewHolder;
        // Loads iconRes as a bitmap, scaled and centre-cropped to an itemSize square, showing
        // place_holder until it arrives.
        Glide.with(imageHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.options).load(((ShapeConfig) images.get(i)).iconRes).override(itemSize, itemSize).placeholder(R.drawable.place_holder).into(imageHolder.image);
        // Without showLock, the badge keeps whatever visibility the layout gives it.
        if (showLock) {
            imageHolder.lockIcon.setVisibility(((ShapeConfig) images.get(i)).enabled ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflateView = ViewEffectUtils.inflateView((RecyclerView) viewGroup, R.layout.row_image, (RecyclerView) viewGroup, false);
        // Forces the cell to itemSize in both directions, so the grid stays square whatever
        // row_image declares.
        inflateView.getLayoutParams().width = itemSize;
        inflateView.getLayoutParams().height = itemSize;
        return new ImageHolder(inflateView);
    }

    public interface ImageListener {
        void onImageSelected(ShapeConfig shapeConfig, boolean first);
        void onLockedClick();
    }



    public final class ImageHolder extends ViewHolder {
        public ImageView image;
        public ImageView lockIcon;

        public ImageHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.lockIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getOuter().listener != null) {
                        // Tapping the current selection again does nothing, so firstClick is not
                        // consumed by re-taps.
                        if (getAdapterPosition() != selectedPosition) {
                            if (showLock && ((ShapeConfig) images.get(getAdapterPosition())).enabled) {
                                listener.onLockedClick();
                                return;
                            }
                            selectedPosition = getAdapterPosition();
                            listener.onImageSelected((ShapeConfig) images.get(getAdapterPosition()), firstClick);
                            firstClick = false;
                        }
                    }
                }
            });
        }

        private ImageAdapter4 getOuter() {
            return ImageAdapter4.this;
        }
    }
}
