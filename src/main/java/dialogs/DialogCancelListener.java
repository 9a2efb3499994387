/*
 * Holds two public collaborators that the caller sets: a Source that yields
 * CancelSingleDialogListener items and a Scheduler that receives one item with an attempt number.
 */
package dialogs;

import items.CancelSingleDialogListener;

/** Takes every item from its source and hands each to its scheduler. */
public final class DialogCancelListener {
    public Source source;
    public Scheduler scheduler;

    public interface Source {
        Iterable<CancelSingleDialogListener> getAll();
    }

    public interface Scheduler {
        void schedule(CancelSingleDialogListener item, int attempt);
    }
}
