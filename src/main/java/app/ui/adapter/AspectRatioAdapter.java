/*
 * Lists crop aspect ratios as a row of tappable cells and applies the tapped one to the crop view
 * of a CropActivity. onBindViewHolder draws row 0 as a free-crop icon and every other row as a box
 * sized from its MenuEntry ratio and maxSize, and highlights the row at selectedPosition. A tap
 * moves that highlight, switches the crop view between free and fixed aspect, and writes the
 * resulting crop size into the activity's status label. Taps only act when a listener is set, and
 * that listener must be a CropActivity.AspectListener, because the click path casts it to reach
 * the activity.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.CropActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.crop.CropImageView;

import java.util.ArrayList;
import java.util.List;

import app.fragment.effects.ViewEffectUtils;
import app.editor2.AspectRatio;
import app.editor2.MenuEntry;
import app.ui.AppUtils;

/**
 * This adapter is used to display the different aspect ratios to choose from.
 */
public final class AspectRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Menu entries shown in order; row 0 is treated as free crop whatever its entry holds, while
     * other rows read tool, label, iconId and order from their entry.
     */
    public List<MenuEntry> ratios;
    public OnAspectRatioSelectedListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the free-crop row is highlighted until a
     * tap moves it.
     */
    public int selectedPosition;
    /**
     * Size bound passed to AppUtils.getAspectSize, which turns a ratio into the width and height
     * pair used for a cell.
     */
    public final int maxSize;

    public AspectRatioAdapter(int maxSizeParam, List<MenuEntry> ratiosParam, OnAspectRatioSelectedListener listenerParam) {
        this.maxSize = maxSizeParam;
        this.ratios = ratiosParam;
        this.listener = listenerParam;
        this.selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty row of cells instead of a crash.
        List<MenuEntry> ratiosParam = this.ratios;
        if (ratiosParam != null) {
            return ratiosParam.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aspect, parent, false);
        return new AspectRatioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AspectRatioViewHolder viewHolder = (AspectRatioViewHolder) holder;

        // Only one row at a time gets the round background; every other row is set transparent
        // because a recycled view may still carry it.
        if (selectedPosition == position) {
            viewHolder.itemView.setBackgroundResource(R.drawable.round_btn_search);
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Row 0 shows the free-crop image in a square cell and hides the dimension box with
        // INVISIBLE.
        if (position == 0) {
            Pair<Integer, Integer> dimensions = AppUtils.getAspectSize(AspectRatio.SQUARE, maxSize);
            viewHolder.dimensionLayout.setVisibility(View.INVISIBLE);
            viewHolder.cropImage.setVisibility(View.VISIBLE);
            viewHolder.cropImage.getLayoutParams().width = dimensions.first;
            viewHolder.cropImage.getLayoutParams().height = dimensions.second;
            viewHolder.cropImage.setImageResource(R.drawable.ic_free_crop_bg);
        } else {
            // Other rows size the dimension box from their own ratio, so a wide ratio gives a
            // wider box than a tall one, and show the entry's label inside it.
            AspectRatio ratio = ratios.get(position).tool;
            Pair<Integer, Integer> dimensions = AppUtils.getAspectSize(ratio, maxSize);
            viewHolder.dimensionLayout.getLayoutParams().width = dimensions.first;
            viewHolder.dimensionLayout.getLayoutParams().height = dimensions.second;
            viewHolder.dimensionLayout.setVisibility(View.VISIBLE);
            viewHolder.cropImage.setVisibility(View.GONE);
            viewHolder.dimensionText.setText(ratios.get(position).label);
        }
    }

    public final class AspectRatioViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout dimensionLayout;
        public final TextView dimensionText;
        public final ImageView cropImage;

        public AspectRatioViewHolder(View itemView) {
            super(itemView);

            dimensionLayout = (LinearLayout) itemView.findViewById(R.id.layout_dimension);
            dimensionText = (TextView) itemView.findViewById(R.id.dimension);
            cropImage = (ImageView) itemView.findViewById(R.id.image_crop);

            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    AspectRatioAdapter adapter = AspectRatioAdapter.this;
                    if (adapter.listener != null) {
                        // The old row is refreshed before selectedPosition changes and the new row
                        // after it, so the old highlight is cleared and the new one drawn.
                        adapter.notifyItemChanged(adapter.selectedPosition);
                        AspectRatioViewHolder holder = AspectRatioViewHolder.this;
                        holder.outerAdapter().selectedPosition =  getBindingAdapterPosition();
                        AspectRatioAdapter adapterSelected = AspectRatioAdapter.this;
                        adapterSelected.notifyItemChanged(adapterSelected.selectedPosition);
                        AspectRatioViewHolder holderSelected = AspectRatioViewHolder.this;
                        AspectRatioAdapter adapterSelected2 = holderSelected.outerAdapter();
                        int position = holderSelected.getBindingAdapterPosition();
                        AspectRatioViewHolder holderAspect = AspectRatioViewHolder.this;
                        // The overlay ratio takes its X from the entry's iconId and its Y from its
                        // order; an entry with iconId 16 and order 9 gives a 16:9 crop box.
                        int aspectX = holderAspect.outerAdapter().ratios.get( holderAspect.getBindingAdapterPosition()).iconId;
                        AspectRatioViewHolder holderAspect2 = AspectRatioViewHolder.this;
                        int aspectY = holderAspect2.outerAdapter().ratios.get( holderAspect2.getBindingAdapterPosition()).order;
                        CropActivity.AspectListener listenerAspect = (CropActivity.AspectListener) adapterSelected2.listener;
                        CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;

                        // Row 0 releases the fixed aspect so the box can be dragged to any shape;
                        // other rows fix the aspect and set the overlay's X and Y before fixing it
                        // again, with the rectangle shape in both cases.
                        if (position == 0) {
                            listenerAspect.activity.cropView.setFixedAspectRatio(false);
                            listenerAspect.activity.cropView.setCropShape(shape);
                        } else {
                            listenerAspect.activity.cropView.setFixedAspectRatio(true);
                            listenerAspect.activity.cropView.setCropShape(shape);
                            CropImageView cropView = listenerAspect.activity.cropView;
                            cropView.cropOverlayView.setAspectRatioX(aspectX);
                            cropView.cropOverlayView.setAspectRatioY(aspectY);
                            cropView.setFixedAspectRatio(true);
                        }

                        // The size label is read after the ratio change, so it reflects the new
                        // crop rectangle. With rotated set, a rect 300 wide and 200 high reads
                        // "200x300"; without it, it reads "300x200".
                        Rect cropRect = listenerAspect.activity.cropView.getCropRect();
                        int width = cropRect.width();
                        String widthStr;
                        if (listenerAspect.activity.rotated) {
                            widthStr = cropRect.height() + "x" + width;
                        } else {
                            widthStr = width + "x" + cropRect.height();
                        }
                        listenerAspect.activity.statusDimension.setText(widthStr);
                    }
                }
            });
        }

        /**
         * Gives the click handler the enclosing adapter.
         */
        final AspectRatioAdapter outerAdapter() {
            return AspectRatioAdapter.this;
        }
    }

    /**
     * Interface used to communicate the selected items back to the caller (activity or fragment).
     */
    public interface OnAspectRatioSelectedListener {
    }
}
