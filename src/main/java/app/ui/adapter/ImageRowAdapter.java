/*
 * Shows titled rows, each holding its own horizontal RecyclerView of images, built from a list of
 * NamedIndices. All nested lists take item views from one RecycledViewPool created with the
 * adapter, so views scrolled out of one row can be reused in another.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

import app.editor.PatternPickerFragment;
import app.editor2.NamedIndices;

public final class ImageRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<NamedIndices> items;
    public final RecyclerView.RecycledViewPool sharedPool;

    public ImageRowAdapter(PatternPickerFragment.PickCallback patternPickCallback, Context context, List list) {
        this.context = context;
        this.items = list;
        context.getSharedPreferences("object", 0).getBoolean("object", true);
        // One pool for the adapter's whole life; every holder receives it in onCreateViewHolder.
        this.sharedPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        List<NamedIndices> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageRowViewHolder viewHolder = (ImageRowViewHolder) holder;
        NamedIndices item = items.get(position);

        viewHolder.titleView.setText(item.title);

        // Each bind sets a fresh horizontal layout manager (orientation 0) on the inner list;
        // fixed size and disabled nested scrolling leave vertical scrolling to the outer list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewHolder.itemView.getContext(), 0, false);
        viewHolder.imagesList.setLayoutManager(layoutManager);
        viewHolder.imagesList.setHasFixedSize(true);
        viewHolder.imagesList.setNestedScrollingEnabled(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Rows inflate with the adapter's stored context rather than the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_rv_image, parent, false);
        ImageRowViewHolder viewHolder = new ImageRowViewHolder(itemView);
        // The pool is set once per holder here, not on each bind, since holders are reused across
        // positions.
        viewHolder.imagesList.setRecycledViewPool(sharedPool);
        return viewHolder;
    }

    public final class ImageRowViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final RecyclerView imagesList;

        public ImageRowViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tittle_image);
            ImageButton fragmentButton = (ImageButton) itemView.findViewById(R.id.show_fragment_image);
            imagesList = (RecyclerView) itemView.findViewById(R.id.rv);

            fragmentButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Clicks on this button do nothing
                }
            });
        }
    }
}
