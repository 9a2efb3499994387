package zendenex.karmous.quran.islamicdesing.arabicfony;

/**
 * Redraws the studio workspace and advances the tutorial.
 */
public final class RefreshStudioRunnable implements Runnable {

    public final NewStudioActivity.ListenerHolder holder;

    public RefreshStudioRunnable(NewStudioActivity.ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Redraw happens only when the activity is not busy; tutorial step 34 is shown either way.
        if (!NewStudioActivity.isBusy(holder.activity)) {
            holder.activity.workspace.invalidate();
        }
        holder.activity.showTutorialStep(34);
    }
}
