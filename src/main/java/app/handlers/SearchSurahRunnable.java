/*
 * Adds one surah name to the search screen's result list. It reads a 1-based index from the shared
 * indexes array and appends a DrawnItem built from the matching name and that index. Nothing
 * happens when no adapter is set.
 */
package app.handlers;

import app.ui.adapter.SurahSearchAdapter;
import app.editor2.DrawnItem;
import zendenex.karmous.quran.islamicdesing.arabicfony.SearchSurahNameAct;

public final class SearchSurahRunnable implements Runnable {
    public final SearchSurahNameAct activity;

    public final int[] indexes;

    public SearchSurahRunnable(SearchSurahNameAct activity, int[] indexes) {
        this.activity = activity;
        this.indexes = indexes;
    }

    @Override
    public final void run() {
        SurahSearchAdapter resultAdapter = activity.resultAdapter;
        if (resultAdapter != null) {
            // A 0 in the first slot is rewritten to 1 in the shared array itself, so the caller
            // sees the change and the first name is added.
            if (this.indexes[0] == 0) {
                this.indexes[0] = 1;
            }

            // Must be between 1 and suraNames.length: another number adds nothing. Index 1 reads
            // suraNames[0].
            int index = this.indexes[0];
            if (index < 1 || index > activity.suraNames.length) {
                return;
            }
            resultAdapter.addItem(new DrawnItem(
                    null,
                    activity.suraNames[index - 1],
                    0,
                    index,
                    0,
                    0
            ));
        }

    }
}
