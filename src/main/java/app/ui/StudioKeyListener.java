/*
 * Intercepts the Enter key on a view in the studio screen and calls DialogHelper.showKeyboard
 * instead.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioKeyListener implements View.OnKeyListener {
    public final NewStudioActivity activity;

    public StudioKeyListener(NewStudioActivity newStudioActivity) {
        this.activity = newStudioActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // 0 is ACTION_DOWN and 66 is KEYCODE_ENTER. Any other key, or the key release, returns
        // false so the view handles it normally, while the Enter press itself is consumed.
        if (keyEvent.getAction() != 0 || keyCode != 66) {
            return false;
        }
        DialogHelper.showKeyboard(this.activity);
        return true;
    }
}
