/*
 * Runnable that moves the cursor to the end of the activity's edit text by collapsing the
 * selection at the text's length. It does nothing while editText is null.
 */
package app.handlers;

import android.text.Selection;

import zendenex.karmous.quran.islamicdesing.arabicfony.TextEditActivity;

public final class TextEditSelectionTask implements Runnable {
    public final TextEditActivity activity;

    public TextEditSelectionTask(TextEditActivity textEditActivity) {
        this.activity = textEditActivity;
    }

    @Override
    public final void run() {
        if (this.activity.editText != null) {
            Selection.setSelection(this.activity.editText.getText(), this.activity.editText.length());
        }
    }
}
