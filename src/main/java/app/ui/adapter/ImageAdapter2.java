package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.CurveTextFragment;
import app.editor.CurveTextFragment.ImageClickListener;
import app.editor2.CurvePoint;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of CurvePoint images. The listener must be an ImageClickListener.
 * selectedPosition records the last tapped row, but f does not draw it.
 */
public final class ImageAdapter2 extends RecyclerView.e {
    public final int imageSize;
    public List<CurvePoint> items;
    public OnImageClickListener listener;
    public int selectedPosition = -1;

    public ImageAdapter2(int imageSize, ImageClickListener listener, ArrayList<CurvePoint> items) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.items = items;
    }

    public ImageHolder g(RecyclerView parent) {
        View v = ViewEffectUtils.inflateView(parent, R.layout.row_image, parent, false);
        v.getLayoutParams().width = imageSize;
        v.getLayoutParams().height = imageSize;
        return new ImageHolder(v);
    }

    @Override
    public final int a() {
        if (items == null) return 0;

        return items.size();
    }

    public void f(RecyclerView.b0_2 holder, int position) {
        ImageHolder userHolder = (ImageHolder) holder;
        com.bumptech.glide.c_2.h(userHolder.a).e().c().f(GlideOptions.centerCropTransform).I(items.get(position).image).n(imageSize, imageSize).o(R.drawable.place_holder).E(userHolder.image);
    }

    public final class ImageHolder extends RecyclerView.b0_2 {
        public ImageView image;

        public ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (outer().listener != null) {
                        // Repeated taps on the same row are ignored. The fragment is updated only
                        // when its current item is null or has a different id. A different row
                        // carrying the same id does not reapply.
                        if (e() != selectedPosition) {
                            selectedPosition = e();

                            CurvePoint item = outer().items.get(e());
                            CurveTextFragment fragment = ((ImageClickListener) outer().listener).this$0;
                            CurvePoint current = fragment.selectedItem;
                            if (current == null || current.id != item.id) {
                                fragment.selectedItem = item;
                                fragment.applySelection();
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
