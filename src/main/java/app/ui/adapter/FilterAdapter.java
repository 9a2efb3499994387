/*
 * Shows filter thumbnails with labels and marks the selected one in bold. previews, labels and
 * filterKeys are parallel lists read by position, and labels sets the row count. A tap moves the
 * selection and then writes the tapped filter key into the effect fragment's source info. It then
 * asks the effect listener to redraw, but only when the key differs from the current filter.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.EffectFragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the bold row; it is updated on a tap before the filter is applied.
     */
    public int selected;
    public List<Bitmap> previews;
    public List<String> labels;
    public List<String> filterKeys;
    public FilterListener listener;

    public interface FilterListener {
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView thumb;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.tv_filter);
            this.thumb = (ImageView) itemView.findViewById(R.id.iv_filter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FilterAdapter.this.listener != null) {
                        // The old row is refreshed before selected changes and the new row after
                        // it, so the bold typeface moves from one to the other. For example, a tap
                        // on row 5 while row 2 is selected refreshes 2 and then 5.
                        FilterAdapter.this.notifyItemChanged(FilterAdapter.this.selected);
                        FilterViewHolder.this.getOuterAdapter().selected = FilterViewHolder.this.getAdapterPosition();
                        FilterAdapter.this.notifyItemChanged(FilterAdapter.this.selected);
                        FilterAdapter.FilterListener filterListener = FilterViewHolder.this.getOuterAdapter().listener;
                        String filterKey = FilterViewHolder.this.getOuterAdapter().filterKeys.get(FilterViewHolder.this.getAdapterPosition());
                        // The listener must be an EffectFragment.FilterClickListener and the
                        // fragment's listener a FilterActivity.EffectChangeListener, or these
                        // casts fail on tap. The key is compared with the current filter ignoring
                        // case.
                        EffectFragment effectFragment = ((EffectFragment.FilterClickListener) filterListener).fragment;
                        // the filter is applied only when it differs from the current one
                        if (!effectFragment.sourceInfo.filter.toLowerCase().equals(filterKey.toLowerCase())) {
                            effectFragment.sourceInfo.filter = filterKey;
                            ((FilterActivity.EffectChangeListener) effectFragment.listener).onEffectChanged();
                        }
                    }
                }
            });
        }

        final FilterAdapter getOuterAdapter() {
            return FilterAdapter.this;
        }
    }

    public FilterAdapter(int selected, List<Bitmap> previews, List<String> labels, ArrayList<String> filterKeys, FilterListener listener) {
        this.selected = selected;
        this.previews = previews;
        this.labels = labels;
        this.listener = listener;
        this.filterKeys = filterKeys;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter, parent, false);
        // Every row takes the width of the first preview bitmap, so previews must hold at least
        // one bitmap before any row is created.
        v.getLayoutParams().width = this.previews.get(0).getWidth();
        return new FilterViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        holder.thumb.setImageBitmap(this.previews.get(position));
        holder.label.setText(this.labels.get(position));
        // The typeface is set on both branches, so a recycled row loses a bold label it no longer
        // needs.
        holder.label.setTypeface(position == this.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public final int getItemCount() {
        // labels drives the count, so previews and filterKeys must be at least as long as labels.
        return this.labels != null ? this.labels.size() : 0;
    }
}
