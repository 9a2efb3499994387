package ui;

import core.TypefacesBase;

public final class Typefaces extends TypefacesBase {
    public TypefacesState state;
    public volatile static Typefaces instance;

    public Typefaces() {
        super();
        this.state = new TypefacesState();
    }

    /**
     * Double-checked locking: the volatile field lets a thread skipping the lock see a fully built
     * instance, and the lock stops two being created.
     */
    public static Typefaces getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized(Typefaces.class) {
                if (instance == null) {
                    Typefaces created = new Typefaces();
                    instance = created;
                }
            }

            return instance;
        }
    }
}
