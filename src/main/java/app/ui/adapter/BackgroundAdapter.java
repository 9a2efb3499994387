/*
 * Shows a grid of square background thumbnails and reports a tap to the listener with the matching
 * BackgroundItem from the list. Each thumbnail image comes from a PNG file in the app cache
 * directory, chosen by row position. onCreateViewHolder sizes every row to itemSize by itemSize,
 * and onBindViewHolder loads the cached file with Glide. The holder's click handler checks
 * selectedPosition, so a second tap on the selected row does nothing.
 */
package app.ui.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor2.Gradient;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import app.pattern.BackgroundItem;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.util.List;

/**
 * Square thumbnails of backgrounds. The listener is the OnBackgroundActionListener given to the
 * constructor.
 */
public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Used only for the row count and for the item handed to the listener on click; the thumbnail
     * is not taken from these items. A null list gives zero rows.
     */
    public List<BackgroundItem> backgrounds;
    public int itemSize;
    /**
     * -1 means no row has been chosen yet. It is set on click, but nothing in binding reads it, so
     * no row is drawn as selected.
     */
    public int selectedPosition = -1;
    public OnBackgroundActionListener listener;

    public BackgroundAdapter(Context context, List backgrounds, int itemWidth, OnBackgroundActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.backgrounds = backgrounds;
        this.itemSize = itemWidth;
    }

    public BackgroundHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_image, (RecyclerView) parent, false);
        // Width and height both get itemSize, so each cell is square whatever the layout file
        // sets.
        v.getLayoutParams().width = itemSize;
        v.getLayoutParams().height = itemSize;
        return new BackgroundHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (backgrounds != null) {
            return backgrounds.size();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundHolder holder2 = (BackgroundHolder) holder;
        // The file is picked by position alone: row 3 loads custum_bg_new3.png from getCacheDir().
        // place_holder is shown while the file loads.
        Glide.with(holder2.itemView.getContext()).asBitmap().centerCrop()
                .load(Uri.fromFile(new File(context.getCacheDir(), "custum_bg_new" + position + ".png")))
                .diskCacheStrategy(GlideOptions.centerCropTransform)
                .placeholder(R.drawable.place_holder)
                .into(holder2.image);
    }

    public final class BackgroundHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public BackgroundHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (outer().listener != null) {
                        // A repeat tap on the selected row returns before the listener is called.
                        // The new position is stored before the callback runs.
                        if (selectedPosition == getAdapterPosition()) {
                            return;
                        }

                        selectedPosition = getAdapterPosition();
                        outer().listener.onBackgroundSelected(outer().backgrounds.get(getAdapterPosition()));
                    }
                }
            });

        }

        private BackgroundAdapter outer() {
            return BackgroundAdapter.this;
        }
    }

    /**
     * Only onBackgroundSelected is called in this class; the other callbacks are left to whoever
     * holds the listener.
     */
    public interface OnBackgroundActionListener {
        void onBackgroundSelected(BackgroundItem background);

        void onClearRequested();

        void onItemRemove(Gradient gradient);

        void onItemEdit(Gradient gradient);

        void onItemDuplicate(Gradient gradient);

        void onScaleChanged(float scale);

        void onPositionChanged(int pos);
    }

}
