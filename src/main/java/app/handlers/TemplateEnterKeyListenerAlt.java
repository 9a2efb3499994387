/*
 * Key listener for the template screen. On an Enter key press it toggles the soft keyboard and
 * consumes the key; all other keys pass through.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import zendenex.karmous.quran.islamicdesing.arabicfony.ChoiceTypeTemplateActivity;

public final class TemplateEnterKeyListenerAlt implements View.OnKeyListener {
    public final ChoiceTypeTemplateActivity activity;

    public TemplateEnterKeyListenerAlt(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so one press toggles once and the matching ACTION_UP falls
        // through unhandled. "input_method" is Context.INPUT_METHOD_SERVICE, and 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Toggle the soft keyboard when Enter is pressed
            try {
                ((InputMethodManager) activity.getSystemService("input_method")).toggleSoftInput(1, 0);
            } catch (Exception e) {
                // Any failure, for example a missing input method service, is printed and the
                // Enter is still consumed.
                e.printStackTrace();
            }
            // Returning true stops the Enter from reaching the view's own handling.
            return true;
        }
        return false;
    }
}
