/*
 * Lists brush previews in a RecyclerView, each cell twice as wide as it is tall, and reports the
 * tapped brush to the brush tool. The click handler moves selectedPosition and rebinds the
 * previous and new cells, so onBindViewHolder can swap the highlighted background. It then hands
 * the tapped BrushItem to the listener, treated as a BrushToolListener because
 * OnBrushSelectListener declares no methods.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.editor2.BrushItem;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct.BrushToolListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

public final class BrushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<BrushItem> items;
    public OnBrushSelectListener listener;
    /**
     * Starts at 1, so the second brush is highlighted before any tap.
     */
    public int selectedPosition = 1;
    public final int size;

    /**
     * baseFix is the cell width in pixels; the height is always half of it.
     */
    public BrushAdapter(OnBrushSelectListener onBrushSelectListener, int baseFix, List<BrushItem> list) {
        this.size = baseFix;
        this.items = list;
        this.listener = onBrushSelectListener;
    }

    @Override
    public final int getItemCount() {
        List<BrushItem> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BrushViewHolder brushViewHolder = (BrushViewHolder) holder;
        // Glide decodes into the same size by size/2 box as the cell; integer division rounds
        // down, so a width of 201 gives a height of 100.
        Glide.with(brushViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.defaultOptions).load(this.items.get(i).image).override(this.size, this.size / 2).placeholder(R.drawable.place_holder).into(brushViewHolder.brushImage);
        if (i == this.selectedPosition) {
            brushViewHolder.container.setBackgroundResource(R.drawable.bg_item_brush_select);
        } else {
            // Unselected cells get a plain colour instead of a drawable, which also clears a
            // highlight left on a recycled holder.
            brushViewHolder.container.setBackgroundColor(-14145496);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflateView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_brush, recyclerView, false);
        inflateView.getLayoutParams().width = this.size;
        inflateView.getLayoutParams().height = this.size / 2;
        return new BrushViewHolder(inflateView);
    }

    public interface OnBrushSelectListener {}

    public final class BrushViewHolder extends RecyclerView.ViewHolder {
        public ImageView brushImage;
        public LinearLayout container;

        public BrushViewHolder(View view) {
            super(view);
            this.brushImage = (ImageView) view.findViewById(R.id.image_brush);
            this.container = (LinearLayout) view.findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (BrushAdapter.this.listener != null) {
                        if (BrushAdapter.this.selectedPosition != BrushViewHolder.this.getAdapterPosition()) {
                            try {
                                // The old position is saved before it is overwritten so both the
                                // old and the new cell get rebound.
                                int previousPosition = BrushViewHolder.this.getOuter().selectedPosition;
                                BrushViewHolder.this.getOuter().selectedPosition = BrushViewHolder.this.getAdapterPosition();
                                BrushAdapter.this.notifyItemChanged(previousPosition);
                                BrushAdapter.this.notifyItemChanged(BrushAdapter.this.selectedPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((BrushToolListener) BrushViewHolder.this.getOuter().listener).onBrushSelected(BrushViewHolder.this.getOuter().items.get(BrushViewHolder.this.getAdapterPosition()));
                        }
                    }
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter.
         */
        final BrushAdapter getOuter() {
            return BrushAdapter.this;
        }
    }
}
