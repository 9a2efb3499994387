/*
 * Shows text-template previews as cells itemSize wide and half as tall, with each image loaded by
 * Glide from the layer's alignment value. When lockAfterFirst is on, every item after the first
 * shows a disable badge, and tapping it opens the premium dialog. Any other tap copies the chosen
 * TextLayer and posts an AddTemplateRunnable to the studio activity's handler. The listener must
 * be a StudioCallbackAdapter, because the holder casts it to reach that activity.
 */
package app.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.drawable.TextLayer;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import app.studio.background.FollowDataFragment.Listener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import zendenex.karmous.quran.islamicdesing.arabicfony.AddTemplateRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StudioCallbackAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class TextImageAdapter extends RecyclerView.Adapter {
    public final int itemSize;
    public final Listener listener;
    public final List<TextLayer> items;
    /**
     * When true, only position 0 can be used; every other position is badged and sends taps to the
     * premium dialog.
     */
    public boolean lockAfterFirst;


    public TextImageAdapter(boolean disable, Listener lisntner, int i, ArrayList<TextLayer> arrayList) {
        this.itemSize = i;
        this.listener = lisntner;
        this.items = arrayList;
        this.lockAfterFirst = disable;
    }

    @Override
    public int getItemCount() {
        List<TextLayer> list = this.items;
        return list == null ? 0 : list.size();
    }

    public final class TextImageHolder extends ViewHolder {
        public ImageView disableIcon;
        public ImageView image;

        public TextImageHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.iv_text_template);
            this.disableIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getOuter().listener != null) {
                        if (getOuter().lockAfterFirst) {
                            if (getAdapterPosition() > 0) {
                                // The cast here fails unless the listener given to the constructor
                                // is a StudioCallbackAdapter.
                                NewStudioActivity.showPremiumDialog(((StudioCallbackAdapter) getOuter().listener).activity);
                                return;
                            }
                        }
                        TextLayer item = getOuter().items.get(getAdapterPosition());
                        StudioCallbackAdapter callback = (StudioCallbackAdapter) getOuter().listener;
                        TextLayer copy = item.copy();
                        // The studio adds a copy of the chosen template, posted to its handler
                        callback.activity.handler.post(new AddTemplateRunnable(callback, copy));
                    }
                }
            });
        }

        private TextImageAdapter getOuter() {
            return TextImageAdapter.this;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        boolean z = false;
        // The preview is half as tall as it is wide, using integer division, so an itemSize of 301
        // gives a 301 by 150 request.
        Glide.with(((TextImageHolder) viewHolder).itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.options).load(((TextLayer) items.get(i)).alignment).override(itemSize, itemSize / 2).placeholder(R.drawable.place_holder).into((((TextImageHolder) viewHolder).image));
        if (lockAfterFirst&& i > 0) {
            z = true;
        }
        ((TextImageHolder) viewHolder).disableIcon.setVisibility(z ? View.VISIBLE : View.GONE);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflateView = ViewEffectUtils.inflateView((RecyclerView) viewGroup, R.layout.row_text_template, (RecyclerView) viewGroup, false);
        inflateView.getLayoutParams().width = itemSize;
        // Uses the same half-height ratio as the Glide request, so the image fills the cell.
        inflateView.getLayoutParams().height = itemSize/2;
        return new TextImageHolder(inflateView);
    }
}
