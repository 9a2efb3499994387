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

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved designs. Each row shows a square thumbnail, a name, the last edit, and share and delete
 * buttons.
 */
public final class WorkspaceAdapter extends RecyclerView.e {
    public final int padding;
    public Resources resources;
    public List<WorkspaceItem> items;
    public WorkspaceListener listener;
    public String languageCode;
    public final int thumbSize;

    public interface WorkspaceListener {
        void onShare(Uri uri);

        void onDelete(int i, Uri uri);

        void onOpen(Uri uri);
    }

    public static final class WorkspaceItem {
        public final boolean isDefault;
        public final Uri thumbUri;
        public final Uri imageUri;
        public String name;
        public String lastEdit;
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
            // Only this constructor sets selected, which hides the delete button when the row is
            // bound.
            this.selected = true;
            this.name = name;
            this.lastEdit = lastEdit;
        }

        public WorkspaceItem(Uri imageUri, Uri thumbUri, String name, String lastEdit, int marker) {
            this.imageUri = imageUri;
            this.thumbUri = thumbUri;
            this.isDefault = true;
            this.name = name;
            this.lastEdit = lastEdit;
        }
    }

    public final class WorkspaceViewHolder extends RecyclerView.b0_2 {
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
                        // The click is dropped unless e() is below the current items.size(), so a
                        // tap on a row that outlived a shrunken list does nothing.
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.e() < items.size()) {
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onOpen(getOuterAdapter().items.get(WorkspaceViewHolder.this.e()).imageUri);
                        }
                    }
                });
                this.deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete);
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.e() < items.size()) {
                            // Delete passes both e() and the item's imageUri.
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onDelete(WorkspaceViewHolder.this.e(), getOuterAdapter().items.get(WorkspaceViewHolder.this.e()).imageUri);
                        }
                    }
                });
                ((ImageButton) itemView.findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WorkspaceViewHolder.this.getOuterAdapter().listener != null && WorkspaceViewHolder.this.e() < items.size()) {
                            // Share hands out thumbUri, while open and delete use imageUri.
                            WorkspaceViewHolder.this.getOuterAdapter().listener.onShare(getOuterAdapter().items.get(WorkspaceViewHolder.this.e()).thumbUri);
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

    public WorkspaceAdapter(Resources resources, int thumbSize, WorkspaceListener listener, List<WorkspaceItem> items) {
        this.thumbSize = thumbSize;
        this.resources = resources;
        this.items = items;
        this.listener = listener;
        // Padding is a tenth of thumbSize, truncated: 250 gives 25, and 9 gives 0.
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
    public final RecyclerView.b0_2 g(RecyclerView parent) {
        LayoutInflater inflater;
        int layout;
        // Only the exact code "ar" picks row_workspace. Any other code, including "AR", uses
        // row_workspace_en.
        if (this.languageCode.equals("ar")) {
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
    public final void f(RecyclerView.b0_2 viewHolder, int position) {
        WorkspaceViewHolder holder = (WorkspaceViewHolder) viewHolder;
        // Width and height are both set to thumbSize, so the preview is square whatever the row
        // layout declares.
        holder.preview.getLayoutParams().width = this.thumbSize;
        holder.preview.getLayoutParams().height = this.thumbSize;
        i_2 request = (i_2) ((i_2) ((i_2) ((i_2) c_2.h(holder.a).e().c()).f(a2.m_2.a)).H(this.items.get(position).thumbUri).n(this.thumbSize, this.thumbSize)).o(R.drawable.place_holder);
        // BitmapTarget rounds the loaded thumbnail with this adapter's padding before showing it.
        request.F(new BitmapTarget(holder, this), null, request, u2.e.a);
        TextView textView;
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
        // Visibility is set both ways because reused holders keep the state from their last item.
        if (this.items.get(position).selected) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int a() {
        // Zero when items is null.
        return this.items != null ? this.items.size() : 0;
    }
}
