/*
 * Key listener that, when Enter is pressed down, calls DialogHelper.showKeyboard with the activity
 * and consumes the event; key releases and all other keys return false and pass on.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final NewStudioActivity activity;

    public EnterKeyListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            DialogHelper.showKeyboard(activity);
            return true;
        }
        return false;
    }
}
