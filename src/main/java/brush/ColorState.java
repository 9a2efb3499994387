package brush;

import java.util.ArrayList;

public final class ColorState {
    public ArrayList listeners;
    /**
     * Same value PenController's constructor gives its first brush, so state and brush start out
     * agreeing.
     */
    public int color = -9999532;
    public PenController owner;

    public ColorState(PenController owner) {
        super();
        this.owner = owner;
        this.listeners = new ArrayList();
    }

    public interface Listener {
        void onChanged();
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Runs listeners in list order; adding one from inside onChanged throws
     * ConcurrentModificationException.
     */
    public final void notifyListeners() {
        ArrayList listeners = this.listeners;
        if (listeners != null)
            for (Listener listener : (ArrayList<Listener>) listeners) {
                listener.onChanged();
            }
    }
}
