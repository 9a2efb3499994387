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

    /**
     * What the brush panel's size slider edits: current.style.stroke.size is the stroke size as a
     * 0..1 share of the way from the brush's smallest to its largest size; listeners apply it.
     */
    public final Settings current = new Settings();

    public static final class Settings {
        public final Style style = new Style();
    }

    public static final class Style {
        public final Stroke stroke = new Stroke();
    }

    public static final class Stroke {
        public float size = 0.5f;

        public void setSize(float size) {
            this.size = size;
        }
    }

    public final void addListener(Listener listener) {
        listeners.add(listener);
    }

    public final void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
