/*
 * A Runnable whose run method does nothing, for callers that need one.
 */
package app.editor;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
