/*
 * Declares the Callback shape for work handed to an ActionHandler; the result comes back as a
 * plain Object.
 */
package sync;

/** Runs work handed to it as a Callback. */
public interface ActionHandler {
    interface Callback {
        Object call();
    }
}
