/*
 * Lists saved designs as rows with a square thumbnail, a name and a last-edit label. Each row also
 * has open, delete and share buttons that report the row's URIs to a WorkspaceListener. Thumbnails
 * load through Glide into a BitmapTarget, which rounds their corners using this adapter's padding.
 * The row layout is chosen by languageCode, and an item flagged selected hides its delete button.
 * Each click checks the holder's adapter position against the current items list before reading
 * from it.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class WorkspaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ten percent of thumbSize, truncated: a thumbSize of 250 gives 25. It is passed on by
     * BitmapTarget to roundCorners.
     */
    public final int padding;
    public Resources resources;
    public List<WorkspaceItem> items;
    public WorkspaceListener listener;
    /**
     * Only "ar" picks the row_workspace layout. Any other value, including null from the first
     * constructor, picks row_workspace_en.
     */
    public String languageCode;
    public final int thumbSize;

    public interface WorkspaceListener {
        void onShare(Uri uri);

        void onDelete(int i, Uri uri);

        void onOpen(Uri uri);
    }

    public static final class WorkspaceItem {
        /**
         * Every constructor sets this to true.
         */
        public final boolean isDefault;
        public final Uri thumbUri;
        public final Uri imageUri;
        public String name;
        public String lastEdit;
        /**
         * Only the four-argument constructor sets this. Bound rows with it true hide their delete
         * button.
         */
        public boolean selected;

        public WorkspaceItem(Uri imageUri, Uri thumbUri) {
            this.imageUri = imageUri;
            this.isDefault = true;
            this.thumbUri = thumbUri;
        }

        public WorkspaceItem(Uri imageUri, Uri thumbUri, String name, String lastEdit) {
            this.imageUri = imageUri;
            this.isDefault = true;
            this.thumbUri = thumbUri;
            this.selected = true;
            this.name = name;
            this.lastEdit = lastEdit;
        }

        /**
         * Same as the four-argument constructor, but selected stays false, so the row keeps its
         * delete button; marker itself is not stored.
         */
        public WorkspaceItem(Uri imageUri, Uri thumbUri, String name, String lastEdit, int marker) {
            this.imageUri = imageUri;
            this.thumbUri = thumbUri;
            this.isDefault = true;
            this.name = name;
            this.lastEdit = lastEdit;
        }
    }

    public final class WorkspaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public TextView lastEditView;
        public TextView nameView;
        public ImageButton deleteButton;

        public WorkspaceViewHolder(View itemView) {
            super(itemView);
            this.preview = itemView.findViewById(R.id.image);
            this.lastEditView = itemView.findViewById(R.id.last_edit);
            this.nameView = itemView.findViewById(R.id.name);
            try {
                this.preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is dropped unless e() is from zero up to below the current
                        // items.size(), so a tap on a row that outlived a shrunken list does nothing.
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.getAdapterPosition() >= 0 && WorkspaceViewHolder.this.getAdapterPosition() < items.size()) {
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onOpen(getOuterAdapter().items.get(WorkspaceViewHolder.this.getAdapterPosition()).imageUri);
                        }
                    }
                });
                this.deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete);
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.getAdapterPosition() >= 0 && WorkspaceViewHolder.this.getAdapterPosition() < items.size()) {
                            // Delete reports the adapter position along with the image URI.
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onDelete(WorkspaceViewHolder.this.getAdapterPosition(), getOuterAdapter().items.get(WorkspaceViewHolder.this.getAdapterPosition()).imageUri);
                        }
                    }
                });
                ((ImageButton) itemView.findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.getAdapterPosition() >= 0 && WorkspaceViewHolder.this.getAdapterPosition() < items.size()) {
                            // Share reports the thumbnail URI, while open and delete report the
                            // image URI.
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onShare(getOuterAdapter().items.get(WorkspaceViewHolder.this.getAdapterPosition()).thumbUri);
                        }
                    }
                });
            } catch (Exception e) {
                // buttons missing from the row layout are left without listeners
            }
        }

        final WorkspaceAdapter getOuterAdapter() {
            return WorkspaceAdapter.this;
        }
    }

    /**
     * This constructor leaves languageCode null, so rows use the row_workspace_en layout.
     */
    public WorkspaceAdapter(Resources resources, int thumbSize, WorkspaceListener listener, List<WorkspaceItem> items) {
        this.thumbSize = thumbSize;
        this.resources = resources;
        this.items = items;
        this.listener = listener;
        this.padding = (int) (((float) thumbSize) * 0.1f);
    }

    public WorkspaceAdapter(Resources resources, String languageCode, int thumbSize, WorkspaceListener listener, ArrayList<WorkspaceItem> items) {
        this.thumbSize = thumbSize;
        this.items = items;
        this.listener = listener;
        this.padding = (int) (((float) thumbSize) * 0.1f);
        this.languageCode = languageCode;
        this.resources = resources;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        int layout;
        if ("ar".equals(this.languageCode)) {
            inflater = LayoutInflater.from(parent.getContext());
            layout = R.layout.row_workspace;
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            layout = R.layout.row_workspace_en;
        }
        View view = inflater.inflate(layout, parent, false);
        return new WorkspaceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WorkspaceViewHolder holder = (WorkspaceViewHolder) viewHolder;
        // The preview is sized to thumbSize on each bind, and Glide decodes the thumbnail at that
        // same square size.
        holder.preview.getLayoutParams().width = this.thumbSize;
        holder.preview.getLayoutParams().height = this.thumbSize;
        RequestBuilder<android.graphics.Bitmap> request = Glide.with(holder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(this.items.get(position).thumbUri).override(this.thumbSize, this.thumbSize).placeholder(R.drawable.place_holder);
        // A new BitmapTarget is made on each bind and holds this holder, so the rounded bitmap
        // lands in this row's preview.
        request.into(new BitmapTarget(holder, this));
        TextView textView;
        // A null name is shown white. A name equal to the desing_not_save string gets the
        // highlight color, and every other name is shown white.
        if (items.get(position).name != null) {
            // an unsaved design gets a highlighted name
            if(items.get(position).name.equals(this.resources.getString(R.string.desing_not_save))){
                textView = holder.nameView;
                textView.setTextColor(0xFFFFBE43);
            } else {
                textView = holder.nameView;
                textView.setTextColor(Color.WHITE);
            }
        } else {
            textView = holder.nameView;
            textView.setTextColor(Color.WHITE);
        }
        holder.nameView.setText(this.items.get(position).name);
        holder.lastEditView.setText(this.items.get(position).lastEdit);
        // Visibility is set both ways, so a recycled row does not keep the previous item's delete
        // state.
        if (this.items.get(position).selected) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows.
        return this.items != null ? this.items.size() : 0;
    }
}
