/*
 * Shows the layers as thumbnails and keeps the list order in step with drags. ItemTouchCallback
 * calls moveItem, which reorders the list it was given in place. A tap on a row resolves its
 * current position and hands that layer to the selection callback.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.editor.LayerFragment;
import app.sticker.Layer;
import app.ui.touch.ItemClickListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Rows of the layers list: one square thumbnail (size px) per layer. A tap selects the row's
 * layer, a drag (ItemTouchCallback) moves it.
 */
public final class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerHolder> {
    public final Resources resources;
    /**
     * Row height in pixels. Zero or less keeps the height from row_layer.
     */
    public final int size;
    public ArrayList<Layer> items;
    public ItemClickListener listener;
    public LayerFragment.LayerSelectionListener callback;

    public LayerAdapter(Resources resources, int size, ArrayList<Layer> items, ItemClickListener listener,
                        LayerFragment.LayerSelectionListener callback) {
        this.resources = resources;
        this.size = size;
        this.items = items;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layer, parent, false);
        // Only the height is set. The width comes from the layout.
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        return new LayerHolder(view);
    }

    @Override
    public void onBindViewHolder(LayerHolder holder, int position) {
        // The bitmap is read from the layer on every bind, so a rebind shows the layer's current
        // picture.
        holder.image.setImageBitmap(items.get(position).getBitmap());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Moves the row at fromPosition to toPosition and tells the callback which layer moved.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Positions come from ItemTouchCallback. A row being laid out or removed reports
        // NO_POSITION (-1), which stops here.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        // The row is removed and then inserted at toPosition. For example, moving 0 to 2 in
        // [A,B,C] gives [B,C] and then [B,C,A]. The list changes before notifyItemMoved so the
        // animation matches the data.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (callback != null) {
            // The moved layer is read from its new index.
            callback.onLayerMoved(items.get(toPosition), fromPosition, toPosition);
        }
    }

    public final class LayerHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public LayerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            // The position is read at click time, so after drags the tap still selects the layer
            // now shown in this row.
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (callback != null && position != RecyclerView.NO_POSITION) {
                    callback.onLayerSelected(items.get(position));
                }
            });
        }
    }
}
