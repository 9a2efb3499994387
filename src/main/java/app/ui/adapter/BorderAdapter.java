/*
 * Shows border previews, marks the one whose id matches selectedId, and on a tap passes the chosen
 * BorderSettings to the border list fragment. Selection is held both as an id and as a row
 * position: the id decides the highlight during binding, and the position names the row to refresh
 * when the selection moves. When showDisabled is set, locked entries show a lock icon and a tap on
 * one opens the premium dialog instead of selecting it.
 */
package app.ui.adapter;

import android.view.View;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.ReaderCallbacks;
import app.editor2.BorderSettings;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import ui.border.BorderListFragment;

public final class BorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OnBorderSelectedListener listener;
    /**
     * Id of the chosen border; the highlight is decided by comparing ids, not positions, so it
     * follows the entry whatever selectedPosition holds.
     */
    public int selectedId;
    public List<BorderSettings> items;
    /**
     * When false, lock icons are left as the layout sets them and locked entries can be selected
     * like any other.
     */
    public final boolean showDisabled;
    /**
     * Row of the highlighted entry, or -1 when the caller does not know it; onBindViewHolder fills
     * it in the first time the entry with selectedId is bound.
     */
    public int selectedPosition;

    public BorderAdapter(OnBorderSelectedListener listenerParam, ArrayList borderListParam, int selectedIdParam, int selectedPosParam, boolean showDisabledParam) {
        this.items = borderListParam;
        this.selectedId = selectedIdParam;
        this.listener = listenerParam;
        this.selectedPosition = selectedPosParam;
        this.showDisabled = showDisabledParam;
    }

    @Override
    public int getItemCount() {
        List<BorderSettings> list = this.items;
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View view = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_border, (RecyclerView) parent, false);
        return new BorderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BorderViewHolder viewHolder = (BorderViewHolder) holder;
        Glide.with(viewHolder.itemView).asBitmap()
                .centerCrop().diskCacheStrategy(GlideOptions.options).load(items.get(position).preview)
                .placeholder(R.drawable.place_holder).into(viewHolder.borderImage);

        if (selectedId == items.get(position).id) {
            // Example: built with selectedId 12 and position -1, the first bind of the row whose
            // id is 12 records that row's position, so a later tap can refresh it.
            if (selectedPosition == -1) {
                selectedPosition = viewHolder.getAdapterPosition();
            }
            // Both branches set a background so a recycled holder never keeps the selected frame.
            viewHolder.borderImage.setBackgroundResource(R.drawable.bg_row_border);
        } else {
            viewHolder.borderImage.setBackgroundResource(R.drawable.btn_round_unborder);
        }

        if (showDisabled) {
            boolean isDisabled = items.get(position).locked;
            viewHolder.disabledIcon.setVisibility(isDisabled ? View.VISIBLE : View.GONE);
        }
    }

    public final class BorderViewHolder extends RecyclerView.ViewHolder {
        public ImageView borderImage;
        public ImageView disabledIcon;

        public BorderViewHolder(View itemView) {
            super(itemView);

            borderImage = (ImageView) itemView.findViewById(R.id.img_border);
            disabledIcon = (ImageView) itemView.findViewById(R.id.iv_disable);

            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    BorderViewHolder vh = BorderViewHolder.this;
                    BorderAdapter adapter = vh.outerAdapter();
                    if (adapter.listener != null) {
                        // A locked row goes to NewStudioActivity.showPremiumDialog, only when
                        // callbacks are set, and returns without changing the selection.
                        if (adapter.showDisabled) {
                            int pos = getAdapterPosition();
                            if (adapter.items.get(pos).locked) {
                                // The listener must be a
                                // BorderListFragment.BorderSelectionListener, otherwise this cast
                                // throws.
                                BorderListFragment.BorderSelectionListener hostListener = ((BorderListFragment.BorderSelectionListener) listener);
                                ReaderCallbacks readerCallbacks = hostListener.fragment.callbacks;
                                if (readerCallbacks != null) {
                                    NewStudioActivity.showPremiumDialog(((ViewRefreshCallback) readerCallbacks).activity);
                                }
                                return;
                            }
                        }

                        // Tapping the border that is already selected does nothing; otherwise the
                        // fragment receives the new settings before selectedId changes.
                        int currentId = vh.outerAdapter().items.get(getAdapterPosition()).id;
                        int selectedIdVh = vh.outerAdapter().selectedId;
                        if (currentId != selectedIdVh) {
                            OnBorderSelectedListener listenerParam = vh.outerAdapter().listener;
                            int pos = getAdapterPosition();
                            BorderSettings settings = vh.outerAdapter().items.get(pos);

                            ((BorderListFragment.BorderSelectionListener) listenerParam).onBorderSelected(settings);
                            BorderAdapter a = vh.outerAdapter();
                            int newId = vh.outerAdapter().items.get(getAdapterPosition()).id;
                            a.selectedId = newId;

                            BorderAdapter a2 = BorderAdapter.this;
                            int prevSelectedIdx = a2.selectedPosition;
                            // The old row is refreshed to drop its frame, then selectedPosition
                            // moves to this row and this row is refreshed to draw it.
                            a2.notifyItemChanged(prevSelectedIdx);

                            vh.outerAdapter().selectedPosition = vh.getAdapterPosition();
                            vh.outerAdapter().notifyItemChanged(vh.getAdapterPosition());
                        }
                    }
                }
            });
        }

        /**
         * Gives the click handler the enclosing adapter.
         */
        final BorderAdapter outerAdapter() {
            return BorderAdapter.this;
        }
    }

    public interface OnBorderSelectedListener {
        void onBorderSelected(BorderSettings settings);
    }
}
