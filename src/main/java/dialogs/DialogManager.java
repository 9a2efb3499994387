/*
 * Holds one public Handler, set from outside, whose handle method takes no arguments.
 */
package dialogs;

/** Holds the handler that runs when the manager's work is called. */
public final class DialogManager {
    public Handler handler;

    public interface Handler {
        void handle();
    }
}
