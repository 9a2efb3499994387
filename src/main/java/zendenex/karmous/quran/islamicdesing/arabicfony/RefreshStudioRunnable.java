/*
 * Redraws the motion view unless the activity is busy, then calls showTool(34) whether or not a
 * redraw happened.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class RefreshStudioRunnable implements Runnable {

    public final ListenerHolder holder;

    public RefreshStudioRunnable(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.activity.isBusy) {
            holder.activity.motionView.invalidate();
        }
        holder.activity.showTool(34);
    }
}
