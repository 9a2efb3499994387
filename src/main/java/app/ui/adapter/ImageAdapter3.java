/*
 * Shows square image tiles for border effects and marks the selected tile. In selection mode it
 * also overlays the tiles whose enabled flag is set. A tap on an overlaid tile in selection mode
 * opens the studio's premium dialog and stops there. Any other tap moves the selection and
 * switches the selected template's effect layer to the tapped item's drawable. It then rebuilds
 * that layer's mask through a posted NewStudioMaskTask, unless the drawable is the vintage effect,
 * and syncs the border fragment's effect state and filter button.
 */
package app.ui.adapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.BorderEffectFragment;
import app.editor2.CountFlag;
import app.editor2.EffectState;
import app.fragment.effects.ViewEffectUtils;


import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioMaskTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Side length in pixels, used for every tile's width and height and for Glide's override size.
     */
    public int size;
    public final List<CountFlag> items;
    public final ImageListener listener;
    /**
     * Index of the tile drawn with the selected background.
     */
    public int selectedPosition;
    /**
     * When true, items with enabled set get the overlay and cannot be selected.
     */
    public boolean selectionMode = false;

    public interface ImageListener {
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView disabledOverlay;
        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.disabledOverlay = (ImageView) itemView.findViewById(R.id.iv_disable);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ImageViewHolder.this.getOuterAdapter().listener != null) {
                        // a locked item is not applied, the studio is told instead
                        if (getOuterAdapter().selectionMode && getOuterAdapter().items.get(ImageViewHolder.this.getAdapterPosition()).enabled) {
                            // listener must be a BorderEffectFragment.BorderImageListener, and its
                            // host a ActivityRefListener, or these casts fail.
                            BorderEffectFragment.EffectHost lockedHost = ((BorderEffectFragment.BorderImageListener) ImageAdapter3.this.listener).fragment.host;
                            if (lockedHost != null) {
                                NewStudioActivity.showPremiumDialog(((ActivityRefListener) lockedHost).activity);
                            }
                            return;
                        }
                        // The old index is kept before selectedPosition changes, so notifyItemChanged gets the
                        // previous index first and then the new one.
                        int old = ImageViewHolder.this.getOuterAdapter().selectedPosition;
                        ImageViewHolder.this.getOuterAdapter().selectedPosition = ImageViewHolder.this.getAdapterPosition();
                        ImageAdapter3.this.notifyItemChanged(old);
                        ImageAdapter3.this.notifyItemChanged(ImageAdapter3.this.selectedPosition);
                        ImageListener listenerRef = ImageViewHolder.this.getOuterAdapter().listener;
                        // count holds a drawable resource id. It is loaded by Glide in
                        // onBindViewHolder and compared with R.drawable.effect_vintage below.
                        int count = ImageViewHolder.this.getOuterAdapter().items.get(ImageViewHolder.this.getAdapterPosition()).count;
                        BorderEffectFragment.EffectHost effectHost = ((BorderEffectFragment.BorderImageListener) listenerRef).fragment.host;

                        // With no host, only the fragment state further down is updated, and the
                        // template on the canvas stays as it was.
                        if (effectHost != null) {
                            ActivityRefListener m = (ActivityRefListener) effectHost;
                            // only a new or changed effect is applied again
                            if (m.activity.motionView.getSelectedTemplate().layer == null
                                    || m.activity.motionView.getSelectedTemplate().layer.resId != count) {
                                // A template with no layer gets a new EffectState. Otherwise only
                                // the layer's resId changes and the rest of the layer is kept.
                                if (m.activity.motionView.getSelectedTemplate().layer == null) {
                                    m.activity.motionView.getSelectedTemplate().layer = new EffectState(38, count);
                                } else {
                                    m.activity.motionView.getSelectedTemplate().layer.resId = count;
                                }
                                // The cached bitmap of the old effect is recycled and dropped, so
                                // that a later draw or mask task builds one for the new resId.
                                if (m.activity.motionView.getSelectedTemplate().layer.bitmap != null) {
                                    if (!m.activity.motionView.getSelectedTemplate().layer.bitmap.isRecycled()) {
                                        EffectState effectState = m.activity.motionView.getSelectedTemplate().layer;
                                        effectState.bitmap.recycle();
                                        effectState.bitmap = null;
                                    }
                                    m.activity.motionView.getSelectedTemplate().layer.bitmap = null;
                                }

                                // The vintage effect is only redrawn by invalidating the view.
                                // Every other effect posts a NewStudioMaskTask to the view's
                                // message queue.
                                if (count != R.drawable.effect_vintage) {
                                    try {
                                        m.activity.motionView.post(new NewStudioMaskTask(m, count));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    m.activity.motionView.invalidate();
                                }
                            }
                        }
                        // Reached on every tap that passes the lock check, whether or not a host
                        // exists, so the fragment's resId follows the tapped item.
                        BorderEffectFragment.BorderImageListener borderImageListener = (BorderEffectFragment.BorderImageListener) listenerRef;
                        borderImageListener.fragment.effectState.resId = count;
                        borderImageListener.fragment.updateOpacityVisibility();
                        // If btn_imagefiter2 was selected, it is deselected and its background is
                        // switched back to the unbordered one.
                        if (borderImageListener.fragment.btn_imagefiter2.isSelected()) {
                            borderImageListener.fragment.btn_imagefiter2.setBackgroundResource(R.drawable.btn_round_unborder);
                            borderImageListener.fragment.btn_imagefiter2.setSelected(false);
                        }
                    }
                }
            });
        }

        final ImageAdapter3 getOuterAdapter() {
            return ImageAdapter3.this;
        }
    }

    public ImageAdapter3(int selectedPosition, int size, boolean selectionMode, ImageListener listener, ArrayList<CountFlag> items) {
        this.selectionMode = selectionMode;
        this.listener = listener;
        this.items = items;
        this.size = size;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Each tile is forced to size by size pixels before the holder is built.
        View v = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_image, (RecyclerView) parent, false);
        v.getLayoutParams().width = this.size;
        v.getLayoutParams().height = this.size;
        return new ImageViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // Glide decodes each drawable at size by size, matching the tile.
        Glide.with(holder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(this.items.get(position).count).override(this.size, this.size).placeholder(R.drawable.place_holder).into(holder.image);
        // The overlay is changed only in selection mode; otherwise it keeps the layout's own
        // visibility.
        if (this.selectionMode) {
            holder.disabledOverlay.setVisibility(this.items.get(position).enabled ? View.VISIBLE : View.GONE);
        }
        // The background is set on every bind, so a recycled tile loses a stale selection frame.
        holder.image.setBackgroundResource(this.selectedPosition == position ? R.drawable.bg_select_uncorners : R.drawable.bg_unselect_uncorners);
    }

    @Override
    public final int getItemCount() {
        // A null list shows no tiles.
        return this.items != null ? this.items.size() : 0;
    }
}
