/*
 * Shows square thumbnails of drawable resource ids and lets one be chosen as the icon of a
 * sticker. The click handler moves selectedPosition and redraws the old and new rows, so binding
 * shows select_view on the chosen row only. It then reaches the EditSocialBtnFragment through the
 * ImageSelectionListener and writes the resource id into the sticker's ShapeLayer. Finally it
 * swaps the sticker's icon, refreshes it and notifies the studio callbacks.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawable.ShapeLayer;
import app.editor.EditSocialBtnFragment;
import app.editor.EditSocialBtnFragment.ImageSelectionListener;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.TextSticker;

import androidx.appcompat.content.res.AppCompatResources;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class SocialImageAdapter extends RecyclerView.Adapter {
    public final int imageSize;
    /**
     * Drawable resource ids. Each one is loaded by Glide as a thumbnail and, on selection, stored
     * as the ShapeLayer's shapeType.
     */
    public List<Integer> images;
    public int selectedPosition = -1;
    public OnImageSelectedListener listener;

    /**
     * Starts true and is set to false after the first tap on a new row; nothing in this class sets
     * it back.
     */
    public boolean allowChange = true;

    public SocialImageAdapter(int itemWidth, OnImageSelectedListener editSocialBtnFragment, ArrayList arrayList) {
        this.imageSize = itemWidth;
        this.listener = editSocialBtnFragment;
        this.images = arrayList;
    }

    public SocialImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social, parent, false);
        v.getLayoutParams().width = imageSize;
        v.getLayoutParams().height = imageSize;
        return new SocialImageHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (images == null) return 0;

        return images.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SocialImageHolder userHolder = (SocialImageHolder) holder;
        com.bumptech.glide.Glide.with(userHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).load(images.get(position)).override(imageSize, imageSize).placeholder(R.drawable.place_holder).into(userHolder.image);

        // select_view is shown on the selected row and hidden on all others, so a recycled holder
        // never keeps an old highlight.
        if(selectedPosition == position) {
            userHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            userHolder.selectView.setVisibility(View.GONE);
        }
    }

    public final class SocialImageHolder extends RecyclerView.ViewHolder {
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
                        if(getAdapterPosition() != selectedPosition) {
                            int previousSelectedPosition = selectedPosition;
                            // The old row is redrawn only if there was one; -1 means nothing was
                            // selected.
                            if(previousSelectedPosition > -1) {
                                outer().notifyItemChanged(previousSelectedPosition);
                            }
                            selectedPosition = getAdapterPosition();
                            outer().notifyItemChanged(selectedPosition);

                            int imageRes = outer().images.get(getAdapterPosition());
                            EditSocialBtnFragment fragment = ((ImageSelectionListener) outer().listener).fragment;
                            // The sticker is changed only when callbacks are attached and the
                            // chosen id differs from the current shapeType. Tapping the thumbnail
                            // that matches the current shape still moves the highlight but changes
                            // nothing else.
                            if (fragment.studioCallbacks != null && ((ShapeLayer) fragment.model.model).shapeType != imageRes) {
                                Drawable drawable = AppCompatResources.getDrawable(fragment.getContext(), imageRes);
                                TextSticker sticker = fragment.model;
                                ((ShapeLayer) sticker.model).shapeType = imageRes;
                                // The icon is loaded with the fragment's context, and refresh runs
                                // before notifyChanged, so the callbacks receive the sticker after
                                // its update.
                                sticker.icon = drawable;
                                sticker.refresh();
                                fragment.studioCallbacks.notifyChanged(fragment.model, null);
                            }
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
