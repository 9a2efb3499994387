/*
 * Connects ItemTouchHelper to LayerAdapter so that dragging a row reorders the layers. Each step
 * of a drag calls moveItem with the current positions of the dragged row and the row it passes
 * over.
 */
package app.ui.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LayerAdapter;

/**
 * Drag-to-reorder for the layers list: rows move up and down after a long press; there is no
 * swipe.
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final LayerAdapter adapter;

    public ItemTouchCallback(LayerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical drag flags are set, and the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both positions are read at the moment of the move. Returning true tells the helper that
        // the move happened, so the drag continues from the new place.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Never reached, since swiping is disabled below.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts the drag, so no drag handle is needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
