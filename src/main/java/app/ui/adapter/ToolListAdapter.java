/*
 * Lists editor tools with an icon, a title and an optional badge, and opens a tool in
 * NewStudioActivity when its row is tapped. A tap sets toolClicked and looks up the tool id. Only
 * if the activity reports its selected entity valid does it call showTool and then dismiss the
 * shared ToolListFragment.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ToolListFragment;
import app.editor2.ToolItem;
import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.List;

/**
 * Tool menu rows. The listener must be a NewStudioActivity.ToolClickHandler, because the
 * click handler casts it to reach the activity.
 */
public final class ToolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ToolItem> tools;
    public final OnToolClickListener listener;

    /**
     * Set to true on every tap while a listener is present, before the validity check, so it is
     * true even when no tool opens; nothing here resets it.
     */
    public boolean toolClicked;

    public ToolListAdapter(List<ToolItem> tools, OnToolClickListener listener) {
        this.tools = tools;
        this.listener = listener;
    }

    public ToolHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = ViewEffectUtils.inflateView((RecyclerView) parent, R.layout.row_item_tool_list, (RecyclerView) parent, false);
        return new ToolHolder(v);
    }

    @Override
    public final int getItemCount() {
        if (tools != null) {
            return tools.size();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolHolder holder2 = (ToolHolder) holder;
        // The tool with id 20 is drawn with its badge showing and no background; every other tool
        // gets btn_menu and a hidden badge. Both branches set both properties, so recycled rows
        // don't keep the other state.
        if (tools.get(position).id == 20) {
            holder2.badge.setVisibility(View.VISIBLE);
            holder2.itemView.setBackground(null);
        } else {
            holder2.itemView.setBackgroundResource(R.drawable.btn_menu);
            holder2.badge.setVisibility(View.GONE);
        }
        holder2.label.setText(tools.get(position).title);
        holder2.icon.setImageResource(tools.get(position).iconRes);
    }

    public final class ToolHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;
        public View badge;

        public ToolHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
            label = view.findViewById(R.id.text);
            badge = view.findViewById(R.id.view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (outer().listener != null) {
                        toolClicked = true;
                        // pos is the tool's id, not the row index: a row at index 2 whose item has
                        // id 20 calls showTool(20).
                        int pos = tools.get(getAdapterPosition()).id;
                        NewStudioActivity activity = ((NewStudioActivity.ToolClickHandler) outer().listener).activity;
                        // showTool runs only when isLayerValid accepts the current selected
                        // entity; otherwise the tap has no effect beyond setting toolClicked.
                        if (activity.isLayerValid(activity.motionView.getSelectedEntity())) {
                            activity.showTool(pos);
                            ToolListFragment instance = ToolListFragment.instance;
                            // dismiss() is called on the shared ToolListFragment instance only after a
                            // tool has opened, and only if an instance exists.
                            if (instance != null) {
                                instance.dismiss();
                            }
                        }
                    }

                }
            });
        }

        private ToolListAdapter outer() {
            return ToolListAdapter.this;
        }
    }

    public interface OnToolClickListener {

    }

}
