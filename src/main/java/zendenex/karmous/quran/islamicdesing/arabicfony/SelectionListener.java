/*
 * Applies a search result to the open OptionsFragment, if there is one. The result's surah is set
 * on the surah spinner, and its ayah is set as both the from and the to ayah.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.OptionsFragment;
import app.editor.SearchFragment;
import app.editor2.DrawnItem;

public final class SelectionListener implements SearchFragment.ResultListener {
    @Override
    public void onResultSelected(DrawnItem drawnItem) {
        OptionsFragment picker = OptionsFragment.instance;
        if (picker != null) {
            // The flag is set before the spinners change, so the picker can tell these selections
            // apart from user choices.
            picker.restoringSelection = true;
            picker.selectedFromAyah = picker.selectedToAyah = drawnItem.ayahIndex;
            // Spinner errors are printed and ignored; the stored ayah values stay set even when a
            // spinner call fails.
            try {
                picker.surahSpinner.setSelection(drawnItem.surahNumber, true);
                picker.fromAyahSpinner.setSelection(picker.selectedFromAyah, true);
                picker.toAyahSpinner.setSelection(picker.selectedToAyah, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            int defaultValue = SearchFragment.defaultValue;
        }
    }
}
