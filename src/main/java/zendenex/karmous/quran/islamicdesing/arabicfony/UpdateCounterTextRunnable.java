/*
 * Shows the cut-mask task's progress as the index and the list size separated by two slashes, so
 * index 3 of 10 items gives "3//10". Nothing is shown when the activity has no progress text view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import java.util.List;

public final class UpdateCounterTextRunnable implements Runnable {
    public final CutOutActivity.ApplyCutMaskTask owner;
    public final int index;
    public final List items;

    public UpdateCounterTextRunnable(CutOutActivity.ApplyCutMaskTask applyCutMaskTask, int i, List list) {
        this.owner = applyCutMaskTask;
        this.index = i;
        this.items = list;
    }

    @Override
    public final void run() {
        if (this.owner.activity.progressText != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.index);
            sb.append("//");
            sb.append(this.items.size());
            this.owner.activity.progressText.setText(sb.toString());
        }
    }
}
