/*
 * Callback interface with a single method, so a lambda can implement it.
 */
package app.picker;

/**
 * Receives every color the color picker view takes, from a touch or set in code.
 */
public interface ColorChangeListener {
    void onColorChanged(int color, boolean fromUser, boolean isEndTracking);
}
