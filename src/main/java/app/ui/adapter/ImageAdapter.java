/*
 * Shows background styles as a row of rendered previews, one BackgroundStyle per row, with a
 * circle around the selected one. Binding renders each style through FontUtils' renderer and loads
 * the result with Glide; when showLocked is set, rows after index 7 carry a lock icon. A tap on an
 * unlocked, unselected row moves the circle and, when its type differs, writes the style into the
 * BackgroundTextFragment's current style and refreshes that fragment. The listener must be a
 * BackgroundTextFragment.ImageSelectionHandler, as both the locked and the selecting path cast to
 * it.
 */
package app.ui.adapter;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

import app.editor.BackgroundTextFragment;
import app.editor2.BackgroundStyle;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.fragment.effects.ViewEffectUtils;
import app.util.FontUtils;

public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnImageSelectedListener listener;
    public final List<BackgroundStyle> items;
    public final boolean showLocked;
    public int selectedPosition;
    /**
     * Pixel size used both as the width of every row and for rendering previews.
     */
    public final int size;

    public ImageAdapter(boolean showLockedParam, int sizeParam, OnImageSelectedListener listenerParam, List itemsParam, int selectedPosParam) {
        this.size = sizeParam;
        this.listener = listenerParam;
        this.items = itemsParam;
        // Starting row for the circle; no row shows it if this matches no position.
        this.selectedPosition = selectedPosParam;
        this.showLocked = showLockedParam;
    }

    @Override
    public int getItemCount() {
        List<BackgroundStyle> itemsParam = this.items;
        if (itemsParam != null) {
            return itemsParam.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;

        if (position == selectedPosition) {
            viewHolder.selectedCircle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedCircle.setVisibility(View.GONE);
        }

        if (showLocked) {
            // Rows 0 to 7 are free and every row from 8 on is locked; with showLocked false the
            // lock icon's visibility is left as the layout sets it.
            if (position > 7) {
                viewHolder.disabledIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.disabledIcon.setVisibility(View.GONE);
            }
        }

        try {
            RequestBuilder glideRequest = Glide.with(viewHolder.itemView)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(FontUtils.getRenderer().renderByStyle(size, size / 2, null, null, items.get(position), false))
                    .placeholder(R.drawable.place_holder);

            glideRequest.into(viewHolder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        // Row width is set to size before the holder is built, so every cell shares one width
        // whatever the layout file says.
        view.getLayoutParams().width = size;
        return new ImageViewHolder(view);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public final FrameLayout selectedCircle;
        public ImageView disabledIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);

            selectedCircle = (FrameLayout) itemView.findViewById(R.id.circle_selected);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            disabledIcon = (ImageView) itemView.findViewById(R.id.iv_disable);

            View layout = itemView.findViewById(R.id.layout);
            layout.setBackground(null); // clear background drawable

            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    ImageViewHolder holder = ImageViewHolder.this;
                    ImageAdapter adapter = holder.outerAdapter();
                    if (adapter.items == null) {
                        return;
                    }
                    // A tap on the row already circled does nothing, so the fragment is not
                    // restyled again.
                    if (adapter.selectedPosition == holder.getAdapterPosition()) {
                        return;
                    }
                    ImageViewHolder holderImage = ImageViewHolder.this;
                    // A locked row reports the tap through onLockedTabTapped and stops before the
                    // selection changes.
                    if (holderImage.outerAdapter().showLocked && holderImage.getAdapterPosition() > 7) {
                        ((BackgroundTextFragment.ImageSelectionHandler) listener).fragment.editorCallback.onLockedTabTapped();
                        return;
                    }
                    ImageAdapter adapterImage = ImageAdapter.this;
                    // The old row is refreshed before selectedPosition moves and the new one
                    // after, which moves the circle between them.
                    adapterImage.notifyItemChanged(adapterImage.selectedPosition);

                    ImageViewHolder holderImage2 = ImageViewHolder.this;
                    holderImage2.outerAdapter().selectedPosition = holderImage2.getAdapterPosition();

                    ImageAdapter adapterImage2 = ImageAdapter.this;
                    adapterImage2.notifyItemChanged(adapterImage2.selectedPosition);

                    ImageViewHolder holderImage3 = ImageViewHolder.this;
                    ImageAdapter adapterImage3 = holderImage3.outerAdapter();
                    OnImageSelectedListener listenerImage = adapterImage3.listener;
                    BackgroundStyle styleImage = adapterImage3.items.get(holderImage3.getAdapterPosition()).copy();
                    int selectedPosImage = ImageAdapter.this.selectedPosition;

                    BackgroundTextFragment.ImageSelectionHandler patternListener = (BackgroundTextFragment.ImageSelectionHandler) listenerImage;
                    int id = styleImage.type;
                    BackgroundStyle currentStyle = patternListener.fragment.currentStyle;
                    // Only a different type is applied: type, fill and border through their copy()
                    // when present, and variant go into currentStyle, which then drives applyStyle
                    // and the fill and outline panels; a tap on another row of the same type moves
                    // the circle but leaves the style alone.
                    if (id != currentStyle.type) {
                        currentStyle.type = id;
                        if (styleImage.fill != null) {
                            currentStyle.fill = styleImage.fill.copy();
                        }
                        if (styleImage.border != null) {
                            currentStyle.border = styleImage.border.copy();
                        }
                        currentStyle.variant = styleImage.variant;
                        patternListener.fragment.applyStyle(true, patternListener.fragment.currentStyle);
                        patternListener.fragment.updateFillUi(patternListener.fragment.currentStyle);
                        patternListener.fragment.updateOutlineUi(patternListener.fragment.currentStyle);
                    }
                }

            });
        }

        /**
         * Gives the click handler the enclosing adapter.
         */
        final ImageAdapter outerAdapter() {
            return ImageAdapter.this;
        }
    }

    public interface OnImageSelectedListener {
        void onSelected(int position);
    }
}
