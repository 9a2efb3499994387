/*
 * Handles the aspect and size choices from the size dialog. An aspect label fills the dialog's
 * width and height inputs and posts a TemplateSizeRunnable. A numeric size posts an
 * ApplyDimensionRunnable. Both are posted to the motion view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.text.Selection;
import android.widget.TextView;

import app.ui.DialogHelper;
import app.ui.adapter.AspectAdapter;

public final class SizeInputListener implements AspectAdapter.AspectListener {
    public final NewStudioActivity activity;

    public SizeInputListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAspectSelected(String str) {
        // Strips brackets and spaces, then splits on "x". For example, "(1080 x 1920)" gives
        // ["1080", "1920"]. A label with no "x" leaves split with one element, so reading split[1]
        // throws.
        String[] split = str.replace("(", "").replace(")", "").replace(" ", "").split("x");
        final String widthText = split[0];
        final String heightText = split[1];
        TextView widthInput = DialogHelper.widthInput;
        if (widthInput != null) {
            widthInput.setText(widthText);
            // Moves the cursor to the end of the new text.
            Selection.setSelection(DialogHelper.widthInput.getText(), DialogHelper.widthInput.length());
        }
        TextView heightInput = DialogHelper.heightInput;
        if (heightInput != null) {
            heightInput.setText(heightText);
            Selection.setSelection(DialogHelper.heightInput.getText(), DialogHelper.heightInput.length());
        }
        activity.motionView.post(new TemplateSizeRunnable(this, split));
    }


    @Override
    public void onSizeSelected(final int width, final int height) {
        activity.motionView.post(new ApplyDimensionRunnable(this, width, height));
    }
}
