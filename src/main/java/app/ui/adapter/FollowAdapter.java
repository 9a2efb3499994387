/*
 * Lists the follow cues of a text layer, each with an icon glyph, a name, and edit and remove
 * buttons. The edit button opens EditFollowFragment in the studio's menu container for the tapped
 * cue; the remove button drops the cue from the layer, asks the layer and the studio to redraw,
 * and then updates this list. Both buttons reach the studio through the listener, which must be an
 * IconListEditFragment.ItemAddListener, and do nothing when it is null.
 */
package app.ui.adapter;

import android.view.View;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

import app.editor2.Cue;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.Layer;
import app.sticker.TextLayer;
import app.studio.background.EditFollowFragment;
import app.studio.background.IconListEditFragment;
import app.ui.FontManager;

public final class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of the typefaces for the icon and name text.
     */
    public final FontManager owner;
    /**
     * Cues in display order; text fills the icon view and label fills the name view.
     */
    public List<Cue> items;
    public OnFollowActionListener listener;

    // Listener interface for follow actions
    public interface OnFollowActionListener {}

    // Constructor
    public FollowAdapter(FontManager owner, List itemsParam, IconListEditFragment.ItemAddListener itemAddListener) {
        // The ItemAddListener is kept as the listener so the click handlers can cast back to it
        // and reach its fragment.
        this.owner = owner;
        this.items = itemsParam;
        this.listener = itemAddListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        List<Cue> itemsParam = this.items;
        if (itemsParam != null) {
            return itemsParam.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FollowViewHolder holder = (FollowViewHolder) viewHolder;

        // Set icon text and typeface
        holder.iconView.setText(items.get(position).text);
        // Both typefaces are requested from owner on every bind: the icon font through
        // loadFromFolder and the name font through loadTypeface.
        holder.iconView.setTypeface(owner.loadFromFolder("i_social_media","islamic"));

        // Set name text and typeface
        holder.nameView.setText(items.get(position).label);
        holder.nameView.setTypeface(owner.loadTypeface("Audrey-Normal","e"));

        // Show remove button only if more than one item exists
        holder.removeButton.setVisibility(items.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Rows are inflated through ViewEffectUtils with the RecyclerView as parent.
        View view = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_list_follow, (RecyclerView) parent, false);
        return new FollowViewHolder(view);
    }

    // ViewHolder class
    public final class FollowViewHolder extends RecyclerView.ViewHolder {
        public TextView iconView;
        public TextView nameView;
        public ImageView removeButton;

        public FollowViewHolder(View itemView) {
            super(itemView);

            iconView = (TextView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name_follow);

            TextView editButton = (TextView) itemView.findViewById(R.id.btn_edit_follow);
            editButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    FollowAdapter.OnFollowActionListener listener = outerAdapter().listener;
                    if (listener != null) {
                        // The adapter position chooses which cue the edit menu opens on.
                        int position = getAdapterPosition();
                        IconListEditFragment.ItemAddListener addListener = (IconListEditFragment.ItemAddListener) listener;
                        IconListEditFragment fragment = addListener.fragment;
                        EditFollowFragment.EditListener editListener = fragment.host;
                        if (editListener != null && fragment.model != null) {
                            // The edit menu opens only while the fragment has both a host and a
                            // layer model; the host must be a FontSelectionListener to reach the
                            // studio activity.
                            NewStudioActivity activity = ((FontSelectionListener) editListener).activity;
                            activity.currentMenu = 35;
                            // The new fragment edits the studio's currently selected entity, which
                            // must be a TextLayer, at the tapped cue's index.
                            activity.currentFragment = EditFollowFragment.getInstance(activity.resources, activity.fontSelectionListener, null, (TextLayer) activity.motionView.getSelectedEntity(), position);
                            // container_menu_studio is shown first, the transaction then puts the
                            // new fragment in it, and after that the main menu, pro and font
                            // panels are hidden so only the edit menu remains.
                            activity.findViewById(R.id.container_menu_studio).setVisibility(View.VISIBLE);
                            if (activity.currentFragment != null) {
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.container_menu_studio, activity.currentFragment);
                                transaction.setReorderingAllowed(true);
                                transaction.commit();
                            }

                            activity.findViewById(R.id.menu_layout).setVisibility(View.INVISIBLE);
                            activity.findViewById(R.id.container_data_pro).setVisibility(View.GONE);
                            activity.findViewById(R.id.container_font).setVisibility(View.GONE);
                        }
                    }
                }
            });

            ImageView removeButtonView = (ImageView) itemView.findViewById(R.id.btn_remove_follow);
            this.removeButton = removeButtonView;
            removeButtonView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    FollowAdapter.OnFollowActionListener listener = outerAdapter().listener;
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // A holder no longer bound to a row reports NO_POSITION, so the tap is
                        // ignored before anything is removed.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        IconListEditFragment.ItemAddListener addListener = (IconListEditFragment.ItemAddListener) listener;
                        IconListEditFragment fragment = addListener.fragment;
                        if (fragment.host != null) {
                            // The cue is removed from the layer's model, then refresh() and
                            // onLayerChanged() run so the layer and the studio pick up the change.
                            Layer layer = fragment.model;
                            if (layer != null) {
                                ((app.drawable.TextLayer) layer.model).cues.remove(position);
                                addListener.fragment.model.refresh();
                                ((FontSelectionListener) addListener.fragment.host).invalidateView();
                            }
                        }

                        FollowAdapter adapter = outerAdapter();
                        // The position is read again after the data change, and notifyItemRemoved is sent
                        // only while that index is still a valid adapter position.
                        int index = getAdapterPosition();
                        if (index != RecyclerView.NO_POSITION) {
                            adapter.notifyItemRemoved(index);
                        }

                        // Once one row remains, row 0 is rebound so the size > 1 rule in
                        // onBindViewHolder hides its remove button; with two cues, removing one
                        // leaves one row and refreshing row 0 turns its button invisible.
                        if (adapter.items.size() == 1) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            });
        }

        /**
         * Gives the click handlers the enclosing adapter.
         */
        final FollowAdapter outerAdapter() {
            return FollowAdapter.this;
        }
    }
}
