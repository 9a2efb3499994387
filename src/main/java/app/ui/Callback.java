package app.ui;

/** Marker for the host callbacks that screens and panels hand to one another. */
public interface Callback {
}
