/*
 * Lists the icon strings of a text layer, drawn in an icon typeface, each with a visible delete
 * button. A delete tap goes through the CurrentListListener given to the constructor to reach its
 * IconFollowEditFragment. It removes the cue at the same index from that fragment's TextLayer,
 * rebuilds the layer, refreshes the host view, and then removes the row from icons. Row index and
 * cue index are treated as the same, so the two lists must stay in step for the right cue to be
 * removed.
 */
package app.ui.adapter;

import android.view.View;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawable.TextLayer;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.Layer;
import app.studio.background.IconFollowEditFragment;
import app.studio.background.IconFollowEditFragment.CurrentListListener;
import app.ui.FontManager;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class IconFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final FontManager fontProvider;
    public List<String> icons;
    /**
     * Declared as OnItemListener, but the delete handler casts it to CurrentListListener to reach
     * its fragment.
     */
    public OnItemListener listener;

    public IconFollowAdapter(FontManager filePathProvider, ArrayList<String> strings, CurrentListListener listener) {
        this.fontProvider = filePathProvider;
        this.icons = strings;
        this.listener = listener;
    }

    public IconFollowHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_icon_follow, (RecyclerView) parent, false);
        return new IconFollowHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (icons != null) {
            return icons.size();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconFollowHolder holder2 = (IconFollowHolder) holder;
        holder2.icon.setText(icons.get(position));
        // The typeface is looked up through FontManager on every bind, for each row.
        holder2.icon.setTypeface(fontProvider.loadFromFolder("i_social_media", "islamic"));
    }

    public final class IconFollowHolder extends RecyclerView.ViewHolder {
        public TextView icon;

        public IconFollowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            ImageView delete = itemView.findViewById(R.id.iv_delete);
            // Made visible here for every row, whatever the layout sets.
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (outer().listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is -1, and cues.remove(-1) would throw, so the tap is
                        // dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        IconFollowEditFragment fragment = ((CurrentListListener) outer().listener).fragment;
                        // With no host or no entity, the layer is left untouched but the row is
                        // still removed below. The icons list and the layer's cues can then differ
                        // in length.
                        if (fragment.host != null) {
                            Layer layer = fragment.entity;
                            if (layer != null) {
                                ((app.drawable.TextLayer) layer.model).cues.remove(position);
                                fragment.entity.rebuild();
                                ((FontSelectionListener) fragment.host).invalidateView();
                            }
                        }
                        // getAdapterPosition() is read again after the layer update. The row is removed from this
                        // list only when that index is below the list size.
                        int current = getAdapterPosition();
                        if (current < outer().icons.size()) {
                            outer().icons.remove(current);
                            // notifyItemRemoved shifts the rows below up by one instead of
                            // rebinding the whole list.
                            outer().notifyItemRemoved(current);
                        }
                    }
                }
            });
        }

        private IconFollowAdapter outer() {
            return IconFollowAdapter.this;
        }
    }

    public interface OnItemListener {

    }

}
