/*
 * Checks the custom canvas width and height typed into DialogHelper's shared inputs. When both are
 * whole numbers from 100 to 3000, it passes them to the size callback and then toggles the soft
 * keyboard.
 */
package app.ui;

import android.text.TextUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.SizeInputListener;
import android.view.View;

import app.ui.adapter.AspectAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class CanvasSizeClickListener implements View.OnClickListener {

    /**
     * Receives the chosen size. When null, onClick skips validation and only toggles the keyboard.
     */
    public final AspectAdapter.AspectListener callback;
    public final NewStudioActivity activity;

    public CanvasSizeClickListener(SizeInputListener callback, NewStudioActivity newStudioActivity) {
        this.callback = callback;
        this.activity = newStudioActivity;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {


            // Reads the static inputs of DialogHelper, which must reference live views whenever a
            // click arrives, or this throws.
            String heightString = DialogHelper.heightInput.getText().toString();
            String widthString = DialogHelper.widthInput.getText().toString();


            // Both fields are checked before returning, so each bad field shows its own error. For
            // example, height 50 with width 800 marks only the height.
            boolean valid = true;

            // isEmpty short-circuits before parseSize. Text that is no int, such as too many
            // digits, counts as out of range.
            if (TextUtils.isEmpty(heightString) || parseSize(heightString) < 100 || parseSize(heightString) > 3000) {
                DialogHelper.heightInput
                        .setError(activity.getResources().getString(
                                R.string.error_custom_dimension));
                valid = false;
            }
            if (TextUtils.isEmpty(widthString) || parseSize(widthString) < 100 || parseSize(widthString) > 3000) {
                DialogHelper.widthInput
                        .setError(activity.getResources().getString(
                                R.string.error_custom_dimension));

                valid = false;
            }


            // On invalid input the method returns before the keyboard toggle below.
            if (!valid) {
                return;
            }

            // Parsing cannot fail here because both strings already passed parseSize. Width goes
            // first, height second.
            callback.onSizeSelected(Integer.parseInt(widthString), Integer.parseInt(heightString));

        }

        DialogHelper.showKeyboard(activity);
    }

    private static int parseSize(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
