package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawable.ShapeLayer;
import app.editor.EditSocialBtnFragment;
import app.editor.EditSocialBtnFragment.ImageSelectionListener;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.TextSticker;

import res.DrawableLoader;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square icon thumbnails where the selection is shown by select_view. The listener must be
 * an ImageSelectionListener, because the click handler casts it to reach its fragment.
 */
public final class SocialImageAdapter extends RecyclerView.e {
    public final int imageSize;
    public List<Integer> images;
    public int selectedPosition = -1;
    public OnImageSelectedListener listener;

    public boolean allowChange = true;

    public SocialImageAdapter(int itemWidth, ImageSelectionListener editSocialBtnFragment, ArrayList arrayList) {
        this.imageSize = itemWidth;
        this.listener = editSocialBtnFragment;
        this.images = arrayList;
    }

    public SocialImageHolder g(RecyclerView parent) {
        View v = ViewEffectUtils.inflateView(parent, R.layout.row_social, parent, false);
        // Forces each cell to imageSize × imageSize, the same size passed to the image load in f.
        v.getLayoutParams().width = imageSize;
        v.getLayoutParams().height = imageSize;
        return new SocialImageHolder(v);
    }

    @Override
    public final int a() {
        if (images == null) return 0;

        return images.size();
    }

    public void f(RecyclerView.b0_2 holder, int position) {
        SocialImageHolder userHolder = (SocialImageHolder) holder;
        com.bumptech.glide.c_2.h(userHolder.a).e().c().f(GlideOptions.centerCropTransform).I(images.get(position)).n(imageSize, imageSize).o(R.drawable.place_holder).E(userHolder.image);

        // Visibility is set in both branches because holders are recycled.
        if(selectedPosition == position) {
            userHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            userHolder.selectView.setVisibility(View.GONE);
        }
    }

    public final class SocialImageHolder extends RecyclerView.b0_2 {
        public ImageView image;
        public View selectView;

        public SocialImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            selectView = view.findViewById(R.id.select_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(outer().listener != null) {
                        if(e() != selectedPosition) {
                            int previousSelectedPosition = selectedPosition;
                            // When nothing was selected yet (-1), there is no earlier row to
                            // redraw.
                            if(previousSelectedPosition > -1) {
                                outer().d(previousSelectedPosition);
                            }
                            selectedPosition = e();
                            outer().d(selectedPosition);

                            int imageRes = outer().images.get(e());
                            EditSocialBtnFragment fragment = ((ImageSelectionListener) outer().listener).this$0;
                            // The sticker is rebuilt only when an editor listener exists and the
                            // icon really changes. The fragment's sticker data must be a
                            // ShapeLayer. The resource id is stored before update() so the rebuilt
                            // sticker uses it.
                            if (fragment.editorListener != null && ((ShapeLayer) fragment.sticker.data).iconRes != imageRes) {
                                Drawable drawable = DrawableLoader.getDrawable(fragment.getContext(), imageRes);
                                TextSticker sticker = fragment.sticker;
                                ((ShapeLayer) sticker.data).iconRes = imageRes;
                                sticker.drawable = drawable;
                                sticker.update();
                                fragment.editorListener.onStickerChanged(fragment.sticker, null);
                            }
                            // Set after any new selection, whether or not the sticker changed.
                            SocialImageAdapter.this.allowChange = false;
                        }
                    }
                }
            });
        }

        private SocialImageAdapter outer() {
            return SocialImageAdapter.this;
        }
    }

    public interface OnImageSelectedListener {

    }

}
