/*
 * Click handler that swaps the text of the width and height fields and moves each cursor to the
 * end of its field.
 */
package app.handlers;

import android.text.Selection;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.ChoiceTypeTemplateActivity;

public final class SwapTextClickListener implements View.OnClickListener {
    public final ChoiceTypeTemplateActivity activity;

    public SwapTextClickListener(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String oldText = activity.widthInput.getText().toString();
        // Equal values are left alone. Example: width 1080 and height 1920 become width 1920 and
        // height 1080.
        if (!oldText.equals(activity.heightInput.getText().toString())) {
            activity.widthInput.setText(activity.heightInput.getText().toString());
            activity.heightInput.setText(oldText);
            // setText leaves the cursor at the start, so the selection is moved to the end of each
            // field.
            if (activity.widthInput != null) {
                Selection.setSelection(activity.widthInput.getText(), activity.widthInput.length());
            }
            if (activity.heightInput != null) {
                Selection.setSelection(activity.heightInput.getText(), activity.heightInput.length());
            }
        }
    }
}
